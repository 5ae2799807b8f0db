/*
 * Runs the film and actor search screens against the test server. search hands a query to a built
 * screen the way the search dialog does, as a new ACTION_SEARCH intent, then polls until the list
 * count changes or the nothing-found dialog appears. Matches fill the list, each query is saved
 * into the screen's recent-suggestions provider, and a row click opens the film or person card. An
 * empty result leaves the previous rows and shows the dialog; an unreachable host also shows a
 * toast.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.zenronex.filmoteka.activity.info.ActorInfoActivity;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.activity.tab.ActorsActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.db.provider.ActorsSuggestionProvider;
import com.zenronex.filmoteka.db.provider.FilmsSuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    /**
     * Message of the dialog shown when a search finds nothing; nothingFoundShown compares against
     * it.
     */
    private static final String NOTHING_FOUND = "К сожалению, по вашему запросу ничего не найдено...";

    /**
     * Delivers the query as the search dialog does and waits for the list to change.
     */
    static ListView search(ActivityController<? extends Activity> screen, int listId, String query) {
        ListView list = screen.get().findViewById(listId);
        // The count before the query is the baseline: the wait ends only when the count differs
        // from it or the nothing-found dialog shows.
        int before = list.getAdapter().getCount();
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        waitUntil(() -> list.getAdapter().getCount() != before || nothingFoundShown());
        return list;
    }

    private static boolean nothingFoundShown() {
        // The latest dialog may be missing or already closed, so both cases are ruled out before
        // the message is compared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && NOTHING_FOUND.equals(shadowOf(dialog).getMessage().toString());
    }

    /**
     * Reads the saved queries from the provider's suggestions path. The tests poll it with
     * waitUntil rather than reading it once.
     */
    private static List<String> recentQueries(String authority) {
        List<String> queries = new ArrayList<String>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + authority + "/suggestions"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                queries.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.QUERY)));
            }
        }
        return queries;
    }

    @Test
    public void filmSearchListsMatchesSavesQueryAndOpensCard() {
        ActivityController<FilmsActivity> films = Robolectric.buildActivity(FilmsActivity.class).setup();

        // МИЛЯ in capitals still finds Зелёная миля. The row shows the title, then a line with the
        // year, two spaces and the English title.
        ListView list = search(films, R.id.films_list_view, "МИЛЯ");
        assertEquals(List.of("Зелёная миля", "1999  The Green Mile"), texts(list));
        waitUntil(() -> recentQueries(FilmsSuggestionProvider.AUTHORITY).contains("МИЛЯ"));

        // The dialog must be absent before the failing search, so the check after that search
        // reflects it alone.
        assertFalse(nothingFoundShown());
        search(films, R.id.films_list_view, "Сталкер");
        assertTrue(nothingFoundShown());
        // The failed search leaves the earlier single row in place.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent card = nextStarted(films.get());
        assertEquals(FilmInfoActivity.class.getName(), startedClass(card));
        assertEquals(435, card.getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
        // A card opened from search carries a false WHERE_FROM flag, unlike the true flag the
        // collection sends.
        assertFalse(card.getBooleanExtra(FilmInfoActivity.WHERE_FROM_EXTRA, true));
    }

    @Test
    public void aFilmsScreenOpensTheFilmsItShowsAfterAnotherScreenSearched() {
        ActivityController<FilmsActivity> first = Robolectric.buildActivity(FilmsActivity.class).setup();
        ListView list = search(first, R.id.films_list_view, "the");
        assertEquals(3, list.getAdapter().getCount());
        // A second films screen searches for something else. The first screen's rows must still
        // open their own films: 301 at position 0 and 435 at position 2.
        search(Robolectric.buildActivity(FilmsActivity.class).setup(), R.id.films_list_view, "чтиво");

        list.performItemClick(null, 0, 0);
        assertEquals(301, nextStarted(first.get()).getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
        list.performItemClick(null, 2, 2);
        assertEquals(435, nextStarted(first.get()).getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
    }

    @Test
    public void actorSearchListsMatchesSavesQueryAndOpensCard() {
        ActivityController<ActorsActivity> actors = Robolectric.buildActivity(ActorsActivity.class).setup();

        ListView list = search(actors, R.id.actors_list_view, "фриман");
        // Actor rows show the Russian name, then a line with the birth year, two spaces and the
        // original name. Row 0 opens the person with id 10.
        assertEquals(List.of("Морган Фриман", "1937  Morgan Freeman"), texts(list));
        waitUntil(() -> recentQueries(ActorsSuggestionProvider.AUTHORITY).contains("фриман"));

        assertFalse(nothingFoundShown());
        search(actors, R.id.actors_list_view, "Тарковский");
        assertTrue(nothingFoundShown());
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent card = nextStarted(actors.get());
        assertEquals(ActorInfoActivity.class.getName(), startedClass(card));
        assertEquals(10, card.getIntExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA, 0));
    }

    @Test
    public void withWifiOffOnADeviceWithoutMobileRadioTheSearchShowsTheOfflineToast() {
        network(false);
        // Besides the network being switched off, the mobile network info is removed entirely, so
        // no connection of either type is reported.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        search(Robolectric.buildActivity(FilmsActivity.class).setup(), R.id.films_list_view, "миля");
        assertTrue(nothingFoundShown());
        // The search still ends in the nothing-found dialog, and the host-unavailable toast is
        // shown as well.
        assertTrue(ShadowToast.showedToast("Хост временно недоступен. Повторите попытку позже."));
    }
}
