/*
 * Wraps the login answer's JSON and reads each field by its server key through CheckResponse.get,
 * which gives an empty string for a missing key, so no getter returns null. toString returns the
 * whole JSON, and this is what DeviceUtils.saveGameUserInfo stores.
 */
package com.pellaro.model;

import org.json.JSONObject;

/**
 * The login answer: the account and its player.
 */
public class GameUserInfo extends CheckResponse {

    public GameUserInfo(JSONObject json) {
        super(json);
    }

    public String getUid() {
        return get("uid");
    }

    public String getUserName() {
        return get("user_name");
    }

    public String getPassword() {
        return get("password");
    }

    public String getGameToken() {
        return get("game_token");
    }

    public String getLoginTime() {
        return get("login_time");
    }

    public String getBindPhone() {
        return get("bind_phone");
    }

    public String getAccountType() {
        return get("account_type");
    }

    public String getNickName() {
        return get("nick_name");
    }

    public String getIdCard() {
        return get("id_card");
    }

    public String getRealName() {
        return get("real_name");
    }

    public String getServiceUrl() {
        return get("service_url");
    }

    public String getAvatar() {
        return get("avatar");
    }

    public String getAge() {
        return get("age");
    }

    public String getBirthday() {
        return get("birthday");
    }

    /**
     * optInt also accepts the string "1". Any other value, or a missing key, counts as not
     * real-named.
     */
    public boolean isRealNamed() {
        return json.optInt("is_real_name", 0) == 1;
    }

    public String getPushData() {
        return get("push_data");
    }

    public String getExtraPushData() {
        return get("extra_push_data");
    }

    public String toString() {
        return json.toString();
    }
}
