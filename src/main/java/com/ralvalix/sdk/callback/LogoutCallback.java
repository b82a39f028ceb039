package com.ralvalix.sdk.callback;

public interface LogoutCallback {

    void onLogoutSuccess();

    void onLogoutFailed();
}
