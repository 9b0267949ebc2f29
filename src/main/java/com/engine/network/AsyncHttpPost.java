/*
 * Sends one form-encoded POST in the background: params[0] is the URL and params[1] the body, sent
 * as UTF-8. The response is read to its end and thrown away, and any failure is only logged.
 */
package com.engine.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** execute(url, data): POSTs data to url off the UI thread. */
public class AsyncHttpPost extends AsyncTask<String, Void, Void> {
	/**
	 * Tasks started with execute() share AsyncTask's serial executor, so posts go out one at a
	 * time in the order they were started.
	 */
	@Override
	protected Void doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params[1].getBytes("UTF-8"));
			out.close();
			// An error status throws here.
			InputStream in = conn.getInputStream();
			while (in.read() != -1);
			in.close();
		} catch (Exception ex) {
			// A bad URL, a refused connection or an error status all end here, with one log line
			// and no retry.
			Log.e("AsyncHttpPost", "post to " + params[0] + " failed: " + ex);
		}
		return null;
	}
}
