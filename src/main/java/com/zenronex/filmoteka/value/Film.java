/*
 * Holds one film both as an ORMLite row and as the object the screens and the database pass
 * around. Only the five annotated fields are columns. The poster and the six related lists carry
 * no annotation, so ORMLite ignores them when it writes or reads this table, and they hold only
 * what is set on this object.
 */
package com.zenronex.filmoteka.value;

import android.graphics.Bitmap;
import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A film of the collection. The kinopoisk id is the row id; the poster is kept as a file and the
 * related lists in their own tables, so neither is a column.
 */
@DatabaseTable
public class Film {

    /**
     * The legacy favourite films of FavouriteFilmsProvider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.hippoapp.value.film/fav_films");

    /**
     * id = true makes the kinopoisk id the primary key exactly as given, never generated, so it
     * must be set before storing, and two films with the same id are the same row.
     */
    @DatabaseField(id = true)
    private int kinopoiskId;
    @DatabaseField
    private String name;
    /**
     * Year and rate stay the text they were set to; nothing here parses or checks them, so "2000",
     * "7.0" and an empty string are stored alike.
     */
    @DatabaseField
    private String year;
    @DatabaseField
    private String rate;
    @DatabaseField
    private String description;

    /**
     * Left null until setPoster, and getPoster returns that same Bitmap object.
     */
    private Bitmap poster;
    /**
     * Each list starts null, so a Film built by hand needs every list set before code that walks
     * them; AppTestBase.film sets the unused ones to empty lists for that reason.
     */
    private List<ActorEntity> actorEntityList;
    private List<CountryEntity> countryEntityList;
    private List<DirectorEntity> directorEntityList;
    private List<GenreEntity> genreEntityList;
    private List<WriterEntity> writerEntityList;
    private List<TagFilmEntity> tagFilmEntityList;

    public int getKinopoiskId() {
        return kinopoiskId;
    }

    public void setKinopoiskId(int kinopoiskId) {
        this.kinopoiskId = kinopoiskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getPoster() {
        return poster;
    }

    public void setPoster(Bitmap poster) {
        this.poster = poster;
    }

    public List<ActorEntity> getActorEntityList() {
        return actorEntityList;
    }

    public void setActorEntityList(List<ActorEntity> actorEntityList) {
        this.actorEntityList = actorEntityList;
    }

    public List<CountryEntity> getCountryEntityList() {
        return countryEntityList;
    }

    public void setCountryEntityList(List<CountryEntity> countryEntityList) {
        this.countryEntityList = countryEntityList;
    }

    public List<DirectorEntity> getDirectorEntityList() {
        return directorEntityList;
    }

    public void setDirectorEntityList(List<DirectorEntity> directorEntityList) {
        this.directorEntityList = directorEntityList;
    }

    public List<GenreEntity> getGenreEntityList() {
        return genreEntityList;
    }

    public void setGenreEntityList(List<GenreEntity> genreEntityList) {
        this.genreEntityList = genreEntityList;
    }

    public List<WriterEntity> getWriterEntityList() {
        return writerEntityList;
    }

    public void setWriterEntityList(List<WriterEntity> writerEntityList) {
        this.writerEntityList = writerEntityList;
    }

    public List<TagFilmEntity> getTagFilmEntityList() {
        return tagFilmEntityList;
    }

    public void setTagFilmEntityList(List<TagFilmEntity> tagFilmEntityList) {
        this.tagFilmEntityList = tagFilmEntityList;
    }
}
