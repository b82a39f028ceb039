/*
 * Runs the switch-account path: logout asks the channel server to log out, and
 * LogoutResponseCallback is given logoutHandler on the main thread. Message 11 clears the login
 * flag and the session, stops the push service, and then starts LoginFlow on the last activity.
 * Message 20 shows its text as a toast.
 */
package com.pellaro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pellaro.config.GameParams;
import com.pellaro.push.PushScheduler;
import com.pellaro.utils.SessionUtils;
import com.pellaro.utils.SpStore;

/**
 * Switch account: the channel server's logout drops the stored session, then the login shows
 * again.
 */
public class LogoutFlow {
  static SpStore spStore;

  static Handler logoutHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      if (message.what == 11) {
        GameParams.isLogin = false;
        SessionUtils.clear();
        PushScheduler.stopPushService();
        LoginFlow.startLogin(LoginFlow.currentActivity);
      } else if (message.what == 20) {
        LoginFlow.showToast((String) message.obj);
      }
    }
  };

  public static void sendMessage(int what, Object obj, Handler handler) {
    // The message comes from the handler that was passed in, so sendToTarget delivers it to that
    // handler.
    Message message = handler.obtainMessage();
    message.what = what;
    message.obj = obj;
    message.sendToTarget();
  }

  // nothing to log out of before the first login
  public static void logout() {
    Activity activity = LoginFlow.currentActivity;
    if (activity == null) {
      return;
    }
    spStore = new SpStore(activity);
    ApiClient.getInstance().requestLogout(activity, new LogoutResponseCallback(logoutHandler));
  }
}
