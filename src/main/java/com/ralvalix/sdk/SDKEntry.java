/*
 * Routes a game's SDK calls (init, login, pay, exit, logout, real-name lookup, role upload and
 * activity lifecycle events) either to a channel SDK or to the in-house SdkManager, choosing per
 * call from flags in SdkConfig. One lazily created instance holds the Activity and the game's
 * callbacks. Channel results come back through channelCallback, which invokes whichever game
 * callback the matching entry method stored. adSdkCallback forwards login, order, payment, role
 * and resume/pause events to the advertising manager. initSdk has to run first, because it sets
 * channelSdk, sdkManager and activity, which the other methods and both callback objects read.
 */
package com.ralvalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ralvalix.advertisement.AdSdkCallback;
import com.ralvalix.advertisement.AdvertiseManager;
import com.ralvalix.api.ServerApi;
import com.ralvalix.constant.RoleInfo;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.device.DeviceIdHelper;
import com.ralvalix.permission.PermissionCallback;
import com.ralvalix.permission.PermissionRequest;
import com.ralvalix.permission.PermissionResult;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.ui.SplashDialog;
import com.ralvalix.util.LogUtil;
import com.ralvalix.util.PermissionChecker;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;
import com.valbetro.base.ChannelSdkCallback;
import com.valbetro.sdk.ChannelSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一入口
 */
public class SDKEntry {

    /**
     * Volatile so that, with the double-checked locking in getSdkInstance, other threads never see
     * a partly constructed instance.
     */
    private volatile static SDKEntry sdkInstance;
    /**
     * Both stay null until initSdk assigns them, so login, exitGame, logout, pay and the other
     * forwarding methods depend on initSdk having run.
     */
    private ChannelSDK channelSdk = null;
    private SdkManager sdkManager = null;
    /**
     * The Activity from initSdk. Both callback objects use it for toasts, UI-thread posting and
     * manager lookups, even when a later entry method was given a different Activity.
     */
    private Activity activity;
    /**
     * Set by upLoadRoleInfo and sent as "role_ctime" with every pay order. It stays "" until a
     * role has been uploaded.
     */
    private String roleCreateTime = "";
    /**
     * Each callback is stored by its matching entry method and read later by channelCallback when
     * the channel reports back, so that entry method must run before the channel fires the event.
     */
    public LogoutCallback logoutCall;
    public PayCallback payCall;
    public ExitCallback exitCall;
    public LoginCallback loginCall;
    public InitCallback initCall;
    public RealNameMsgCallback realNameMsgCallback;

    private SDKEntry() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static SDKEntry getSdkInstance() {
        if (sdkInstance == null) {
            synchronized (SDKEntry.class) {
                if (sdkInstance == null) {
                    sdkInstance = new SDKEntry();
                }
            }
        }
        return sdkInstance;
    }

    /**
     * 渠道初始化
     * @param activity
     */
    public void initSdk(Activity activity, InitCallback initCallback, boolean isSimulat) {
        this.activity = activity;
        this.initCall = initCallback;
        channelSdk = ChannelSDK.getInstance();
        sdkManager = SdkManager.getInstance(activity);
        // The outcome returns through channelCallback.onInitCallback, which calls initCall, so initCall
        // must be assigned before this call.
        channelSdk.SDKInit(activity, channelCallback);
        // 启动界面
        InputStream is = null;
        // The splash asset is only probed: a failed open leaves is null and skips the dialog. On
        // success the stream is closed unread, so it serves only to show whether the asset exists.
        try {
            is = activity.getAssets().open("yyrh_start_image.jpg");
        } catch (IOException e) {
        }
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
            }
            SplashDialog d = new SplashDialog(activity,
                    ResourceUtil.getStyleId(activity, "yyrh_welcome_dialog"));
            d.show();
        }
        // 权限判断：-1 时先申请权限，0 时直接初始化
        int permrecord = PermissionChecker.checkPermission(activity, 2);
        // Three outcomes: -1 requests two permissions and then initializes, 0 initializes at once,
        // and any other value initializes nothing here.
        if (permrecord != -1) {
            if (permrecord == 0) {
                AdvertiseManager.defaultManager(activity).advertiseInit(activity);
                sdkManager.initSdk(activity, isSimulat);
            }
        } else {
            PermissionRequest.with(activity).permissions(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" })
                    .request(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(Map<String, PermissionResult> result) {
                            // The result map is never inspected, so ad and SDK initialization run
                            // whether the permissions were granted or denied.
                            AdvertiseManager.defaultManager(activity).advertiseInit(activity);
                            sdkManager.initSdk(activity, isSimulat);
                        }
                    });
        }
    }

    /**
     * 登录
     *
     * @param activity
     * @param callback
     */
    public void login(Activity activity, LoginCallback callback) {
        this.loginCall = callback;
        // channelMode picks the channel SDK path; otherwise the SDK's own dialogs are used. The same
        // switch drives exit, logout, real-name lookup and most lifecycle hooks.
        if (SdkConfig.channelMode) {
            // The channel's answer arrives at onLoginChannelCallback, which has the server verify
            // the login and report to loginCall.
            channelSdk.SDKLogin(activity, channelCallback);
        } else {
            LogUtil.d("sdk loginWithYY start");
            sdkManager.showUserInfoDialog(activity);
        }
    }

    /**
     * 退出游戏
     * @param activity
     * @param callback
     */
    public void exitGame(Activity activity, ExitCallback callback) {
        LogUtil.d("exitGame");
        this.exitCall = callback;
        if (SdkConfig.channelMode) {
            // The channel's answer arrives at onExiGameCallback, which reports to exitCall.
            channelSdk.SDKExit(activity, channelCallback);
        } else {
            sdkManager.showExitDialog(activity);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        LogUtil.d("logout");
        // With channel tag "YYRHSDK" SdkManager handles logout even in channel mode.
        if (SdkConfig.channelMode && !SdkConfig.channelTag.equals("YYRHSDK")) {
            // The channel reports completion through onLogOutCallback, which calls the logoutCall
            // stored by setSDKLogoutListener.
            channelSdk.SDKLogout();
        } else {
            sdkManager.logout();
        }
    }

    /**
     * 获取实名信息
     */
    public void getRealNameInfo(Activity activity, RealNameMsgCallback realNameMsgCallback) {
        this.realNameMsgCallback = realNameMsgCallback;
        // A blank userId shows the yyrh_login2pay toast and returns without ever invoking
        // realNameMsgCallback.
        if (StringUtil.isBlank(SdkConfig.userId)) {
            new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_login2pay"))).show();
            return;
        } else {
            if (SdkConfig.channelMode) {
                // In channel mode, a blank birthday asks the channel for real-name data, which
                // comes back through onGetChannelRealNameCallback; otherwise birthday is handed
                // straight back as success.
                if (StringUtil.isBlank(SdkConfig.birthday)) {
                    ChannelSDK.getInstance().onGetChannelRealNameInfo(activity);
                } else {
                    realNameMsgCallback.onLoadRealNameMsg(true, SdkConfig.birthday);
                }
            } else {
                // In non-channel mode SdkManager does the lookup and reports through the callback
                // passed here.
                SdkManager.getInstance(activity).queryRealName(activity, realNameMsgCallback);
            }
        }
    }

    /**
     * 支付
     */
    public void pay(HashMap<String, Object> payParams, final PayCallback payCallback, final Activity activity) {
        // Stored before the user check so that onPayFinishCallback can reach it once the channel
        // finishes paying.
        payCall = payCallback;
        LogUtil.d("payOrderInit");
        // This writes into the caller's map. The value is "" if no role has been uploaded yet.
        payParams.put("role_ctime", roleCreateTime);
        // Only an exact empty string blocks payment, unlike the isBlank check on userId in
        // getRealNameInfo. userName must be non-null here.
        if (SdkConfig.userName.equals("")) {
            new TipToast(activity, "blue", activity.getString(ResourceUtil.getStringId(activity, "yyrh_login2pay"))).show();
            return;
        }
        // The server creates the order first. On success its returned params go either to the
        // channel's payment (chosen by channelPay, a flag separate from channelMode) or to ad
        // tracking plus SdkManager's URL dialog.
        ServerApi.createPayOrder(payParams, activity, new PayOrderCallback() {
            @Override
            public void onPaySuccess(HashMap<String, Object> params) {
                if (SdkConfig.channelPay) {
                    // The channel's result returns through onPayFinishCallback to payCall.
                    channelSdk.SDKPay(activity, params, channelCallback);
                } else {
                    adSdkCallback.onCreateOrder(params);
                    sdkManager.openUrlDialog(activity, params);
                }
            }

            @Override
            public void onPayFailed(String error) {
                // A failed order creation goes straight to this call's payCallback and never
                // reaches the channel.
                payCallback.onPayFailed(error);
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("sdk onConfigurationChanged");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Always forwarded to the channel SDK, whatever channelMode is.
        ChannelSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("sdk onActivityResult");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void sdkOnStart(Activity activity) {
        LogUtil.d("sdk OnStart");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onStart(activity);
        }
    }

    public void sdkOnRestart(Activity activity) {
        LogUtil.d("sdk onRestart");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onRestart(activity);
        }
    }

    /**
     * Forwarded whatever channelMode is, unlike most other lifecycle hooks.
     */
    public void sdkOnCreate(Activity activity, Bundle saveInstanceState) {
        LogUtil.d("sdk onCreate");
        ChannelSDK.getInstance().onCreate(activity, saveInstanceState);
    }

    public void sdkOnResume(Activity activity) {
        LogUtil.d("sdk OnResume");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onResume(activity);
        } else {
            // In non-channel mode only resume, pause and destroy reach SdkManager. The other
            // lifecycle hooks do nothing.
            sdkManager.onResume(activity);
        }
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        LogUtil.d("sdk OnNewIntent");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onNewIntent(activity, intent);
        }
    }

    public void sdkOnStop(Activity activity) {
        LogUtil.d("sdk OnStop");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onStop(activity);
        }
    }

    public void sdkOnPause(Activity activity) {
        LogUtil.d("sdk OnPause");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onPause(activity);
        } else {
            sdkManager.onPause(activity);
        }
    }

    public void sdkOnDestroy(Activity activity) {
        LogUtil.d("sdk OnDestroy");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onDestroy(activity);
        } else {
            sdkManager.onDestroy(activity);
        }
    }

    /**
     * 窗口焦点变化
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d("sdk onWindowFocusChanged");
        if (SdkConfig.channelMode) {
            ChannelSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
        }
    }


    /**
     * In non-channel mode the callback is only stored. The channel listener is registered only in
     * channel mode.
     */
    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        LogUtil.d("SDKLogoutListener");
        this.logoutCall = callback;
        if (SdkConfig.channelMode) {
            channelSdk.setSDKLogoutListener(activity, channelCallback);
        }
    }

    /**
     * 上传角色信息
     *
     * @param type
     * @param activity
     * @param roleInfo
     */
    public void upLoadRoleInfo(String type, Activity activity, RoleInfo roleInfo) {
        LogUtil.d("sdk uploadUserInfo");
        // Updated before the fields are validated, so even an upload rejected below changes the
        // role_ctime sent with later payments.
        this.roleCreateTime = roleInfo.getRoleCreateTime();
        String roleId = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();
        String roleLevel = roleInfo.getRoleLevel();
        String gender = roleInfo.getGender();
        String serverId = roleInfo.getServerId();
        String serverName = roleInfo.getServerName();
        String hasGold = roleInfo.getHasGold();
        String vipLevel = roleInfo.getVipLevel();
        String createTime = roleInfo.getRoleCreateTime();
        String partyName = roleInfo.getPartyName();
        String rolePower = roleInfo.getRolePower();
        String partyId = roleInfo.getPartyId();
        String reincarnationCount = roleInfo.getReincarnationCount();

        // partyName is not checked, so an empty party name still uploads. If any other field is
        // empty, for example vipLevel = "", the method logs every parameter and skips both the
        // channel and the SdkManager upload.
        if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(roleName) || StringUtil.isEmpty(roleLevel) || StringUtil.isEmpty(gender)
                || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName) || StringUtil.isEmpty(hasGold) || StringUtil.isEmpty(vipLevel)
                || StringUtil.isEmpty(createTime) || StringUtil.isEmpty(rolePower) || StringUtil.isEmpty(partyId)
                || StringUtil.isEmpty(reincarnationCount)) {
            LogUtil.d("上传参数有空值，请检查: " + roleInfo.getAllParam());
        } else {
            // The channel receives the role only in channel mode; SdkManager receives it in
            // both modes.
            if (SdkConfig.channelMode) {
                channelSdk.SDKUploadInfo(type, activity, roleInfo);
            }
            // Type is passed through unchanged. gender and reincarnationCount are required by the
            // check above but are not passed to this report.
            sdkManager.reportRoleInfo(type, activity, roleId, roleName, roleLevel, serverId, serverName, hasGold,
                    vipLevel, rolePower, partyId, partyName, createTime);
        }
    }

    /**
     * Most methods look up the manager with the activity field. onResume and onPause instead use
     * their own parameter, which shadows that field.
     */
    public AdSdkCallback adSdkCallback = new AdSdkCallback() {

        /**
         * 登陆成功回掉，执行广告sdk登陆操作
         */
        @Override
        public void onLoginSuccess(String userId) {
            // userId is not used. The ad login only needs the Activity.
            AdvertiseManager.defaultManager(activity).login(activity);

        }

        /**
         * 开始支付回掉，执行广告sdk创建订单操作
         */
        @Override
        public void onCreateOrder(HashMap<String, Object> params) {
            AdvertiseManager.defaultManager(activity).callPayment(activity, params);
        }

        /**
         * 支付结束回掉，执行广告sdk支付结束操作
         */
        @Override
        public void onPaySuccess(HashMap<String, Object> params) {
            // Nothing in this class calls onPaySuccess or onUpLoadRoleInfo. Only onCreateOrder is
            // invoked here, from pay.
            AdvertiseManager.defaultManager(activity).paymentFinish(activity, params);
        }

        /**
         * 角色上报回掉，执行广告sdk角色上报操作
         */
        @Override
        public void onUpLoadRoleInfo(String type, RoleInfo roleInfo) {
            AdvertiseManager.defaultManager(activity).upLoadRoleInfo(activity, type, roleInfo);
        }

        /**
         * 注册成功回掉，执行广告sdk注册事件上报操作
         */
        @Override
        public void onRegisterSuccess(String userId) {
            AdvertiseManager.defaultManager(activity).registration(activity);
        }

        /**
         * 执行广告sdk onResume操作
         */
        @Override
        public void onResume(Activity activity) {
            AdvertiseManager.defaultManager(activity).onResume(activity);
        }

        /**
         * 执行广告sdk onPause操作
         */
        @Override
        public void onPause(Activity activity) {
            AdvertiseManager.defaultManager(activity).onPause(activity);
        }

    };

    /**
     * Receives every asynchronous result from the channel SDK and maps it onto the stored game
     * callbacks, ServerApi calls or SdkConfig fields.
     */
    public ChannelSdkCallback channelCallback = new ChannelSdkCallback() {
        /*初始化函数回调函数*/
        @Override
        public void onInitCallback(boolean isSuc, String errorInfo) {
            if (isSuc) {
                // On success the errorInfo string is still what is passed to onInitSuccess.
                initCall.onInitSuccess(errorInfo);
            } else {
                // On failure a toast shows the channel's message before the game's callback sees
                // the same text.
                new TipToast(activity, "blue", errorInfo).show();
                initCall.onInitFailed(errorInfo);
            }
        }

        /*退出游戏回调函数*/
        @Override
        public void onExiGameCallback(boolean isSuc, String errorInfo) {
            // isSuc and errorInfo are ignored, so the game is always told true.
            exitCall.onExit(true);
        }

        /*登出函数的回调函数*/
        @Override
        public void onLogOutCallback(String usersign) {
            logoutCall.onLogoutSuccess();
        }

        @Override
        public void onUploadUserRealNameInfo(String channelRealName, String deviceToken) {
            ServerApi.syncRealName(channelRealName, deviceToken);
        }

        /*获取渠道实名信息回调函数*/
        @Override
        public void onGetChannelRealNameCallback(boolean isSuc, String errorInfo, String deviceToken) {
            if (isSuc) {
                // On success the errorInfo string is what goes to ServerApi.reportRealName, and
                // realNameMsgCallback is not called in this branch.
                ServerApi.reportRealName(activity, errorInfo, deviceToken);
            } else {
                // On failure the game receives false with an empty string.
                realNameMsgCallback.onLoadRealNameMsg(false, "");
            }
        }

        /*登陆成功回调上来的，访问自己的服务器做登陆校验*/
        @Override
        public void onLoginChannelCallback(String others) {
            // The channel's login payload and loginCall go to the server, so the game learns the
            // login result only through ServerApi.
            ServerApi.channelLogin(activity, others, loginCall);
        }

        /*渠道登陆成功的回调函数*/
        @Override
        public void onLoginChannelSuccess(String channelName) {
        }

        /*登陆失败调*/
        @Override
        public void onLoginChannelFail(String errorInfo) {
            new TipToast(activity, "blue", errorInfo).show();
            // The channel is told of the failure. loginCall is not invoked.
            channelSdk.SDKLoginChannelFail(errorInfo);
        }

        /*oaid*/
        @Override
        public void onGetOaidCallback(final boolean isSuc, final String oaid) {
            // Posted to the UI thread so initCall and sdkManager.init run there, whatever
            // thread the channel reports from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuc) {
                        // The game gets the oaid only above API level P (28). On API 28 or lower
                        // it receives false and "", yet deviceToken is still set to the oaid.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            initCall.onGetOaid(true, oaid);
                        } else {
                            initCall.onGetOaid(false, "");
                        }
                        SdkConfig.deviceToken = oaid;
                        StringUtil.saveString("yyrh", "simulateImei", SdkConfig.deviceToken, activity);
                    } else {
                        // If the channel has no oaid, the device id becomes the token instead.
                        SdkConfig.deviceToken = DeviceIdHelper.getDeviceId(activity);
                        initCall.onGetOaid(false, "");
                    }
                    Log.i("imei:", SdkConfig.deviceToken);
                    // Runs in both branches after deviceToken is set, so SdkManager's init always
                    // sees a token.
                    sdkManager.init(activity);
                }
            });

        }

        /*设置渠道来源函数回调函数*/
        @Override
        public void onSetChannelTagCallback(String channelSPCode) {
            // Stored for later use by other SDK code reading SdkConfig.
            SdkConfig.spCode = channelSPCode;
        }

        /*支付扩展参数回调*/
        @Override
        public void onPayExtParamCallback(HashMap<String, String> sdkExtMap, String payUrl) {
            // The channel's extra pay parameters and URL go to ServerApi unchanged.
            ServerApi.openUrl(sdkExtMap, payUrl);
        }

        @Override
        public void onPayFinishCallback(boolean isSuc, String content) {
            // Routed to payCall, the callback most recently stored by pay.
            if (isSuc) {
                payCall.onPaySuccess(content);
            } else {
                payCall.onPayFailed(content);
            }
        }


    };
}
