package com.pellaro.utils;

import android.content.Context;

import com.pellaro.config.GameParams;

/**
 * The channel session that every request carries: restored from the "game" preferences at init,
 * dropped on a forced logout.
 */
public class SessionUtils {
    private static SpStore store;

    public static void init(Context context) {
        store = new SpStore(context);
        GameParams.sessid = store.getString("game", "sessid");
        GameParams.token = store.getString("game", "token");
        refresh();
    }

    public static void refresh() {
        GameParams.sessionMap.put("sessid", GameParams.sessid);
        GameParams.sessionMap.put("token", GameParams.token);
        GameParams.sessionMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static void clear() {
        GameParams.sessid = "";
        GameParams.token = "";
        GameParams.sessionMap.remove("sessid");
        GameParams.sessionMap.remove("token");
        if (store != null) {
            store.putString("game", "sessid", "");
            store.putString("game", "token", "");
        }
    }
}
