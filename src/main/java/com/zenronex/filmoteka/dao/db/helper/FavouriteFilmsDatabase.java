/*
 * Provides full-text search over a local table of films that is created on first open and filled
 * from a bundled raw text resource. Reads go through query, which runs a SQLiteQueryBuilder
 * against the FTS table with a fixed projection map, so the cursor carries the columns that search
 * suggestions expect. The nested helper owns the schema: onCreate makes the virtual table, then
 * starts a thread that inserts one row per resource line. getFilmNameMatches is the public search
 * entry, and getDatabaseHelper exposes the same open helper.
 */
package com.zenronex.filmoteka.dao.db.helper;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.zenronex.filmoteka.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class FavouriteFilmsDatabase {

    private static final String TAG = FavouriteFilmsDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "favourite_films.db";
    public static final int DATABASE_VERSION = 1;
    public static final String FTS_FAV_FILMS_TABLE_NAME = "fav_films";

    /**
     * Built once when the class loads. SQLiteQueryBuilder rejects any requested column that has no
     * key here, and when the columns argument is null it selects every mapped value.
     */
    private static final HashMap<String, String> sSuggestProjectionMap = buildSuggestProjectionMap();

    private final FavouriteFilmsDatabaseHelper mDatabaseOpenHelper;

    private static HashMap<String, String> buildSuggestProjectionMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
        // FTS tables have no _id column, so the implicit rowid is aliased to the names that cursor
        // adapters and suggestion intents read.
        map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        return map;
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    public FavouriteFilmsDatabase(Context context) {
        mDatabaseOpenHelper = new FavouriteFilmsDatabaseHelper(context);
    }

    public Cursor getFilmNameMatches(String query, String[] columns) {
        // A MATCH qualified by a column limits the search to the title column, and the trailing
        // star makes it a prefix match: the query "ter" becomes "ter*" and matches any token that
        // starts with ter.
        String selection = SearchManager.SUGGEST_COLUMN_TEXT_1 + " MATCH ?";
        String[] selectionArgs = new String[]{query + "*"};

        return query(selection, selectionArgs, columns);
    }

    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_FAV_FILMS_TABLE_NAME);
        builder.setProjectionMap(sSuggestProjectionMap);

        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        // Returns null both when the query fails and when it finds no rows, so callers test for
        // null rather than for an empty cursor. A returned cursor already sits on its first row,
        // and the caller must close it.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public SQLiteOpenHelper getDatabaseHelper(){
        return mDatabaseOpenHelper;
    }

    private static class FavouriteFilmsDatabaseHelper extends SQLiteOpenHelper {

        private Context mHelperContext;
        private SQLiteDatabase mDatabase;

        FavouriteFilmsDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mHelperContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Kept in a field so the loader thread, which runs after onCreate returns, can insert
            // into the same database.
            mDatabase = db;
            // The unicode61 tokenizer folds case for non-ASCII letters as well. The actors,
            // writers, directors and countries columns are created here, but loadFilm fills none
            // of them.
            mDatabase.execSQL("CREATE VIRTUAL TABLE " + FTS_FAV_FILMS_TABLE_NAME + " USING fts3 (kinopoisk_id, "
                    + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", " + SearchManager.SUGGEST_COLUMN_TEXT_2
                    + ", rate, description, genres, actors, writers, directors, countries, modified, tokenize=unicode61)");
            loadFilms();
        }

        private void loadFilms() {
            new Thread(new Runnable() {
                public void run() {
                    loadFilm();
                }
            }).start();
        }

        private void loadFilm() {
            // Each line is split on "-" and read by position as id, title, second suggestion text,
            // genres, rate and description. A line with fewer than six parts throws
            // ArrayIndexOutOfBoundsException on this thread and stops the load. A hyphen inside a
            // field shifts every later field by one.
            final InputStream inputStream = mHelperContext.getResources().openRawResource(R.raw.films);
            Scanner sc = new Scanner(inputStream);
            ContentValues contentValues = new ContentValues();
            while (sc.hasNextLine()) {
                String[] ss = sc.nextLine().split("-");
                contentValues.put("kinopoisk_id", ss[0]);
                contentValues.put(SearchManager.SUGGEST_COLUMN_TEXT_1, ss[1]);
                contentValues.put(SearchManager.SUGGEST_COLUMN_TEXT_2, ss[2]);
                contentValues.put("genres", ss[3]);
                contentValues.put("rate", ss[4]);
                // Every row gets the load time in milliseconds, not a value taken from the
                // resource.
                contentValues.put("modified", System.currentTimeMillis());
                contentValues.put("description", ss[5]);
                mDatabase.insert(FTS_FAV_FILMS_TABLE_NAME, null, contentValues);
                // One ContentValues object is reused for every row, so it is cleared after each
                // insert to stop any column carrying over into the next row.
                contentValues.clear();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Runs table creation again on the database passed in.
            onCreate(db);
        }

    }

}
