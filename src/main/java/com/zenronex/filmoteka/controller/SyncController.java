/*
 * Synchronizes the local film collection with one folder on the site. A caller first authorizes,
 * either with a login and password or with the saved pair; a password passed in is stored as the
 * result of GenerateMd5Hash.md5 in UserOption on success, and authorizing also fetches the folder
 * list. initFolder(folderId) then builds the two difference lists, drops entries found in both,
 * and enables actions according to the list sizes. synchronize finally runs every enabled
 * SyncAction in list order on an AsyncTask behind a progress dialog. The actions share the
 * difference lists, mFolderId, the stop flag and the progress counters set up in those earlier
 * steps, and UserOption.init must have run before getInstance first builds the controller.
 */
package com.zenronex.filmoteka.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.config.UserOption;
import com.zenronex.filmoteka.dao.db.DatabaseEntityRepository;
import com.zenronex.filmoteka.dao.http.InternetEntityRepository;
import com.zenronex.filmoteka.dao.http.SyncRepository;
import com.zenronex.filmoteka.util.GenerateMd5Hash;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SyncResponse;

import java.util.ArrayList;
import java.util.List;

public class SyncController {

    private static final String TAG = SyncController.class.getSimpleName();
    private static SyncController sSyncController;
    private SyncRepository mSyncRepository;
    private int mFolderId;
    private Context mApplicationContext;
    private Activity mActivity;
    private UserOption mUserOption;
    private List<SyncResponse> mFolderList;
    private DatabaseEntityRepository mDatabaseRepository;
    private InternetEntityRepository mInternetRepository;
    /**
     * Entries of the chosen folder that are absent from the local collection once initFolder has
     * removed the shared ones; action 2 downloads them and action 1 deletes them from the folder.
     */
    private List<SyncResponse> mKinopoiskFolderExceptCollection;
    /**
     * Local entries absent from the folder; action 0 uploads them and action 3 deletes them
     * locally.
     */
    private List<SyncResponse> mCollectionExceptKinopoiskFolder;
    /**
     * Positions are fixed by the constructor: 0 uploads to the folder, 1 deletes from the folder,
     * 2 downloads to the collection, 3 deletes from the collection; initSyncAction and
     * mActiveSyncActionList refer to these indexes.
     */
    private List<SyncAction> mSyncActionList = new ArrayList<SyncAction>();
    private List<Integer> mActiveSyncActionList = new ArrayList<Integer>();
    private SyncAction mLoadFromCollectionToKinopoiskFolder = new LoadFromCollectionToKinopoiskFolder();
    private SyncAction mLoadFromKinopoiskFolderToCollection = new LoadFromKinopoiskFolderToCollection();
    private SyncAction mDeleteFromKinopoiskFolderAccordingCollection = new DeleteFromKinopoiskFolderAccordingCollection();
    private SyncAction mDeleteFromCollectionAccordingKinopoiskFolder = new DeleteFromCollectionAccordingKinopoiskFolder();
    /**
     * Volatile because the dialog's cancel listener sets it on the UI thread while the per-item
     * loops read it on the background thread.
     */
    private volatile boolean mIsStop;
    private SyncTask mSyncTask;
    public ProgressDialog mProgressDialog;
    /**
     * Total progress steps of the enabled actions: each setRun adds or removes one for a
     * single-call action, or the list size for a per-item action.
     */
    private int mAllItemsProgress = 0;
    /**
     * Amount added to the progress bar per step, recomputed in onPreExecute from
     * mAllItemsProgress.
     */
    private int mIncValue = 25;
    private String mLogin;
    private String mPassword;

    private SyncController(Context applicationContext) {
        mApplicationContext = applicationContext;
        mSyncRepository = new SyncRepository(applicationContext);
        mUserOption = UserOption.getInstanse();
        mDatabaseRepository = DatabaseEntityRepository.getInstance(applicationContext);
        mInternetRepository = InternetEntityRepository.getInstance(applicationContext);
        mSyncActionList.add(mLoadFromCollectionToKinopoiskFolder);
        mSyncActionList.add(mDeleteFromKinopoiskFolderAccordingCollection);
        mSyncActionList.add(mLoadFromKinopoiskFolderToCollection);
        mSyncActionList.add(mDeleteFromCollectionAccordingKinopoiskFolder);
    }

    /**
     * Authorizes on the site. Returns true and initializes the folder list if
     * login and password are valid otherwise false. On success the login and
     * the password hash are saved to the user options.
     *
     * @return true if authorization is successful otherwise false
     */
    public Boolean authorize(String login, String password) {
        mLogin = login;
        // Only this hash is kept, handed to the repository and saved, never the plain password.
        mPassword = GenerateMd5Hash.md5(password);
        Boolean res;
        // Credentials are saved only when a non-empty folder list comes back, which is what counts
        // as a valid login here.
        if (initFolderList()) {
            mUserOption.setLogin(mLogin);
            mUserOption.setPassword(mPassword);
            mUserOption.save();
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * This method uses for quick sync execution with login and password saved
     * in the user options.<br>
     * Returns true and initializes the folder list if login and password are
     * valid otherwise false. If login OR password is null will return null.
     *
     * @return true if authorization is successful otherwise false or null
     */
    public Boolean authorize() {
        mLogin = mUserOption.getLogin();
        mPassword = mUserOption.getPassword();
        Boolean res;
        // null, as distinct from false, tells the caller that no credentials were saved, so
        // nothing was sent.
        if (mLogin == null || mPassword == null) {
            res = null;
        } else {
            if (initFolderList()) {
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    public boolean initFolderList() {
        setAuthInfoToRespository();
        // mFolderList is overwritten even on failure, so getFolderList then returns that null or
        // empty list.
        mFolderList = mSyncRepository.getFolders();
        if (mFolderList == null || mFolderList.size() == 0) {
            return false;
        }
        return true;
    }

    public List<SyncResponse> getFolderList() {
        return mFolderList;
    }

    public boolean initFolder(int folderId) {
        // Clearing the flag and disabling every enabled action lets a new folder be prepared after
        // an earlier run or cancel; disabling subtracts counts computed from the old lists.
        mIsStop = false;
        for (SyncAction syncAction : mSyncActionList) {
            if (syncAction.isRun()) {
                syncAction.setRun(false);
            }
        }
        // Zeroed after the disabling loop, so the count starts from nothing whatever the earlier
        // totals were.
        mAllItemsProgress = 0;
        boolean isInit = false;
        mKinopoiskFolderExceptCollection = mSyncRepository.initFolder(folderId);
        // A null from either repository means the data could not be read; the method then returns
        // false with mFolderId untouched and every action left disabled.
        if (mKinopoiskFolderExceptCollection != null) {
            mCollectionExceptKinopoiskFolder = mDatabaseRepository
                    .getCollectionSyncResponseList();

            if (mCollectionExceptKinopoiskFolder != null) {
                /*
				 * Here we remove all mutual elements mutually from both lists
				 */
                // it is slow way but best way with equals method
                for (int i = 0; i < mCollectionExceptKinopoiskFolder.size(); i++) {
                    // we check all elements in kinopoiskFolderExceptCollection
                    // on .equals with element in collection...
                    int idxOfSyncResponse = mKinopoiskFolderExceptCollection
                            .indexOf(mCollectionExceptKinopoiskFolder.get(i));


                    // ...and if we have match, remove equals elements
                    if (idxOfSyncResponse != -1) {

                        // E.g. collection [A, B, C] and folder [B, D] end as [A, C] and [D];
                        // matching uses equals on SyncResponse.
                        mCollectionExceptKinopoiskFolder.remove(i);
                        mKinopoiskFolderExceptCollection.remove(idxOfSyncResponse);
                        // decrement i cause we have deleted record
                        --i;
                    }
                }
                // Set only once both lists are ready, so the actions always target the folder that
                // was compared.
                mFolderId = folderId;
                initSyncActionsAccordingSizeOfList();
                isInit = true;
            }
        }
        return isInit;
    }

    /**
     * Picks default actions from the list sizes: 3 folder-only entries against 1 collection-only
     * entry enable only action 2 (download); 1 against 3 enables only action 0 (upload); equal
     * non-zero sizes enable both; two empty lists enable none. Deletions (1 and 3) are never
     * chosen here, only through initSyncAction.
     */
    private void initSyncActionsAccordingSizeOfList() {
        mActiveSyncActionList.clear();
        if (mKinopoiskFolderExceptCollection.size() > mCollectionExceptKinopoiskFolder
                .size()) {
            initSyncAction(2, true);
            // Records the positions enabled here so a caller can read them through
            // getActiveSyncActionList.
            mActiveSyncActionList.add(new Integer(2));
        } else if (mKinopoiskFolderExceptCollection.size() < mCollectionExceptKinopoiskFolder
                .size()) {
            initSyncAction(0, true);
            mActiveSyncActionList.add(new Integer(0));
        } else if (mKinopoiskFolderExceptCollection.size() != 0
                && mKinopoiskFolderExceptCollection.size() == mCollectionExceptKinopoiskFolder
                .size()) {
            initSyncAction(2, true);
            initSyncAction(0, true);
            mActiveSyncActionList.add(new Integer(2));
            mActiveSyncActionList.add(new Integer(0));
        }
    }

    private void setAuthInfoToRespository() {
        mSyncRepository.setLogin(mLogin);
        mSyncRepository.setPassword(mPassword);
    }

    /**
     * position indexes mSyncActionList (0 to 3); changing an action also adjusts
     * mAllItemsProgress, so the per-item actions need the lists from initFolder first.
     */
    public void initSyncAction(int position, boolean isRun) {
        mSyncActionList.get(position).setRun(isRun);
    }

    /**
     * initFolder must have succeeded first; the activity hosts the progress dialog and the error
     * toasts, and it is finished when the task ends or is cancelled.
     */
    public void synchronize(Activity activityRunsThisTask) {
        mActivity = activityRunsThisTask;
        mSyncTask = new SyncTask();
        mSyncTask.execute();
    }

    private class SyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog exists when the actions
            // start incrementing it.
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog
                    .setMessage("\u0412\u044b\u043f\u043e\u043b\u043d\u044f\u0435\u0442\u0441\u044f \u0441\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0441 kinopoisk.ru. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435.");
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancels the task and raises the stop flag, which the download and
                    // local-delete loops check before each item; actions 0 and 1 are single calls
                    // with no such check.
                    mSyncTask.cancel(true);
                    setStop(true);
                    mActivity.finish();
                }
            });
            mProgressDialog.show();
            // Rounds 100 divided by the step count up, so the increments reach at least 100: 3
            // steps give 33.33, which is truncated to 33 and then raised to 34, while 4 steps give
            // exactly 25.
            double incValue = (double) 100 / mAllItemsProgress;
            mIncValue = (int) incValue;
            if (incValue - mIncValue != 0.0) {
                ++mIncValue;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Enabled actions run in list order; their boolean results are ignored, so one failing
            // action does not stop the later ones.
            for (int i = 0; i < getSyncActionList().size(); i++) {
                if (getSyncActionList().get(i).isRun()) {
                    getSyncActionList().get(i).sync();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after all actions return, even if some reported false; a
            // cancelled AsyncTask calls onCancelled instead, so this does not run after a cancel.
            mProgressDialog.dismiss();
            Toast.makeText(mApplicationContext,
                    mApplicationContext.getResources().getString(R.string.sync_complete), Toast.LENGTH_LONG).show();
            mActivity.finish();
            // The finished screen and its dialog are not kept by this lasting controller.
            mActivity = null;
            mProgressDialog = null;

        }

    }

    /**
     * Uploads all collection-only entries in one repository call, counted as a single progress
     * step.
     */
    private class LoadFromCollectionToKinopoiskFolder implements SyncAction {

        private boolean mIsRun;

        @Override
        public boolean sync() {
            boolean isSync = mSyncRepository.loadFromCollectionToKinopoiskFolder(mFolderId,
                    mCollectionExceptKinopoiskFolder);
            // A failed upload shows a toast and returns false, but the later actions still run.
            if (!isSync) {
                // sync() runs on a background thread, so the toast is shown on the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mApplicationContext, mApplicationContext.getResources().getString(R.string.incomplete_sync_opt1),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            mProgressDialog.incrementProgressBy(mIncValue);
            return isSync;
        }

        @Override
        public boolean isRun() {
            return mIsRun;
        }

        @Override
        public void setRun(boolean isRun) {
            mIsRun = isRun;
            if (isRun) {
                ++mAllItemsProgress;
            } else {
                --mAllItemsProgress;
            }

        }

    }

    /**
     * Downloads each folder-only film from the internet repository and stores it locally, with one
     * progress step per film.
     */
    private class LoadFromKinopoiskFolderToCollection implements SyncAction {

        private boolean mIsRun;

        @Override
        public boolean sync() {
            Film film;
            for (SyncResponse sr : mKinopoiskFolderExceptCollection) {
                if (mIsStop) {
                    break;
                }
                film = mInternetRepository.getFilmById(sr.getId());
                // A film that cannot be fetched ends this action at once with false and skips the
                // rest; a failed database insert is only logged, and the loop goes on.
                if (film == null) {
                    return false;
                }
                if ((mDatabaseRepository.addFilm(film)) == null) {
                    Log.i(TAG, "can not add to db");
                }
                mProgressDialog.incrementProgressBy(mIncValue);
            }
            return true;
        }

        @Override
        public boolean isRun() {
            return mIsRun;
        }

        @Override
        public void setRun(boolean isRun) {
            mIsRun = isRun;
            if (isRun) {
                // Uses the list size at the time of the call, e.g. 5 folder-only entries add 5
                // steps; disabling later subtracts the size the list has then.
                mAllItemsProgress += mKinopoiskFolderExceptCollection.size();
            } else {
                mAllItemsProgress -= mKinopoiskFolderExceptCollection.size();
            }
        }

    }

    /**
     * Removes all folder-only entries from the site folder in one repository call, counted as a
     * single progress step.
     */
    private class DeleteFromKinopoiskFolderAccordingCollection implements SyncAction {

        private boolean mIsRun;

        @Override
        public boolean sync() {
            boolean isSync = mSyncRepository.deleteFromKinopoiskFolderAccordingCollection(
                    mFolderId, mKinopoiskFolderExceptCollection);
            if (!isSync) {
                // sync() runs on a background thread, so the toast is shown on the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mApplicationContext,
                                mApplicationContext.getResources().getString(R.string.incomplete_sync_opt2), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            mProgressDialog.incrementProgressBy(mIncValue);
            return isSync;
        }

        @Override
        public boolean isRun() {
            return mIsRun;
        }

        @Override
        public void setRun(boolean isRun) {
            mIsRun = isRun;
            if (isRun) {
                ++mAllItemsProgress;
            } else {
                --mAllItemsProgress;
            }

        }

    }

    /**
     * Deletes each collection-only film from the local database, with one progress step per film;
     * the delete results are not checked, so this action always reports true.
     */
    private class DeleteFromCollectionAccordingKinopoiskFolder implements SyncAction {

        private boolean mIsRun;

        @Override
        public boolean sync() {
            for (SyncResponse sr : mCollectionExceptKinopoiskFolder) {
                if (mIsStop) {
                    break;
                }
                mDatabaseRepository.deleteFilmById(sr.getId());
                mProgressDialog.incrementProgressBy(mIncValue);
            }
            return true;
        }

        @Override
        public boolean isRun() {
            return mIsRun;
        }

        @Override
        public void setRun(boolean isRun) {
            mIsRun = isRun;
            Log.i(TAG, "loadFromKinopoisk");
            if (isRun) {
                // Counts one step per collection-only entry, matching the loop in sync.
                mAllItemsProgress += mCollectionExceptKinopoiskFolder.size();
            } else {
                mAllItemsProgress -= mCollectionExceptKinopoiskFolder.size();
            }

        }
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static SyncController getInstance(Context applicationContext) {
        if (sSyncController == null) {
            sSyncController = new SyncController(applicationContext);
        }
        return sSyncController;
    }

    public List<SyncResponse> getKinopoiskFolderExceptCollection() {
        return mKinopoiskFolderExceptCollection;
    }

    public List<SyncResponse> getCollectionExceptKinopoiskFolder() {
        return mCollectionExceptKinopoiskFolder;
    }

    public List<Integer> getActiveSyncActionList() {
        return mActiveSyncActionList;
    }

    public List<SyncAction> getSyncActionList() {
        return mSyncActionList;
    }

    public void setStop(boolean bool) {
        mIsStop = bool;
    }

    /**
     * sync runs on the AsyncTask's background thread and returns whether the action succeeded;
     * setRun switches the action on or off and keeps mAllItemsProgress in step with it.
     */
    public interface SyncAction {

        boolean sync();

        boolean isRun();

        void setRun(boolean isRun);
    }
}
