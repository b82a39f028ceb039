package com.ralvalix.sdk.callback;

public interface RegisterCallback {

    void onRegisterSuccess(String token);

    void onRegisterFailed(String errorMsg);
}
