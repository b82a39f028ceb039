/*
 * Robolectric tests on AppTestCase that drive the demo MainActivity against the Backend and check
 * payment, order queries, role reports and permission requests. loggedIn registers through the UI,
 * then swaps the SDK's adSdkCallback for a proxy that records method names in adCalls. Requests
 * are read back as text with requested and checked by substring. Waits pair Thread.sleep, for
 * replies from other threads, with main-looper idling, for the work those replies post.
 */
package com.ralvalix.sdk;

import android.os.Looper;
import android.webkit.WebView;

import com.ralvalix.advertisement.AdSdkCallback;
import com.ralvalix.constant.RoleInfo;
import com.ralvalix.sdk.callback.PayCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import constant.yysdk.com.anyforyy.AppTestCase;
import constant.yysdk.com.anyforyy.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameCallsTest extends AppTestCase {
    /**
     * synchronizedList makes the proxy's adds and the test's reads use one lock.
     */
    private final List<String> adCalls = Collections.synchronizedList(new ArrayList<String>());

    private MainActivity loggedIn() throws Exception {
        MainActivity activity = startApp();
        awaitStarted();
        click(activity, "login_btn");
        click(activity, "cb_register");
        click(activity, "reg_compete_btn");
        // The login counts as done once the toast reports a token starting with "t".
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:token=t"));
        // the ad SDK's side of the SDK, recorded
        SDKEntry.getSdkInstance().adSdkCallback = (AdSdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdSdkCallback.class}, (proxy, method, args) -> {
                    // Only the method name is recorded; the arguments are dropped and null is
                    // returned.
                    adCalls.add(method.getName());
                    return null;
                });
        return activity;
    }


    @Test
    public void payBeforeLoginAsksForTheLoginFirst() throws Exception {
        MainActivity activity = startApp();
        awaitStarted();
        click(activity, "pay_btn");
        assertEquals(string("yyrh_login2pay"), ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any request time to reach the Backend and any reply time
        // to run, so the null checks below mean nothing was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(requested("/recharge_init"));
        assertNull(topDialog());
    }

    @Test
    public void payOpensThePayPageAndQueriesTheOrderAfterItCloses() throws Exception {
        MainActivity activity = loggedIn();
        // The role is uploaded first, so the order fields checked below include values such as
        // role_ctime=1576548085.
        SDKEntry.getSdkInstance().upLoadRoleInfo("UPLOADTYPE_CREATEROLE", activity, role("公会", "1576548085"));
        click(activity, "pay_btn");
        awaitRequest("/recharge_init");
        String order = requested("/recharge_init");
        for (String field : new String[]{"money=100", "cp_order_id=", "role_id=12221", "role_name=solo", "server_id=1",
                "server_name=1服", "order_name=60钻石", "ext=扩展参数", "role_ctime=1576548085", "uid=10000"}) {
            assertTrue(field + " in " + order, order.contains(field));
        }
        await(() -> topDialog() != null && view(activity, "webview") != null);
        String orderId = backend.lastOrderId();
        assertEquals("http://127.0.0.1:18765/h5/pay.html?order_id=" + orderId + "&money=100",
                shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl());
        // By this point the ad side has seen exactly one event.
        assertEquals(Collections.singletonList("onCreateOrder"), adCalls);

        click(activity, "ivclose");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds after the page closes, no query has been sent yet.
        assertNull("asked 5 s after the page closes", requested("/order_query"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one more second, 5 s in total, the order query is sent.
        awaitRequest("/order_query");
        assertTrue(requested("/order_query").contains("order_id=" + orderId));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("an unpaid order reaches no one", adCalls.contains("onPaySuccess"));

        click(activity, "pay_btn");
        await(() -> !orderId.equals(backend.lastOrderId()) && view(activity, "ivclose") != null);
        // The second order is marked paid before its page closes, so the delayed query finds it
        // paid and onPaySuccess is recorded.
        backend.markPaid(backend.lastOrderId());
        click(activity, "ivclose");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> adCalls.contains("onPaySuccess"));
    }

    @Test
    public void aChannelsPayParamsOpenInThePayPage() throws Exception {
        MainActivity activity = startApp();
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", "60 钻石");
        SDKEntry.getSdkInstance().channelCallback.onPayExtParamCallback(params, "http://127.0.0.1:18765/h5/pay.html");
        shadowOf(Looper.getMainLooper()).idle();
        // The space becomes "+", and each Chinese character becomes its UTF-8 bytes, so "60 钻石" is
        // sent as "60+%E9%92%BB%E7%9F%B3".
        assertEquals("http://127.0.0.1:18765/h5/pay.html?subject=60+%E9%92%BB%E7%9F%B3",
                shadowOf((WebView) view(activity, "webview")).getLastLoadedUrl());
    }

    @Test
    public void aRefusedOrderReachesTheGamesPayCallback() throws Exception {
        MainActivity activity = loggedIn();
        // recharge_init answers with this message as a refusal; the message reaches the game's pay
        // callback toast, and no pay page opens.
        backend.refusals.put("recharge_init", "商品已下架");
        click(activity, "pay_btn");
        awaitToast("商品已下架");
        assertNull(topDialog());
    }

    @Test
    public void anOrderAnswerWithoutDataFailsThePayAndItsQueryIsIgnored() throws Exception {
        MainActivity activity = loggedIn();
        // A code-1 answer with no data fails the payment with the network error tip; a query of
        // the same shape later must not report success.
        backend.bodies.put("recharge_init", "{\"code\":1,\"msg\":\"ok\"}");
        click(activity, "pay_btn");
        awaitToast(string("yyrh_network_error_tip"));
        assertNull(topDialog());
        backend.bodies.put("order_query", "{\"code\":1,\"msg\":\"ok\"}");
        SdkManager.getInstance(activity).delayedQueryOrder("O1", new HashMap<String, Object>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitRequest("/order_query");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adCalls.contains("onPaySuccess"));
    }

    @Test
    public void namesWithSpacesAndAmpersandsReachTheServerWhole() throws Exception {
        MainActivity activity = loggedIn();
        RoleInfo role = role("公会 A&B", "1576548085");
        role.setRoleName("勇者 1&2");
        SDKEntry.getSdkInstance().upLoadRoleInfo("UPLOADTYPE_CREATEROLE", activity, role);
        awaitRequest("/report_role_info");
        String report = requested("/report_role_info");
        // Spaces and "&" in names reach the server as part of one value instead of splitting into
        // extra fields.
        assertTrue(report, has(report, "role_name=勇者 1&2") && has(report, "party_name=公会 A&B"));
        HashMap<String, Object> order = new HashMap<>();
        String[][] fields = {{"game_no", "g1"}, {"pay_money", "600"}, {"server_id", "1"}, {"server_name", "1 服"},
                {"role_id", "r1"}, {"role_name", "勇者 1&2"}, {"ext", "a=1&b=2"}, {"order_desc", "60 钻石+礼包"}};
        for (String[] field : fields) order.put(field[0], field[1]);
        SDKEntry.getSdkInstance().pay(order, null, activity);
        awaitRequest("/recharge_init");
        String sent = requested("/recharge_init");
        for (String field : new String[]{"order_name=60 钻石+礼包", "ext=a=1&b=2", "role_name=勇者 1&2", "server_name=1 服"}) {
            assertTrue(field + " in " + sent, has(sent, field));
        }
    }

    // the request carries the field with exactly that value
    private static boolean has(String request, String field) {
        // A field counts only when framed the way a printed map frames it: after "{" or a space,
        // and before "," or "}". So "ext=a=1&b=2" matches inside "{ext=a=1&b=2, uid=1}" but not as
        // a prefix of a longer value.
        return request.contains(" " + field + ",") || request.contains(" " + field + "}") || request.contains("{" + field + ",");
    }

    @Test
    public void anOrderMissingAFieldIsOnlyLogged() throws Exception {
        MainActivity activity = loggedIn();
        HashMap<String, Object> order = new HashMap<>();
        order.put("game_no", "g1");
        order.put("pay_money", "600");
        final List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().pay(order, new PayCallback() {
            @Override
            public void onPaySuccess(String msg) {
                results.add(msg);
            }

            @Override
            public void onPayFailed(String msg) {
                results.add(msg);
            }
        }, activity);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // An order with only game_no and pay_money sends nothing and calls neither callback
        // method.
        assertNull(requested("/recharge_init"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void roleUploadReportsEachTypeWithoutThePlaceholderPartyName() throws Exception {
        MainActivity activity = loggedIn();
        String[][] types = {{"UPLOADTYPE_CREATEROLE", "createRole"}, {"UPLOADTYPE_ENTERGAME", "enterGame"},
                {"UPLOADTYPE_LEVELUP", "roleUpgrade"}};
        for (String[] type : types) {
            // Requests are cleared each round, so requested() sees only this round's report.
            backend.requests.clear();
            SDKEntry.getSdkInstance().upLoadRoleInfo(type[0], activity, role("暂无", "1576548085"));
            awaitRequest("/report_role_info");
            String report = requested("/report_role_info");
            // The party name 暂无 is sent as an empty value, which is why "party_name=," appears.
            assertTrue(report, report.contains("report_role_type=" + type[1]) && report.contains("party_name=,")
                    && report.contains("role_name=勇者") && report.contains("role_power=9000") && report.contains("party_id=7"));
        }
    }

    @Test
    public void roleUploadRefusesABadCreateTimeAndAnEmptyField() throws Exception {
        MainActivity activity = loggedIn();
        // The create time 157654808 has 9 digits where the accepted one has 10, so it is refused
        // with a toast.
        SDKEntry.getSdkInstance().upLoadRoleInfo("UPLOADTYPE_CREATEROLE", activity, role("公会", "157654808"));
        assertEquals(string("yyrh_ctime_format_error"), ShadowToast.getTextOfLatestToast());
        // the demo's own button leaves reincarnationCount unset
        click(activity, "upload_btn");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither upload above reached the server.
        assertNull(requested("/report_role_info"));
    }

    @Test
    public void thePermissionButtonsAskAndroidWithCodeTwo() throws Exception {
        MainActivity activity = startApp();
        for (String button : new String[]{"permission", "user_btn", "user_loading", "user_logo"}) {
            click(activity, button);
            // All four buttons ask Android with request code 2.
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }
}
