package com.pellaro.model;

import org.json.JSONObject;

/**
 * The update check's answer.
 */
public class LoginResponse extends CheckResponse {

    public LoginResponse(JSONObject json) {
        super(json);
    }

    public Boolean isUpdate() {
        return json.optInt("update", 0) == 1;
    }

    // "2": an update the player may put off; any other type is forced
    public String getUpdateType() {
        return get("update_type");
    }

    public String getUpdateUrl() {
        return get("update_url");
    }

    public String getUpdateMsg() {
        return get("update_msg");
    }
}
