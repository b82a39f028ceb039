/*
 * Handles the reply to the init request for SdkInitializer. A successful parse posts code 38 with
 * the TokenResponse. A server error, an unparsable body or a null body posts code 20 with a
 * message. On a network failure, it resends the request once with the same id if the network is up
 * and retryAllowed is still set; otherwise it posts code 20.
 */
package com.pellaro.sdk;

import com.pellaro.config.StatsLogger;
import com.pellaro.model.TokenResponse;
import com.pellaro.net.JsonCallback;
import com.pellaro.net.JsonParser;
import com.pellaro.utils.DeviceUtils;

import org.json.JSONException;

class InitResponseCallback extends JsonCallback {
  final SdkInitializer sdk;

  /**
   * The id given to requestInitData, kept so that a retry sends the same value.
   */
  private final String appToken;

  InitResponseCallback(SdkInitializer sdk, String token) {
    this.sdk = sdk;
    appToken = token;
  }

  public void handleResponse(String response) {
    if (response != null) {
      try {
        TokenResponse tokenResponse = JsonParser.parseTokenResponse(response);
        if (tokenResponse.isSuccess()) {
          sdk.sendMessage(38, tokenResponse, sdk.handler);
        } else {
          sdk.sendMessage(20, tokenResponse.getMsg(), sdk.handler);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        sdk.sendMessage(20, "网络连接失败，请检查您的网络连接!", sdk.handler);
      }
    } else {
      sdk.sendMessage(20, "网络连接失败，请检查您的网络连接!", sdk.handler);
    }
  }

  /**
   * retryAllowed lives on the shared SdkInitializer, so only one retry is allowed per initializer,
   * not one per request.
   */
  @Override
  public void onFailure(int code, String response) {
    // 网络可用时只重试一次
    if (DeviceUtils.isNetworkAvailable(sdk.context) && sdk.retryAllowed) {
      StatsLogger.logRetry();
      sdk.requestInitData(appToken);
      // Once cleared, any later failure of this initializer's init request posts code 20 instead
      // of retrying.
      sdk.retryAllowed = false;
    } else {
      sdk.sendMessage(20, "网络连接失败，请检查您的网络连接!", sdk.handler);
    }
  }

  @Override
  public void onResponse(Object result) {
    handleResponse((String) result);
  }
}
