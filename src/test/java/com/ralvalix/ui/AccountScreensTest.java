/*
 * Robolectric tests of the demo app's account dialogs: register, login, auto-login, phone
 * registration, password reset, the saved-account list, H5 links, the floating menu, logout, exit
 * confirmation and the real-name lookup. Each test drives views by id name through AppTestCase's
 * click, type, view and await, then checks toasts, Backend requests, the "yyrh" preferences and
 * the DatabaseHelper user table. register leaves a new account logged in, which later steps log in
 * with again. Tests that preset a saved username and SdkConfig.lastAction = "LOGOUT" then find the
 * login dialog's fields when the dialog opens.
 */
package com.ralvalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.ui.account.DatabaseHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import constant.yysdk.com.anyforyy.AppTestCase;
import constant.yysdk.com.anyforyy.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends AppTestCase {

    private MainActivity started() throws Exception {
        MainActivity activity = startApp();
        awaitStarted();
        return activity;
    }

    /** Registers the suggested account through RegisterPanel; returns its name. */
    private String register(MainActivity activity) throws Exception {
        click(activity, "login_btn");
        // The name field is prefilled with a suggested account, and it is read before submitting
        // so the name is known afterwards.
        String name = ((EditText) view(activity, "reg_account_edit")).getText().toString();
        click(activity, "cb_register");
        click(activity, "reg_compete_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        return name;
    }

    private static String prefs(MainActivity activity, String key) {
        // A missing key reads as "".
        return activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).getString(key, "");
    }

    // the password is in neither the preferences nor the saved accounts as it was typed
    private static void assertSavedEncrypted(MainActivity activity, String name, String password) {
        // The name is bound to the ? placeholder, and moveToFirst fails the test when the user
        // table has no row for that name.
        android.database.Cursor row = new DatabaseHelper(activity).getReadableDatabase()
                .rawQuery("select pwd from user where name = ?", new String[]{name});
        assertTrue(row.moveToFirst());
        for (String saved : new String[]{prefs(activity, "password"), row.getString(0)}) {
            // Both stores keep the same shape: 16 Base64-alphabet characters, a colon, then at
            // least 30 more.
            assertTrue(saved, saved.matches("[A-Za-z0-9+/=]{16}:[A-Za-z0-9+/=]{30,}"));
            assertFalse(saved.contains(password));
        }
    }

    @Test
    public void loginChecksTheFieldsThenLogsInWithTheServer() throws Exception {
        MainActivity activity = started();
        String name = register(activity);
        click(activity, "logout_btn");
        click(activity, "login_btn");
        // Each row holds an account, a password and the expected string key. The rows test an
        // empty account, an empty password, a 5-character account and a 5-character password.
        String[][] checks = {{"", "secret1", "yyrh_band_need_account"}, {name, "", "yyrh_band_need_pwd"},
                {"abcde", "secret1", "yyrh_account_limit_6"}, {name, "12345", "yyrh_pwd_limit_6"}};
        for (String[] check : checks) {
            type(activity, "yyrh_user_edit", check[0]);
            type(activity, "yyrh_pwd_edit", check[1]);
            click(activity, "yyrh_enter_btn");
            assertEquals(string(check[2]), ShadowToast.getTextOfLatestToast());
        }
        // After the loop, the account field still holds the name from the last row, so only the
        // password is retyped.
        type(activity, "yyrh_pwd_edit", "secret1");
        click(activity, "yyrh_enter_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        assertTrue(requested("/user_login").contains("uname_pwd="));
        assertNull(topDialog());
        assertSavedEncrypted(activity, name, "secret1");
        click(activity, "logout_btn");
        click(activity, "login_btn");
        // Reopening after a logout refills the saved password.
        assertEquals("secret1", ((EditText) view(activity, "yyrh_pwd_edit")).getText().toString());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        MainActivity activity = started();
        activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit().putString("username", "stranger1").commit();
        SdkConfig.lastAction = "LOGOUT";
        click(activity, "login_btn");
        type(activity, "yyrh_pwd_edit", "secret1");
        click(activity, "yyrh_enter_btn");
        // The game callback toast carries the server's message after "LoginFailed:msg=", and the
        // message is also shown on its own.
        awaitToast("LoginFailed:msg=账号不存在");
        assertTrue(ShadowToast.showedToast("账号不存在"));
    }

    @Test
    public void unreadableAnswersEndAsEachScreensFailure() throws Exception {
        MainActivity activity = started();
        for (String endpoint : new String[]{"fast_register", "phone_register", "user_login", "phone_modify_pwd"}) {
            // A non-JSON body for these four endpoints makes each screen end in its own failure
            // toast.
            backend.bodies.put(endpoint, "<html>busy</html>");
        }
        click(activity, "login_btn");
        click(activity, "cb_register");
        click(activity, "reg_compete_btn");
        awaitToast("注册失败");
        click(activity, "reg_phone_btn");
        type(activity, "et_user_phone", "13800001111");
        type(activity, "et_user_pwd", "secret1");
        type(activity, "et_user_code", "123456");
        click(activity, "cb_register");
        click(activity, "et_reg_compete_btn");
        awaitToast("手机注册失败");
        click(activity, "close_btn");
        click(activity, "reg_back_btn");
        type(activity, "yyrh_user_edit", "player01");
        type(activity, "yyrh_pwd_edit", "secret1");
        click(activity, "yyrh_enter_btn");
        awaitToast("LoginFailed:msg=登录失败");
        click(activity, "tv_forget_pwd");
        type(activity, "et_user_phone", "13900002222");
        type(activity, "et_user_pwd", "newpass1");
        type(activity, "et_user_code", "123456");
        // The toast count is taken before submitting, so the wait below only passes once a new
        // toast appears.
        int toasts = ShadowToast.shownToastCount();
        click(activity, "reg_compete_btn");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertNotNull("the reset stays open", view(activity, "et_user_code"));
        // The failed reset saves no username.
        assertEquals("", prefs(activity, "username"));
    }

    @Test
    public void savedAccountsShowNewestFirstAndFillTheFields() throws Exception {
        MainActivity activity = started();
        activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit().putString("username", "someone").commit();
        SdkConfig.lastAction = "LOGOUT";
        click(activity, "login_btn");
        click(activity, "down_btn");
        assertEquals(View.VISIBLE, view(activity, "list_text").getVisibility());
        // The rows are inserted while the dialog is open, so it is dismissed and reopened to
        // reload the list. The row with time 200 is listed first.
        DatabaseHelper.execSql(activity, "insert into user(name,pwd,time) values('older1','pwd111','100')");
        DatabaseHelper.execSql(activity, "insert into user(name,pwd,time) values('newer1','pwd222','200')");
        topDialog().dismiss();
        click(activity, "login_btn");
        click(activity, "down_btn");
        ListView list = view(activity, "account_listview");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(activity, "list_text").getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("newer1", ((TextView) first.findViewById(id("tv_account"))).getText().toString());
        // Selecting row 1 (older1) fills both fields and hides the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("older1", ((EditText) view(activity, "yyrh_user_edit")).getText().toString());
        assertEquals("pwd111", ((EditText) view(activity, "yyrh_pwd_edit")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        EditText pwd = view(activity, "yyrh_pwd_edit");
        // Each press of the eye switches between visible and masked text.
        click(activity, "down_eye_btn");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(activity, "down_eye_btn");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registerChecksInOrderThenLogsTheNewAccountIn() throws Exception {
        MainActivity activity = started();
        click(activity, "login_btn");
        String[][] checks = {{"yyrhabc123", "secret1", "yyrh_pls_checked_reg_tip"}, {"", "secret1", "yyrh_band_need_account"},
                {"1234567", "secret1", "yyrh_acount_not_only_number"}, {"yyrhabc123", "", "yyrh_band_need_pwd"},
                {"yyrh5", "secret1", "yyrh_regist_account_error"}, {"yyrhabc123", "secret1secret1secret1", "yyrh_regist_pwd_error"}};
        for (String[] check : checks) {
            type(activity, "reg_account_edit", check[0]);
            type(activity, "reg_pwd_edit", check[1]);
            click(activity, "reg_compete_btn");
            assertEquals(string(check[2]), ShadowToast.getTextOfLatestToast());
            if (check[2].equals("yyrh_pls_checked_reg_tip")) click(activity, "cb_register");
        }
        // None of the refused attempts reached the server.
        assertNull(requested("/fast_register"));
        type(activity, "reg_pwd_edit", "secret1");
        click(activity, "reg_compete_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        assertTrue(ShadowToast.showedToast(string("yyrh_register_screen_tip")));
        assertEquals("yyrhabc123", prefs(activity, "username"));
        // uname_pwd is at least 170 characters drawn from A-Z, a-z, 0-9, "_" and "-", not the
        // typed text.
        assertTrue(requested("/fast_register").matches(".*uname_pwd=[A-Za-z0-9_-]{170,}.*"));
    }

    @Test
    public void registerLinksOpenTheH5PagesAndBackReturnsToLogin() throws Exception {
        MainActivity activity = started();
        click(activity, "login_btn");
        click(activity, "tv_tip");
        WebView page = view(activity, "webview");
        // Both links load pages from the h5 host, with gcp_code and game_code as the query.
        assertEquals("http://127.0.0.1:18765/h5/protocol.html?gcp_code=gcp1001&game_code=100002", shadowOf(page).getLastLoadedUrl());
        click(activity, "ivclose");
        click(activity, "tv_private_policy");
        assertEquals("http://127.0.0.1:18765/h5/privacy_policy.html?gcp_code=gcp1001&game_code=100002",
                shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl());
        click(activity, "ivclose");
        click(activity, "reg_back_btn");
        assertNotNull(view(activity, "yyrh_enter_btn"));
    }

    @Test
    public void phoneRegisterSendsACodeThenRegistersWithIt() throws Exception {
        MainActivity activity = started();
        click(activity, "login_btn");
        click(activity, "reg_phone_btn");
        type(activity, "et_user_phone", "138000");
        click(activity, "btn_get_code");
        // "138000" has only 6 digits and is refused before any request is made.
        assertEquals(string("yyrh_pls_input_right_phone"), ShadowToast.getTextOfLatestToast());
        type(activity, "et_user_phone", "13800001111");
        click(activity, "btn_get_code");
        awaitToast(string("yyrh_send_code_success"));
        TextView codeButton = view(activity, "btn_get_code");
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After 2 s of looper time, a countdown that started at 60 reads 58s, or 57s when a tick
        // lands on the boundary.
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("5[78]s"));
        type(activity, "et_user_pwd", "secret1");
        type(activity, "et_user_code", backend.smsCode("13800001111", "register"));
        click(activity, "et_reg_compete_btn");
        // Phone registration also requires cb_register to be ticked.
        assertEquals(string("yyrh_pls_checked_reg_tip"), ShadowToast.getTextOfLatestToast());
        click(activity, "cb_register");
        click(activity, "et_reg_compete_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        assertEquals("13800001111", prefs(activity, "username"));
    }

    @Test
    public void passwordResetChecksTheCodeThenSavesTheAccount() throws Exception {
        MainActivity activity = started();
        activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit().putString("username", "someone").commit();
        SdkConfig.lastAction = "LOGOUT";
        click(activity, "login_btn");
        click(activity, "tv_forget_pwd");
        type(activity, "et_user_phone", "13900002222");
        click(activity, "btn_get_code");
        awaitToast(string("yyrh_send_code_success"));
        assertTrue(requested("/phone_captcha").contains("action=modify_pwd"));
        type(activity, "et_user_pwd", "newpass1");
        // This picks a code that cannot match: 111111 when the real code is 000000, otherwise
        // 000000.
        type(activity, "et_user_code", "000000".equals(backend.smsCode("13900002222", "modify_pwd")) ? "111111" : "000000");
        click(activity, "reg_compete_btn");
        awaitToast("验证码错误");
        type(activity, "et_user_code", backend.smsCode("13900002222", "modify_pwd"));
        click(activity, "reg_compete_btn");
        awaitToast("密码修改成功");
        assertEquals("13900002222", prefs(activity, "username"));
        assertEquals("13900002222", ((EditText) view(activity, "yyrh_user_edit")).getText().toString());
        // After the reset, the login dialog is refilled with the phone number and the new
        // password.
        assertEquals("newpass1", ((EditText) view(activity, "yyrh_pwd_edit")).getText().toString());
        assertSavedEncrypted(activity, "13900002222", "newpass1");
    }

    @Test
    public void autoLoginLogsTheSavedAccountInAfterTwoSeconds() throws Exception {
        MainActivity activity = started();
        String name = register(activity);
        int logins = backend.requests.size();
        click(activity, "login_btn");
        // Opening login with a saved session shows the auto-login tip with the account name.
        assertEquals(name + ",自动登录中...", ((TextView) view(activity, "yyrh_tv_tip")).getText().toString());
        await(() -> requested("/user_login") != null);
        // The login request goes out after the delay, the dialog closes, and the login succeeds.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t") && topDialog() == null);
        assertTrue(backend.requests.size() > logins);
    }

    @Test
    public void cancellingAutoLoginStopsIt() throws Exception {
        MainActivity activity = started();
        register(activity);
        click(activity, "login_btn");
        Dialog auto = topDialog();
        click(activity, "yyrh_auto_cancel_btn");
        assertFalse(auto.isShowing());
        // Waiting 2.5 s of real time goes past the 2 s auto-login delay.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(requested("/user_login"));
        assertNotNull("the login dialog stays", view(activity, "yyrh_enter_btn"));
    }

    @Test
    public void floatingMenuFollowsTheActivityAndOffersItsItems() throws Exception {
        ActivityController<MainActivity> controller;
        backend.start();
        grantPermissions();
        // The activity is built with an ActivityController so the test can call pause, resume and
        // destroy directly.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        awaitStarted();
        register(activity);
        View menu = view(activity, "float_view");
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(activity, "float_view_icon_imageView");
        View userCenter = withText(menu, "用户中心");
        userCenter.performClick();
        assertTrue(shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:18765/h5/list.html?"));
        topDialog().dismiss();
        controller.pause();
        // Pausing hides the menu and resuming shows it again; it is not rebuilt.
        assertEquals(View.GONE, menu.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(activity, "float_view_icon_imageView");
        withText(menu, "切换账号").performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Switching account logs out and removes float_view from the window.
        assertNull("the menu closes with the logout", view(activity, "float_view"));
    }

    @Test
    public void floatingMenuClosesOnDestroy() throws Exception {
        backend.start();
        grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        awaitStarted();
        register(activity);
        assertNotNull(view(activity, "float_view"));
        controller.destroy();
        // Destroying the activity removes float_view.
        assertNull(view(activity, "float_view"));
    }

    @Test
    public void floatingMenuStaysOffWhenTheServerSaysSo() throws Exception {
        // bswitch 0 in the login answer keeps the floating menu from being created.
        backend.bswitch = 0;
        MainActivity activity = started();
        register(activity);
        assertNull(view(activity, "float_view"));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginOffersNoAutoLogin() throws Exception {
        MainActivity activity = started();
        register(activity);
        click(activity, "logout_btn");
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Logout clears SdkConfig.userName.
        assertEquals("", SdkConfig.userName);
        click(activity, "login_btn");
        // After a logout, login opens the plain login dialog instead of auto-login.
        assertNull(view(activity, "yyrh_auto_cancel_btn"));
        assertNotNull(view(activity, "yyrh_enter_btn"));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        MainActivity activity = started();
        activity.onBackPressed();
        click(activity, "find_pwd_cancel_btn");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(activity, "find_pwd_confirm_btn");
        // Cancel keeps the activity running, while confirm finishes it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameNeedsALoginThenAnswersWithTheBirthday() throws Exception {
        MainActivity activity = started();
        final AtomicReference<String> answer = new AtomicReference<>();
        SDKEntry.getSdkInstance().getRealNameInfo(activity, (isRealName, birthday) -> answer.set(isRealName + " " + birthday));
        // Without a login, the lookup shows a toast and never calls the callback.
        assertEquals(string("yyrh_login2pay"), ShadowToast.getTextOfLatestToast());
        assertNull(answer.get());
        register(activity);
        click(activity, "logout_btn");
        click(activity, "login_btn");
        // The saved password is still filled in, so entering logs in again.
        click(activity, "yyrh_enter_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        SDKEntry.getSdkInstance().getRealNameInfo(activity, (isRealName, birthday) -> answer.set(isRealName + " " + birthday));
        // The callback receives true and the birthday 20000101.
        assertEquals("true 20000101", answer.get());
    }

    @Test
    public void anAccountWithoutRealNameIsNotReady() throws Exception {
        backend.realName = false;
        MainActivity activity = started();
        register(activity);
        click(activity, "logout_btn");
        click(activity, "login_btn");
        click(activity, "yyrh_enter_btn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        final AtomicReference<String> answer = new AtomicReference<>();
        SDKEntry.getSdkInstance().getRealNameInfo(activity, (isRealName, birthday) -> answer.set(isRealName + " " + birthday));
        // When the account has no real name, the callback receives false and an empty birthday.
        assertEquals("false ", answer.get());
    }
}
