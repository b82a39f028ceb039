/*
 * Bridges the device-id lookup to the init request: a non-empty oaid is sent through
 * requestInitData, while an empty one or any failure sends "" instead, so init runs either way.
 */
package com.pellaro.sdk;

import android.util.Log;

import com.pellaro.common.MiitInitListener;

class MiitListener implements MiitInitListener {
  final SdkInitializer sdk;

  MiitListener(SdkInitializer sdk) {
    this.sdk = sdk;
  }

  @Override
  public void Success(String oaid) {
    if (oaid.equals("")) {
      fail("empty oaid");
      return;
    }
    sdk.requestInitData(oaid);
    Log.i("kk", "Success" + oaid);
  }

  @Override
  public void fail(String reason) {
    sdk.requestInitData("");
    Log.i("kk", "fail" + reason);
  }
}
