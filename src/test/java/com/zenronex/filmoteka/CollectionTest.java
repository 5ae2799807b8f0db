/*
 * Drives the collection screens through Robolectric against the shared test database. Each test
 * stores films with the base class's database() and film() helpers, builds an activity with
 * setup(), acts on its views, and then checks either the database or the intent the screen
 * started. Row clicks, long clicks and menu choices take effect at once, so assertions follow them
 * directly. The film card fills its body later and is polled with waitUntil. Context menus appear
 * as alert dialogs, which is why chooseFromMenu reads the latest dialog.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronex.filmoteka.activity.CollectionPosterActivity;
import com.zenronex.filmoteka.activity.FilterActivity;
import com.zenronex.filmoteka.activity.info.ActorInfoActivity;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.activity.tab.CollectionActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectionTest extends AppTestBase {

    /**
     * Picks an entry of the most recently created alert dialog by index, so it must run right
     * after the long click or row click that opened the menu; otherwise it acts on an older
     * dialog.
     */
    private static void chooseFromMenu(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void collectionListsStoredFilmsByNameAndDeletesFromContextMenu() {
        // Film 20 is stored first, yet Асса (id 10) is listed first, so the screen orders rows by
        // name rather than by insertion.
        database().addFilm(film(20, "Бриллиантовая рука", "комедия", "Юрий Никулин"));
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TextView header = collection.findViewById(R.id.collection_count_header);
        ListView list = collection.findViewById(R.id.collection_list_view);
        // The header shows the number of stored films in parentheses, and each row yields two
        // texts: the title and a year line ending in two spaces.
        assertEquals("Коллекция (2)", header.getText().toString());
        assertEquals(Arrays.asList("Асса", "2000  ", "Бриллиантовая рука", "2000  "), texts(list));

        // Position 1 is the second row, Бриллиантовая рука, so the card must receive id 20. The
        // true WHERE_FROM flag marks a card opened from the collection; the film search sends
        // false.
        list.performItemClick(null, 1, 1);
        Intent card = nextStarted(collection);
        assertEquals(FilmInfoActivity.class.getName(), startedClass(card));
        assertEquals(20, card.getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
        assertTrue(card.getBooleanExtra(FilmInfoActivity.WHERE_FROM_EXTRA, false));

        // A long click on the first row, Асса, opens its context menu, and entry 1 deletes the
        // film. The header dropping from 2 to 1 shows the screen refreshes in place, without being
        // rebuilt.
        list.getChildAt(0).performLongClick();
        chooseFromMenu(1);
        assertEquals("Коллекция (1)", header.getText().toString());
        assertNull(database().getFilmById(10));

        // The bottom buttons are found by caption under the root view, not by id.
        withText(list.getRootView(), "Постеры").performClick();
        assertEquals(CollectionPosterActivity.class.getName(), startedClass(nextStarted(collection)));
        withText(list.getRootView(), "Поиск фильмов").performClick();
        assertEquals(FilmsActivity.class.getName(), startedClass(nextStarted(collection)));
    }

    @Test
    public void filmCardFromCollectionFiltersOpensPersonAndDeletes() {
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((ListView) collection.findViewById(R.id.collection_list_view)).performItemClick(null, 0, 0);
        // The card is built from the very intent the collection started, so it receives id 10 and
        // the collection flag just as a real launch would.
        FilmInfoActivity card = Robolectric.buildActivity(FilmInfoActivity.class, nextStarted(collection)).setup().get();
        // The card shows its lower part only once loaded, so the test polls its visibility before
        // touching the expandable list, the tags or the delete button.
        waitUntil(() -> card.findViewById(R.id.film_info_bottom).getVisibility() == View.VISIBLE);

        ExpandableListView groups = card.findViewById(R.id.film_expand);
        // performItemClick needs a flat position, so the packed position of child 0 in group 2 is
        // converted first. That row is the actor Сергей Бугаев, as the menu entries and the extras
        // below show.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        assertEquals(Arrays.asList("Фильтр по актёру", "Информация по человеку"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        // Entry 0 filters the collection by this actor: the filter screen gets the group name
        // Актёры and the actor's name as its search string.
        chooseFromMenu(0);
        Intent filter = nextStarted(card);
        assertEquals(FilterActivity.class.getName(), startedClass(filter));
        assertEquals("Актёры", filter.getStringExtra(FilterActivity.GROUP_NAME));
        assertEquals("Сергей Бугаев", filter.getStringExtra(FilterActivity.SEARCH_STRING));

        // The earlier choice closed the menu, so the row is clicked again to reopen it. Entry 1
        // then opens the person card with actor id 100.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        chooseFromMenu(1);
        Intent person = nextStarted(card);
        assertEquals(ActorInfoActivity.class.getName(), startedClass(person));
        assertEquals(100, person.getIntExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA, 0));

        // The filter button in the first tag row starts a filter of group byTag, with that tag's
        // name as the search string; here it is the first default tag.
        card.findViewById(R.id.tag_row1).findViewById(R.id.filter_tag).performClick();
        Intent byTag = nextStarted(card);
        assertEquals("byTag", byTag.getStringExtra(FilterActivity.GROUP_NAME));
        assertEquals("Хочу посмотреть", byTag.getStringExtra(FilterActivity.SEARCH_STRING));

        // Deleting from the card removes the film at once and finishes the card with RESULT_OK.
        card.findViewById(R.id.delete_from_collection).performClick();
        assertNull(database().getFilmById(10));
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void filterListsCollectionFilmsOfThatGenre() {
        database().addFilm(film(30, "Афоня", "драма", "Леонид Куравлёв"));
        database().addFilm(film(20, "Бриллиантовая рука", "комедия", "Юрий Никулин"));
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));
        // The intent is built by hand with the two extras the filter screen reads, here the genre
        // group and драма.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra(FilterActivity.GROUP_NAME, "Жанры").putExtra(FilterActivity.SEARCH_STRING, "драма");

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        // Two of the three stored films are dramas, so the title reads драма (2). Rows hold titles
        // only and are ordered by name, so Асса comes before Афоня although Афоня was stored
        // first.
        assertEquals("драма (2)", filter.getTitle().toString());
        ListView list = filter.findViewById(R.id.filter_list_view);
        assertEquals(Arrays.asList("Асса", "Афоня"), texts(list));

        // Position 1 is Афоня, so the card must open film 30.
        list.performItemClick(null, 1, 1);
        Intent card = nextStarted(filter);
        assertEquals(FilmInfoActivity.class.getName(), startedClass(card));
        assertEquals(30, card.getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
    }

    @Test
    public void postersShowStoredFilmsAndDeleteFromContextMenu() {
        database().addFilm(film(20, "Бриллиантовая рука", "комедия", "Юрий Никулин"));
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));

        // The grid adapter's item ids are film ids. Film 10 comes first although film 20 was
        // stored first.
        CollectionPosterActivity posters = Robolectric.buildActivity(CollectionPosterActivity.class).setup().get();
        GridView grid = posters.findViewById(R.id.poster);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(10, grid.getAdapter().getItemId(0));

        // The id argument is taken from the adapter, and the card must receive 20, the film at
        // position 1.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent card = nextStarted(posters);
        assertEquals(FilmInfoActivity.class.getName(), startedClass(card));
        assertEquals(20, card.getIntExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, 0));
        withText(grid.getRootView(), "Поиск фильмов").performClick();
        assertEquals(FilmsActivity.class.getName(), startedClass(nextStarted(posters)));

        // Deleting through a poster's context menu removes film 10 and finishes the poster screen,
        // so a fresh screen is built to check that one film remains.
        grid.getChildAt(0).performLongClick();
        chooseFromMenu(1);
        assertNull(database().getFilmById(10));
        assertTrue(posters.isFinishing());

        CollectionPosterActivity again = Robolectric.buildActivity(CollectionPosterActivity.class).setup().get();
        assertEquals(1, ((GridView) again.findViewById(R.id.poster)).getAdapter().getCount());
        // The Список button finishes the poster screen with RESULT_OK.
        withText(again.findViewById(R.id.poster).getRootView(), "Список").performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
