/*
 * Builds a two-button exit confirmation dialog. The builder collects a confirm listener and a
 * cancel listener. create then inflates a landscape or portrait layout according to
 * SdkConfig.landscape and finds both buttons. Each button forwards its click to its listener,
 * passing the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Neither button closes the dialog by
 * itself, so SdkManager.showExitDialog dismisses it in both listeners.
 */
package com.ralvalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvalix.constant.SdkConfig;
import com.ralvalix.util.ResourceUtil;

public class ExitConfirmDialog extends Dialog {
    /**
     * The dialog and its buttons are static, so each create call replaces them, and the click
     * handlers always act on the latest dialog.
     */
    private static ExitConfirmDialog instance;

    private static Button confirmButton;
    private static Button cancelButton;

    public ExitConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class ExitConfirmDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        public ExitConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ExitConfirmDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ExitConfirmDialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Listeners are read at click time rather than when create runs. A button missing from the
         * inflated layout is left without a handler.
         */
        public ExitConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            instance = new ExitConfirmDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"));
            View layout;
            // The layout is chosen once, when create runs; later changes to SdkConfig.landscape do
            // not affect an existing dialog.
            if (SdkConfig.landscape) {
                layout = inflater.inflate(ResourceUtil.getLayoutId(context, "yyrh_exit_game_dialog"), null);
            } else {
                layout = inflater.inflate(ResourceUtil.getLayoutId(context, "yyrh_exit_game_dialog_protrait"), null);
            }
            instance.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            confirmButton = (Button) instance.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
            cancelButton = (Button) instance.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmListener.onClick(instance, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(instance, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            return instance;
        }
    }
}
