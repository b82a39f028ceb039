package com.pellaro.model;

import org.json.JSONObject;

/**
 * The push server's answer: notice, message and logout flags ("1" set) and the pushed data.
 */
public class ApiResponse extends CheckResponse {

    public ApiResponse(JSONObject json) {
        super(json);
    }

    public String getNoticeFlag() {
        return get("notice_flag");
    }

    public String getMessageFlag() {
        return get("message_flag");
    }

    public String getLogoutFlag() {
        return get("logout_flag");
    }

    public String getData() {
        return get("data");
    }
}
