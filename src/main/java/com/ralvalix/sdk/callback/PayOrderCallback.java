package com.ralvalix.sdk.callback;

import java.util.HashMap;

public interface PayOrderCallback {

    // the order params, with the server's order_id (and url for a web payment)
    void onPaySuccess(HashMap<String, Object> params);

    void onPayFailed(String error);
}
