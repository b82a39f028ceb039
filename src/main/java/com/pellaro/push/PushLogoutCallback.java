/*
 * Handles the reply to a periodic push poll. It unregisters device sensors, parses the reply, and
 * on success stores the notice and message flags in GameParams, refreshes the session and hands
 * the reply's data to the owning PushService. When the reply's logout flag is "1", it forces a
 * logout before that hand-off: play is blocked, the registered user listener is told, the login
 * flag is cleared, the repeating alarm is cancelled and the session is cleared. Network failures
 * do nothing, and a parse error is only printed.
 */
package com.pellaro.push;

import com.pellaro.common.QYTXApi;
import com.pellaro.config.GameParams;
import com.pellaro.model.ApiResponse;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.SessionUtils;

import org.json.JSONException;

/**
 * 推送 退出回调
 */
class PushLogoutCallback extends JsonCallback {

  /**
   * PushService that receives the parsed push data; set once by the constructor.
   */
  final PushService service;

  PushLogoutCallback(PushService service) {
    this.service = service;
  }

  @Override
  public void onFailure(int code, String error) {}

  @Override
  public void onResponse(Object result) {
    // The callback delivers the raw body as an Object, so it is cast to String before parsing.
    handlePushResponse((String) result);
  }

  public void handlePushResponse(String responseBody) {
    try {
      // Sensors are unregistered before parsing, so even an unparsable reply leaves them off;
      // PushScheduler.schedulePushService registers them again.
      DeviceUtils.unregisterSensors();
      ApiResponse pushResponseMessage = JsonParser.parsePushResponse(responseBody);
      if (pushResponseMessage.isSuccess()) {
        // Any value other than "1" is stored as "0", so each flag only ever holds one of those two
        // strings; for example, "2" becomes "0".
        GameParams.noticeFlag = pushResponseMessage.getNoticeFlag().equals("1") ? "1" : "0";
        GameParams.messageFlag = pushResponseMessage.getMessageFlag().equals("1") ? "1" : "0";
        SessionUtils.refresh();
        // The forced logout runs before processPushData below, so the data is still handed over
        // after the session has been cleared.
        if (pushResponseMessage.getLogoutFlag().equals("1")) { // 推送退出
          GameParams.gameAllowed = false;
          if (QYTXApi.userlistenerinfo != null)
            QYTXApi.userlistenerinfo.onLogout("logout");
          GameParams.isLogin = false;
          // Cancels the repeating alarm, so no further polls run until a successful login calls
          // schedulePushService again.
          PushScheduler.stopPushService();
          SessionUtils.clear();
        }
        service.processPushData(pushResponseMessage.getData());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
