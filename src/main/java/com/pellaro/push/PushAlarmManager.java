/*
 * A single main-thread alarm built on a Handler: schedule replaces any earlier alarm, and cancel
 * stops the runnable that keeps reposting itself.
 */
package com.pellaro.push;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;

/**
 * The push alarm: fires its PendingIntent after the delay and then at every interval, while the
 * game runs, until cancelled.
 */
public class PushAlarmManager {
  private static PushAlarmManager instance;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Runnable alarm;

  public static synchronized PushAlarmManager getInstance() {
    if (instance == null) {
      instance = new PushAlarmManager();
    }
    return instance;
  }

  /**
   * The runnable reposts itself after each send. With a delay of 0 and an interval of 60000, it
   * fires now and then about every minute. A cancelled PendingIntent is only logged, and the loop
   * goes on.
   */
  public void schedule(final PendingIntent operation, long delayMillis, final long intervalMillis) {
    cancel();
    alarm = new Runnable() {
      @Override
      public void run() {
        try {
          operation.send();
        } catch (PendingIntent.CanceledException e) {
          e.printStackTrace();
        }
        handler.postDelayed(this, intervalMillis);
      }
    };
    handler.postDelayed(alarm, delayMillis);
  }

  public void cancel() {
    if (alarm != null) {
      handler.removeCallbacks(alarm);
      alarm = null;
    }
  }
}
