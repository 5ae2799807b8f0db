/*
 * Drives the sync screens end to end under Robolectric: a test logs in through SyncActivity,
 * follows the intents each screen queues into the folder list, the options screen of one folder
 * and the list of differing films, and then checks toasts, labels, checkboxes and the local
 * collection. Robolectric never launches a queued intent, so each step builds the next activity by
 * hand from it, and the helpers must wait for that intent before building. Films added through
 * database() form the collection side of every comparison. The folder side comes from the server's
 * data, which put and del commands change in memory. SyncController is reached through
 * getInstance, so its comparison and action list reflect the last folder opened.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronex.filmoteka.activity.sync.SyncFolderActivity;
import com.zenronex.filmoteka.activity.sync.SyncFolderItemListActivity;
import com.zenronex.filmoteka.activity.sync.SyncFolderListActivity;
import com.zenronex.filmoteka.activity.tab.SyncActivity;
import com.zenronex.filmoteka.controller.SyncController;
import com.zenronex.filmoteka.value.SyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTestBase {

    /**
     * The folder handler keeps put and del changes in its in-memory folder elements, so a folder
     * synchronized in one test would start the next one already changed; restartStandIn() runs
     * after every test.
     */
    @After
    public void freshFolders() throws Exception {
        restartStandIn();
    }

    /**
     * Fills both fields, taps the button labelled Войти found anywhere in the window and returns
     * at once; the caller waits for the outcome itself, either a toast or a queued intent.
     */
    private static SyncActivity login(String login, String password) {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        ((EditText) sync.findViewById(R.id.login)).setText(login);
        ((EditText) sync.findViewById(R.id.password)).setText(password);
        withText(sync.findViewById(R.id.password).getRootView(), "Войти").performClick();
        return sync;
    }

    /**
     * Blocks until the activity has queued an intent, then hands it over through nextStarted;
     * waiting first matters because the login and folder requests complete after the tap has
     * returned.
     */
    private static Intent next(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /**
     * Logs in with the account the server accepts and builds the folder list from the intent
     * SyncActivity queues; with this data, position 0 is Любимые and position 1 is Посмотреть.
     */
    private static ListView folders() {
        SyncFolderListActivity folders =
                Robolectric.buildActivity(SyncFolderListActivity.class, next(login("filmoteka", "kino2012"))).setup().get();
        return folders.findViewById(R.id.folder_list);
    }

    /**
     * Taps the row at that position, passing null for the row view, then builds the options screen
     * from the intent the folder list queues; it returns the controller rather than the activity
     * so that a test can recreate the screen.
     */
    private static ActivityController<SyncFolderActivity> options(ListView folders, int position) {
        folders.performItemClick(null, position, folders.getAdapter().getItemId(position));
        return Robolectric.buildActivity(SyncFolderActivity.class, next((Activity) folders.getContext())).setup();
    }

    /**
     * Top-to-bottom order of the four option rows; checked() and the label list both follow it, so
     * expected lists read from option 1 to option 4.
     */
    private static final int[] OPTION_IDS = {R.id.sync_opt1, R.id.sync_opt2, R.id.sync_opt3, R.id.sync_opt4};

    /**
     * Every row holds a checkbox with the same id, sync_check, so the search starts from the row;
     * a search from the activity would find the first row's box for every option.
     */
    private static CheckBox box(Activity options, int optionId) {
        return options.findViewById(optionId).findViewById(R.id.sync_check);
    }

    private static List<Boolean> checked(Activity options) {
        List<Boolean> checked = new ArrayList<Boolean>();
        for (int id : OPTION_IDS) {
            checked.add(box(options, id).isChecked());
        }
        return checked;
    }

    /**
     * Returns only once the options screen is finishing, which the assertions that follow treat as
     * the point where the checked actions have run.
     */
    private static void synchronize(Activity options) {
        withText(options.findViewById(R.id.sync_opt1).getRootView(), "Синхронизировать").performClick();
        waitUntil(options::isFinishing);
    }

    /**
     * Only the latest toast counts, so a matching toast replaced by a later one never ends the
     * wait; before any toast appears the text is null and equals stays false.
     */
    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sorted so that assertions don't depend on the order in which films come back; duplicates are
     * kept.
     */
    private static List<Integer> ids(List<SyncResponse> responses) {
        List<Integer> ids = new ArrayList<Integer>();
        for (SyncResponse response : responses) {
            ids.add(response.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void loginListsFoldersWrongPasswordToastsSavedLoginLogsInNextStart() throws Exception {
        // The server answers with an empty body when the MD5 of the account password differs from
        // the hash sent, so this login ends in the toast and no screen is queued.
        SyncActivity wrong = login("filmoteka", "kino");
        waitForToast("Неверный логин или пароль.");
        assertNull(shadowOf(wrong).peekNextStartedActivity());

        Intent folderList = next(login("filmoteka", "kino2012"));
        assertEquals(SyncFolderListActivity.class.getName(), startedClass(folderList));
        SyncFolderListActivity folders = Robolectric.buildActivity(SyncFolderListActivity.class, folderList).setup().get();
        assertEquals(List.of("Любимые", "Посмотреть"), texts(folders.findViewById(R.id.folder_list)));

        // After newProcess() a fresh SyncActivity queues the folder list on its own with no fields
        // filled in, which can only happen if the working login above was stored.
        newProcess();
        SyncActivity nextStart = Robolectric.buildActivity(SyncActivity.class).setup().get();
        assertEquals(SyncFolderListActivity.class.getName(), startedClass(next(nextStart)));
    }

    @Test
    public void withNoNetworkLoginShowsTheOfflineToast() {
        // The wait on the latest dialog needs login to have shown one, because getLatestDialog()
        // gives null when no dialog was shown.
        network(false);
        SyncActivity sync = login("filmoteka", "kino2012");
        waitUntil(() -> ShadowToast.showedToast("Хост временно недоступен. Повторите попытку позже."));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(sync).peekNextStartedActivity());
    }

    @Test
    public void folderTapComparesItWithTheCollectionAndFailureShowsOfflineToast() {
        // Worked case: the collection holds only 301 and the folder at position 0 holds 301 and
        // 326, so 326 is the one folder film missing from the collection and no collection film is
        // missing from the folder.
        database().addFilm(film(301, "Матрица", "фантастика", "Киану Ривз"));
        ListView folders = folders();
        Activity folderList = (Activity) folders.getContext();

        folders.performItemClick(null, 0, folders.getAdapter().getItemId(0));
        assertEquals(SyncFolderActivity.class.getName(), startedClass(next(folderList)));
        SyncController sync = SyncController.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(List.of(326), ids(sync.getKinopoiskFolderExceptCollection()));
        assertEquals(List.of(), ids(sync.getCollectionExceptKinopoiskFolder()));

        // With the server stopped the second folder can't be fetched; the null check below means
        // "no new screen" only because next() above already took the options intent off the queue.
        standIn.stop();
        folders.performItemClick(null, 1, folders.getAdapter().getItemId(1));
        waitForToast("Не удалось открыть папку. Проверьте подключение.");
        assertNull(shadowOf(folderList).peekNextStartedActivity());
    }

    @Test
    public void synchronizeMakesTheFolderAndTheCollectionAgree() {
        // Worked case: the collection is {301, 435} and the folder is {301, 326}, so each option
        // covers one film: add 435 to the folder, remove 326 from it, load 326, and remove 435
        // from the collection.
        database().addFilm(film(301, "Матрица", "фантастика", "Киану Ривз"));
        database().addFilm(film(435, "Зелёная миля", "драма", "Том Хэнкс"));
        SyncFolderActivity options = options(folders(), 0).get();

        List<String> labels = new ArrayList<String>();
        for (int id : OPTION_IDS) {
            labels.add(((TextView) options.findViewById(id).findViewById(R.id.sync_option)).getText().toString());
        }
        assertEquals(List.of("Добавить фильмы коллекции в папку (1)", "Удалить из папки фильмы, которых нет в коллекции (1)",
                "Загрузить фильмы папки в коллекцию (1)", "Удалить из коллекции фильмы, которых нет в папке (1)"), labels);
        assertEquals(List.of(true, false, true, false), checked(options));

        // Tapping an option's text rather than its checkbox opens the films that option covers;
        // for option 3 this is 326, shown with its title and year.
        options.findViewById(R.id.sync_opt3).findViewById(R.id.sync_option).performClick();
        SyncFolderItemListActivity differing =
                Robolectric.buildActivity(SyncFolderItemListActivity.class, nextStarted(options)).setup().get();
        assertEquals(List.of("Побег из Шоушенка (1994)"), texts(differing.findViewById(R.id.folder_list)));

        // Options 1 and 3 run, so 435 joins the folder and 326 joins the collection, leaving 301,
        // 326 and 435 on both sides; initFolder(1) reloads the folder tapped at position 0 to
        // confirm it.
        synchronize(options);
        waitForToast("Синхронизация завершена.");

        assertEquals(List.of(301, 326, 435), ids(database().getCollectionSyncResponseList()));
        SyncController sync = SyncController.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(sync.initFolder(1));
        assertEquals(List.of(), ids(sync.getKinopoiskFolderExceptCollection()));
        assertEquals(List.of(), ids(sync.getCollectionExceptKinopoiskFolder()));
    }

    @Test
    public void onlyTheActionsCheckedForThisFolderRun() {
        // With option 4 also checked, all three actions use the differences found when the folder
        // opened: 435 goes into the folder and 326 into the collection, yet 435 still leaves the
        // collection because it was missing from the folder then, leaving 301 and 326.
        database().addFilm(film(301, "Матрица", "фантастика", "Киану Ривз"));
        database().addFilm(film(435, "Зелёная миля", "драма", "Том Хэнкс"));
        ListView folders = folders();
        SyncFolderActivity favourites = options(folders, 0).get();
        box(favourites, R.id.sync_opt4).performClick();
        synchronize(favourites);
        assertEquals(List.of(301, 326), ids(database().getCollectionSyncResponseList()));

        // The second folder opens with only option 1 checked, so the option 4 check made on the
        // first folder doesn't carry over; running it copies 301 and 326 into that folder and
        // leaves the collection unchanged.
        SyncFolderActivity toWatch = options(folders, 1).get();
        assertEquals(List.of(true, false, false, false), checked(toWatch));
        synchronize(toWatch);
        assertEquals(List.of(301, 326), ids(database().getCollectionSyncResponseList()));
        SyncController sync = SyncController.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(sync.initFolder(2));
        assertEquals(List.of(), ids(sync.getCollectionExceptKinopoiskFolder()));
    }

    @Test
    public void aRebuiltOptionsScreenShowsTheActionsThatWillRun() {
        database().addFilm(film(301, "Матрица", "фантастика", "Киану Ривз"));
        database().addFilm(film(435, "Зелёная миля", "драма", "Том Хэнкс"));
        // After option 4 is checked and the screen is rebuilt, both the checkboxes and
        // SyncController's action list, read in option order, must show the same flags, so what
        // the screen shows is what would run.
        ActivityController<SyncFolderActivity> options = options(folders(), 0);
        box(options.get(), R.id.sync_opt4).performClick();
        options.recreate();
        assertEquals(List.of(true, false, true, true), checked(options.get()));
        List<Boolean> running = new ArrayList<Boolean>();
        for (SyncController.SyncAction action : SyncController.getInstance(RuntimeEnvironment.getApplication()).getSyncActionList()) {
            running.add(action.isRun());
        }
        assertEquals(List.of(true, false, true, true), running);
    }
}
