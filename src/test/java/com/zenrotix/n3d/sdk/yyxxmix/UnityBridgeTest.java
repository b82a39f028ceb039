/*
 * Tests the Unity plug-in as Unity calls it: through the ISdkManager from SdkProxyManager.get(),
 * with UnityMainActivity as the host. What Unity receives is collected in the static
 * SdkUnityFunction.messages as "Method payload" strings, which last and awaitUnity read back.
 * startHost must run first because it sets host and manager. init follows it, and ownLogin needs
 * both, leaving a logged-in account for the pay, role and real-name tests.
 */
package com.zenrotix.n3d.sdk.yyxxmix;

import android.os.Looper;
import android.view.KeyEvent;

import com.ralvalix.sdk.SDKEntry;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.SdkUnityFunction;
import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import constant.yysdk.com.anyforyy.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in in the stand-in Unity shell, as YyrhSdkApplication registers it. */
@Config(application = YyrhSdkApplication.class)
public class UnityBridgeTest extends AppTestCase {
    /**
     * postAmount 6.5 must reach /recharge_init as money=650, i.e. multiplied by 100.
     */
    private static final String PAY = "{\"playerId\":\"p1\",\"playerName\":\"勇者\",\"playerLevel\":\"3\",\"playerVip\":\"1\","
            + "\"serverId\":\"9\",\"serverName\":\"九服\",\"postAmount\":6.5,\"exchange\":\"10\",\"productId\":\"d60\","
            + "\"productName\":\"60钻石\",\"productDesc\":\"钻石x60\",\"custom\":\"c1\",\"orderId\":\"u100\",\"partyName\":\"\","
            + "\"count\":\"\",\"productType\":\"钻石\",\"roleState\":\"\",\"diamond\":\"20\"}";
    /**
     * partyName is empty, and no party id or power is given. The role tests expect them sent as
     * party_name empty, party_id=0 and role_power=0.
     */
    private static final String ROLE = "{\"playerId\":\"p1\",\"playerName\":\"勇者\",\"playerLevel\":\"3\",\"vipLevel\":\"1\","
            + "\"roleSex\":\"2\",\"roleCTime\":\"1576548085\",\"partyName\":\"\",\"serverId\":\"9\",\"serverName\":\"九服\","
            + "\"diamond\":\"20\",\"roleState\":\"0\"}";
    private UnityMainActivity host;
    private ISdkManager manager;

    @Before
    public void clearUnity() {
        // The message list is static, so it is cleared to keep earlier tests' callbacks from
        // matching here.
        SdkUnityFunction.messages.clear();
    }

    private void startHost() throws Exception {
        // The host is built directly rather than through startApp, so the backend is started
        // explicitly.
        backend.start();
        host = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        manager = SdkProxyManager.get();
    }

    // Unity's initSdk, with the permissions granted, until both inits have answered
    private void init() throws Exception {
        grantPermissions();
        manager.initSdk(host, host);
        // Idling three seconds of looper time runs the delayed init steps. Init counts as done
        // only when the success toast was shown, no dialog remains, and /activate was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> ShadowToast.showedToast("初始化成功") && topDialog() == null && requested("/activate") != null);
    }

    private String awaitUnity(final String method) throws Exception {
        await(() -> last(method) != null);
        return last(method);
    }

    /**
     * Returns the payload of the newest message for the method, or null if there is none. The
     * trailing space in the match keeps one method name from matching a longer one. A message such
     * as "LogoutSdkCallBack " yields "".
     */
    private static String last(String method) {
        String found = null;
        for (String message : SdkUnityFunction.messages) {
            if (message.startsWith(method + " ")) found = message.substring(method.length() + 1);
        }
        return found;
    }

    /**
     * Registers a new account, then logs out and back in through the enter button. Messages are
     * cleared in between so the second await needs a fresh login callback.
     */
    private void ownLogin() throws Exception {
        manager.login(host, host, "");
        click(host, "cb_register");
        click(host, "reg_compete_btn");
        awaitUnity("LoginSdkCallBack");
        SdkUnityFunction.messages.clear();
        manager.logout(host, host);
        manager.login(host, host, "");
        click(host, "yyrh_enter_btn");
        awaitUnity("LoginSdkCallBack");
    }

    @Test
    public void initAsksTheHostForThePhonePermissionFirst() throws Exception {
        startHost();
        // Without granted permissions, init asks for READ_PHONE_STATE and sends no /activate. A
        // later full init then works and sets the logout listener.
        manager.initSdk(host, host);
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(requested("/activate"));
        init();
        assertNotNull("the logout listener is set", SDKEntry.getSdkInstance().logoutCall);
    }

    @Test
    public void aLoginBeforeInitIsReplayedOnceAfterIt() throws Exception {
        startHost();
        // Two logins before init must produce exactly one login callback and no second dialog
        // afterwards.
        manager.login(host, host, "");
        manager.login(host, host, "");
        grantPermissions();
        manager.initSdk(host, host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> view(host, "reg_compete_btn") != null);
        click(host, "cb_register");
        click(host, "reg_compete_btn");
        String login = awaitUnity("LoginSdkCallBack");
        assertTrue(login, login.matches("\\{\"sdk_token\":\"t\\w+\",\"sdk_game_code\":\"100002\"}"));
        assertEquals(1, SdkUnityFunction.messages.size());
        assertNull("one replay only", topDialog());
    }

    @Test
    public void loginOnTheChannelPath() throws Exception {
        backend.sdkLogin = 1;
        startHost();
        init();
        manager.login(host, host, "");
        withText(topDialog().getWindow().getDecorView(), "本机号码一键登录").performClick();
        assertTrue(awaitUnity("LoginSdkCallBack").contains("\"sdk_game_code\":\"100002\""));
    }

    @Test
    public void logoutAndSwitchAccountTellUnity() throws Exception {
        startHost();
        init();
        ownLogin();
        SdkUnityFunction.messages.clear();
        manager.logout(host, host);
        // Logout and switchAccount each send Unity a logout callback with an empty payload.
        assertEquals("", last("LogoutSdkCallBack"));
        SdkUnityFunction.messages.clear();
        manager.switchAccount(host, host);
        assertEquals("", last("LogoutSdkCallBack"));
    }

    @Test
    public void payNewSendsTheOrderInFenWithItsDefaults() throws Exception {
        startHost();
        init();
        ownLogin();
        manager.payNew(host, host, PAY);
        awaitRequest("/recharge_init");
        String order = requested("/recharge_init");
        assertTrue(order, order.contains("money=650,") && order.contains("cp_order_id=u100") && order.contains("order_name=钻石x60")
                && order.contains("role_id=p1") && order.contains("ext=c1"));
        await(() -> view(host, "webview") != null);

        // A refused order answers Unity with a failure result. A JSON lacking the other keys sends
        // nothing at all.
        backend.refusals.put("recharge_init", "订单重复");
        manager.payNew(host, host, PAY);
        assertEquals("{\"err\":\"failure\"}", awaitUnity("SDKPayResultCallBack"));

        backend.requests.clear();
        manager.payNew(host, host, "{\"playerId\":\"p1\"}");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a JSON missing a key sends nothing", requested("/recharge_init"));
    }

    @Test
    public void roleLogsUploadTheRoleWithTheirType() throws Exception {
        startHost();
        init();
        ownLogin();
        // Pairs each Unity log call with the report_role_type the backend must receive.
        String[][] logs = {{"createRole", "createRole"}, {"roleLvUpgrade", "roleUpgrade"}, {"enterScene", "enterGame"}};
        for (String[] log : logs) {
            backend.requests.clear();
            if (log[0].equals("createRole")) manager.createRoleLog(host, host, ROLE);
            if (log[0].equals("roleLvUpgrade")) manager.roleLvUpgradeLog(host, host, ROLE);
            if (log[0].equals("enterScene")) manager.enterSceneLog(host, host, ROLE);
            awaitRequest("/report_role_info");
            String report = requested("/report_role_info");
            assertTrue(report, report.contains("report_role_type=" + log[1]) && report.contains("party_id=0")
                    && report.contains("role_power=0") && report.contains("party_name=,") && report.contains("role_name=勇者"));
        }
    }

    @Test
    public void realNameAnswersUnityWithTheBirthday() throws Exception {
        startHost();
        init();
        ownLogin();
        // An unknown key produces no callback. SdkRealNameInfo answers with isIssm and the
        // birthday.
        manager.api("SdkOther", "");
        assertNull(last("APICallback"));
        manager.api("SdkRealNameInfo", "");
        assertEquals("{\"key\":\"SdkRealNameInfo\",\"isIssm\":\"1\",\"birthday\":\"20000101\"}", last("APICallback"));
    }

    @Test
    public void exitGameBackAndTheBackKeyOpenTheExitFlow() throws Exception {
        startHost();
        init();
        // exitGame and back both open the exit dialog, and cancel leaves without a logout. The
        // back key is consumed (onKeyDown returns true), and only confirm sends the logout
        // callback and finishes the host.
        manager.exitGame();
        click(host, "find_pwd_cancel_btn");
        host.onBackPressed();
        click(host, "find_pwd_cancel_btn");
        assertNull(last("LogoutSdkCallBack"));
        assertFalse(host.isFinishing());
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(host, "find_pwd_confirm_btn");
        assertEquals("", last("LogoutSdkCallBack"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theGameChannelIdComesFromTheManifest() throws Exception {
        startHost();
        // The manager reports 1001, the same channel id the channel tests send as appid.
        assertEquals("1001", manager.getGameChannelId());
    }
}
