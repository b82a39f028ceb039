/*
 * Device helpers for the channel SDK: the build's channel number from the manifest, the OAID from
 * the device identifier SDK, network state, and the model, OS version and channel session fields
 * that ApiClient sends with every request. saveGameUserInfo stores the login answer's full JSON in
 * SpStore under game/userinfo.
 */
package com.pellaro.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.pellaro.common.MiitInitListener;
import com.pellaro.config.GameParams;
import com.pellaro.model.GameUserInfo;
import com.ralvalix.util.StringUtil;

public class DeviceUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // the channel (agent) number of this build, from the manifest
    public static String getChannel(Context context) {
        return StringUtil.getValue(context, "yyrh_gameChannelID");
    }

    // asks the device identifier SDK for the OAID
    public static void initOaid(Context context, final MiitInitListener listener) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean support, IdSupplier supplier) {
                if (support && supplier != null && !StringUtil.isEmpty(supplier.getOAID())) {
                    listener.Success(supplier.getOAID());
                } else {
                    listener.fail("no oaid");
                }
            }
        });
        // 1008614: the answer comes later; 1008610: it has already come
        if (code != 1008614 && code != 1008610) {
            listener.fail("oaid sdk error " + code);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline, and so does a
        // network that exists but is not yet connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // the device's part of every channel request
    public static void loadSessionInfo(Context context) {
        // Requests sent before this call lack these keys; each call overwrites the previous
        // values.
        GameParams.sessionMap.put("model", Build.MODEL);
        GameParams.sessionMap.put("os_ver", Build.VERSION.RELEASE);
        GameParams.sessionMap.put("channel", getChannel(context));
    }

    // no device sensors are read by this build
    public static void registerSensors(Context context) {
    }

    public static void unregisterSensors() {
    }

    public static void saveGameUserInfo(Activity activity, GameUserInfo userInfo) {
        // Overwrites any stored info with GameUserInfo.toString, which is the whole answer JSON.
        new SpStore(activity).putString("game", "userinfo", userInfo.toString());
    }
}
