package com.pellaro.common;

/**
 * The game's listener of a login or payment; a login hands it a LoginMessageinfo.
 */
public class ApiListenerInfo {

    public void onSuccess(Object result) {
    }
}
