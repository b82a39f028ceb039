/*
 * Static entry points that each create one AsyncRequest and start it at once, so every call runs
 * on its own thread and reports back through the callback on the main thread.
 */
package com.ralvalix.http;

import java.util.Map;

public class HttpClient {
	public static void get(String url, ResultCallback callback) {
		new AsyncRequest("GET", url, null, null, callback).start();
	}

	public static void post(String url,
			ResultCallback callback) {
		post(url, null, callback);
	}

	public static void post(String url, Map<String, String> params,
			ResultCallback callback) {
		post(url, params, null, callback);
	}

	public static void post(String url, Map<String, String> params,
			Map<String, String> headers, ResultCallback callback) {
		new AsyncRequest("POST", url, params, headers, callback).start();
	}

}
