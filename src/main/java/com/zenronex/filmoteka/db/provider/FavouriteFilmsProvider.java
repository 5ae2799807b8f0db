/*
 * Exposes the favourite films table as a content provider. A static matcher sorts each URI into
 * the whole table, one film by kinopoisk id, or search suggestions, and every operation switches
 * on that code. Reads and writes go through the FavouriteFilmsDatabase created in onCreate, which
 * Android calls before any other provider method. Writes notify observers of the affected URI, and
 * query cursors watch their own URI so they see such changes. Suggestion lookups bypass the query
 * builder and go to the database's name-matching method.
 */
package com.zenronex.filmoteka.db.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabase;
import com.zenronex.filmoteka.value.Film;

import java.util.HashMap;

/**
 * Provides access to the database of the favourite films.
 * <p/>
 * A single favourite film is addressed by its kinopoisk id:
 * content://com.hippoapp.value.film/fav_films/{kinopoisk_id}
 */
public class FavouriteFilmsProvider extends ContentProvider {

    private static final String TAG = FavouriteFilmsProvider.class.getSimpleName();

    /**
     * Match codes returned by sUriMatcher. Any other URI yields NO_MATCH (-1), reaches the default
     * branches and throws IllegalArgumentException.
     */
    private static final int FAV_FILMS = 1;
    private static final int FAV_FILMS_ID = 2;
    private static final int SEARCH_SUGGEST = 3;

    private static final UriMatcher sUriMatcher;
    /**
     * Maps each column name a caller may request to the SQL the query builder emits; both _id and
     * the suggestion intent data id are aliases of the table's rowid.
     */
    private static HashMap<String, String> sFilmsProjectionMap;

    private FavouriteFilmsDatabase mFavouriteFilmsDatabase;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.hippoapp.value.film", "fav_films", FAV_FILMS);
        // The # wildcard matches only a numeric segment, so fav_films/123 is an item URI while
        // fav_films/abc matches nothing.
        sUriMatcher.addURI("com.hippoapp.value.film", "fav_films/#", FAV_FILMS_ID);
        // to get suggestions...
        sUriMatcher.addURI("com.hippoapp.value.film", SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        sUriMatcher.addURI("com.hippoapp.value.film", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        sFilmsProjectionMap = new HashMap<>();
        sFilmsProjectionMap.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        sFilmsProjectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        sFilmsProjectionMap.put("kinopoisk_id", "kinopoisk_id");
        sFilmsProjectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        sFilmsProjectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
        sFilmsProjectionMap.put("rate", "rate");
        sFilmsProjectionMap.put("description", "description");
        sFilmsProjectionMap.put("genres", "genres");
        sFilmsProjectionMap.put("actors", "actors");
        sFilmsProjectionMap.put("writers", "writers");
        sFilmsProjectionMap.put("directors", "directors");
        sFilmsProjectionMap.put("countries", "countries");
        sFilmsProjectionMap.put("modified", "modified");
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; database access happens inside each operation
        // through getDatabaseHelper.
        mFavouriteFilmsDatabase = new FavouriteFilmsDatabase(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Returns the number of deleted rows; suggestion URIs and unknown URIs throw
        // IllegalArgumentException.
        SQLiteDatabase db = mFavouriteFilmsDatabase.getDatabaseHelper().getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case FAV_FILMS:
                count = db.delete(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, where, whereArgs);
                break;
            case FAV_FILMS_ID:
                String filmId = uri.getPathSegments().get(1);
                Log.i(TAG, "filmId: " + filmId);
                // Builds kinopoisk_id='123', followed by AND (caller where) when a where is given,
                // so whereArgs bind only to placeholders in the caller's part.
                count = db.delete(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, "kinopoisk_id" +
                        "=" + "'" + uri.getPathSegments().get(1) + "'" +
                        (!TextUtils.isEmpty(where) ? " AND (" +
                                where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String s;
        switch (sUriMatcher.match(uri)) {
            case FAV_FILMS:
                // The table URI reports a dir type and a single film an item type; suggestion URIs
                // report the search manager's suggestion MIME type.
                s = "vnd.android.cursor.dir/vnd.hippoapp.fav_films";
                break;
            case FAV_FILMS_ID:
                s = "vnd.android.cursor.item/vnd.hippoapp.fav_films";
                break;
            case SEARCH_SUGGEST:
                s = SearchManager.SUGGEST_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (sUriMatcher.match(uri) != FAV_FILMS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;
        if (initialValues != null) {
            // Copying keeps the defaults added below out of the caller's ContentValues object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Long now = Long.valueOf(System.currentTimeMillis());
        // Make sure that the fields are all set
        if (values.containsKey("kinopoisk_id") == false) {
            // kinopoisk_id is the only required column, because item URIs and the returned URI
            // address films by it.
            throw new SQLException(
                    "Failed to insert row into " + uri + " cause id is not specified");
        }
        if (values.containsKey(SearchManager.SUGGEST_COLUMN_TEXT_1) == false) {
            // The untitled placeholder comes from the platform's android.R strings, which is why
            // system resources are read here.
            Resources r = Resources.getSystem();
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, r.getString(android.R.string.untitled));
        }
        if (values.containsKey("rate") == false) {
            // The remaining columns default to 0, empty text or the insert time, so none of them
            // is left unset in the new row.
            values.put("rate", 0);
        }
        if (values.containsKey("description") == false) {
            values.put("description", "");
        }
        if (values.containsKey("genres") == false) {
            values.put("genres", "");
        }
        if (values.containsKey("actors") == false) {
            values.put("actors", "");
        }
        if (values.containsKey("directors") == false) {
            values.put("directors", "");
        }
        if (values.containsKey("writers") == false) {
            values.put("writers", "");
        }
        if (values.containsKey("countries") == false) {
            values.put("countries", "");
        }
        if (values.containsKey("modified") == false) {
            values.put("modified", now);
        }
        SQLiteDatabase db = mFavouriteFilmsDatabase.getDatabaseHelper().getWritableDatabase();
        // The null column hack names the title column, which the defaults above have already
        // filled.
        long rowId = db.insert(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, SearchManager.SUGGEST_COLUMN_TEXT_1, values);
        // SQLiteDatabase.insert returns -1 on failure, so a non-positive row id ends in
        // SQLException.
        if (rowId > 0) {
            // The appended number is the kinopoisk_id, as FAV_FILMS_ID routes read their last
            // segment.
            Uri filmUri = Uri.withAppendedPath(Film.CONTENT_URI, values.getAsString("kinopoisk_id"));
            // The notification goes to the new film's item URI rather than to the table URI passed
            // in.
            getContext().getContentResolver().notifyChange(filmUri, null);
            return filmUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Reads from the FTS table; for table and item URIs the projection map translates the
        // requested column names.
        qb.setTables(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME);
        String orderBy;
        Cursor c;
        switch (sUriMatcher.match(uri)) {
            case FAV_FILMS:
                qb.setProjectionMap(sFilmsProjectionMap);
                break;
            case FAV_FILMS_ID:
                qb.setProjectionMap(sFilmsProjectionMap);
                Log.i(TAG, "query id: " + uri.getPathSegments().get(1));
                // For fav_films/123 this adds kinopoisk_id='123', which the builder joins to the
                // caller's selection with AND.
                qb.appendWhere("kinopoisk_id" + "=" + "'" + uri.getPathSegments().get(1) + "'");
                break;
            case SEARCH_SUGGEST:
                // Only the first selection argument is used, as the search text. Without one, the
                // text appended to the path is used.
                if (selectionArgs == null && uri.getPathSegments().size() > 1)
                    selectionArgs = new String[] {uri.getLastPathSegment()};
                if (selectionArgs == null)
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                return getSuggestions(selectionArgs[0]);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default
        if (TextUtils.isEmpty(sortOrder)) {
            // Without a caller sort order, rows come back ordered by title text ascending.
            orderBy = SearchManager.SUGGEST_COLUMN_TEXT_1 + " ASC";
        } else {
            orderBy = sortOrder;
        }

        // Get the database and run the query
        SQLiteDatabase db = mFavouriteFilmsDatabase.getDatabaseHelper().getReadableDatabase();
        // Requested columns are resolved through sFilmsProjectionMap, so a null projection selects
        // every mapped column.
        c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Lowercases the text with the default locale before matching, and asks for the id, the two
     * text lines and the intent data id that the search dialog uses.
     */
    private Cursor getSuggestions(String query) {
        Log.i(TAG, "query: " + query);
        query = query.toLowerCase();
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };

        return mFavouriteFilmsDatabase.getFilmNameMatches(query, columns);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Mirrors delete. The table URI updates rows matching where, and the item URI puts the
        // kinopoisk_id from the path first and ANDs it with the caller's where. Returns the number
        // of changed rows.
        SQLiteDatabase db = mFavouriteFilmsDatabase.getDatabaseHelper().getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case FAV_FILMS:
                count = db.update(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, values, where, whereArgs);
                break;

            case FAV_FILMS_ID:

                count = db.update(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, values, "kinopoisk_id" +
                        "=" + "'" + uri.getPathSegments().get(1) + "'" +
                        (!TextUtils.isEmpty(where) ? " AND (" +
                                where + ')' : ""), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As with delete, observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
