// Stand-in for the Unity game's Android shell (com.zenrotix.n3d), the host that loads this plug-in;
// the Unity engine is not rebuilt. It does the host's part only.
package com.zenrotix.n3d.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

/**
 * The shell's activity: hands its lifecycle, keys and results to the kept manager.
 */
public class UnityMainActivity extends Activity {

    public static void log(String msg) {
        Log.i("Unity", msg);
    }

    private ISdkManager manager() {
        return SdkProxyManager.get();
    }

    // asks Android for one permission for the plug-in
    public void requestPermissions(String permission) {
        requestPermissions(new String[]{permission}, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager().onCreate(savedInstanceState, this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        manager().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager().onStop();
    }

    @Override
    protected void onDestroy() {
        manager().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manager().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        manager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        manager().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return manager().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        manager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        manager().onWindowFocusChanged(hasFocus);
    }
}
