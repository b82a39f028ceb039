package com.pellaro.utils;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.a_2;

/**
 * The one-key auth page's layout for the screen's orientation.
 */
public class ScreenConfig {

    public static a_2.AuthConfig getPortraitConfig(Activity activity) {
        return new a_2.AuthConfig(false);
    }

    public static a_2.AuthConfig getLandscapeConfig(Activity activity) {
        return new a_2.AuthConfig(true);
    }
}
