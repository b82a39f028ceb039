/*
 * Turns a response body into the typed answer that each request expects. Every method builds a
 * JSONObject from the whole body and wraps it without checking its code. A body that is not a JSON
 * object throws JSONException to the caller; CheckCallback, for example, only prints the stack
 * trace.
 */
package com.pellaro.net;

import com.pellaro.model.ApiResponse;
import com.pellaro.model.CheckResponse;
import com.pellaro.model.GameUserInfo;
import com.pellaro.model.LoginResponse;
import com.pellaro.model.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static TokenResponse parseTokenResponse(String body) throws JSONException {
        return new TokenResponse(new JSONObject(body));
    }

    public static LoginResponse parseUpdateResponse(String body) throws JSONException {
        return new LoginResponse(new JSONObject(body));
    }

    public static GameUserInfo parseUserInfo(String body) throws JSONException {
        return new GameUserInfo(new JSONObject(body));
    }

    public static CheckResponse parseCheckResponse(String body) throws JSONException {
        return new CheckResponse(new JSONObject(body));
    }

    public static ApiResponse parsePushResponse(String body) throws JSONException {
        return new ApiResponse(new JSONObject(body));
    }
}
