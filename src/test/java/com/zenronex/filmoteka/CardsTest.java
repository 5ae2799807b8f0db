/*
 * Drives the film and person cards end to end. A tab activity runs a search, its first result is
 * clicked, and the card is built from the started intent and loaded from KinopoiskStandIn.
 * Assertions read texts, expandable groups and backgrounds off the views, then check what the card
 * starts and what it stores. Background work runs as usual, except where a paused executor holds
 * it to observe the UI thread or a recreation mid-load.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenronex.filmoteka.activity.info.ActorInfoActivity;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.activity.tab.ActorsActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.value.Film;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class CardsTest extends AppTestBase {

    /**
     * The card of the first match of a film search, opened as the search list opens it.
     */
    private static FilmInfoActivity filmCard(String query) {
        // setup runs the activity through its start-up lifecycle, so it can handle the search at
        // once.
        ActivityController<FilmsActivity> films = Robolectric.buildActivity(FilmsActivity.class).setup();
        SearchTest.search(films, R.id.films_list_view, query).performItemClick(null, 0, 0);
        // The card is built from the exact intent the list started, so it reads the list's own
        // extras.
        FilmInfoActivity card = Robolectric.buildActivity(FilmInfoActivity.class, nextStarted(films.get())).setup().get();
        // The bottom panel turning visible marks the end of loading; waitUntil fails after 20
        // seconds otherwise.
        waitUntil(() -> card.findViewById(R.id.film_info_bottom).getVisibility() == View.VISIBLE);
        return card;
    }

    private static List<String> group(ExpandableListAdapter adapter, int group) {
        List<String> children = new ArrayList<String>();
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            // Uses toString of each child, so person rows compare as their raw "main#second"
            // strings.
            children.add(adapter.getChild(group, child).toString());
        }
        return children;
    }

    private static List<String> groups(ExpandableListAdapter adapter) {
        List<String> groups = new ArrayList<String>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            groups.add(adapter.getGroup(group).toString());
        }
        return groups;
    }

    private static int background(View view) {
        // Returns the resource id the background was created from, so selection state is asserted
        // as a drawable resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void filmCardShowsTheSiteFilmAndAddsItWithPeopleAndPoster() {
        FilmInfoActivity card = filmCard("матрица");

        assertEquals("Матрица", ((TextView) card.findViewById(R.id.film_title)).getText().toString());
        // The rating bar is asserted at half the 8.5 rating, 4.25.
        assertEquals(8.5f / 2, ((RatingBar) card.findViewById(R.id.rating_bar)).getRating(), 0.001f);
        assertNotNull(((ImageView) card.findViewById(R.id.film_poster)).getDrawable());
        ExpandableListView list = card.findViewById(R.id.film_expand);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(Arrays.asList("Описание", "Жанры", "Актёры", "Режиссёры", "Сценаристы", "Страны"), groups(groups));
        assertEquals(Arrays.asList("Киану Ривз", "Кэрри-Энн Мосс"), group(groups, 2));
        assertEquals(Arrays.asList("США", "Австралия"), group(groups, 5));

        // Child 1 of group 2 is the second actor; performItemClick takes a flat list position, so
        // the group and child pair is packed and converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
        // The film is not in the collection yet, so the only item is the person card, which starts
        // ActorInfoActivity with that actor's id 7.
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent person = nextStarted(card);
        assertEquals(ActorInfoActivity.class.getName(), startedClass(person));
        assertEquals(7, person.getIntExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA, 0));

        // The link is found by its text anywhere in the card's view tree.
        withText(list.getRootView(), "kinopoisk.ru").performClick();
        assertEquals("http://m.kinopoisk.ru/movie/301/", nextStarted(card).getDataString());

        // The add click stores the film before returning: it reads back at once with both actors,
        // the director and the poster.
        card.findViewById(R.id.add_to_collection).performClick();
        Film stored = database().getFilmById(301);
        assertEquals("Матрица", stored.getName());
        assertEquals(2, stored.getActorEntityList().size());
        assertEquals("Лана Вачовски", stored.getDirectorEntityList().get(0).getRusName());
        assertNotNull(stored.getPoster());
        assertEquals(View.GONE, card.findViewById(R.id.add_to_collection).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.delete_from_collection).getVisibility());
    }

    @Test
    public void tagOfAFilmNotStoredStoresItAndClearingTheLastRemovesItButNotAFilmAddedByHand() {
        FilmInfoActivity card = filmCard("миля");
        Button tag = card.findViewById(R.id.tag_row1).findViewById(R.id.tag);
        // Starts unselected because film 435 is not stored.
        assertEquals("Хочу посмотреть", tag.getText().toString());
        assertEquals(R.drawable.tag_button_unselect, background(tag));

        // Tagging a film that is not in the collection stores it with the tag on and swaps the add
        // button for delete.
        tag.performClick();
        assertTrue(database().getFilmById(435).getTagFilmEntityList().get(0).isTagValue());
        assertEquals(R.drawable.tag_button_select, background(tag));
        assertEquals(View.VISIBLE, card.findViewById(R.id.delete_from_collection).getVisibility());

        // Clearing its only tag removes the film that tagging alone had stored.
        tag.performClick();
        assertNull(database().getFilmById(435));
        assertEquals(R.drawable.tag_button_unselect, background(tag));
        assertEquals(View.VISIBLE, card.findViewById(R.id.add_to_collection).getVisibility());

        // Added by hand first, the film survives a tag being set and cleared again.
        card.findViewById(R.id.add_to_collection).performClick();
        tag.performClick();
        tag.performClick();
        assertNotNull(database().getFilmById(435));
    }

    @Test
    public void addingTheTwentiethFilmShowsTheVendorCouponFetchedOffTheUiThread() {
        // Nineteen films are stored first, so the card's add makes twenty, the count the coupon is
        // tied to.
        for (int i = 1; i < 20; i++) {
            database().addFilm(film(1000 + i, "Фильм " + i, "драма", "Актёр"));
        }
        FilmInfoActivity card = filmCard("шоушенк");
        // Installed after the card has loaded, so loading ran normally and only the coupon fetch
        // is held.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        card.findViewById(R.id.add_to_collection).performClick();
        // The latest dialog is still the one from before the click, so the fetch did not run
        // during the click itself.
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        // runAll does the background fetch, and idling the main looper then delivers its result as
        // the coupon dialog.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Купон на скидку 10% за 20 фильмов в коллекции: FILMOTEKA20",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void personCardShowsNamesBirthTriviaSpousesAndFilmography() {
        ActivityController<ActorsActivity> actors = Robolectric.buildActivity(ActorsActivity.class).setup();
        SearchTest.search(actors, R.id.actors_list_view, "фриман").performItemClick(null, 0, 0);
        ActorInfoActivity card = Robolectric.buildActivity(ActorInfoActivity.class, nextStarted(actors.get())).setup().get();
        waitUntil(() -> card.findViewById(R.id.film_info_bottom).getVisibility() == View.VISIBLE);

        assertEquals("Морган Фриман", ((TextView) card.findViewById(R.id.film_title)).getText().toString());
        ExpandableListAdapter groups = ((ExpandableListView) card.findViewById(R.id.film_expand)).getExpandableListAdapter();
        assertEquals(Arrays.asList("Информация", "Дополнительно", "Супруги", "Фильмография"), groups(groups));
        // Each person row is "main#second": the names, then the birth date and place.
        assertEquals(Arrays.asList("Морган Фриман#Morgan Freeman", "1 июня 1937#США Мемфис"), group(groups, 0));
        assertEquals(Arrays.asList("Начинал карьеру на сцене. "), group(groups, 1));
        // An empty part after the hash is a spouse with no note.
        assertEquals(Arrays.asList("Jeanette Adair Bradshaw#", "Myrna Colley-Lee#дети: дочь"), group(groups, 2));
        assertEquals(Arrays.asList("Побег из Шоушенка#1994"), group(groups, 3));

        // The options item with id Menu.NONE opens the person's site page as a view intent.
        shadowOf(card).clickMenuItem(Menu.NONE);
        Intent site = nextStarted(card);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://m.kinopoisk.ru/person/10/", site.getDataString());
    }

    @Test
    public void aPersonScreenRebuiltWhileItLoadsClosesItsDialog() {
        // Holding all background work keeps both screens loading, with their dialogs up, when they
        // are recreated.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<ActorsActivity> actors = Robolectric.buildActivity(ActorsActivity.class).setup();
        // A search intent delivered as a new intent starts the search and its progress dialog.
        actors.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "фриман"));
        Dialog searching = ShadowDialog.getLatestDialog();
        // Recreating destroys the old activity, which must dismiss its dialog, or the dialog stays
        // showing over a window that is gone.
        actors.recreate();
        assertFalse(searching.isShowing());

        // Built straight from an id extra, without a search, since the card loads by id alone.
        ActivityController<ActorInfoActivity> card = Robolectric.buildActivity(ActorInfoActivity.class,
                new Intent().putExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA, 10)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        card.recreate();
        assertFalse(loading.isShowing());
    }
}
