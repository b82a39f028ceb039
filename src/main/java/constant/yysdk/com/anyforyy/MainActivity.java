/*
 * A demo screen that shows how a game wires a third-party game SDK into one Activity. onCreate
 * binds the buttons, fetches the SDK entry, starts initialisation and registers a logout listener.
 * Button taps then drive login, logout, payment, role upload and a permission request, and each
 * outcome is shown as a toast. Every lifecycle, intent, result, back-press and configuration event
 * is passed on to the SDK, which the class comment block above the lifecycle methods marks as
 * required.
 */
package constant.yysdk.com.anyforyy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.utils.PermissionUtils;

import java.util.HashMap;

/**
 *<p>Description：    游戏sdk集成示例</p>
 **/
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * SDK entry used by the click handler and by most lifecycle hooks; it is null until onCreate
     * assigns it, so those calls depend on onCreate having run first.
     */
    private SDKEntry sdk;
    private Button login_btn;
    private Button upload_btn;
    private Button pay_btn;
    private Button logOut;
    private Button userCenter;
    private Button permission;
    private Button user_loading;
    private Button user_logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        login_btn= (Button) findViewById(R.id.login_btn);
        upload_btn= (Button) findViewById(R.id.upload_btn);
        pay_btn= (Button) findViewById(R.id.pay_btn);
        logOut= (Button) findViewById(R.id.logout_btn);
        userCenter= (Button) findViewById(R.id.user_btn);
        permission= (Button) findViewById(R.id.permission);
        user_loading= (Button) findViewById(R.id.user_loading);
        user_logo= (Button) findViewById(R.id.user_logo);
        user_loading.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        logOut.setOnClickListener(this);
        userCenter.setOnClickListener(this);
        permission.setOnClickListener(this);
        user_logo.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        // Init, the sdkOnCreate hook and the logout listener all run after every button has its
        // listener, so a tap can reach onClick before initialisation reports back.
        sdk=SDKEntry.getSdkInstance();
        sdk.initSdk(this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitFailed(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitError(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetOaid(boolean status, String oaid) {
            }
        },false);
        // Hands the saved state to the SDK after initSdk has been called.
        sdk.sdkOnCreate(this,savedInstanceState);
        // The listener shows "退出成功" (logout succeeded) on success; the failure branch does
        // nothing.
        sdk.setSDKLogoutListener(this, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLogoutFailed() {

            }
        });
    }

    /**
     * Dispatches on the view id; an id that matches no case is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn:
                // The result arrives only through the callback; on success the token is shown in a
                // short toast, while failures and errors use long ones.
                sdk.login(this, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        Toast.makeText(MainActivity.this,"onLoginSuccess:token="+token,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        Toast.makeText(MainActivity.this,"LoginFailed:msg="+msg,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoginError(String msg) {
                        Toast.makeText(MainActivity.this,"LoginError:msg="+msg,Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.logout_btn:
                // Logout reports back through the listener registered in onCreate, not through a
                // callback here.
                sdk.logout();
                break;

            case R.id.pay_btn:
                // Every value is put as a String, including the amount and level, even though the
                // map allows any Object.
                HashMap<String,Object> payInfo=new HashMap<>();
                payInfo.put("role_id","12221");
                payInfo.put("role_name","solo");
                payInfo.put("role_level","1");
                payInfo.put("server_id","1");
                payInfo.put("server_name","1服");
                // The order number is the current time in milliseconds turned into a string, so
                // two taps give different numbers unless they fall in the same millisecond.
                payInfo.put("game_no",System.currentTimeMillis()+"");
                payInfo.put("pay_money","100");
                payInfo.put("order_desc","60钻石");
                payInfo.put("order_name","购买60钻石");
                payInfo.put("product_name","钻石");
                payInfo.put("ext","扩展参数");
                // The activity is passed last, after the callback, unlike login which takes it
                // first.
                sdk.pay(payInfo, new PayCallback() {
                    @Override
                    public void onPaySuccess(String msg) {
                        Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPayFailed(String msg) {
                        Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();
                    }
                },this);
                break;
            case R.id.upload_btn:
                // Sample role data whose fields are all strings, including the level, power and
                // creation time.
                RoleInfo roleInfo=new RoleInfo();
                roleInfo.setRoleId("11002l1");
                roleInfo.setRoleName("adbcce");
                roleInfo.setRoleLevel("11");
                roleInfo.setGender("男");
                roleInfo.setServerId("100");
                roleInfo.setServerName("1服");
                roleInfo.setHasGold("10元宝");
                roleInfo.setVipLevel("1");
                roleInfo.setRolePower("10000");
                roleInfo.setPartyId("3");
                roleInfo.setPartyName("帮派名");
                roleInfo.setRoleCreateTime("1576548085");
//                上传角色数据
                sdk.upLoadRoleInfo("UPLOADTYPE_CREATEROLE",this,roleInfo);
                break;
            // Four buttons fall through to the same call, so the user-center, loading, logo and
            // permission buttons all request permissions with code 2.
            case R.id.user_btn:
            case R.id.user_loading:
            case R.id.user_logo:
            case R.id.permission:
                PermissionUtils.requestPermission(this,2);
                break;
        }

    }

//    下面生命周期为必要实现流程，切勿遗漏
    @Override
    protected void onStart() {
        // Here and in onStop the SDK is fetched through getSdkInstance instead of the field, and
        // the SDK hook runs before super.
        SDKEntry.getSdkInstance().sdkOnStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        SDKEntry.getSdkInstance().sdkOnStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // In onResume, onPause and onRestart, super runs first and the SDK hook runs after it.
        super.onResume();
        SDKEntry.getSdkInstance().sdkOnResume(this);
    }
    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, so it runs while the activity is still not fully
        // torn down.
        sdk.sdkOnDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(this,intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded with its request and result codes, including results the SDK
        // may not have started.
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this,requestCode,resultCode,data);
    }

    /**
     * super.onBackPressed is not called, so Back closes the screen only when the SDK's exit
     * callback asks for it.
     */
    @Override
    public void onBackPressed() {
        sdk.exitGame(this, new ExitCallback() {
            @Override
            public void onExit(boolean needExit) {
                // When needExit is false the activity stays open, for example if the player
                // cancels an exit prompt.
                if (needExit) {
                    MainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are handled by this activity, so the SDK is passed the new
        // configuration to adjust its own views.
        sdk.onConfigurationChanged(newConfig);
    }
}
