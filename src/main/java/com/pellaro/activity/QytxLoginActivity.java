/*
 * Shows the account login screen and fills in the username and password from SpStore's "game"
 * preferences when SpStore reports an account, or else from the JSON file that AccountUploader
 * reads from external storage. The login button sends the trimmed username and the untrimmed
 * password to ApiClient.requestLoginByAccount, which finishes this activity once the login is set.
 */
package com.pellaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pellaro.config.GameParams;
import com.pellaro.sdk.ApiClient;
import com.pellaro.utils.AccountUploader;
import com.pellaro.utils.SpStore;

import org.json.JSONObject;

/**
 * The account login, for a device with a stored account: the account is filled in.
 */
public class QytxLoginActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(GameParams.getResourceId(this, "qytx_user_login", "layout"));
    final EditText user = (EditText) findViewById(GameParams.getResourceId(this, "et_user", "id"));
    final EditText password = (EditText) findViewById(GameParams.getResourceId(this, "et_password", "id"));
    SpStore store = new SpStore(this);
    JSONObject saved = new AccountUploader().readAccount();
    // SpStore takes priority over the external file; if neither has an account, both fields stay
    // empty.
    if (store.hasAccount()) {
      user.setText(store.getString("game", "username"));
      password.setText(store.getString("game", "password"));
    } else if (saved != null) {
      user.setText(saved.optString("username"));
      password.setText(saved.optString("password"));
    }
    findViewById(GameParams.getResourceId(this, "bt_login", "id")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ApiClient.getInstance().requestLoginByAccount(QytxLoginActivity.this,
            user.getText().toString().trim(), password.getText().toString());
      }
    });
  }
}
