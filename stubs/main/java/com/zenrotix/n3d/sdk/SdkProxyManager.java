// Stand-in for the Unity game's Android shell (com.zenrotix.n3d), the host that loads this plug-in;
// the Unity engine is not rebuilt. It does the host's part only.
package com.zenrotix.n3d.sdk;

import com.zenrotix.n3d.ISdkManager;

/**
 * Keeps the plug-in's manager, which the application registers, for the shell's activity.
 */
public class SdkProxyManager {
    private static ISdkManager manager;

    public static void Init(ISdkManager sdkManager) {
        manager = sdkManager;
    }

    public static ISdkManager get() {
        return manager;
    }
}
