package com.dalvafen.device;

import static com.dalvafen.start.StartApp.call;
import static com.dalvafen.start.StartApp.settle;
import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.openMain;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.sim.SimLan;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.start.Steps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import standin.tuya.TuyaCloud;
import stub.cloud.CloudServer;

/**
 * The add-device jobs as a user does them, after logging in through the login screen: the LAN
 * search against the simulated cameras' answers, Wi-Fi QR pairing read by a simulated camera,
 * hotspot and smart-link pairing, the wired entry, the help pages, and a Tuya device's smart scenes
 * and share list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

    /**
     * USER and PASSWORD are registered by registerWith and then used by openMain to log in, so
     * they must stay the same.
     */
    private static final String USER = "lan@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * HELD is the camera the account already holds, and NEW is the one each test adds; their
     * passwords come from the simulated cameras built in startStandIns.
     */
    private static final String HELD = "123456789";
    private static final String NEW = "987654321";
    /**
     * Package prefix of the device module's activities, joined to the class names that next waits
     * for.
     */
    private static final String D = "com.dalvafen.device.activity.";

    private CloudServer mServer;
    private SimLan mLan;
    /**
     * Set only by registerWith; devices and cloudPassword need it.
     */
    private String mToken;

    @Before
    public void startStandIns() throws IOException {
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        System.setProperty("vrcam.host", mServer.getUrl());
        mLan = SimLan.start();
        System.setProperty("lan.interface", mLan.getInterfaceName());
        // NEW keeps the password newpass1, which the tests type whenever a screen asks for it.
        SimCameras.put(new SimCamera(HELD, "admin", "admin123", 1));
        SimCameras.put(new SimCamera(NEW, "admin", "newpass1", 1));
        // Robolectric then reports these permissions as granted to the app's checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopStandIns() {
        mLan.stop();
        mServer.stop();
        SimCameras.clear();
        System.clearProperty("lan.interface");
        System.clearProperty("vrcam.host");
        VRCamOpenApi.setHostName(null);
        // Resets the OpenAPIManager singleton's local API flag, so it does not carry over into the
        // next test.
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @Test
    public void lanSearchListsTheCamerasOnTheLanAndAddsOneTheAccountLacks() throws IOException {
        registerWith(HELD, false);
        Activity lan = openLanSearch(logIn());
        RecyclerView list = lan.findViewById(R.id.device_lan_list_rv);
        // both cameras answer the search, and the one the account holds greys once the account's list is in
        int greyed = lan.getColor(R.color.common_utils_black_20_transparent);
        // waitFor stops only on a non-null value, so false becomes null here; the wait ends once
        // both cameras are listed and HELD's text has the greyed colour.
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && ((TextView) Steps.find(row(list, HELD), HELD)).getCurrentTextColor() == greyed ? true : null);

        // the camera the account holds can't be added again
        tap(row(list, HELD));
        assertNull(settle(1000));
        tap(row(list, NEW));
        Activity add = next(D + "server.AddLanDevicesActivityV2");
        RecyclerView cards = add.findViewById(R.id.rv_add_lan_list);
        View card = waitFor(() -> cards.getChildCount() > 0 ? cards.getChildAt(0) : null);
        assertEquals(NEW, ((TextView) card.findViewById(R.id.device_item_lan_id_tv)).getText().toString());
        ((EditText) card.findViewById(R.id.device_item_lan_pwd_et)).setText("newpass1");
        tap(add.findViewById(R.id.tv_common_title_right));
        // devices turns its IOException into an AssertionError, which lets it run inside this
        // lambda.
        waitFor(() -> devices("list_v3").contains(NEW) ? true : null);
        // Two devices: HELD, which was already held, and NEW, which was just added.
        assertEquals(2, devices("list_v3").size());
    }

    @Test
    public void wifiQrPairingKeepsTheCameraInTheAccountAfterAddToDeviceList() throws Exception {
        Activity success = pairByQr();
        // After pairing, NEW sits only in the account's temporary list until addToDeviceList moves
        // it.
        assertTrue(devices("temp_list").contains(NEW));
        JSONObject station = SimCameras.get(NEW).getSettings(0).getJSONObject("WirelessStation");
        // The camera stores the SSID and password in Base64, so they are decoded before they are
        // compared.
        assertEquals("home-net", fromBase64(station.getString("ssid")));
        assertEquals("wifi-pass", fromBase64(station.getString("Password")));

        addToDeviceList(success);
        assertTrue(devices("list_v3").contains(NEW));
        assertFalse(devices("temp_list").contains(NEW));
    }

    @Test
    public void wifiQrPairingOfACameraWithAPasswordAddsItWithANewDevicePassword() throws Exception {
        Activity success = pairByQr();
        // the camera keeps its password: the page asks it and connects with it
        Dialog asked = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.et_pwd) != null ? latest : null;
        });
        ((EditText) asked.findViewById(R.id.et_pwd)).setText("newpass1");
        tap(asked.findViewById(R.id.btn_confirm));
        waitUntil("the camera is connected", () -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) success.findViewById(R.id.device_et_pwd)).setText("changed2");
        addToDeviceList(success);
        // The new device password typed on the success page must reach both the camera and the
        // cloud's record of it.
        assertEquals("changed2", SimCameras.get(NEW).getPassword());
        assertEquals("changed2", cloudPassword(NEW));
    }

    @Test
    public void hotspotPairingForRemoteUseAddsTheCameraWithTheWifiItWasSent() throws Exception {
        Activity preview = hotspotCameraPreview();
        View remote = preview.findViewById(R.id.add_type_remote_tv);
        waitUntil("remote use offered", remote::isEnabled);
        tap(remote);
        Activity wifi = next(D + "ConnectWifiActivityV4");
        // find returns null until the network row appears, so waitFor keeps polling until
        // "home-net" is listed.
        tap(waitFor(() -> find(wifi, "home-net")));
        ((EditText) wifi.findViewById(R.id.pwd_edt)).setText("wifi-pass");
        tap(wifi.findViewById(R.id.connect_device_btn));
        next(D + "connect.ConnectDeviceV2Activity");
        JSONObject station = SimCameras.get(NEW).getSettings(0).getJSONObject("WirelessStation");
        // optString gives "" while the ssid is unset, and "" decodes to "", so the wait holds
        // until the camera has actually received the network.
        waitUntil("the camera got the Wi-Fi", () -> "home-net".equals(fromBase64(station.optString("ssid"))));
        assertEquals("wifi-pass", fromBase64(station.getString("Password")));
        // the camera leaves its hotspot for the home network, and so does the phone
        joinWifi("home-net");
        Activity success = next(D + "server.AddDeviceSuccessV2Activity");
        tap(success.findViewById(R.id.device_success_btn));
        next("com.bravora.modulemain.activity.MainActivity");
        assertTrue(devices("list_v3").contains(NEW));
    }

    @Test
    public void hotspotPairingForLocalUseAddsTheCamera() throws Exception {
        Activity preview = hotspotCameraPreview();
        View local = preview.findViewById(R.id.add_type_local_tv);
        waitUntil("local use offered", local::isEnabled);
        tap(local);
        next(D + "common.ConfirmScanDeviceV4Activity");
        // it asks for the camera's name
        waitUntil("the name is asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.device_et_nick) != null);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.device_et_nick)).setText("Garden");
        tap(name.findViewById(R.id.btn_confirm));
        // The same success-page button leads back to MainActivity here, as on the V2 success page
        // above.
        tap(next(D + "server.AddDeviceSuccessV3Activity").findViewById(R.id.device_success_btn));
        next("com.bravora.modulemain.activity.MainActivity");
        assertTrue(devices("list_v3").contains(NEW));
    }

    @Test
    public void thePreviewOpenedWithoutADeviceToConnectCloses() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), PreViewDeviceVideoActivity.class);
        // setup() runs create, start and resume; with no extras the activity has already finished
        // itself.
        assertTrue(Robolectric.buildActivity(PreViewDeviceVideoActivity.class, none).setup().get().isFinishing());
        // A DeviceSetupInfo that has no device id set is treated like no info at all.
        Intent noId = new Intent(none).putExtra(PreViewDeviceVideoActivity.BUNDLE_DEVICE_SETUP_INFO, new DeviceSetupInfo());
        assertTrue(Robolectric.buildActivity(PreViewDeviceVideoActivity.class, noId).setup().get().isFinishing());
    }

    @Test
    public void smartLinkHandsTheWifiToTheWaitingCameraAndOffersOnlyIt() throws Exception {
        registerWith(HELD, false);
        // NEW has no network yet, so only the smart-link broadcast can give it one.
        SimCameras.get(NEW).setOnline(false); // waiting for a network
        joinWifi("home-net");
        Activity main = logIn();
        waitFor(() -> find(main, "ID:" + HELD));
        // the title menu's smart link entry (of the brands that offer it)
        Router.build("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity").go(main);
        tap(next(D + "smartlink.AboutSmartLinkActivity").findViewById(R.id.device_smartlink_next_btn));
        Activity wifi = next(D + "smartlink.WifiInfoSettingActivity");
        // The SSID field is filled in from the connection info that joinWifi set.
        assertEquals("home-net", ((EditText) wifi.findViewById(R.id.wifi_ssid_edt)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_pwd_edt)).setText("wifi-pass");
        tap(wifi.findViewById(R.id.device_smartlink_next_btn));
        next(D + "smartlink.SmartLinkActivity");
        Activity add = next(D + "server.AddLanDevicesActivityV2");
        RecyclerView cards = add.findViewById(R.id.rv_add_lan_list);
        View card = waitFor(() -> cards.getChildCount() > 0 ? cards.getChildAt(0) : null);
        // Only NEW is offered, although HELD is online on the same LAN.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(NEW, ((TextView) card.findViewById(R.id.device_item_lan_id_tv)).getText().toString());
        JSONObject station = SimCameras.get(NEW).getSettings(0).getJSONObject("WirelessStation");
        assertEquals("home-net", fromBase64(station.getString("ssid")));
        assertEquals("wifi-pass", fromBase64(station.getString("Password")));
    }

    @Test
    public void aWiredCameraFoundFromNetworkCableConnectionIsAddedToTheAccount() throws IOException {
        registerWith(HELD, false);
        joinWifi("home-net");
        Activity types = openAddMenu(logIn());
        // Row 3 of the add-type list is the wired entry, as the next screen shows.
        tap(typeRow(types, 3));
        Activity select = next(D + "wired.SelectTypeAddDevice");
        tap(find(select, string(SrcStringManager.SRC_adddevice_connect_via_cable)));
        Activity search = next(D + "wired.SearchWiredDeviceActivity");
        View camera = waitFor(() -> find(search, NEW));
        // Waiting a second after NEW appears gives the search time to list HELD as well, so the
        // absence check below is not passed merely because the search was cut short.
        settle(1000);
        // the camera the account holds is not offered
        assertNull(find(search, HELD));
        tap(camera);
        // Taking the latest dialog right after the tap relies on the password dialog opening
        // within that tap.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pwd)).setText("newpass1");
        tap(password.findViewById(R.id.btn_confirm));
        next(D + "wired.ConnectWireDeviceActivity");
        Activity success = next(D + "server.AddDeviceSuccessV3Activity");
        tap(success.findViewById(R.id.device_success_btn));
        // Tapping the success button opens a second success page, whose title says the camera was
        // added.
        Activity added = next(D + "server.AddDeviceSuccessV3Activity");
        assertEquals(string(SrcStringManager.SRC_adddevice_added), ((TextView) added.findViewById(R.id.device_success_prompt_title_tv)).getText().toString());
        assertTrue(devices("list_v3").contains(NEW));
    }

    @Test
    public void theAddDeviceHelpEntriesOpenTheirHelpPages() throws IOException {
        registerWith(HELD, false);
        Activity lan = openLanSearch(logIn());
        tap(lan.findViewById(R.id.device_lan_help_tv));
        Activity search = next(D + "SearchDeviceHelpV2Activity");
        assertEquals(string(SrcStringManager.SRC_addevice_no_device_found), ((TextView) search.findViewById(R.id.device_help_title_tv)).getText().toString());

        // a failed add offers the brand's page of reasons
        Router.build(D + "QrPairFailedActivity").go(lan);
        Activity failed = next(D + "common.AddDeviceFailedV2Activity");
        tap(failed.findViewById(R.id.device_failed_help_tv));
        Activity reasons = next("com.bradelor.moduleperson.activity.help.ReasonsHelpV2Activity");
        assertEquals(string(SrcStringManager.SRC_addDevice_add_failure), ((TextView) reasons.findViewById(R.id.common_title_tv)).getText().toString());
        // The list of reasons may fill after the page opens, so its text is waited for.
        assertNotNull(waitFor(() -> find(reasons, string(SrcStringManager.SRC_adddevice_fail_network_cause))));

        // the reset guide offers the setup steps after a reset
        Router.build(D + "ResetQrPairDeviceActivity").with("bundle_reset_device", true).go(lan);
        Activity reset = next(D + "ResetQrPairDeviceActivity");
        tap(reset.findViewById(R.id.reset_help_tv));
        Activity quest = next("com.bradelor.moduleperson.activity.help.QuestHelpV2Activity");
        assertNotNull(find(quest, string(SrcStringManager.SRC_adddevice_press_reset_until_light_flash)));
    }

    @Test
    public void aTuyaDevicesSmartEntryListsTheScenesAndItsShareManagerUnshares() throws IOException {
        registerWith(NEW, true);
        TuyaCloud.getInstance().addScene(USER, "Leave home");
        TuyaCloud.getInstance().share(NEW, "friend@example.com");
        Activity main = logIn();
        // Polls until the NEW row exists, then climbs to the row to find its scene button.
        View scene = waitFor(() -> {
            View name = find(main, NEW);
            return name == null ? null : rowOf(name).findViewById(com.bravora.modulemain.R.id.item_function_Scene_ll);
        });
        tap(scene);
        Activity scenes = next("com.dalvafen.moduletuya.activity.SceneListActivity");
        assertNotNull(find(scenes, "Leave home"));

        // the row's more-menu offers the device's share management
        tap(rowOf(find(main, NEW)).findViewById(com.bravora.modulemain.R.id.item_more_fl));
        tap(waitFor(() -> {
            Dialog menu = ShadowDialog.getLatestDialog();
            return menu == null ? null : Steps.find(menu.getWindow().getDecorView(), string(com.bravora.modulemain.R.string.share_management));
        }));
        Activity shares = next("com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity");
        View friend = waitFor(() -> find(shares, "friend@example.com"));
        // The remove key is found through the e-mail text's parent, in the same item as that text.
        tap(((View) friend.getParent()).findViewById(com.dalvafen.moduletuya.R.id.tuya_item_remove_tv));
        assertTrue(TuyaCloud.getInstance().getShares(NEW).isEmpty());
        assertFalse(find(shares, "friend@example.com") != null);
    }

    // ------------------------------------------------------------------ the way through the app

    /** From the launcher through the login screen to the main screen. */
    private Activity logIn() {
        return openMain(USER, PASSWORD);
    }

    /** The device list's add entry. */
    private Activity openAddMenu(Activity main) {
        tap(waitFor(() -> {
            View list = shown(main.getWindow().getDecorView(), com.bravora.modulemain.R.id.recycler_view);
            View add = list == null ? null : shown(list, com.bravora.modulemain.R.id.item_add_tv);
            // When the list is shown but the add entry is not, each poll scrolls half a list
            // height further, because the entry is the last row.
            if (list != null && add == null) {
                list.scrollBy(0, list.getHeight() / 2); // the entry is the list's last row
            }
            return add;
        }));
        return next(D + "common.AddDeviceTypeActivity");
    }

    private static View shown(View view, int id) {
        // Depth-first, returning the first matching view that is also shown; null when none is.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity openLanSearch(Activity main) {
        // Row 2 of the add-type list is the LAN search entry.
        tap(typeRow(openAddMenu(main), 2));
        return next(D + "discover.AddLanDeviceActivity");
    }

    /** Logged in, the hotspot entry's guided search finds the camera whose hotspot the phone joins: its preview. */
    private Activity hotspotCameraPreview() throws IOException {
        registerWith(HELD, false);
        joinWifi("home-net");
        Activity main = logIn();
        waitFor(() -> find(main, "ID:" + HELD));
        // Row 0 is the common entry that leads to the hotspot option.
        tap(typeRow(openAddMenu(main), 0));
        tap(next(D + "discover.AddCommonDeviceActivity").findViewById(R.id.device_common_hotspot_tv));
        Activity guided = next(D + "SearchGuidedActivity");
        tap(guided.findViewById(R.id.setting_tv));
        // Tapping the settings key must start the system Wi-Fi settings; the intent is only
        // recorded, not run.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        settle(1000); // the user's time in the Wi-Fi settings
        // The phone now joins the camera's own hotspot, named "IPC" followed by its id.
        joinWifi("IPC" + NEW);
        Activity preview = next(D + "PreViewDeviceVideoActivity");
        // the preview asks for the camera's password
        waitUntil("the password is asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("newpass1");
        tap(pwd.findViewById(R.id.btn_confirm));
        return preview;
    }

    /** Pairs the camera NEW by Wi-Fi QR code, the account holding HELD, up to the success page. */
    private Activity pairByQr() throws Exception {
        registerWith(HELD, false);
        SimCameras.get(NEW).setOnline(false); // waiting for a network
        Activity main = logIn();
        // the device list's first refresh moves the account's temporary devices into the account: a
        // user's camera pairs long after it, and one paired before it would leave the temporary list
        // that the connect screen searches
        waitFor(() -> {
            SwipeRefreshLayout refresh = main.findViewById(com.bravora.modulemain.R.id.swipe_refresh_layout);
            return refresh != null && !refresh.isRefreshing() && find(main, HELD) != null ? true : null;
        });
        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.getUserWifi().setSSID("home-net");
        setup.getUserWifi().setPassword("wifi-pass");
        // the Wi-Fi screen hands the network on to the code screen
        Router.build(D + "QrPairCodeActivity").with("bundle_device_setup_info", setup).go(main);
        Activity code = next(D + "QrPairCodeActivity");
        ImageView qr = code.findViewById(R.id.qr_code_iv);
        // The image view may show a placeholder first, so the wait returns only a bitmap
        // drawable's bitmap.
        Bitmap image = waitFor(() -> qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null);

        // the camera reads the code on the phone's screen
        SimCameras.get(NEW).readPairingCode(decode(image));
        tap(code.findViewById(R.id.next_tv));
        next(D + "connect.ConnectQrPairDeviceActivity");
        return next(D + "server.AddQrPairDeviceSuccessActivity");
    }

    /** "Add to device list" on the success page, until the device list shows the camera NEW online. */
    private void addToDeviceList(Activity success) {
        // "Add to device list": back on the device list, whose refresh syncs the temporary devices
        tap(success.findViewById(R.id.devadd_btn_add));
        Activity list = next("com.bravora.modulemain.activity.MainActivity");
        waitFor(() -> {
            SwipeRefreshLayout refresh = list.findViewById(com.bravora.modulemain.R.id.swipe_refresh_layout);
            // The row is looked up only once the refresh has stopped, so a row from before the
            // refresh is not read.
            View id = refresh == null || refresh.isRefreshing() ? null : find(list, "ID:" + NEW);
            // the camera that joined the Wi-Fi is up
            return id == null ? null : Steps.find(rowOf(id), string(SrcStringManager.SRC_myDevice_online));
        });
        // The sync of temporary devices can finish after the row turns online, so the test waits
        // two more seconds before reading the cloud.
        settle(2000); // the sync runs after the refresh
    }

    private static View typeRow(Activity types, int position) {
        RecyclerView list = types.findViewById(R.id.layout_recycler_view_rv);
        // RecyclerView binds holders only for rows it has laid out, so a fixed 1080 × 4000 px
        // layout binds every row; without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The same forced layout as typeRow, then the first view carrying the text, raised to its
        // row.
        return rowOf(Steps.find(list, text));
    }

    private static View rowOf(View view) {
        // Climbs parents until the direct child of a RecyclerView is reached; the view passed in
        // must lie inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lets the app run until the supplier gives a value, and returns it. */
    private static <T> T waitFor(Supplier<T> value) {
        AtomicReference<T> got = new AtomicReference<>();
        // Each poll calls the supplier once and keeps its latest result, and the wait ends on the
        // first non-null one, which is returned.
        waitUntil("a value", () -> got.updateAndGet(none -> value.get()) != null);
        return got.get();
    }

    private static View find(Activity activity, String text) {
        return Steps.find(activity.getWindow().getDecorView(), text);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The phone joins that Wi-Fi, as the system tells the app; it sees the home network around it. */
    private static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Only the SSID is set on the connection info; nothing else about the connection is filled
        // in.
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult home = new ScanResult();
        home.SSID = "home-net";
        home.frequency = 2412;
        // Whatever network is joined, the scan results hold only home-net, on 2412 MHz.
        shadowOf(wifi).setScanResults(List.of(home));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network handle is derived from the SSID's hash, so the same SSID always gives the
        // same handle.
        Network network = ShadowNetwork.newInstance(ssid.hashCode());
        // Every callback the app has registered with ConnectivityManager is told the network is
        // available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // The broadcast reaches the receivers that listen for Wi-Fi state changes rather than for
        // network callbacks.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** A value the camera keeps in Base64, as ModifyWifi does. */
    private static String fromBase64(String text) {
        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException.
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static String decode(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getPixels fills the array row by row with ARGB ints, which RGBLuminanceSource takes in
        // that layout.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // the image holds the code alone: read it as such (the finder search misreads about one random code in a hundred)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    // ------------------------------------------------------------------ the account on the cloud stand-in

    /** Registers the account and adds one camera to it (as a Tuya device when tuya is set). */
    private void registerWith(String camera, boolean tuya) throws IOException {
        call(mServer, "user", "register_code", "username", USER);
        call(mServer, "user", "register", "username", USER, "password", PASSWORD, "verify", mServer.getStore().getLastVerifyCode(USER));
        mToken = call(mServer, "user", "login", "username", USER, "password", PASSWORD).get("access_token").getAsString();
        // The device password sent is the simulated camera's current one; "1" or "0" sets the tuya
        // flag.
        call(mServer, "device", "add", "access_token", mToken, "eseeid", camera, "device_user", "admin",
                "device_password", SimCameras.get(camera).getPassword(), "channel_count", "1", "tuya", tuya ? "1" : "0");
    }

    /** The device password the cloud holds for that camera of the account's list. */
    private String cloudPassword(String camera) throws IOException {
        for (JsonElement item : call(mServer, "device", "list_v3", "access_token", mToken).getAsJsonArray("list")) {
            // A linear scan of the account's list, returning null when the camera is not in it.
            if (item.getAsJsonObject().get("eseeid").getAsString().equals(camera)) {
                return item.getAsJsonObject().get("device_password").getAsString();
            }
        }
        return null;
    }

    /** The ids of the account's devices on the cloud: its list ("list_v3") or its temporary ones. */
    private List<String> devices(String method) {
        try {
            JsonArray list = call(mServer, "device", method, "access_token", mToken).getAsJsonArray("list");
            List<String> ids = new java.util.ArrayList<>();
            for (JsonElement item : list) {
                ids.add(item.getAsJsonObject().get("eseeid").getAsString());
            }
            return ids;
        } catch (IOException e) {
            // The checked IOException is rethrown as an AssertionError so callers inside lambdas
            // need not handle it, and a failed call still fails the test.
            throw new AssertionError(e);
        }
    }
}
