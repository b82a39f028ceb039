package com.pellaro.sdk;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.a_2;

/**
 * The one-key page's token goes to the channel server's login.
 */
class OneKeyLoginListener implements a_2.LoginListener {
  private final Activity activity;

  OneKeyLoginListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onToken(String token) {
    LoginFlow.requestLoginWithToken(activity, token);
  }
}
