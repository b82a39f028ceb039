package com.pellaro.model;

import org.json.JSONObject;

/**
 * A channel server answer: code 1 is success, msg says why not. The other answers extend it.
 */
public class CheckResponse {
    protected final JSONObject json;

    public CheckResponse(JSONObject json) {
        this.json = json;
    }

    public boolean isSuccess() {
        return json.optInt("code", -1) == 1;
    }

    public String getMsg() {
        return json.optString("msg", "");
    }

    protected String get(String key) {
        return json.optString(key, "");
    }
}
