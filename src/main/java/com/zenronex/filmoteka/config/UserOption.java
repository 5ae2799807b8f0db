/*
 * Holds one process-wide copy of the user's login and password, read from a private
 * SharedPreferences file the first time init is given an Activity. The setters change only the
 * in-memory fields; save writes both to the preferences and commits them. init must run before
 * getInstanse, which throws IllegalStateException until then, and later init calls return the
 * existing object without using their activity.
 */
package com.zenronex.filmoteka.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserOption {

    private static final String TAG = UserOption.class.getSimpleName();
    private static final String USER_LOGIN = "com.zenronex.filmoteka.config.UserOptions.USER_LOGIN";
    private static final String USER_PASSWORD = "com.zenronex.filmoteka.config.UserOptions.USER_PASSWORD";
    private static final String USER_OPTIONS = "com.zenronex.filmoteka.config.UserOptions.USER_OPTIONS";
    /**
     * Created once by init and never replaced, so the first activity's preferences file serves
     * every later caller.
     */
    private static UserOption sUserOption;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;
    private String mLogin;
    private String mPassword;

    public void setLogin(String login) {
        mLogin = login;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public void save() {
        // Both values must be set, otherwise nothing is written and a NullPointerException is
        // thrown.
        if (mLogin == null || mPassword == null) {
            throw new NullPointerException("login or password is null. Initialize it!");
        }
        mSharedPreferencesEditor.putString(USER_LOGIN, this.mLogin);
        mSharedPreferencesEditor.putString(USER_PASSWORD, this.mPassword);
        // commit writes synchronously, so once it returns the reads below see the stored values.
        mSharedPreferencesEditor.commit();
        Log.i(TAG, "login: " + mSharedPreferences.getString(USER_LOGIN, null));
        Log.i(TAG, "password saved: " + (mSharedPreferences.getString(USER_PASSWORD, null) != null));
    }

    private UserOption(Activity activity) {
        mSharedPreferences = activity.getSharedPreferences(USER_OPTIONS, Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
        // Keys never saved yield null here, so a fresh install starts with both values null until
        // they are set and saved.
        mLogin = mSharedPreferences.getString(USER_LOGIN, null);
        mPassword = mSharedPreferences.getString(USER_PASSWORD, null);
    }

    public static UserOption init(Activity activity) {
        if (sUserOption == null) {
            // The activity is checked only when the object is first built.
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            sUserOption = new UserOption(activity);
        }
        return getInstanse();
    }

    public static UserOption getInstanse() {
        if (sUserOption == null) {
            throw new IllegalStateException("UserOptionsController is null. Run init(Activity activity) first");
        }
        return sUserOption;
    }
}
