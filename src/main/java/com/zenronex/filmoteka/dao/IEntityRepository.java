package com.zenronex.filmoteka.dao;

import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.value.SyncResponse;
import com.zenronex.filmoteka.value.TagFilmEntity;

import java.util.List;

/**
 * Объявляет интерфейс основных вызовов. Абстрагируется от способа загрузки данных.
 * Сами вызовы сгруппированы по сущностям, к которым они относятся.
 */
public interface IEntityRepository {

    /**
     * Переключить значение тэга у конкретного фильма
     */
    public TagFilmEntity tagFilm(int id, CharSequence tagname);

    //region Film

    /**
     * Получить список фильмов по ключевому слову
     */
    public List<SearchResult> getFilmList(String keyword);

    /**
     * Получить фильм по его id
     */
    public Film getFilmById(int id);

    /**
     * Stores a film together with its related lists. The database implementation returns the film
     * it was given, or null when storing fails.
     */
    public Film addFilm(Film film);

    /**
     * Removes a film and its related rows. The database implementation returns false only when a
     * SQL error occurs.
     */
    public boolean deleteFilmById(int id);

    //endregion

    //region Actor

    /**
     * информация по актеру
     *
     * @param id актера
     */
    public Actor getActorById(int id);

    /**
     * получить список актеров по ключевому слову
     */
    public List<SearchResult> getActorList(String keyword);

    //endregion

    //region Sync

    /**
     * Проверить состояние коллекции
     */
    public List<SyncResponse> getCollectionSyncResponseList();

    //endregion
}
