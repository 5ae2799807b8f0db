/*
 * ORMLite table row that attaches a named boolean tag to a Film and keeps a modified value as a
 * long; fields are reached only through plain getters and setters.
 */
package com.zenronex.filmoteka.value;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TagFilmEntity {

    /**
     * The database assigns this id on insert, so a new row need not set it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * As a foreign field, only the film's id is stored in this row.
     */
    @DatabaseField(foreign = true)
    private Film film;
    @DatabaseField
    private String tagName;
    @DatabaseField
    private boolean tagValue;
    @DatabaseField
    private long modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isTagValue() {
        return tagValue;
    }

    public void setTagValue(boolean tagValue) {
        this.tagValue = tagValue;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
