// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no registry serves.
// It plays a device without identifier support: it never calls the listener and answers an error code.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static final int NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        return NOT_SUPPORTED;
    }
}
