package com.pellaro.utils;

import android.content.Context;

/**
 * The channel SDK's preferences; the account lives in the file "game".
 */
public class SpStore {
    private final Context context;

    public SpStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getString(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putString(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public boolean hasAccount() {
        return getString("game", "username").length() > 0;
    }

    public void saveAccount(String userName, String password, String uid) {
        putString("game", "username", userName);
        putString("game", "password", password);
        putString("game", "uid", uid);
    }
}
