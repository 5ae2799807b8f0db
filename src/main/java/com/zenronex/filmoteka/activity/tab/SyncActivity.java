package com.zenronex.filmoteka.activity.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.activity.sync.SyncFolderListActivity;
import com.zenronex.filmoteka.config.UserOption;
import com.zenronex.filmoteka.controller.SyncController;
import com.zenronex.tabwidget.CustomTabHostProvider;
import com.zenronex.tabwidget.Tab;
import com.zenronex.tabwidget.TabHost;

public class SyncActivity extends Activity {

	private static final String TAG = SyncActivity.class.getSimpleName();

	private EditText mLoginEditText, mPasswordEditText;
	private SyncController mSyncController;
	private Toast mIncorrectLoginPasswordToast;
	private AuthTask mAuthTask;
	private Intent mFolderListActivityIntent;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createGui();
		createListeners();

		// The controller and the folder-list intent must exist before the first AuthTask runs,
		// because the task uses both.
		UserOption.init(this);
		mSyncController = SyncController.getInstance(getApplicationContext());
		mFolderListActivityIntent = new Intent(this, SyncFolderListActivity.class);
		// Try to authorize with stored credentials
		mAuthTask       = new AuthTask(this);
		// Empty params make doInBackground call authorize() with no arguments.
		mAuthTask.execute(new String[]{});
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Both fields are cleared on every resume, including the return from the folder list.
		mLoginEditText.setText("");
		mPasswordEditText.setText("");
	}

	@Override
	protected void onDestroy() {
		// A login still running belongs to this screen only, so it is cancelled, and its dialog is
		// closed while its window is still there.
		mAuthTask.cancel(true);
		mAuthTask.mProgressDialog.dismiss();
		super.onDestroy();
	}

	private void createGui(){
		CustomTabHostProvider tabHostProvider = new CustomTabHostProvider(this);
		TabHost tabHost  = tabHostProvider.getTabHost(null);
		tabHost.setCurrentView(R.layout.sync);
		Tab syncTab = tabHost.getTab("Sync");
		syncTab.setSelected(true);

		setContentView(tabHost.render());
		mLoginEditText    = (EditText) findViewById(R.id.login);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		mIncorrectLoginPasswordToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.incorrect_login_password), Toast.LENGTH_LONG);
	}

	private void createListeners(){
		mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					authorizeWithParameters();
					result = true;
				}
				return result;
			}
		});
	}

	public void login(View view){
		authorizeWithParameters();
	}

	private void authorizeWithParameters(){
		String login 	 = mLoginEditText.getText().toString();
		String password  = mPasswordEditText.getText().toString();
		// An AsyncTask can execute only once, so each attempt gets a new task. mAuthTask always
		// points to the latest one, which is what the cancel listener cancels.
		mAuthTask = new AuthTask(this);
		mAuthTask.execute(login, password);
	}

	private class AuthTask extends AsyncTask<String, Void, Boolean>{
		private ProgressDialog mProgressDialog;
		private Context mContext;

		public AuthTask(Context context){
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.sync_auth_dialog), true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, onPostExecute is not called, so no navigation or error toast
					// follows.
					mAuthTask.cancel(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The no-argument authorize() is used only when both fields are empty. If one is
			// filled, both are sent, e.g. login "a" with password "" calls authorize("a", "").
			if (params.length != 0 && !(params[0].equals("") && params[1].equals(""))) 
				return mSyncController.authorize(params[0], params[1]);
			else 
				return mSyncController.authorize();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			// A null result shows nothing.
			if(result != null){
				if(result){
					startActivity(mFolderListActivityIntent);
				} else {
					mIncorrectLoginPasswordToast.show();
				}
			}
		}
	}

}
