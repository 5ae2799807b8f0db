/*
 * Compares folders and films by id alone, so sets and maps of responses from the site and from the
 * collection line up.
 */
package com.zenronex.filmoteka.value;

/**
 * A folder, or a film of a folder or of the collection. Two responses are equal when their ids
 * are, since the site and the collection write the names differently.
 */
public class SyncResponse {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // E.g. id 301 named "Матрица" on one side and "The Matrix" on the other compare equal, and
        // hashCode returns the id so both fall in the same hash bucket.
        return o instanceof SyncResponse && ((SyncResponse) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
