/*
 * Sends the SDK's activation, account, real-name, role-report and payment requests to the server
 * as GET queries and turns each JSON reply into callbacks and shared SdkConfig state. The request
 * methods fill a HashMap, mostly with ParamUtil.encode'd values, append ParamUtil.buildQuery's
 * output to SdkConfig.apiHost plus an endpoint path, and pass the URL to HttpClient.get with an
 * anonymous StringCallback. A reply counts as success only when its "code" field is 1. The login
 * and register paths write userId, userName and channelUid into SdkConfig, and reportRealName,
 * reportRoleInfo, syncRealName and createPayOrder read those fields back, so they send whatever
 * the last successful login stored. openUrl builds a URL the same way but hands it to a UrlHandler
 * instead of the network.
 */
package com.ralvalix.api;

import android.app.Activity;
import android.os.Message;

import com.ralvalix.http.HttpClient;
import com.ralvalix.http.ResultCallback;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.handler.UrlHandler;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RegisterCallback;
import com.ralvalix.ui.ForgetPwdDialog;
import com.ralvalix.ui.ProgressHelper;
import com.ralvalix.ui.RegisterDialog;
import com.ralvalix.util.ConfigUtil;
import com.ralvalix.util.LogUtil;
import com.ralvalix.util.ParamUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; each outcome reaches the caller through the callback
 * given to HttpClient.get, not through a return value.
 */
public class ServerApi {

    /**
     * Activates the game on the server and reports one of three outcomes: a network failure and an
     * unparseable reply or missing data both go to onInitError with the localized network tip,
     * while a reply whose code is not 1 goes to onInitFailed with the server's own msg. On success
     * it stores channelMode, possibly h5Host, and the switch value before calling onInitSuccess.
     */
    public static void init(final Activity activity, final InitCallback callback){
        // The dialog shown here is dismissed first thing in both onFailure and onSuccess, so every
        // reply or failure closes it.
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_initing")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/activate?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                LogUtil.log(errorMsg);
                callback.onInitError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // The -1 default makes a reply without a code field take the onInitFailed
                    // branch, because only 1 passes.
                    int code = responseJson.optInt("code", -1);
                    String msg = responseJson.optString("msg", "");
                    if(code != 1){
                        callback.onInitFailed(msg);
                        return;
                    }
                    // getJSONObject throws when "data" is absent or not an object; the catch below
                    // then reports onInitError, not onInitFailed.
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    // The 100 default sends a reply without sdk_login into the else branch.
                    // Traced: sdk_login 1 with channelTag "YYRHSDK" gives channelMode false;
                    // sdk_login 1 with any other tag gives true; sdk_login 0, 100 or missing
                    // stores h5Host and gives false.
                    int sdkLogin = dataJson.optInt("sdk_login", 100);
                    if(sdkLogin == 1){
                        if(!SdkConfig.channelTag.equals("YYRHSDK")){
                            SdkConfig.channelMode = true;
                        }else{
                            SdkConfig.channelMode = false;
                        }
                    }else{
                        // h5Host is written only in this branch, so when sdk_login is 1 it keeps
                        // whatever value it held before.
                        SdkConfig.h5Host = dataJson.optString("h5_web_host", "");
                        SdkConfig.channelMode = false;
                    }
                    // optInt without a default yields 0 when bswitch is missing or not numeric,
                    // and that 0 is what ConfigUtil receives.
                    ConfigUtil.setBSwitch(dataJson.optInt("bswitch"));
                    LogUtil.log("初始化成功。");
                    callback.onInitSuccess("init success");
                }catch (JSONException e){
                    e.printStackTrace();
                    callback.onInitError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                }
            }
        });
    }

    /**
     * Verifies a channel SDK's login result with the server at /channel_login; sdkParams is placed
     * in the query exactly as passed. Server-side failures are reported both to the given
     * LoginCallback and to SDKEntry's channelCallback, and a success fills the SdkConfig session
     * fields before either callback fires.
     */
    public static void channelLogin(final Activity activity, String sdkParams, final LoginCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("sdk_params", sdkParams);
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/channel_login?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                // On a network failure the user sees a toast and the LoginCallback gets
                // onLoginError, but channelCallback is not notified on this path.
                new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // Starts with a fixed text so the catch below still has a message if parsing fails
                // before msg is read.
                String message = "登录验证失败";
                JSONObject dataJson;
                try {
                    JSONObject responseJson = new JSONObject(response);
                    message = responseJson.optString("msg", "登录验证失败");
                    if(responseJson.optInt("code", -1) != 1){
                        LogUtil.log("登录验证失败");
                        message = responseJson.optString("msg", "登录验证失败");
                        callback.onLoginFailed(message);
                        // The LoginCallback hears of the failure first, then channelCallback
                        // receives the same server message.
                        SDKEntry.getSdkInstance().channelCallback.onLoginChannelFail(message);
                        return;
                    }
                    // A reply with code 1 but no data object throws here; the catch then reports
                    // the msg already read above as a login failure to both callbacks.
                    dataJson = responseJson.getJSONObject("data");
                    String token = dataJson.optString("token", "");
                    // These SdkConfig fields are overwritten with "" when the server omits them,
                    // and later reports and orders send them as the current user.
                    SdkConfig.userId = dataJson.optString("uid", "");
                    SdkConfig.userName = dataJson.optString("uname", "");
                    SdkConfig.channelUid = dataJson.optString("channel_uid", "");
                    SdkConfig.birthday = dataJson.optString("rn_bd", "");
                    // channelCallback receives the whole data object as JSON text, while the
                    // LoginCallback afterwards receives only the token.
                    SDKEntry.getSdkInstance().channelCallback.onLoginChannelSuccess(dataJson.toString());
                    LogUtil.log("渠道登录验证成功。");
                    callback.onLoginSuccess(token);
                }catch (JSONException e){
                    e.printStackTrace();
                    callback.onLoginFailed(message);
                    SDKEntry.getSdkInstance().channelCallback.onLoginChannelFail(message);
                }
            }
        });
    }

    /**
     * Sends a real-name record for the stored user to /user_rn_record and reports the result
     * through SDKEntry's realNameMsgCallback rather than a passed-in callback. reportType and
     * sdkParams go into the query as passed. A network failure is only logged, so
     * realNameMsgCallback hears nothing in that case.
     */
    public static void reportRealName(final Activity activity, String reportType, String sdkParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("uid", ParamUtil.encode(SdkConfig.userId));
        params.put("channel_uid", ParamUtil.encode(SdkConfig.channelUid));
        params.put("uname", ParamUtil.encode(SdkConfig.userName));
        params.put("report_type", reportType);
        params.put("sdk_params", sdkParams);
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/user_rn_record?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson = new JSONObject(response);
                    responseJson.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 1 yields onLoadRealNameMsg(true, birthday); any other code, including the
                // -1 of an unparsed reply, yields (false, "") and leaves SdkConfig.birthday
                // untouched.
                if(responseJson.optInt("code", -1)==1){
                	String birthday = "";
                	try{
                		// If data is missing the exception is swallowed and birthday stays "", so
                		// a code-1 reply without data still reports success and clears
                		// SdkConfig.birthday to "".
                		JSONObject dataJson = responseJson.getJSONObject("data");
                		birthday = dataJson.optString("rn_bd", "");
                	}catch(JSONException e){
            			e.printStackTrace();
                	}
                	SdkConfig.birthday = birthday;//更新rn_bd
                	SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(true, birthday);
                }else{
                	SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(false, "");
                }
            }
        });
    }

    /**
     * Logs in with an account name and password at /user_login. The two are joined with a pipe,
     * e.g. "user1" and "pw1" become "user1|pw1", and only the encrypted result is sent as
     * uname_pwd. On success it stores the session fields, birthday, lastAction and realNamed in
     * SdkConfig, then passes the token to onLoginSuccess.
     */
    public static void login(final Activity activity, String username, String password, final LoginCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        // If rsaEncrypt throws, the exception is only printed and userPwd stays null for the put
        // below.
        String userPwd = null;
        try {
            // username and password are encrypted with the server's public key
            userPwd = ParamUtil.rsaEncrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3eXf1JxdFtx6c8AJTdlSverL8WqRE11yFB6Q+GbQeEVXjSCgQN48qePat7mXbH4LAtjaSEqXHruP4hJO8777wYtEKNKIN2VZgWQElrllAuAtaHyA+UGKwulOKmkR8k1Oxmfd46fnQBwzy+Giab4lqQRQAObCT0QtUrlrsU1U+zwIDAQAB",
                    username+"|"+password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("uname_pwd", userPwd);
        HttpClient.get(SdkConfig.apiHost+"/user_login?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                // A network failure both shows a toast and calls onLoginError with the same
                // localized text.
                new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                JSONObject dataJson = null;
                try {
                    responseJson = new JSONObject(response);
                    // When data is missing this throws after responseJson was already parsed, so
                    // the failure branch below can still show the server's msg.
                    dataJson = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both checks are needed: a code of 1 without a data object is treated as a failed
                // login.
                if(dataJson != null && responseJson.optInt("code", -1)==1){
                    String token = dataJson.optString("token", "");
                    SdkConfig.userId = dataJson.optString("uid", "");
                    SdkConfig.userName = dataJson.optString("uname", "");
                    SdkConfig.channelUid = dataJson.optString("channel_uid", "");
                    SdkConfig.birthday = dataJson.optString("rn_bd", "");
                    // Only this account login path sets lastAction; the register, phone-register
                    // and channel-login paths leave it as it was.
                    SdkConfig.lastAction = "LOGIN";
                    // A missing is_rn reads as 0 and marks the user not real-named; any other
                    // value, for example 2, sets realNamed to true.
                    int isRn = dataJson.optInt("is_rn");
                    if(isRn==0){
                        SdkConfig.realNamed = false;
                    }else{
                        SdkConfig.realNamed = true;
                    }
                    LogUtil.log("登录成功。");
                    callback.onLoginSuccess(token);
                }else{
                    // The "登录失败" default is what the log and callback get when the reply has no
                    // msg or could not be parsed.
                    LogUtil.log("登录失败:"+responseJson.optString("msg", "登录失败"));
                    callback.onLoginFailed(responseJson.optString("msg", "登录失败"));
                }
            }
        });
    }

    /**
     * Registers a new account at /fast_register with the same pipe-joined, encrypted name and
     * password as login. On success it stores userId, userName and channelUid and passes the token
     * to onRegisterSuccess; unlike login it leaves birthday, lastAction and realNamed unchanged.
     */
    public static void register(final Activity activity, String username, String password, final RegisterCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        String userPwd = null;
        try {
            userPwd = ParamUtil.rsaEncrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3eXf1JxdFtx6c8AJTdlSverL8WqRE11yFB6Q+GbQeEVXjSCgQN48qePat7mXbH4LAtjaSEqXHruP4hJO8777wYtEKNKIN2VZgWQElrllAuAtaHyA+UGKwulOKmkR8k1Oxmfd46fnQBwzy+Giab4lqQRQAObCT0QtUrlrsU1U+zwIDAQAB",
                    username+"|"+password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("uname_pwd", userPwd);
        HttpClient.get(SdkConfig.apiHost+"/fast_register?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                // A network failure goes to onRegisterFailed with the localized tip and, unlike
                // login, shows no toast.
                callback.onRegisterFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                JSONObject dataJson = null;
                try {
                    responseJson = new JSONObject(response);
                    dataJson = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in login, success needs both a data object and code 1; otherwise the server
                // msg, or "注册失败" when absent, goes to onRegisterFailed.
                if(dataJson != null && responseJson.optInt("code", -1)==1){
                    String token = dataJson.optString("token", "");
                    SdkConfig.userId = dataJson.optString("uid", "");
                    SdkConfig.userName = dataJson.optString("uname", "");
                    SdkConfig.channelUid = dataJson.optString("channel_uid", "");
                    LogUtil.log("注册账号成功。");
                    callback.onRegisterSuccess(token);
                }else{
                    LogUtil.log("注册账号失败:"+responseJson.optString("msg", "注册失败"));
                    callback.onRegisterFailed(responseJson.optString("msg", "注册失败"));
                }
            }
        });
    }

    /**
     * Asks the server at /phone_captcha to send a verification code to the given phone for the
     * given action; the reply msg, or a fixed text when absent, goes to the SmsCallback.
     */
    public static void requestSmsCode(final Activity activity, String phone, String action,
                                      final RegisterDialog.SmsCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_get_code")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("phone", ParamUtil.encode(phone));
        params.put("action", ParamUtil.encode(action));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/phone_captcha?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                // Network failure shows a toast and passes the same localized text to
                // callback.onFailure.
                new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply returns here after the progress dialog is closed, so
                    // neither onSuccess nor onFailure is called.
                    return;
                }
                // Only code 1 counts as sent; any other code passes the server msg, or the fixed
                // failure text, to onFailure.
                if(responseJson.optInt("code", -1) == 1){
                    callback.onSuccess(responseJson.optString("msg", "验证码发送成功"));
                }else{
                    callback.onFailure(responseJson.optString("msg", "验证码发送失败"));
                }
            }
        });
    }

    /**
     * Registers by phone at /phone_register using the SMS code; userPwd is placed in the query as
     * passed, while the SMS code is encoded. On success it stores the session fields in SdkConfig
     * and hands the token to the RegisterDialog callback.
     */
    public static void phoneRegister(final Activity activity, String smsCode, String userPwd,
                                     final RegisterDialog.RegisterCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("uname_pwd", userPwd);
        params.put("sms", ParamUtil.encode(smsCode));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/phone_register?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                callback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                JSONObject dataJson = null;
                try {
                    responseJson = new JSONObject(response);
                    dataJson = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs both a data object and code 1; a reply missing either reports the
                // server msg, or "手机注册失败", through onFailure.
                if(dataJson != null && responseJson.optInt("code", -1)==1){
                    String token = dataJson.optString("token", "");
                    SdkConfig.userId = dataJson.optString("uid", "");
                    SdkConfig.userName = dataJson.optString("uname", "");
                    SdkConfig.channelUid = dataJson.optString("channel_uid", "");
                    LogUtil.log("手机注册成功，正在登录游戏。");
                    callback.onSuccess(token);
                }else{
                    LogUtil.log("手机注册失败:"+responseJson.optString("msg", "手机注册失败"));
                    callback.onFailure(responseJson.optString("msg", "手机注册失败"));
                }
            }
        });
    }

    /**
     * Resets an account password at /phone_modify_pwd using the phone number and SMS code; the new
     * password goes through ParamUtil.encode like the other values. The server's msg is passed to
     * the callback on both success and failure.
     */
    public static void resetPassword(final Activity activity, String phone, String smsCode, String password,
                                     final ForgetPwdDialog.ResetCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_resetpwd")));
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("phone", ParamUtil.encode(phone));
        params.put("sms", ParamUtil.encode(smsCode));
        params.put("new_pwd", ParamUtil.encode(password));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/phone_modify_pwd?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                LogUtil.log(errorMsg);
                callback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                // Stays "" if parsing fails, and optString("msg") also returns "" when msg is
                // absent, so the callback can receive an empty message.
                String message = "";
                try {
                    responseJson = new JSONObject(response);
                    message = responseJson.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An unparsed reply keeps the empty JSONObject, reads code -1 and lands in
                // onFailure.
                if(responseJson.optInt("code", -1)!=1){
                    callback.onFailure(message);
                }else{
                    callback.onSuccess(message);
                }
            }
        });
    }

    /**
     * Reports a role's state at /report_role_info, combining the stored user fields with the given
     * role and server values. It calls no callback: a bad creation time shows a toast and stops
     * before any request, and the server's answer is only logged.
     */
    public static void reportRoleInfo(String reportType, final Activity activity, String roleId, String roleName,
                                      String roleLevel,String serverId, String serverName,  String goldBalance, String vipLevel,
                                      String fightValue, String unionId, String unionName, String roleCreateTime){
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        // Maps the three UPLOADTYPE_ names to the server's report_role_type values, e.g.
        // "UPLOADTYPE_LEVELUP" becomes "roleUpgrade"; any other reportType adds no
        // report_role_type to the query.
        if(reportType.equals("UPLOADTYPE_CREATEROLE")){
            reportType = "createRole";
            params.put("report_role_type", reportType);
        }else if(reportType.equals("UPLOADTYPE_ENTERGAME")){
            reportType = "enterGame";
            params.put("report_role_type", reportType);
        }else if(reportType.equals("UPLOADTYPE_LEVELUP")){
            reportType = "roleUpgrade";
            params.put("report_role_type", reportType);
        }
        // The placeholder union name "暂无" is sent as an empty party_name.
        if(unionName.equals("暂无")){
            unionName = "";
        }
        // Only the length is checked: "1234567890" passes, as would any 10-character text, while a
        // 13-character value shows the format toast and returns before the request is sent.
        if(roleCreateTime.length() != 10){
            new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_ctime_format_error"))).show();
            return;
        }
        params.put("uid", ParamUtil.encode(SdkConfig.userId));
        params.put("uname", ParamUtil.encode(SdkConfig.userName));
        params.put("channel_uid", ParamUtil.encode(SdkConfig.channelUid));
        params.put("party_id", ParamUtil.encode(unionId));
        params.put("party_name", ParamUtil.encode(unionName));
        params.put("server_id", ParamUtil.encode(serverId));
        params.put("server_name", ParamUtil.encode(serverName));
        params.put("role_id", ParamUtil.encode(roleId));
        params.put("role_name", ParamUtil.encode(roleName));
        params.put("role_level", ParamUtil.encode(roleLevel));
        params.put("vip_level", ParamUtil.encode(vipLevel));
        params.put("role_power", ParamUtil.encode(fightValue));
        params.put("role_gold", ParamUtil.encode(goldBalance));
        params.put("role_ctime", ParamUtil.encode(roleCreateTime));
        // The result is only logged; a reply without code 1 logs a hint to check for empty
        // parameters.
        HttpClient.get(SdkConfig.apiHost+"/report_role_info?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if(responseJson.optInt("code", -1)==1){
                        LogUtil.log("上传角色信息成功。");
                    }else{
                        LogUtil.log("上传角色信息失败，请检查参数是否为空。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the same real-name record as reportRealName to /user_rn_record but needs no Activity
     * and calls no callback; its only effect is refreshing SdkConfig.birthday from a successful
     * reply.
     */
    public static void syncRealName(String reportType, String sdkParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("uid", ParamUtil.encode(SdkConfig.userId));
        params.put("channel_uid", ParamUtil.encode(SdkConfig.channelUid));
        params.put("uname", ParamUtil.encode(SdkConfig.userName));
        params.put("report_type", reportType);
        params.put("sdk_params", sdkParams);
        params.put("device_model", ParamUtil.encode(SdkConfig.deviceModel));
        HttpClient.get(SdkConfig.apiHost+"/user_rn_record?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any code other than 1 leaves SdkConfig.birthday as it was; a code-1 reply
                // without data sets it to "".
                if(responseJson.optInt("code", -1)==1){
                	String birthday = "";
                	try{
                		JSONObject dataJson = responseJson.getJSONObject("data");
                		birthday = dataJson.optString("rn_bd", "");
                	}catch(JSONException e){
            			e.printStackTrace();
                	}
                	SdkConfig.birthday = birthday;//更新rn_bd
                }
            }
        });
    }

    /**
     * Looks up an order by the game's order id at /order_query and, when the server reports status
     * 1, tells SDKEntry's adSdkCallback that payment succeeded, passing extraParams through
     * unchanged. Network failures, other statuses and unreadable replies end without any callback.
     */
    public static void queryOrder(final String cpOrderId, final HashMap<String, Object> extraParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("order_id", ParamUtil.encode(cpOrderId));
        HttpClient.get(SdkConfig.apiHost+"/order_query?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                // an unreadable reply reads as one without a code: a failure
                JSONObject responseJson = new JSONObject();
                JSONObject dataJson = null;
                try {
                    responseJson = new JSONObject(response);
                    dataJson = responseJson.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(dataJson != null && responseJson.optInt("code", -1)==1){
                    // A missing order_status reads as 0, so only an explicit 1 counts as paid.
                    int orderStatus = dataJson.optInt("order_status");
                    if(orderStatus == 1){//已付款
                        SDKEntry.getSdkInstance().adSdkCallback.onPaySuccess(extraParams);
                    }
                }
            }
        });
    }

    /**
     * Creates a payment order at /recharge_init from the game's payParams. Each required entry is
     * read by casting to String, so values in the map are expected to be Strings. On success the
     * server's order id, 3rdext and, in some modes, a payment URL are added into the same
     * payParams map, which is then handed to onPaySuccess.
     */
    public static void createPayOrder(final HashMap<String, Object> payParams, final Activity activity, final PayOrderCallback callback){
        ProgressHelper.showProgress(activity,activity.getString(ResourceUtil.getStringId(activity, "yyrh_pay_init")));
        String cpOrderId = (String) payParams.get("game_no");
        String amount = (String) payParams.get("pay_money");
        String serverId = (String) payParams.get("server_id");
        String serverName = (String) payParams.get("server_name");
        String roleId = (String) payParams.get("role_id");
        String roleName = (String) payParams.get("role_name");
        String extraInfo = (String) payParams.get("ext");
        String productName = (String) payParams.get("order_desc");
        // If any of these eight values is empty the progress is closed and the problem is only
        // logged; the PayOrderCallback is not called and no request is made.
        if(StringUtil.isEmpty(cpOrderId) || StringUtil.isEmpty(amount) || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName)
                || StringUtil.isEmpty(roleId) || StringUtil.isEmpty(roleName) || StringUtil.isEmpty(extraInfo) || StringUtil.isEmpty(productName)){
            ProgressHelper.dismissProgress();
            LogUtil.log("下单参数有空值，请检查: "+payParams.toString());
            return;
        }
        String appName = StringUtil.getAppName(activity);
        String pkgName = StringUtil.getPackageName(activity);
        // role_ctime is not in the emptiness check above, so it may be missing when the query is
        // built.
        String roleCreateTime = (String) payParams.get("role_ctime");
        HashMap<String, String> params = new HashMap<>();
        params.put("game_code", ParamUtil.encode(SdkConfig.gameCode));
        params.put("gcp_code", ParamUtil.encode(SdkConfig.gcpCode));
        params.put("cs_ver", ParamUtil.encode(SdkConfig.sdkVersion));
        params.put("system", ParamUtil.encode(SdkConfig.platform));
        params.put("ifa", ParamUtil.encode(SdkConfig.deviceToken));
        params.put("device_ver", ParamUtil.encode(SdkConfig.osVersion));
        params.put("sp_code", ParamUtil.encode(SdkConfig.spCode));
        params.put("uid", ParamUtil.encode(SdkConfig.userId));
        params.put("uname", ParamUtil.encode(SdkConfig.userName));
        params.put("channel_uid", ParamUtil.encode(SdkConfig.channelUid));
        params.put("cp_order_id", ParamUtil.encode(cpOrderId));
        params.put("money", ParamUtil.encode(amount));
        params.put("server_id", ParamUtil.encode(serverId));
        params.put("server_name", ParamUtil.encode(serverName));
        params.put("role_id", ParamUtil.encode(roleId));
        params.put("role_name", ParamUtil.encode(roleName));
        params.put("ext", ParamUtil.encode(extraInfo));
        params.put("order_name", ParamUtil.encode(productName));
        params.put("app_name", ParamUtil.encode(appName));
        params.put("package_name", ParamUtil.encode(pkgName));
        params.put("role_ctime", ParamUtil.encode(roleCreateTime));
        // order_ext is added only when SdkConfig holds a non-empty value, so the query otherwise
        // has no such key.
        if(!StringUtil.isEmpty(SdkConfig.orderExt)){
            params.put("order_ext", ParamUtil.encode(SdkConfig.orderExt));
        }
        HttpClient.get(SdkConfig.apiHost+"/recharge_init?"+ParamUtil.buildQuery(params), new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String errorMsg) {
                ProgressHelper.dismissProgress();
                // A network failure shows a toast and passes the same localized text to
                // onPayFailed.
                new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip"))).show();
                callback.onPayFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(errorMsg);
            }
            @Override
            public void onSuccess(String response) {
                ProgressHelper.dismissProgress();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if(responseJson.optInt("code", -1)==1){
                        // A code-1 reply without a data object throws here and is reported by the
                        // catch as onPayFailed with the network tip.
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        // The 100 default sends a reply without sdk_pay down the else branch.
                        // Traced: sdk_pay 1 with a tag other than "YYRHSDK" sets channelPay true
                        // and adds no url; sdk_pay 1 with "YYRHSDK" adds pay_web_url and sets
                        // false; any other sdk_pay adds pay_web_url and sets false.
                        int sdkPay = dataJson.optInt("sdk_pay", 100);
                        if(sdkPay == 1){
                            if(!SdkConfig.channelTag.equals("YYRHSDK")){//渠道sdk
                                SdkConfig.channelPay = true;
                            }else{//通用sdk
                                payParams.put("url", dataJson.optString("pay_web_url",""));
                                SdkConfig.channelPay = false;
                            }
                        }else{//h5
                            payParams.put("url", dataJson.optString("pay_web_url",""));
                            SdkConfig.channelPay = false;
                        }
                        // These two entries are added in every success mode, as "" when the server
                        // omits them.
                        payParams.put("order_id", dataJson.optString("order_id", ""));
                        payParams.put("3rdext", dataJson.optString("3rdext", ""));
                        callback.onPaySuccess(payParams);
                    }else{
                        // optString("msg") gives "" when the reply has no msg, so onPayFailed can
                        // receive an empty string.
                        String message = responseJson.optString("msg");
                        callback.onPayFailed(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onPayFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                }
            }
        });
    }

    /**
     * Builds baseUrl followed by a query of the given params and posts it to a new UrlHandler as a
     * Message whose what is 1 and whose obj is a map holding the URL under "url". No network
     * request is made here.
     */
    public static void openUrl(HashMap<String,String> params, String baseUrl){
        HashMap<String, String> map = new HashMap<>();
        // Only the values are passed through ParamUtil.encode; the keys go into the query
        // unchanged.
        for(Map.Entry<String,String> entry : params.entrySet()){
            map.put(entry.getKey(), ParamUtil.encode(entry.getValue()));
        }
        String url = baseUrl +"?"+ParamUtil.buildQuery(map);
        Message message = new Message();
        message.what = 1;
        HashMap<String,String> data = new HashMap<>();
        data.put("url", url);
        message.obj = data;
        new UrlHandler().sendMessage(message);
    }
}
