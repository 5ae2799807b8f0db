/*
 * Shows an actor's card, loaded by its kinopoisk id from an internet-backed controller on a
 * background task while a progress dialog is shown. It reuses the film card layout, hiding the add
 * button and rating bar, and fills a header and an expandable list with the actor's details. If
 * the load returns null, the screen finishes with RESULT_CANCELED. A menu item and goToKinopoisk
 * open the person's page on the mobile site.
 */
package com.zenronex.filmoteka.activity.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.controller.EntityController;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.view.adapter.ActorInfoExpandableListAdapter;

import java.util.ArrayList;

public class ActorInfoActivity extends Activity {

	private static final String TAG = ActorInfoActivity.class.getSimpleName();

	public static final String ACTOR_KINOPOISK_ID_EXTRA = "com.zenronex.filmoteka.activity.info.ActorInfoActivity.ACTOR_KINOPOISK_ID_EXTRA";

	/**
	 * Request code for callers that start this screen for a result.
	 */
	public static final int SUB_ACTIVITY_REQUEST_CODE = 2;

	/**
	 * Menu.NONE is 0; this is the only item added, so the switch can tell it apart.
	 */
	private static final int KINOPOISK_MENU_ID = Menu.NONE;

	private int mKinopoiskId;
	private int mControllerId;
	private EntityController mEntityController;

	private RatingBar ratingBar;
	private ImageView imageView;
	private TextView titleTextView;
	private ExpandableListView expandableListView;

	private ActorInfoExpandableListAdapter actorInfoExpandableListAdapter;

	private Button addButton;

	private View headerView;
	private View mFilmInfoBottomView;

	private LoadActor mLoadActor;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new controller is registered over the internet repository, and its id is used to fetch
		// the instance here and again in onResume.
		mControllerId = EntityController.newInstance(getApplicationContext(),
		    InternetEntityRepository.getInstance(getApplicationContext()));

		mEntityController = EntityController.getInstance(mControllerId);

		this.setContentView(R.layout.film_info);

		createGui();

		// Defaults to 0 when the extra is missing, and the task then asks for actor 0.
		mKinopoiskId = getIntent().getIntExtra(ACTOR_KINOPOISK_ID_EXTRA, 0);

		// createGui runs first so that the views initGui fills already exist. The activity is the
		// dialog's context.
		mLoadActor = new LoadActor(this);
		mLoadActor.execute();
	}

	@Override
	protected void onDestroy() {
		// A load still running belongs to this screen only, so it is cancelled, and its dialog is
		// closed while its window is still there.
		mLoadActor.cancel(false);
		// The dialog is created in onPreExecute, which runs inside execute() in onCreate, so it is
		// set by now.
		mLoadActor.mProgressDialog.dismiss();
		super.onDestroy();
	}

	private void createGui() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent. It is added as a header before setAdapter, which older Android
		// versions require.
		headerView = inflater.inflate(R.layout.film_expandable_header_view, null);

		addButton = (Button) findViewById(R.id.add_to_collection);
		// The add button and rating bar belong to the shared film layout and are not used for an
		// actor.
		addButton.setVisibility(View.GONE);

		imageView = (ImageView) headerView.findViewById(R.id.film_poster);
		titleTextView = (TextView) headerView.findViewById(R.id.film_title);

		ratingBar = (RatingBar) headerView.findViewById(R.id.rating_bar);
		ratingBar.setVisibility(View.GONE);

		expandableListView = (ExpandableListView) findViewById(R.id.film_expand);

		actorInfoExpandableListAdapter = new ActorInfoExpandableListAdapter(this);

		expandableListView.addHeaderView(headerView);
		expandableListView.setAdapter(actorInfoExpandableListAdapter);
		expandableListView.setChildDivider(getResources().getDrawable(android.R.color.white));

		// It is made visible only in initGui, once the load succeeds.
		mFilmInfoBottomView = findViewById(R.id.film_info_bottom);
	}

	private void initGui(Actor actor) {

		if (actor.getPoster() != null) {

			imageView.setImageBitmap(actor.getPoster());
		}

		// Falls back to the English name only when the Russian one is the empty string; for
		// example, "" and "Tom" give "Tom".
		titleTextView.setText(actor.getRusLangName().equals("") ? actor.getEngLangName() : actor.getRusLangName());

		ArrayList<String> informationList = new ArrayList<String>();
		// Each information item packs two values into one string joined by '#', such as the two
		// name forms.
		informationList.add(new StringBuilder(actor.getRusLangName()).append("#")
			.append(actor.getEngLangName()).toString());
		informationList.add(new StringBuilder(actor.getBirthday()).append("#")
			.append(actor.getBirthplace()).toString());

		actorInfoExpandableListAdapter.addInfo(actorInfoExpandableListAdapter.INFORMATION_ID, informationList);

		actorInfoExpandableListAdapter.addInfo(actorInfoExpandableListAdapter.ADDITIONAL_ID,
		    actor.getAdditionalInfo());

		actorInfoExpandableListAdapter.addInfo(actorInfoExpandableListAdapter.SPOUSES_ID,
		    actor.getSpouses());

		actorInfoExpandableListAdapter.addInfo(actorInfoExpandableListAdapter.FILMS_ID,
		    actor.getFilms());

		// Refreshes the rows, then expands every group so all sections show open.
		expandableListView.invalidateViews();

		for (int i = 0; i < actorInfoExpandableListAdapter.getGroupCount(); i++) {

			expandableListView.expandGroup(i);
		}

		mFilmInfoBottomView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mEntityController = EntityController.getInstance(mControllerId);
	}

	public void goToKinopoisk(View view) {

		Intent browserIntent =
		    new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.kinopoisk.ru/person/" + mKinopoiskId + "/"));

		startActivity(browserIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Numeric shortcut '1', alphabetic shortcut 'k'.
		menu
		    .add(Menu.NONE, KINOPOISK_MENU_ID, Menu.NONE, "Открыть на kinopoisk.ru")
		    .setShortcut('1', 'k');

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		// Handle item selection
		switch (item.getItemId()) {
		case KINOPOISK_MENU_ID:

			// The view argument is not read, so null is passed.
			goToKinopoisk(null);
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private class LoadActor extends AsyncTask<Void, Void, Actor> {

		private ProgressDialog mProgressDialog;
		
		private Context mContext;
		
		public LoadActor(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			
			// Indeterminate dialog with an empty title, shown on the UI thread before the work
			// starts.
			mProgressDialog = ProgressDialog.show(mContext, "", "Загрузка. Подождите...", true);
		}

		@Override
		protected Actor doInBackground(Void... params) {
			
			// Runs on a worker thread and uses the outer activity's controller and id fields.
			return mEntityController.getActorById(mKinopoiskId);
		}

		@Override
		protected void onPostExecute(Actor result) {
			
			// Dismissed first so that neither branch leaves the dialog open.
			mProgressDialog.dismiss();
			
			if (result != null) {
				initGui(result);
			}
			else {
				// Tells the caller the actor could not be loaded, and closes the empty screen.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
}
