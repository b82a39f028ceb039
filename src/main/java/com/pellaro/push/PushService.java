package com.pellaro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.pellaro.sdk.ApiClient;

/**
 * Started by the push alarm: asks the push server and hands its answer to PushLogoutCallback.
 */
public class PushService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    ApiClient.getInstance().requestPush(this, new PushLogoutCallback(this));
    return START_NOT_STICKY;
  }

  // shows the pushed notice, if any
  public void processPushData(String data) {
    if (data != null && data.length() > 0) {
      Toast.makeText(this, data, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
