package com.ralvalix.utils;

import android.Manifest;
import android.app.Activity;

public class PermissionUtils {

    // asks Android for the SDK's two permissions with the given request code
    public static void requestPermission(Activity activity, int requestCode) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
