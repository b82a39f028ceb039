package com.pellaro.config;

import android.util.Log;

public class StatsLogger {
    public static int retries;

    // counts a repeated init request
    public static void logRetry() {
        retries++;
        Log.i("kk", "init retry " + retries);
    }
}
