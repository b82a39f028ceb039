/*
 * Runs SDK start-up as a chain of message codes on this handler's thread; SdkInitializer and its
 * callbacks post codes here, and each case triggers the next step. Code 34 starts the device-id
 * lookup. Code 38 stores the token and sends the check request. Code 103 readies the session and
 * posts 35. Code 35 runs initSdk, whose update reply comes back as 32 and ends in
 * handleInitResult. Code 2 only shows text, while 20 also fails the listener; 36 and 37 extract an
 * apk and wait for it.
 */
package com.pellaro.sdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellaro.config.GameParams;
import com.pellaro.model.LoginResponse;
import com.pellaro.model.TokenResponse;
import com.pellaro.utils.SessionUtils;

/**
 * 初始化信息接收类
 */
class InitHandler extends Handler {
  final SdkInitializer sdk;


  InitHandler(SdkInitializer sdk) {
    this.sdk = sdk;
  }


  public void handleMessage(Message message) {
    switch (message.what) {
      // Code 2 only shows the text; unlike code 20, it reports no failure to the listener.
      case 2:
        Toast.makeText(sdk.context, (String) message.obj, Toast.LENGTH_SHORT).show();
        break;
      case 20:
        Toast.makeText(sdk.context, (String) message.obj, Toast.LENGTH_SHORT).show();
        sdk.listener.fail("fail");
        break;
      case 32:
        // Carries the LoginResponse parsed by UpdateCheckCallback; its update flag, type, url and
        // message feed handleInitResult.
        LoginResponse updateResponse = (LoginResponse) message.obj;
        sdk.handleInitResult(updateResponse.isUpdate(), updateResponse.getUpdateType(),
            updateResponse.getUpdateUrl(), updateResponse.getUpdateMsg());
        break;

      case 34:
        sdk.startDeviceIdInit();
        break;

      case 35:
        sdk.initSdk();
        break;
      case 36:
        sdk.extractApk();
        break;
      case 37:
        // Re-posts 37 until GameParams.apkExtracted is true, then moves on to 103.
        if (GameParams.apkExtracted) {
          sdk.handler.sendEmptyMessage(103);
        } else {
          sdk.handler.sendEmptyMessage(37);
        }
        break;
      case 38:
        TokenResponse tokenResponse = (TokenResponse) message.obj;
        // Token and session fields are stored in GameParams before the check request goes out.
        sdk.saveLoginInfo(tokenResponse);
        sdk.requestLoginInfo();
        break;
      case 103:
        // The session must be ready before initSdk runs (posted as 35 below), because initSdk
        // loads session info.
        SessionUtils.init(sdk.context);
        GameParams.sessionReady = true;
        sdk.handler.sendEmptyMessage(35);
        break;
      default:
        break;
    }
  }
}
