/*
 * Sync settings screen. Four option rows each pair a check box, which turns one SyncController
 * action on or off by its index, with a label that shows a folder-difference count and opens the
 * matching item list when tapped. onCreate builds the views and listeners once. onResume reloads
 * box states, tags and counts from the controller singleton, so changes made elsewhere show on
 * return. The synchronize handler passes this activity to the controller to run the chosen
 * actions.
 */
package com.zenronex.filmoteka.activity.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.controller.SyncController;

public class SyncFolderActivity extends Activity {

	/**
	 * Not read anywhere in this class.
	 */
	private static final String TAG = SyncFolderActivity.class.getSimpleName();

	/**
	 * Tag values that initGui puts on the labels. The click listener reads them to choose which
	 * difference list the item screen shows.
	 */
	private static final String KINOPOISK = "kinopoisk";
	private static final String COLLECTION = "collection";

	private SyncController mSyncController;
	public ProgressDialog mProgressDialog;

	// SyncOptions
	private CheckBox syncCheckBoxes[] = new CheckBox[4];
	/**
	 * Index i in both arrays is option row i + 1 and also index i in the controller's sync action
	 * list. The check box tag carries that index back to initSyncAction.
	 */
	private TextView syncTextViews[] = new TextView[4];

	// Listeners
	private CompoundButton.OnCheckedChangeListener mSyncOptCheckButtonOnCheckedChangeListener;
	private View.OnClickListener syncOptTextViewOnClickListener;

	// Activities
	private Intent mSyncFolderItemListActivityIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGui();
		// initGui in onResume and both listeners call this controller, so it must be set before
		// the first resume.
		mSyncController = SyncController.getInstance(getApplicationContext());
		// One intent is reused for every label click, so the IS_KINOPOISK extra from the last
		// click stays on it.
		mSyncFolderItemListActivityIntent = new Intent(this, SyncFolderItemListActivity.class);
		createListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initGui();
	}

	@Override
	protected void onDestroy() {
		// A sync still running goes on, but its dialog was shown on this screen, so it is closed
		// while its window is still there.
		if (mSyncController.mProgressDialog != null) {
			mSyncController.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void createGui() {
		setContentView(R.layout.sync_folder);
		setTitle(getResources().getString(R.string.folder_layout_title));

		View syncOptView = findViewById(R.id.sync_opt1);
		syncTextViews[0] = (TextView) syncOptView.findViewById(R.id.sync_option);
		syncCheckBoxes[0] = (CheckBox) syncOptView.findViewById(R.id.sync_check);

		syncOptView = findViewById(R.id.sync_opt2);
		syncTextViews[1] = (TextView) syncOptView.findViewById(R.id.sync_option);
		syncCheckBoxes[1] = (CheckBox) syncOptView.findViewById(R.id.sync_check);

		syncOptView = findViewById(R.id.sync_opt3);
		syncTextViews[2] = (TextView) syncOptView.findViewById(R.id.sync_option);
		syncCheckBoxes[2] = (CheckBox) syncOptView.findViewById(R.id.sync_check);

		syncOptView = findViewById(R.id.sync_opt4);
		syncTextViews[3] = (TextView) syncOptView.findViewById(R.id.sync_option);
		syncCheckBoxes[3] = (CheckBox) syncOptView.findViewById(R.id.sync_check);
	}

	private void createListeners() {
		syncOptTextViewOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A tag that matches neither constant adds no extra, and the reused intent keeps
				// whatever value it had before.
				if (v.getTag().toString().equals(COLLECTION)) {
					mSyncFolderItemListActivityIntent.putExtra(
							SyncFolderItemListActivity.IS_KINOPOISK, false);
				} else if (v.getTag().toString().equals(KINOPOISK)) {
					mSyncFolderItemListActivityIntent.putExtra(
							SyncFolderItemListActivity.IS_KINOPOISK, true);
				}
				startActivity(mSyncFolderItemListActivityIntent);
			}
		};

		mSyncOptCheckButtonOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The tag is the row index as a string, for example "2" for the third box, so it
				// becomes action index 2 in the controller.
				mSyncController.initSyncAction(Integer.parseInt(buttonView.getTag().toString()), isChecked);
			}
		};
	}

	private void initGui() {
		// Each box shows whether the controller runs its action. The listener is detached
		// first, so showing that state does not call initSyncAction.
		for (int i = 0; i < syncCheckBoxes.length; i++) {
			syncCheckBoxes[i].setOnCheckedChangeListener(null);
			syncCheckBoxes[i].setChecked(mSyncController.getSyncActionList().get(i).isRun());
		}

		// Tags and listeners are set again on every resume. This also re-attaches the listener
		// that the first loop removed.
		for (int i = 0; i < syncCheckBoxes.length; i++) {
			syncCheckBoxes[i].setTag(Integer.toString(i));
			syncCheckBoxes[i].setOnCheckedChangeListener(mSyncOptCheckButtonOnCheckedChangeListener);
			// Rows 1 and 4 (indexes 0 and 3) show the collection items missing from the folder.
			// Rows 2 and 3 show the folder items missing from the collection. The counts set below
			// follow the same split.
			if (i == 0 || i == 3) {
				syncTextViews[i].setTag(COLLECTION);
			} else {
				syncTextViews[i].setTag(KINOPOISK);
			}
			syncTextViews[i].setOnClickListener(syncOptTextViewOnClickListener);
		}

		// Each label gets the size of its difference list added in parentheses, for example the
		// option text followed by " (5)" when five items differ.
		syncTextViews[0].setText(getResources().getString(R.string.sync_opt1) + " ("
				+ mSyncController.getCollectionExceptKinopoiskFolder().size() + ")");
		syncTextViews[1].setText(getResources().getString(R.string.sync_opt2) + " ("
				+ mSyncController.getKinopoiskFolderExceptCollection().size() + ")");
		syncTextViews[2].setText(getResources().getString(R.string.sync_opt3) + " ("
				+ mSyncController.getKinopoiskFolderExceptCollection().size() + ")");
		syncTextViews[3].setText(getResources().getString(R.string.sync_opt4) + " ("
				+ mSyncController.getCollectionExceptKinopoiskFolder().size() + ")");
	}

	/**
	 * The View parameter gives this method the signature Android needs for a layout onClick
	 * handler; the view itself is not used.
	 */
	public void synchronize(final View view) {
		mSyncController.synchronize(this);
	}

}
