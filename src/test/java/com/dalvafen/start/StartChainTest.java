/*
 * Robolectric tests that start the app from its launcher intent and follow it screen by screen
 * against a local fake cloud, plus direct queries to the modules over the data bus. Before each
 * test a fresh CloudServer starts and VRCamOpenApi's host is pointed at it; after each test the
 * host and local-API mode are reset. Steps.next asserts the class name of the next activity
 * started, launches it and returns it. Steps.tap idles the main looper before and after the click,
 * so each step sees the app settled.
 */
package com.dalvafen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dalvafen.start.Steps.logIn;
import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitForText;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.database.request.DeviceDBDataServer;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.activity.RegisterActivity;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.dalvafen.modulelogin.activity.VerifyCodeActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;

/**
 * The start chain as the app joins it, screen after screen from the manifest's launcher: the
 * splash screen's three ways (brand without accounts, live session, login), the no-account entry,
 * register, password reset, the main screen's device list, logging out from the Me tab; and the
 * data-bus requests that the modules starting with the app answer.
 * The login screen's refusal of an empty field and of a wrong password is in UserLoginScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * The main screen is named by a string because Steps.next compares it with the started
     * intent's component class name.
     */
    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";
    /**
     * The same account name is used to register, to log in and to look up the verify code the fake
     * cloud stored.
     */
    private static final String USER = "dora@example.com";

    /**
     * A new server is created for each test; setPassword reads verify codes from its store.
     */
    private CloudServer mServer;

    @Before
    public void startCloud() throws IOException {
        mServer = CloudServer.start();
        // From here on, the app's API calls go to the fake server rather than a real host.
        VRCamOpenApi.setHostName(mServer.getUrl());
    }

    @After
    public void stopCloud() {
        mServer.stop();
        // The no-account and forbidden-login tests leave local mode on, and the logout test
        // asserts it is off, so it is turned off here.
        VRCamOpenApi.setHostName(null);
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @Test
    public void withoutASessionTheLoginScreenOpensAndItsNoAccountEntryOpensTheMainScreenInLocalMode() {
        // get() gives the splash activity, which is checked below once the login screen has been
        // started from it.
        Activity splash = StartApp.launch(StartApp.launcher()).get();
        Activity login = next(UserLoginActivity.class.getName());
        assertTrue(splash.isFinishing());
        // the brand's answer to the splash screen's question over the data bus
        assertTrue(login.findViewById(R.id.try_one_down_ll).isShown());

        // The tap lands on the label; Steps.tap climbs to the nearest clickable parent and clicks
        // that.
        tap(login.findViewById(R.id.try_one_down_tv));
        next(MAIN);
        assertTrue(OpenAPIManager.getInstance().isLocalMode());
    }

    @Test
    public void aBrandThatForbidsAccountsStartsStraightIntoTheMainScreenInLocalMode() throws Exception {
        // forbiddenLoginMode is set by reflection on the login bean that JAODMManager holds,
        // before the app starts and reads it.
        Field forbidden = JALoginRegisterForgot.LoginBean.class.getDeclaredField("forbiddenLoginMode");
        forbidden.setAccessible(true);
        forbidden.setBoolean(JAODMManager.mJAODMManager.getJaLoginRegisterForgot().getLogin(), true);
        StartApp.launch(StartApp.launcher());
        // With the flag set, the next screen after the splash must be the main screen, with no
        // login screen in between.
        next(MAIN);
        assertTrue(OpenAPIManager.getInstance().isLocalMode());
    }

    @Test
    public void loginOpensTheDeviceListWithTheAccountsCameraAndTheNextStartGoesStraightThere() throws IOException {
        // The account and its camera exist on the fake cloud before the app starts, so the device
        // list has StartApp.CAMERA_ID to show.
        StartApp.registerWithCamera(mServer, USER, "secret1");
        StartApp.launch(StartApp.launcher());
        Activity login = next(UserLoginActivity.class.getName());
        logIn(login, USER, "secret1");
        Activity main = next(MAIN);
        // waitForText keeps scrolling the lists for up to 10 s until a view shows exactly the
        // camera id.
        assertNotNull(waitForText(main, StartApp.CAMERA_ID));

        // The session saved by the login above takes the second start straight to the main screen.
        StartApp.launch(StartApp.launcher());
        next(MAIN);
    }

    @Test
    public void aNewAccountIsSignedInAndLoggingOutFromTheMeTabEndsTheSession() {
        StartApp.launch(StartApp.launcher());
        Activity login = next(UserLoginActivity.class.getName());
        tap(login.findViewById(R.id.register_ll));
        Activity register = next(RegisterActivity.class.getName());
        ((EditText) register.findViewById(R.id.user_name_edt)).setText(USER);
        // The user-protocol box is tapped only when the static RegisterActivity.mIsUserPro is
        // false.
        if (!RegisterActivity.mIsUserPro) {
            tap(register.findViewById(R.id.user_protocol_fl));
        }
        tap(register.findViewById(R.id.confirm_btn));
        Activity verify = next(VerifyCodeActivity.class.getName());
        // This enters the code the server sent for USER and the same password twice, then
        // confirms.
        setPassword(verify, "secret1");
        Activity main = next(MAIN);
        // A non-empty access token means the new account is signed in without a separate login.
        assertFalse(UserCache.getInstance().getAccessToken().isEmpty());

        // The Me tab is found by its localized label, read through the SrcStringManager id.
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        View row = waitForText(main, main.getString(SrcStringManager.SRC_setting));
        // This climbs from the label to the RecyclerView's direct child, which is the whole row,
        // so the id lookup below searches that row and not just the label.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(com.bravora.modulemain.R.id.person_item_ll));
        // The settings screen belongs to another module and is matched by its class name.
        Activity setting = next("com.bradelor.moduleperson.activity.setting.SettingActivity");
        tap(setting.findViewById(com.bradelor.moduleperson.R.id.logout_ll));
        next(UserLoginActivity.class.getName());
        // After logout, the main screen is closing and the app is out of local mode.
        assertTrue(main.isFinishing());
        assertFalse(OpenAPIManager.getInstance().isLocalMode());
        // the session is over: the next start asks for the login again
        StartApp.launch(StartApp.launcher());
        next(UserLoginActivity.class.getName());
    }

    @Test
    public void aPasswordResetWithTheCodeTheCloudSentLetsTheNewPasswordIn() throws IOException {
        StartApp.registerWithCamera(mServer, USER, "secret1");
        StartApp.launch(StartApp.launcher());
        Activity login = next(UserLoginActivity.class.getName());
        tap(login.findViewById(R.id.forget_password_ll));
        // The forgotten-password entry opens RegisterActivity again, this time for the reset.
        Activity forgot = next(RegisterActivity.class.getName());
        ((EditText) forgot.findViewById(R.id.user_name_edt)).setText(USER);
        tap(forgot.findViewById(R.id.confirm_btn));
        // The code comes from the server's store; secret2 becomes the new password.
        setPassword(next(VerifyCodeActivity.class.getName()), "secret2");

        // the login screen that opens next holds the account and its new password
        login = next(UserLoginActivity.class.getName());
        // Only the name is checked. Confirm is tapped without typing, so reaching MAIN shows that
        // the prefilled password works.
        assertEquals(USER, ((TextView) login.findViewById(R.id.user_name_edt)).getText().toString());
        tap(login.findViewById(R.id.confirm_btn));
        next(MAIN);
    }

    @Test
    public void theModulesThatStartWithTheAppAnswerTheDataBus() throws Exception {
        // Request 36 answers the string "true" through the result callback.
        assertEquals("true", ask(36));
        // a tone sent to the device is kept per tone index: the later one replaces the earlier
        DataBus.request(37, StartApp.CAMERA_ID, 1, "", "Ring", "Ring", true);
        DataBus.request(37, StartApp.CAMERA_ID, 1, "a1", "Bell", "Bell", false);
        JSONArray tones = new JSONArray(ask(38, StartApp.CAMERA_ID));
        assertEquals(1, tones.length());
        assertEquals("Bell", tones.getJSONObject(0).getString("toneNameEN"));
        // a device whose password was refused is remembered as not connected
        DataBus.request(32, StartApp.CAMERA_ID, null, null, null, 0, null, false);
        ask(38, StartApp.CAMERA_ID); // the bus serves in order: 32 is done once this answers
        // The first stored global device record is the camera, with its connected flag cleared.
        GlobalDeviceInfo info = DeviceDBDataServer.getInstance().readAllGlobalDeviceInfo().get(0);
        assertEquals(StartApp.CAMERA_ID, info.getConnectkey());
        assertFalse(info.getConnectedFlag());
    }

    private static String ask(int code, Object... params) throws Exception {
        // The callback-based request is wrapped in a future that completes with the answer's data
        // and ignores the other two arguments.
        CompletableFuture<String> answer = new CompletableFuture<>();
        DataBus.requestForResult(code, (result, data, e) -> answer.complete(data), params);
        // If no answer arrives within 5 s, get throws TimeoutException and the test fails.
        return answer.get(5, TimeUnit.SECONDS);
    }

    /**
     * The code is looked up for USER only, so this fits just the flows that use that account.
     */
    private void setPassword(Activity verify, String password) {
        ((EditText) verify.findViewById(R.id.verify_code_edt)).setText(mServer.getStore().getLastVerifyCode(USER));
        ((EditText) verify.findViewById(R.id.pwd_edt)).setText(password);
        ((EditText) verify.findViewById(R.id.ensure_pwd_edt)).setText(password);
        tap(verify.findViewById(R.id.confirm_btn));
    }
}
