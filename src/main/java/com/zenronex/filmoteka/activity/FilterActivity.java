/*
 * Lists the films whose tag, or whose linked actor, writer, director, genre or country row,
 * matches a search string and group name passed in the intent. Each time the screen resumes it
 * rebuilds the list with a raw SQL query through the ORMLite film DAO. It turns each row into a
 * map for a SimpleAdapter. A tap opens the film card, passing the controller id created in
 * onCreate.
 */
package com.zenronex.filmoteka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.view.adapter.FilmInfoExpandableListAdapter;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterActivity extends OrmLiteBaseActivity<FavouriteFilmsDatabaseHelper> {

    public static final String SEARCH_STRING = "com.zenronex.filmoteka.activity.FilterActivity.SEARCH_STRING";
    public static final String GROUP_NAME = "com.zenronex.filmoteka.activity.FilterActivity.GROUP_NAME";

    private static final String TAG = FilterActivity.class.getSimpleName();

    private int mControllerId;

    private HashMap<String, String> tableNameByGroupName = new HashMap<String, String>();

    private ArrayList<HashMap<String, String>> list;

    static {
        // Runs once when the class loads, before any instance exists, so that getHelper() in this
        // activity builds a FavouriteFilmsDatabaseHelper.
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                return new FavouriteFilmsDatabaseHelper(context);
            }
        });
    }

    /* Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter);

        // The controller is registered over the database repository, and its id is handed to the
        // film card so that it reads the film from the local store.
        mControllerId = EntityController.newInstance(this.getApplicationContext(),
                DatabaseEntityRepository.getInstance(this.getApplicationContext()));

        list = new ArrayList<HashMap<String, String>>();

        // Keys are the group names the film card sends as GROUP_NAME. Each mapped table must have
        // the film_id, rusName and engName columns the query uses.
        tableNameByGroupName.put(FilmInfoExpandableListAdapter.ACTORS, "actorentity");
        tableNameByGroupName.put(FilmInfoExpandableListAdapter.WRITERS, "writerentity");
        tableNameByGroupName.put(FilmInfoExpandableListAdapter.DIRECTORS, "directorentity");
        tableNameByGroupName.put(FilmInfoExpandableListAdapter.GENRES, "genreentity");
        tableNameByGroupName.put(FilmInfoExpandableListAdapter.COUNTRIES, "countryentity");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Read in onResume rather than onCreate, so the query runs again each time the screen
        // comes back, for example after returning from the film card.
        final String groupName = getIntent().getStringExtra(GROUP_NAME);
        final String searchString = getIntent().getStringExtra(SEARCH_STRING);
        final String escapedSearchString = escapeSqlLiteral(searchString);

        final ListView listView = (ListView) findViewById(R.id.filter_list_view);

        // The list field outlives each resume, so without clearing it every return would append
        // the same films again.
        list.clear();

        try {
            Dao<Film, Integer> filmDao = getHelper().getFilmDao();

            RawResults rawResults;

            // Tag search keeps only rows with tagValue = 1. Only quotes are escaped, so a % or _
            // typed by the user still acts as a LIKE wildcard.
            if (groupName.equals("byTag")) {
                rawResults =
                        filmDao
                                .queryForAllRaw(
                                        "select film.kinopoiskId, film.name from film "
                                                + "join tagfilmentity on film.kinopoiskId = tagfilmentity.film_id "
                                                + "where tagfilmentity.tagName like '" + escapedSearchString
                                                + "' and tagfilmentity.tagValue = 1 " + "order by film.name");
            } else {

                final String tableName = tableNameByGroupName.get(groupName);

                // A film matches if either the Russian or the English name matches. There is no
                // DISTINCT, so a film joined to two matching rows is listed twice.
                rawResults =
                        filmDao.queryForAllRaw("select film.kinopoiskId, film.name from film " + "join " + tableName
                                + " on film.kinopoiskId = " + tableName + ".film_id " + "where " + tableName
                                + ".rusName like '" + escapedSearchString + "'" + " or " + tableName + ".engName like '"
                                + escapedSearchString + "' order by film.name");

            }

            // Each row is a String[] in select order: [0] kinopoiskId, [1] name.
            List<String[]> results = rawResults.getResults();

            for (int i = 0; i < results.size(); i++) {

                String kinopoiskId = results.get(i)[0];
                String name = results.get(i)[1];

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("kinopoiskId", kinopoiskId);
                hashMap.put("name", name);

                list.add(hashMap);
            }

            // Only the "name" key is shown, in text1; kinopoiskId stays in the same map for the
            // click handler.
            SimpleAdapter simpleAdapter =
                    new SimpleAdapter(this, list, android.R.layout.simple_list_item_1, new String[]{"name"},
                            new int[]{android.R.id.text1});

            listView.setAdapter(simpleAdapter);

            // For example, searching "Drama" with 12 hits gives the title "Drama (12)".
            setTitle(searchString + " (" + list.size() + ")");

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // The position indexes the list the adapter shows, and the id string is parsed
                    // back to an int.
                    openFilmInfo(Integer.parseInt(list.get(position).get("kinopoiskId")));
                }
            });
        } catch (SQLException e) {
            // On failure the error is only printed, and the adapter and title are not set for this
            // pass.
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSqlLiteral(String value) {
        // For example, d'Artagnan becomes d''Artagnan, and a null value stays null.
        return value == null ? null : value.replace("'", "''");
    }


    private void openFilmInfo(int kinopoiskId) {
        Intent filmInfoIntent = new Intent(this, FilmInfoActivity.class);

        filmInfoIntent.putExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA,
                kinopoiskId);
        filmInfoIntent.putExtra(FilmInfoActivity.CONTROLLER_ID_EXTRA,
                mControllerId);
        // Started for a result so that this screen resumes, and re-queries, once the film card
        // closes.
        filmInfoIntent.putExtra(FilmInfoActivity.WHERE_FROM_EXTRA, true);
        startActivityForResult(filmInfoIntent, FilmInfoActivity.SUB_ACTIVITY_REQUEST_CODE);
    }
}
