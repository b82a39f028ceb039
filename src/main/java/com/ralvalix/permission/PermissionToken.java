package com.ralvalix.permission;

/**
 * token handed to the listener together with a permission result
 *
 */
public interface PermissionToken {
}
