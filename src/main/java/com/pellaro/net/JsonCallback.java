package com.pellaro.net;

import com.ralvalix.http.ResultCallback;

/**
 * A channel request's answer on the main thread: the body text to onResponse, a failure to
 * onFailure.
 */
public abstract class JsonCallback extends ResultCallback.StringCallback {

    public abstract void onResponse(Object result);

    @Override
    public void onSuccess(String data) {
        onResponse(data);
    }
}
