package com.ralvalix.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks Android for the permissions not yet granted and hands every permission's result to the
 * callback. A headless fragment receives Android's answer, so the host activity forwards nothing.
 */
public class PermissionRequest {

    private final Activity activity;
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        PermissionUtil.checkManifestPermissions(activity, Arrays.asList(permissions));
        Map<String, PermissionResult> results = new LinkedHashMap<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtil.isMarshmallowOrAbove()
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                results.put(permission, PermissionResult.GRANT);
            } else {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            callback.onPermissionResult(results);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.results = results;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(asked.toArray(new String[0]), 1);
    }

    public static class RequestFragment extends Fragment {
        Map<String, PermissionResult> results;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                PermissionResult result = PermissionResult.IGNORE;
                if (i < grantResults.length) {
                    result = grantResults[i] == PackageManager.PERMISSION_GRANTED ? PermissionResult.GRANT : PermissionResult.DENIED;
                }
                results.put(permissions[i], result);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onPermissionResult(results);
        }
    }
}
