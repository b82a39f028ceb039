/*
 * Adapts a channel SDK, obtained from SDKEntry, to the ISdkManager interface that the Unity bridge
 * calls. It turns Unity's JSON string arguments into SDK calls, and turns SDK callbacks into named
 * CBUnity messages. onCreate must run first, because it stores the activity, context and saved
 * state and fetches the SDK instance that the other methods use. initSdk then checks a phone-state
 * permission, starts SDK init, replays a deferred login on success and registers the logout
 * listener. Three flags coordinate init and login across those callbacks, and most Activity
 * lifecycle hooks are forwarded to the SDK once it has been fetched.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.PermissionsChecker;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.activity.UnityMainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the RealNameMsgCallback handed to getRealNameInfo, so real-name results come back
 * through onLoadRealNameMsg.
 */
public class YyrhSdkManager implements ISdkManager, RealNameMsgCallback {



    /**
     * Kept from onCreate so that initSdk can later pass it to sdkOnCreate.
     */
    Bundle savedInstanceState;
    Activity activity;
    Context context;
    PermissionsChecker mPermissionsChecker;
    /**
     * Assigned only in onCreate; the guarded calls below do nothing while it is still null.
     */
    private SDKEntry sdk;
    /**
     * True from the moment an init is started until that init fails or errors.
     */
    private boolean isInit = false;
    /**
     * Set only by the init success callback and never cleared, so from then on login calls doLogin
     * at once.
     */
    private boolean isInitSuccess = false;
    /**
     * Marks a login requested before init succeeded; doLogin clears it, so the deferred login is
     * replayed once.
     */
    private boolean isNeedLoginAfterInit = false;


    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, Context context) {

        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
        this.context =context;
        // The checker is bound to this context and is consulted by initSdk before any SDK work.
        mPermissionsChecker =new PermissionsChecker(context);
        UnityMainActivity.log("YyrhSdkManager  onCreate" + savedInstanceState);

        // This is the only assignment of sdk, so api and switchAccount, which call it without a
        // null check, rely on onCreate having run.
        sdk = SDKEntry.getSdkInstance();
    }

    @Override
    public void initSdk(Activity activity, Context context) {


        if (isInit) {
            return;
        }


        // Without READ_PHONE_STATE, the method requests it and returns before isInit is set, so a
        // later initSdk call starts init normally. The activity argument must be a
        // UnityMainActivity for this cast.
        if (mPermissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            ((UnityMainActivity) activity).requestPermissions(Manifest.permission.READ_PHONE_STATE);
            return;
        }

        UnityMainActivity.log("YyrhSdkManager  initSdk");

        // This is set before the SDK call, so a pending init allows no second attempt; a failed
        // one clears it, so Unity's next initSdk tries again.
        isInit = true;
        // The SDK gets the activity stored in onCreate, not the argument, and initSdk does not
        // wait for the callbacks below.
        sdk.initSdk(this.activity, new InitCallback() {
            @Override
            public void onInitSuccess(String s) {
                isInitSuccess = true;
                // A login requested before init is replayed once the SDK has initialized.
                if (isNeedLoginAfterInit) {
                    doLogin();
                }
            }

            @Override
            public void onInitFailed(String s) {
                // isInitSuccess stays false here, so logins requested meanwhile keep being queued
                // through isNeedLoginAfterInit.
                isInit = false;
            }

            @Override
            public void onInitError(String s) {
                isInit = false;
            }

            @Override
            public void onGetOaid(boolean b, String s) {

            }

        }, false);

        // Runs right after init is started, using the Bundle saved in onCreate; it is skipped
        // whenever initSdk returned early.
        sdk.sdkOnCreate(this.activity, savedInstanceState);

        // A successful logout reaches Unity as LogoutSdkCallBack with an empty payload, the same
        // message sent by doExit and logoutSuccess.
        sdk.setSDKLogoutListener(this.activity, new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                    }

                    @Override
                    public void onLogoutFailed() {
                    }
                }
        );

    }

    private void doLogin() {

        // The flag is cleared before the null check, so even a skipped login is not replayed
        // later.
        isNeedLoginAfterInit = false;
        UnityMainActivity.log("+++++++++++++++++++++++++++ login:");
        if (sdk == null)
            return;



        // Only success reaches Unity; the error and failure callbacks send nothing, so Unity gets
        // no reply for a failed login.
        sdk.login(this.activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Unity receives one JSON object holding the token and a fixed game code, e.g.
                    // {"sdk_token":"abc","sdk_game_code":"100002"}.
                    jsonObject.put("sdk_token", token);
                    jsonObject.put("sdk_game_code", "100002");
                    SdkUnityFunction.CBUnity("LoginSdkCallBack", jsonObject.toString());
                } catch (Exception e) {

                }
            }


            @Override
            public void onLoginError(String s) {
            }

            @Override
            public void onLoginFailed(String s) {
            }
        });


    }

    private void doExit() {
        if (sdk != null)
            sdk.exitGame(activity, new ExitCallback() {
                @Override
                public void onExit(boolean needExit) {
                    // When needExit is true, Unity is told of a logout before the activity stored
                    // in onCreate is finished; when it is false, nothing happens.
                    if (needExit) {
                        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
                        YyrhSdkManager.this.activity.finish();
                    }
                }
            });
    }

    @Override
    public void login(Activity activity, Context context, String args) {


        // A login before init has succeeded is deferred, not rejected. Repeated early calls still
        // queue just one login.
        if (isInitSuccess == false) {
            isNeedLoginAfterInit = true;
            return;
        } else {
            doLogin();
        }
    }


    @Override
    public void logout(Activity activity, Context context) {
        // Unity is not notified here; LogoutSdkCallBack comes from the listener registered in
        // initSdk or from logoutSuccess.
        if (sdk != null)
            sdk.logout();

    }

    @Override
    public void exitGame() {
        doExit();
    }

    @Override
    public void api(String key, String args) {
        // Only the SdkRealNameInfo key is handled and other keys are ignored; the answer comes
        // back through onLoadRealNameMsg, because this object is passed as the callback.
        if ("SdkRealNameInfo".equals(key)) {
            sdk.getRealNameInfo(activity, this);
        }
    }

    @Override
    public void logoutSuccess() {
        // Sends the same message as the SDK logout listener, so Unity treats both logouts alike.
        UnityMainActivity.log("注销账号成功!");
        SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
    }

    @Override
    public void switchAccount(Activity activity, Context context) {
        // Switching accounts is a plain SDK logout; the new login is left to Unity's next login
        // call.
        sdk.logout();
    }

    /**
     * These capability answers are constant: switch account, logout and an exit dialog are all
     * reported as available.
     */
    @Override
    public boolean hasSwitchAccount() {
        return true;
    }

    @Override
    public boolean hasLogout() {
        return true;
    }

    @Override
    public boolean hasExitDialog(Context context) {
        return true;
    }

    @Override
    public void showExitDialog(Context context) {
        // The exit dialog is whatever exitGame in the SDK presents, which is the same path used by
        // exitGame, onBackPressed and the back key.
        doExit();
    }

    @Override
    public String query(String key, String args) {
        // No query keys are supported, so every key returns an empty string.
        return "";
    }

    @Override
    public void payNew(Activity activity, Context context, String args) {
        UnityMainActivity.log("payNew+++++" + args);

        try {
            // All 18 keys read below are required: getString or getDouble throws if one is
            // missing, the catch logs it, no pay starts and no pay result reaches Unity.
            JSONObject jsonObject = new JSONObject(args);
            String playerId = jsonObject.getString("playerId");
            String playerName = jsonObject.getString("playerName");
            String playerLevel = jsonObject.getString("playerLevel");
            String playerVip = jsonObject.getString("playerVip");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            double postAmount = jsonObject.getDouble("postAmount");
            String exchange = jsonObject.getString("exchange");
            String productId = jsonObject.getString("productId");
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productDesc");
            String custom = jsonObject.getString("custom");
            String orderId = jsonObject.getString("orderId");
            String partyName = jsonObject.getString("partyName");
            String count = jsonObject.getString("count");
            String productType = jsonObject.getString("productType");
            String roleState = jsonObject.getString("roleState");
            String diamond = jsonObject.getString("diamond");


            // Empty values get defaults: party name becomes the placeholder named at party_name,
            // count becomes 1 and role state becomes 0.
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            if (count == null || "".equals(count)) {
                count = "1";
            }
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }
            // postAmount is multiplied into fen for pay_money: 6.0 becomes 600, and the int cast
            // drops any fraction left after multiplying.
            int payMoney = (int) (postAmount * 100);
            // Keys use the SDK's parameter names, several of which differ from Unity's: orderId
            // goes to game_no, productType to product_name, exchange to radio, custom to ext,
            // roleState to reincarnationCount and diamond to hasGold.
            HashMap<String, Object> payParams = new HashMap<>();
            payParams.put("role_id", playerId);
            payParams.put("role_name", playerName);
            payParams.put("role_level", playerLevel);
            payParams.put("server_id", serverId);
            payParams.put("server_name", serverName);
            payParams.put("game_no", orderId);//您游戏中的订单号
            payParams.put("pay_money", payMoney + "");//人民币，单位：分
            payParams.put("order_desc", productDesc);//商品描述
            payParams.put("order_name", productName);//商品名称
            payParams.put("product_name", productType);
            payParams.put("vip_level", playerVip);//vip等级
            payParams.put("party_name", partyName);//如果没有公会取“暂无”
            payParams.put("count", count);//购买的数量，注意：这里不是人民币的单位
            payParams.put("radio", exchange);//此物品与 “游戏币” 的兑换比例，例如：10
            payParams.put("ext", custom);
            payParams.put("reincarnationCount", roleState);
            payParams.put("hasGold", diamond);
            payParams.put("productId", productId);


            if (sdk != null)
                sdk.pay(payParams, new PayCallback() {
                    @Override
                    public void onPaySuccess(String s) {
                        // Unity gets a suc/success pair or an err/failure pair from
                        // GenerateString; the SDK's message string s is not forwarded.
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("suc", "success"));
                    }

                    @Override
                    public void onPayFailed(String s) {
                        SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", "failure"));
                    }
                }, this.activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The three role logs differ only in the upload type string they pass to roleInfoLog.
     */
    @Override
    public void createRoleLog(Activity activity, Context context, String args) {

        roleInfoLog(context, "UPLOADTYPE_CREATEROLE", args);

    }

    @Override
    public void roleLvUpgradeLog(Activity activity, Context context, String args) {

        roleInfoLog(context, "UPLOADTYPE_LEVELUP", args);

    }

    @Override
    public void enterSceneLog(Activity activity, Context context, String args) {

        roleInfoLog(context, "UPLOADTYPE_ENTERGAME", args);

    }

    /**
     * Parses the role JSON, fills in defaults and uploads a RoleInfo under the given type; a
     * missing required key throws JSONException, which is logged, and nothing is uploaded.
     */
    void roleInfoLog(Context context, String type, String args) {
        try {
            JSONObject jsonObject = new JSONObject(args);
            String playerId = jsonObject.getString("playerId");
            String playerName = jsonObject.getString("playerName");
            String playerLevel = jsonObject.getString("playerLevel");
            String vipLevel = jsonObject.getString("vipLevel");
            String roleSex = jsonObject.getString("roleSex");
            String roleCTime = jsonObject.getString("roleCTime");
            String partyName = jsonObject.getString("partyName");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String diamond = jsonObject.getString("diamond");
            String roleState = jsonObject.getString("roleState");
            // partyId and rolePower are the only optional keys; when absent or empty, both become
            // 0.
            String partyId = jsonObject.has("partyId") ? jsonObject.getString("partyId") : null;
            String rolePower = jsonObject.has("rolePower") ? jsonObject.getString("rolePower") : null;

            if (partyId == null || "".equals(partyId)) {
                partyId = "0";
            }
            if (rolePower == null || "".equals(rolePower)) {
                rolePower = "0";
            }
            if (partyName == null || "".equals(partyName)) {
                partyName = "暂无";
            }
            // roleSex "1" becomes the male label and "2" the female label; every other value, such
            // as "0" or "", becomes the none label.
            if ("1".equals(roleSex)) {
                roleSex = "男";
            } else if ("2".equals(roleSex)) {
                roleSex = "女";
            } else {
                roleSex = "无";
            }
            if (roleState == null || "".equals(roleState)) {
                roleState = "0";
            }


            // While sdk is null, the parsing above still runs but nothing is uploaded.
            if (sdk != null) {
                RoleInfo userRoleInfo = new RoleInfo();
                userRoleInfo.setRoleId(playerId);
                userRoleInfo.setRoleName(playerName);
                userRoleInfo.setRoleLevel(playerLevel);
                userRoleInfo.setGender(roleSex);
                userRoleInfo.setServerId(serverId);
                userRoleInfo.setServerName(serverName);
                userRoleInfo.setHasGold(diamond);
                userRoleInfo.setVipLevel(vipLevel);
                userRoleInfo.setRolePower(rolePower);
                userRoleInfo.setPartyId(partyId);
                userRoleInfo.setPartyName(partyName);
                userRoleInfo.setRoleCreateTime(roleCTime);
                userRoleInfo.setReincarnationCount(roleState);
                sdk.upLoadRoleInfo(type, activity, userRoleInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean hasChannelCenter(Context context) {
        // No channel center exists: this returns false, and openChannelCenter does nothing.
        return false;
    }

    @Override
    public void openChannelCenter(Context context) {
        //不需要做任何操作
    }


    @Override
    public String getChannelParameter1() {
        return ""; //不需要输出
    }

    @Override
    public String getChannelParameter2() {
        return "";  //不需要输出
    }

    @Override
    public void onLoginVerifyed(Activity activity, String loginMessage) {

    }


    @Override
    public void buyItemLog(String args) {

    }

    @Override
    public String getGameChannelId() {
        try {
            // Reads the yyrh_gameChannelID entry from this app's manifest meta-data and turns it
            // into text by concatenation, so an integer 7 comes back as "7"; "0" is returned only
            // when the package lookup fails.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get("yyrh_gameChannelID") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    public void onStart() {
        // This and the lifecycle hooks below forward to the matching SDK method with the activity
        // stored in onCreate, and do nothing before onCreate has fetched the SDK.
        if (sdk != null)
            sdk.sdkOnStart(activity);
    }

    @Override
    public void onStop() {
        if (sdk != null)
            sdk.sdkOnStop(activity);
    }

    @Override
    public void onDestroy() {
        if (sdk != null)
            sdk.sdkOnDestroy(activity);
    }

    @Override
    public void onResume() {
        if (sdk != null)
            sdk.sdkOnResume(activity);
    }

    @Override
    public void onPause() {
        if (sdk != null)
            sdk.sdkOnPause(activity);
    }

    @Override
    public void onRestart() {
        if (sdk != null)
            sdk.sdkOnRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdk != null)
            sdk.sdkOnNewIntent(activity, intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null)
            sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press only starts the SDK exit flow.
        doExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (sdk != null)
            sdk.onConfigurationChanged(newConfig);
    }

    /**
     * Instance state is neither saved nor restored here; the SDK sees only the Bundle from
     * onCreate, through sdkOnCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (sdk != null)
            sdk.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdk != null)
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the exit flow and is reported handled with true; every other key
        // returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doExit();
                return true;
            default:
                return false;
        }
    }

    /**
     * Answers the request made by api with the SdkRealNameInfo key, replying under APICallback
     * with that same key in the payload.
     */
    @Override
    public void onLoadRealNameMsg(boolean isRealName, String birthday) {

        // isRealName is sent as "1"/"0", and birthday is passed through unchanged.
        SdkUnityFunction.CBUnity("APICallback", SdkUnityFunction.GenerateJson("key", "SdkRealNameInfo", "isIssm", isRealName ? "1" : "0", "birthday", birthday));

    }
}
