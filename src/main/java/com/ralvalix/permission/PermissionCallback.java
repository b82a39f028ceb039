package com.ralvalix.permission;

import java.util.Map;

/**
 * the callback on permissions result
 *
 */
public abstract class PermissionCallback {

    /**
     * callback on permissions
     *
     * @param permissionResults the results of permissions
     */
    public abstract void onPermissionResult(Map<String, PermissionResult> permissionResults);

}
