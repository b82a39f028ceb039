/*
 * Tests the app's start against the local backend. It covers the parameters the activation request
 * carries, how an OAID from the device is sent, a refused activation, an activation answer without
 * data, and a server error seen through HttpClient. It also covers start with no server at all and
 * the way init waits for the permission answer before sending anything. Most tests go through
 * startApp and wait on toasts or recorded requests.
 */
package constant.yysdk.com.anyforyy;

import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ralvalix.constant.SdkConfig;
import com.ralvalix.http.HttpClient;
import com.ralvalix.http.ResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestCase {

    @Test
    public void startActivatesTheGameWithTheBackend() throws Exception {
        startApp();
        awaitToast("init success");
        String activate = requested("/activate");
        // The request string itself is the assertion message, so a failure shows exactly what was
        // sent.
        assertTrue(activate, activate.contains("game_code=100002") && activate.contains("gcp_code=gcp1001")
                && activate.contains("sp_code=yyrh_demo"));
        // no OAID on this device: the install's own id goes as ifa
        assertTrue(activate, activate.contains("ifa=" + SdkConfig.deviceToken) && SdkConfig.deviceToken.length() == 36);
        assertFalse("the backend's sdk_login 0 runs the SDK's own screens", SdkConfig.channelMode);
        // h5Host starts empty in freshProcess, so this value can only have come from the
        // activation answer.
        assertEquals("http://127.0.0.1:18765/h5", SdkConfig.h5Host);
    }

    @Test
    public void anOaidTheDeviceGivesAtOnceGoesToBothServersOnce() throws Exception {
        MdidSdkHelper.deviceOaid = "oaid-0001";
        startApp();
        awaitStarted();
        // The extra sleep and idle give a late second send time to appear, so the count of one
        // below rules out a duplicate rather than just an early look.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oaid-0001", SdkConfig.deviceToken);
        for (String path : new String[]{"/activate", "/channel/init"}) {
            String[] sent = backend.requests.stream().filter(r -> r.startsWith(path + " ")).toArray(String[]::new);
            assertEquals(path, 1, sent.length);
            // The OAID may go under either parameter name; the test accepts either.
            assertTrue(sent[0], sent[0].matches(".*(ifa|oaid)=oaid-0001.*"));
        }
    }

    @Test
    public void aRefusedActivationShowsTheServersMessage() throws Exception {
        backend.refusals.put("activate", "游戏维护中");
        startApp();
        awaitToast("游戏维护中");
        // showedToast looks at every toast shown during the test, so this proves init success
        // never appeared at all.
        assertFalse(ShadowToast.showedToast("init success"));
    }

    @Test
    public void anActivationAnswerWithoutDataEndsInTheInitError() throws Exception {
        // Code 1 with a message but no data field.
        backend.bodies.put("activate", "{\"code\":1,\"msg\":\"ok\"}");
        startApp();
        awaitToast(string("yyrh_network_error_tip"));
        assertFalse(ShadowToast.showedToast("init success"));
    }

    @Test
    public void aServerErrorReachesOnFailureWithItsStatusAndBody() throws Exception {
        // Only the backend is started and no activity is built, so HttpClient is exercised on its
        // own.
        backend.start();
        backend.bodies.put("activate", "维护中");
        backend.statuses.put("activate", 503);
        final String[] failure = new String[1];
        HttpClient.get("http://127.0.0.1:18765/activate", new ResultCallback.StringCallback() {
            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code + " " + msg;
            }

            @Override
            public void onSuccess(String data) {
                failure[0] = "success";
            }
        });
        await(() -> failure[0] != null);
        // The expected message is the body followed by a newline, so the test pins the status and
        // body in exactly that form.
        assertEquals("503 维护中\n", failure[0]);
    }

    @Test
    public void withoutTheServerTheNetworkErrorShows() throws Exception {
        // The backend is never started, so the activation request cannot connect.
        grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitToast(string("yyrh_network_error_tip"));
    }

    @Test
    public void initWaitsForAndroidsAnswerToThePermissionRequest() throws Exception {
        backend.start();
        // Permissions are deliberately not granted here, so the app has to ask for them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing is sent before the answer", requested("/activate"));
        // the SDK's request (and the channel's) wait in their fragments; a denial still lets init go on
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            // -1 is PackageManager.PERMISSION_DENIED for both permissions; init must still
            // continue after this denial.
            fragment.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1, -1});
        }
        awaitToast("init success");
    }
}
