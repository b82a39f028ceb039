package com.ralvalix.util;

import com.ralvalix.constant.SdkConfig;

public class ConfigUtil {

    // the server's bswitch turns the floating menu on (1) or off
    public static void setBSwitch(int bswitch) {
        SdkConfig.floatMenuEnabled = bswitch == 1;
    }
}
