package com.zenronex.filmoteka.activity.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.CollectionPosterActivity;
import com.zenronex.filmoteka.activity.info.FilmInfoActivity;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.view.adapter.SearchResultAdapter;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.Tab;
import com.zenronex.tabwidget.TabHost;

import java.util.List;

/**
 * Collection tab activity.
 */
public class CollectionActivity extends Activity {

	private static final String TAG = CollectionActivity.class.getSimpleName();

	private int             mControllerId;
	private EntityController mEntityController;

	private TextView   mCollectionHeaderCount;
	private ListView   mCollectionListView;
	private List<SearchResult> mSearchResultList;
	private SearchResultAdapter mSearchResultAdapter;

	private int mKinopoiskId;

	private CustomTabHostProvider mTabHostProvider;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each activity registers its own controller and keeps only the id. The same id goes to
		// FilmInfoActivity as an extra, so both screens reach the same controller.
		mControllerId     = EntityController.newInstance(getApplicationContext(), DatabaseEntityRepository.getInstance(getApplicationContext()));
		mEntityController = EntityController.getInstance(mControllerId);

		createGui();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The controller is looked up again by id on every return to the foreground rather than
		// reusing the stored reference.
		mEntityController = EntityController.getInstance(mControllerId);
		updateListView();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads the list after any child activity returns, whatever the request code or result
		// code. This covers both film info (request 1) and posters (request 0).
		mEntityController = EntityController.getInstance(mControllerId);
		updateListView();
	}

	private void createGui() {
		// The GUI is built once per activity instance.
		if (mTabHostProvider == null) {
			mTabHostProvider = new CustomTabHostProvider(this);
			TabHost tabHost  = mTabHostProvider.getTabHost(null);

			View postersView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collection, null);

			tabHost.setCurrentView(postersView);

			Tab tab = tabHost.getTab("Collection");
			tab.setSelected(true);

			setContentView(tabHost.render());

			mCollectionHeaderCount = (TextView) postersView.findViewById(R.id.collection_count_header);   // TextView for film count in the Collection
			// Unlike the header, the list is found through the activity. This only works after
			// setContentView above has attached the tab host.
			mCollectionListView    = (ListView)findViewById(R.id.collection_list_view);
			mSearchResultAdapter   = new SearchResultAdapter(this);
			mCollectionListView.setAdapter(mSearchResultAdapter);
			// The context menu opens on long press, after the long-click listener below has run.
			registerForContextMenu(mCollectionListView);

			updateListView();
			createListeners();
		}
	}

	private void createListeners() {
		// Click
		mCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mSearchResultList. This relies on updateListView giving
				// the adapter the same list, in the same order.
				openFilmInfo(mSearchResultList.get(position).getKinopoiskId());
			}
		});

		// LongClick: remember the film for the context menu
		mCollectionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false lets the long press go on to open the context menu. Both menu
				// actions then use this stored id.
				mKinopoiskId = mSearchResultList.get(position).getKinopoiskId();
				return false;
			}
		});
	}

	private void updateListView() {
		mSearchResultList = mEntityController.getFilmList(null);
		// The header text changes only when a list came back; otherwise it keeps its previous
		// count.
		if (mSearchResultList != null) mCollectionHeaderCount.setText("Коллекция (" + mSearchResultList.size() + ")");

		mSearchResultAdapter.addAllItems(mSearchResultList);
		mCollectionListView.invalidateViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.poster, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.open_film:
				openFilmInfo(mKinopoiskId);
				break;
			case R.id.delete_film:
				deleteFilm(mKinopoiskId);
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
		}

		return result;
	}

	private void openFilmInfo(int kinopoiskId) {
		Intent filmInfoIntent = new Intent(this, FilmInfoActivity.class);
		filmInfoIntent.putExtra(FilmInfoActivity.KINOPOISK_ID_EXTRA, kinopoiskId);
		filmInfoIntent.putExtra(FilmInfoActivity.CONTROLLER_ID_EXTRA, mControllerId);
		filmInfoIntent.putExtra(FilmInfoActivity.WHERE_FROM_EXTRA, true);
		startActivityForResult(filmInfoIntent, FilmInfoActivity.SUB_ACTIVITY_REQUEST_CODE);
	}

	private void deleteFilm(int id){
		mEntityController.deleteFilmById(id);
		// Reloads so the rows and the header count reflect the removal straight away.
		updateListView();
	}

	/**
	 * Go to CollectionPosterActivity and start it.
	 */
	public void goToPosterview(View view) {
		Intent posterActivityIntent = new Intent(this, CollectionPosterActivity.class);
		startActivityForResult(posterActivityIntent, CollectionPosterActivity.SUB_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Go to FilmsActivity and start it.
	 */
	public void goToFilmSearch(View view){

		Intent filmsActivityIntent = new Intent(this, FilmsActivity.class);
		startActivity(filmsActivityIntent);
	}
}
