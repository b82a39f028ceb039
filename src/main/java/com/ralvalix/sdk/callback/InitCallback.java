/*
 * Receives the outcome of ServerApi.init, plus an OAID lookup result with a status flag.
 */
package com.ralvalix.sdk.callback;

public interface InitCallback {

    void onInitSuccess(String message);

    void onGetOaid(boolean status, String oaid);

    void onInitError(String error);

    void onInitFailed(String message);
}
