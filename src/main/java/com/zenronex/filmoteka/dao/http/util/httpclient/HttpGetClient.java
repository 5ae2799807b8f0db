/*
 * Builds a signed GET request from a path and a query key, runs it with the client set up by the
 * base class, and returns the response body as a Cp1251 reader; when neither Wi-Fi nor mobile is
 * connected nothing is sent and null comes back.
 */
package com.zenronex.filmoteka.dao.http.util.httpclient;

import android.content.Context;

import com.zenronex.filmoteka.util.GenerateMd5Hash;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class HttpGetClient extends HttpClient {
	
	/**
	 * One request object per client instance, pointed at a new URI on each call.
	 */
	private HttpGet mHttpGet = new HttpGet();
	
	public HttpGetClient(Context applicationContext) {
		super(applicationContext);
	}

	public InputStreamReader getInputStreamReader(String path, String key) 
			throws ClientProtocolException, IOException, URISyntaxException {
		InputStreamReader inputStreamReader = null;
		if (checkConnection()) {
			// the request is signed with an md5 of the url and a salt
			mHttpGet.setURI(new URI(path + URLEncoder.encode(key, "cp1251") + "&key=" + GenerateMd5Hash.md5(path + URLEncoder.encode(key, "cp1251") + "YOUR_API_SALT")));
		    HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
		    inputStreamReader = new InputStreamReader(httpResponse.getEntity().getContent(), "Cp1251");
		}
		return inputStreamReader;
	}
	
}
