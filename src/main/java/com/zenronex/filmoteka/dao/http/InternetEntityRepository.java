/*
 * Fetches film and actor details and search results over HTTP and turns the responses into value
 * objects. Each lookup passes a fixed URI prefix and a parameter to HttpGetClient, then hands the
 * reader to a DOM parser for details or to HttpResponseParser for search lists. Network failures
 * show a shared long toast and are logged, and every failure path returns null. getInstance keeps
 * one instance per process, holding the client, the toast and both parsers. Methods that write or
 * tag films return false or null.
 */
package com.zenronex.filmoteka.dao.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenronex.filmoteka.dao.IEntityRepository;
import com.zenronex.filmoteka.dao.http.util.httpclient.HttpClient;
import com.zenronex.filmoteka.dao.http.util.httpclient.HttpGetClient;
import com.zenronex.filmoteka.dao.http.util.parser.HttpResponseParser;
import com.zenronex.filmoteka.dao.http.util.parser.dom.ActorHttpResponseDomParser;
import com.zenronex.filmoteka.dao.http.util.parser.dom.FilmHttpResponseDomParser;
import com.zenronex.filmoteka.value.Actor;
import com.zenronex.filmoteka.value.Film;
import com.zenronex.filmoteka.value.SearchResult;
import com.zenronex.filmoteka.value.SyncResponse;
import com.zenronex.filmoteka.value.TagFilmEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Scanner;

import org.apache.http.client.ClientProtocolException;

/**
 * Class to get films and actors from Internet via kinopoisk.ru
 */
public class InternetEntityRepository implements IEntityRepository {

    private static final String TAG = InternetEntityRepository.class.getSimpleName();

    /**
     * Each prefix ends at a parameter's equals sign, and the id or search text goes to the client
     * as a separate argument.
     */
    private static final String FIND_FILMS_URI = HttpClient.SITE_ADDRESS + "/search/search.php?find=";
    private static final String FIND_FILM_BY_ID_URI = HttpClient.SITE_ADDRESS + "/export_film_amm.php?film_id=";
    private static final String FIND_ACTORS_URI = HttpClient.SITE_ADDRESS + "/search/search.php?what=actor&find=";
    private static final String FIND_ACTOR_BY_ID_URI = HttpClient.SITE_ADDRESS + "/export_film_amm.php?actor_id=";

    private Toast mOfflineToast;
    private HttpGetClient mHttpGetClient;

    private static InternetEntityRepository sInternetEntityRepository;

    private FilmHttpResponseDomParser mFilmHttpResponseDomParser;
    private ActorHttpResponseDomParser mActorHttpResponseDomParser;

    private InternetEntityRepository(Context applicationContext) {
        mHttpGetClient = new HttpGetClient(applicationContext);
        // Created once and shown again on each network failure.
        mOfflineToast = Toast.makeText(applicationContext,
            "Хост временно недоступен. Повторите попытку позже.",
            Toast.LENGTH_LONG);
        mFilmHttpResponseDomParser = new FilmHttpResponseDomParser();
        mActorHttpResponseDomParser = new ActorHttpResponseDomParser();
    }

    @Override
    public Film getFilmById(int id) {
        // Null comes back for protocol, I/O and URI errors alike, and only I/O errors show the
        // toast. Callers cannot tell a failed lookup apart from a response that parsed to null.
        try {
            InputStreamReader inputStreamReader = mHttpGetClient.getInputStreamReader(FIND_FILM_BY_ID_URI, Integer.toString(id));
            return mFilmHttpResponseDomParser.parseFilmDetailInfo(inputStreamReader);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            mOfflineToast.show();
            Log.e(TAG, "OOPS", e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public Actor getActorById(int id) {
        try {
            InputStreamReader inputStreamReader = mHttpGetClient.getInputStreamReader(FIND_ACTOR_BY_ID_URI, Integer.toString(id));
            // Follows the same flow as getFilmById but uses the actor id prefix and the actor
            // parser.
            return mActorHttpResponseDomParser.parseFilmDetailInfo(inputStreamReader);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            mOfflineToast.show();
            Log.e(TAG, "OOPS", e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<SearchResult> getFilmList(String query) {
        return getSearchResultListByQueryAndUri(query, FIND_FILMS_URI);
    }
    @Override
    public List<SearchResult> getActorList(String query) {
        return getSearchResultListByQueryAndUri(query, FIND_ACTORS_URI);
    }

    /**
     * Shared by film and actor search, which differ only in the URI prefix.
     */
    private List<SearchResult> getSearchResultListByQueryAndUri(String query, String uri) {
        List<SearchResult> searchResultList = null;
        try {
            InputStreamReader inputStreamReader = mHttpGetClient.getInputStreamReader(uri, query);
            // A null reader is treated as offline: the toast shows and the method returns null,
            // just as after an IOException.
            if (inputStreamReader == null) {
                mOfflineToast.show();
            } else {
                Scanner scanner = new Scanner(inputStreamReader);
                final StringBuilder builder = new StringBuilder();
                // Lines are joined with no separator, so the parser sees the whole body as one
                // line. For example, the lines "<a>" and "</a>" become "<a></a>".
                while (scanner.hasNextLine()) {
                    builder.append(scanner.nextLine());
                }
                scanner.close();
                searchResultList = HttpResponseParser.parse(builder.toString());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            mOfflineToast.show();
            Log.e(TAG, "OOPS", e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return searchResultList;
    }
    /**
     * The context given on the first call builds the instance, and contexts passed on later calls
     * are ignored for the life of the process.
     */
    public static InternetEntityRepository getInstance(Context applicationContext) {
        if(sInternetEntityRepository == null){
            sInternetEntityRepository = new InternetEntityRepository(applicationContext);
        }
        return sInternetEntityRepository;
    }

    @Deprecated
    @Override
    public boolean deleteFilmById(int kinopoiskId) {
        return false;
    }

    @Deprecated
    @Override
    public Film addFilm(Film film) {
        return null;
    }

    @Deprecated
    @Override
    public TagFilmEntity tagFilm(int id, CharSequence title) {
        return null;
    }

    @Deprecated
    @Override
    public List<SyncResponse> getCollectionSyncResponseList() {
        return null;
    }
}
