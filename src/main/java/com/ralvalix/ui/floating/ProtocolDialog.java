package com.ralvalix.ui.floating;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvalix.constant.SdkConfig;
import com.ralvalix.ui.webview.ProgressWebView;
import com.ralvalix.util.ResourceUtil;

/**
 * A titled web page (agreement, privacy policy, user center, real-name form). Closing it calls
 * onClose; the page reports a result through window.yyrh.onResult(message).
 */
public class ProtocolDialog extends Dialog {

    public interface UrlDialogListener {
        void onClose();

        void onResult(String message);
    }

    private final UrlDialogListener listener;
    private final ProgressWebView webView;

    public ProtocolDialog(Context context, int theme, String title, String url) {
        this(context, theme, title, url, null);
    }

    public ProtocolDialog(Context context, int theme, String title, String url, UrlDialogListener listener) {
        this(context, theme, title, url, listener, false);
    }

    /**
     * @param mustAnswer true when the page must be answered: back does not close it
     */
    public ProtocolDialog(Context context, int theme, String title, String url, UrlDialogListener listener, boolean mustAnswer) {
        super(context, theme);
        this.listener = listener;
        setContentView(ResourceUtil.getLayoutId(context, SdkConfig.landscape ? "yyrh_webview_common_dialog" : "yyrh_webview_common_dialog_portrait"));
        setCancelable(!mustAnswer);
        ((TextView) findViewById(ResourceUtil.getId(context, "wv_title"))).setText(title);
        webView = (ProgressWebView) findViewById(ResourceUtil.getId(context, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "yyrh");
        webView.loadUrl(url);
        findViewById(ResourceUtil.getId(context, "ivclose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ProtocolDialog.this.listener != null) ProtocolDialog.this.listener.onClose();
            }
        });
    }

    @JavascriptInterface
    public void onResult(final String message) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) listener.onResult(message);
            }
        });
    }
}
