/*
 * Checks two runtime permissions, phone state and external-storage write, on the given activity
 * and answers with a status code.
 */
package com.ralvalix.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    /**
     * 0 when the SDK's permissions are held, -1 when they must be asked for.
     */
    public static int checkPermission(Activity activity, int requestCode) {
        // Before Android 6.0 (API 23), permissions are granted at install time, so 0 is returned
        // without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0;
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return -1;
            }
        }
        return 0;
    }
}
