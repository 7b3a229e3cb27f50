/*
 * Fetches one image over HTTP on a background thread and passes it to SplashManager's save, tagged
 * with the date given to the constructor. doInBackground reads only urls[0]. A 200 answer becomes
 * a SplashImage with date and bytes set and no id. Any other status, and any exception, is only
 * logged. The connection manager is shut down whatever the outcome, so each run releases its
 * connections.
 */
package com.cyronix.home.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyronix.home.SplashActivity;
import com.cyronix.home.domain.SplashImage;
import com.cyronix.home.manager.SplashManager;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the splash image at the URL passed as the single parameter and, on status 200, stores
 * it under the date given to the constructor. Any other outcome is only logged.
 */
public class SplashHttpTask extends AsyncTask<String, Void, Void> {

	public static final String TAG = SplashHttpTask.class.getSimpleName();

	private Context context;
	private String date;

	public SplashHttpTask(Context context, String date) {
		this.context = context;
		this.date = date;
	}

	@Override
	protected Void doInBackground(String... urls) {
		HttpClient client = new DefaultHttpClient();
		try {
			// Only the first URL is used. An execute call with no URL throws here, inside the try,
			// and ends up logged like any other failure.
			HttpResponse response = client.execute(new HttpGet(urls[0]));
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				SplashImage splash = new SplashImage();
				splash.setDate(date);
				// The whole response body is read into memory before anything is saved.
				splash.setImg(IOUtils.toByteArray(response.getEntity().getContent()));
				// The manager is obtained with SplashActivity.dbversion, the same argument the
				// tests use to read the row back through findBydate.
				SplashManager.getInstance(context, SplashActivity.dbversion).save(splash);
			} else {
				Log.e(TAG, String.format("request url:%s  return:%d", urls[0], status));
			}
		} catch (Exception e) {
			Log.e(TAG, "download the splash image error.", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
