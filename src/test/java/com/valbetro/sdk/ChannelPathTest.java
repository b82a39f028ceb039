/*
 * Robolectric tests for the SDK's channel mode, driving MainActivity against the fake backend that
 * AppTestCase provides. Each test sets backend flags such as sdkLogin, updateType, refusals,
 * realName, pushLogout or sdkPay before or between steps. It then clicks views by resource name,
 * waits for the backend to record a request, and checks that request's body through requested().
 * channelStarted and oneKeyLogin give most tests their common start: channel mode, then a
 * logged-in game. runStartedServices is needed wherever the push alarm must actually reach the
 * backend.
 */
package com.valbetro.sdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pellaro.activity.QytxLoginActivity;
import com.pellaro.config.StatsLogger;
import com.pellaro.push.PushService;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SDKEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import constant.yysdk.com.anyforyy.AppTestCase;
import constant.yysdk.com.anyforyy.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelPathTest extends AppTestCase {

    /**
     * Every test in this class sets sdkLogin = 1 before the app starts, so the start-up requests
     * already meet a backend in channel mode. channelInitRunsAtStartUpToTheUpdateCheck confirms
     * this through SdkConfig.channelMode.
     */
    private MainActivity channelStarted() throws Exception {
        backend.sdkLogin = 1;
        MainActivity activity = startApp();
        awaitStarted();
        return activity;
    }

    /**
     * Clicks the one-key option in the topmost dialog and returns only once the game's toast
     * reports success with a token starting with "t". Tests that need a logged-in game call this
     * first.
     */
    private void oneKeyLogin(MainActivity activity) throws Exception {
        click(activity, "login_btn");
        withText(topDialog().getWindow().getDecorView(), "本机号码一键登录").performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
    }

    // Android's part: what the push alarm started runs
    private void runStartedServices() {
        Intent service;
        // Robolectric records startService calls instead of running them. This loop takes each
        // recorded intent and runs it through a created PushService. It keeps asking until the
        // queue is empty, so a service started while another runs is handled too.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        }
    }


    @Test
    public void channelInitRunsAtStartUpToTheUpdateCheck() throws Exception {
        channelStarted();
        assertTrue(SdkConfig.channelMode);
        // The steps follow a fixed order: init with appid 1001, then check, then update carrying
        // channel 1001 and a sessid starting with "s". With the backend's default update type, no
        // dialog appears.
        assertTrue(requested("/channel/init").contains("appid=1001"));
        awaitRequest("/channel/check");
        String update = requested("/channel/update");
        assertTrue(update, update.contains("channel=1001") && update.contains("sessid=s"));
        assertNull(topDialog());
    }

    @Test
    public void anUpdateOffersALaterButtonUnlessItIsForced() throws Exception {
        // Update type "2" shows the update dialog with the later button visible, and clicking it
        // closes the dialog. Type "1" is built in a second activity, where that button is GONE so
        // the update cannot be skipped.
        backend.updateType = "2";
        MainActivity activity = channelStarted();
        await(() -> topDialog() != null && view(activity, "button_updata") != null);
        assertEquals(View.VISIBLE, view(activity, "next_button_updata").getVisibility());
        click(activity, "next_button_updata");
        assertNull(topDialog());

        backend.updateType = "1";
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> topDialog() != null && view(second, "button_updata") != null);
        assertEquals(View.GONE, view(second, "next_button_updata").getVisibility());
    }

    @Test
    public void aRefusedInitShowsTheServersMessage() throws Exception {
        // Refusals are keyed by path without the leading slash. The server's message is shown as a
        // toast, and /channel/update is never requested, so a refused init stops the chain.
        backend.refusals.put("channel/init", "游戏未上架");
        backend.sdkLogin = 1;
        startApp();
        awaitToast("游戏未上架");
        assertNull(requested("/channel/update"));
    }

    @Test
    public void initIsRetriedOnceWhenTheNetworkFails() throws Exception {
        // The static retry counter is reset so it counts only this test. This test builds
        // MainActivity without startApp and expects the network-failure toast after exactly one
        // retry.
        StatsLogger.retries = 0;
        grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitToast("网络连接失败，请检查您的网络连接!");
        assertEquals(1, StatsLogger.retries);
    }

    @Test
    public void oneKeyLoginReachesTheGameThroughTheBackend() throws Exception {
        MainActivity activity = channelStarted();
        oneKeyLogin(activity);
        String login = requested("/channel_login");
        // The pattern requires a numeric uid, a token starting with "g", a ten-digit time in
        // seconds (e.g. 1576548085), a sessid starting with "s", and rn_data carrying the birthday
        // that SdkConfig.birthday is then expected to hold.
        assertTrue(login, login.matches(".*sdk_params=\\{\"appid\":\"1001\",\"uid\":\"\\d+\",\"token\":\"g\\w+\",\"time\":\"\\d{10}\","
                + "\"sessid\":\"s\\w+\",\"rn_data\":\\[\"rn_bd\",\"20000101\"]}.*"));
        assertEquals("20000101", SdkConfig.birthday);
        assertNull("the one-key page closes", topDialog());
        // The push request appears only after the alarm's service has run, so each polling round
        // drains the started services again.
        await(() -> {
            runStartedServices();
            return requested("/channel/push") != null;
        });
    }

    @Test
    public void aRefusedOrUnverifiedChannelLoginDoesNotReachTheGame() throws Exception {
        // The first attempt is refused at channel/login and shows the server's message. The second
        // passes the backend but fails real-name checks, so /channel/login is sent while the
        // game's /channel_login never is.
        backend.refusals.put("channel/login", "账号已封禁");
        MainActivity activity = channelStarted();
        click(activity, "login_btn");
        withText(topDialog().getWindow().getDecorView(), "本机号码一键登录").performClick();
        awaitToast("账号已封禁");

        backend.refusals.clear();
        backend.realName = false;
        withText(topDialog().getWindow().getDecorView(), "本机号码一键登录").performClick();
        awaitRequest("/channel/login");
        // The sleep and idle let any late answer reach the main thread before the absence of
        // /channel_login is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(requested("/channel_login"));
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess"));
    }

    @Test
    public void aRefusalFromTheBackendReachesTheGamesLoginCallback() throws Exception {
        // This refusal is at the game's own login step, past the channel, so it arrives at the
        // game's callback as "LoginFailed:msg=" followed by the server's message.
        backend.refusals.put("channel_login", "账号异常");
        MainActivity activity = channelStarted();
        click(activity, "login_btn");
        withText(topDialog().getWindow().getDecorView(), "本机号码一键登录").performClick();
        awaitToast("LoginFailed:msg=账号异常");
    }

    @Test
    public void switchAccountLogsOutThenOffersTheStoredAccount() throws Exception {
        MainActivity activity = channelStarted();
        oneKeyLogin(activity);
        click(activity, "logout_btn");
        // The logout toast is already shown when the click returns. The backend request and the
        // next activity arrive later, so both are awaited.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        awaitRequest("/channel/logout");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The default "x" tells a missing key apart from a sessid cleared to the empty string.
        assertEquals("", activity.getSharedPreferences("game", 0).getString("sessid", "x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QytxLoginActivity.class.getName(), intent.getComponent().getClassName());
        QytxLoginActivity login = Robolectric.buildActivity(QytxLoginActivity.class, intent).setup().get();
        String phone = activity.getSharedPreferences("game", 0).getString("username", "");
        // The account login page opens prefilled with the username stored in the "game"
        // preferences. Submitting it closes the page, logs the game in again, and sends that name
        // to /channel/account_login.
        assertEquals(phone, ((android.widget.EditText) login.findViewById(id("et_user"))).getText().toString());
        login.findViewById(id("bt_login")).performClick();
        await(() -> login.isFinishing());
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        assertTrue(requested("/channel/account_login").contains("user_name=" + phone));
    }

    @Test
    public void aPushWithTheLogoutFlagLogsTheGameOutAndStopsTheAlarm() throws Exception {
        MainActivity activity = channelStarted();
        oneKeyLogin(activity);
        await(() -> {
            runStartedServices();
            return requested("/channel/push") != null;
        });
        // Old requests are dropped first so the later null check sees only what follows. Idling 60
        // seconds fires the alarm, and running its service fetches a push carrying the logout
        // flag.
        backend.requests.clear();
        backend.pushLogout = "1";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        runStartedServices();
        awaitToast("退出成功");
        backend.requests.clear();
        // After the logout, another 120 seconds of idle time starts no service, which shows the
        // alarm was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull("no alarm after the logout", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void roleDataReachesTheChannelWithEachType() throws Exception {
        MainActivity activity = channelStarted();
        oneKeyLogin(activity);
        // Each pair maps an SDK upload type to the action name expected in /channel/role. The time
        // pattern needs ten digits followed by a comma or a closing brace.
        String[][] types = {{"UPLOADTYPE_ENTERGAME", "enterServer"}, {"UPLOADTYPE_CREATEROLE", "createRole"},
                {"UPLOADTYPE_LEVELUP", "levelUp"}};
        for (String[] type : types) {
            backend.requests.clear();
            SDKEntry.getSdkInstance().upLoadRoleInfo(type[0], activity, role("公会", "1576548085"));
            awaitRequest("/channel/role");
            String role = requested("/channel/role");
            assertTrue(role, role.contains("action=" + type[1]) && role.matches(".* time=\\d{10}[,}].*")
                    && role.contains("role_ctime=1576548085") && role.contains("party_name=公会"));
            awaitRequest("/report_role_info");
        }
    }

    @Test
    public void channelPayOpensTheChannelsPayPage() throws Exception {
        // sdkPay = 1 sends the payment through the channel. "amount=1," includes the comma so
        // that, e.g., amount=10 would not match. The webview must load the channel pay page
        // carrying the same billno and amount.
        backend.sdkPay = 1;
        MainActivity activity = channelStarted();
        oneKeyLogin(activity);
        click(activity, "pay_btn");
        awaitRequest("/channel/order");
        String orderId = backend.lastOrderId();
        String order = requested("/channel/order");
        assertTrue(order, order.contains("amount=1,") && order.contains("billno=" + orderId) && order.contains("subject=钻石"));
        await(() -> topDialog() != null && view(activity, "webview") != null);
        assertEquals("http://127.0.0.1:18765/h5/channel_pay.html?billno=" + orderId + "&amount=1",
                shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl());
    }

    @Test
    public void backOpensTheChannelsExitDialog() throws Exception {
        MainActivity activity = channelStarted();
        // Back opens the exit dialog. Cancel leaves the activity running, while exit finishes it.
        activity.onBackPressed();
        click(activity, "dialog_cancel");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(activity, "dialog_exit");
        assertTrue(activity.isFinishing());
    }
}
