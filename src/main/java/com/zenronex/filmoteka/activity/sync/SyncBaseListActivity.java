/*
 * Base screen for the sync lists. On creation it shows a layout with one ListView and binds that
 * view to a new SyncResponseListAdapter. Subclasses fill the adapter on resume and may override
 * createGui to add setup after calling super.
 */
package com.zenronex.filmoteka.activity.sync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.view.adapter.SyncResponseListAdapter;

public class SyncBaseListActivity extends Activity {

	protected ListView					mFolderListView;
	protected SyncResponseListAdapter	mSyncResponseListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGui();
	}

	/**
	 * Runs from onCreate. The view and adapter fields stay null until this returns, so a subclass
	 * must call super before it uses them.
	 */
	protected void createGui() {
		setContentView(R.layout.folder_list);
		mFolderListView = (ListView) findViewById(R.id.folder_list);
		mSyncResponseListAdapter = new SyncResponseListAdapter(this);
		mFolderListView.setAdapter(mSyncResponseListAdapter);
	}
}
