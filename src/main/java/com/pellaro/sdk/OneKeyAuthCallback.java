package com.pellaro.sdk;

import android.util.Log;

import com.chuanglan.shanyan_sdk.a_2;

/**
 * The one-key login is set up: init goes on as it does with a stored account.
 */
class OneKeyAuthCallback implements a_2.InitListener {
  final SdkInitializer sdk;

  OneKeyAuthCallback(SdkInitializer sdk) {
    this.sdk = sdk;
  }

  @Override
  public void onInit(int code, String result) {
    Log.i("kk", "one-key init " + code + " " + result);
    sdk.handler.sendEmptyMessage(103);
  }
}
