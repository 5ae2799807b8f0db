/*
 * Keeps recent film search queries for the search dialog; the constructor registers this authority
 * with query-only recording mode.
 */
package com.zenronex.filmoteka.db.provider;

import android.content.SearchRecentSuggestionsProvider;

public class FilmsSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.hippoapp.filmoteka.provider.filmssuggestionprovider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public FilmsSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
