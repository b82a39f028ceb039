/*
 * Shows the one-key login's failure message as a short toast on the activity it was built with;
 * the code is ignored.
 */
package com.pellaro.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.a_2;

class OneKeyFailListener implements a_2.FailListener {
  private final Activity activity;

  OneKeyFailListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onFail(int code, String msg) {
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
  }
}
