/*
 * Fills an AccountDialog with the account-registration layout and pre-fills a random account and
 * password. Every click in that layout goes through one onClick. The complete button runs local
 * checks and then ServerApi.register. On success it may save a screenshot of the dialog, closes
 * the dialog, and passes the account, password and token to SdkManager's login handling and the
 * SDK entry's callback. The back and phone buttons hand the same dialog on to other panels, and
 * the two underlined texts open protocol pages in a ProtocolDialog.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalix.api.ServerApi;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.RegisterCallback;
import com.ralvalix.ui.floating.ProtocolDialog;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.utils.ScreenshotUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.TipToast;

public class RegisterPanel implements View.OnClickListener {

    private AccountDialog dialog;
    private Context context;
    private EditText accountEdit;
    private EditText pwdEdit;
    private Button backButton;
    private Button competeButton;
    private Button phoneButton;
    private TextView tipView;
    private TextView policyView;
    private CheckBox checkBox;


    public RegisterPanel(Context context, AccountDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        // The layout depends on SdkConfig.landscape, and each lookup below expects the same ids in
        // both layouts.
        dialog.setContentView(ResourceUtil.getLayoutId(context, SdkConfig.landscape ? "yyrh_register_dialog" : "yyrh_register_dialog_protrait"));
        backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
        competeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
        accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_account_edit"));
        pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
        checkBox = (CheckBox) dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
        tipView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
        tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tipView.getPaint().setAntiAlias(true);//抗锯齿


        policyView = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
        policyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        policyView.getPaint().setAntiAlias(true);//抗锯齿

        policyView.setOnClickListener(this);

        phoneButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_btn"));
        // If randomString(7) gives 7 characters, the default account is 11 characters and the
        // password 7, so both pass the 6 to 20 length checks in register.
        accountEdit.setText("yyrh" + StringUtil.randomString(7));
        pwdEdit.setText(StringUtil.randomString(7));
        backButton.setOnClickListener(this);
        competeButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        phoneButton.setOnClickListener(this);


    }

    /**
     * Checks run in this order: agreement box, empty account, all-digit account, empty password,
     * then the two lengths. The first failure shows a blue toast and returns without contacting
     * the server. For example, "123456" is stopped by the all-digit check before its length is
     * looked at.
     */
    private void register(final String account, final String password) {

        if (!checkBox.isChecked()) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_checked_reg_tip"))).show();
            return;
        }

        if (StringUtil.isEmpty(account)) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_account"))).show();
            return;
        }
        if (StringUtil.isNumeric(account)) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_acount_not_only_number"))).show();
            return;
        }
        if (StringUtil.isEmpty(password)) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_pwd"))).show();
            return;
        }

        // Both bounds are inclusive, so 6 and 20 characters pass while 5 or 21 fail. The same rule
        // applies to the password below.
        if (account.length() < 6 || account.length() > 20) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_regist_account_error"))).show();
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            new TipToast(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_regist_pwd_error"))).show();
            return;
        }
        // context is cast to Activity here, so the panel must be built with an Activity context or
        // this line throws ClassCastException.
        ServerApi.register((Activity) context, account, password, new RegisterCallback() {
            @Override
            public void onRegisterSuccess(String token) {
                // The screenshot is taken before dismiss, while the dialog is still on screen. The
                // green tip appears only when saving reports success.
                if (ScreenshotUtil.saveScreenshot(context, dialog)) {
                    new TipToast(context, "green", context.getString(ResourceUtil.getStringId(context, "yyrh_register_screen_tip"))).show();
                }
                dialog.dismiss();
                // The account and password are the validated arguments, not fresh reads of the
                // fields, so the user is logged in with exactly what was registered.
                SdkManager.getInstance(context).onLoginSuccess(context, account, password, token);
                SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess("Register Account Success.");
            }

            @Override
            public void onRegisterFailed(String errorMsg) {
                // On failure the dialog stays open with its fields intact, so the user can edit
                // them and try again.
                new TipToast(context, "blue", errorMsg).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each id is looked up by the same name used when the listeners were wired in the
        // constructor, so a click maps to its view only while those names match.
        if (id == ResourceUtil.getId(context, "reg_compete_btn")) {
            register(accountEdit.getText().toString(), pwdEdit.getText().toString());
        } else if (id == ResourceUtil.getId(context, "reg_back_btn")) {
            // The same AccountDialog instance is handed to LoginDialog instead of a new window
            // being opened.
            new LoginDialog(context, dialog);
        } else if (id == ResourceUtil.getId(context, "tv_tip")) {
            // The page URL is the configured H5 host plus a fixed path, with gcp_code and
            // game_code appended as query parameters.
            String registUrl = SdkConfig.h5Host + "/protocol.html?gcp_code=" + SdkConfig.gcpCode + "&game_code=" + SdkConfig.gameCode;
            new ProtocolDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"), "用户注册协议", registUrl).show();
        } else if (id == ResourceUtil.getId(context, "tv_private_policy")) {
            String privatePolicyUrl = SdkConfig.h5Host + "/privacy_policy.html?gcp_code=" + SdkConfig.gcpCode + "&game_code=" + SdkConfig.gameCode;
            new ProtocolDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"), "隐私政策", privatePolicyUrl).show();
        } else if (id == ResourceUtil.getId(context, "reg_phone_btn")) {
            new RegisterDialog(context, dialog);
        }
    }
}
