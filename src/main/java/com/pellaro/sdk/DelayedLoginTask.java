package com.pellaro.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Shows a notice that the login answer pushed, a moment after the login.
 */
class DelayedLoginTask extends TimerTask {
  private final String pushData;

  DelayedLoginTask(String pushData) {
    this.pushData = pushData;
  }

  @Override
  public void run() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        LoginFlow.showToast(pushData);
      }
    });
  }
}
