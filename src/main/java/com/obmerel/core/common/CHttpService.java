/*
 * Builds and sends HTTP requests, each on a new thread, and reports the outcome through a Handler
 * on the main looper. createHttpRequest gives a request object whose fixed params go into every
 * later call. requestUrl puts them after the caller's params and sends a GET or a POST. It reads a
 * 200 body as UTF-8 text, and callback posts either that body or a failure code back. Request
 * objects share no state; the one Handler serves them all.
 */
package com.obmerel.core.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.obmerel.core.idl.IHttpService;

/**
 * Sends each request on its own thread and calls the event back on the main thread.
 * Method 0 sends the parameters as a GET query, any other method as a POST body.
 */
public class CHttpService implements IHttpService {

	public static final String LOG_TAG = "CHttpService";

	/**
	 * Bound to the main looper, so every event method runs on the UI thread, whichever thread
	 * posts it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public IHttpRequest createHttpRequest() {
		return new CHttpRequest();
	}

	private class CHttpRequest implements IHttpRequest {

		/**
		 * Keeps insertion order, so fixed params always follow the call's own params, in the order
		 * they were added.
		 */
		private Map<String, String> mFixedParams = new LinkedHashMap<String, String>();

		public void addFixedParam(String name, String value) {
			mFixedParams.put(name, value);
		}

		public void requestUrl(final String url, final String params, final int method, final IHttpRequestEvent event) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Example: params "x=1" with fixed ipackage "a b" and iversion "12" gives
						// "x=1&ipackage=a+b&iversion=12". Only the fixed values are URL-encoded;
						// keys and params go in as given.
						StringBuilder query = new StringBuilder(params);
						for (Map.Entry<String, String> e : mFixedParams.entrySet()) {
							// The '&' is skipped when nothing precedes it, so empty params give no
							// leading separator.
							if (query.length() > 0) {
								query.append('&');
							}
							query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
						}

						// A GET with an empty query keeps the bare url, with no trailing '?'.
						String target = (method == 0 && query.length() > 0) ? url + "?" + query : url;
						HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
						if (method != 0) {
							conn.setDoOutput(true);
							conn.getOutputStream().write(query.toString().getBytes("UTF-8"));
						}

						final int code = conn.getResponseCode();
						// Any status other than 200, including other 2xx codes, reports a failure
						// with that status and reads no body.
						if (code != HttpURLConnection.HTTP_OK) {
							callback(event, null, code);
							return;
						}

						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						in.close();
						// A 200 with an empty body still counts as success, because callback
						// decides only on whether body is null.
						callback(event, out.toString("UTF-8"), code);
					} catch (IOException e) {
						MyLog.e(LOG_TAG, "request failed: " + e);
						// -1 marks an I/O failure, apart from the HTTP status codes.
						callback(event, null, -1);
					}
				}
			}.start();
		}
	}

	private void callback(final IHttpRequestEvent event, final String body, final int code) {
		mHandler.post(new Runnable() {
			public void run() {
				if (body != null) {
					event.onHttpRequestSucc(body);
				} else {
					event.onHttpRequestFail(code);
				}
			}
		});
	}
}
