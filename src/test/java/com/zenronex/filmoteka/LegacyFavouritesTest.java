/*
 * Covers the older content provider, which holds favourites as rows of a film id and a suggestion
 * text, and the launcher's move of those rows into the collection. The helpers reach the provider
 * only through the ContentResolver: insert returns the row URI, and column reads one column from
 * every row a query returns. The move runs after the launcher starts, so tests wait for the
 * success toast or for the provider to empty before reading the collection.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.zenronex.filmoteka.activity.FilmotekaTabActivity;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LegacyFavouritesTest extends AppTestBase {

    /**
     * Suggestion URI under the provider's authority. The query text goes either in the selection
     * arguments or in an extra path segment.
     */
    private static final Uri SUGGESTIONS =
            Uri.parse("content://com.hippoapp.value.film/" + SearchManager.SUGGEST_URI_PATH_QUERY);

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Stores the id as a string and the title in the suggestion text column.
     */
    private Uri insert(int kinopoiskId, String name) {
        ContentValues values = new ContentValues();
        values.put("kinopoisk_id", Integer.toString(kinopoiskId));
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, name);
        return resolver.insert(Film.CONTENT_URI, values);
    }

    /**
     * Walks the cursor from the first row, so an empty result gives an empty list. A null cursor
     * would throw here, which is why the no-match case calls resolver.query directly.
     */
    private List<String> column(Uri uri, String column, String... selectionArgs) {
        List<String> values = new ArrayList<String>();
        try (Cursor cursor = resolver.query(uri, null, null, selectionArgs, null)) {
            for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Titles of the films now in the collection, read through getFilmList with a null argument.
     */
    private static List<String> collection() {
        List<String> collection = new ArrayList<String>();
        for (SearchResult film : database().getFilmList(null)) {
            collection.add(film.russianName);
        }
        return collection;
    }

    @Test
    public void providerInsertsQueriesByTheReturnedUriUpdatesSuggestsAndDeletes() {
        insert(301, "Matrix");
        Uri mile = insert(435, "Green Mile");

        // Rows come back ordered by title, Green Mile before Matrix, and the URI returned by
        // insert selects only its own row.
        assertEquals(List.of("Green Mile", "Matrix"), column(Film.CONTENT_URI, SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(List.of("Green Mile"), column(mile, SearchManager.SUGGEST_COLUMN_TEXT_1));

        ContentValues rate = new ContentValues();
        rate.put("rate", "9.0");
        // Updating through a row URI changes exactly one row.
        assertEquals(1, resolver.update(mile, rate, null, null));
        assertEquals(List.of("9.0"), column(mile, "rate"));

        // Mat finds only Matrix. A text with no match gives a null cursor rather than an empty
        // one.
        assertEquals(List.of("Matrix"), column(SUGGESTIONS, SearchManager.SUGGEST_COLUMN_TEXT_1, "Mat"));
        assertNull(resolver.query(SUGGESTIONS, null, null, new String[]{"Solaris"}, null));

        // Deleting through the row path of 301 removes one row and leaves only 435.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(Film.CONTENT_URI, "301"), null, null));
        assertEquals(List.of("435"), column(Film.CONTENT_URI, "kinopoisk_id"));

        // An insert with no values fails with SQLException, and a path the provider does not
        // recognise raises IllegalArgumentException.
        assertThrows(SQLException.class, () -> resolver.insert(Film.CONTENT_URI, new ContentValues()));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.hippoapp.value.film/films"), null, null, null, null));
    }

    @Test
    public void suggestionsFindCyrillicTitlesWhateverTheirCaseAndWithTheTextInThePath() {
        insert(301, "Матрица");
        insert(435, "Зелёная миля");
        insert(342, "Pulp Fiction");

        // Matching ignores case for Cyrillic as well as Latin titles: Мат, зел and pul each find
        // one title.
        assertEquals(List.of("Матрица"), column(SUGGESTIONS, SearchManager.SUGGEST_COLUMN_TEXT_1, "Мат"));
        assertEquals(List.of("Зелёная миля"), column(SUGGESTIONS, SearchManager.SUGGEST_COLUMN_TEXT_1, "зел"));
        assertEquals(List.of("Pulp Fiction"), column(SUGGESTIONS, SearchManager.SUGGEST_COLUMN_TEXT_1, "pul"));
        // With no selection arguments, the text is taken from the last path segment instead.
        assertEquals(List.of("Матрица"),
                column(Uri.withAppendedPath(SUGGESTIONS, "Мат"), SearchManager.SUGGEST_COLUMN_TEXT_1, (String[]) null));
    }

    @Test
    public void launcherRestoresLegacyFavouritesIntoTheCollection() {
        insert(301, "Матрица");
        insert(435, "Зелёная миля");

        // Starting the launcher triggers the move: both legacy films end up in the collection,
        // ordered by title, and the provider is left empty.
        Robolectric.buildActivity(FilmotekaTabActivity.class).setup();
        waitUntil(() -> "Операция прошла успешно.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(List.of("Зелёная миля", "Матрица"), collection());
        assertEquals(List.of(), column(Film.CONTENT_URI, "kinopoisk_id"));
    }

    @Test
    public void withNoNetworkTheLegacyRowsWaitForTheNextStart() throws Exception {
        insert(301, "Матрица");
        insert(326, "Побег из Шоушенка");
        // Offline, the launcher still shows the success toast, but nothing is moved and the legacy
        // rows stay for the next start.
        network(false);
        Robolectric.buildActivity(FilmotekaTabActivity.class).setup();
        waitUntil(() -> "Операция прошла успешно.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), collection());
        assertEquals(List.of("301", "326"), column(Film.CONTENT_URI, "kinopoisk_id"));

        network(true);
        // With the network back and a new process, the launcher tries again. The test waits for
        // the provider to empty before reading the collection.
        newProcess();
        Robolectric.buildActivity(FilmotekaTabActivity.class).setup();
        waitUntil(() -> column(Film.CONTENT_URI, "kinopoisk_id").isEmpty());
        assertEquals(List.of("Матрица", "Побег из Шоушенка"), collection());
    }
}
