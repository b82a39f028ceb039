package com.ralvalix.advertisement;

import android.content.Context;

/**
 * Gives the ad SDK bridge of this build. No ad SDK is built in, so it is the base Advertise,
 * whose hooks do nothing.
 */
public class AdvertiseFactory {

    public static Advertise GetAdvertise(Context context) {
        return new Advertise();
    }
}
