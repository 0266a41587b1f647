package com.bravora.modulemain;

import static com.dalvafen.start.Steps.find;
import static com.dalvafen.start.Steps.next;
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.sim.SimLink;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.modulelogin.activity.UserLoginActivity;
import com.dalvafen.start.StartApp;
import com.dalvafen.start.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Method;

import standin.p2p.P2PServer;
import stub.cloud.CloudServer;

/**
 * The device tab's jobs as a user does them, from the login screen on, with five simulated
 * cameras bound to the account (one of four channels) and one IP/DDNS camera: every camera online
 * after a pull-to-refresh, each tab of the device page showing only its own list, alarm push
 * switched off and on from a row's menu, a new group listed at once and playing, the title bar's
 * home button switching the cameras' home side, an edited IP/DDNS camera's new name shown at
 * once, and a forced firmware upgrade offered camera after camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabJobsTest {

    /**
     * Compared with the class name of every intent a settle returns, so a renamed main activity
     * must be renamed here too.
     */
    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";
    private static final String USER = "tabs@example.com";
    private static final String PASSWORD = "secret1";
    private static final String CAMERA_PASSWORD = "admin123";
    /** The IDs of the account's cameras; the first, listed last, has four channels. */
    private static final String[] IDS = {"200000001", "200000002", "200000003", "200000004", "200000005"};
    /**
     * The only ID given four channels in setup; the home-button test expects this camera to stay
     * "inside" while every one-channel camera turns "outside".
     */
    private static final String NVR = IDS[0];
    private static final String IP_HOST = "garden.example";
    /**
     * The simulated IP camera is keyed as host, colon, port, so these two values must match the
     * ones written into the ipList JSON in setup.
     */
    private static final String IP_PORT = "8000";

    /**
     * Started fresh for each test and stopped after it, so no account or firmware entry carries
     * over between tests.
     */
    private CloudServer mServer;
    private ActivityController<? extends Activity> mMain;

    @Before
    public void startStandIns() throws IOException {
        // The API host must point at this server before any call, and the simulated cameras are
        // cleared before new ones are put, so none can remain from an earlier test.
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        SimCameras.clear();
        // register needs the verify code the store kept for this username on register_code, so
        // these two calls must run in this order.
        StartApp.call(mServer, "user", "register_code", "username", USER);
        StartApp.call(mServer, "user", "register", "username", USER, "password", PASSWORD,
                "verify", mServer.getStore().getLastVerifyCode(USER));
        String token = StartApp.call(mServer, "user", "login", "username", USER, "password", PASSWORD)
                .get("access_token").getAsString();
        for (String id : IDS) {
            // For example, IDS[0] gets 4 channels and the other four get 1; the same count is sent
            // as channel_count, so the server's record and the simulated camera agree.
            int channels = id.equals(NVR) ? 4 : 1;
            SimCameras.put(new SimCamera(id, "admin", CAMERA_PASSWORD, channels));
            StartApp.call(mServer, "device", "add", "access_token", token, "eseeid", id, "nickname", "Cam " + id,
                    "device_user", "admin", "device_password", CAMERA_PASSWORD, "channel_count", String.valueOf(channels));
        }
        SimCameras.put(new SimCamera(IP_HOST + ":" + IP_PORT, "admin", CAMERA_PASSWORD, 1));
        // The IP camera is never added through device add; it exists only in the account's private
        // data, under ipList, with empty order and convenient arrays.
        StartApp.call(mServer, "device", "private_set", "access_token", token, "data",
                "{\"order\":[],\"convenient\":[],\"ipList\":[{\"device_id\":\"1\",\"eseeid\":\"" + IP_HOST
                        + "\",\"port\":\"" + IP_PORT + "\",\"nickname\":\"Garden\",\"user\":\"admin\",\"pwd\":\""
                        + CAMERA_PASSWORD + "\",\"devicetype\":0,\"channel_count\":1}]}");
    }

    @After
    public void stopStandIns() {
        mServer.stop();
        // The host name and the local API flag are static and singleton state that lives on across
        // tests in the same JVM, so both are reset here.
        VRCamOpenApi.setHostName(null);
        OpenAPIManager.getInstance().enableLocalAPI(false);
        SimCameras.clear();
    }

    @Test
    public void afterAPullToRefreshEveryCameraReadsOnline() throws Exception {
        Activity main = logIn();
        RecyclerView list = deviceList(main);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        pullToRefresh(refresh);
        // Checked at once, before the wait, so the test proves the drag itself started the
        // refresh.
        assertTrue(refresh.isRefreshing());
        waitUntil("the refresh ends", () -> !refresh.isRefreshing());
        // the rows show each camera's state once the app has it, not all at the refresh's end
        String online = main.getString(SrcStringManager.SRC_myDevice_online);
        for (String id : IDS) {
            // Each row is polled separately, because rows turn online at different times.
            waitUntil("Cam " + id + " reads online", () -> online.equals(text(row(list, "Cam " + id), R.id.item_state_tv)));
        }
    }

    @Test
    public void eachTabOfTheDevicePageShowsOnlyItsOwnListOverTheWholePage() {
        Activity main = logIn();
        View devices = deviceList(main);
        View devicePage = page(devices);
        // On the device tab the list reaches the page's bottom, and the page's refresh layout
        // stays hidden.
        assertEquals(bottom(devicePage), bottom(devices));
        assertFalse(devicePage.findViewById(R.id.swipe_to_refresh).isShown());

        tap(main.findViewById(R.id.group_sw_tv));
        View groups = waitForText(main, main.getString(SrcStringManager.SRC_device_add_group));
        View groupPage = page(groups);
        // On the group tab it is the other way round: the refresh layout reaches the bottom and
        // the list container is hidden.
        assertEquals(bottom(groupPage), bottom(groupPage.findViewById(R.id.swipe_to_refresh)));
        assertFalse(groupPage.findViewById(R.id.list_container).isShown());
    }

    @Test
    public void alarmPushIsSwitchedOffAndOnAgainFromARowsMenu() {
        String id = IDS[1];
        Activity main = logIn();
        // the app maps a camera for push once it connects; a switch comes a second after the last
        waitUntil("mapped on connect", () -> P2PServer.getInstance().isMapped(id) == 1);
        // 1100 ms rather than 1000 leaves a margin past the one-second gap between switches.
        StartApp.settle(1100);
        tap(row(deviceList(main), "Cam " + id).findViewById(R.id.item_more_fl));
        // The menu's view is kept and tapped twice, so the menu must still show after the
        // explanation dialog is dismissed.
        View menu = dialog(main, "ListDialogFragment");
        String push = main.getString(SrcStringManager.SRC_devicelist_alarm_push);

        tap(find(menu, push));
        waitUntil("unmapped", () -> P2PServer.getInstance().isMapped(id) == 0);
        // what turning push off means, shown once
        tap(find(dialogWindow(), main.getString(SrcStringManager.SRC_newbie_guide_text_1)));
        StartApp.settle(1100);
        tap(find(menu, push));
        waitUntil("mapped again", () -> P2PServer.getInstance().isMapped(id) == 1);
    }

    @Test
    public void aNewGroupIsListedAtOnceAndPlaysItsCameraThroughTheCamerasOwnDevice() {
        Activity main = logIn();
        tap(main.findViewById(R.id.group_sw_tv));
        tap(waitForText(main, main.getString(SrcStringManager.SRC_device_add_group)));
        Activity select = leaveMainFor("com.dalvafen.device.activity.server.GroupChannelSelectActivity");
        // Channel rows read as name, dash, channel number, so "-2" selects the four-channel
        // camera's second channel.
        tap(waitForText(select, "Cam " + IDS[1] + "-1"));
        tap(waitForText(select, "Cam " + NVR + "-2"));
        tap(select.findViewById(com.dalvafen.device.R.id.common_title_right_fl));
        Activity name = next("com.dalvafen.device.activity.server.GroupNameInputActivity");
        ((EditText) name.findViewById(com.dalvafen.device.R.id.device_group_name_et)).setText("Porch");
        tap(name.findViewById(com.dalvafen.device.R.id.common_title_right_fl));
        // Fails unless the app starts the main screen again after the name is saved.
        backToMain();
        // list finds whichever list shows the new name; row then scrolls it into view before the
        // card is tapped.
        tap(row(list(main, "Porch"), "Porch").findViewById(R.id.item_card_view));
        // the phone is on mobile data here: the app asks before it streams
        tap(find(dialogWindow(), main.getString(SrcStringManager.SRC_interface_continue)));
        Activity live = next("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        // the group's first camera streams from its own device
        waitForText(live, "Cam " + IDS[1] + "-1");
        // Channel 0 under the camera's own ID must open, not a channel of the four-channel device.
        waitUntil("streams", () -> SimLink.isOpened(IDS[1], 0));
        // find returns null when no view shows the text, so this asserts that the playback-failure
        // text is absent.
        assertNull(find(live.getWindow().getDecorView(), live.getString(SrcStringManager.SRC_preview_no_video_playback_fail)));
    }

    @Test
    public void theHomeButtonSwitchesEverySingleCameraToAway() throws Exception {
        Activity main = logIn();
        tap(main.findViewById(R.id.common_title_home_fl));
        tap(find(dialogWindow(), main.getString(SrcStringManager.SRC_interface_continue)));
        Activity changing = next("com.bravora.modulemain.activity.home.ChangingHomeActivity");
        waitForText(changing, changing.getString(SrcStringManager.SRC_devicelist_switch_outhome_success));
        for (SimCamera camera : SimCameras.all()) {
            // Reads channel 0's settings for every simulated camera, the IP camera included.
            String side = camera.getSettings(0).getJSONObject("ModeSetting").getString("ConvenientSetting");
            // The camera ID is the assertion message, so a failure names the camera; one channel
            // expects "outside" and four expect "inside".
            assertEquals(camera.getId(), camera.getChannelCount() == 1 ? "outside" : "inside", side);
        }
    }

    @Test
    public void anEditedIPCameraShowsItsNewNameAtOnce() {
        Activity main = logIn();
        tap(row(deviceList(main), "Garden").findViewById(R.id.item_more_fl));
        tap(find(dialog(main, "ListDialogFragment"), main.getString(SrcStringManager.SRC_edit)));
        Activity edit = leaveMainFor("com.dalvafen.device.activity.server.AddIPDeviceActivity");
        RecyclerView fields = edit.findViewById(com.dalvafen.device.R.id.rv_dev_item);
        ((EditText) fields.getChildAt(0).findViewById(com.dalvafen.device.R.id.device_item_add_content_et)).setText("gate.example");
        ((EditText) fields.getChildAt(2).findViewById(com.dalvafen.device.R.id.device_item_add_content_et)).setText("Garden gate");
        // back asks before the changes are dropped; cancel stays on the edit screen
        edit.onBackPressed();
        // dialogWindow idles the main looper first, so the prompt raised by back is showing before
        // it is read.
        View ask = dialogWindow();
        assertNotNull(find(ask, edit.getString(SrcStringManager.SRC_setting_tips)));
        tap(find(ask, edit.getString(SrcStringManager.SRC_cancel)));
        // isFinishing stays false only if cancel kept the edit screen open.
        assertFalse(edit.isFinishing());
        tap(edit.findViewById(com.dalvafen.device.R.id.common_title_right_fl));
        backToMain();
        waitForText(main, "Garden gate");
    }

    @Test
    public void afterOneForcedFirmwareUpgradeTheNextCameraIsOfferedItsOwn() {
        // Registers a latest firmware for the simulated cameras' model, with the flag set to true
        // for the forced case this test is about.
        mServer.getStore().putLatestFirmware("SIMCAM", "2.8.10", true);
        Activity main = logIn();
        waitUntil("an upgrade is offered", () -> ShadowDialog.getLatestDialog() instanceof CheckAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        CheckAlertDialog offer = (CheckAlertDialog) ShadowDialog.getLatestDialog();
        // The same dialog object is reused for the next camera, so the final wait compares its
        // text with this first text.
        String first = offer.contentTv.getText().toString();
        tap(offer.confirmBtn);
        // Confirming leads to an FWUpgradePromptDialog becoming the latest dialog, which marks the
        // first upgrade as done.
        waitUntil("the upgrade is done", () -> ShadowDialog.getLatestDialog() instanceof FWUpgradePromptDialog);
        tap(find(dialogWindow(), main.getString(SrcStringManager.SRC_newbie_guide_text_1)));
        waitUntil("the next camera's upgrade is offered",
                () -> offer.isShowing() && !first.equals(offer.contentTv.getText().toString()));
    }

    // ------------------------------------------------------------------ helpers

    /** The device list, once it shows the IP camera that it lists first. */
    private static RecyclerView deviceList(Activity main) {
        // "Garden" is the IP camera's nickname from setup, so waiting for it also waits for the
        // list to load.
        return list(main, "Garden");
    }

    /** The list that shows the text. */
    private static RecyclerView list(Activity activity, String text) {
        View view = waitForText(activity, text);
        // The text must lie inside a RecyclerView; the loop has no other place to stop.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    /** The list's row that shows the text, scrolled onto the screen. */
    private static View row(RecyclerView list, String text) {
        // Only bound positions have a holder, so each position is scrolled to and stepped before
        // the lookup; a row at position 6 of a list showing 5 is found only after
        // scrollToPosition(6).
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            StartApp.step();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        // An AssertionError makes a missing row fail as a test failure, with the text it looked
        // for.
        throw new AssertionError("no row shows " + text);
    }

    private static String text(View view, int id) {
        // The id must name a TextView inside the view, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The tab page of the main screen that holds the view. */
    private static View page(View view) {
        // Climbs until the parent is the ViewPager, so the view returned is the ViewPager's direct
        // child, the tab's page.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // For example, a view whose top is at y 200 on screen and whose height is 1000 has a
        // bottom of 1200.
        return at[1] + view.getHeight();
    }

    /** The window of the dialog fragment with that tag, once it shows. */
    private static View dialog(Activity main, String tag) {
        FragmentManager manager = ((FragmentActivity) main).getSupportFragmentManager();
        // Both conditions are needed: the fragment can be found before its dialog exists.
        waitUntil(tag + " shows", () -> manager.findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) manager.findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The window of the dialog shown last. */
    private static View dialogWindow() {
        // Idling runs pending show calls, so the latest dialog is the one the last tap raised.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Drags the list's refresh layout down from its top, as a finger pulls it to refresh, and ends
     * the spinner's move into place, which Robolectric, drawing no frames, doesn't end itself.
     */
    private static void pullToRefresh(ViewGroup refresh) throws ReflectiveOperationException {
        // Every event shares this down time, and each event time is the down time plus the
        // finger's y, in milliseconds.
        long down = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // Down at y 10, then twenty moves in 20-pixel steps to y 400, and up at y 400 after 420
        // ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // onAnimationEnd is a non-public View method, so it is reached by reflection and called
        // only on children with an animation set.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(refresh.getChildAt(i));
            }
        }
    }

    /** Logs in through the login screen and returns the main screen once it lists the cameras. */
    private Activity logIn() {
        StartApp.launch(StartApp.launcher());
        Steps.logIn(next(UserLoginActivity.class.getName()), USER, PASSWORD);
        // Waits up to 10 s for the app to start a screen after login and returns that intent
        // rather than launching it.
        Intent intent = StartApp.settle(10000);
        assertEquals(MAIN, intent.getComponent().getClassName());
        // The main screen is launched from the app's own intent, so it gets the extras the login
        // flow put in it.
        mMain = StartApp.launch(intent);
        waitForText(mMain.get(), "Garden");
        return mMain.get();
    }

    /** Follows the main screen to the screen it starts, which covers it. */
    private Activity leaveMainFor(String screen) {
        Activity next = next(screen);
        // Pausing and then stopping matches what happens to a screen once another one covers it.
        mMain.pause().stop();
        return next;
    }

    /** Follows the app back to the main screen, which gets the intent it was started with. */
    private void backToMain() {
        Intent back = StartApp.settle(10000);
        assertNotNull("the main screen is not started again", back);
        assertEquals(MAIN, back.getComponent().getClassName());
        // Delivers the intent first and then restarts and resumes, the order a stopped activity
        // goes through when it is brought back.
        mMain.newIntent(back).restart().resume();
    }
}
