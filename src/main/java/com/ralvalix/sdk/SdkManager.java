/*
 * Central controller for a game-side SDK. It is a lazily created singleton that keeps the Context
 * from its first creation and routes init, login, logout, exit and lifecycle events between
 * ServerApi, the static SdkConfig state and the game's SDKEntry callbacks. After a login,
 * onLoginSuccess saves the account to preferences and to the local user table. It may then show a
 * real-name binding page before it shows the floating menu and notifies the game. The menu lives
 * in floatMenu: close, logout, onDestroy and the menu's hide item destroy it, while onPause and
 * onResume only hide it and show it again. logout casts the stored Context to Activity, so the
 * first getInstance call must pass an Activity.
 */
package com.ralvalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.ralvalix.api.ServerApi;
import com.ralvalix.device.DeviceIdHelper;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.dialog.ParamUrlDialog;
import com.ralvalix.util.CipherUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.ui.AccountDialog;
import com.ralvalix.ui.AutoLoginDialog;
import com.ralvalix.ui.ExitConfirmDialog;
import com.ralvalix.ui.account.DatabaseHelper;
import com.ralvalix.ui.floating.FloatItem;
import com.ralvalix.ui.floating.FloatMenu;
import com.ralvalix.ui.floating.FloatMenuView;
import com.ralvalix.ui.floating.ProtocolDialog;
import com.valbetro.sdk.ChannelSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkManager {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static SdkManager instance;
    /**
     * Context from the first getInstance call; later calls with a different context never replace
     * it. It is used for toasts, for logout's UI-thread hop and for config reads.
     */
    private Context context;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances. The argument
     * matters only on that first call.
     */
    public static SdkManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager(mContext);
                }
            }
        }
        return instance;
    }

    private SdkManager (Context mContext) {
        context = mContext;
    }

    /**
     * Clears the signed-in identity in SdkConfig and destroys the floating menu on the UI thread,
     * then tells the game through logoutCall. When this is called off the UI thread, the game can
     * be notified before the menu is actually gone.
     */
    public void logout () {
        SdkConfig.channelUid = "";
        SdkConfig.userName = "";
        SdkConfig.userId = "";
        SdkConfig.birthday = "";
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeFloatMenu();
            }
        });
        // showUserInfoDialog reads this: while lastAction is LOGOUT, the saved account is not
        // logged in automatically.
        SdkConfig.lastAction = "LOGOUT";
        SDKEntry.getSdkInstance().logoutCall.onLogoutSuccess();
    }

    /**
     * Forwards the outcome of ServerApi.init to the game's initCall. The error and failure
     * outcomes first show a toast on the singleton's context. The OAID callback is ignored here,
     * because initSdk reports the OAID or device token through channelCallback.
     */
    public void init (Activity activity) {
        ServerApi.init(activity, new InitCallback() {
            @Override
            public void onInitSuccess(String message) {
                SDKEntry.getSdkInstance().initCall.onInitSuccess(message);
            }

            @Override
            public void onGetOaid(boolean status, String oaid) {

            }

            @Override
            public void onInitError(String error) {
                TipToast tipToast = new TipToast(context, "blue", error);
                tipToast.show();
                SDKEntry.getSdkInstance().initCall.onInitError(error);
            }

            @Override
            public void onInitFailed(String message) {
                TipToast tipToast = new TipToast(context, "blue", message);
                tipToast.show();
                SDKEntry.getSdkInstance().initCall.onInitFailed(message);
            }
        });
    }

    /**
     * Reports real-name status from the cached birthday alone, with no server call. A non-blank
     * SdkConfig.birthday means verified and is passed along; otherwise the result is false with an
     * empty birthday. The activity argument is not used.
     */
    public void queryRealName (Activity activity, RealNameMsgCallback callback) {
        String birthday = "";
        Boolean isRealName = true;
        if (!StringUtil.isBlank(SdkConfig.birthday)) {
            birthday = SdkConfig.birthday;
            isRealName = true;
        } else {
            isRealName = false;
        }
        callback.onLoadRealNameMsg(isRealName, birthday);
    }

    /**
     * Opens a ParamUrlDialog for the url entry, passing all of params through. A missing or empty
     * url does nothing, and the entry must hold a String or the cast throws.
     */
    public void openUrlDialog (Activity activity, HashMap<String, Object> params) {
        String url = (String)params.get("url");
        if (StringUtil.isEmpty(url)) return;
        ParamUrlDialog dialog = new ParamUrlDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), url, params);
        dialog.show();
    }

    /**
     * Takes the caller's initialized flag, but forces it to true when the yyrh_debug value reads
     * exactly "true". It then loads SdkConfig from the activity before obtaining a device
     * identifier.
     */
    public void initSdk (Activity activity, boolean initialized) {
        SdkConfig.initialized = initialized;
        if (StringUtil.getValue(context, "yyrh_debug").equals("true")) {
            SdkConfig.initialized = true;
        }
        SdkConfig.load(activity);
        // VERSION_CODES.P is API 28, so only API 29 and above ask the channel SDK for an OAID,
        // whose result arrives later. On 28 and below, the device id becomes deviceToken and is
        // reported at once through channelCallback as a successful OAID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { //高于9.0版本
            ChannelSDK.getInstance().SDKGetOaid();
        } else {
            //使用DeviceId作为Token
            SdkConfig.deviceToken = DeviceIdHelper.getDeviceId(context);
            SDKEntry.getSdkInstance().channelCallback.onGetOaidCallback(true, SdkConfig.deviceToken);
        }
    }

    /**
     * Completes a login by saving the account and then deciding when the game hears of it. The
     * username and the encrypted password go into the yyrh preferences, which AccountDialog and
     * AutoLoginDialog read back. They also go into the local user table as a fresh row. Only the
     * SdkConfig.ready paths notify adSdkCallback as well as loginCall.
     */
    public void onLoginSuccess (final Context mContext, final String username, final String password, final String token) {
        SharedPreferences sp = mContext.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // the password is kept encrypted, in the preferences and in the saved accounts
        String savedPassword = CipherUtil.encrypt(password);
        editor.putString("username", username);
        editor.putString("password", savedPassword);
        editor.commit();
        String time = System.currentTimeMillis()+"";
        // Deleting before inserting keeps one row per username, with time refreshed to this login.
        // Every quoted value passes through escapeSql because it is concatenated straight into the
        // statement.
        String sqlDEL = "delete from user where name = '"+escapeSql(username)+"'";
        String sqlInsert = "insert into user(name,pwd,time) values('"+escapeSql(username)+"','"+escapeSql(savedPassword)+"','"+time+"')";
        DatabaseHelper.execSql(mContext, sqlDEL);
        DatabaseHelper.execSql(mContext, sqlInsert);
        // Three outcomes: not ready means no binding page; ready but not realNamed means the
        // binding page is shown first; ready and realNamed means the game is notified directly.
        if (SdkConfig.ready) {
            if (!SdkConfig.realNamed) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("game_code", SdkConfig.gameCode);
                params.put("gcp_code", SdkConfig.gcpCode);
                params.put("uname", username);
                // The binding page query carries game_code, gcp_code and the logged-in uname.
                String url = StringUtil.buildUrl("/user_info_bind.html?", params);
                // In forced mode smrz=1 is appended, and the game is told of the login only from
                // onResult. Closing the page without a birthday on record clears the identity
                // instead, so the game never receives loginCall.
                if (SdkConfig.forceRealName) {
                    url = url + "&smrz=1";
                    ProtocolDialog protocolDialog = new ProtocolDialog(mContext, ResourceUtil.getStyleId(mContext, "yyrh_base_dialog"), "实名认证", url, new ProtocolDialog.UrlDialogListener() {
                        @Override
                        public void onClose() {
                            // closed without a verified account: drop the login state
                            if (SdkConfig.birthday.equals("")) {
                                SdkConfig.channelUid = "";
                                SdkConfig.userName = "";
                                SdkConfig.userId = "";
                            }
                        }

                        @Override
                        public void onResult(String message) {
                            showFloatMenuAsync((Activity) mContext);
                            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
                            SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess("Login Success");
                        }
                    }, SdkConfig.forceRealName);
                    protocolDialog.show();
                } else {
                    // Optional mode: closing the page completes the login whether or not anything
                    // was bound, and onResult does nothing.
                    ProtocolDialog protocolDialog = new ProtocolDialog(mContext, ResourceUtil.getStyleId(mContext, "yyrh_base_dialog"), "实名认证", url, new ProtocolDialog.UrlDialogListener() {
                        @Override
                        public void onClose() {
                            showFloatMenuAsync((Activity) mContext);
                            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
                            SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess("Login Success");
                        }

                        @Override
                        public void onResult(String message) {

                        }
                    });
                    protocolDialog.show();
                }
            } else {
                // Already verified: no page is shown and the game is notified at once.
                showFloatMenuAsync((Activity) mContext);
                SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
                SDKEntry.getSdkInstance().adSdkCallback.onLoginSuccess("Login Success");
            }

        } else {
            // When SdkConfig.ready is false, the real-name step is skipped and adSdkCallback is
            // not told about the login.
            showFloatMenuAsync((Activity) mContext);
            SDKEntry.getSdkInstance().loginCall.onLoginSuccess(token);
        }
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // A null input stays null. For example, the username O'Neil becomes O''Neil, which the SQL
        // literal 'O''Neil' reads back as O'Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Pass-through to ServerApi.reportRoleInfo with the same arguments in the same order.
     */
    public void reportRoleInfo(String reportType, Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                               String serverName, String goldBalance, String vipLevel, String fightValue, String unionId,
                               String unionName, String roleCreateTime) {
        ServerApi.reportRoleInfo(reportType, activity, roleId, roleName, roleLevel, serverId, serverName, goldBalance,
                vipLevel, fightValue, unionId, unionName, roleCreateTime);
    }

    /**
     * Schedules one ServerApi.queryOrder call 5 seconds later, but only when QUERY_ORDER in
     * YyrhAdParam.cnf is exactly "YES"; any other value makes this a no-op. new Handler() binds to
     * the calling thread's Looper, so the caller must be on a thread that has one, such as the UI
     * thread.
     */
    public void delayedQueryOrder(final String orderId, final HashMap<String, Object> param) {
        String queryOrder = StringUtil.getConfigValue(context, "YyrhAdParam.cnf", "QUERY_ORDER");
        if (queryOrder.equals("YES")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run() {
                    //延迟执行的代码
                    ServerApi.queryOrder(orderId, param);
                }
            }, 5000); // 延迟5秒钟
        }
    }

    /**
     * onItemClick dispatches on the clicked text, so these labels are the keys of the menu's
     * actions.
     */
    String userCenterLabel = "用户中心";
    String switchAccountLabel = "切换账号";
    String hideLabel = "隐藏";

    /**
     * The current floating menu, or null when none exists. showFloatMenu builds a menu only while
     * this is null, so closeFloatMenu must clear it before a fresh menu can appear.
     */
    FloatMenu floatMenu;
    /**
     * Index i labels menu item i and pairs with iconIds[i] in showFloatMenu; the same index comes
     * back as the click position.
     */
    String[] menuLabels = {userCenterLabel, switchAccountLabel, hideLabel};

    /**
     * Items handed to the FloatMenu builder. The list is changed in place when an item is clicked
     * and cleared on close.
     */
    ArrayList<FloatItem> menuItems = new ArrayList<FloatItem>();

    /**
     * Hides without destroying, so onResume can show the same menu again.
     */
    public void hideFloatMenu() {
        if (floatMenu != null) {
            floatMenu.hide();
        }
    }

    /**
     * Destroys the floating menu and opens AccountDialog, which shows login or registration
     * depending on the saved username. An auto-login dialog may then appear on top. Cancelling it
     * closes only that dialog and leaves the account dialog open for manual login. A successful
     * auto-login also dismisses the account dialog through onAutoLoginFinished.
     */
    public void showUserInfoDialog (Activity activity) {
        closeFloatMenu();
        AccountDialog dialog = new AccountDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"));
        dialog.show();
        SharedPreferences sp = activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        // With no saved account, or right after a logout, the user signs in manually in the
        // account dialog already shown.
        if (StringUtil.isEmpty(username) || SdkConfig.lastAction.equals("LOGOUT")) return;
        AutoLoginDialog.AutoLoginDialogBuilder builder = new AutoLoginDialog.AutoLoginDialogBuilder(activity);
        builder.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).setCallback(new AutoLoginDialog.AutoLoginCallback() {
            @Override
            public void onAutoLoginFinished() {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Also works when no menu exists. Afterwards floatMenu is null, so the next showFloatMenu
     * builds a new menu.
     */
    public void closeFloatMenu () {
        if (floatMenu != null) floatMenu.destroy();
        menuItems.clear();
        floatMenu = null;
    }

    /**
     * Does nothing when SdkConfig.floatMenuEnabled is false. Every call refills the three items
     * from menuLabels and their icons, but a FloatMenu is created only when none exists; an
     * existing menu is left as it is.
     */
    public void showFloatMenu (final Activity activity) {
        if (!SdkConfig.floatMenuEnabled) {
            return;
        }
        menuItems.clear();
        // Icon i belongs with menuLabels[i], and onItemClick indexes both arrays by the click
        // position.
        final int[] iconIds = {ResourceUtil.getImageId(activity, "yyrh_menu_account"), ResourceUtil.getImageId(activity, "yyrh_menu_fb"), ResourceUtil.getImageId(activity, "yyrh_menu_close")};
        menuItems.add(new FloatItem(menuLabels[0], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), iconIds[0]), String.valueOf(0)));
        menuItems.add(new FloatItem(menuLabels[1], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), iconIds[1]), String.valueOf(0)));
        menuItems.add(new FloatItem(menuLabels[2], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), iconIds[2]), String.valueOf(0)));
        if (floatMenu == null) {
            floatMenu = new FloatMenu.Builder().setActivity(activity)
                    .setLogo(BitmapFactory.decodeResource(activity.getResources(), ResourceUtil.getImageId(activity, "yyrh_float_user_info")))
                    .setCircleBackground(true)
                    .setBackgroundColor(0xffe4e3e1)
                    .setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "yyrh_game_float_menu_bg")))
                    .setItems(menuItems)
                    .setDefaultLocation(0)
                    .setShowBadge(false)
                    .build(new FloatMenuView.FloatMenuListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onItemClick(int position, String s) {
                            // The clicked slot is first rebuilt from menuLabels and iconIds at the
                            // same position. The action is then chosen by text: hide destroys the
                            // menu, and switch account logs out, which closes the menu too. User
                            // center opens the list page for the current user and collapses the
                            // menu. Any other text hides the menu and shows it again.
                            menuItems.set(position, new FloatItem(menuLabels[position], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), iconIds[position]), String.valueOf(0)));
                            if (s.equals(hideLabel)) {
                                closeFloatMenu();
                                menuItems.clear();
                            } else if (s.equals(switchAccountLabel)) {
                                logout();
                            } else if (s.equals(userCenterLabel)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("game_code", SdkConfig.gameCode);
                                params.put("gcp_code", SdkConfig.gcpCode);
                                params.put("uname", SdkConfig.userName);
                                // The list page query carries game_code, gcp_code and the current
                                // SdkConfig.userName.
                                String url = StringUtil.buildUrl("/list.html?", params);
                                ProtocolDialog complaintDialog= new ProtocolDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), "用户中心", url);
                                complaintDialog.show();
                                floatMenu.closeMenu();
                            } else {
                                floatMenu.hide();
                                floatMenu.show();
                            }
                        }
                    });
        }
    }
    /**
     * Posts showFloatMenu to the activity's UI thread so that onLoginSuccess can call this from
     * any thread. getInstance returns this same singleton, so the call lands on this object.
     */
    private void showFloatMenuAsync(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //在主线程(UI线程)中运行
                SdkManager.getInstance(activity).showFloatMenu(activity);
            }
        });
    }

    /**
     * Confirm dismisses the dialog and reports exit true through exitCall. Cancel only dismisses
     * it and reports nothing.
     */
    public void showExitDialog (Activity activity) {
        ExitConfirmDialog.ExitConfirmDialogBuilder builder = new ExitConfirmDialog.ExitConfirmDialogBuilder(activity);
        builder.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SDKEntry.getSdkInstance().exitCall.onExit(true);
            }
        }).setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Forwards the resume to adSdkCallback and shows again a menu that onPause hid. A menu already
     * destroyed stays gone.
     */
    public void onResume(Activity activity) {
        SDKEntry.getSdkInstance().adSdkCallback.onResume(activity);
        if (floatMenu != null) {
            floatMenu.show();
        }
    }

    /**
     * Hides rather than destroys, so onResume can bring back the same menu.
     */
    public void onPause(Activity activity) {
        SDKEntry.getSdkInstance().adSdkCallback.onPause(activity);
        hideFloatMenu();
    }

    /**
     * Destroys the menu for good; the activity argument is unused.
     */
    public void onDestroy(Activity activity) {
        closeFloatMenu();
    }

}
