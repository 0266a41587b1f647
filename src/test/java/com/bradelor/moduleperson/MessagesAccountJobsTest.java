/*
 * Drives the app's alarm-message, Me-tab and account screens end to end under Robolectric against
 * a local cloud server, whose store each test seeds before it walks the UI. startCloud runs before
 * every test: it starts the server, points VRCamOpenApi at it, adds a simulated camera, marks the
 * phone online and registers the account with its camera. stopCloud undoes the host and local-API
 * settings afterwards. Tests log in through openMain, move between screens by tapping views found
 * by text or id, and poll with waitUntil because server answers arrive asynchronously. The helpers
 * at the end share the row walking, popup layout and service draining these flows need.
 */
package com.bradelor.moduleperson;

import static com.dalvafen.start.Steps.find;
import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.openMain;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.eseecloud30.service.PushIntentService;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelogin.activity.RegisterActivity;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.dalvafen.modulelogin.activity.VerifyCodeActivity;
import com.dalvafen.start.StartApp;
import com.dalvafen.start.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;

import standin.p2p.P2PServer;
import stub.cloud.CloudServer;
import stub.cloud.CloudStore;

/**
 * The messages and account jobs of the Me tab and the alarm screens, each from a login through the
 * login screen: alarm messages by day and type, an alarm push from the cloud to a notification
 * that opens them, the Me tab's alarm messages of all the account's devices, system messages and
 * their page, changing the password, unbinding the phone, logging in with a bound e-mail, a
 * password reset through it, the login records, and the words of the account's server errors.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAccountJobsTest {

    /**
     * Class name that next() waits for once a login has reached the main screen.
     */
    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";
    /**
     * Package prefix; screens of this module are named by appending a subpackage and class name,
     * e.g. P + "alarm.MessageAlertActivity".
     */
    private static final String P = "com.bradelor.moduleperson.activity.";
    private static final String USER = "mona@example.com";
    /**
     * The one id used for the simulated camera, the seeded alarm messages, the device row text and
     * the notification text, so all of these have to agree.
     */
    private static final String CAMERA = StartApp.CAMERA_ID;

    /**
     * Server, store and application are rebuilt for every test in startCloud, so no state carries
     * over between tests.
     */
    private CloudServer mServer;
    private CloudStore mStore;
    private Application mApp;

    @Before
    public void startCloud() throws IOException {
        // The server must be started before its URL and store are read on the next two lines.
        mServer = CloudServer.start();
        mStore = mServer.getStore();
        VRCamOpenApi.setHostName(mServer.getUrl());
        SimCameras.put(new SimCamera(CAMERA, "admin", "admin123", 1));
        mApp = RuntimeEnvironment.getApplication();
        // the system's sticky answer to a network listener: the phone is online
        mApp.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs last, after the host, camera and network state are set; every test may assume USER
        // with password secret1 already exists.
        StartApp.registerWithCamera(mServer, USER, "secret1");
    }

    @After
    public void stopCloud() {
        // Stops the server and then clears the host name, so nothing in a later test reaches a
        // stopped server.
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        // Leaves the local API off for the next test, whatever this test did with it.
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @Test
    public void alarmMessagesOfADeviceAreShownByDayAndTypeWithTheAccountsPushSetting() {
        // Epoch seconds of local midnight; e.g. if today starts at 1,000,000, the messages below
        // sit at 996,400 (yesterday), 1,000,060 and 1,000,120.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // One alarm yesterday and two of different types today, so the default day shows 2, a type
        // filter shows 1 and yesterday shows 1.
        mStore.addAlarmMessage(CAMERA, "md", 0, today - 3600);
        mStore.addAlarmMessage(CAMERA, "md", 0, today + 60);
        mStore.addAlarmMessage(CAMERA, "hd", 0, today + 120);
        Activity alarms = openCameraMessages();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // The screen opens on today with all types, so only the two alarms after midnight count.
        waitUntil("both of today's alarms listed", () -> list.getAdapter().getItemCount() == 2);
        // the account's "Message notifications" setting (on) shows in the switch once its answer is in
        waitUntil("the push setting on", ((SwitchButton) alarms.findViewById(R.id.toggle_btn))::isChecked);

        tap(alarms.findViewById(R.id.alert_message_type_fl));
        // Filtering today's two alarms by type keeps the single "md" one.
        tapItem(popupList(R.id.msg_alert_rv_msg_type_select), 1); // motion detection
        waitUntil("one alarm listed", () -> list.getAdapter().getItemCount() == 1);

        tap(alarms.findViewById(R.id.alert_message_day_fl));
        // Picking a day also resets the type, which the wait checks by the type label going back
        // to the all-types text.
        tapItem(popupList(R.id.msg_alert_rv_time_select), 1); // yesterday, all types
        waitUntil("yesterday's alarm of all types", () -> list.getAdapter().getItemCount() == 1
                && ((TextView) alarms.findViewById(R.id.alert_message_type_tv)).getText().toString()
                .equals(alarms.getString(SrcStringManager.SRC_AlarmMessage_alarm_type)));

        // the day list, opened again, ticks the day picked and no other
        tap(alarms.findViewById(R.id.alert_message_day_fl));
        RecyclerView days = popupList(R.id.msg_alert_rv_time_select);
        // The popup's list has no child views until the main looper runs and a measure and layout
        // pass is done, so getChildAt would return null without these steps.
        shadowOf(Looper.getMainLooper()).idle();
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 1600);
        // Row 1 (yesterday, picked above) shows its tick while row 0 (today) does not.
        assertEquals(View.VISIBLE, days.getChildAt(1).findViewById(R.id.person_alarm_check_iv).getVisibility());
        assertFalse(days.getChildAt(0).findViewById(R.id.person_alarm_check_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCloudExpiryMessageOfAChannelTheDeviceDoesNotListOpensNothing() {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        mStore.addAlarmMessage(CAMERA, "osscloud", 1, today + 60); // the camera has one channel
        Activity alarms = openCameraMessages();
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        // Waiting on the child count as well as the adapter count makes sure getChildAt(0) exists
        // before the tap.
        waitUntil("the message listed", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.item_bg_ll));
        // settle returns null when no new activity was started within 1000 ms, so tapping the
        // message opened nothing.
        assertNull(StartApp.settle(1000));
        // The alarm screen also stays open after the tap.
        assertFalse(alarms.isFinishing());
    }

    @Test
    public void anAlarmPushIsNotifiedAndItsNotificationOpensTheDevicesAlarmMessages() throws Exception {
        logIn();
        runStartedServices(); // the push service registers this phone with the account
        // and the device list has the camera's push node, which its alarm screen reads its messages from
        waitUntil("the phone bound for pushes", () -> UserCache.getInstance().isBindPush() && P2PServer.getInstance().isMapped(CAMERA) == 1
                && DeviceListManager.getDefault().findDevice(CAMERA) != null
                && DeviceListManager.getDefault().findDevice(CAMERA).getAlarm().getPMNode() != null);

        // The alarm is stamped in epoch seconds, matching the other seeded messages.
        mStore.addAlarmMessage(CAMERA, "md", 0, System.currentTimeMillis() / 1000);
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every poll drains the started-service queue again, so the push service gets to handle
        // the new alarm and post its notification.
        waitUntil("the alarm notified", () -> {
            runStartedServices();
            return alarmNotification(manager) != null;
        });
        Notification notification = alarmNotification(manager);
        // The notification's text is the camera id.
        assertEquals(CAMERA, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starting the intent saved in the content PendingIntent has the same effect as tapping
        // the notification.
        StartApp.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The tap may first route through other screens; settle gives the intent that is finally
        // started, which must be the alarm screen for this camera.
        Intent opened = StartApp.settle(10000);
        assertEquals(P + "alarm.MessageAlertActivity", opened.getComponent().getClassName());
        assertEquals(CAMERA, opened.getStringExtra("uid_key"));
        // The opened screen is launched for real and lists the one pushed alarm.
        RecyclerView list = StartApp.launch(opened).get().findViewById(R.id.recycler_view);
        waitUntil("one alarm listed", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theMeTabsAlarmMessagesListTheAccountsMessagesAndOneOpensThroughItsDevice() {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // Two alarms today; the Me tab's list shows both because it covers the account's devices.
        mStore.addAlarmMessage(CAMERA, "md", 0, today + 60);
        mStore.addAlarmMessage(CAMERA, "hd", 0, today + 120);
        Activity main = logIn();
        waitForText(main, CAMERA); // the account's devices are in, so a message finds its device
        tap(main.findViewById(com.bravora.modulemain.R.id.main_person_center_ll)); // "Me"
        // The tab's row exists only after the switch and must also be on screen before it can be
        // tapped.
        waitUntil("the Me tab shows", () -> main.findViewById(com.bravora.modulemain.R.id.alert_ll) != null
                && StartApp.onScreen(main.findViewById(com.bravora.modulemain.R.id.alert_ll)));
        tap(main.findViewById(com.bravora.modulemain.R.id.alert_ll)); // "Alarm message"

        Activity alarms = next("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity");
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        waitUntil("two messages listed", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // each row names its device: here the account's camera
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.item_device_id_tv)).getText().toString().endsWith(CAMERA));
        // Tapping a message opens playback through the device it belongs to, which needs the
        // device list loaded first.
        tap(list.getChildAt(0).findViewById(R.id.item_bg_ll));
        Intent play = StartApp.settle(5000);
        assertNotNull("the message opened nothing", play);
        assertEquals("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity", play.getComponent().getClassName());
        assertEquals(CAMERA, play.getStringExtra("uid_key"));
    }

    @Test
    public void systemMessagesOfTheTappedKindAreListedAndOneOpensItsPage() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Messages of kinds "1" and "2" for USER, one for another account and one of kind "4" with
        // no user; the personal list must show only USER's two, and the announcement list only the
        // kind-"4" one.
        mStore.addSystemMessage(USER, "1", "Welcome", "Your account is ready.", now - 60);
        mStore.addSystemMessage(USER, "2", "Storage", "Your card is full.", now);
        mStore.addSystemMessage("other@example.com", "1", "Elsewhere", "Not yours.", now);
        mStore.addSystemMessage(null, "4", "Maintenance", "The service pauses tonight.", now);
        Activity main = logIn();
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        View row = waitForText(main, main.getString(SrcStringManager.SRC_person_system_message));
        // Walks up from the matched text to the row that is a direct child of the list, so the tap
        // lands on that row's own clickable view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(com.bravora.modulemain.R.id.person_item_ll));
        Activity kinds = next(P + "systemmessage.SystemMessageActivity");
        tap(kinds.findViewById(R.id.person_system_msg_personal_ll));
        Activity personal = next(P + "systemmessage.SystemMessageTypeActivity");
        // Titles are shown inside 【】 brackets, so the waits match that form.
        waitForText(personal, "【Welcome】");
        waitForText(personal, "【Storage】");
        assertNull(find(personal.getWindow().getDecorView(), "【Elsewhere】"));

        View message = waitForText(personal, "Your account is ready.");
        // Climbs from the body text until an ancestor holds the item's clickable layout.
        while (message.findViewById(R.id.system_message_item_ll) == null) {
            message = (View) message.getParent();
        }
        tap(message.findViewById(R.id.system_message_item_ll)); // its "See details"
        Activity detail = next(P + "systemmessage.SystemMessageDetailActivity");
        // The page the WebView was asked to load is fetched directly, so the check covers what the
        // server serves at that URL, not just the URL.
        String page = shadowOf((WebView) detail.findViewById(R.id.activity_system_msg_detail_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Your account is ready."));
        }

        // The kinds screen is still usable after the detail flow, so the announcement list is
        // opened from it.
        tap(kinds.findViewById(R.id.person_system_msg_announcement_ll));
        Activity announcements = next(P + "systemmessage.SystemMessageTypeActivity");
        waitForText(announcements, "【Maintenance】");
        assertNull(find(announcements.getWindow().getDecorView(), "【Welcome】"));
    }

    @Test
    public void aPasswordChangeIsConfirmedAndAWrongOldPasswordIsRefusedWithItsMessage() throws IOException {
        Activity info = openPersonalInformation();
        // A wrong old password shows the retry text as a toast and leaves the new-password screen
        // open.
        Activity input = changePassword(info, "wrong-one", "secret2");
        assertEquals(input.getString(SrcStringManager.SRC_password_errorAndRetry_again), ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        // Goes through the flow again from the same information screen, this time with the right
        // old password.
        input = changePassword(info, "secret1", "secret2");
        assertEquals(input.getString(R.string.person_password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        // Logs in by API with the new password after the change.
        StartApp.call(mServer, "user", "login", "username", USER, "password", "secret2");
    }

    @Test
    public void thePhoneIsUnboundWithTheCodeSentToIt() throws IOException {
        // Binds a phone by API: a login token, a phone_code request whose answer token goes into
        // phone_operation with bind "1" and the code the store recorded.
        String token = StartApp.call(mServer, "user", "login", "username", USER, "password", "secret1")
                .get("access_token").getAsString();
        String bind = StartApp.call(mServer, "user", "phone_code", "access_token", token, "phone", "5550100")
                .get("token").getAsString();
        StartApp.call(mServer, "user", "phone_operation", "access_token", token, "phone", bind, "bind", "1",
                "verify", mStore.getLastVerifyCode("5550100"));
        Activity info = openPersonalInformation();
        // The information screen shows the bound number once its data is in.
        waitForText(info, "5550100");
        tap(info.findViewById(R.id.mobile_ll));
        // Tapping the mobile row opens a confirm dialog; confirming starts the code-entry screen,
        // whose intent settle returns and launch starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_confirm_btn));
        Intent started = StartApp.settle(5000);
        Activity verify = StartApp.launch(started).get();
        assertEquals(P + "information.InputVerifyCodeActivity", verify.getClass().getName());
        tap(verify.findViewById(R.id.verify_tv));
        // the app has the request's answer once its label counts down to a resend
        String regain = verify.getString(SrcStringManager.SRC_regain);
        // Both must hold: the label shows the resend text and the store has a code for the number.
        waitUntil("the code sent", () -> text(verify, R.id.verify_tv).startsWith(regain) && mStore.getLastVerifyCode("5550100") != null);
        ((EditText) verify.findViewById(R.id.verify_edt)).setText(mStore.getLastVerifyCode("5550100"));
        tap(verify.findViewById(R.id.confirm_btn));
        waitUntil("the phone unbound", verify::isFinishing);

        // Hands the verify screen's result code back to the information screen as its activity
        // result, which is what clears the shown number.
        shadowOf(info).receiveResult(started, shadowOf(verify).getResultCode(), null);
        assertEquals("", ((TextView) info.findViewById(R.id.mobile_tv)).getText().toString());
        // The server's bind info agrees: the account has no mobile left.
        assertEquals("", StartApp.call(mServer, "user", "bind_info", "access_token", token).get("mobile").getAsString());
    }

    @Test
    public void anEmailBoundToAnAccountLogsInOnTheLoginScreen() throws IOException {
        // an account named by its phone binds an e-mail with the code sent to it
        StartApp.call(mServer, "user", "register_code", "username", "5550123");
        // Registers an account by phone with the code sent to it, then binds an e-mail the same
        // way: mail_code sends the code and mail_bind checks it.
        StartApp.call(mServer, "user", "register", "username", "5550123", "password", "secret1", "verify", mStore.getLastVerifyCode("5550123"));
        String token = StartApp.call(mServer, "user", "login", "username", "5550123", "password", "secret1").get("access_token").getAsString();
        StartApp.call(mServer, "user", "mail_code", "access_token", token, "mail", "lena@example.com");
        StartApp.call(mServer, "user", "mail_bind", "access_token", token, "verify", mStore.getLastVerifyCode("lena@example.com"));
        // Logs in on the login screen with the e-mail instead of the phone number.
        openMain("lena@example.com", "secret1");
        // the login went to the phone's account, beside the one of the binding
        assertEquals(2, StartApp.call(mServer, "user", "login_records", "access_token", token).get("count").getAsInt());
    }

    @Test
    public void aBoundEmailResetsThePasswordOnTheForgotScreenAndLogsInWithTheNewOne() throws IOException {
        String mail = "mona.home@example.com";
        // Binds a second e-mail to USER by API before the app is started.
        String token = StartApp.call(mServer, "user", "login", "username", USER, "password", "secret1").get("access_token").getAsString();
        StartApp.call(mServer, "user", "mail_code", "access_token", token, "mail", mail);
        StartApp.call(mServer, "user", "mail_bind", "access_token", token, "verify", mStore.getLastVerifyCode(mail));
        // Starts from the launcher, so the app opens on its login screen rather than after a
        // login.
        StartApp.launch(StartApp.launcher());
        Activity login = next(UserLoginActivity.class.getName());
        tap(login.findViewById(com.dalvafen.modulelogin.R.id.forget_password_ll));
        // The forgot-password link opens RegisterActivity; entering the bound e-mail and
        // confirming sends a code to it.
        Activity forgot = next(RegisterActivity.class.getName());
        ((EditText) forgot.findViewById(com.dalvafen.modulelogin.R.id.user_name_edt)).setText(mail);
        tap(forgot.findViewById(com.dalvafen.modulelogin.R.id.confirm_btn));
        Activity verify = next(VerifyCodeActivity.class.getName());
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.verify_code_edt)).setText(mStore.getLastVerifyCode(mail));
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.pwd_edt)).setText("secret2");
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.ensure_pwd_edt)).setText("secret2");
        // Code, new password and its repeat are all filled in before confirming, which returns to
        // the login screen.
        tap(verify.findViewById(com.dalvafen.modulelogin.R.id.confirm_btn));
        // Logging in with secret2 must reach the main screen, showing the reset took effect.
        Steps.logIn(next(UserLoginActivity.class.getName()), mail, "secret2");
        next(MAIN);
    }

    @Test
    public void theLoginRecordsListEachLoginWithItsPhoneAndPlace() {
        Activity info = openPersonalInformation();
        tap(info.findViewById(R.id.login_record_ll));
        // The records screen lists the account's logins from the server.
        Activity records = next(P + "information.LoginRecordActivity");
        ListView list = records.findViewById(R.id.person_login_record_lv);
        // the registration's login by the API, then this login through the login screen
        waitUntil("two login records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // ListView rows are only created once Robolectric populates them, so getChildAt works
        // after this.
        shadowOf(list).populateItems();
        // Row 0 is the newest login, the one through the login screen, and must name the device
        // model and a place.
        String newest = ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString();
        assertTrue(newest, newest.contains(android.os.Build.MODEL) && newest.contains("United States"));
    }

    @Test
    public void theAccountsServerErrorsAndTheAgreementLineReadRight() {
        StartApp.launch(StartApp.launcher());
        Activity login = next(UserLoginActivity.class.getName());
        TextView tips = login.findViewById(com.dalvafen.modulelogin.R.id.pwd_tips_tv);
        // An unknown account and a wrong password each show their own text in the same tips view.
        Steps.logIn(login, "nobody@example.com", "secret1");
        waitUntil("not registered", () -> tips.getText().toString().equals(login.getString(SrcStringManager.SRC_account_not_registered)));
        Steps.logIn(login, USER, "wrong-one");
        waitUntil("wrong password", () -> tips.getText().toString().equals(login.getString(SrcStringManager.SRC_password_errorAndRetry_again)));

        tap(login.findViewById(com.dalvafen.modulelogin.R.id.register_ll));
        Activity register = next(RegisterActivity.class.getName());
        assertEquals("I have read and agree to the User agreement and the Privacy policy",
                text(register, com.dalvafen.modulelogin.R.id.user_protocol_tv));
        ((EditText) register.findViewById(com.dalvafen.modulelogin.R.id.user_name_edt)).setText(USER);
        // The agreement box is tapped only when the static flag says it is not yet ticked, so it
        // always ends up ticked before confirming.
        if (!RegisterActivity.mIsUserPro) {
            tap(register.findViewById(com.dalvafen.modulelogin.R.id.user_protocol_fl));
        }
        // Registering an existing account shows the already-registered text.
        tap(register.findViewById(com.dalvafen.modulelogin.R.id.confirm_btn));
        waitUntil("already registered", () -> text(register, com.dalvafen.modulelogin.R.id.tips_tv)
                .equals(register.getString(SrcStringManager.SRC_account_already_registered)));

        ((EditText) register.findViewById(com.dalvafen.modulelogin.R.id.user_name_edt)).setText("nina@example.com");
        // A new address passes this step and opens the code screen.
        tap(register.findViewById(com.dalvafen.modulelogin.R.id.confirm_btn));
        Activity verify = next(VerifyCodeActivity.class.getName());
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.verify_code_edt)).setText("000000".equals(
                mStore.getLastVerifyCode("nina@example.com")) ? "111111" : "000000");
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.pwd_edt)).setText("secret1");
        ((EditText) verify.findViewById(com.dalvafen.modulelogin.R.id.ensure_pwd_edt)).setText("secret1");
        tap(verify.findViewById(com.dalvafen.modulelogin.R.id.confirm_btn));
        waitUntil("wrong code", () -> text(verify, com.dalvafen.modulelogin.R.id.tips_tv)
                .equals(verify.getString(SrcStringManager.SRC_verify_code_error)));
    }


    // ------------------------------------------------------------------ the user's steps

    private Activity logIn() {
        // Every login here uses the account registered in startCloud.
        return openMain(USER, "secret1");
    }

    /** Logs in and taps the camera row's "Messages": the camera's alarm messages. */
    private Activity openCameraMessages() {
        // The camera row appears once the account's devices have loaded.
        Activity main = logIn();
        View row = waitForText(main, CAMERA);
        // Walks up from the matched id text to the row that is a direct child of the list, then
        // taps that row's "Messages".
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(com.bravora.modulemain.R.id.item_function_2_ll)); // the row's "Messages"
        return next(P + "alarm.MessageAlertActivity");
    }

    private Activity openPersonalInformation() {
        Activity main = logIn();
        // Opens "Me" by its label, then waits for the user-info text so the tab is built before
        // its row is tapped.
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        waitForText(main, main.getString(SrcStringManager.SRC_userInfo));
        tap(main.findViewById(com.bravora.modulemain.R.id.person_info_ll));
        return next(P + "information.PersonalInformationActivity");
    }

    /** From the personal information's "Change password" row: the old password, then the new one twice. */
    private static Activity changePassword(Activity info, String oldPassword, String newPassword) {
        // Starts from the information screen each time, so it can be called twice in one test.
        tap(info.findViewById(R.id.modify_password_ll));
        Activity modify = next(P + "information.ModifyPasswordActivity");
        ((EditText) modify.findViewById(R.id.person_old_pwd_edt)).setText(oldPassword);
        tap(modify.findViewById(R.id.person_modify_next_btn));
        Activity input = next(P + "information.InputNewPasswordActivity");
        ((EditText) input.findViewById(R.id.new_pwd_et)).setText(newPassword);
        ((EditText) input.findViewById(R.id.again_pwd_et)).setText(newPassword);
        // Clearing toasts first makes the wait below see only this attempt's answer, not one from
        // an earlier call.
        ShadowToast.reset();
        tap(input.findViewById(R.id.confirm_set_pwd));
        // Returns once any toast shows; the caller checks which text it was.
        waitUntil("the answer's toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return input;
    }

    /** What the system does with the services the app starts: runs each, its work included. */
    private void runStartedServices() {
        Intent intent;
        // Drains the queue of started services until it is empty; intents for any other service
        // are taken off and dropped.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (PushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // Builds and creates the push service for this intent, then passes the intent to
                // onStartCommand with start id 1, as the system would.
                IntentService service = Robolectric.buildService(PushIntentService.class, intent).create().get();
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    private Notification alarmNotification(NotificationManager manager) {
        // Returns the first posted notification titled with the alarm-message text, or null when
        // none is there yet, which waitUntil polls on.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title != null && mApp.getString(SrcStringManager.SRC_alarmMessage).equals(title.toString())) {
                return notification;
            }
        }
        return null;
    }

    private static RecyclerView popupList(int id) {
        // The list is looked up in the latest popup window the application shows, so the popup
        // must already be open.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void tapItem(RecyclerView list, int position) {
        // Same layout pass as in the day-list check: without it the list has no children; position
        // counts laid-out children, so it must fit within the 1600-pixel height.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        tap(list.getChildAt(position));
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView by id; fails if the view is missing or is not a
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
