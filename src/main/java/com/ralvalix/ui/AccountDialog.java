/*
 * Base dialog that chooses its content while being constructed, based on whether the yyrh
 * preferences hold a saved username. With one it hands itself to a LoginDialog, and without one to
 * a RegisterPanel.
 */
package com.ralvalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalix.util.StringUtil;

public class AccountDialog extends Dialog {
    public AccountDialog(Context context, int theme) {
        super(context, theme);
        SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        String ucode = sp.getString("username", "");
        if (!StringUtil.isEmpty(ucode)) {
            new LoginDialog(context, this);
        } else {
            //用户注册
            new RegisterPanel(context, this);
        }
    }
}
