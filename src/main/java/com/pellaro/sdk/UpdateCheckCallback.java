/*
 * Handles the update-check reply for SdkInitializer. A successful parse posts code 32 with the
 * LoginResponse, which InitHandler turns into a call to handleInitResult. A server error or a
 * parse failure posts 20, which also fails the InitListener. A null body or a network failure
 * posts only code 2, a toast, so the listener is never told.
 */
package com.pellaro.sdk;

import com.pellaro.model.LoginResponse;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;

import org.json.JSONException;

class UpdateCheckCallback extends JsonCallback {
  final SdkInitializer sdk;

  UpdateCheckCallback(SdkInitializer sdk) {
    this.sdk = sdk;
  }

  public void handleResponse(String responseBody) {
    if (responseBody != null) {
      try {
        LoginResponse updateResponse = JsonParser.parseUpdateResponse(responseBody);
        if (updateResponse.isSuccess() == true) {
          sdk.sendMessage(32, updateResponse, sdk.handler);
        } else {
          sdk.sendMessage(20, updateResponse.getMsg(), sdk.handler);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        sdk.sendMessage(20, "网络连接失败，请检查您的网络连接!", sdk.handler);
      }

    } else {
      sdk.sendMessage(2, "网络连接失败，请检查您的网络连接!", sdk.handler);
    }
  }

  @Override
  public void onFailure(int code, String response) {
    // There is no retry here, unlike the init request in InitResponseCallback.
    sdk.sendMessage(2, "网络连接失败，请检查您的网络连接!", sdk.handler);
  }

  @Override
  public void onResponse(Object result) {
    handleResponse((String) result);
  }
}
