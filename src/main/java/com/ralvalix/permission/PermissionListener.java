package com.ralvalix.permission;

/**
 * the listener invoked when the permission result
 *
 */
public interface PermissionListener {

    /**
     * the listener on permission result
     * @param permission the permission requested
     * @param result whether grant or deny the permission
     * @param token the token of this permission request
     */
    void onPermission(String permission, boolean result, PermissionToken token);

}
