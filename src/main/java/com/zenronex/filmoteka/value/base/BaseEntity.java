/*
 * Gives the person, genre and country tables their shared columns, which ORMLite picks up from
 * annotated fields of a superclass.
 */
package com.zenronex.filmoteka.value.base;

import com.zenronex.filmoteka.value.Film;
import com.j256.ormlite.field.DatabaseField;

/**
 * A person, genre or country of a film, named in two languages. The entity tables inherit these
 * columns; the foreign film is stored as film_id.
 */
public class BaseEntity {

    /**
     * The database generates this row id, which is separate from kinopoiskId: the same person in
     * two films is two rows with one kinopoiskId, as the genre id 8 in AppTestBase.film shows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int kinopoiskId;
    @DatabaseField
    private String rusName;
    @DatabaseField
    private String engName;
    /**
     * Only the film's id is written to the row, and no getter exposes the film here.
     */
    @DatabaseField(foreign = true)
    private Film film;

    public int getKinopoiskId() {
        return kinopoiskId;
    }

    public void setKinopoiskId(int kinopoiskId) {
        this.kinopoiskId = kinopoiskId;
    }

    public String getRusName() {
        return rusName;
    }

    public void setRusName(String rusName) {
        this.rusName = rusName;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setFilm(Film film) {
        this.film = film;
    }
}
