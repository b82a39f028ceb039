/*
 * Static helpers for text checks, random strings, app and device facts, and small config lookups.
 * getConfigValue reads one KEY=VALUE line from an assets file, getValue reads manifest meta-data,
 * saveString writes a private shared preference, and buildUrl joins SdkConfig.h5Host, a path and
 * an encoded query. getConfigValue, getValue, getSimOperator and getAppVersion return "" when
 * their lookup fails instead of throwing. No method keeps state between calls.
 */
package com.ralvalix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ralvalix.constant.SdkConfig;
import com.ralvalix.device.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StringUtil {

    /**
     * Both null and "" count as empty, but whitespace such as " " does not; isBlank covers that
     * case.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim() strips leading and trailing characters up to the space, so "  \t" counts as
        // blank.
        return str == null || str.trim().length() == 0;
    }

    // true when the text is made of digits only
    public static boolean isNumeric(String str) {
        // Only ASCII 0-9 match, so "-1", "1.5" and " 7" are false; the isEmpty test keeps null
        // away from matches().
        return !isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * Each character is drawn from 36 symbols, and a length of 0 or less gives "" because the loop
     * never runs.
     */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0..35, which is always a valid index into chars.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Reads KEY=VALUE lines of an assets file; "" when the file or the key is missing.
     */
    public static String getConfigValue(Context context, String fileName, String key) {
        try {
            // open() throws when the asset is missing; the catch below turns that into "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    int i = line.indexOf('=');
                    // i > 0 skips lines with no '=' (i is -1) and lines with an empty key. For "
                    // id = 42 " and key "id", i is 4, the trimmed key matches, and the method
                    // returns "42". The first matching line wins and later duplicates are ignored.
                    if (i > 0 && line.substring(0, i).trim().equals(key)) {
                        return line.substring(i + 1).trim();
                    }
                }
            } finally {
                // The finally block closes the reader both on an early return and at end of file.
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file or an IO error, is only logged, and control
            // falls through to "".
            LogUtil.d("config " + fileName + " unreadable: " + e.getMessage());
        }
        return "";
    }

    // the application's meta-data value, "" when absent
    public static String getValue(Context context, String key) {
        try {
            // Without GET_META_DATA, ai.metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get(key) != null) {
                // Values of any type become text through toString, so integer meta-data 100 is
                // returned as "100".
                return meta.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void saveString(String file, String key, String value, Context context) {
        // commit() writes synchronously, and its boolean result is ignored.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // a page of the h5 host with the params as its query
    public static String buildUrl(String path, HashMap<String, String> params) {
        // Only the values are encoded, and they go into a copy, so the caller's map is left as it
        // was.
        HashMap<String, String> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(entry.getKey(), ParamUtil.encode(entry.getValue()));
        }
        // The path is appended directly after the host, so any "/" separator must come from the
        // path itself.
        return SdkConfig.h5Host + path + ParamUtil.buildQuery(encoded);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null manager and a null operator name both give "".
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // the device model, sent as device_model
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // landscape screens take the wide layouts
    public static boolean isLandscape(Activity activity) {
        // Only ORIENTATION_LANDSCAPE counts, so portrait and undefined orientations both return
        // false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
