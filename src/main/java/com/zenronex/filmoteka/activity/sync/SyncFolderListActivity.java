/*
 * Lists the sync folders held by the SyncController singleton. Tapping a folder runs initFolder
 * with that row's id on a background task behind a cancelable progress dialog. When initFolder
 * returns true the sync settings screen opens; otherwise a toast is shown. Leaving the screen
 * cancels the running task.
 */
package com.zenronex.filmoteka.activity.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.controller.SyncController;

public class SyncFolderListActivity extends SyncBaseListActivity {

	private static final String TAG = SyncFolderListActivity.class.getSimpleName();

	// Toasts
	private Toast mOfflineToast;

	// Activities
	public Intent mFolderActivityIntent;

	// Tasks
	private InitFolderTask mInitFolderTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate, because the base class sets mFolderListView in createGui.
		createListener();
		mFolderActivityIntent = new Intent(this, SyncFolderActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The folder list is read again on every resume, so changes made on the screens opened
		// from here show on return.
		mSyncResponseListAdapter.setSyncResponseList(SyncController.getInstance(getApplicationContext())
				.getFolderList());
		mFolderListView.invalidateViews();
	}

	@Override
	protected void onDestroy() {
		// A folder comparison still running belongs to this screen only, so it is cancelled, and
		// its dialog is closed while its window is still there.
		if (mInitFolderTask != null) {
			mInitFolderTask.cancel(true);
			mInitFolderTask.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void createGui() {
		super.createGui();
		setTitle(getResources().getString(R.string.folder_list_layout_title));
		// Built once here and shown again each time initFolder fails.
		mOfflineToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline2),
				Toast.LENGTH_LONG);
	}

	private void createListener() {
		mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View view, final int position, final long id) {
				mInitFolderTask = new InitFolderTask(SyncFolderListActivity.this);
				// The adapter's row id, not the list position, is cast to int and becomes the
				// folder id passed to initFolder.
				mInitFolderTask.execute((int) id);
			}

		});
	}

	private class InitFolderTask extends AsyncTask<Integer, Void, Boolean> {

		private Context mContext;
		private ProgressDialog mProgressDialog;

		public InitFolderTask(final Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.sync_init_dialog), true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Goes through the outer field, which holds the most recently started task;
					// that is this task unless another row was tapped meanwhile.
					mInitFolderTask.cancel(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(final Integer... params) {
			// Runs off the UI thread. A true result means the folder is ready for the sync screen.
			return SyncController.getInstance(getApplicationContext()).initFolder(params[0]);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			mProgressDialog.dismiss();
			if (result) {
				startActivity(mFolderActivityIntent);
			} else {
				mOfflineToast.show();
			}
		}

	}
}
