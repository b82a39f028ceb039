/*
 * Receives a request's outcome on the worker thread, reads or parses it there, and posts onSuccess
 * or onFailure to the main thread through one shared Handler. Subclasses supply parseResponse;
 * StringCallback reads the body as text.
 */
package com.ralvalix.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ResultCallback<T> {

    static Handler handler = new Handler(Looper.getMainLooper());


    public abstract void onFailure(int code, String msg);

    void handleFailure(final HttpResponse response) {
        final String msg;
        // A non-200 reply below 400 still has an input stream, so its body becomes the message;
        // 4xx and 5xx replies use the error stream; a transport failure gives the exception's
        // message or an empty string.
        if (response.inputStream != null) {
            msg = readStream(response.inputStream);
        } else if (response.errorStream != null) {
            msg = readStream(response.errorStream);
        } else {
            msg = response.exception!=null?response.exception.getMessage():"";
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // statusCode is 0 here when the request failed with an exception before any reply
                // arrived.
                onFailure(response.statusCode, msg);
            }
        });

    }

    public abstract void onSuccess(T data);

    void handleSuccess(final HttpResponse response) {
        // Parsing runs on the worker thread; only the parsed result is posted to the main thread.
        // A body that could not be read goes to onFailure.
        final T data = parseResponse(response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) onFailure(response.statusCode, "");
                else onSuccess(data);
            }
        });
    }

    private static String readStream(InputStream inputStream) {
        String data = null;
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bf.readLine()) != null) {
                // Each line gets a trailing newline, so a body "ok" comes back as "ok\n" and an
                // empty body as an empty string, not null.
                builder.append(line + "\n");
            }
            data = builder.toString();
        } catch (Exception e) {
            // reading failed; null is returned
        }
        return data;
    }

    public abstract T parseResponse(HttpResponse response);

    public abstract static class StringCallback extends ResultCallback<String> {

        @Override
        public String parseResponse(HttpResponse response) {
            return readString(response);
        }

        public String readString(HttpResponse response) {
            try {
                return readStream(response.inputStream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
        }
    }

}
