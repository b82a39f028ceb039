/*
 * Receives login-flow results on its thread. Code 5, posted after a successful login reply, saves
 * the user, queues both push-data fields, shows a success toast for real-named users and calls
 * a_2.a().d(). Code 20 shows its message as a toast.
 */
package com.pellaro.sdk;

import android.os.Handler;
import android.os.Message;

import com.chuanglan.shanyan_sdk.a_2;
import com.pellaro.common.QYTXApi;
import com.pellaro.model.GameUserInfo;

/**
 * 登陆流程接收hanlder 类
 */
class LoginHandler extends Handler {


  public LoginHandler() {}


  public void handleMessage(Message message) {
    switch (message.what) {
      case 5:
        GameUserInfo userInfo = (GameUserInfo) message.obj;
        QYTXApi.saveUserToSd(LoginFlow.currentActivity);
        // Both fields go through schedulePushNotice, which drops empty ones; each non-empty field
        // becomes its own delayed task.
        LoginFlow.schedulePushNotice(userInfo.getPushData());
        LoginFlow.schedulePushNotice(userInfo.getExtraPushData());
        if (userInfo.isRealNamed()) {
          LoginFlow.showToast("登录成功");
        }
        a_2.a().d();
        break;
      case 20:
        LoginFlow.showToast((String) message.obj);
        break;
      default:
        break;
    }
  }
}
