package com.ralvalix.sdk.callback;

public interface ExitCallback {

    void onExit(boolean needExit);
}
