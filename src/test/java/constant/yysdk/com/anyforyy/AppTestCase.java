/*
 * Base class for Robolectric tests that run the app against a local Backend. Before each test it
 * clears the SDK's static singletons, listeners and config by reflection or direct assignment,
 * installs the keystore provider and creates a Backend that is not yet started; after each test it
 * stops that Backend. A test normally calls startApp, then waits with await or one of its variants
 * while reading backend.requests. The view helpers look up views by resource id name, checking the
 * topmost showing dialog before the activity.
 */
package constant.yysdk.com.anyforyy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.pellaro.common.QYTXApi;
import com.pellaro.config.GameParams;
import com.pellaro.push.PushAlarmManager;
import com.pellaro.sdk.LoginFlow;
import com.ralvalix.advertisement.AdvertiseManager;
import com.ralvalix.constant.RoleInfo;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkManager;
import com.ralvalix.standin.AndroidKeyStore;
import com.ralvalix.standin.Backend;
import com.ralvalix.ui.ProgressHelper;
import com.valbetro.sdk.ChannelSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android and the servers would run it: the backend stand-in on 127.0.0.1, the SDK's
 * process-wide state fresh for each test, the permissions granted unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void freshProcess() throws Exception {
        // These fields are private static, so reflection is the only way to null them; without
        // this, a singleton or listener built in one test would carry into the next.
        ReflectionHelpers.setStaticField(SDKEntry.class, "sdkInstance", null);
        ReflectionHelpers.setStaticField(SdkManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChannelSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(AdvertiseManager.class, "manager", null);
        ReflectionHelpers.setStaticField(ProgressHelper.class, "dialog", null);
        ReflectionHelpers.setStaticField(QYTXApi.class, "loginListener", null);
        QYTXApi.userlistenerinfo = null;
        ReflectionHelpers.setStaticField(LoginFlow.class, "currentActivity", null);
        // PushAlarmManager is not nulled like the others; it is reached through getInstance and
        // its scheduled work is cancelled instead.
        PushAlarmManager.getInstance().cancel();
        // Each flag starts from a fixed value, so a test can tell when the backend's answer
        // changed it: channelMode starts true, and StartupTest expects false after an activation
        // that answers sdk_login 0.
        SdkConfig.channelMode = true;
        SdkConfig.channelPay = true;
        SdkConfig.realNamed = true;
        SdkConfig.floatMenuEnabled = false;
        SdkConfig.userName = "";
        SdkConfig.userId = "";
        SdkConfig.birthday = "";
        SdkConfig.h5Host = "";
        SdkConfig.lastAction = "LOGIN";
        GameParams.isLogin = false;
        GameParams.sessionMap.clear();
        // install adds the provider only when none named AndroidKeyStore is registered yet, so
        // calling it on every test registers it once per JVM.
        AndroidKeyStore.install();
        // Null plays a device without an OAID; a test that wants one sets it before startApp.
        MdidSdkHelper.deviceOaid = null;
        // The Backend is only created here; startApp or the test itself must call start before
        // anything sends a request.
        backend = new Backend();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    protected void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Starts the backend, then MainActivity with its permissions granted, past its splash. */
    protected MainActivity startApp() throws Exception {
        backend.start();
        grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, running the delayed tasks posted in
        // that time, which carries the activity past its splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** Runs the main looper until the condition holds, while answers come from the network. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // 300 rounds of idle plus a 20 ms sleep allow about six seconds of wall time; the sleep
        // gives network threads time to answer and post their callbacks to the main looper.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // On time-out the message carries the last toast and every request seen, which is usually
        // enough to tell where the flow stopped.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + ", requests: " + backend.requests);
    }

    protected void awaitToast(final String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Both inits (the SDK's and the channel's) have answered, so no toast of theirs comes later. */
    protected void awaitStarted() throws Exception {
        // showedToast matches any toast shown so far in the test, so the order in which the two
        // init toasts appear does not matter.
        awaitToast("init success");
        awaitToast("初始化成功");
    }

    protected void awaitRequest(final String path) throws Exception {
        await(() -> requested(path) != null);
    }

    /** The last request to the path ("/activate"), as "path {params}", or null. */
    protected String requested(String path) {
        String found = null;
        // Matching on path plus a space means "/activate" does not match a longer path that starts
        // with it; when several requests match, the last one wins.
        for (String request : backend.requests.toArray(new String[0])) {
            if (request.startsWith(path + " ")) found = request;
        }
        return found;
    }

    protected static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog to the oldest and skips ones no longer showing, so a
        // dismissed dialog never hides the one on screen.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The view of that id name in the top dialog, else in the activity. */
    protected static <T extends View> T view(Activity activity, String idName) {
        int id = id(idName);
        Dialog dialog = topDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        // The cast is unchecked: a caller that expects the wrong view type fails at its own use
        // site. If neither the dialog nor the activity has the id, the result is null.
        return (T) (view != null ? view : activity.findViewById(id));
    }

    protected static int id(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name.
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    protected static void click(Activity activity, String idName) {
        // An id name that matches no view ends in a NullPointerException here.
        view(activity, idName).performClick();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The first view in the tree showing that text. */
    protected static View withText(View root, String text) {
        // Depth-first, in child order, and the view's whole text must equal the given text
        // exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A role with every field set. */
    protected static RoleInfo role(String partyName, String createTime) {
        // Every field except party name and creation time is fixed, so tests vary only those two.
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setGender("男");
        role.setServerId("100");
        role.setServerName("1服");
        role.setHasGold("500");
        role.setVipLevel("3");
        role.setRolePower("9000");
        role.setPartyId("7");
        role.setPartyName(partyName);
        role.setRoleCreateTime(createTime);
        role.setReincarnationCount("0");
        return role;
    }

    protected static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name resolves to 0, and getString then throws Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
