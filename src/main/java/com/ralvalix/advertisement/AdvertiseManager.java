/*
 * Keeps one process-wide AdvertiseManager that wraps a single Advertise and forwards the init,
 * login, registration, pause/resume, payment, role-upload and active calls to it unchanged. The
 * Advertise is taken from AdvertiseFactory only once, when the singleton is built, so only the
 * context passed to the first defaultManager call decides it and later contexts are ignored. Every
 * forwarding method does nothing when that Advertise is null.
 */
package com.ralvalix.advertisement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralvalix.constant.RoleInfo;

import java.util.HashMap;

/**
 * 广告SDK接口管理类
 *
 */

public class AdvertiseManager {

    /**
     * Assigned only in the constructor; each forwarding method checks it for null before
     * delegating.
     */
    private Advertise advertise;

    /**
     * volatile so the double-checked locking in defaultManager hands other threads a fully
     * constructed manager.
     */
    private static volatile AdvertiseManager manager;

    private AdvertiseManager(Context mContext){
        advertise = AdvertiseFactory.GetAdvertise(mContext);
    }

    public static AdvertiseManager defaultManager(Context context){
        if(manager == null){
            synchronized (AdvertiseManager.class){
                // The second check inside the lock stops two threads that both saw null from each
                // building a manager.
                if(manager == null){
                    manager = new AdvertiseManager(context);
                }
            }
        }
        return manager;
    }

    public void advertiseInit(Activity context){
        if(advertise !=null)
            advertise.advertiseInit(context);
    }

    public void advertiseInitInApplication(Application context){
        if(advertise !=null)
            advertise.advertiseInitInApplication(context);
    }

    public void login(Activity activity){
        if(advertise !=null)
            advertise.login(activity);
    }

    public void registration(Activity activity){
        if(advertise !=null)
            advertise.registration(activity);
    }

    public void onPause(Activity activity){
        if(advertise !=null)
            advertise.onPause(activity);
    }

    public void onResume(Activity activity){
        if(advertise !=null)
            advertise.onResume(activity);
    }

    public void callPayment(Activity activity, HashMap<String, Object> params){
        if(advertise !=null)
            advertise.callPayment(activity,params);
    }

    public void paymentFinish(Activity activity, HashMap<String, Object> mPayResult){
        if(advertise !=null)
            advertise.paymentFinish(activity,mPayResult);
    }

    public void upLoadRoleInfo(Activity activity, String event, RoleInfo mRoleInfo){
        if(advertise !=null)
            advertise.uploadRoleInfo(activity, event, mRoleInfo);
    }

    public void active(Activity activity) {
        if(advertise !=null)
            advertise.active(activity);
    }
}
