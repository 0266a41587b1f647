/*
 * Drives the login screen under Robolectric, with a CloudServer started before each test and
 * stopped after it as the host for every API call. Each test builds the activity, fills the two
 * fields with type, and taps views with click, which idles the main looper around each tap.
 * Network replies arrive asynchronously, so waitUntil, waitForStart and waitForResults poll the
 * main looper. Login state is then read back from the UserCache and OpenAPIManager singletons and
 * the on-device login_user table, so what one login stores is seen by the next screen built.
 */
package com.dalvafen.modulelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.activity.RegisterActivity;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stub.cloud.CloudServer;

/**
 * The login screen (UserLoginActivity) through its layout and its first-commit view binding:
 * refusing empty fields, logging in against the cloud stand-in, the no-account entry, and the
 * register / forgot-password links.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginScreenTest {

    /**
     * Matched against the class name of the started intent's component, so the test refers to that
     * activity only through this string.
     */
    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";

    /**
     * A new server per test, so accounts registered in one test are not seen by the next.
     */
    private CloudServer mServer;

    @Before
    public void startCloud() throws IOException {
        mServer = CloudServer.start();
        // Must run before any activity is built, so every request made by the screen reaches this
        // server.
        VRCamOpenApi.setHostName(mServer.getUrl());
    }

    @After
    public void stopCloud() {
        mServer.stop();
    }

    @Test
    public void emptyUserNameOrPasswordIsRefusedWithTheScreensMessage() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.pwd_tips_tv);

        // With the name empty, the email message is shown whatever the password holds.
        type(activity, "", "secret1");
        click(activity, R.id.confirm_btn);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(SrcStringManager.SRC_enter_your_email_number), tips.getText().toString());

        // The tips view is still visible from the first case, so only the text is checked here.
        type(activity, "someone@example.com", "");
        click(activity, R.id.confirm_btn);
        assertEquals(activity.getString(SrcStringManager.SRC_enter_your_password), tips.getText().toString());

        // Idles the main looper for half a second so that any late reply would have had time to
        // start an activity or finish the screen.
        waitForResults();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginKeepsTheSessionAndOpensMainRememberingThePasswordAsChecked() throws Exception {
        // Creates the account on the server first, so that only the password decides whether login
        // succeeds.
        register("someone@example.com", "secret1");

        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(activity, "someone@example.com", "wrong99");
        click(activity, R.id.confirm_btn);
        // The tips view only becomes visible once the server's refusal has come back, so this wait
        // marks the reply.
        waitUntil(() -> activity.findViewById(R.id.pwd_tips_tv).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd_tips_tv).getVisibility());

        // remember password is on by default; turn it off, then log in
        click(activity, R.id.remember_password_ll);
        type(activity, "someone@example.com", "secret1");
        click(activity, R.id.confirm_btn);
        // Login is asynchronous, so the started intent is polled for rather than read at once.
        Intent started = waitForStart(activity);

        assertEquals(MAIN, started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        UserCache cache = UserCache.getInstance();
        assertEquals("someone@example.com", cache.getUserName());
        assertFalse(cache.getAccessToken().isEmpty());
        // Expiry is held in seconds, so the current time is divided by 1000 before comparing.
        assertTrue(cache.getExpireIn() > System.currentTimeMillis() / 1000);
        assertFalse(cache.isUserRememberPassword());
        // With remember off, the cached password is the empty string, not the typed one.
        assertEquals("", cache.getUserPassword());
        assertFalse(OpenAPIManager.getInstance().isLocalMode());

        // logged in again with remember on, the next login screen offers the password
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The same toggle is tapped on this new screen, and what follows relies on it leaving
        // remember on.
        click(again, R.id.remember_password_ll);
        type(again, "someone@example.com", "secret1");
        click(again, R.id.confirm_btn);
        waitForStart(again);
        // the accounts kept on the phone hold no plain password
        try (Cursor cursor = DeviceDBDataServer.getInstance().getReadableDatabase().rawQuery(
                "SELECT password FROM login_user WHERE username = ?", new String[]{"someone@example.com"})) {
            // The row for this user must exist, and its password column holds something other than
            // the typed text.
            assertTrue(cursor.moveToFirst());
            assertNotNull(cursor.getString(0));
            assertFalse(cursor.getString(0).contains("secret1"));
        }
        // Built after the remembered login, this screen fills both fields from what was kept.
        UserLoginActivity third = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("someone@example.com", ((EditText) third.findViewById(R.id.user_name_edt)).getText().toString());
        assertEquals("secret1", ((EditText) third.findViewById(R.id.user_pwd_edt)).getText().toString());
    }

    @Test
    public void experienceEntryTurnsOnLocalModeAndOpensMain() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        click(activity, R.id.try_one_down_tv);

        assertTrue(OpenAPIManager.getInstance().isLocalMode());
        // No wait is needed here: the intent is read straight after the tap, so it is started
        // without any server reply.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MAIN, started.getComponent().getClassName());
    }

    @Test
    public void registerAndForgotPasswordOpenRegisterActivityInTheirMode() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        click(activity, R.id.register_ll);
        // getNextStartedActivity removes the intent it returns, so the two reads give the two
        // starts in tap order.
        Intent register = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.forget_password_ll);
        Intent forgot = shadowOf(activity).getNextStartedActivity();

        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertTrue(register.getBooleanExtra(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, false));
        assertFalse(forgot.getBooleanExtra(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, true));
    }

    /** A tap as the user makes it: the view binding's listener takes one tap per frame. */
    private static void click(UserLoginActivity activity, int id) {
        // Idling before the tap lets a frame pass so the binding accepts it, and idling after runs
        // the work the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(UserLoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.user_name_edt)).setText(name);
        ((EditText) activity.findViewById(R.id.user_pwd_edt)).setText(password);
    }

    /** Registers an account the way RegisterActivity and VerifyCodeActivity do. */
    private void register(String name, String password) throws InterruptedException {
        // One-element array so the listeners can write the reply; 0 means no reply yet, which
        // assumes every reply code is nonzero.
        final int[] result = {0};
        OpenAPIManager.getInstance().getUserController().registerByUserName(name, LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginUserInfo info, IOException e) {
                        result[0] = code;
                    }
                });
        waitUntil(() -> result[0] != 0);
        // The verification code is read from the server's store instead of from a message.
        String code = mServer.getStore().getLastVerifyCode(name);
        // Reset so the second wait does not end on the first reply.
        result[0] = 0;
        OpenAPIManager.getInstance().getUserController().setUserPassword(name, password, code, LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginUserInfo info, IOException e) {
                        result[0] = code;
                    }
                });
        waitUntil(() -> result[0] != 0);
        // A code of 1 is what this test takes as success of setting the password.
        assertEquals(1, result[0]);
    }

    private static Intent waitForStart(UserLoginActivity activity) {
        final Intent[] started = {null};
        // The assignment inside the condition keeps the intent, since each read removes it from
        // the shadow.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    private static void waitForResults() {
        // Always spins the full 500 ms, with no early exit.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // Gives up after 10 seconds without failing; the caller's asserts then report the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, leaving the caller's asserts to
                // decide.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
