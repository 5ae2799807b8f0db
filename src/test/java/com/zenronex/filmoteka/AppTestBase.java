/*
 * Gives every app-level test a running KinopoiskStandIn and a process-like reset before each test.
 * It is started once when the class loads, and its address goes into the filmoteka.site and
 * filmoteka.vendor properties. @Before then nulls the app's static singletons through reflection,
 * so each test builds them afresh. The remaining helpers drive the main looper, set connectivity,
 * build ready films and search view trees.
 */
package com.zenronex.filmoteka;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenronex.filmoteka.config.UserOption;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.controller.SyncController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.dao.http.util.httpclient.HttpPostClient;
import com.zenronex.filmoteka.value.ActorEntity;
import com.zenronex.filmoteka.value.CountryEntity;
import com.zenronex.filmoteka.value.DirectorEntity;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.GenreEntity;
import com.zenronex.filmoteka.value.WriterEntity;
import com.zenronex.filmoteka.value.base.BaseEntity;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kinopoisk.KinopoiskStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app under Robolectric against the kinopoisk.ru stand-in, which the site and vendor
 * settings point at. Each test starts as a new process would: the app's singletons are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started in a static initializer, so the properties are set before any test reaches app code;
     * a start failure fails class loading with ExceptionInInitializerError.
     */
    protected static KinopoiskStandIn standIn = startStandIn();

    private static KinopoiskStandIn startStandIn() {
        try {
            KinopoiskStandIn started = KinopoiskStandIn.start(0);
            // Both properties get the same address, so the site pages and the vendor coupon come
            // from one KinopoiskStandIn.
            System.setProperty("filmoteka.site", started.address());
            System.setProperty("filmoteka.vendor", started.address());
            return started;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new stand-in on the same port, with its data as the file gives it.
     */
    protected static void restartStandIn() throws Exception {
        // Stopped first so its port is free again; reusing that port keeps the properties set at
        // class load valid.
        standIn.stop();
        standIn = KinopoiskStandIn.start(URI.create(standIn.address()).getPort());
    }

    @Before
    public void newProcess() throws Exception {
        // Each field is looked up by its exact name, so renaming one in the app breaks every test
        // with NoSuchFieldException.
        setStatic(EntityController.class, "sEntityController", null);
        ((Map<?, ?>) getStatic(EntityController.class, "sRepositoryMap")).clear();
        ((Map<?, ?>) getStatic(EntityController.class, "sControllerMap")).clear();
        setStatic(DatabaseEntityRepository.class, "sDatabaseEntityRepository", null);
        setStatic(InternetEntityRepository.class, "sInternetEntityRepository", null);
        setStatic(SyncController.class, "sSyncController", null);
        setStatic(UserOption.class, "sUserOption", null);
        setStatic(HttpPostClient.class, "sHttpPostClient", null);
        // ORMLite's OpenHelperManager keeps one database helper and a usage count in statics;
        // clearing both makes the next request build a helper for this test's application.
        setStatic(OpenHelperManager.class, "helper", null);
        ((AtomicInteger) getStatic(OpenHelperManager.class, "instanceCount")).set(0);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible opens private fields, and null works as the target because only static
        // fields are named.
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Only non-final fields can be reset this way; a static final field throws
        // IllegalAccessException here.
        field.set(null, value);
    }

    /**
     * Runs the main looper, where the background tasks post their results, until the condition
     * holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The limit is 20 seconds of wall time; fail throws an AssertionError, which ends the
        // loop.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything already posted, so a condition that holds after one
            // pass returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                // The 10 ms pause gives background threads time before the looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Wi-Fi and mobile data down or up, as the app's connection check reads them.
     */
    protected static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // The arguments are state, type, subtype 0, available and connected, so both networks
            // read as available but connected only when asked.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
        }
    }

    protected static DatabaseEntityRepository database() {
        return DatabaseEntityRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A film as the site gives it, with one genre, one actor and a poster, not yet stored.
     */
    protected static Film film(int kinopoiskId, String name, String genre, String actor) {
        Film film = new Film();
        film.setKinopoiskId(kinopoiskId);
        film.setName(name);
        film.setYear("2000");
        film.setRate("7.0");
        film.setDescription("Описание");
        film.setPoster(Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888));
        // The genre id is always 8, so helper films share one genre, while the actor id is the
        // film id times 10, e.g. 10010 for film 1001.
        film.setGenreEntityList(entities(new GenreEntity(), 8, genre));
        film.setActorEntityList(entities(new ActorEntity(), kinopoiskId * 10, actor));
        film.setDirectorEntityList(new ArrayList<DirectorEntity>());
        film.setWriterEntityList(new ArrayList<WriterEntity>());
        film.setCountryEntityList(new ArrayList<CountryEntity>());
        return film;
    }

    /**
     * Takes an instance because a generic type cannot be created here; the English name is set to
     * empty rather than left null.
     */
    private static <T extends BaseEntity> List<T> entities(T entity, int kinopoiskId, String rusName) {
        entity.setKinopoiskId(kinopoiskId);
        entity.setRusName(rusName);
        entity.setEngName("");
        List<T> list = new ArrayList<T>();
        list.add(entity);
        return list;
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes the intent from Robolectric's queue, so a second call returns the next start or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Intent intent) {
        // Needs an explicit intent; one with only an action and data, such as a link to view, has
        // no component and throws NullPointerException here.
        return intent.getComponent().getClassName();
    }

    /**
     * The first view of the tree that shows that text.
     */
    protected static View withText(View view, String text) {
        // Matches the whole text, depth first, a parent before its children; returns null when no
        // view matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of a view tree, in order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A TextView subclass such as a Button also counts, and the walk stops there.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
