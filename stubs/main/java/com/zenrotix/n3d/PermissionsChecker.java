// Stand-in for the Unity game's Android shell (com.zenrotix.n3d), the host that loads this plug-in;
// the Unity engine is not rebuilt. It does the host's part only.
package com.zenrotix.n3d;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    // true when any of the permissions is not granted
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
