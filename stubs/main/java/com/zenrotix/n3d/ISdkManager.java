// Stand-in for the Unity game's Android shell (com.zenrotix.n3d), the host that loads this plug-in;
// the Unity engine is not rebuilt. It does the host's part only.
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * What the shell asks of a channel plug-in: Unity's requests and the activity's lifecycle.
 */
public interface ISdkManager {
    void onCreate(Bundle savedInstanceState, Activity activity, Context context);
    void initSdk(Activity activity, Context context);
    void login(Activity activity, Context context, String args);
    void logout(Activity activity, Context context);
    void exitGame();
    void api(String key, String args);
    void logoutSuccess();
    void switchAccount(Activity activity, Context context);
    boolean hasSwitchAccount();
    boolean hasLogout();
    boolean hasExitDialog(Context context);
    void showExitDialog(Context context);
    String query(String key, String args);
    void payNew(Activity activity, Context context, String args);
    void createRoleLog(Activity activity, Context context, String args);
    void roleLvUpgradeLog(Activity activity, Context context, String args);
    void enterSceneLog(Activity activity, Context context, String args);
    boolean hasChannelCenter(Context context);
    void openChannelCenter(Context context);
    String getChannelParameter1();
    String getChannelParameter2();
    void onLoginVerifyed(Activity activity, String loginMessage);
    void buyItemLog(String args);
    String getGameChannelId();
    void onStart();
    void onStop();
    void onDestroy();
    void onResume();
    void onPause();
    void onRestart();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onWindowFocusChanged(boolean hasFocus);
    void onWindowAttributesChanged(WindowManager.LayoutParams params);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    boolean onKeyDown(int keyCode, KeyEvent event);
}
