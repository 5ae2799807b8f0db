/*
 * Shows one of the two folder-difference lists kept by the SyncController singleton. The
 * IS_KINOPOISK extra on the starting intent chooses which one. The list is loaded again on every
 * resume.
 */
package com.zenronex.filmoteka.activity.sync;

import android.os.Bundle;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.controller.SyncController;

public class SyncFolderItemListActivity extends SyncBaseListActivity{
	
	private static final String TAG = SyncFolderItemListActivity.class.getSimpleName();
	
	/**
	 * Boolean extra. True selects the folder items missing from the collection; false, or no extra
	 * at all, selects the collection items missing from the folder.
	 */
	public final static String IS_KINOPOISK = "com.zenronex.filmoteka.activity.SyncFolderItemListActivity.IS_KINOPOISK";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.folder_list_item_layout_title));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // getIntent returns the intent that first started the screen unless setIntent replaces
		 // it, so the choice stays the same on each resume.
		 if(getIntent().getBooleanExtra(IS_KINOPOISK, false)){
			 mSyncResponseListAdapter.setSyncResponseList(SyncController.getInstance(getApplicationContext()).getKinopoiskFolderExceptCollection());
		 }else{
			 mSyncResponseListAdapter.setSyncResponseList(SyncController.getInstance(getApplicationContext()).getCollectionExceptKinopoiskFolder());
		 }
		 mFolderListView.invalidateViews();
	}
	
}
