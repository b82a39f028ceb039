/*
 * Reads the JSON account file under pellaro/ on external storage. readAccount returns null when
 * the file is missing, unreadable or malformed, and hasAccount also needs a non-empty username.
 */
package com.pellaro.utils;

import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * Finds the account that QYTXApi.saveUserToSd stored on external storage, so it outlives a
 * reinstall.
 */
public class AccountUploader {

    public static File accountFile() {
        return new File(Environment.getExternalStorageDirectory(), "pellaro/account.json");
    }

    // the stored account, or null
    public JSONObject readAccount() {
        File file = accountFile();
        if (!file.exists()) return null;
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            in.close();
            // Math.max guards against read returning -1. An empty file becomes an empty string,
            // which fails to parse and so gives null.
            return new JSONObject(new String(bytes, 0, Math.max(read, 0), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasAccount() {
        JSONObject account = readAccount();
        return account != null && account.optString("username").length() > 0;
    }
}
