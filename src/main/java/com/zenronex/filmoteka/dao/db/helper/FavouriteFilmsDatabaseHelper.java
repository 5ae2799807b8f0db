/*
 * Acts as the ORMLite open helper for a second database that holds films, their people, genres,
 * countries and tags as mapped entity tables. On first creation it builds the seven tables and
 * seeds two tag rows; on upgrade it only logs. Each entity's Dao is created lazily from the base
 * class's connection source on first request and cached in a field, so repeated calls return the
 * same instance. The getters throw SQLException, which callers must handle.
 */
package com.zenronex.filmoteka.dao.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenronex.filmoteka.value.ActorEntity;
import com.zenronex.filmoteka.value.CountryEntity;
import com.zenronex.filmoteka.value.DirectorEntity;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.GenreEntity;
import com.zenronex.filmoteka.value.TagFilmEntity;
import com.zenronex.filmoteka.value.WriterEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class FavouriteFilmsDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = FavouriteFilmsDatabase.class.getSimpleName();
    /**
     * Uses a different file name from the FTS database, so the two databases live side by side.
     */
    private static final String DATABASE_NAME = "favourite_films2.db";
    private static final int DATABASE_VERSION = 3;

    private Context mContext;
    private ConnectionSource connectionSource;
    private Dao<Film, Integer> filmDao;
    private Dao<ActorEntity, Integer> actorDao;
    private Dao<WriterEntity, Integer> writerDao;
    private Dao<DirectorEntity, Integer> directorDao;
    private Dao<GenreEntity, Integer> genreDao;
    private Dao<CountryEntity, Integer> countryDao;
    private Dao<TagFilmEntity, Integer> tagFilmDao;

    public boolean isException;

    public FavouriteFilmsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
        Log.i(TAG, TAG);
        try {
            // Any SQLException in this block stops the remaining steps and is only printed, and
            // onCreate still returns normally. The database can therefore end up with only some of
            // its tables and without the seed tags.
            TableUtils.createTable(connectionSource, Film.class);
            TableUtils.createTable(connectionSource, ActorEntity.class);
            TableUtils.createTable(connectionSource, WriterEntity.class);
            TableUtils.createTable(connectionSource, DirectorEntity.class);
            TableUtils.createTable(connectionSource, GenreEntity.class);
            TableUtils.createTable(connectionSource, CountryEntity.class);
            TableUtils.createTable(connectionSource, TagFilmEntity.class);

            // Seeds two tags with fixed names, both switched off and stamped with the creation
            // time, so the tag table is not empty on first launch.
            TagFilmEntity tagFilmEntity = new TagFilmEntity();
            tagFilmEntity.setTagName("Хочу посмотреть");
            tagFilmEntity.setTagValue(false);
            tagFilmEntity.setModified(System.currentTimeMillis());
            // Goes through the cached getter, so this first insert also creates the tag Dao that
            // later calls reuse.
            getTagFilmDao().create(tagFilmEntity);

            final TagFilmEntity tagFilmEntity1 = new TagFilmEntity();
            tagFilmEntity1.setTagName("Хочу купить");
            tagFilmEntity1.setTagValue(false);
            tagFilmEntity1.setModified(System.currentTimeMillis());
            getTagFilmDao().create(tagFilmEntity1);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // No table is dropped, created or altered here, so existing tables and rows stay as they
        // are across a version change.
        this.connectionSource = connectionSource;
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }

    /**
     * Creates the Dao on the first call and caches it, and later calls return the same object.
     * Each getter below follows this pattern with its own field and entity class.
     */
    public Dao<Film, Integer> getFilmDao() throws SQLException {
        if (this.filmDao == null) {
            this.filmDao = BaseDaoImpl.createDao(getConnectionSource(), Film.class);
        }
        return this.filmDao;
    }

    public Dao<ActorEntity, Integer> getActorDao() throws SQLException {
        if (this.actorDao == null) {
            this.actorDao = BaseDaoImpl.createDao(getConnectionSource(), ActorEntity.class);
        }
        return this.actorDao;
    }

    public Dao<WriterEntity, Integer> getWriterDao() throws SQLException {
        if (this.writerDao == null) {
            this.writerDao = BaseDaoImpl.createDao(getConnectionSource(), WriterEntity.class);
        }
        return this.writerDao;
    }

    public Dao<DirectorEntity, Integer> getDirectorDao() throws SQLException {
        if (this.directorDao == null) {
            this.directorDao = BaseDaoImpl.createDao(getConnectionSource(), DirectorEntity.class);
        }
        return this.directorDao;
    }

    public Dao<GenreEntity, Integer> getGenreDao() throws SQLException {
        if (this.genreDao == null) {
            this.genreDao = BaseDaoImpl.createDao(getConnectionSource(), GenreEntity.class);
        }
        return this.genreDao;
    }

    public Dao<CountryEntity, Integer> getCountryDao() throws SQLException {
        if (this.countryDao == null) {
            this.countryDao = BaseDaoImpl.createDao(getConnectionSource(), CountryEntity.class);
        }
        return this.countryDao;
    }

    /**
     * Also called from onCreate to insert the seed tags.
     */
    public Dao<TagFilmEntity, Integer> getTagFilmDao() throws SQLException {
        if (this.tagFilmDao == null) {
            this.tagFilmDao = BaseDaoImpl.createDao(getConnectionSource(), TagFilmEntity.class);
        }
        return this.tagFilmDao;
    }
}
