/*
 * Writes messages to Android's log under one shared tag, at debug or info level.
 */
package com.ralvalix.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "yyrh";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
