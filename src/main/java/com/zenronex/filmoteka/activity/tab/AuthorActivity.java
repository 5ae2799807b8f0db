/*
 * About tab. It shows a layout inside the shared tab host, links to the other tabs, and opens web
 * and store pages in outside apps. A context menu on one label offers two of those pages. A static
 * initializer tells OrmLite's OpenHelperManager to build FavouriteFilmsDatabaseHelper for this
 * activity's helper.
 */
package com.zenronex.filmoteka.activity.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.dao.db.helper.FavouriteFilmsDatabaseHelper;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.TabHost;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class AuthorActivity extends OrmLiteBaseActivity<FavouriteFilmsDatabaseHelper> {

	private static final String TAG = AuthorActivity.class.getSimpleName();

	static {
		// Set when the class loads, before any instance reaches onCreate, so the base activity's
		// helper lookup builds this helper type.
		OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(final Context context) {
				return new FavouriteFilmsDatabaseHelper(context);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = new CustomTabHostProvider(this).getTabHost(null);
		tabHost.setCurrentView(R.layout.author);
		// The tab is found by its label, so this string must match the label the tab host gives
		// the tab.
		tabHost.getTab("Author").setSelected(true);
		setContentView(tabHost.render());

		View view = findViewById(R.id.author_label_hippoapp);
		// The context menu is registered only if the layout has this view; without it the screen
		// still opens, just with no menu.
		if (view != null) {
			registerForContextMenu(view);
		}

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.hippoapp, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean result = true;
		// The two menu items open two of the pages below. Any other item goes to the default
		// handling.
		switch (item.getItemId()) {
		case R.id.general_site:
			// null is passed because these handlers ignore their View parameter.
			goToHippoapp(null);
			break;
		case R.id.application_site:
			goToMarket(null);
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Each public method that takes a View fits Android's layout onClick signature and ignores the
	 * view.
	 */
	public void goToCollection(final View view) {
		Intent collectionIntent = new Intent(this, CollectionActivity.class);
		startActivity(collectionIntent);
	}

	public void goToActors(final View view) {
		Intent actorsIntent = new Intent(this, ActorsActivity.class);
		startActivity(actorsIntent);
	}

	public void goToFilms(final View view) {
		Intent filmsIntent = new Intent(this, FilmsActivity.class);
		startActivity(filmsIntent);
	}

	public void goToMarket(final View view) {
		goToUrl("market://search?q=pub:ExamplePublisher");
	}

	public void goToKinopoisk(final View view) {
		goToUrl("http://m.kinopoisk.ru/");
	}

	public void goToAllMyMovies(final View view) {
		goToUrl("http://www.vendor.example/rus/allmymovies.html?filmoteka");
	}

	public void goToHippoapp(final View view) {
		goToUrl("http://www.vendor.example/rus/allmymovies.html?filmoteka");
	}

	public void goToZenronex(final View view) {
		goToUrl("http://www.vendor.example/rus/?filmoteka");
	}

	private void goToUrl(final String url) {
		// ACTION_VIEW lets the system choose an app for the URI scheme. startActivity throws
		// ActivityNotFoundException if no app handles it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

}
