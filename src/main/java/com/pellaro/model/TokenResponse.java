/*
 * Wraps the init answer and reads, by their server keys, the session token and sessid, the contact
 * details, the channel's setting strings and the one-key login app id and key. Every getter goes
 * through CheckResponse.get, so a missing key gives an empty string rather than null, and
 * isSuccess comes from the inherited code check.
 */
package com.pellaro.model;

import org.json.JSONObject;

/**
 * The init answer: the session and the channel's settings.
 */
public class TokenResponse extends CheckResponse {

    public TokenResponse(JSONObject json) {
        super(json);
    }

    public String getToken() {
        return get("token");
    }

    public String getSessid() {
        return get("sessid");
    }

    public String getQq() {
        return get("qq");
    }

    public String getPhone() {
        return get("phone");
    }

    public String getModuleConfig() {
        return get("module_config");
    }

    public String getCircleUrl() {
        return get("circle_url");
    }

    public String getDownloadTrial() {
        return get("download_trial");
    }

    public String getPushList() {
        return get("push_list");
    }

    public String getSkipPreload() {
        return get("skip_preload");
    }

    public String getExtraConfig() {
        return get("extra_config");
    }

    public String getRealNameSwitch() {
        return get("real_name_switch");
    }

    public String getOneKeyAppId() {
        return get("onekey_appid");
    }

    public String getOneKeyAppKey() {
        return get("onekey_appkey");
    }
}
