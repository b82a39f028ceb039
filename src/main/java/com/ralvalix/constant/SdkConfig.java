package com.ralvalix.constant;

import android.app.Activity;
import android.content.Context;

import com.ralvalix.util.StringUtil;

/**
 * Process-wide mutable settings held in static fields. Fields without an initial value stay null
 * until load() runs.
 */
public class SdkConfig {

    public static boolean enabled = true;
    public static boolean debug = false;

    public static String gcpCode;
    public static String channelTag = "";
    public static String sessionToken = "";
    public static String orderId = "";
    public static String serverUrl = "";

    public static String spCode;
    public static String gameCode;

    public static String userId;

    public static String orderExt;

    public static String deviceToken = "";
    public static String osVersion;
    public static String appVersion;

    public static String simOperator;
    public static String deviceId;
    public static String androidId;

    public static boolean initialized = false;
    public static int retryCount = 0;

    public static String platform = "android";
    public static String sdkVersion = "1.5.1";
    public static String lastAction = Constants.LOGIN;

    public static boolean autoLogin = true;

    public static boolean showLog = true;

    public static String extraParams = "";

    public static boolean tablet = true;

    public static boolean ready;

    public static boolean forceUpdate;

    // the backend's address, from YyrhParam.cnf's API_HOST
    public static String apiHost = "https://api.example";

    // fills the configuration from app settings, the YyrhParam.cnf file and device info
    public static void load(Context context) {
        SdkConfig.gameCode = StringUtil.getValue(context, "yyrh_game_code");
        SdkConfig.orderExt = StringUtil.getValue(context, "yyrh_order_ext");
        SdkConfig.gcpCode = StringUtil.getConfigValue(context, "YyrhParam.cnf", "GCP_CODE");
        SdkConfig.channelTag = StringUtil.getConfigValue(context, "YyrhParam.cnf", "CHANNELTAG");
        String host = StringUtil.getConfigValue(context, "YyrhParam.cnf", "API_HOST");
        SdkConfig.apiHost = StringUtil.isEmpty(host) ? "https://api.example" : host;
        SdkConfig.spCode = StringUtil.getValue(context, "yyrh_sp_code");
        SdkConfig.osVersion = StringUtil.getOsVersion();
        SdkConfig.deviceId = StringUtil.getDeviceId(context);
        SdkConfig.simOperator = StringUtil.getSimOperator(context);
        SdkConfig.appVersion = StringUtil.getAppVersion(context);
        SdkConfig.androidId = StringUtil.getAndroidId();
        // The context is cast to Activity, so calling load() with any other kind of Context throws
        // ClassCastException.
        SdkConfig.tablet = StringUtil.isTablet((Activity) context);
        // Every load resets lastAction to LOGIN, whatever it held before.
        SdkConfig.lastAction = Constants.LOGIN;
    }

}
