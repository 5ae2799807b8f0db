/*
 * Checks the database repository through its public calls, and through the OrmLite DAOs of the
 * same helper where a result is not visible otherwise. Tag behaviour rests on template rows whose
 * film_id is null: a film stored without tags receives copies of them, and toggling a film's tag
 * changes only its copy. A stored film comes back with its rating, genre, actor and poster, and
 * deleting it clears the related rows and the poster file.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.TagFilmEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseEntityRepositoryTest extends AppTestBase {

    /**
     * Returns the helper OrmLite keeps for the application, cast to the app's helper so its DAOs
     * can be queried directly.
     */
    private static FavouriteFilmsDatabaseHelper helper() {
        return (FavouriteFilmsDatabaseHelper) OpenHelperManager.getHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Flattens tags to name=value strings so that name and state compare in one list.
     */
    private static List<String> tags(List<TagFilmEntity> tags) {
        List<String> names = new ArrayList<String>();
        for (TagFilmEntity tag : tags) {
            names.add(tag.getTagName() + "=" + tag.isTagValue());
        }
        return names;
    }

    @Test
    public void filmWithoutTagsGetsCopiesOfTheDefaultsAndTogglingLeavesTheTemplates() throws Exception {
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));
        assertEquals(Arrays.asList("Хочу посмотреть=false", "Хочу купить=false"),
                tags(database().getFilmById(10).getTagFilmEntityList()));

        // tagFilm toggles the named tag of film 10 and returns its new state: true on the first
        // call, false on the second.
        assertTrue(database().tagFilm(10, "Хочу купить").isTagValue());
        assertEquals(Arrays.asList("Хочу посмотреть=false", "Хочу купить=true"),
                tags(database().getFilmById(10).getTagFilmEntityList()));
        assertFalse(database().tagFilm(10, "Хочу купить").isTagValue());
        // The template rows, those with a null film_id, are still unset after the toggles, so the
        // film was changing its own copies.
        assertEquals(Arrays.asList("Хочу посмотреть=false", "Хочу купить=false"),
                tags(helper().getTagFilmDao().query(helper().getTagFilmDao().queryBuilder().where().isNull("film_id").prepare())));

        // A film stored with its own tag list keeps just that list; no defaults are added beside
        // it.
        Film tagged = film(20, "Афоня", "драма", "Леонид Куравлёв");
        TagFilmEntity own = new TagFilmEntity();
        own.setTagName("Хочу посмотреть");
        own.setTagValue(true);
        tagged.setTagFilmEntityList(new ArrayList<TagFilmEntity>(List.of(own)));
        database().addFilm(tagged);
        assertEquals(List.of("Хочу посмотреть=true"), tags(database().getFilmById(20).getTagFilmEntityList()));
    }

    @Test
    public void storedFilmComesBackWithItsListsAndPosterClosesThePosterFileAndDeleteRemovesThemAll() throws Exception {
        database().addFilm(film(10, "Асса", "драма", "Сергей Бугаев"));

        // Counts the process's open file descriptors through /proc/self/fd, which exists on Linux.
        // Twenty reads that each leaked one descriptor would exceed the allowance of ten.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            database().getFilmById(10);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        Film stored = database().getFilmById(10);
        assertEquals("Асса", stored.getName());
        assertEquals("7.0", stored.getRate());
        assertEquals("драма", stored.getGenreEntityList().get(0).getRusName());
        assertEquals(100, stored.getActorEntityList().get(0).getKinopoiskId());
        // The poster is kept as an application file named after the film id, here 10.
        assertNotNull(stored.getPoster());
        assertTrue(Arrays.asList(RuntimeEnvironment.getApplication().fileList()).contains("10"));
        // A sync response names a film as its title followed by the year in parentheses.
        assertEquals("Асса(2000)", database().getCollectionSyncResponseList().get(0).getName());

        assertTrue(database().deleteFilmById(10));
        assertNull(database().getFilmById(10));
        assertTrue(helper().getActorDao().queryForAll().isEmpty());
        assertTrue(helper().getGenreDao().queryForAll().isEmpty());
        // Only the two template tag rows survive the delete. The film's actors, genres and poster
        // file are gone.
        assertEquals(2, helper().getTagFilmDao().queryForAll().size());
        assertFalse(Arrays.asList(RuntimeEnvironment.getApplication().fileList()).contains("10"));
    }
}
