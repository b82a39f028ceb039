package com.ralvalix.sdk.callback;

public interface RealNameMsgCallback {

    // whether the player is real-named, and the birthday the server knows
    void onLoadRealNameMsg(boolean isRealName, String birthday);
}
