// Stand-in for the response handler of the app's changed fork of the async HTTP library: one
// handler serves every request, so each callback gets the request's "method" (its tag) and
// "activity" (the caller's key) in a map. Called on the main thread.
package com.loopj.android.http;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHttpResponseHandler {
	public void onSuccess(JSONObject response, Map<String, Object> params) {
	}

	public void onSuccess(JSONArray response, Map<String, Object> params) {
	}

	public void onFailure(Throwable error, String responseBody, Map<String, Object> params) {
	}
}
