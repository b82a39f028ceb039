/*
 * Hooks the AdvertiseManager's application-level setup into Application.onCreate, after the
 * framework's own onCreate.
 */
package com.valbetro.sdk;

import android.app.Application;

import com.ralvalix.advertisement.AdvertiseManager;

public class YYRhApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdvertiseManager.defaultManager(this).advertiseInitInApplication(this);
    }
}
