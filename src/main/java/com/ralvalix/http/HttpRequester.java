/*
 * Performs one blocking HttpURLConnection request per call on the calling thread and returns the
 * outcome as an HttpResponse instead of throwing. Both request methods open, configure, connect,
 * then read status and streams; any exception, including a timeout after 12 seconds of connecting
 * or reading, is caught and returned as a response with status 0 and the exception set.
 */
package com.ralvalix.http;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class HttpRequester {
    private static final String boundary = UUID.randomUUID().toString();

    /**
     * Both streams are stored unread. Reading them is left to the callback on the worker thread.
     * A 4xx or 5xx answer has only the error stream.
     */
    private HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponse response = new HttpResponse();
        // getResponseCode() is where the reply is awaited, so a failure here propagates to the
        // caller's catch and is turned into an error response by handleError.
        response.statusCode = connection.getResponseCode();
        response.contentLength = connection.getContentLength();
        response.inputStream = response.statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : null;
        response.errorStream = connection.getErrorStream();
        return response;
    }

    /**
     * The connection is disconnected only on failure; on success it stays open so the callback can
     * still read the returned streams.
     */
    private HttpResponse handleError(HttpURLConnection connection, Exception e) {
        if (connection != null)
            connection.disconnect();
        e.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = e;
        return response;
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(12000);
        connection.setReadTimeout(12000);
        connection.setRequestMethod(method);
        return connection;
    }

    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    HttpResponse postRequest(String url, String params, String contentType, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Content-Type is set before the caller's headers, so a Content-Type entry in headers
            // replaces it.
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if(headers != null){
                applyHeaders(connection, headers);
            }
            connection.connect();
            // The body is written after connect() and the writer is closed before the status is
            // read; closing also flushes the buffered text into the output stream.
            if (!TextUtils.isEmpty(params)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(params);
                writer.close();

            }
            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }

    HttpResponse getRequest(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "GET");
            connection.setDoInput(true);
            if(headers != null){
                applyHeaders(connection, headers);
            }
            connection.connect();
            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }


}
