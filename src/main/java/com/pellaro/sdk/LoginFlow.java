/*
 * Entry point and shared state for the login flow. startLogin takes the one-key login path when
 * neither SpStore nor AccountUploader holds an account, and opens QytxLoginActivity otherwise.
 * requestLoginWithToken sends the login request; its LoginResponseCallback fills GameParams, calls
 * notifyLoginResult and posts code 5 or 20 to loginHandler. notifyLoginResult starts push polling
 * on success and forwards a LoginMessageinfo to QYTXApi.handler. The static currentActivity and
 * spStore are set by startLogin and read by the callbacks and handler, so startLogin must run
 * first.
 */
package com.pellaro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.a_2;
import com.pellaro.activity.QytxLoginActivity;
import com.pellaro.common.QYTXApi;
import com.pellaro.config.GameParams;
import com.pellaro.model.LoginMessageinfo;
import com.pellaro.push.PushScheduler;
import com.pellaro.utils.AccountUploader;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.ScreenConfig;
import com.pellaro.utils.SpStore;

import java.util.Timer;

/**
 * 登陆流程类
 */
public class LoginFlow {
  /**
   * 对应页面的Activity
   */
  static Activity currentActivity;

  /**
   * Set by startLogin; LoginResponseCallback saves the account through it, so it is null until
   * startLogin has run.
   */
  static SpStore spStore;
  /**
   * Checked together with spStore; an account in either one sends the user to QytxLoginActivity.
   */
  private static AccountUploader sdAccount;
  /**
   * Handler
   */
  static Handler loginHandler = new LoginHandler();
  /**
   * One timer thread for every delayed task, made at the first.
   */
  private static Timer delayTimer;

  /**
   * 用于处理新线程消息的发送.
   */
  public static void sendMessage(int what, Object obj, Handler handler) {
    // obtainMessage binds the message to the given handler, so a caller on any thread reaches that
    // handler's thread through sendToTarget.
    Message message = handler.obtainMessage();
    message.what = what;
    message.obj = obj;
    message.sendToTarget();
  }

  /**
   * 登陆的总入口.参数为当前activity
   * 
   * @param activity 调用SDK的activity
   */
  public static void startLogin(Activity activity) {

    try {
      currentActivity = activity;
      GameParams.packageName = DeviceUtils.getPackageName(activity);
      spStore = new SpStore(activity);
      sdAccount = new AccountUploader();

      // A fresh install with no saved account in either store takes the one-key path; any saved
      // account goes to QytxLoginActivity.
      if (!spStore.hasAccount() && !sdAccount.hasAccount()) {
        // The portrait or landscape ScreenConfig is chosen from the current orientation and handed
        // over before the one-key request below.
        if (activity.getResources()
            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          a_2.a().a(ScreenConfig.getPortraitConfig(activity));
        } else {
          a_2.a().a(ScreenConfig.getLandscapeConfig(activity));
        }
        a_2.a().a(false, new OneKeyLoginListener(activity),
            new OneKeyFailListener(activity));
      } else {
        Intent intent = new Intent(activity, QytxLoginActivity.class);
        activity.startActivity(intent);
      }
    } catch (Exception e) {
    }
  }

  /**
   * 将登陆结果发给开发者的Handler
   * 
   * @param result 成功失败状态
   * @param msg 成功失败消息
   * @param extra 额外信息
   * @param uid 用户id
   * @param time 时长
   * @param gameToken Token
   * @param age 成年状态
   * @param birthday 生日信息
   */
  public static void notifyLoginResult(Activity activity,String result, String msg, String extra, String uid, String time,
      String gameToken, String sessid, String age, String birthday) {
    // Only "success" marks the user as logged in and starts push polling with
    // ACTION_CHECK_CIRCLE_UPDATE; any other result still sends the message below.
    if (result.equals("success")) {
      GameParams.isLogin = true;
      PushScheduler.schedulePushService(activity, "ACTION_CHECK_CIRCLE_UPDATE");
    }
    LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
    loginMessageinfo.setMsg(msg);
    loginMessageinfo.setResult(result);
    loginMessageinfo.setTime(time);
    loginMessageinfo.setGametoken(gameToken);
    loginMessageinfo.setUid(uid);
    loginMessageinfo.setSessid(sessid);
    loginMessageinfo.setAge(age);
    loginMessageinfo.setBirthday(birthday);
    Message message = new Message();
    message.obj = loginMessageinfo;
    // Delivered to QYTXApi.handler with what = 1 whether the login succeeded or failed.
    message.what = 1;
    QYTXApi.handler.sendMessage(message);
  }

  /**
   * 预加载自定义Push方法调用.
   */
  public static void schedulePushNotice(String pushData) {
    // TextUtils.isEmpty treats null and "" alike, so callers can pass optional push fields without
    // checking them.
    if (TextUtils.isEmpty(pushData)) {
      return;
    }
    try {
      DelayedLoginTask task = new DelayedLoginTask(pushData);
      // The Timer is created on first use and then reused, so every task runs on its one
      // background thread, each 1000 ms after it is scheduled.
      if (delayTimer == null) delayTimer = new Timer();
      delayTimer.schedule(task, 1000);
    } catch (Exception e) {
    }
  }

  /**
   * 请求登陆方法.
   * 
   * @param token 通过token来登陆
   */
  static void requestLoginWithToken(Activity activity, String token) {
    try {
      // The reply goes to a LoginResponseCallback bound to this activity; an exception while
      // sending ends quietly, with no code 20 posted.
      ApiClient.getInstance().requestLogin(activity, GameParams.gameId, GameParams.gameKey,
          DeviceUtils.getChannel(activity), token, new LoginResponseCallback(activity));
    } catch (Exception e) {
    }

  }

  /**
   * 显示toast信息方法.
   * 
   * @param info toast信息
   */
  public static void showToast(String info) {
    try {
      // Uses currentActivity, so toasts appear only after startLogin has set it; any error is
      // dropped.
      Toast.makeText(currentActivity, info, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
    }

  }

}
