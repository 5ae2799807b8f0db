/*
 * Sends form-encoded POSTs to the site's folder handler and returns the reply as a Cp1251 reader.
 * The form fields live in one static list shared by every builder and client. The Builder
 * constructor clears it and adds the login and password hash, the chained methods append command,
 * type and movie ids, and getInputStreamReader posts whatever the list holds at that moment.
 * Callers must therefore finish building and posting one request before a new Builder starts the
 * next one.
 */
package com.zenronex.filmoteka.dao.http.util.httpclient;

import android.content.Context;
import android.util.Log;

import com.zenronex.filmoteka.value.SyncResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostClient extends HttpClient {

	private static final String TAG = HttpPostClient.class.getSimpleName();

	/**
	 * Created by the first build call and returned by every later one, so the context of the first
	 * builder is the one kept.
	 */
	private static HttpPostClient sHttpPostClient;
	
	private static final String SERVER_ADDRESS = SITE_ADDRESS + "/handler_folder.php";
	
	private static final String LOGIN = "login";
	private static final String PASSWORD = "password_md5";
	private static final String COMMAND = "command";
	private static final String TYPE_ID = "type_id";
	private static final String MOVIES = "movies";
	
	public static final String COMMAND_DEL_FILMS = "del";
	public static final String COMMAND_PUT_FILMS = "put";
	public static final String COMMAND_GET_FILMS = "get";
	public static final String COMMAND_LIST_FOLDERS = "list";
	
	/**
	 * Static, so fields added through any builder are seen by the single client; fields added by
	 * repeated calls are all sent, duplicates included.
	 */
	private static ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	public HttpPostClient(Context applicationContext) {
		super(applicationContext);	
	}
	
	/**
	 * Posts whatever the shared field list holds at call time. Throws an IOException when there is
	 * no connection.
	 */
	public InputStreamReader getInputStreamReader() 
			throws ClientProtocolException, IOException, URISyntaxException {
		InputStreamReader inputStreamReader = null;
		if (checkConnection()) {
			HttpPost httpPost = new HttpPost(SERVER_ADDRESS);
			HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			httpPost.setEntity(entity);
		    HttpResponse httpResponse = mHttpClient.execute(httpPost);
		    inputStreamReader = new InputStreamReader(httpResponse.getEntity().getContent(), "Cp1251");
		} else {
			throw new IOException("No connection");
		}
		return inputStreamReader;
	}
	
	public static class Builder {
		
		private final Context context;
		
		public Builder(Context context, String login, String passwordMd5) {
			this.context = context;
			putAuthInfo(login, passwordMd5);
		}
		
		public Builder command(String command) {
			nameValuePairs.add(new BasicNameValuePair(COMMAND, command));
			return this;
		}
		
		public Builder typeId(int typeId) {
			nameValuePairs.add(new BasicNameValuePair(TYPE_ID,	Integer.toString(typeId)));
			return this;
		}
	
		/**
		 * Joins the ids with commas and no trailing separator, e.g. ids 3, 7 and 12 give "3,7,12";
		 * an empty list still adds the field, with an empty value.
		 */
		public Builder movies(List<SyncResponse> movies) {
			StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < movies.size(); i++) {
				sb.append(Integer.toString(movies.get(i).getId()));
				if (i < movies.size() - 1) {
					sb.append(",");
				}
			}			
			Log.i(TAG, sb.toString());
			
			nameValuePairs.add(new BasicNameValuePair(MOVIES, sb.toString()));
			return this;
		}
		
		public HttpPostClient build() {
			if (sHttpPostClient == null) {
				sHttpPostClient = new HttpPostClient(context);
			}
			return sHttpPostClient;
		}
		
		public void putAuthInfo(String login, String password) {
			// Clearing first drops the fields of the previous request, so each new builder starts
			// with just the credentials.
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair(LOGIN, login));
			nameValuePairs.add(new BasicNameValuePair(PASSWORD, password));
		}
		
	}
	
}
