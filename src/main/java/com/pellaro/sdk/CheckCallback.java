/*
 * Handles the /check answer for SdkInitializer. Code 1 marks the check as done, both in the
 * initializer's dataString and in SpStore. Any other code, or a network failure, sends message 2
 * with a reason to the initializer's handler.
 */
package com.pellaro.sdk;

import com.pellaro.model.CheckResponse;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;

import org.json.JSONException;

/**
 * The install's one-time check: once the server has it, later starts skip it.
 */
class CheckCallback extends JsonCallback {
  final SdkInitializer sdk;

  CheckCallback(SdkInitializer sdk) {
    this.sdk = sdk;
  }

  @Override
  public void onResponse(Object result) {
    try {
      CheckResponse response = JsonParser.parseCheckResponse((String) result);
      if (response.isSuccess()) {
        sdk.dataString = "1";
        // The key ends with a space, so anything that reads it must use exactly this string.
        sdk.spStore.putString("datastring ", "data", "1");
      } else {
        sdk.sendMessage(2, response.getMsg(), sdk.handler);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFailure(int code, String response) {
    sdk.sendMessage(2, "网络连接失败，请检查您的网络连接!", sdk.handler);
  }
}
