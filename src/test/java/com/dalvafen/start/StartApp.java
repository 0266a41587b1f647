package com.dalvafen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;

/**
 * Starts the app as Android would, on Robolectric: the cloud stand-in on 127.0.0.1 (the app's
 * vrcam.host setting points at it), one simulated camera, the manifest's launcher activity under
 * the manifest's application class, then every activity that a screen starts, in turn, printing
 * each screen until no screen starts another.
 * <pre>
 * mvn -q -B test -Dtest=StartApp [-Dlogin=name:password]
 * </pre>
 * With a login, the account is first registered on the stand-in and the simulated camera is added
 * to it, then the name and password are typed into the login screen and its login button pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String CAMERA_ID = "123456789";
    static final String CAMERA_USER = "admin";
    static final String CAMERA_PASSWORD = "admin123";

    private static CloudServer sServer;

    @BeforeClass
    public static void startStandIns() throws IOException {
        sServer = CloudServer.start();
        System.setProperty("vrcam.host", sServer.getUrl());
        SimCameras.put(new SimCamera(CAMERA_ID, CAMERA_USER, CAMERA_PASSWORD, 1));
        System.out.println("Cloud stand-in on " + sServer.getUrl() + ", simulated camera " + CAMERA_ID);
    }

    @AfterClass
    public static void stopStandIns() {
        sServer.stop();
    }

    @Test
    public void start() throws IOException {
        String login = System.getProperty("login", "");
        String[] account = login.isEmpty() ? null : login.split(":", 2);
        if (account != null) {
            registerWithCamera(sServer, account[0], account[1]);
            System.out.println("Registered " + account[0] + " on the stand-in, with camera " + CAMERA_ID);
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<? extends Activity> current = null;
        Intent intent = launcher();
        boolean typed = false;
        while (intent != null) {
            System.out.println("\nScreen: " + intent.getComponent().getClassName());
            ActivityController<? extends Activity> next = launch(intent);
            if (current != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = next;
            Activity screen = current.get();
            String shown = describe(screen);
            intent = settle(4000);
            System.out.print(screen.isFinishing() ? shown : describe(screen));
            if (intent == null && account != null && !typed && screen instanceof UserLoginActivity) {
                typed = true;
                System.out.println("  typing " + account[0] + " and the password, pressing " + ((TextView) screen.findViewById(R.id.confirm_btn)).getText());
                ((EditText) screen.findViewById(R.id.user_name_edt)).setText(account[0]);
                ((EditText) screen.findViewById(R.id.user_pwd_edt)).setText(account[1]);
                screen.findViewById(R.id.confirm_btn).performClick();
                intent = settle(4000);
                if (intent == null) {
                    System.out.print(describe(screen));
                }
            }
        }
        System.out.println("Settled on " + current.get().getClass().getName());
    }

    /** The launcher activity that the manifest declares, as the home screen starts it. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        return intent.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread in step with the clock until the app starts an activity (returned), or
     * until nothing is started for quietMillis (null).
     */
    public static Intent settle(long quietMillis) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    /** Lets the main thread run for 50 ms of the clock, and the app's other threads a little. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The screen's title and the texts it shows, and the items of each list on it. */
    static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        List<String> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts, lists);
        StringBuilder out = new StringBuilder("  title: " + activity.getTitle() + "\n  shows: " + String.join(" | ", texts) + "\n");
        for (String list : lists) {
            out.append("  ").append(list).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, List<String> texts, List<String> lists) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            ViewGroup list = (ViewGroup) view;
            StringBuilder items = new StringBuilder("list " + view.getResources().getResourceEntryName(view.getId())
                    + ", " + list.getChildCount() + " item(s):");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> item = new ArrayList<>();
                collect(list.getChildAt(i), item, new ArrayList<>());
                items.append("\n    - ").append(String.join(" | ", item));
            }
            lists.add(items.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, lists);
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text instanceof EditText && text.getText().length() == 0 ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                texts.add(text instanceof EditText ? "[" + shown + "]" : shown.toString());
            }
        }
    }

    /** Shown, and not on a pager's page beside the one on screen (what is below the fold counts). */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() && at[0] < view.getRootView().getWidth() && at[0] + view.getWidth() > 0;
    }

    /** Registers the account on the stand-in through its API, and adds the simulated camera to it. */
    static void registerWithCamera(CloudServer server, String name, String password) throws IOException {
        call(server, "user", "register_code", "username", name);
        call(server, "user", "register", "username", name, "password", password,
                "verify", server.getStore().getLastVerifyCode(name));
        String token = call(server, "user", "login", "username", name, "password", password).get("access_token").getAsString();
        call(server, "device", "add", "access_token", token, "eseeid", CAMERA_ID, "device_user", CAMERA_USER,
                "device_password", CAMERA_PASSWORD, "channel_count", "1");
    }

    public static JsonObject call(CloudServer server, String module, String method, String... params) throws IOException {
        StringBuilder form = new StringBuilder("method=" + method);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/" + module + "/" + module).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(method + ": " + new String(connection.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
