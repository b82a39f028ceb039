/*
 * Process-wide static configuration shared by the SDK, read and written directly from anywhere
 * with no locking. load() fills the app, channel and device values from an Activity; until it
 * runs, fields without an initializer such as gameCode or deviceId are null, and apiHost holds the
 * fallback host.
 */
package com.ralvalix.constant;

import android.app.Activity;
import android.content.Context;

import com.ralvalix.util.StringUtil;

public class SdkConfig {

    /**
     * Session flags and counters like these are never touched by load(), so they keep their values
     * across repeated load() calls.
     */
    public static boolean realNamed = true;
    public static boolean forceRealName = false;

    public static String gcpCode;
    public static String channelTag = "";
    public static String userName = "";
    public static String channelUid = "";
    public static String birthday = "";

    public static String spCode;
    public static String gameCode;

    public static String userId;

    public static String orderExt;

    public static String deviceToken = "";
    public static String osVersion;
    public static String appVersion;

    public static String simOperator;
    public static String deviceId;
    public static String deviceModel;

    public static boolean initialized = false;
    public static int retryCount = 0;

    public static String platform = "android";
    public static String sdkVersion = "1.5.1";
    public static String lastAction = Constants.LOGIN;

    public static boolean channelMode = true;

    public static boolean channelPay = true;

    public static String h5Host = "";

    public static boolean landscape = true;

    public static boolean ready;

    public static boolean floatMenuEnabled;

    // the backend's address, from YyrhParam.cnf's API_HOST
    public static String apiHost = "https://api.example";

    // fills the configuration from app settings, the YyrhParam.cnf file and device info
    public static void load(Context context) {
        SdkConfig.gameCode = StringUtil.getValue(context, "yyrh_game_code");
        SdkConfig.orderExt = StringUtil.getValue(context, "yyrh_order_ext");
        SdkConfig.gcpCode = StringUtil.getConfigValue(context, "YyrhParam.cnf", "GCP_CODE");
        SdkConfig.channelTag = StringUtil.getConfigValue(context, "YyrhParam.cnf", "CHANNELTAG");
        String host = StringUtil.getConfigValue(context, "YyrhParam.cnf", "API_HOST");
        // A host that StringUtil.isEmpty reports as empty is replaced by the same default that the
        // field starts with.
        SdkConfig.apiHost = StringUtil.isEmpty(host) ? "https://api.example" : host;
        SdkConfig.spCode = StringUtil.getValue(context, "yyrh_sp_code");
        SdkConfig.osVersion = StringUtil.getOsVersion();
        SdkConfig.deviceId = StringUtil.getDeviceId(context);
        SdkConfig.simOperator = StringUtil.getSimOperator(context);
        SdkConfig.appVersion = StringUtil.getAppVersion(context);
        SdkConfig.deviceModel = StringUtil.getDeviceModel();
        // The cast makes an Activity a precondition: an application or service context throws
        // ClassCastException here, after the earlier fields have already been assigned.
        SdkConfig.landscape = StringUtil.isLandscape((Activity) context);
        // Resets lastAction to LOGIN on every load, whatever earlier code set it to.
        SdkConfig.lastAction = Constants.LOGIN;
    }

}
