/*
 * Drives SDK start-up. The constructor reads stored state; on newer systems it hands a permission
 * request to PermissionResultCallback, and on older ones it posts 34 directly to its InitHandler.
 * From there the handler chain runs through the device id, the init request, saveLoginInfo, an
 * optional one-key setup, the ready session (103), initSdk and the update check. It ends in
 * handleInitResult, which shows an update dialog if needed and reports to the InitListener. The
 * callbacks share context, listener, handler and retryAllowed through package access.
 */
package com.pellaro.sdk;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.a_2;
import com.pellaro.common.InitListener;
import com.pellaro.config.GameParams;
import com.pellaro.model.TokenResponse;
import com.pellaro.utils.AccountUploader;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.SpStore;
import com.pellaro.view.UpdataDialog;
import com.ralvalix.permission.PermissionRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK初始化类
 */
public class SdkInitializer {

  public static boolean initialized = false;

  /**
   * Kept in a field so the dialog's click listener can dismiss it; each call to showUpdateDialog
   * replaces it.
   */
  public UpdataDialog updateDialog;
  public UpdataDialog forceUpdateDialog;
  /**
   * Used for toasts, dialogs and starting activities; above LOLLIPOP_MR1 the constructor casts it
   * to Activity for the permission request.
   */
  Context context;
  /**
   * Receives "update" after a forced update, "success" otherwise, and "fail" from InitHandler on
   * code 20.
   */
  InitListener listener;

  /**
   * If empty, initSdk falls back to the device channel.
   */
  private String appId; // 渠道号

  /**
   * When false, handleInitResult reports nothing to the listener if there is no update.
   */
  private boolean autoInit = true;
  private boolean debugMode = false;
  private boolean retryEnabled = true;
  /**
   * 初始化请求失败后是否还允许重试一次
   */
  public boolean retryAllowed = true;

  /**
   * 保存的数据
   */
  public String dataString = "";

  /**
   * Together with sdAccount, its hasAccount decides whether saveLoginInfo sets up one-key login.
   */
  SpStore spStore;

  private AccountUploader sdAccount;

  /**
   * 自定义Handlder 用来处理非UI线程的数据
   */
  Handler handler;

  /**
   * SDK调用构造函数.
   * 
   * @param context context
   * @param app_id app_id
   * @param autoInit autoInit
   * @param listener listener
   */
  public SdkInitializer(Context context, String app_id, Boolean autoInit, InitListener listener) {
    // InitHandler is built with no Looper argument, so it binds to the constructing thread's
    // Looper; every step of the chain then runs on that thread.
    handler = new InitHandler(this);
    this.context = context;
    appId = app_id;
    this.listener = listener;
    this.autoInit = autoInit;
    GameParams.packageName = DeviceUtils.getPackageName(context);
    spStore = new SpStore(context);
    sdAccount = new AccountUploader();
    // requestLoginInfo skips the check request when this value is "1".
    dataString = spStore.getString("datastring ", "data");
    // Above LOLLIPOP_MR1 the permissions are requested at runtime and the result goes to
    // PermissionResultCallback; on older systems 34 is posted at once.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      PermissionRequest.with((Activity) context)
          .permissions(new String[] {permission.READ_PHONE_STATE, permission.WRITE_EXTERNAL_STORAGE})
          .request(new PermissionResultCallback(this));
    } else {
      handler.sendEmptyMessage(34);
    }
  }
  
  public void startDeviceIdInit() {
    // Above P the oaid is fetched through MiitListener; older systems send the init request with
    // an empty id right away.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      DeviceUtils.initOaid(context, new MiitListener(this));
    } else {
      requestInitData("");
    }
  }

  // 对接收到的消息进行发送，用于默认在handler中接收。
  /**
   * 自定义Handlder 消息发送.
   * 
   * @param what what
   * @param obj obj
   * @param handler handler
   */
  public void sendMessage(int what, Object obj, Handler handler) {
    // The message is bound to the given handler, so callbacks on network threads reach that
    // handler's thread.
    Message message = handler.obtainMessage();
    message.what = what;
    message.obj = obj;
    message.sendToTarget();
  }

  /**
   * 将session 放到map中.
   */
  public void saveLoginInfo(TokenResponse token) {
    try {
      // Each value is joined with "", so a null getter result is stored as the text "null" rather
      // than as null.
      GameParams.sessionMap.put("token", token.getToken() + "");
      GameParams.sessionMap.put("sessid", token.getSessid() + "");
      GameParams.sessionMap.put("qq", token.getQq() + "");
      GameParams.sessionMap.put("phone", token.getPhone() + "");

      GameParams.token = token.getToken();
      GameParams.sessid = token.getSessid();

      // Also saved in SpStore under "game"; LogoutResponseCallback blanks these entries after a
      // logout.
      spStore.putString("game", "sessid", token.getSessid());
      spStore.putString("game", "token", token.getToken());

      GameParams.moduleConfig = token.getModuleConfig();
      GameParams.circleUrl = token.getCircleUrl();
      GameParams.downloadTrial = token.getDownloadTrial();
      GameParams.pushList = token.getPushList();
      GameParams.skipPreload = token.getSkipPreload();
      GameParams.extraConfig = token.getExtraConfig();
      GameParams.realNameSwitch = token.getRealNameSwitch();
      Log.i("kk", spStore.hasAccount() + "存在" + sdAccount.hasAccount());
      // With no saved account in either store, the one-key call below gets the reply's one-key id
      // and key plus a OneKeyAuthCallback; otherwise 103 is posted directly to ready the session.
      if (!spStore.hasAccount() && !sdAccount.hasAccount()) {
        a_2.a().a(context, token.getOneKeyAppId(), token.getOneKeyAppKey(),
            new OneKeyAuthCallback(this));
      } else {
        Log.i("kk", "存在");
        handler.sendEmptyMessage(103);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 处理init返回处理结果.
   * 
   * @param updated 是否有更新
   * @param title 更新类型
   * @param url 跳转url
   * @param msg 消息
   */
  public void handleInitResult(Boolean updated, String title, String url, String msg) {
    if (updated == true) {
      // Type "2" shows the optional dialog and reports "success"; any other type, for example "1",
      // shows the forced dialog and reports "update".
      if (!title.equals("2")) {
        showForceUpdateDialog(msg, url);
        listener.Success("update");
      } else {
        showUpdateDialog(msg, url);
        listener.Success("success");
      }
    } else if (autoInit == true && retryEnabled == true) {
      listener.Success("success");
    }
    Toast.makeText(context, "初始化成功", Toast.LENGTH_LONG).show();

  }

  /**
   * 请求Init方法.
   * 
   * @param oaid oaid
   */
  public void requestInitData(String oaid) {
    // The oaid is sent and also kept in InitResponseCallback for its single retry.
    ApiClient.getInstance().requestInit(context, GameParams.gameId, GameParams.gameKey, appId, oaid,
        new InitResponseCallback(this, oaid));
  }

  /**
   * 显示更新对话框.
   * 
   * @param msg 消息
   * @param url 跳转url
   */
  public void showUpdateDialog(String msg, final String url) {
    updateDialog = new UpdataDialog(context,
        GameParams.getResourceId(context, "qytx_MyDialog", "style"), msg, false,
        new UpdataDialog.UpdataListener() {
          @Override
          public void onClick(View v) {
            int id = v.getId();
            // The update button opens url and the next button only dismisses; a click on any other
            // view returns without dismissing.
            if (id == GameParams.getResourceId(context, "button_updata", "id")) {
              openUrl(url);
            } else if (id == GameParams.getResourceId(context, "next_button_updata", "id")) {

            } else {
              return;
            }
            updateDialog.dismiss();
          }
        });
    // Not cancelable, so only the two buttons can close it.
    updateDialog.setCancelable(false);
    updateDialog.show();

  }

  /**
   * 复制assets文件方法.
   * 
   * @param context context
   * @param sourceFileName 文件名
   * @param targetPath 复制路径
   * @return 复制成功时返回true
   */
  public boolean copyAssetToFile(Context context, String sourceFileName, String targetPath) {
    // Stays false unless the whole copy finishes without an IOException.
    boolean flag = false;
    try {
      File targetFile = new File(targetPath);
      try (InputStream in = context.getAssets().open(sourceFileName)) {
        // An existing file is no error: createNewFile then returns false, and FileOutputStream
        // truncates and rewrites it.
        targetFile.createNewFile();
        try (FileOutputStream out = new FileOutputStream(targetFile)) {
          byte[] buffer = new byte[1024];
          int length;
          // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset is
          // written as 1024, 1024 and then 452 bytes.
          while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
          }
        }
      }
      flag = true;
    } catch (IOException e) {
      // Any IOException, including a missing asset, shows this toast and leaves the result false.
      Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
    return flag;

  }

  /**
   * SDK 初始化.
   */
  public void initSdk() {
    try {
      String channel = DeviceUtils.getChannel(context);
      // Session info is loaded before the update request; this step runs only after code 103 has
      // initialised SessionUtils.
      DeviceUtils.loadSessionInfo(context);
      String app_id = "";
      // A non-empty appId takes precedence; an empty appId makes the update request use the device
      // channel.
      if (!"".equals(appId)) {
        app_id = appId;
      } else {
        app_id = channel;
      }
      requestAppInfo(app_id);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 请求更新方法.
   * 
   * @param appId 渠道号
   */
  public void requestAppInfo(String appId) {
    ApiClient.getInstance().requestUpdate(context, GameParams.gameId, GameParams.gameKey, appId,
        new UpdateCheckCallback(this));
  }

  /**
   * 强制更新dialog.
   * 
   * @param msg 内容
   * @param url 跳转地址
   */
  public void showForceUpdateDialog(String msg, final String url) {

    // Uses the same buttons and ids as showUpdateDialog; only the true flag passed to UpdataDialog
    // differs.
    forceUpdateDialog = new UpdataDialog(context,
        GameParams.getResourceId(context, "qytx_MyDialog", "style"), msg, true,
        new UpdataDialog.UpdataListener() {
          @Override
          public void onClick(View v) {
            int id = v.getId();
            if (id == GameParams.getResourceId(context, "button_updata", "id")) {
              openUrl(url);
            } else if (id == GameParams.getResourceId(context, "next_button_updata", "id")) {

            } else {
              return;
            }
            forceUpdateDialog.dismiss();
          }
        });
    forceUpdateDialog.setCancelable(false);
    forceUpdateDialog.show();

  }

  /**
   * 将assets中的apk复制到缓存目录.
   */
  public void extractApk() {
    File cache = context.getCacheDir();
    // The target is temp.apk in the app's cache directory, rewritten on every run.
    String path = cache.getAbsolutePath() + "/temp.apk";
    // The result goes into GameParams.apkExtracted, which code 37 in InitHandler checks before it
    // moves on to 103.
    GameParams.apkExtracted = copyAssetToFile(context, "HeepayService.apk", path);
    handler.sendEmptyMessage(37);

  }

  /**
   * 跳转更新url.
   */
  public void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    context.startActivity(intent);
  }

  /**
   * 请求登陆方法.
   */
  public void requestLoginInfo() {
    try {
      // The check request is skipped only when dataString is exactly "1"; any other stored value
      // sends it.
      if (!dataString.equals("1")) {
        ApiClient.getInstance().requestCheck(context, GameParams.gameId, GameParams.gameKey, appId,
            new CheckCallback(this));
      }
    } catch (Exception e) {
    }
  }

}
