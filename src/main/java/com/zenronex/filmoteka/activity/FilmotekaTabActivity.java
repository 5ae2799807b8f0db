/*
 * Home screen: a custom tab host with the Author tab selected, plus buttons that open the other
 * screens and outside web pages. On creation, when the legacy database version is not 2 and
 * Film.CONTENT_URI returns rows, it creates one controller over the database repository and one
 * over the internet repository, then starts LoadFilm. LoadFilm copies each legacy favourite into
 * the collection, fetching films that are missing, under a progress dialog. The controller ids
 * live in fields that the background task reads. onDestroy cancels the task and closes its dialog.
 */
package com.zenronex.filmoteka.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.tab.ActorsActivity;
import com.zenronex.filmoteka.activity.tab.CollectionActivity;
import com.zenronex.filmoteka.activity.tab.FilmsActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabase;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.Tab;
import com.zenronex.tabwidget.TabHost;
import com.zenronex.tabwidget.TabHostProvider;

public class FilmotekaTabActivity extends Activity {
	private static final String TAG = FilmotekaTabActivity.class.getSimpleName();
	/**
	 * Set only when a restore starts; LoadFilm reads both ids on its background thread.
	 */
	private int databaseRepositoryId;
	private int internetRepositoryId;
	private FavouriteFilmsDatabaseHelper ormLiteSqliteOpenHelper;
	/**
	 * Stays null unless a restore was started; onDestroy checks this.
	 */
	private LoadFilm mLoadFilm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHostProvider tabHostProvider = new CustomTabHostProvider(this);
		TabHost tabHost = tabHostProvider.getTabHost(null);
		
		// The tab is selected before render, so the rendered view shows it as active.
		Tab authorTab = tabHost.getTab("Author");
		
		authorTab.setSelected(true);
		
		setContentView(tabHost.render());

	    View view = findViewById(R.id.author_label_hippoapp);
	     
	    // Registered only when the rendered layout contains this label.
	    if(view != null) {
	    	registerForContextMenu ( view); 
	    }

	    // an old database version means the collection has to be restored from the legacy table
		if (FavouriteFilmsDatabase.getDatabaseVersion() != 2) {
			try {
				// Only the row count is used; managedQuery ties the cursor to this activity's
				// lifecycle.
				Cursor cursor = managedQuery(Film.CONTENT_URI , new String[] {"_id", 
	        			   "kinopoisk_id"}, null, null, "suggest_text_1 ASC");
			
				if (cursor.getCount() != 0) {
					databaseRepositoryId = EntityController.newInstance(getApplicationContext(),
				    		DatabaseEntityRepository.getInstance(getApplicationContext()));
					internetRepositoryId = EntityController.newInstance(getApplicationContext(),
				    		InternetEntityRepository.getInstance(getApplicationContext()));
			
				    mLoadFilm = new LoadFilm(this);
				    // doInBackground ignores its parameters, so the empty string has no effect.
				    mLoadFilm.execute("");
				}
			}
			catch(Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The restore goes on, but its dialog belongs to this screen only: it is closed while its
		// window is still there, and the task no longer reports to this screen.
		if (mLoadFilm != null) {
			mLoadFilm.cancel(false);
			mLoadFilm.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	  public void onCreateContextMenu(ContextMenu menu, View v, 
			  ContextMenu.ContextMenuInfo menuInfo) {
	      super.onCreateContextMenu(menu, v, menuInfo);

	      getMenuInflater().inflate(R.menu.hippoapp, menu);
	    }

	    @Override
		public boolean onContextItemSelected(MenuItem item) {
	    	// Stays true for the two site items handled here.
	    	boolean result = true;
	    	switch (item.getItemId()) {
	    	case R.id.general_site:
	    		this.goToHippoapp(null);
	    		break;
	    	case R.id.application_site:
	    		this.goToMarket(null);
	    		break;
	    	default:
	    	  result = super.onContextItemSelected(item);
	    	}
			return result;
	    }
	
    public void goToCollection(View view) {
        Intent collectionIntent = new Intent(FilmotekaTabActivity.this, CollectionActivity.class);
        startActivity(collectionIntent);
    }

    public void goToActors(View view) {
        Intent actorsIntent = new Intent(FilmotekaTabActivity.this, ActorsActivity.class);
        startActivity(actorsIntent);
    }

    public void goToFilms(View view) {
        Intent filmsIntent = new Intent(FilmotekaTabActivity.this, FilmsActivity.class);
        startActivity(filmsIntent);
    }

    public void goToKinopoisk(View view) {
        goToUrl ( "http://m.kinopoisk.ru/");
    }

    public void goToAllMyMovies(View view) {
        goToUrl ("http://www.studio.example/rus/allmymovies.html?filmoteka");
    }

    public void goToHippoapp(View view) {
        goToUrl ( "http://pda.publisher.example/");
    }

    public void goToZenronex(View view) {
        goToUrl ( "http://www.studio.example/rus/?filmoteka");
    }

    public void goToMarket(View view) {
        goToUrl ("market://search?q=pub:ExamplePublisher");
    }

    /**
     * ACTION_VIEW opens whatever app handles the URI; if none does, startActivity throws
     * ActivityNotFoundException, for example for a market: URI with no store app installed.
     */
    private void goToUrl (String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Inner class, so it reads the outer activity's controller ids.
     */
    class LoadFilm extends AsyncTask<String, Void, Void> {
        private ProgressDialog mProgressDialog;
        /**
         * This is the activity passed in onCreate, so the dialog belongs to that window.
         */
        private Context mContext;

        public LoadFilm(Context context) {
            mContext = context;
        }
        
        @Override
        protected void onPreExecute() {

        	// onPreExecute runs on the UI thread before doInBackground, so the dialog exists
        	// before any progress step.
        	mProgressDialog = new ProgressDialog(mContext);
        	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        	mProgressDialog.setMessage("Выполняется восстановление коллекции. Пожалуйста, подождите и не отключайте телефон.");
        	// Not cancelable, so the back key cannot close it while the restore runs.
        	mProgressDialog.setCancelable(false);
        	mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
        	FavouriteFilmsDatabase db = new FavouriteFilmsDatabase(mContext); 
        	// Reads every row of the legacy table, taking only the rowid and kinopoisk_id columns.
        	Cursor cursor = db.getDatabaseHelper().getReadableDatabase().query(FavouriteFilmsDatabase.FTS_FAV_FILMS_TABLE_NAME, new 
        			             String[] { "rowid", "kinopoisk_id" }, null, null, null, null, null);
        	int kinopoiskIdColumnId = cursor.getColumnIndex("kinopoisk_id");
        	    	
        	// Integer division: 3 rows give 33 each, a total of 99; more than 100 rows give 0, so
        	// the bar never moves. The check for zero rows keeps the division from failing.
        	int incValue = cursor.getCount() == 0 ? 0 : 100/cursor.getCount();
        	
        	Log.i(TAG, "incValue: " + incValue);
        	
        	int kinopoiskId;
        	while ( cursor.moveToNext() ) {
        		kinopoiskId = Integer.parseInt(cursor.getString(kinopoiskIdColumnId));
        		
        		Log.i(TAG, cursor.getString(kinopoiskIdColumnId));
       		
        		Log.i(TAG, EntityController.getInstance(databaseRepositoryId).getFilmById(kinopoiskId) + " film");
        		
        		// The film is fetched from the internet controller only when the database
        		// controller does not have it.
        		if ( EntityController.getInstance(databaseRepositoryId).getFilmById(kinopoiskId) == null ) {
        			Film film = EntityController.getInstance(internetRepositoryId).getFilmById(kinopoiskId);
        			// A film that could not be fetched is not added, and its row stays.
        			if (film == null) {
        				continue;
        			}
        	    	
        			EntityController.getInstance(databaseRepositoryId).addFilm(film);
        	    	
        			// Progress moves only for films that were actually added; films already
        			// present or not fetched add nothing.
        			mProgressDialog.incrementProgressBy(incValue);
        		}
        		// Each legacy row is deleted once its film is in the collection, whether or not a
        		// fetch was needed. A later run then sees only the rows that were not yet restored.
        		db.getDatabaseHelper().getWritableDatabase().execSQL("delete from fav_films where kinopoisk_id like " + kinopoiskId);
        	}
        	// Closes the cursor and the legacy helper after the loop, once all rows are handled.
        	cursor.close();
        	db.getDatabaseHelper().close();

        	// The Void result is always null.
        	return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// Runs on the UI thread; after cancel in onDestroy, AsyncTask calls onCancelled
        	// instead, so this does not run.
        	mProgressDialog.dismiss();
        	Toast.makeText(mContext, "Операция прошла успешно.", Toast.LENGTH_LONG).show();
        }
    }
}
