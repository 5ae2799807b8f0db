package com.zenronex.filmoteka.dao.http.util.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base for the GET and POST clients. Each instance owns its own DefaultHttpClient, and every
 * request sends the fixed user-agent string set below.
 */
public class HttpClient {

	/**
	 * The site's address; the system property filmoteka.site points it elsewhere.
	 */
	public static final String SITE_ADDRESS = System.getProperty("filmoteka.site", "https://www.kinopoisk.ru");

	protected Context mApplicationContext;

	protected DefaultHttpClient mHttpClient;

	public HttpClient(Context applicationContext) {
		mApplicationContext = applicationContext;
		mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setParameter("http.useragent",
				"Mozilla/4.0(compatible; MSIE 7.0; All My Movies v6.0; Windows NT 5.1)");
	}

	/**
	 * Returns true when Wi-Fi is connected. Otherwise it returns whatever the mobile network
	 * reports, and the mobile lookup runs only when Wi-Fi is down. A device without one of the
	 * two radios has no info for it, which counts as not connected.
	 */
	protected boolean checkConnection() {
		NetworkInfo inetConnectionInfo = ((ConnectivityManager)mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (inetConnectionInfo != null && inetConnectionInfo.isConnected()) {
			return true;
		}
		else {
			inetConnectionInfo = ((ConnectivityManager)mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return inetConnectionInfo != null && inetConnectionInfo.isConnected();
		}
	}

}
