package com.ralvalix.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvalix.dialog.ParamUrlDialog;
import com.ralvalix.util.ResourceUtil;
import com.valbetro.sdk.ChannelSDK;

import java.util.HashMap;

/**
 * Opens the pay page that ServerApi.openUrl sends: message 1 carries {"url": ...}.
 */
public class UrlHandler extends Handler {

    public UrlHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        HashMap<String, Object> params = new HashMap<String, Object>((HashMap<String, String>) msg.obj);
        Activity activity = ChannelSDK.getInstance().getActivity();
        new ParamUrlDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), (String) params.get("url"), params).show();
    }
}
