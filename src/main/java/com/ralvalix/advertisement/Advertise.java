package com.ralvalix.advertisement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralvalix.constant.RoleInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Base for the ad SDK bridges. Every hook does nothing here, so an overriding class replaces only
 * the hooks it needs.
 */
public class Advertise{

    /**
     * 功    能：获取渠道参数，值为 "ref=xxx" 时继续读取 xxx 对应的参数
     */
    public static String GetApplicationMetaData(Context mContext, String key) {
        // A null or empty key returns "" without querying the package manager.
        if (key == null || key.isEmpty()) {
            return "";
        }
        Object obj = "";
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            obj = ai.metaData == null ? null : ai.metaData.get(key);
            // A value containing "ref=" is split on "=", and the second piece is looked up as a
            // new key. For example, "ref=CHANNEL" returns the value of key CHANNEL. Chains recurse
            // until a value lacks "ref=".
            if (obj != null && obj.toString().contains("ref=")) {
                String[] ref = obj.toString().split("=");
                obj = GetApplicationMetaData(mContext, ref[1]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            obj = "";
        }
        // A missing key ends as "", so callers never receive null.
        obj = obj == null ? "" : obj;
        return obj.toString();

    }

    /**
     * Returns the text after the first "=" on the first line containing paramName anywhere, or ""
     * if none matches. For example, "appId=123" gives "123". Because this is a substring match, a
     * name that appears inside another line's key or value also selects that line. A missing
     * YyrhAdParam.cnf gives "" too.
     */
    protected String getParamFromCnfByName(Context context, String paramName) {
        //获取配置文件中所带参数
        //第一步获取配置了参数的配置文件输入流
        InputStream open = null;
        try {
            open = context.getAssets().open("YyrhAdParam.cnf");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        //第二步 读取参数
        InputStreamReader inputStreamReader = new InputStreamReader(open);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line = null;
        String param = "";
        try {
            // Reading stops at the first match, so only the earliest matching line counts.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(paramName)) {
                    param = line.substring(line.indexOf("=") + 1, line.length());
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return param;
    }

    public void active(Activity activity) {
    }

    /**
     * 接入SDK时使用
     * 初始化
     */
    public void advertiseInit(Activity context) {
    }

    /**
     * 接入SDK时使用
     * 在Application中初始化SDK
     */
    public void advertiseInitInApplication(Application context) {
    }

    /**
     * 接入SDK时使用
     * 本函数用于调起SDK登录
     */
    public void login(Activity activity) {
    }

    /**
     * 接入SDK时使用
     * 本函数用于调起SDK注册
     */
    public void registration(Activity activity) {
    }

    /**
     * 接入SDK时使用
     * 游戏暂停时调用
     */
    public void onPause(Activity activity) {
    }

    /**
     * 接入SDK时使用
     * 回到游戏时调用
     */
    public void onResume(Activity activity) {
    }

    /**
     * 接入SDK时使用
     * 本函数用于发起支付
     *
     * @param params 支付参数
     */
    public void callPayment(Activity activity, HashMap<String, Object> params) {
    }

    /**
     * 接入SDK时使用
     * 本函数用于处理支付完成
     *
     * @param payResult 支付结果
     */
    public void paymentFinish(Activity activity, HashMap<String, Object> payResult) {
    }

    /**
     * 接入SDK时使用
     * 本函数用于上传角色信息到对应第三方渠道
     *
     * @param event     事件类型
     * @param mRoleInfo 角色信息
     */
    public void uploadRoleInfo(Activity activity, String event, RoleInfo mRoleInfo) {
    }
}
