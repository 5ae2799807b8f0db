/*
 * Carries one search row with public fields, so a row can be filled or read directly as well as
 * through the setters.
 */
package com.zenronex.filmoteka.value;

/**
 * One row of a search: a film or a person with its two names and, for films, the year.
 */
public class SearchResult {
    public int kinopoiskId;
    public String russianName;
    public String englishName;
    public String year;

    public int getKinopoiskId() {
        return kinopoiskId;
    }

    public void setKinopoiskId(int kinopoiskId) {
        this.kinopoiskId = kinopoiskId;
    }

    public void setRussianName(String russianName) {
        this.russianName = russianName;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
