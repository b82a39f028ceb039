// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no registry serves.
// It plays a device without identifier support: it never calls the listener and answers an error
// code. A test that sets deviceOaid plays a device that has one: the listener gets it at once and
// the answer is the SDK's "already answered" code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    public static final int NOT_SUPPORTED = -1;
    public static final int INFO_RESULT_OK = 1008610;
    public static String deviceOaid;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        if (deviceOaid == null) return NOT_SUPPORTED;
        final String oaid = deviceOaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INFO_RESULT_OK;
    }
}
