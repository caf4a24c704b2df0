// Stand-in for the push service (not served by any registry, and a remote service besides): it
// keeps the key that push was started with, and delivers no messages of its own.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static String apiKey;

	/**
	 * Only the key is kept here; context and loginType are ignored and nothing is started, unlike
	 * the real startWork.
	 */
	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}

	/** The key of the last startWork, or null while push has not been started. */
	public static String getStartedKey() {
		return apiKey;
	}
}
