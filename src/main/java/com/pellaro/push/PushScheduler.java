/*
 * Starts and stops the repeating push poll. Scheduling wraps an Intent for PushService, carrying
 * the given action, in a PendingIntent, hands it to the PushAlarmManager singleton with 0 and
 * 60000, and then registers sensors. Stopping cancels that alarm.
 */
package com.pellaro.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pellaro.config.GameParams;
import com.pellaro.utils.DeviceUtils;

public class PushScheduler {
  /**
   * 关闭推送服务.
   */
  public static void stopPushService() {
    PushAlarmManager.getInstance().cancel();
  }

  /**
   * 注册推送服务方法.
   * 
   * @param context context
   * @param action action
   */
  public static void schedulePushService(Context context, String action) {
    try {
      Intent i = new Intent(context, PushService.class);
      i.setAction(action);
      // With request code 0 and FLAG_UPDATE_CURRENT, a second call with the same action reuses the
      // existing PendingIntent instead of creating another.
      PendingIntent pi =
          PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
      PushAlarmManager.getInstance().schedule(pi, 0, 60000);
      DeviceUtils.registerSensors(context);
      // pushPending is cleared only when every step above succeeds; any exception leaves it
      // unchanged.
      GameParams.pushPending = false;
    } catch (Exception e) {
    }
  }
}
