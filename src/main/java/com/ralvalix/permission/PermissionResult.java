/*
 * Three permission outcomes, each tagged with an integer code.
 */
package com.ralvalix.permission;

public enum PermissionResult {
    GRANT(0),
    DENIED(-1),
    IGNORE(-2);

    private int value;

    PermissionResult(int value) {
        this.value = value;
    }
}
