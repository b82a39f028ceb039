/*
 * Wraps one HTTP call in a new thread: the constructor picks GET or POST and builds, but does not
 * start, a worker that runs HttpRequester and hands the response to the callback. A status of
 * exactly 200 goes to handleSuccess; every other status, including 0 after a transport exception,
 * goes to handleFailure. GET params become a query string, POST params a form-encoded body.
 */
package com.ralvalix.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

class AsyncRequest {

    private Thread thread;

    AsyncRequest(String method, String url, Map<String, String> params,Map<String, String> headers, final ResultCallback callback) {
        // Method names match case-sensitively; anything other than "GET" or "POST" leaves thread
        // null, so start() does nothing and the callback is never called.
        switch (method) {
            case "GET":
                startGet(url, params, headers, callback);
                break;
            case "POST":
                // The raw body string is always null here, so a POST body comes only from params.
                startPost(url, params, null, headers,callback);
                break;
        }
    }

    // appends the params to the url as an unencoded query string
    private String appendQuery(String url, Map<String, String> params) {
        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += key + "=" + params.get(key) + "&";
            }
            // Drops the trailing "&", or the lone "?" when the map is empty. Example: {a=1, b=2}
            // on "/x" gives "/x?a=1&b=2", in the map's iteration order; an empty map returns "/x"
            // unchanged.
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }

    }


    /**
     * params take priority over the raw string; a null result means postRequest writes no body at
     * all.
     */
    private String buildBody(Map<String, String> params, String param) {
        if (params != null) {
            return encodeParams(params);
        } else if (!TextUtils.isEmpty(param)) {
            return param;
        }
        return null;
    }


    /**
     * Form-encoded params get no explicit Content-Type; only a raw string body is labelled as
     * JSON.
     */
    private String contentType(Map<String, String> params, String param) {
        if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(param)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    private void startPost(final String url, final Map<String, String> params, final String param, final Map<String, String> headers, final ResultCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpRequester().postRequest(url, buildBody(params, param), contentType(params, param), headers);
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    callback.handleSuccess(response);
                } else {
                    callback.handleFailure(response);
                }
            }
        });
    }

    private void startGet(final String url, final Map<String, String> params, final Map<String, String> headers, final ResultCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpRequester().getRequest(appendQuery(url, params), headers);
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    callback.handleSuccess(response);
                } else {
                    callback.handleFailure(response);
                }
            }
        });
    }

    void start() {
        if (thread != null) thread.start();
    }
}
