/*
 * Exercises the controller layer. EntityController hands out integer ids, one per repository, and
 * getInstance looks a controller up by that id. SyncController logs in to the test server, loads a
 * folder and compares it with the stored collection. UserOption keeps the login and password
 * across a restart. The sync and option tests call UserOption.init with an activity before
 * anything else.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zenronex.filmoteka.config.UserOption;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.controller.SyncController;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.value.SyncResponse;
import com.zenronex.filmoteka.value.TagFilmEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ControllersTest extends AppTestBase {

    /**
     * The application context both controllers are created with.
     */
    private final Context application = RuntimeEnvironment.getApplication();

    /**
     * A bare activity that is only created, not started, which is enough for UserOption.init since
     * it takes an activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Reduces sync responses to their ids so that folder differences compare as plain lists.
     */
    private static List<Integer> ids(List<SyncResponse> responses) {
        List<Integer> ids = new ArrayList<Integer>();
        for (SyncResponse response : responses) {
            ids.add(response.getId());
        }
        return ids;
    }

    @Test
    public void oneIdPerRepositoryEachControllerKeepsItsRepositoryUnknownIdRefusedAndDefaultTagsForAFilmNotStored() {
        // Registering the same repository again returns the existing id, and a different
        // repository gets a new one. An id never handed out makes getInstance throw
        // NullPointerException.
        int databaseId = EntityController.newInstance(application, database());
        int internetId = EntityController.newInstance(application, InternetEntityRepository.getInstance(application));

        assertEquals(databaseId, EntityController.newInstance(application, database()));
        assertNotEquals(databaseId, internetId);
        assertThrows(NullPointerException.class, () -> EntityController.getInstance(internetId + 1));

        EntityController collection = EntityController.getInstance(databaseId);
        // Fetching the other controller between obtaining collection and using it checks that each
        // id stays bound to its own repository.
        EntityController.getInstance(internetId);
        // Film 301 is not stored in this test, so the tags come back as the two defaults, both
        // unset.
        List<TagFilmEntity> tags = collection.getAllTags(301);
        assertEquals(2, tags.size());
        assertEquals("Хочу посмотреть", tags.get(0).getTagName());
        assertEquals("Хочу купить", tags.get(1).getTagName());
        assertTrue(!tags.get(0).isTagValue() && !tags.get(1).isTagValue());
    }

    @Test
    public void initFolderDropsTheFilmsBothSidesHoldAndPresetsTheActionsByTheCounts() {
        UserOption.init(activity());
        SyncController sync = SyncController.getInstance(application);
        // The folder calls below run after this successful login.
        assertTrue(sync.authorize("filmoteka", "kino2012"));

        // Loading folder 2 while the collection is empty presets no actions.
        assertTrue(sync.initFolder(2));
        assertEquals(List.of(), sync.getActiveSyncActionList());

        // With an empty collection, folder 1 contributes films 301 and 326 and presets action 2.
        assertTrue(sync.initFolder(1));
        assertEquals(List.of(301, 326), ids(sync.getKinopoiskFolderExceptCollection()));
        assertEquals(List.of(2), sync.getActiveSyncActionList());

        // Film 301 is now on both sides and drops out. That leaves 326 only in the folder and 435
        // only in the collection, one each, which presets actions 2 and 0.
        database().addFilm(film(301, "Матрица", "фантастика", "Киану Ривз"));
        database().addFilm(film(435, "Зелёная миля", "драма", "Том Хэнкс"));
        assertTrue(sync.initFolder(1));
        assertEquals(List.of(326), ids(sync.getKinopoiskFolderExceptCollection()));
        assertEquals(List.of(435), ids(sync.getCollectionExceptKinopoiskFolder()));
        assertEquals(List.of(2, 0), sync.getActiveSyncActionList());

        // With 342 added, the collection holds two films the folder lacks (435 and 342) against
        // one on the folder side, and only action 0 is preset.
        database().addFilm(film(342, "Криминальное чтиво", "криминал", "Джон Траволта"));
        assertTrue(sync.initFolder(1));
        assertEquals(List.of(0), sync.getActiveSyncActionList());
    }

    @Test
    public void authorizeWithoutSavedCredentialsGivesNullAndAWrongPasswordFalse() {
        UserOption.init(activity());
        SyncController sync = SyncController.getInstance(application);

        // With no saved credentials, the no-argument authorize returns null rather than false. A
        // wrong password returns false and saves no login.
        assertNull(sync.authorize());
        assertEquals(false, sync.authorize("filmoteka", "kino"));
        assertNull(UserOption.getInstanse().getLogin());
    }

    @Test
    public void savingWithoutLoginOrPasswordIsRefusedAndASavedLoginIsReadByANewStart() throws Exception {
        UserOption options = UserOption.init(activity());
        options.setLogin("filmoteka");
        // save throws NullPointerException while the password is still unset.
        assertThrows(NullPointerException.class, options::save);
        options.setPassword("e14fcd72fc01736928c70c08a0328de5");
        options.save();

        // After newProcess, a fresh init must read both values back, which shows that save stored
        // them.
        newProcess();
        UserOption restarted = UserOption.init(activity());
        assertEquals("filmoteka", restarted.getLogin());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", restarted.getPassword());
    }
}
