package com.pellaro.sdk;

import com.ralvalix.permission.PermissionCallback;
import com.ralvalix.permission.PermissionResult;

import java.util.Map;

/**
 * Goes on with init once Android has answered, as the pre-23 branch does.
 */
class PermissionResultCallback extends PermissionCallback {
  final SdkInitializer sdk;

  PermissionResultCallback(SdkInitializer sdk) {
    this.sdk = sdk;
  }

  @Override
  public void onPermissionResult(Map<String, PermissionResult> permissionResults) {
    sdk.handler.sendEmptyMessage(34);
  }
}
