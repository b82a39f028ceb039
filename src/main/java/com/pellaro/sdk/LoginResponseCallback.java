/*
 * Handles the login reply for the activity given at construction. A successful parse copies the
 * token, ids, profile and service fields into GameParams, saves the username, password and uid,
 * and stores the user info. It then reports to the game through notifyLoginResult and posts code 5
 * to loginHandler. A user who is not real-named is reported as "fail" with play blocked, but code
 * 5 still follows. Server errors, null or unparsable bodies and network failures post code 20 with
 * a message.
 */
package com.pellaro.sdk;

import android.app.Activity;

import com.pellaro.common.QYTXApi;
import com.pellaro.config.GameParams;
import com.pellaro.model.GameUserInfo;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;
import com.pellaro.utils.DeviceUtils;

import org.json.JSONException;

class LoginResponseCallback extends JsonCallback {
  private final Activity activity;

  LoginResponseCallback(Activity activity) {
    this.activity = activity;
  }

  public void handleResponse(String responseBody) {
    if (responseBody != null) {
      try {
        GameUserInfo userInfo = JsonParser.parseUserInfo(responseBody);
        if (userInfo.isSuccess()) {
          GameParams.gameToken = userInfo.getGameToken();
          GameParams.loginTime = userInfo.getLoginTime();
          GameParams.uid = userInfo.getUid();
          GameParams.userName = userInfo.getUserName();
          GameParams.bindPhone = userInfo.getBindPhone();
          GameParams.accountType = userInfo.getAccountType();
          GameParams.nickName = userInfo.getNickName();
          GameParams.idCard = userInfo.getIdCard();
          GameParams.realName = userInfo.getRealName();
          GameParams.serviceUrl = userInfo.getServiceUrl();
          GameParams.avatar = userInfo.getAvatar();

          // Relies on LoginFlow.spStore, which startLogin sets. The account is saved before the
          // result is reported, so it is stored even for a user who is not real-named.
          LoginFlow.spStore.saveAccount(userInfo.getUserName(), userInfo.getPassword(),
              userInfo.getUid());
          GameParams.saveAccount(userInfo.getUserName(), userInfo.getPassword(), userInfo.getUid());
          DeviceUtils.saveGameUserInfo(activity, userInfo);
          QYTXApi.saveUserToSd(activity);
          // The real-name check alone decides "success" or "fail"; "fail" passes "未实名制" and leaves
          // every other field empty.
          if (userInfo.isRealNamed()) {
            LoginFlow.notifyLoginResult(activity,"success", userInfo.getMsg(),
                userInfo.getUserName(), userInfo.getUid(), userInfo.getLoginTime(),
                userInfo.getGameToken(), GameParams.sessid,
                userInfo.getAge(), userInfo.getBirthday());
          } else {
            // Play is blocked before the game is told "fail", so when the posted result is
            // handled, gameAllowed is already false.
            GameParams.gameAllowed = false;
            LoginFlow.notifyLoginResult(activity,"fail", "未实名制", "", "", "", "", "", "", "");
          }


          // Posted in both branches, so LoginHandler saves the user and queues push data even for
          // a user who is not real-named; only its success toast depends on isRealNamed.
          LoginFlow.sendMessage(5, userInfo, LoginFlow.loginHandler);

        } else {
          LoginFlow.sendMessage(20, userInfo.getMsg(), LoginFlow.loginHandler);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        LoginFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!", LoginFlow.loginHandler);
      }
    } else {
      LoginFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!", LoginFlow.loginHandler);
    }
  }

  @Override
  public void onFailure(int code, String arg1) {
    // The failure code is appended to the message text; for example, code 500 produces the message
    // followed by "500".
    LoginFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!" + code, LoginFlow.loginHandler);
  }

  @Override
  public void onResponse(Object result) {
    handleResponse((String) result);
  }
}
