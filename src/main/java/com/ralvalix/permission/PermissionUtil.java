/*
 * Static permission helpers: reading the permissions the app manifest declares, failing fast when
 * a wanted permission is not declared, and checking install and overlay abilities by API level.
 * checkManifestPermissions relies on getRequestedPermissions and throws on the first undeclared
 * permission, while the two ability checks answer true below Oreo and Marshmallow respectively.
 */
package com.ralvalix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

final class PermissionUtil {

    static List<String> getRequestedPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // If the package declares no permissions, requestedPermissions is null, Arrays.asList
            // throws, and the catch below returns null.
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch (Exception e) {
            return null;
        }
    }

    static void checkManifestPermissions(Activity activity, List<String> permissions) {
        List<String> requestedPermissions = getRequestedPermissions(activity);
        // An unreadable or empty declared list skips the check instead of rejecting every
        // permission.
        if (requestedPermissions == null || requestedPermissions.size() == 0) {
            return;
        }

        for (String permission : permissions) {
            if (!requestedPermissions.contains(permission)) {
                throw new RuntimeException("you must add this permission:" + permission + " to AndroidManifest");
            }
        }
    }

    static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    static boolean canInstallPackages(Context context) {
        if (isOreoOrAbove()) {
            return context.getPackageManager().canRequestPackageInstalls();
        }

        return true;
    }

    static boolean canDrawOverlays(Context context) {
        if (isMarshmallowOrAbove()) {
            return Settings.canDrawOverlays(context);
        }

        return true;
    }

}
