/*
 * Static entry points the game calls. initInterface stores the game id and key in GameParams
 * before it starts SdkInitializer. login keeps the game's listener and starts LoginFlow, and the
 * main-thread handler later hands the login result to that listener as message 1. setExtData and
 * payment send role and order data through ApiClient, and payment opens the returned pay_url in a
 * dialog WebView. exit shows a confirm dialog, and saveUserToSd writes the GameParams account as
 * JSON to AccountUploader's file. Of the lifecycle hooks, only onDestroy does any work.
 */
package com.pellaro.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pellaro.config.GameParams;
import com.pellaro.model.CheckResponse;
import com.pellaro.model.PaymentInfo;
import com.pellaro.net.JsonCallback;
import com.pellaro.push.PushScheduler;
import com.pellaro.sdk.ApiClient;
import com.pellaro.sdk.LoginFlow;
import com.pellaro.sdk.LogoutFlow;
import com.pellaro.sdk.SdkInitializer;
import com.pellaro.utils.AccountUploader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The channel SDK's entry for the game.
 */
public class QYTXApi {

  /**
   * Set by setUserListener, and only the last listener set is kept.
   */
  public static UserApiListenerInfo userlistenerinfo;
  /**
   * Replaced on every login call, so a result goes to the listener of the latest login; a result
   * that arrives before any login call is dropped.
   */
  private static ApiListenerInfo loginListener;

  // message 1: the login result (a LoginMessageinfo) for the login's listener
  public static Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // This runs on the main looper, so the game's onSuccess is called on the UI thread whatever
      // thread posted message 1.
      if (msg.what == 1 && loginListener != null) {
        loginListener.onSuccess(msg.obj);
      }
    }
  };

  public static void initInterface(Context context, int appid, String appkey, InitListener listener) {
    // This must be set before any request, because ApiClient puts GameParams.gameId as appid into
    // every query.
    GameParams.gameId = String.valueOf(appid);
    GameParams.gameKey = appkey;
    new SdkInitializer(context, "", true, listener);
  }

  public static void setUserListener(UserApiListenerInfo listener) {
    userlistenerinfo = listener;
  }

  public static void login(Activity activity, int appid, String appkey, ApiListenerInfo listener) {
    // The appid and appkey arguments are not read here; requests use the values stored by
    // initInterface.
    loginListener = listener;
    LoginFlow.startLogin(activity);
  }

  public static void switchAccount() {
    // LogoutFlow.logout returns at once when LoginFlow has no current activity yet.
    LogoutFlow.logout();
  }

  // role data: action is enterServer, createRole or levelUp; time is the 10-digit report time
  public static void setExtData(Context context, String action, String roleId, String roleName, String roleLevel,
      String serverId, String serverName, String gold, String vipLevel, String partyName, String roleCreateTime,
      String time) {
    // The keys are the server's field names. ApiClient.requestRoleData adds uid to this same map
    // before it sends. The answer is only logged, so a failed report is not retried.
    HashMap<String, String> role = new HashMap<>();
    role.put("action", action);
    role.put("role_id", roleId);
    role.put("role_name", roleName);
    role.put("role_level", roleLevel);
    role.put("server_id", serverId);
    role.put("server_name", serverName);
    role.put("gold", gold);
    role.put("vip_level", vipLevel);
    role.put("party_name", partyName);
    role.put("role_ctime", roleCreateTime);
    role.put("time", time);
    ApiClient.getInstance().requestRoleData(context, role, new JsonCallback() {
      @Override
      public void onResponse(Object result) {
        Log.i("kk", "role data: " + result);
      }

      @Override
      public void onFailure(int code, String response) {
        Log.i("kk", "role data not sent: " + code);
      }
    });
  }

  // sends the order; the answer's pay page opens
  public static void payment(final Activity activity, PaymentInfo info, final ApiListenerInfo listener) {
    ApiClient.getInstance().requestOrder(activity, info.toParams(), new JsonCallback() {
      @Override
      public void onResponse(Object result) {
        try {
          // The body must be a JSON object. A parse error or a missing view lands in the catch,
          // which only prints the stack trace, so the player sees nothing.
          JSONObject json = new JSONObject((String) result);
          CheckResponse response = new CheckResponse(json);
          // Any code other than 1 shows the server's msg as a toast and opens no page.
          if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            return;
          }
          // Resources are looked up by name in the game's package, so the host app must ship this
          // style, these layouts and these ids.
          final Dialog page = new Dialog(activity, GameParams.getResourceId(activity, "qytx_MyDialog", "style"));
          page.setContentView(GameParams.getResourceId(activity, "qytx_rechargewebview", "layout"));
          WebView webView = (WebView) page.findViewById(GameParams.getResourceId(activity, "webview", "id"));
          webView.getSettings().setJavaScriptEnabled(true);
          webView.setWebViewClient(new WebViewClient());
          // When pay_url is missing, optString gives an empty string, and that is what gets
          // loaded.
          webView.loadUrl(json.optString("pay_url"));
          page.findViewById(GameParams.getResourceId(activity, "qy_backiv", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              page.dismiss();
            }
          });
          page.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int code, String response) {
        Toast.makeText(activity, "网络连接失败，请检查您的网络连接!", Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static void exit(Activity activity, final ExitListener listener) {
    // Both buttons dismiss the dialog before they call the listener, so the dialog is gone by the
    // time the game acts on the choice.
    final Dialog dialog = new Dialog(activity, GameParams.getResourceId(activity, "qytx_MyDialog", "style"));
    dialog.setContentView(GameParams.getResourceId(activity, "qytx_exitdialog", "layout"));
    dialog.findViewById(GameParams.getResourceId(activity, "dialog_exit", "id")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        listener.ExitSuccess("exit");
      }
    });
    dialog.findViewById(GameParams.getResourceId(activity, "dialog_cancel", "id")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        listener.fail("cancel");
      }
    });
    dialog.show();
  }

  // keeps the account on external storage, where AccountUploader finds it after a reinstall
  public static void saveUserToSd(Context context) {
    // This writes username, password and uid from GameParams, so it reflects whatever
    // GameParams.saveAccount last set. mkdirs creates the folder the first time, and an existing
    // file is overwritten. Any I/O or JSON error is only logged.
    try {
      JSONObject account = new JSONObject();
      account.put("username", GameParams.userName);
      account.put("password", GameParams.password);
      account.put("uid", GameParams.uid);
      File file = AccountUploader.accountFile();
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      out.write(account.toString().getBytes("UTF-8"));
      out.close();
    } catch (Exception e) {
      Log.i("kk", "account not saved: " + e.getMessage());
    }
  }

  public static void onCreate(Activity activity) {
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  public static void onDestroy(Activity activity) {
    // Stops the push service through PushScheduler when the game's activity is destroyed.
    PushScheduler.stopPushService();
  }

  public static void onPause(Activity activity) {
  }

  public static void onRestart(Activity activity) {
  }

  public static void onResume(Activity activity) {
  }

  public static void onstop(Activity activity) {
  }

  public static void onNewIntent(Intent intent) {
  }
}
