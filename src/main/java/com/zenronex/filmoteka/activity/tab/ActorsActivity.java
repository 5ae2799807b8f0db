/*
 * Actor search tab. The screen opens the system search at once. A submitted query comes back
 * through onNewIntent, is saved as a recent suggestion and is looked up by an EntityController on
 * a background task. Results fill the list, and tapping a row opens ActorInfoActivity for that
 * actor. An empty or null result shows a dialog whose button reopens search.
 */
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
import com.zenronex.filmoteka.activity.info.ActorInfoActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.db.provider.ActorsSuggestionProvider;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.view.adapter.SearchResultAdapter;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.TabHost;

import java.util.List;

public class ActorsActivity extends Activity {

	private final static String	TAG	= ActorsActivity.class.getSimpleName();

	/**
	 * Not read anywhere in this class.
	 */
	private static List<SearchResult> searchResultList;

	private EntityController	mEntityController;

	// Views
	private ListView mActorsListView;

	public List<SearchResult> mSearchResultList;
	/**
	 * newInstance returns this id and getInstance looks the controller up by it. onResume fetches
	 * it again by id instead of keeping only the reference.
	 */
	private int mEntityControllerId;

	// Adapters
	public SearchResultAdapter mSearchResultAdapter;

	// Dialogs
	private AlertDialog alertDialog;

	private LoadActors mLoadActors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEntityControllerId = EntityController.newInstance(getApplicationContext(), InternetEntityRepository.getInstance(getApplicationContext()));
		mEntityController = EntityController.getInstance(mEntityControllerId);
		createGui();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEntityController = EntityController.getInstance(mEntityControllerId);
	}

	@Override
	protected void onDestroy() {
		// A search still running belongs to this screen only, so it is cancelled, and its dialog
		// is closed while its window is still there.
		if (mLoadActors != null) {
			mLoadActors.cancel(false);
			mLoadActors.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void createGui() {
		// Passing null gives the default tab host. The "Actors" tab is marked selected so the tab
		// bar shows this screen as current.
		TabHost tabHost = new CustomTabHostProvider(this).getTabHost(null);
		tabHost.setCurrentView(R.layout.actors);
		tabHost.getTab("Actors").setSelected(true);
		setContentView(tabHost.render());
		mActorsListView = (ListView) findViewById(R.id.actors_list_view);
		mSearchResultAdapter = new SearchResultAdapter(this);
		mActorsListView.setAdapter(mSearchResultAdapter);
		createListeners();
		createDialog();
		// The search box opens as soon as the screen is built, without waiting for the menu key.
		onSearchRequested();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Replaces the stored intent so later getIntent calls see the search that just arrived.
		setIntent(intent);
		handleIntent(getIntent());
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// The menu key opens search instead of a menu and counts as handled. Every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onSearchRequested();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	/**
	 * Built once and shown whenever a search finds nothing. Its only button reopens search, so the
	 * user goes back to typing a query.
	 */
	private void createDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage("К сожалению, по вашему запросу ничего не найдено...")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				onSearchRequested();
			}
		});

		alertDialog = alertDialogBuilder.create();
	}

	private void createListeners() {
		mActorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View view, final int position, final long id) {
				Intent actorInfoIntent = new Intent(ActorsActivity.this, ActorInfoActivity.class);
				// The position indexes mSearchResultList, which is set only after a non-empty
				// result.
				actorInfoIntent.putExtra(ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA, mSearchResultList.get(position).kinopoiskId);
				startActivityForResult(actorInfoIntent, ActorInfoActivity.SUB_ACTIVITY_REQUEST_CODE);
			}
		});
	}

	private void handleIntent(final Intent intent) {
		// Any intent other than a search reopens the search box and starts no task.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			mLoadActors = new LoadActors(this);
			mLoadActors.execute(query);
		} else {
			onSearchRequested();
		}
	}

	private void saveSuggestion(final String query) {
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				ActorsSuggestionProvider.AUTHORITY, ActorsSuggestionProvider.MODE);
		// A null second line stores the query alone in the provider's recent list.
		suggestions.saveRecentQuery(query, null);
	}

	private class LoadActors extends AsyncTask<String, Void, List<SearchResult>> {

		private Context				mContext;
		private ProgressDialog		mProgressDialog;

		public LoadActors(final Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mContext, "", "Загрузка. Подождите...", true);
			mProgressDialog.setCancelable(true);
		}

		@Override
		protected List<SearchResult> doInBackground(final String... params) {
			String query = params[0];
			// Runs on the background thread, so saving the suggestion does not block the UI
			// thread.
			saveSuggestion(query);
			return mEntityController.getActorList(query);
		}

		@Override
		protected void onPostExecute(final List<SearchResult> result) {
			mProgressDialog.dismiss();
			// Null and empty results are handled the same way: the dialog is shown and the list is
			// left as it was.
			if (result != null && !result.isEmpty()) {
				mSearchResultList = result;
				mSearchResultAdapter.addAllItems(result);
				mActorsListView.invalidateViews();
			} else {
				alertDialog.show();
			}
		}

	}
}
