package com.ralvalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.util.ResourceUtil;

import java.util.HashMap;

/**
 * The pay page of an order. Closing it starts the delayed order query.
 */
public class ParamUrlDialog extends Dialog {

    public ParamUrlDialog(final Activity activity, int theme, String url, final HashMap<String, Object> params) {
        super(activity, theme);
        setContentView(ResourceUtil.getLayoutId(activity, SdkConfig.landscape ? "yyrh_pay_webview_landscape" : "yyrh_pay_webview_portrait"));
        setCancelable(false);
        WebView webView = (WebView) findViewById(ResourceUtil.getId(activity, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(ResourceUtil.getId(activity, "ivclose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SdkManager.getInstance(activity).delayedQueryOrder((String) params.get("order_id"), params);
            }
        });
    }
}
