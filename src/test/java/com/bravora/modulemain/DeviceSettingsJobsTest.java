/*
 * Runs the device settings screens from start to finish against a CloudServer and two SimCamera
 * objects, reaching them through the real launcher, login and main screens. setUp registers an
 * account, logs in over the server API and adds both devices before any screen opens, so the main
 * list shows them once logIn finishes. Screens are moved through a back stack kept by hand: next
 * waits for the app's next started intent, checks its class, records its request code and builds
 * it. closed tears down the top screen, gives its result to the screen below and resumes that one.
 * Assertions read the camera settings JSON, the server's device list and the screens on reopening.
 * tearDown resets the server host, the local API flag and the camera registry.
 */
package com.bravora.modulemain;

import static com.dalvafen.start.Steps.find;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bravora.modulesrc.SrcStringManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.start.StartApp;
import com.dalvafen.start.Steps;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import stub.cloud.CloudServer;

/**
 * The device settings jobs as a user does them: log in through the login screen, open "Device
 * settings" from a camera's row menu (a one-channel camera, and a four-channel gateway), change a
 * setting on the screens the hub opens, save, and read the simulated camera, the cloud stand-in
 * and the screens on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {

    /**
     * Package prefix that next adds to simple class names.
     */
    private static final String M = "com.bravora.modulemain.activity.setting.";
    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";
    private static final String USER = "setter@example.com";
    /**
     * Device ids for the one-channel camera and the four-channel gateway. They are used both for
     * the SimCamera objects and for the server's device entries.
     */
    private static final String SINGLE = "100000001";
    private static final String GATEWAY = "100000004";

    /**
     * A new server for each test, so no account or device carries over from one test to the next.
     */
    private CloudServer mServer;
    private String mToken;
    private SimCamera mSingle;
    private SimCamera mGateway;
    /** The screens open, the top one last, and the request code of those started for a result. */
    private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();
    /**
     * The request code each open screen was started with, or null for a plain start. closed reads
     * it to decide whether to deliver a result.
     */
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        // The server starts first, because the API host is pointed at its URL before any call.
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        // The camera's user and password match the device_user and device_password given when it
        // is added below, so the app can log in to it.
        mSingle = SimCameras.put(new SimCamera(SINGLE, "admin", "admin123", 1));
        mGateway = SimCameras.put(new SimCamera(GATEWAY, "admin", "admin123", 4));
        StartApp.call(mServer, "user", "register_code", "username", USER);
        StartApp.call(mServer, "user", "register", "username", USER, "password", "secret1",
                "verify", mServer.getStore().getLastVerifyCode(USER));
        // register_code makes the server store a code that getLastVerifyCode reads back for
        // register. The token from login is then used for the device calls here and for list_v3
        // later.
        mToken = StartApp.call(mServer, "user", "login", "username", USER, "password", "secret1").get("access_token").getAsString();
        StartApp.call(mServer, "device", "add", "access_token", mToken, "eseeid", SINGLE, "nickname", "Porch", "device_user", "admin",
                "device_password", "admin123", "channel_count", "1");
        // The gateway is added with four channels and a serial id; the one-channel camera has
        // neither.
        StartApp.call(mServer, "device", "add", "access_token", mToken, "eseeid", GATEWAY, "nickname", "Yard", "device_user", "admin",
                "device_password", "admin123", "channel_count", "4", "serial_id", "JAG" + GATEWAY);
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so no screen is left running against it.
        closeAllAbove(null);
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        // Turns the local API flag off again, since OpenAPIManager is a shared instance that would
        // keep it into the next test.
        OpenAPIManager.getInstance().enableLocalAPI(false);
        SimCameras.clear();
    }

    @Test
    public void theHubsChangeTheLightTheSoundTheNameTheTalkModeAndTheHotspotPassword() throws Exception {
        Activity main = logIn();
        // Each entry holds the list name, the hub screen's class and the new nickname to give.
        for (String[] device : new String[][]{{"Porch", "SingleSettingActivityV2", "Front door"},
                {"Yard", "GatewaySettingActivityV2", "Garden"}}) {
            SimCamera camera = device[0].equals("Porch") ? mSingle : mGateway;
            Activity hub = openSettings(main, device[0], device[1]);
            // Both switches are flipped once; reopening must show them unchecked.
            tap(row(hub, s(SRC_devicesetting_device_indicator)).findViewById(R.id.item_checkbox_cb));
            tap(row(hub, s(SRC_deviceSettings_voice)).findViewById(R.id.item_checkbox_cb));

            tapRow(hub, s(SRC_devicesetting_Call_mode));
            Activity talk = next("TalkModeActivity");
            tap(talk.findViewById(R.id.layout_phone));
            // Back closes the talk mode screen. closed then returns its result to the hub and
            // resumes it, after which the row label must change.
            talk.onBackPressed();
            closed(talk);
            waitForRow(hub, s(SRC_devicesetting_Call_mode), s(SRC_devicesetting_Phone_mode));

            tapRow(hub, s(SRC_device_nick_designation));
            ((EditText) latestDialog().findViewById(com.dalvafen.device.R.id.device_et_nick)).setText(device[2]);
            tap(latestDialog().findViewById(com.dalvafen.device.R.id.btn_confirm));
            waitForRow(hub, s(SRC_device_nick_designation), device[2]);

            // Opening advanced settings is what brings up the rows after it, such as the AP
            // password row.
            tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
            tapRow(hub, s(SRC_deviceSetting_AP_password));
            Activity ap = next("DeviceAPInfoActivity");
            // waitForEdit is used because the password field appears only after the screen has
            // loaded.
            waitForEdit(ap).setText("hotspot8");
            tap(ap.findViewById(R.id.main_include_title_imb));
            closed(ap);

            // Nothing reaches the camera until the hub is saved; the checks after this read what
            // the save sent.
            save(hub);
            JSONObject mode = camera.getSettings(0).getJSONObject("ModeSetting");
            assertFalse(mode.getBoolean("StatusLED"));
            assertFalse(mode.getJSONObject("Audio").getBoolean("Enabled"));
            assertEquals("intercom", mode.getJSONObject("Audio").getString("TalkMode"));
            // The camera keeps the AP password in Base64, which decode reverses.
            assertEquals("hotspot8", decode(camera.getSettings(0).getJSONObject("WirelessManager").getString("APPassword")));
            // The main list must show the new nickname before the hub can be reopened by that
            // name.
            waitForText(main, device[2]);

            // reopened, the hub shows what the camera and the cloud hold
            hub = openSettings(main, device[2], device[1]);
            assertFalse(((Checkable) row(hub, s(SRC_devicesetting_device_indicator)).findViewById(R.id.item_checkbox_cb)).isChecked());
            assertFalse(((Checkable) row(hub, s(SRC_deviceSettings_voice)).findViewById(R.id.item_checkbox_cb)).isChecked());
            waitForRow(hub, s(SRC_devicesetting_Call_mode), s(SRC_devicesetting_Phone_mode));
            hub.onBackPressed();
            closed(hub);
        }
    }

    @Test
    public void aNewCamerasTalkModeIsTheSameInItsSettingsAndInLiveView() {
        Activity main = logIn();
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        // A newly added camera is in intercom mode.
        waitForRow(hub, s(SRC_devicesetting_Call_mode), s(SRC_devicesetting_Intercom_mode));
        hub.onBackPressed();
        closed(hub);
        // intercom mode: live view offers hold-to-talk, not a phone call
        tap(row(main, "Porch").findViewById(R.id.item_card_view));
        tap(waitForDialogText(s(SRC_interface_continue)));
        Activity live = next("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        waitForText(live, s(SRC_preview_intercom));
        // find returns null when no view shows that text, so no call control is present.
        assertNull(find(live.getWindow().getDecorView(), s(SRC_preview_call)));
    }

    @Test
    public void deviceInformationListsTheCamerasModelAndVersionWithItsHelpRow() {
        Activity main = logIn();
        for (String[] device : new String[][]{{"Porch", "SingleSettingActivityV2"}, {"Yard", "GatewaySettingActivityV2"}}) {
            SimCamera camera = device[0].equals("Porch") ? mSingle : mGateway;
            Activity hub = openSettings(main, device[0], device[1]);
            tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
            tapRow(hub, s(SRC_more));
            Activity advanced = next("DeviceSettingManagerActivity");
            tapRow(advanced, s(SRC_device_information));
            Activity info = next("DeviceInfoActivity");
            // The id, the type and the version shown are what the SimCamera reports.
            waitForRow(info, s(SRC_device_id), camera.getId());
            waitForRow(info, s(SRC_addDevice_setting_type), "SIM-IPC");
            waitForRow(info, s(SRC_device_setting_version), "2.8.9.12");
            tapRow(info, s(SRC_me_help));
            // The help row opens the person module's help screen; next checks only its class.
            next("com.bradelor.moduleperson.activity.help.UsingHelpActivity");
            // Returns to the main screen so that the next device starts from there.
            closeAllAbove(main);
        }
    }

    @Test
    public void aChangedDevicePasswordIsStoredOnTheCloudSoTheCameraStillConnectsOnReopening() throws Exception {
        Activity main = logIn();
        for (String[] device : new String[][]{{"Porch", "SingleSettingActivityV2"}, {"Yard", "GatewaySettingActivityV2"}}) {
            SimCamera camera = device[0].equals("Porch") ? mSingle : mGateway;
            // changed twice, the settings reopened between: the open connection logs in with the new one
            for (String secret : new String[]{"newpass8", "newpass9"}) {
                Activity hub = openSettings(main, device[0], device[1]);
                waitForText(hub, s(SRC_devicesetting_device_indicator));
                tap(waitForText(hub, s(SRC_setting_password_module)));
                tapRow(hub, s(SRC_password));
                Activity password = next("DeviceModifyPasswordActivity");
                ((EditText) password.findViewById(R.id.modify_password_new_et)).setText(secret);
                ((EditText) password.findViewById(R.id.modify_password_confirm_et)).setText(secret);
                tap(password.findViewById(R.id.modify_password_save_tv));
                closed(password);
                // The camera has the new password as soon as the password screen closes.
                assertEquals(secret, camera.getPassword());
                hub.onBackPressed();
                closed(hub);
            }
        }
        // Every device entry on the server must carry the last password set.
        JsonObject devices = StartApp.call(mServer, "device", "list_v3", "access_token", mToken);
        for (JsonElement device : devices.getAsJsonArray("list")) {
            assertEquals("newpass9", device.getAsJsonObject().get("device_password").getAsString());
        }

        // the app started again reads the devices from the cloud and connects with what it holds
        closeAllAbove(null);
        open(StartApp.launcher());
        // The launcher goes straight to the main screen, so the login from before is kept.
        main = next(MAIN);
        for (String[] device : new String[][]{{"Porch", "SingleSettingActivityV2"}, {"Yard", "GatewaySettingActivityV2"}}) {
            Activity hub = openSettings(main, device[0], device[1]);
            // The hub reaching the camera with the password read from the server is judged by the
            // indicator row appearing.
            waitForText(hub, s(SRC_devicesetting_device_indicator));
            hub.onBackPressed();
            closed(hub);
        }
    }

    @Test
    public void aShutdownScheduleSetOnItsScreenIsSavedToTheCamera() throws Exception {
        Activity main = logIn();
        for (String[] device : new String[][]{{"Porch", "SingleSettingActivityV2"}, {"Yard", "GatewaySettingActivityV2"}}) {
            SimCamera camera = device[0].equals("Porch") ? mSingle : mGateway;
            Activity hub = openSettings(main, device[0], device[1]);
            tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
            // the hubs' title of the shutdown schedule row
            tapRow(hub, "\u5b9a\u65f6\u5173\u673a");
            Activity shutDown = next("ShutDownActivity");
            // the schedule's switch shows its day tabs and hour grid
            tap(shutDown.findViewById(R.id.shut_checkbox));
            // Tab 1 is the second day of the week's seven.
            first(shutDown.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
            // Touching hour cell 3 sets bit 3 of that day: 1 << 3 = 8, giving [0,8,0,0,0,0,0]
            // below.
            touch(shutDown.findViewById(R.id.hour_indicate_rv), 3);
            tap(shutDown.findViewById(R.id.common_title_back_fl));
            closed(shutDown);
            save(hub);
            assertEquals("[0,8,0,0,0,0,0]", camera.getSettings(0).getJSONObject("ModeSetting").getJSONArray("ShutDownSchedule").toString());
        }
    }

    @Test
    public void selectAllOnTheShutdownScheduleIsSavedForThatDay() throws Exception {
        Activity main = logIn();
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
        tapRow(hub, "\u5b9a\u65f6\u5173\u673a");
        Activity shutDown = next("ShutDownActivity");
        tap(shutDown.findViewById(R.id.shut_checkbox));
        tap(shutDown.findViewById(R.id.hour_indicate_left_tv));
        tap(shutDown.findViewById(R.id.common_title_back_fl));
        closed(shutDown);
        save(hub);
        // Select all sets all 24 hour bits of the first day: 2^24 - 1 = 16777215.
        assertEquals("[16777215,0,0,0,0,0,0]", mSingle.getSettings(0).getJSONObject("ModeSetting").getJSONArray("ShutDownSchedule").toString());
    }

    @Test
    public void aFirmwareCheckOffersANewerVersionOfTheModelAndTheChannelUpgrades() throws Exception {
        Activity main = logIn();
        Activity hub = openSettings(main, "Yard", "GatewaySettingActivityV2");
        // The gateway hub lists each channel as its own row; the first one is opened here.
        tapRow(hub, "Yard-1");
        Activity channel = next("GatewayChannelSettingActivityV2");
        tapRow(channel, s(SRC_devSettings_deviceUpdate));
        // With no newer firmware stored, the check only shows the latest-version toast.
        waitForToast(s(SRC_me_version_latest));

        // 2.8.10 is newer than the 2.8.9.12 the camera reports
        mServer.getStore().putLatestFirmware("SIMCAM", "2.8.10", true);
        tapRow(channel, s(SRC_devSettings_deviceUpdate));
        waitForDialogText(s(SRC_devSetting_deviceUpdate_tips_1));
        // Confirming starts the upgrade. The app then starts the main screen again, which
        // backToMain waits for.
        tap(latestDialog().findViewById(R.id.dialog_confirm_btn));
        backToMain(main);
        JSONObject upgrade = mGateway.getSettings(0).getJSONObject("SystemOperation").getJSONObject("Upgrade");
        assertEquals("completed", upgrade.getString("Status"));
        // Index 0 is the gateway channel that was upgraded.
        assertEquals(0, upgrade.getInt("Index"));
    }

    @Test
    public void theRecordTypeSwitchesShowWhatWasChangedWhenReopenedBeforeSaving() throws Exception {
        Activity main = logIn();
        Activity hub = openSettings(main, "Yard", "GatewaySettingActivityV2");
        tapRow(hub, "Yard-1");
        Activity channel = next("GatewayChannelSettingActivityV2");
        String[] switches = {s(SRC_devSettings_motionDetection_record), s(SRC_devicesetting_Time_recording_management)};
        tapRow(channel, s(SRC_device_record));
        Activity type = next("RecordTypeActivity");
        for (String title : switches) {
            tap(row(type, title).findViewById(R.id.item_checkbox_cb));
        }
        // Leaving with back sends nothing to the camera. The channel screen still has to show the
        // changed switches when the record screen is reopened.
        type.onBackPressed();
        closed(type);
        tapRow(channel, s(SRC_device_record));
        type = next("RecordTypeActivity");
        for (String title : switches) {
            assertFalse(title, ((Checkable) row(type, title).findViewById(R.id.item_checkbox_cb)).isChecked());
        }
    }

    @Test
    public void theUpgradeScreenRunsForASingleCameraAndForAGatewayAfterAChannelWasSaved() throws Exception {
        // Marking the camera's version as not the latest is what makes the one-channel camera
        // offer an upgrade.
        mSingle.getSettings(0).getJSONObject("ChannelStatus").put("VersionLatest", false);
        Activity main = logIn();
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tapRow(hub, s(SRC_devSettings_deviceUpdate));
        upgrade(next("GateWayFirmwareUpgradeActivity"), mSingle);
        closeAllAbove(main);

        hub = openSettings(main, "Yard", "GatewaySettingActivityV2");
        tapRow(hub, "Yard-1");
        Activity channel = next("GatewayChannelSettingActivityV2");
        // Switching recording off and saving the channel is the step the gateway upgrade has to
        // follow.
        tap(row(channel, s(SRC_record)).findViewById(R.id.item_checkbox_cb));
        save(channel);
        assertEquals("none", mGateway.getSettings(0).getJSONObject("RecordManager").getString("Mode"));
        // The channel screen has closed, so the hub is on top again.
        tapRow(hub, s(SRC_devSettings_deviceUpdate));
        upgrade(next("GateWayFirmwareUpgradeActivity"), mGateway);
    }

    @Test
    public void aNewWifiNetworkAndPasswordAreStoredInTheCameraAndShownOnReopening() throws Exception {
        Activity main = logIn();
        Activity wifi = openWifi(main);
        // The screen shows the network the camera is joined to, which starts as SimHome.
        waitForText(wifi, s(SRC_device_wifi_connect) + "SimHome");
        ((EditText) wifi.findViewById(R.id.ssid_edt)).setText("Office");
        ((EditText) wifi.findViewById(R.id.password_edt)).setText("wifipass1");
        tap(wifi.findViewById(R.id.connect_device_btn));
        // Connecting sends the app back to its main screen.
        backToMain(main);
        JSONObject station = mSingle.getSettings(0).getJSONObject("WirelessStation");
        // The camera keeps the SSID and password in Base64.
        assertEquals("Office", decode(station.getString("ssid")));
        assertEquals("wifipass1", decode(station.getString("Password")));

        waitForText(openWifi(main), s(SRC_device_wifi_connect) + "Office");
    }

    @Test
    public void aToneFromTheServerIsChosenAndSentToTheCamera() throws Exception {
        // Two tones are stored on the server under names that are used as given; only "Chime" is
        // chosen below.
        byte[] chime = wave(440);
        mServer.getStore().putTone("\u949f\u58f0", "Chime", chime);
        mServer.getStore().putTone("\u8b66\u62a5", "Siren", wave(880));
        Activity main = logIn();
        // the phone plays and reads the tone the app downloads: a 16-bit mono tone at 8000 Hz
        JsonObject listed = StartApp.call(mServer, "device", "warning_voice", "lan", "en").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // The app's cache path for this tone's download. The extractor track below is registered
        // at that path, so reading the file gives the chime's bytes.
        File kept = LocalCacheManager.getCacheFile("mp3", 12, listed.get("id").getAsString(), listed.get("voice_url").getAsString());
        // Each file the player opens reports 500 ms, so preparing the tone under Robolectric
        // succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(kept.getAbsolutePath()), MediaFormat.createAudioFormat("audio/raw", 8000, 1), chime);
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tapRow(hub, s(SRC_deviceSetting_Alarm_Settings));
        Activity alarm = next("DeviceMotionSettingManagerActivity");
        tapRow(alarm, s(SRC_devSetting_motion_tips));
        Activity prompts = next("MotionDetectionToneActivity");
        // The prompt rows are titled with the sound label and a number; the first is opened.
        tapRow(prompts, s(SRC_prompt_sounds) + "1");
        Activity schedule = next("ScheduleSettingActivity");
        tap(schedule.findViewById(R.id.select_tone_ll));
        Activity tones = next("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2");
        tapRow(tones, "Chime");
        tap(tones.findViewById(R.id.save_tv));
        closed(tones);
        // the camera has the chosen tone's sound, as a WAV file
        assertEquals(1, mSingle.getReceivedFiles().size());
        byte[] sent = mSingle.getReceivedFiles().get(0);
        assertEquals("RIFF", new String(sent, 0, 4, StandardCharsets.US_ASCII));
        // The sent file ends with the chime's samples after its 44-byte header. The comparison is
        // made from the end because the sent header may differ.
        assertArrayEquals(Arrays.copyOfRange(chime, 44, chime.length), Arrays.copyOfRange(sent, sent.length - (chime.length - 44), sent.length));
    }

    @Test
    public void aPromptScheduleSwitchedOffAndSavedStaysOffOnTheCamera() throws Exception {
        Activity main = logIn();
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tapRow(hub, s(SRC_deviceSetting_Alarm_Settings));
        Activity alarm = next("DeviceMotionSettingManagerActivity");
        tapRow(alarm, s(SRC_devSetting_motion_tips));
        Activity prompts = next("MotionDetectionToneActivity");
        tapRow(prompts, s(SRC_prompt_sounds) + "1");
        Activity schedule = next("ScheduleSettingActivity");
        // The schedule switch is turned off and saved, then every screen is backed out of until
        // the hub is saved.
        tap(schedule.findViewById(R.id.toggle_cb));
        tap(schedule.findViewById(R.id.save_tone_tv));
        closed(schedule);
        prompts.onBackPressed();
        closed(prompts);
        alarm.onBackPressed();
        closed(alarm);
        save(hub);
        JSONObject tone = mSingle.getSettings(0).getJSONObject("ModeSetting").getJSONObject("Audio").getJSONArray("WarningTone").getJSONObject(0);
        assertFalse(tone.getBoolean("Enabled"));
    }

    @Test
    public void aPrivacyMaskAddedAndLeftWhereItIsGoesToTheCameraInPercent() throws Exception {
        Activity main = logIn();
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
        tapRow(hub, s(SRC_devicesetting_privacy_set));
        Activity mask = next("PrivacyMaskActivity");
        RecyclerView masks = mask.findViewById(R.id.privacyMaskRv);
        // The add button is tapped again on each poll until the list holds exactly one mask.
        waitUntil("no mask added", () -> {
            tap(mask.findViewById(R.id.add_Tv));
            return masks.getAdapter().getItemCount() == 1;
        });
        tap(mask.findViewById(R.id.common_title_back_fl));
        closed(mask);
        save(hub);
        JSONObject region = mSingle.getSettings(0).getJSONObject("ModeSetting").getJSONArray("CoverAreas")
                .getJSONObject(0).getJSONArray("Regions").getJSONObject(0);
        // The new mask sits at the left edge, 20 percent wide, each value within half a percent.
        assertEquals(0, region.getDouble("RegionX"), 0.5);
        assertEquals(20, region.getDouble("RegionW"), 0.5);
    }

    // ------------------------------------------------------------------ the app as a user moves in it

    /** Starts the app from its launcher and logs in through the login screen; returns the main screen. */
    private Activity logIn() {
        // The launcher screen is pushed as the bottom of the stack, and the login screen it starts
        // is the next one.
        open(StartApp.launcher());
        Steps.logIn(next("com.dalvafen.modulelogin.activity.UserLoginActivity"), USER, "secret1");
        return next(MAIN);
    }

    /** Opens "Device settings" from the row menu of the camera with that name. */
    private Activity openSettings(Activity main, String name, String hub) {
        // The row's more button opens a menu dialog, and the device settings entry in it starts
        // the hub.
        tap(row(main, name).findViewById(R.id.item_more_fl));
        tap(waitForDialogText(s(SRC_device_setting)));
        return next(hub);
    }

    /** Waits until the dialog on screen shows that text. */
    private static View waitForDialogText(String text) {
        // A one-slot array, so the lambda can hand out the view it found.
        View[] found = new View[1];
        waitUntil("no dialog shows " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be showing, so an older dialog that was closed does not
            // count.
            return dialog != null && dialog.isShowing() && (found[0] = find(dialog.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    private static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // The decor view, so that callers can use findViewById on the dialog's contents.
        return dialog.getWindow().getDecorView();
    }

    /** The row of a settings list that shows that title. */
    private static View row(Activity screen, String title) {
        View row = waitForText(screen, title);
        // Climbs from the title text to the direct child of the list. If the text is not inside a
        // RecyclerView the climb reaches a parent that is not a View and the cast fails.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Waits until the row with that title shows that content. */
    private static void waitForRow(Activity screen, String title, String content) {
        // The row is looked up again on every poll, since rebinding can give the title a different
        // view.
        waitUntil(title + " does not show " + content, () -> find(row(screen, title), content) != null);
    }

    /** Taps a row of a settings list where the user taps it. */
    private static void tapRow(Activity screen, String title) {
        View row = row(screen, title);
        // item_bg_ll is the clickable part where a row has one; otherwise the title text is
        // tapped.
        View background = row.findViewById(R.id.item_bg_ll);
        tap(background != null ? background : waitForText(row, title));
    }

    private static EditText waitForEdit(Activity screen) {
        // Returns the first EditText in depth-first order.
        waitUntil("no text field", () -> first(screen.getWindow().getDecorView(), EditText.class) != null);
        return first(screen.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Waits until the screen closes, as the system then does: the screen goes, and the one that
     * started it for a result gets it and comes back to the front.
     */
    private void closed(Activity screen) {
        // The screen must be finishing, and it must be the top of the stack.
        waitUntil(screen + " did not close", screen::isFinishing);
        ActivityController<? extends Activity> top = mScreens.removeLast();
        assertTrue(top.get() == screen);
        // Takes the screen through to destroyed, as the system would once it finishes.
        top.pause().stop().destroy();
        Integer requestCode = mRequestCodes.remove(screen);
        ActivityController<? extends Activity> below = mScreens.peekLast();
        if (below != null) {
            // A result is delivered only to a screen that was started for one with a code of 0 or
            // more; a negative code counts as a plain start. The closed screen's intent is passed
            // as the request intent.
            if (requestCode != null && requestCode >= 0) {
                shadowOf(below.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                        shadowOf(screen).getResultIntent());
            }
            below.resume();
        }
        // Runs what onActivityResult and onResume posted, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(Intent intent) {
        // StartApp.launch returns the controller, which becomes the new top.
        mScreens.addLast(StartApp.launch(intent));
        return mScreens.peekLast().get();
    }

    /** Saves the settings of a hub, which then closes. */
    private void save(Activity hub) {
        // The hub's left title button saves and closes it.
        tap(hub.findViewById(R.id.title_left_fl));
        closed(hub);
    }

    /** Opens the device Wi-Fi screen of the one-channel camera from its hub. */
    private Activity openWifi(Activity main) {
        Activity hub = openSettings(main, "Porch", "SingleSettingActivityV2");
        tap(waitForText(hub, s(SRC_devicesetting_advanced_settings)));
        tapRow(hub, s(SRC_deviceSetting_Equipment_WIFI));
        return next("DeviceWifiInfoActivityV2");
    }

    /** Chooses the device on the upgrade screen, starts the upgrade and waits until it is done. */
    private static void upgrade(Activity screen, SimCamera camera) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits until the first device row is bound, then chooses it and starts the one-key
        // upgrade.
        waitUntil("no device to choose", () -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_choose_iv));
        tap(screen.findViewById(R.id.one_key_upgrade_tv));
        // The done text appears before the camera is checked for a finished upgrade.
        waitForText(screen, s(SRC_updated));
        assertEquals("completed", camera.getSettings(0).getJSONObject("SystemOperation").getJSONObject("Upgrade").getString("Status"));
    }

    /** The app goes back to its main screen, which stays, and every screen above it closes. */
    private void backToMain(Activity main) {
        // The intent that starts the main screen again is only checked. The main instance already
        // open is kept, and every screen above it is closed.
        Intent started = StartApp.settle(10000);
        assertNotNull("the main screen was not started", started);
        assertEquals(MAIN, started.getComponent().getClassName());
        closeAllAbove(main);
    }

    private static void waitForToast(String text) {
        // Compares against the text of the latest toast only, so an earlier toast with the same
        // text does not satisfy it.
        waitUntil("no toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Half a second of a tone at that pitch, as a WAV file (16-bit mono, 8000 Hz). */
    private static byte[] wave(int hertz) {
        // 4000 samples at 8000 Hz make half a second; 2 bytes each gives 8000 data bytes after a
        // 44-byte header.
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: 36 + 8000 = 8036 for an 8044-byte file.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Amplitude 8000 out of the 16-bit range of 32767, so the samples never clip.
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000.0)));
        }
        return wav.array();
    }

    /** Leaves every screen above that one (all of them for null), as the back key does. */
    private void closeAllAbove(Activity screen) {
        // Pops until the given screen is on top, or until the stack is empty for null.
        while (!mScreens.isEmpty() && mScreens.peekLast().get() != screen) {
            ActivityController<? extends Activity> top = mScreens.removeLast();
            // finish comes before destroy, so isFinishing is true for any code that checks it
            // while the screen shuts down.
            top.get().finish();
            top.pause().stop().destroy();
        }
        if (!mScreens.isEmpty()) {
            mScreens.peekLast().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Clears launches recorded by the closed screens, so next only sees what starts after this
        // point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A finger touching a cell of a grid and lifting. */
    private static void touch(View grid, int position) {
        waitUntil("no cell " + position, () -> ((RecyclerView) grid).findViewHolderForAdapterPosition(position) != null);
        View cell = ((RecyclerView) grid).findViewHolderForAdapterPosition(position).itemView;
        // Touches the centre of the cell. The cell's left and top are relative to the grid, and
        // the grid receives the touch.
        Steps.touch(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
    }

    private static <T> T first(View view, Class<T> type) {
        // Pre-order and depth-first, the view itself first; returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Decodes Base64, then reads the bytes as UTF-8.
     */
    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /**
     * Follows the app to the next screen it starts, which must be the given one (a class name, or
     * a simple name in the setting screens' package).
     */
    private Activity next(String screen) {
        // Names without a dot are simple names in the settings package.
        screen = screen.contains(".") ? screen : M + screen;
        Intent started = StartApp.settle(10000);
        assertNotNull("no screen started, expected " + screen, started);
        assertEquals(screen, started.getComponent().getClassName());
        Integer requestCode = null;
        ShadowActivity.IntentForResult forResult;
        // Drains the top screen's for-result records. If several match, the code of the last
        // matching one is kept.
        while (!mScreens.isEmpty() && (forResult = shadowOf(mScreens.peekLast().get()).getNextStartedActivityForResult()) != null) {
            // filterEquals compares action, data, type, class and categories, not extras.
            if (forResult.intent.filterEquals(started)) {
                requestCode = forResult.requestCode;
            }
        }
        Activity opened = open(started);
        // A screen started without a result stores null, so closed delivers it nothing.
        mRequestCodes.put(opened, requestCode);
        return opened;
    }
}
