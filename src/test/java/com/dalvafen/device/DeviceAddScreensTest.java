/*
 * Opens the add-device activities under Robolectric and checks each one's layout and the step it
 * leads to. Setup runs the app's start-up work (brand config, caches, add-device log, device list,
 * route tables), then creates a plain host activity to route from. Tests open a screen by route
 * key through open(), or build one from the Intent the previous screen started, tap views with
 * click(), and read started intents, results and toasts from Robolectric shadows. Tests that reach
 * the account start a CloudServer, point VRCamOpenApi at it and sign a user in; waitUntil polls
 * the looper until the asynchronous answer arrives, and tearDown stops the server.
 */
package com.dalvafen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Configuration;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.common.DeviceHotSpotsActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivity;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivity;
import com.dalvafen.device.activity.server.AddLanDevicesActivityV2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;

/**
 * The add-device screens, opened by their route keys (or started by the screen before them) the
 * way the app opens them: one test per screen group, each showing its layout and doing the job
 * its callers start it for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAddScreensTest {

    /**
     * Route keys in these tests are built from this prefix; most name the activity class, but the
     * ConnectDeviceHostActivity key opens DeviceHotSpotsActivity.
     */
    private static final String D = "com.dalvafen.device.activity.";

    /**
     * Every route starts from this activity, and its shadow records what the router started.
     */
    private Activity mHost;
    /**
     * Stays null in tests that never sign in, which is why tearDown checks it.
     */
    private CloudServer mServer;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // What MyApplication sets up before any screen: brand config, caches, route tables.
        ODMUtil.initODM(app);
        UserCache.initialize(app);
        HabitCache.initialize(app);
        AddDeviceLogManage.initialize(app);
        DeviceListManager.initialize(app);
        Router.initialize(new Configuration.Builder()
                .registerModules("app", "moduleDevice", "moduleLogin", "moduleMain", "modulePerson")
                .build());
        // setup() takes the host through create, start and resume so it can start other
        // activities.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Routes key from the host (or from), and creates the activity the router started. */
    private Activity open(Activity from, String key, Bundle extras) throws Exception {
        // The router is always handed a bundle, an empty one when no extras are given.
        Router.build(key).with(extras == null ? new Bundle() : extras).go(from);
        // Robolectric does not launch the started activity itself; its Intent is taken from the
        // shadow and built here.
        return create(shadowOf(from).getNextStartedActivity());
    }

    private Activity create(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // Building it with the started Intent is what passes the extras to the new activity.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** A tap; ButterKnife takes one tap per main-loop turn, so the loop runs on after it. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The title of a screen, whichever of the title bars its layout includes. */
    private static String title(Activity a) {
        // The ids are tried in this order and the first shown TextView wins; null means none of
        // the three title bars is shown.
        for (int id : new int[]{R.id.common_title_tv, R.id.common_title_title_tv, R.id.title_tv}) {
            View view = a.findViewById(id);
            if (view instanceof TextView && view.isShown()) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main loop (and its delayed posts) until the condition holds, for up to 10 s. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms of wall time; each turn advances the main looper by 50 ms, then
        // sleeps 20 ms so answers from other threads can land.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out at exactly 1080 by 4000 so view holders exist;
        // findViewHolderForAdapterPosition gives null for a position not laid out, and the line
        // after would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs a fresh user in on the cloud stand-in, as the login screen leaves things. */
    private String signIn(String user) throws Exception {
        // A fresh server per sign-in, kept in mServer so tearDown stops it.
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        OpenAPIManager.getInstance().enableLocalAPI(false);
        final boolean[] answered = {false};
        // One listener serves both the registration and the password step; answered is reset
        // between the two calls.
        JAResultListener<Integer, LoginUserInfo> listener = new JAResultListener<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer result, LoginUserInfo info, IOException e) {
                answered[0] = true;
            }
        };
        OpenAPIManager.getInstance().getUserController().registerByUserName(user, LoginUserInfo.class, listener);
        waitUntil(() -> answered[0]);
        answered[0] = false;
        // The password is set with the verify code the server's store recorded for this user when
        // it registered.
        OpenAPIManager.getInstance().getUserController().setUserPassword(user, "secret1",
                mServer.getStore().getLastVerifyCode(user), LoginUserInfo.class, listener);
        waitUntil(() -> answered[0]);
        final LoginUserInfo[] login = {null};
        OpenAPIManager.getInstance().getUserController().login(user, "secret1", LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer result, LoginUserInfo info, IOException e) {
                        login[0] = info;
                    }
                });
        waitUntil(() -> login[0] != null);
        // The token goes into UserCache, where the screens and deviceOnServer read it.
        UserCache.getInstance().setUserName(user);
        UserCache.getInstance().setAccessToken(login[0].getAccess_token());
        return login[0].getAccess_token();
    }

    @Test
    public void addTypeMenuOpensTheAddWayOfEachEntry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity menu = open(mHost, D + "common.AddDeviceTypeActivity", null);
        assertEquals(string(SrcStringManager.SRC_addDevice), text(menu, R.id.common_title_title_tv));
        RecyclerView main = menu.findViewById(R.id.layout_recycler_view_rv);
        RecyclerView bottom = menu.findViewById(R.id.layout_recycler_view_bottom_rv);
        // the brand config lists wireless, ID, LAN and wired in the grid and the share scan below it
        assertEquals(4, main.getAdapter().getItemCount());
        assertEquals(1, bottom.getAdapter().getItemCount());

        // Only the first three grid entries are checked, in grid order; each started screen is
        // built to show it opens with a title.
        Class<?>[] expected = {AddCommonDeviceActivity.class, AddIDDeviceActivity.class, AddLanDeviceActivity.class};
        for (int i = 0; i < expected.length; i++) {
            click(row(main, i));
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(expected[i].getName(), next.getComponent().getClassName());
            assertNotNull(title(create(next)));
        }
        // The single bottom entry starts CodeScanV2Activity.
        click(row(bottom, 0));
        Intent scan = shadowOf(menu).getNextStartedActivity();
        assertEquals(CodeScanV2Activity.class.getName(), scan.getComponent().getClassName());

        // the wireless screen offers the code scan and the hotspot way
        Activity common = create(new Intent(menu, AddCommonDeviceActivity.class));
        assertEquals(string(SrcStringManager.SRC_addDevice_scan_once), text(common, R.id.device_common_scan_tv));
        click(common.findViewById(R.id.device_common_scan_tv));
        assertTrue(shadowOf(common).getNextStartedActivity().getComponent().getClassName().endsWith("CodeScanV5Activity"));
    }

    @Test
    public void qrScanHandsTheScannedIdBackToTheIdScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = open(mHost, D + "server.AddIDDeviceActivity", null);
        RecyclerView rows = add.findViewById(R.id.rv_dev_item);
        // Tapping the add icon of row 0 starts the scan screen with KEY_FORM_ID set to true.
        click(row(rows, 0).findViewById(R.id.device_item_add_iv));
        Intent toScan = shadowOf(add).getNextStartedActivity();
        assertTrue(toScan.getBooleanExtra(CodeScanV2Activity.KEY_FORM_ID, false));

        CodeScanV2Activity scan = (CodeScanV2Activity) create(toScan);
        assertEquals(string(SrcStringManager.SRC_addDevice_scan_once), title(scan));
        // The decode callback is called directly with a QR result of 1234567890; the screen
        // finishes with RESULT_OK and the text under KEY_CONTENT_DATA.
        scan.handleDecode(new Result("1234567890", null, null, BarcodeFormat.QR_CODE), null, 1f, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("1234567890", result.getStringExtra(CodeScanV2Activity.KEY_CONTENT_DATA));

        // Delivers the scan's result to the ID screen; the idle after it lets the screen fill row
        // 0's id field.
        shadowOf(add).receiveResult(toScan, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        EditText id = row(rows, 0).findViewById(R.id.device_item_add_content_et);
        assertEquals("1234567890", id.getText().toString());
    }

    @Test
    public void idAddRejectsAMalformedIdAndAddsAGoodOneToTheAccount() throws Exception {
        // The good-id path ends on the server, so a user must be signed in first.
        signIn("adder@example.com");
        Bundle extras = new Bundle();
        // The malformed id arrives through the same extra the scan screen returns, so tapping the
        // title's right button first shows the illegal-id toast.
        extras.putString(CodeScanV2Activity.KEY_CONTENT_DATA, "ab!");
        Activity add = open(mHost, D + "server.AddIDDeviceActivity", extras);
        click(add.findViewById(R.id.common_title_right_fl));
        waitUntil(() -> string(SrcStringManager.SRC_cloud_ID_illegal).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView rows = add.findViewById(R.id.rv_dev_item);
        ((EditText) row(rows, 0).findViewById(R.id.device_item_add_content_et)).setText("1234567890");
        ((EditText) row(rows, 1).findViewById(R.id.device_item_add_content_et)).setText("Porch");
        click(add.findViewById(R.id.common_title_right_fl));
        // the chain ends on the server: the success toast, and the device is in the account
        waitUntil(() -> toastShows(string(SrcStringManager.SRC_addDevice_success)));
        // Confirmed by fetching the account's device list with the token stored by signIn.
        assertTrue(deviceOnServer("1234567890"));
    }

    /** Whether the latest toast (a plain one or one with an icon) shows the text. */
    private static boolean toastShows(String text) {
        // The plain toast text is checked first; a toast with a custom view is searched through
        // its views.
        if (text.equals(ShadowToast.getTextOfLatestToast())) {
            return true;
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && viewShows(toast.getView(), text);
    }

    /**
     * Depth-first: a TextView matches only on exactly equal text, and any other kind of view never
     * matches.
     */
    private static boolean viewShows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (viewShows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean deviceOnServer(String eseeId) throws InterruptedException {
        // null means no answer yet, which is what waitUntil watches for.
        final Boolean[] found = {null};
        OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(UserCache.getInstance().getAccessToken(),
                null, 1, false, false, com.dalvafen.http.pojo.device.DeviceListInfo.class,
                new JAResultListener<Integer, com.dalvafen.http.pojo.device.DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer code, com.dalvafen.http.pojo.device.DeviceListInfo list, IOException e) {
                        boolean has = false;
                        if (list != null && list.getList() != null) {
                            for (com.dalvafen.http.pojo.device.DeviceInfo info : list.getList()) {
                                // |= keeps has true once any entry's id matches.
                                has |= eseeId.equals(info.getEseeid());
                            }
                        }
                        found[0] = has;
                    }
                });
        waitUntil(() -> found[0] != null);
        return found[0];
    }

    @Test
    public void ipAddRejectsAMalformedAddress() throws Exception {
        Activity add = open(mHost, D + "server.AddIPDeviceActivity", null);
        RecyclerView rows = add.findViewById(R.id.rv_dev_item);
        ((EditText) row(rows, 0).findViewById(R.id.device_item_add_content_et)).setText("999.1.1");
        click(add.findViewById(R.id.common_title_right_fl));
        waitUntil(() -> string(SrcStringManager.SRC_addDevice_IP_formatFail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lanSearchListsAFoundDeviceAndOpensItsAddCard() throws Exception {
        AddLanDeviceActivity lan = (AddLanDeviceActivity) open(mHost, D + "discover.AddLanDeviceActivity", null);
        assertEquals(string(SrcStringManager.SRC_scan_LAN), title(lan));
        // The loading indicator is visible before the search has reported anything.
        assertEquals(View.VISIBLE, lan.findViewById(R.id.device_lan_loading_iv).getVisibility());
        // what the multicast search reports for a device on the LAN
        LanDeviceInfo found = new LanDeviceInfo();
        found.setDeviceID("JA1234567890");
        found.setEseeId("1234567890");
        found.setChannelCount(4);
        // The search result is handed to the screen directly, as the SEARCH_DEVICE_2 task would
        // report it, with false as the last argument.
        lan.onTaskChanged(DeviceSetupTag.SEARCH_DEVICE_2, found, false);
        RecyclerView list = lan.findViewById(R.id.device_lan_list_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the found row starts AddLanDevicesActivityV2, carrying the device under the
        // INTENT_DEVICES_INFO key with its 4 channels.
        click(row(list, 0));
        Intent next = shadowOf(lan).getNextStartedActivity();
        assertEquals(AddLanDevicesActivityV2.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<DeviceSetupInfo> devices = (ArrayList<DeviceSetupInfo>) next.getSerializableExtra(AddLanDevicesActivity.INTENT_DEVICES_INFO);
        assertEquals(4, devices.get(0).getChannelCount());
        // the add card of the found device, with its ID and channels
        RecyclerView cards = create(next).findViewById(R.id.rv_add_lan_list);
        View card = row(cards, 0);
        assertEquals("1234567890", ((TextView) card.findViewById(R.id.device_item_lan_id_tv)).getText().toString());
        assertEquals("4", ((TextView) card.findViewById(R.id.device_item_lan_channel_tv)).getText().toString());
    }

    @Test
    public void wifiQrPairingShowsTheCodeAndGoesOnToConnect() throws Exception {
        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.setEseeId("1234567890");
        // This setup is marked temp for the QR code screen; it is set back to false below before
        // opening the connect screen.
        setup.setTemp(true);
        setup.getUserWifi().setSSID("home-net");
        setup.getUserWifi().setPassword("wifi-pass");
        Bundle extras = new Bundle();
        extras.putSerializable("bundle_device_setup_info", setup);
        Activity code = open(mHost, D + "QrPairCodeActivity", extras);
        ImageView qr = code.findViewById(R.id.qr_code_iv);
        // The pairing QR code is drawn into the image view as a bitmap.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        click(code.findViewById(R.id.next_tv));
        Intent next = shadowOf(code).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("ConnectQrDeviceHostActivity"));

        // a device bound to the account connects through the QR connect screen
        setup.setTemp(false);
        Bundle connect = new Bundle();
        connect.putSerializable("INTENT_SETUP_INFO", setup);
        Activity connecting = open(mHost, D + "connect.ConnectQrPairDeviceActivity", connect);
        assertTrue(connecting.findViewById(R.id.ad_qr_pairing_scan_iv).isShown());
        connecting.finish();
    }

    @Test
    public void hotspotPairingSendsTheUserToWifiSettingsAndOnToTheFoundDevice() throws Exception {
        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.setEseeId("1234567890");
        Bundle extras = new Bundle();
        extras.putSerializable("bundle_device_setup_info", setup);
        Router.build(D + "common.DeviceHotSpotsActivity").with(extras).go(mHost);
        ActivityController<?> controller = Robolectric.buildActivity(DeviceHotSpotsActivity.class,
                shadowOf(mHost).getNextStartedActivity()).setup().windowFocusChanged(true);
        DeviceHotSpotsActivity hotspots = (DeviceHotSpotsActivity) controller.get();
        assertEquals(string(SrcStringManager.SRC_addevice_connect_hotspot), text(hotspots, R.id.connect_tv));
        click(hotspots.findViewById(R.id.connect_tv));
        // The connect button sends the user to the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(hotspots).getNextStartedActivity().getAction());

        // the search finds a device that pairs by QR code: the reset step comes next
        DeviceSetupInfo found = new DeviceSetupInfo();
        found.setEseeId("1234567890");
        // The code text has the id followed by a query suffix, the form isExtraEseeId accepts;
        // with this found device the screen goes on to ResetQrPairDeviceActivity.
        found.setCodeExtra(new CodeExtra("1234567890?t=0&a=1"));
        hotspots.onTaskChanged(DeviceSetupTag.SEARCH_DEVICE_1, found, true);
        Intent next = shadowOf(hotspots).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("ResetQrPairDeviceActivity"));
        assertNotNull(create(next).getWindow().getDecorView());

        // the guided search of the same way, and an old route key of it
        Activity guided = open(mHost, D + "SearchGuidedActivity", extras);
        assertTrue(guided.findViewById(R.id.guide_rv).isShown());
        // The ConnectDeviceHostActivity route key opens DeviceHotSpotsActivity.
        Router.build(D + "ConnectDeviceHostActivity").with(extras).go(mHost);
        assertEquals(DeviceHotSpotsActivity.class.getName(), shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void successAndFailureScreensTellTheResultAndOfferTheWayOn() throws Exception {
        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.setEseeId("1234567890");
        // The success screen is built directly from an Intent with the setup info and the
        // from-ID-add flag set, rather than through a route key.
        Intent success = new Intent(mHost, AddDeviceSuccessV3Activity.class);
        success.putExtra("INTENT_SETUP_INFO", setup);
        success.putExtra(AddDeviceSuccessV3Activity.BUNDLE_FROM_ID_ADD, true);
        Activity ok = create(success);
        assertEquals(string(SrcStringManager.SRC_adddevice_connect_result), text(ok, R.id.device_common_title_tv));

        Activity failed = open(mHost, D + "QrPairFailedActivity", null);
        assertEquals(string(SrcStringManager.SRC_addDevice_add_failure), text(failed, R.id.device_failed_title_tv));
        // Retry closes the failure screen with RESULT_OK for the screen before it.
        click(failed.findViewById(R.id.device_failed_retry_btn));
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());

        Intent withReason = new Intent(mHost, AddDeviceFailedV2Activity.class);
        ArrayList<String> reason = new ArrayList<>();
        reason.add("Not found");
        reason.add("The device did not answer");
        // The first string of the list becomes the failure title and the second the reason.
        withReason.putStringArrayListExtra(AddDeviceFailedV2Activity.BUNDLE_EXTRA_DATA, reason);
        Activity failed2 = create(withReason);
        assertEquals("Not found", text(failed2, R.id.device_failed_title_tv));
        assertEquals("The device did not answer", text(failed2, R.id.device_failed_reason_tv));
    }
}
