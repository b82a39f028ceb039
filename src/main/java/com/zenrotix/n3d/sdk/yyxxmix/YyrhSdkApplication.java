/*
 * Registers a new YyrhSdkManager with SdkProxyManager, after the base application's own startup
 * has run.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import com.valbetro.sdk.YYRhApplication;
import com.zenrotix.n3d.sdk.SdkProxyManager;

public class YyrhSdkApplication extends YYRhApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkProxyManager.Init(new YyrhSdkManager());
    }
}
