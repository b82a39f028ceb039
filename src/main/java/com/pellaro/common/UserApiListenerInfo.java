package com.pellaro.common;

/**
 * The game's listener of a logout that the channel starts (a forced logout from the push server).
 */
public class UserApiListenerInfo {

    public void onLogout(Object result) {
    }
}
