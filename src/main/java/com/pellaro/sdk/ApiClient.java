/*
 * Builds every channel request as an HTTP GET through one private get method. The query starts
 * from GameParams' session map, then takes the call's own params, then appid is set to
 * GameParams.gameId. Each value is encoded by ParamUtil and appended to CHANNEL_HOST from
 * YyrhParam.cnf plus the path. The public methods only choose a path and params, the shared
 * singleton keeps no state of its own, and each answer goes to the given JsonCallback.
 */
package com.pellaro.sdk;

import android.app.Activity;
import android.content.Context;

import com.pellaro.config.GameParams;
import com.pellaro.net.JsonCallback;
import com.ralvalix.http.HttpClient;
import com.ralvalix.util.ParamUtil;
import com.ralvalix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel server's requests. Its address is YyrhParam.cnf's CHANNEL_HOST; every request
 * carries the game id and the session.
 */
public class ApiClient {
  private static ApiClient instance;

  public static synchronized ApiClient getInstance() {
    if (instance == null) {
      instance = new ApiClient();
    }
    return instance;
  }

  private void get(Context context, String path, Map<String, String> params, JsonCallback callback) {
    // Later puts win: a call's param overrides a session key of the same name, and appid overrides
    // both.
    HashMap<String, String> query = new HashMap<>(GameParams.sessionMap);
    query.putAll(params);
    query.put("appid", GameParams.gameId);
    HashMap<String, String> encoded = new HashMap<>();
    for (Map.Entry<String, String> entry : query.entrySet()) {
      encoded.put(entry.getKey(), ParamUtil.encode(entry.getValue()));
    }
    String host = StringUtil.getConfigValue(context, "YyrhParam.cnf", "CHANNEL_HOST");
    HttpClient.get(host + path + "?" + ParamUtil.buildQuery(encoded), callback);
  }

  /**
   * Pairs keys with values, and a trailing key without a value is dropped; for example,
   * params("a", "1", "b") gives {a=1}.
   */
  private static HashMap<String, String> params(String... keyValues) {
    HashMap<String, String> map = new HashMap<>();
    for (int i = 0; i + 1 < keyValues.length; i += 2) {
      map.put(keyValues[i], keyValues[i + 1]);
    }
    return map;
  }

  public void requestInit(Context context, String gameId, String gameKey, String appId, String oaid,
      JsonCallback callback) {
    get(context, "/init", params("agent", appId, "oaid", oaid), callback);
  }

  public void requestUpdate(Context context, String gameId, String gameKey, String appId,
      JsonCallback callback) {
    get(context, "/update", params("agent", appId, "version", StringUtil.getAppVersion(context)), callback);
  }

  public void requestCheck(Context context, String gameId, String gameKey, String appId,
      JsonCallback callback) {
    get(context, "/check", params("agent", appId), callback);
  }

  public void requestLogin(Activity activity, String gameId, String gameKey, String channel, String token,
      JsonCallback callback) {
    get(activity, "/login", params("channel", channel, "login_token", token), callback);
  }

  // QytxLoginActivity's account login: answered as a token login, and the screen closes on success
  public void requestLoginByAccount(final Activity activity, String userName, String password) {
    get(activity, "/account_login", params("user_name", userName, "password", password),
        new LoginResponseCallback(activity) {
          @Override
          public void onResponse(Object result) {
            // The parent callback handles the answer first. The screen is finished only if
            // GameParams.isLogin is true afterwards, so it stays open when the login is not set.
            super.onResponse(result);
            if (GameParams.isLogin) {
              activity.finish();
            }
          }
        });
  }

  /**
   * Sends the current GameParams.uid, which is the empty string until a login sets it.
   */
  public void requestLogout(Context context, JsonCallback callback) {
    get(context, "/logout", params("uid", GameParams.uid), callback);
  }

  public void requestPush(Context context, JsonCallback callback) {
    get(context, "/push", params("uid", GameParams.uid), callback);
  }

  public void requestRoleData(Context context, Map<String, String> role, JsonCallback callback) {
    // This changes the caller's own map, so the map built in QYTXApi.setExtData gains a uid key.
    role.put("uid", GameParams.uid);
    get(context, "/role", role, callback);
  }

  public void requestOrder(Context context, Map<String, String> order, JsonCallback callback) {
    get(context, "/order", order, callback);
  }
}
