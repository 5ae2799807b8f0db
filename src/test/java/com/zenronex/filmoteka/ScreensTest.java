/*
 * Checks the tab host the launchers share: the tab bar above each screen, its captions and icons,
 * and that each tab or link starts the expected activity. tabBar and icon walk the view tree
 * directly: the first child of the content view holds the tab bar as its own first child, and icon
 * reports which drawable resource an ImageView was created from. A selected tab shows its active
 * icon and the others an inactive variant, so each check compares resource ids.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenronex.filmoteka.activity.FilmotekaTabActivity;
import com.zenronex.filmoteka.activity.tab.ActorsActivity;
import com.zenronex.filmoteka.activity.tab.AuthorActivity;
import com.zenronex.filmoteka.activity.tab.CollectionActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.activity.tab.SyncActivity;
import com.zenronex.tabwidget.TabWidgedLauncher;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTestBase {

    /**
     * Relies on the tab bar being the first child of the first child of the content view; any
     * change to that nesting breaks every test here.
     */
    private static ViewGroup tabBar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Returns the resource id the tab's icon drawable was created from, which tells the active
     * icon from the inactive one.
     */
    private static int icon(ViewGroup tabBar, int tab) {
        ImageView icon = tabBar.getChildAt(tab).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherShowsTabBarAboveAuthorScreen() {
        Activity launcher = Robolectric.buildActivity(FilmotekaTabActivity.class).setup().get();

        // There are five captioned tabs, and the author tab is selected at launch. Tab 0 therefore
        // shows the active icon, while collection and sync show inactive ones.
        ViewGroup tabBar = tabBar(launcher);
        assertEquals(Arrays.asList("Автор", "Коллекция", "Фильмы", "Актёры", "Синхронизация"), texts(tabBar));
        assertEquals(R.drawable.author_icon, icon(tabBar, 0));
        assertEquals(R.drawable.collection_icon_inactive, icon(tabBar, 1));
        assertEquals(R.drawable.sync_icon_inactive, icon(tabBar, 4));
        assertNotNull(launcher.findViewById(R.id.author_label_hippoapp));
    }

    @Test
    public void tabWidgetLauncherShowsTheSameTabHost() {
        // The second launcher class builds the same five tabs and also opens on the author screen.
        Activity launcher = Robolectric.buildActivity(TabWidgedLauncher.class).setup().get();

        ViewGroup tabBar = tabBar(launcher);
        assertEquals(5, tabBar.getChildCount());
        assertEquals(R.drawable.author_icon, icon(tabBar, 0));
        assertNotNull(launcher.findViewById(R.id.author_label_hippoapp));
    }

    @Test
    public void eachTabOpensItsScreenWithThatTabSelected() {
        Activity launcher = Robolectric.buildActivity(FilmotekaTabActivity.class).setup().get();
        Class<?>[] screens = {AuthorActivity.class, CollectionActivity.class, FilmsActivity.class,
                ActorsActivity.class, SyncActivity.class};
        int[] selectedIcons = {R.drawable.author_icon, R.drawable.collection_icon, R.drawable.films_icon,
                R.drawable.actors_icon, R.drawable.sync_icon};

        // Each tab click starts its screen. Building that screen from the started intent shows the
        // tab bar again, with the clicked tab's icon active.
        for (int tab = 0; tab < screens.length; tab++) {
            tabBar(launcher).getChildAt(tab).performClick();
            Intent intent = nextStarted(launcher);
            assertEquals(screens[tab].getName(), startedClass(intent));
            Activity screen = Robolectric.buildActivity(screens[tab].asSubclass(Activity.class), intent).setup().get();
            assertEquals(selectedIcons[tab], icon(tabBar(screen), tab));
        }
    }

    @Test
    public void authorScreenOpensScreensLinksAndHippoappMenu() {
        Activity author = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        ViewGroup content = author.findViewById(android.R.id.content);
        // Child 1 of the host layout is the screen area below the tab bar, so captions found there
        // cannot be tab captions such as Коллекция.
        ViewGroup screen = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);

        withText(screen, "Коллекция").performClick();
        assertEquals(CollectionActivity.class.getName(), startedClass(nextStarted(author)));
        withText(screen, "Поиск фильмов").performClick();
        assertEquals(FilmsActivity.class.getName(), startedClass(nextStarted(author)));
        withText(screen, "Поиск актёров").performClick();
        assertEquals(ActorsActivity.class.getName(), startedClass(nextStarted(author)));
        // The link caption starts an intent whose data is the site address.
        withText(screen, "kinopoisk.ru").performClick();
        assertEquals("http://m.kinopoisk.ru/", nextStarted(author).getDataString());

        // The author screen and the launcher both give the author label the same long-click menu.
        // Entry 1 starts an ACTION_VIEW intent for a store search.
        for (Activity activity : Arrays.asList(author,
                Robolectric.buildActivity(FilmotekaTabActivity.class).setup().get())) {
            activity.findViewById(R.id.author_label_hippoapp).performLongClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(menu).clickOnItem(1);
            Intent market = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://search?q=pub:ExamplePublisher", market.getDataString());
        }
    }
}
