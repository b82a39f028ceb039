/*
 * Process-wide static state shared by the SDK classes: the game id and key set by
 * QYTXApi.initInterface, the session map and token, the channel's setting strings, the login and
 * push flags, and the logged-in player's fields. These are plain statics with no locking, and
 * their values last only as long as the process.
 */
package com.pellaro.config;

import android.content.Context;

import java.util.HashMap;

/**
 * The channel SDK's state: the game's id and key, the session, and the logged-in player.
 */
public class GameParams {
    public static String packageName = "";
    public static String gameId = "";
    public static String gameKey = "";

    // sent with every channel request
    public static HashMap<String, String> sessionMap = new HashMap<>();
    public static String token = "";
    public static String sessid = "";
    public static boolean sessionReady = false;

    public static String moduleConfig;
    public static String circleUrl;
    public static String downloadTrial;
    public static String pushList;
    public static String skipPreload;
    public static String extraConfig;
    public static String realNameSwitch;
    public static boolean apkExtracted = false;

    /**
     * LogoutFlow sets this to false on message 11. ApiClient.requestLoginByAccount finishes the
     * login screen only when it is true after the answer.
     */
    public static boolean isLogin = false;
    public static boolean gameAllowed = true;
    public static boolean pushPending = true;
    public static String noticeFlag = "0";
    public static String messageFlag = "0";

    public static String gameToken = "";
    public static String loginTime = "";
    public static String uid = "";
    public static String userName = "";
    public static String password = "";
    public static String bindPhone;
    public static String accountType;
    public static String nickName;
    public static String idCard;
    public static String realName;
    public static String serviceUrl;
    public static String avatar;

    /**
     * Sets only the in-memory fields; QYTXApi.saveUserToSd reads these three to write the external
     * account file.
     */
    public static void saveAccount(String userName, String password, String uid) {
        GameParams.userName = userName;
        GameParams.password = password;
        GameParams.uid = uid;
    }

    /**
     * Looks the resource up by name in the running app's package, and returns 0 when there is no
     * such resource.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
