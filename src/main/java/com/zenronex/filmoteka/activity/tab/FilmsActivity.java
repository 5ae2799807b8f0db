package com.zenronex.filmoteka.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.db.provider.FilmsSuggestionProvider;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.view.adapter.SearchResultAdapter;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.Tab;
import com.zenronex.tabwidget.TabHost;

import java.util.List;

/**
 * Films tab activity.
 */
public class FilmsActivity extends Activity {

    private static final String TAG = FilmsActivity.class.getSimpleName();

    private ListView mFilmsListView;                     // ListView for search results.
    /**
     * The click handler indexes it by row position. It is replaced only when a search returns a
     * non-empty result.
     */
    private List<SearchResult> mSearchResultList;
    private SearchResultAdapter searchResultAdapter;
    private EntityController mEntityController;          // Controller for searching results.
    private AlertDialog alertDialog;
    private LoadFilms mLoadFilms;

    private int mEntityControllerId;
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This controller is backed by the internet repository, unlike the database-backed one in
        // CollectionActivity.
        mEntityControllerId = EntityController.newInstance(
            getApplicationContext(), InternetEntityRepository
                    .getInstance(getApplicationContext()));
        mEntityController = EntityController.getInstance(mEntityControllerId);
        createGui();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        mEntityController = EntityController.getInstance(mEntityControllerId);
    }

    @Override
    protected void onDestroy() {
        // A search still running belongs to this screen only, so it is cancelled, and its dialog
        // is closed while its window is still there.
        if (mLoadFilms != null) {
            mLoadFilms.cancel(false);
            mLoadFilms.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void createGui() {
        CustomTabHostProvider tabHostProvider = new CustomTabHostProvider(this);
        TabHost tabHost = tabHostProvider.getTabHost(null);
        tabHost.setCurrentView(R.layout.films);

        Tab filmsTab = tabHost.getTab("Films");
        filmsTab.setSelected(true);

        setContentView(tabHost.render());

        mFilmsListView = (ListView) findViewById(R.id.films_list_view);
        searchResultAdapter = new SearchResultAdapter(this);
        mFilmsListView.setAdapter(searchResultAdapter);

        createListeners();
        createNoResultAlertDialog();

        // The search dialog opens as soon as the tab is shown.
        onSearchRequested();
    }

    private void createListeners() {
        // Click
        mFilmsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

                        Intent filmInfoIntent = new Intent(FilmsActivity.this,
                                FilmInfoActivity.class);
                        filmInfoIntent
                                .putExtra(
                                        FilmInfoActivity.KINOPOISK_ID_EXTRA,
                                        mSearchResultList.get(position)
                                                .kinopoiskId);
                        filmInfoIntent
                                .putExtra(
                                        FilmInfoActivity.CONTROLLER_ID_EXTRA,
                                        mEntityControllerId);
                        // false here, while CollectionActivity passes true. The film info is also
                        // opened with startActivity, so no result comes back to this activity.
                        filmInfoIntent.putExtra(
                                FilmInfoActivity.WHERE_FROM_EXTRA, false);
                        filmInfoIntent.putExtra("activityName", FilmsActivity.class.getName());
                        startActivity(filmInfoIntent);
                    }
                });
    }

    private void createNoResultAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("К сожалению, по вашему запросу ничего не найдено...")
            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Dismissing the no-results message reopens the search so the user can retry.
                    onSearchRequested();
                }
            });

        alertDialog = alertDialogBuilder.create();
    }

    /**
     * Method for start search by pressing the "menu" button.
     * 
     * @param event
     *            key event which was happened
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The menu key opens the search instead of an options menu. The event is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onSearchRequested();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Method for start search by pressing global "search" button. 
     */
    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent. Searches are handled only
        // here, not in onCreate.
        setIntent(intent);
        handleIntent(getIntent());
    }

    // Handle the search intent properly.
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mLoadFilms = new LoadFilms(this);
            mLoadFilms.execute(query);
        } else {
            // Any intent that is not a search just reopens the search dialog.
            onSearchRequested();
        }
    }

    private void saveSuggestion(String query) {
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                this, FilmsSuggestionProvider.AUTHORITY, FilmsSuggestionProvider.MODE);
        suggestions.saveRecentQuery(query, null);
    }

    // Search films in background.
    private class LoadFilms extends AsyncTask<String, Void, List<SearchResult>> {
        private Context mContext;
        private ProgressDialog mProgressDialog;

        public LoadFilms(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "Загрузка. Подождите...", true);
            // Cancelling only dismisses the dialog. The task is not cancelled, so onPostExecute
            // still runs and applies its result.
            mProgressDialog.setCancelable(true);
        }

        @Override
        protected List<SearchResult> doInBackground(String... params) {

            String query = params[0];

            // The suggestion is saved in doInBackground, off the UI thread, before the film
            // lookup.
            saveSuggestion(query);
            return mEntityController.getFilmList(query);
        }

        @Override
        protected void onPostExecute(List<SearchResult> result) {
            mProgressDialog.dismiss();
            // On a null or empty result the previous list and adapter contents stay as they were,
            // and only the alert shows.
            if (result != null && !result.isEmpty()) {
                mSearchResultList = result;
                searchResultAdapter.addAllItems(result);
                mFilmsListView.invalidateViews();
            } else {
                alertDialog.show();
            }
        }
    }
}
