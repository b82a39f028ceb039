/*
 * Shows a waiting dialog and logs in the saved account automatically. create builds the dialog,
 * starts the loading animation, shows the saved username and schedules loginTask on a Timer. The
 * task reads the username and decrypted password from the yyrh preferences and calls
 * ServerApi.login. On success it closes the dialog, runs the caller's AutoLoginCallback and hands
 * off to SdkManager.onLoginSuccess; on error or failure it shows a toast and closes. The dialog,
 * timer, button and tip view are static, so the most recent create call owns them for every
 * builder.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalix.api.ServerApi;
import com.ralvalix.util.CipherUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.TipToast;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.ui.loading.AutoLoginLoadingView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginDialog extends Dialog {
    private static AutoLoginDialog dialog;
    private static Button autoCancelButton;
    private static Timer timer;
    private static TextView tipView;

    /**
     * Called only after a successful auto-login, and before SdkManager.onLoginSuccess runs.
     */
    public interface AutoLoginCallback {
        void onAutoLoginFinished();
    }

    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AutoLoginDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener cancelListener;
        private AutoLoginCallback loginCallback;
        private AutoLoginLoadingView loadingView;
        /**
         * Set by the cancel button and checked by the login callback, so a success that arrives
         * after cancelling is dropped.
         */
        private boolean cancelled;
        /**
         * create schedules this task once. A TimerTask cannot be scheduled twice, so calling
         * create again on the same builder throws.
         */
        TimerTask loginTask = new TimerTask() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
                final String username = sp.getString("username", "");
                // SdkManager.onLoginSuccess stored the password encrypted, so it is decrypted for
                // the request. The plain value is passed on and gets encrypted again when saved.
                final String password = CipherUtil.decrypt(sp.getString("password", ""));
                // The cast requires the builder's context to be an Activity.
                ServerApi.login((Activity)context, username, password, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        // cancelled while the request was on its way: the user stays on the login dialog
                        if (cancelled) return;
                        // Stops the timer and the animation and dismisses the dialog before
                        // notifying anyone, so callers always see it closed.
                        cancelAndDismiss();
                        loginCallback.onAutoLoginFinished();
                        SdkManager.getInstance(context).onLoginSuccess(context, username, password, token);
                    }

                    @Override
                    public void onLoginError(String message) {
                        //登录失败
                        TipToast tipToast = new TipToast(context, "blue", message);
                        tipToast.show();
                        // Failures never call loginCallback, so in showUserInfoDialog the account
                        // dialog stays open for manual login.
                        cancelAndDismiss();
                    }

                    @Override
                    public void onLoginFailed(String message) {
                        TipToast tipToast = new TipToast(context, "blue", message);
                        tipToast.show();
                        cancelAndDismiss();
                    }
                });
            }
        };

        public AutoLoginDialogBuilder(Context context) {
            this.context = context;
        }

        public AutoLoginDialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public AutoLoginDialogBuilder setCallback(AutoLoginCallback callback) {
            this.loginCallback = callback;
            return this;
        }

        /**
         * Works on the shared static timer and dialog and on this builder's loadingView, so create
         * must have run first.
         */
        public void cancelAndDismiss() {
            if (timer != null) timer.cancel();
            loadingView.stop();
            dialog.dismiss();
        }

        /**
         * Inflates yyrh_auto_login_dialog into a new dialog that replaces the static one, and
         * wires the cancel button. It makes the dialog non-cancelable, so only the button or the
         * login result can close it.
         */
        public AutoLoginDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AutoLoginDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "yyrh_auto_login_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            autoCancelButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "yyrh_auto_cancel_btn"));
            tipView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "yyrh_tv_tip"));
            loadingView = (AutoLoginLoadingView)dialog.findViewById(ResourceUtil.getId(context, "gear_view"));
            loadingView.start();
            if (autoCancelButton != null) {
                autoCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the timer before it fires means no request is sent, while the
                        // cancelled flag covers a request that is already on its way. Dismissing
                        // the dialog is left to cancelListener.
                        if (timer != null) timer.cancel();
                        timer = null;
                        cancelled = true;
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
            String username = sp.getString("username", "");
            String tipString = username+","+"自动登录中...";
            tipView.setText(tipString);
            dialog.setCancelable(false);

            // log in with the saved account after a short delay
            timer = new Timer();
            // During these 2000 ms, pressing cancel stops the task before any request goes out.
            timer.schedule(loginTask, 2000);

            return dialog;
        }
    }
}
