/*
 * Handles a logout reply parsed as a CheckResponse and reports to the handler given at
 * construction through LogoutFlow.sendMessage. Success blanks the saved sessid and token under
 * "game", then posts code 11 with the CheckResponse. A server error posts 20 with the server's
 * message. A null or unparsable body or a network failure posts 20 with a network-failure text; a
 * network failure also gets its error code appended.
 */
package com.pellaro.sdk;

import android.os.Handler;

import com.pellaro.model.CheckResponse;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;

import org.json.JSONException;

class LogoutResponseCallback extends JsonCallback {
  private final Handler handler;

  LogoutResponseCallback(Handler handler) {
    this.handler = handler;
  }

  public void handleResponse(String responseBody) {
    int what = 0;
    if (responseBody != null) {
      try {
        CheckResponse logoutResponse = JsonParser.parseCheckResponse(responseBody);
        // extra starts as the whole response and is replaced by just the message on failure, so
        // code 11 carries a CheckResponse and code 20 carries a String.
        Object extra = logoutResponse;
        if (logoutResponse.isSuccess()) {
          what = 11;
          // Cleared before the message is sent, so by the time code 11 is handled, no session
          // remains in the store.
          LogoutFlow.spStore.putString("game", "sessid", "");
          LogoutFlow.spStore.putString("game", "token", "");
        } else {
          what = 20;
          extra = logoutResponse.getMsg();
        }

        LogoutFlow.sendMessage(what, extra, handler);
      } catch (JSONException e) {
        e.printStackTrace();
        LogoutFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!", handler);
      }
    } else {
      LogoutFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!", handler);
    }
  }

  @Override
  public void onFailure(int code, String response) {
    LogoutFlow.sendMessage(20, "网络连接失败，请检查您的网络连接!" + code, handler);
  }

  @Override
  public void onResponse(Object result) {
    handleResponse((String) result);
  }

}
