/*
 * Shows one shared, non-cancelable loading dialog with a message. The dialog is reused while the
 * same Activity asks again and rebuilt when a different Activity calls. The dialog and its owning
 * Activity sit in static fields, so dismissProgress only has something to close after showProgress
 * has run.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.ralvalix.util.ResourceUtil;

/**
 * 用来显示正在后台加载页面
 */
public class ProgressHelper {

    private static Dialog dialog;
    private static Activity activity;

    /**
     * 弹出正在加载对话框
     *
     */
    public static void showProgress(Activity currentActivity, String message) {
        // A dialog still showing for an earlier Activity is closed here, before it is replaced by
        // one tied to the new Activity.
        if (dialog != null && currentActivity != activity && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog == null || currentActivity != activity) {
            activity = currentActivity;
            dialog = new Dialog(currentActivity, ResourceUtil.getStyleId(currentActivity,
                    "yy_progress_dialog"));
            dialog.setContentView(ResourceUtil.getLayoutId(currentActivity, "yyrh_dialog_progress"));

            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);

            TextView tvMsg = dialog.findViewById(ResourceUtil.getId(currentActivity, "id_tv_loadingmsg"));
            tvMsg.setText(message);
        }
        // This also runs right after a rebuild, because activity was just set to currentActivity,
        // so the message is set a second time.
        if (dialog != null && currentActivity == activity) {
            TextView tvMsg = dialog.findViewById(ResourceUtil.getId(currentActivity, "id_tv_loadingmsg"));
            tvMsg.setText(message);
        }
        // Building and text updates above run on the caller's thread, while show is posted to the
        // UI thread of the current Activity.
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dialog.show();
            }
        });

    }

    public static void dismissProgress() {
        if (dialog != null && activity != null) {
            dialog.dismiss();
        }
    }


}
