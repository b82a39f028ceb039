/*
 * main runs one JUnit method of Start by name. That method installs the key store, starts the
 * Backend, builds the chosen main activity, and then reads commands from standard input until end
 * of input or quit. After every command, settle pumps the main looper, runs any services and
 * activities that were started, and prints what changed. The activities list models the back
 * stack, and its last entry receives commands. The toasts, logs and requests counters record how
 * much output has already been printed.
 */
package com.ralvalix.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalix.standin.AndroidKeyStore;
import com.ralvalix.standin.Backend;
import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;
import com.zenrotix.n3d.sdk.yyxxmix.YyrhSdkApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import constant.yysdk.com.anyforyy.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the demo app (or, with "unity", the Unity plug-in in its stand-in host) in Robolectric
 * over the backend stand-in, and runs typed commands; after each it prints new toasts, the texts
 * of the window on top, log lines and Unity messages. Android's own part is played here: started
 * activities and services run, "grant" answers the permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Activities built so far, oldest first. The last entry is treated as the foreground one;
     * settle appends new activities and removes finished ones.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Backend backend;
    /**
     * The permission request object printed last. It is compared by identity, so each new request
     * prints once.
     */
    private Object permissionRequest;
    /**
     * Indices into the shown toasts, the log items and backend.requests; each settle prints from
     * these indices onward and advances them.
     */
    private int toasts, logs, requests;

    public static void main(String[] args) {
        // The first argument names the test method, "demo" or "unity", and defaults to demo. The
        // exit code is 0 only when the run succeeded.
        String app = args.length > 0 ? args[0] : "demo";
        Result result = new JUnitCore().run(Request.method(Start.class, app));
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void demo() throws Exception {
        run(MainActivity.class);
    }

    @Test
    @Config(application = YyrhSdkApplication.class)
    public void unity() throws Exception {
        run(UnityMainActivity.class);
    }

    private void run(Class<? extends Activity> main) throws Exception {
        // The key store is installed before any app code runs, so setup already finds it.
        AndroidKeyStore.install();
        backend = new Backend().start();
        System.out.println("backend stand-in on 127.0.0.1:" + Backend.PORT + ", sdk_login=" + backend.sdkLogin
                + " sdk_pay=" + backend.sdkPay + " bswitch=" + backend.bswitch);
        // setup() takes the activity through create, start, resume and visible, so its views have
        // a size when settle reads them.
        activities.add(Robolectric.buildActivity(main).setup().get());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Blank lines and lines starting with # are skipped without a settle.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // split(" ", 2) keeps the rest of the line whole, so "type user_edit hello world"
                // gives the command "type" and the argument "user_edit hello world".
                command(line.trim().split(" ", 2));
            } catch (Exception e) {
                // A failing command is printed and the loop continues; settle still runs, so the
                // screen after the failure is shown.
                System.out.println("error: " + e);
            }
            settle();
        }
        backend.stop();
    }

    private void command(String[] c) throws Exception {
        String arg = c.length > 1 ? c[1] : "";
        // Commands act on the newest activity in the list.
        Activity activity = activities.get(activities.size() - 1);
        // back checks unity for null; the Unity commands below call it directly, and any exception
        // they throw is printed by run.
        ISdkManager unity = SdkProxyManager.get();
        switch (c[0]) {
            case "click": {
                View view = find(arg);
                // Rows of an AdapterView report clicks through performItemClick, which passes the
                // row's position and id to the list's item listener.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            }
            case "type": {
                String[] a = arg.split(" ", 2);
                ((EditText) find(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                Dialog dialog = topDialog();
                // With a showing dialog and no Unity manager, back goes to the dialog; otherwise
                // it goes to the activity, even when a dialog is open.
                if (dialog != null && unity == null) dialog.onBackPressed(); else activity.onBackPressed();
                break;
            case "keyback":
                // Unlike back, this delivers a key event to onKeyDown, so it reaches code that
                // handles KEYCODE_BACK there rather than in onBackPressed.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "idle":
                // The argument is in seconds and may be a decimal: "2.5" advances the looper clock
                // by 2500 ms and runs every task due in that span. An empty argument means 1 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg.isEmpty() ? "1" : arg) * 1000)));
                break;
            case "grant":
                grant();
                break;
            case "shot": {
                // The image comes from the newest showing dialog, or from the activity window when
                // no dialog is showing.
                View root = topDialog() != null ? topDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // try-with-resources closes the file. With no argument, the file is screen.png in
                // the working directory.
                try (FileOutputStream out = new FileOutputStream(arg.isEmpty() ? "screen.png" : arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + (arg.isEmpty() ? "screen.png" : arg));
                break;
            }
            case "initSdk": unity.initSdk(activity, activity); break;
            case "login": unity.login(activity, activity, arg); break;
            case "logout": unity.logout(activity, activity); break;
            case "switchAccount": unity.switchAccount(activity, activity); break;
            // payNew and the three log commands pass the rest of the line unchanged, as a JSON
            // string.
            case "payNew": unity.payNew(activity, activity, arg); break;
            case "createRoleLog": unity.createRoleLog(activity, activity, arg); break;
            case "roleLvUpgradeLog": unity.roleLvUpgradeLog(activity, activity, arg); break;
            case "enterSceneLog": unity.enterSceneLog(activity, activity, arg); break;
            case "api": unity.api(arg, ""); break;
            case "exitGame": unity.exitGame(); break;
            case "getGameChannelId": System.out.println("channel id: " + unity.getGameChannelId()); break;
            default:
                // Any unknown word, including "help", prints this list.
                System.out.println("commands: click <id|text>, type <id> <text>, back, keyback, idle [s], grant, shot [file.png], quit"
                        + "; unity: initSdk, login, logout, switchAccount, payNew <json>, createRoleLog|roleLvUpgradeLog|enterSceneLog <json>, api <key>, exitGame, getGameChannelId");
        }
    }

    // Android's permission dialog, answered "allow": grants and hands the result to the asker
    private void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // These are the same two permissions that PermissionUtils.requestPermission asks for.
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        shadowOf(app).grantPermissions(permissions);
        // 0 equals PackageManager.PERMISSION_GRANTED for both entries.
        int[] granted = {0, 0};
        for (Activity activity : activities) {
            for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Every fragment receives request code 1, whatever code it asked with.
                fragment.onRequestPermissionsResult(1, permissions, granted);
            }
            // Activities that never asked are skipped. The others get back the code of their last
            // request, for example 2 for the demo's permission buttons.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, granted);
            }
        }
    }

    // lets answers arrive and runs what the app started, as Android would
    private void settle() throws Exception {
        // Fifteen rounds with a 60 ms sleep each give other threads, such as backend replies,
        // about 0.9 s of real time. Each round runs the main-thread work those replies post.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            // Robolectric only records started services. Each one is built here and given a single
            // start command (flags 0, startId 1), until the queue is empty.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService((Class) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
            }
            // The loop walks a copy, so new activities can be appended meanwhile. Each activity
            // yields at most one started intent per round, and intents without a component are
            // consumed and dropped.
            for (Activity activity : new ArrayList<>(activities)) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    activities.add((Activity) Robolectric.buildActivity((Class) Class.forName(started.getComponent().getClassName()), started).setup().get());
                }
            }
            // A lone finished activity stays in the list and is shown as "(finished)".
            activities.removeIf(a -> a.isFinishing() && activities.size() > 1);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast text is read by reflection from the toast shadow's "text" field.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            // matches() needs the whole tag, so only the tags yyrh, kk, imei: and Unity print. The
            // index still moves past the other log items.
            if (items.get(logs).tag.matches("yyrh|kk|imei:|Unity")) System.out.println("log: " + items.get(logs).tag + ": " + items.get(logs).msg);
        }
        for (; requests < backend.requests.size(); requests++) {
            System.out.println("server: " + backend.requests.get(requests));
        }
        Object asked = shadowOf(activities.get(activities.size() - 1)).getLastRequestedPermission();
        // Only a request object different from the one printed last is reported.
        if (asked != null && asked != permissionRequest) {
            permissionRequest = asked;
            System.out.println("permission request to Android: code " + ReflectionHelpers.getField(asked, "requestCode")
                    + " " + java.util.Arrays.toString((String[]) ReflectionHelpers.getField(asked, "requestedPermissions")));
        }
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activities.get(activities.size() - 1).getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        Activity top = activities.get(activities.size() - 1);
        // The output is "dialog: a | b" when a dialog is showing, otherwise "screen
        // <ActivityName>: a | b".
        System.out.println((dialog != null ? "dialog: " : "screen " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : "") + ": ") + String.join(" | ", texts));
    }

    /**
     * Searches newest first. The shown-dialog list also keeps dialogs that were dismissed, so each
     * is checked with isShowing; returns null when none is showing.
     */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /**
     * Walks the tree depth first, in child order, skipping hidden views and their subtrees. A
     * TextView adds "id=text", or "id=(hint)" when empty; a leaf with an id adds "[id]". An empty
     * field with id user_edit and hint "Name" gives "user_edit=(Name)".
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // getId() > 0 leaves out View.NO_ID (-1) and 0.
        String name = view.getId() > 0 ? idName(view) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            out.add((name != null ? name + "=" : "") + value);
        } else if (name != null && !(view instanceof ViewGroup)) {
            out.add("[" + name + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry throws here, and the view is then treated as unnamed.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    // by id name, else by text (the last one shown), in the dialogs from the top, then the activities
    private View find(String name) {
        // Searches showing dialogs newest first, then activity windows newest first. The first
        // root with a match wins, so a dialog's view hides a same-named view in the activity under
        // it.
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        for (int i = activities.size() - 1; i >= 0; i--) roots.add(activities.get(i).getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, name);
            if (found != null) return found;
        }
        // run catches this exception and prints it as an error.
        throw new IllegalArgumentException("no view " + name);
    }

    /**
     * A view that matches by id name or by text wins over its children. Otherwise its children are
     * searched from last to first, and the first hit stops the search.
     */
    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name.equals(idName(view))) return view;
        View found = view instanceof TextView && name.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0 && found == null; i--) {
                found = find(((ViewGroup) view).getChildAt(i), name);
            }
        }
        return found;
    }
}
