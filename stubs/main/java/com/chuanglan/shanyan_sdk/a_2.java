// Stand-in for the carrier one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that
// no registry serves. Its auth page shows this device's number; "本机号码一键登录" hands the login
// listener a token that the channel server turns back into that number, "其他方式登录" reports a
// failure. The number is made up once per install, as a SIM would give one.
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class a_2 {

    public interface InitListener {
        void onInit(int code, String result);
    }

    public interface LoginListener {
        void onToken(String token);
    }

    public interface FailListener {
        void onFail(int code, String msg);
    }

    public static class AuthConfig {
        final boolean landscape;

        public AuthConfig(boolean landscape) {
            this.landscape = landscape;
        }
    }

    private static final a_2 instance = new a_2();
    private Context context;
    private AuthConfig config = new AuthConfig(false);
    private Dialog page;

    public static a_2 a() {
        return instance;
    }

    // init: code 1 when the app id is known
    public void a(Context context, String appId, String appKey, InitListener listener) {
        this.context = context;
        boolean ready = appId != null && appId.length() > 0;
        listener.onInit(ready ? 1 : 0, ready ? "init ok" : "no one-key app id");
    }

    public void a(AuthConfig config) {
        this.config = config;
    }

    // opens the auth page
    public void a(boolean hideLoading, final LoginListener loginListener, final FailListener failListener) {
        if (context == null) {
            failListener.onFail(0, "一键登录未初始化");
            return;
        }
        final String phone = phoneNumber();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(config.landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        TextView number = new TextView(context);
        number.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        layout.addView(number);
        Button login = new Button(context);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String raw = phone + ":" + System.currentTimeMillis();
                loginListener.onToken(Base64.encodeToString(raw.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            }
        });
        layout.addView(login);
        Button other = new Button(context);
        other.setText("其他方式登录");
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d();
                failListener.onFail(1011, "用户取消一键登录");
            }
        });
        layout.addView(other);
        page = new Dialog(context);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setContentView(layout);
        page.setCancelable(false);
        page.show();
    }

    // closes the auth page
    public void d() {
        if (page != null) page.dismiss();
        page = null;
    }

    private String phoneNumber() {
        SharedPreferences sp = context.getSharedPreferences("shanyan_stand_in", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        if (phone.length() == 0) {
            phone = "139" + String.format("%08d", new Random().nextInt(100000000));
            sp.edit().putString("phone", phone).commit();
        }
        return phone;
    }
}
