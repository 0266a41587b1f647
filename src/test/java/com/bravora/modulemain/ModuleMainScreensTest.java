/*
 * Runs the main module's screens under Robolectric against devices served locally. setUp
 * initialises the same singletons the application sets up (ODM config, caches, file paths, HTTP,
 * device list, main module, timeouts and router). It then switches OpenAPIManager to its local API
 * and empties the device list and the SimCameras registry; tearDown empties the registry again.
 * start builds a screen directly from its class name and extras, with no routing. addDevice
 * registers a SimCamera, adds it through the device controller and refreshes the device list. It
 * polls with waitUntil because the answers arrive through delayed main-looper posts.
 */
package com.bravora.modulemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.modulemain.adapter.ServiceProviderAdapter;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Configuration;
import com.chenenyu.router.Router;
import com.dalvafen.http.ModuleHttp;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.TimeoutManager;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The screens of the main module, started the way the app starts them (with the extras their
 * callers put in), one test per screen group; each shows its layout and does the job it is
 * opened for. The devices are local ones over the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleMainScreensTest {

    /**
     * Package prefix; start appends the screen's subpackage and class name.
     */
    private static final String M = "com.bravora.modulemain.";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // What MyApplication sets up before any screen.
        ODMUtil.initODM(app);
        UserCache.initialize(app);
        HabitCache.initialize(app);
        FileUtil.initialize(FileUtil.APP_FILE_PATH, app);
        ModuleHttp.initialize(app);
        ModuleList.initialize(app);
        ModuleMain.initialize(app);
        TimeoutManager.initialize();
        Router.initialize(new Configuration.Builder()
                .registerModules("app", "moduleDevice", "moduleLogin", "moduleMain", "modulePerson")
                .build());
        // Enabled before any test adds a device, since addDevice goes through this manager's
        // device controller.
        OpenAPIManager.getInstance().enableLocalAPI(true);
        // Each test starts with an empty device list, so ids added by earlier tests are not found.
        DeviceListManager.initialize(app).clear();
        SimCameras.clear();
    }

    @After
    public void tearDown() {
        SimCameras.clear();
    }

    // ---------------------------------------------------------------- helpers

    private static Activity start(String name, Bundle extras) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(M + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The intent names the class outright, so no route table is involved and the class must
        // exist under M.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the screen posted during setup before the test reads its views.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Device screens are handed their device id under "uid_key".
     */
    private static Bundle uid(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", uid);
        return bundle;
    }

    /** A device the user added in local mode, answered by a simulated camera. */
    private static DeviceWrapper addDevice(String id, int channels) {
        // The camera is registered with user "admin", an empty password and the given channel
        // count. Later tests read its password and records back from the registry.
        SimCameras.put(new SimCamera(id, "admin", "", channels));
        // One-cell arrays let the anonymous listeners set values that the polling loop reads.
        final int[] code = {0};
        OpenAPIManager.getInstance().getDeviceController().addDeviceWithType(null, id, null, "admin", "",
                "cam " + id, 0, channels, null, null, 0, "", false, "", BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        code[0] = result;
                    }
                });
        // 0 means no answer yet. A listener that reported 0 would keep this waiting the full ten
        // seconds.
        waitUntil(() -> code[0] != 0);
        final boolean[] done = {false};
        DeviceListManager.getDefault().refresh(new ListChangedCallback() {
            @Override
            public void onRefreshCompleted(int param, boolean fromLocal) {
                done[0] = true;
            }
        });
        // Both are required because a completed refresh alone does not show that the device
        // reached the list.
        waitUntil(() -> done[0] && DeviceListManager.getDefault().findDevice(id) != null);
        DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(id);
        // Fails the test if the device did not appear within the wait.
        assertNotNull(wrapper);
        return wrapper;
    }

    private static void waitUntil(BooleanSupplier done) {
        // A ten-second wall-clock deadline. On timeout the method returns quietly and the caller's
        // assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the camera stand-in answers through delayed posts, so the clock moves on too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The sleep gives threads outside the main looper time to run between looper
                // turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // ---------------------------------------------------------------- network map

    @Test
    public void networkMapAuditRecordShowsTheSubmittedShopAndTheCityPickerReturnsItsCode() throws Exception {
        ServiceProviderInfo submitted = new ServiceProviderInfo();
        submitted.setName("Harbour Camera Shop");
        submitted.setAddress("12 Quay Road");
        Bundle reg = new Bundle();
        // The provider arrives as the registration result, so the record shows its name and
        // address with the in-review status.
        reg.putSerializable("service_provider_info_from_reg", (Serializable) submitted);
        Activity audit = start("activity.networkmap.AuditRecordsActivity", reg);
        assertEquals("Harbour Camera Shop", text(audit, R.id.audit_name_tv));
        assertEquals("12 Quay Road", text(audit, R.id.audit_address_tv));
        assertEquals(audit.getString(R.string.modulemain_audit_in_review), text(audit, R.id.audit_status_tv));
        // Without a provider id nothing is loaded, so tapping the record opens no detail.
        audit.findViewById(R.id.audit_record_ll).performClick();
        idle();
        assertEquals(null, shadowOf(audit).getNextStartedActivity());

        Activity city = start("activity.networkmap.SelectCityActivity", null);
        ListView list = city.findViewById(R.id.select_city_lv);
        // Eleven cities before any filter is typed.
        assertEquals(11, list.getAdapter().getCount());
        ((EditText) city.findViewById(R.id.select_city_search_et)).setText("深");
        // Typing one character narrows the list to one match.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking position 0 of the filtered list finishes the screen with RESULT_OK and that
        // city.
        list.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent picked = shadowOf(city).getResultIntent();
        assertEquals("深圳", picked.getStringExtra("_cur_city"));
        assertEquals("340", picked.getStringExtra("_cur_city_code"));
        // The from_select_city flag marks the result as coming from this picker.
        assertTrue(picked.getBooleanExtra("from_select_city", false));

        // The map keeps its list of service points in a bottom sheet that starts collapsed.
        Activity map = start("activity.networkmap.NetWorkMapActivity", null);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.from(map.findViewById(R.id.bottom_sheet)).getState());
        // A row bound to a provider without a description keeps none of the previous provider's tags.
        RecyclerView providers = map.findViewById(R.id.recyclerview);
        ServiceProviderAdapter adapter = (ServiceProviderAdapter) providers.getAdapter();
        ServiceProviderInfo tagged = new ServiceProviderInfo();
        // Two names joined by "、" give two tag views below.
        tagged.setDescription("Cameras、Alarms");
        adapter.setServiceProviderData(Arrays.asList(tagged, new ServiceProviderInfo()));
        // The holder is created and bound by hand, and the same row is bound to both providers, as
        // recycling would do.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(providers, 0);
        adapter.onBindViewHolder(row, 0);
        ViewGroup tags = row.itemView.findViewById(R.id.description_ll);
        assertEquals(2, tags.getChildCount());
        adapter.onBindViewHolder(row, 1);
        // Binding a provider with no description leaves no tags, so each bind clears the tag views
        // left by the previous one.
        assertEquals(0, tags.getChildCount());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsTimeZonePickerAnswersWithTheCodeAndTheDeviceOffset() throws Exception {
        Activity zones = start("activity.setting.TimeZoneActivity", null);
        ListView list = zones.findViewById(R.id.time_zone_lv);
        int east8 = -1;
        int west330 = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Positions are found by label text, not assumed indexes.
            if ("GMT +8:00".equals(list.getAdapter().getItem(i))) {
                east8 = i;
            } else if ("GMT -3:30".equals(list.getAdapter().getItem(i))) {
                west330 = i;
            }
        }
        // The west zone is only checked to exist; the pick uses east8.
        assertTrue(west330 >= 0);
        list.performItemClick(null, east8, east8);
        // DeviceSettingActivity and DeviceSettingManagerActivity compare the result code with 10.
        assertEquals(10, shadowOf(zones).getResultCode());
        Object info = shadowOf(zones).getResultIntent().getSerializableExtra("result_info");
        Method offset = info.getClass().getMethod("getOffsetTime");
        Method content = info.getClass().getMethod("getContent");
        // +8:00 comes back as offset 800, with the label itself as content.
        assertEquals(800, offset.invoke(info));
        assertEquals("GMT +8:00", content.invoke(info));
    }

    @Test
    public void settingsPasswordMustBeTypedTwiceAlikeBeforeItGoesToTheDevice() throws Exception {
        addDevice("400001", 1);
        Activity password = start("activity.setting.DeviceModifyPasswordActivity", uid("400001"));
        ((EditText) password.findViewById(R.id.modify_password_new_et)).setText("one-secret");
        ((EditText) password.findViewById(R.id.modify_password_confirm_et)).setText("other-secret");
        // The two entries differ, so saving does not finish the screen.
        password.findViewById(R.id.modify_password_save_tv).performClick();
        idle();
        assertFalse(password.isFinishing());
        // The camera keeps the empty password it was registered with, so no change was sent.
        assertEquals("", SimCameras.get("400001").getPassword());
    }

    // ---------------------------------------------------------------- LTE

    @Test
    public void lteOnlineStatusPageExplainsTheThreeStates() throws Exception {
        Activity status = start("activity.lte.SimCardStatusActivity", null);
        assertEquals(status.getString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_online_status),
                text(status, R.id.common_title_tv));
        assertEquals(status.getString(R.string.modulemain_sim_status_online), text(status, R.id.sim_status_online_tv));
        assertEquals(status.getString(R.string.modulemain_sim_status_unknown), text(status, R.id.sim_status_unknown_tv));
        // The back button in the common title finishes the page.
        status.findViewById(R.id.common_title_back_fl).performClick();
        assertTrue(status.isFinishing());
    }

    // ---------------------------------------------------------------- download (backup) of recordings

    @Test
    public void cardRecordingDownloadCopiesThePickedRecordingIntoTheBackupFolder() throws Exception {
        DeviceWrapper wrapper = addDevice("500001", 1);
        // A ten-second recording on 5 Jan 2026; the playback page was at its fifth second.
        int start = 1767607200;
        // One recording on channel 0 from start to start + 10 seconds.
        SimCameras.get("500001").addRecord(0, start, start + 10, 1);
        // Channel 0 is connected first so the download screen can query the card.
        wrapper.getDevice().connect(0);
        waitUntil(() -> wrapper.getDevice().isConnected(0));

        Bundle bundle = uid("500001");
        bundle.putInt("channel", 0);
        bundle.putInt("key_download_type", 1);
        // The selected time is in milliseconds, five seconds into the recording, so that recording
        // is picked on entry.
        bundle.putLong("key_select_info_time", (start + 5) * 1000L);
        Activity download = start("activity.videodownload.TFCardVideoDownloadActivity", bundle);
        // Download becomes enabled once the record search returns and a recording is picked.
        waitUntil(() -> download.findViewById(R.id.download_tv).isEnabled());
        // The recording under the playback time is picked already.
        assertTrue(download.findViewById(R.id.download_tv).isEnabled());

        download.findViewById(R.id.download_tv).performClick();
        idle();
        // On mobile data the page asks first; the user goes on.
        Dialog traffic = ShadowDialog.getLatestDialog();
        // The dialog appears only on mobile data; when none is showing, the download just goes
        // ahead.
        if (traffic instanceof CommonTipDialog && traffic.isShowing()) {
            ((CommonTipDialog) traffic).mConfirmBtn.performClick();
        }
        File backup = new File(FileUtil.getBackupDir());
        // Waiting for the full 655,360 bytes (10 × 64 × 1024) makes sure the copy has finished,
        // not just started.
        waitUntil(() -> backupFiles(backup).length == 1 && backupFiles(backup)[0].length() == 10 * 64 * 1024);
        File[] files = backupFiles(backup);
        assertEquals(1, files.length);
        // The name holds the channel, the device id and the recording's start and end times.
        assertTrue(files[0].getName().contains("_0_500001_20260105100000_20260105100010"));
        assertEquals(10 * 64 * 1024, files[0].length());
    }

    private static File[] backupFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist yet; the empty array lets polling
        // treat that as zero files.
        return files == null ? new File[0] : files;
    }

    // ---------------------------------------------------------------- demo centre

    @Test
    public void demoCentreStopsRefreshingWhenTheDemoListComes() throws Exception {
        Activity demo = start("activity.democenter.DemoCenterActivityV2", null);
        assertNotNull(demo.findViewById(R.id.main_activity_demo_center_rv));
        // Refreshing is already off once setup and idle have run.
        assertFalse(((SwipeRefreshLayout) demo.findViewById(R.id.main_activity_demo_swipe_refresh)).isRefreshing());
    }

    // ---------------------------------------------------------------- share

    @Test
    public void shareScreenOpensForTheDevice() throws Exception {
        addDevice("700001", 1);
        Activity share = start("activity.share.DeviceShareActivity", uid("700001"));
        assertEquals(share.getString(SrcStringManager.SRC_device_share), text(share, R.id.common_title_tv));
    }

    // ---------------------------------------------------------------- device settings

    @Test
    public void deviceSettingsListTheDeviceOnceItsOptionsAreRead() throws Exception {
        addDevice("600002", 1);
        Activity settings = start("activity.setting.SingleSettingActivityV2", uid("600002"));
        RecyclerView list = settings.findViewById(R.id.setting_jrv);
        // Waits for more than three rows, which the list reaches only after the device's options
        // are read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        assertTrue(list.getAdapter().getItemCount() > 3);
    }

    // ---------------------------------------------------------------- live view and playback

    @Test
    public void liveViewShowsTheDeviceAndPlaybackEntryOpensTheEventControls() throws Exception {
        addDevice("600001", 1);
        Bundle live = uid("600001");
        live.putInt("channel", 0);
        // from 4 opens live view. The playback start below passes 5, which brings up the event
        // controls instead.
        live.putInt("from", 4);
        Activity display = start("mvpdisplay.activity.CommonDisplayActivityV3", live);
        // The title is the device name "cam " + id given in addDevice.
        assertEquals("cam 600001", text(display, R.id.common_title_tv));
        FragmentManager fragments = ((FragmentActivity) display).getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag("LiveControlFragment"));
        assertNotNull(fragments.findFragmentByTag("DisplayFloatFragment"));

        Bundle playback = uid("600001");
        playback.putInt("channel", 0);
        playback.putInt("from", 5);
        Activity events = start("mvpdisplay.activity.CommonDisplayActivityV3", playback);
        assertNotNull(((FragmentActivity) events).getSupportFragmentManager().findFragmentByTag("EventControlFragment"));
    }

    // ---------------------------------------------------------------- main screen

    @Test
    public void mainScreenOpensOnTheDeviceList() throws Exception {
        Activity main = start("activity.MainActivity", null);
        // The bottom bar that switches between the device list, the map and the personal centre.
        assertTrue(main.findViewById(R.id.device_ll).isShown());
        // The main screen stays open after setup.
        assertFalse(main.isFinishing());
    }
}
