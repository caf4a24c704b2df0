// Stand-in for the client of the app's changed fork of the async HTTP library, which no registry
// serves. Requests run on a thread pool with HttpURLConnection; the reply is parsed as a JSON
// object or array and handed to the handler on the main thread, and a reply that is no JSON, or
// an I/O error, goes to onFailure. A request without "usertoken" sends the JVM property
// "userToken" (the logged-in user's token) under that name.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call puts the request's tag under "method" and the caller's key under "activity" in a map
 * that every callback receives. It adds the token only when the params lack "usertoken" and the
 * property is non-empty, then submits the request to the pool. Its Future is kept under the tag,
 * with finished ones dropped, so cancelRequests can reach it, and a task whose thread was
 * interrupted hands nothing on. GET and DELETE put the form in the query string, POST and PUT send
 * it as the body, and a status of 400 or more still reads the error stream as the reply.
 */
public class AsyncHttpClient {
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<Future<?>>> requestsByTag = new HashMap<String, List<Future<?>>>();
	private int timeout = 10000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activity) {
		send("GET", url, params, handler, tag, activity);
	}

	public void post(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activity) {
		send("POST", url, params, handler, tag, activity);
	}

	public void put(String url, RequestParams params, JsonHttpResponseHandler handler, String tag, String activity) {
		send("PUT", url, params, handler, tag, activity);
	}

	public void delete(String url, JsonHttpResponseHandler handler, String tag, String activity) {
		send("DELETE", url, new RequestParams(), handler, tag, activity);
	}

	/** Cancels every request sent under the tag whose reply has not been handed on yet. */
	public void cancelRequests(String tag, boolean mayInterruptIfRunning) {
		synchronized (requestsByTag) {
			List<Future<?>> requests = requestsByTag.remove(tag);
			if (requests != null) {
				for (Future<?> request : requests) {
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
	}

	private void send(final String method, final String url, final RequestParams params,
			final JsonHttpResponseHandler handler, final String tag, final String activity) {
		final Map<String, Object> callParams = new HashMap<String, Object>();
		callParams.put("method", tag);
		callParams.put("activity", activity);
		String token = System.getProperty("userToken");
		if (!params.params.containsKey("usertoken") && token != null && token.length() > 0) {
			params.put("usertoken", token);
		}
		Future<?> request = pool.submit(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					body = execute(method, url, params.encode());
				} catch (Exception e) {
					error = e;
				}
				if (!Thread.currentThread().isInterrupted()) {
					deliver(handler, body, error, callParams);
				}
			}
		});
		synchronized (requestsByTag) {
			List<Future<?>> requests = requestsByTag.get(tag);
			if (requests == null) {
				requests = new ArrayList<Future<?>>();
				requestsByTag.put(tag, requests);
			}
			requests.removeIf(Future::isDone);
			requests.add(request);
		}
	}

	private String execute(String method, String url, String form) throws Exception {
		boolean inBody = method.equals("POST") || method.equals("PUT");
		if (!inBody && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if (inBody) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void deliver(final JsonHttpResponseHandler handler, final String body, final Throwable error,
			final Map<String, Object> callParams) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					handler.onFailure(error, body, callParams);
					return;
				}
				Object json = null;
				Exception parseError = null;
				String text = body.trim();
				try {
					if (text.startsWith("{")) {
						json = new JSONObject(text);
					} else if (text.startsWith("[")) {
						json = new JSONArray(text);
					}
				} catch (JSONException e) {
					parseError = e;
				}
				if (json instanceof JSONObject) {
					handler.onSuccess((JSONObject) json, callParams);
				} else if (json instanceof JSONArray) {
					handler.onSuccess((JSONArray) json, callParams);
				} else {
					handler.onFailure(parseError != null ? parseError
							: new IllegalStateException("Reply is no JSON"), body, callParams);
				}
			}
		});
	}
}
