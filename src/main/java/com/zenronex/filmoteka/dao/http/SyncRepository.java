/*
 * Syncs a user's film folders with a remote service through POST commands sent with a login and
 * password. Every call builds a fresh HttpPostClient from the application context and the current
 * login and password. It then sets a command and, where needed, a folder id and a film list, and
 * reads the response. Listing and fetching parse the response into SyncResponse lists, while put
 * and delete only log the response lines. I/O failures show an offline toast, other failures are
 * logged, and the methods return null or false.
 */
package com.zenronex.filmoteka.dao.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenronex.filmoteka.R;
import com.zenronex.filmoteka.dao.http.util.httpclient.HttpPostClient;
import com.zenronex.filmoteka.dao.http.util.parser.SyncResponseParser;
import com.zenronex.filmoteka.value.SyncResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Scanner;

import org.apache.http.client.ClientProtocolException;

public class SyncRepository {
    private static final String TAG = SyncRepository.class.getSimpleName();
    private Context mApplicationContext;
    private Toast mToastOffline;
    /**
     * Set through the setters and read on every request. Both should be set before any call,
     * because the builder receives whatever value they hold, null included.
     */
    private String login;
    private String password;

    public SyncRepository(Context applicationContext) {
        this.mApplicationContext = applicationContext;
        this.mToastOffline = Toast.makeText(applicationContext, R.string.offline, Toast.LENGTH_SHORT);
    }

    /**
     * Returns the account's folders, or null on any caught failure.
     */
    public List<SyncResponse> getFolders() {
        try {
            InputStreamReader inputStreamReader =
                    new HttpPostClient.Builder(mApplicationContext, login, password)
                            .command(HttpPostClient.COMMAND_LIST_FOLDERS)
                            .build().getInputStreamReader();
            return SyncResponseParser.parseResponse(inputStreamReader);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "OOPS!", e);
        } catch (IOException e) {
            offlineException(e);
        } catch (URISyntaxException e) {
            Log.e(TAG, "OOPS!", e);
        }
        return null;
    }

    /**
     * Fetches the films in the folder with the given id. It returns null on failure, so an error
     * stays distinct from an empty list.
     */
    public List<SyncResponse> initFolder(int id) {
        try {
            InputStreamReader inputStreamReader =
                    new HttpPostClient.Builder(mApplicationContext, login, password)
                            .command(HttpPostClient.COMMAND_GET_FILMS)
                            .typeId(id)
                            .build().getInputStreamReader();
            return SyncResponseParser.parseResponse(inputStreamReader);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "OOPS!", e);
        } catch (IOException e) {
            offlineException(e);
        } catch (URISyntaxException e) {
            Log.e(TAG, "OOPS!", e);
        }
        return null;
    }

    /**
     * Uploads the given films into the folder. True means the whole response was read; its content
     * is only logged and is not checked for a server-side error.
     */
    public boolean loadFromCollectionToKinopoiskFolder(int folderId, List<SyncResponse> collectionExceptKinopoiskFolder) {
        try {
            InputStreamReader inputStreamReader =
                    new HttpPostClient.Builder(mApplicationContext, login, password)
                            .command(HttpPostClient.COMMAND_PUT_FILMS)
                            .typeId(folderId)
                            .movies(collectionExceptKinopoiskFolder)
                            .build().getInputStreamReader();
            Scanner scanner = new Scanner(inputStreamReader);
            while (scanner.hasNextLine()) {
                Log.i(TAG, "loadFromCollectionToKinopoiskFolder: " + scanner.nextLine());
            }
            scanner.close();
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            offlineException(e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the listed films from the folder, and its result means the same as for the upload.
     */
    public boolean deleteFromKinopoiskFolderAccordingCollection(int folderId, List<SyncResponse> kinopoiskFolderExceptCollection) {
        try {
            final InputStreamReader inputStreamReader =
                new HttpPostClient.Builder(mApplicationContext, login, password)
                        .command(HttpPostClient.COMMAND_DEL_FILMS)
                        .typeId(folderId)
            .movies(kinopoiskFolderExceptCollection)
                        .build().getInputStreamReader();
            Scanner scanner = new Scanner(inputStreamReader);
            while (scanner.hasNextLine()) {
                Log.i(TAG, "deleteFromKinopoiskFolderAccordingCollection" + scanner.nextLine());
            }
            scanner.close();
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            offlineException(e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Shared I/O failure handler that shows the short offline toast and writes an error log.
     */
    private void offlineException(Exception e) {
        this.mToastOffline.show();
        Log.e(TAG, "OOPS!", e);
    }
}
