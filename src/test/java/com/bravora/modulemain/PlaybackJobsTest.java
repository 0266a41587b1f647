package com.bravora.modulemain;

import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.openMain;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.touch;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.cloud.CloudServer;

/**
 * Playback, presets, the cloud switch and the demo centre, each reached from the app's own
 * screens after logging in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    /**
     * These credentials go both to the registration calls in logIn and to openMain, which logs in
     * with them, so the two uses must stay the same.
     */
    private static final String USER = "viewer@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * The one camera id used everywhere: the simulated camera is registered under it, logIn adds
     * it to the account, and clipOf looks for it in the downloaded file names.
     */
    private static final String CAMERA = "700001";
    /**
     * The activity class name that next waits for after the device row's playback key, a device
     * card or a demo camera is tapped.
     */
    private static final String DISPLAY = "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3";

    private CloudServer mServer;
    /**
     * Kept in a field so stopStandIns can remove it from ShadowAudioTrack's static listener list;
     * it stays null in the tests that never register one.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener mPlayed;

    @Before
    public void startStandIns() {
        // the phone is on Wi-Fi, so no screen asks before using mobile data
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wrapping the IOException makes a failed start fail the test at once, before any screen
        // opens.
        try {
            mServer = CloudServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        VRCamOpenApi.setHostName(mServer.getUrl());
        // besides the camera's own recordings of the hours before, one that ended a minute ago
        int now = (int) (System.currentTimeMillis() / 1000);
        // Times are seconds since the epoch, cast to int: with now = 100000 the record spans 99880
        // to 99940, so it finished 60 seconds before the test goes on.
        SimCameras.put(new SimCamera(CAMERA, "admin", "admin123", 1).addRecord(0, now - 120, now - 60, 1));
    }

    @After
    public void stopStandIns() {
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        ShadowAudioTrack.removeAudioDataListener(mPlayed);
        // SimCameras is static, so without this a camera put by one test, such as the demo camera,
        // would still answer in the next one.
        SimCameras.clear();
    }

    @Test
    public void playbackFromTheDeviceRowSearchesTodayAndPlays() {
        Activity main = logIn();
        tap(waitForView(main, R.id.item_function_3_ll));
        Activity display = next(DISPLAY);
        // today's recordings are found and the latest one plays
        String none = display.getString(SrcStringManager.SRC_src_device_playback_Total_video) + "0";
        TextView total = display.findViewById(R.id.playback_record_duration_tv);
        waitUntil("recordings found", () -> !total.getText().toString().equals(none));
        assertNotEquals(none, total.getText().toString());

        tap(waitForText(display, display.getString(R.string.modulemain_func_download)));
        Activity download = next("com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
        RecyclerView records = download.findViewById(R.id.recycler_view);
        // The adapter is checked for null first, because the list may not have one until the
        // records arrive.
        waitUntil("records listed", () -> records.getAdapter() != null && records.getAdapter().getItemCount() > 0);
        tap(download.findViewById(R.id.download_tv));
        // the clip is copied from the camera into the phone's backup folder
        File[] clip = {null};
        // The file must also be over 1024 bytes, so a file that has only just been created does
        // not end the wait.
        waitUntil("clip downloaded", () -> (clip[0] = clipOf(CAMERA)) != null && clip[0].length() > 1024);
        assertNotNull(clip[0]);
        assertTrue(clip[0].length() > 1024);
    }

    /**
     * Native graphics mode makes bar.draw paint real pixels, which colours reads back; without it
     * the bitmap would not show the ruler's colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timedAndMotionRecordingsShowAsTheirOwnKinds() {
        // besides the timed recordings, a half-hour motion recording that ended ten minutes ago
        int now = (int) (System.currentTimeMillis() / 1000);
        // 2400 − 600 = 1800 seconds, the half hour named above, ending 600 seconds before now.
        SimCameras.get(CAMERA).addRecord(0, now - 2400, now - 600, 2);
        Activity main = logIn();
        tap(waitForView(main, R.id.item_function_3_ll));
        Activity display = next(DISPLAY);
        // the ruler draws each kind in the colour the playback page gives it (timed, motion)
        DateTimeBarViewV3 bar = display.findViewById(R.id.date_time_bar);
        // colours redraws the bar on every poll, so the wait sees the ruler as soon as both
        // records have been drawn.
        waitUntil("both kinds drawn", () -> colours(bar).containsAll(List.of(0xFF4A90E2, 0xFFF5A623)));

        tap(waitForText(display, display.getString(R.string.modulemain_func_download)));
        Activity download = next("com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
        // the download list marks the timed recordings as timed and the motion one as motion
        Set<Integer> icons = new HashSet<>();
        waitUntil("both kinds listed", () -> icons(download.getWindow().getDecorView(), icons)
                .containsAll(List.of(R.mipmap.download_type_ic_record, R.mipmap.download_type_ic_motion)));
    }

    @Test
    public void aPlayingRecordsSnapshotRecordAndSoundKeysSaveAndPlay() {
        // Robolectric then reports this permission as granted to the app's checks, so saving
        // pictures and clips is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's storage has a gigabyte free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
        List<byte[]> played = new ArrayList<>();
        // Collects each buffer written to any AudioTrack, in write order; the field copy lets
        // stopStandIns unregister it.
        mPlayed = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(mPlayed);
        Activity main = logIn();
        tap(waitForView(main, R.id.item_function_3_ll));
        Activity display = next(DISPLAY);
        String snapshot = display.getString(R.string.modulemain_func_capture);
        waitUntil("the keys light up once the record plays", () -> waitForText(display, snapshot).getAlpha() == 1f);

        tap(waitForText(display, snapshot));
        File pictures = new File(FileUtil.getDownloadDir("image"));
        // Exactly one picture is expected here; the count rises to two after the snapshot on the
        // other day.
        waitUntil("picture saved", () -> pictures.list() != null && pictures.list().length == 1);
        String record = display.getString(R.string.modulemain_func_record);
        tap(waitForText(display, record));
        File clips = new File(FileUtil.getDownloadVideo(null));
        TextView counter = display.findViewById(R.id.display_float_record_status_tv);
        // A shown counter that has moved past 00:00:00 proves recording has started before the
        // same key is tapped again to stop it.
        waitUntil("the counter counts", () -> counter.isShown() && !counter.getText().toString().equals("00:00:00"));
        tap(waitForText(display, record));
        waitUntil("clip saved", () -> clips.listFiles() != null && clips.listFiles().length == 1 && clips.listFiles()[0].length() > 0);
        tap(waitForText(display, display.getString(R.string.modulemain_func_sound)));
        waitUntil("the recording's sound played", () -> played.size() >= 3);
        // The first buffer played must match the simulated camera's audio frame byte for byte.
        assertArrayEquals(SimCameras.get(CAMERA).audioFrame(0, 200), played.get(0));

        // yesterday, picked on the calendar, plays a recording of its own and the keys light up again
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Whole seconds rounded down to a multiple of 86400, giving the start of yesterday's UTC
        // day: 200000 s becomes 172800, so the record below spans 176400 to 180000.
        int gmtDay = (int) (yesterday.getTimeInMillis() / 1000 / 86400 * 86400);
        SimCameras.get(CAMERA).addRecord(0, gmtDay + 3600, gmtDay + 7200, 1);
        pickOnCalendar(display, yesterday);
        waitUntil("the keys light up on the other day", () -> waitForText(display, snapshot).getAlpha() == 1f);
        tap(waitForText(display, snapshot));
        waitUntil("picture saved on the other day", () -> pictures.list().length == 2);
    }

    @Test
    public void aPresetAddedFromThePTZPanelIsSavedAndListed() throws Exception {
        Activity main = logIn();
        tap(waitForView(main, R.id.item_card_view));
        Activity display = next(DISPLAY);
        tap(waitForText(display, display.getString(R.string.modulemain_func_ptz)));
        tap(waitForText(display, display.getString(R.string.modulemain_func_preset)));
        tap(waitForText(display, display.getString(SrcStringManager.SRC_preset_add_new)));

        // the new preset is saved on the camera and its card shows beside the Add card
        waitForText(display, "1");
        RecyclerView presets = display.findViewById(R.id.ptz_preset_rv);
        assertEquals(2, presets.getChildCount());
        // The camera's own stored settings must now hold exactly one preset.
        assertEquals(1, SimCameras.get(CAMERA).getSettings(0).getJSONObject("PtzManager").getJSONArray("Presets").length());
    }

    @Test
    public void theCloudSwitchOfAChannelWithoutAPlanLeadsToTheStore() {
        Activity main = logIn();
        tap(waitForView(main, R.id.item_function_3_ll));
        Activity display = next(DISPLAY);
        tap(waitForText(display, display.getString(SrcStringManager.SRC_devicelist_cloud_video)));

        // the channel has no plan: the picture says so and offers the store
        TextView prompt = (TextView) waitForView(display, R.id.display_float_play_tips_tv);
        assertEquals(display.getString(SrcStringManager.SRC_playback_cloud_video_purchase), prompt.getText().toString());
        tap(display.findViewById(R.id.play_tips_btn));
        Activity store = next("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        // The store is opened for this camera's uid, passed in the "uid_key" extra.
        assertEquals(CAMERA, store.getIntent().getStringExtra("uid_key"));

        // so does the cloud service button, through the page that tells the plan is not bought
        tap(waitForText(display, display.getString(SrcStringManager.SRC_cloud_service)));
        Activity notBought = next("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity");
        tap(notBought.findViewById(com.bradelor.moduleperson.R.id.person_cloud_buy_tv));
        // Buying from the not-bought page leads to the same store activity.
        next("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
    }

    @Test
    public void theDemoCentreListsDemoCamerasAndTeachingVideosAndPlaysADemoCamera() {
        // A second simulated camera with its own credentials, which the demo entry below points
        // to.
        SimCameras.put(new SimCamera("800001", "guest", "guest1", 1));
        mServer.getStore().addDemoVideo("Teaching videos", mServer.getUrl() + "/teach/add-camera.mp4", "Adding a camera");
        mServer.getStore().addDemoCamera("Demo cameras", "800001", "guest", "guest1", 1, 0, "Shop entrance");
        Activity main = logIn();
        tap(waitForView(main, R.id.demo_center_ll));
        waitForText(main, "Teaching videos");
        waitForText(main, "Adding a camera");
        waitForText(main, "Demo cameras");

        tap(waitForText(main, "Shop entrance"));
        Activity display = next(DISPLAY);
        assertEquals("Shop entrance", ((TextView) display.findViewById(R.id.common_title_tv)).getText().toString());
        JAGLSurfaceView picture = display.findViewById(R.id.display_view);
        // The wait ends only when the surface view reports a decoded frame from the demo camera.
        waitUntil("picture shows", picture::hasFrame);
        assertTrue(picture.hasFrame());
    }

    // ---------------------------------------------------------------- through the app's screens

    /** Registers the account with its camera, then logs in through the login screen. */
    private Activity logIn() {
        // One-element arrays carry the callbacks' results out of the lambdas to the waits below.
        final LoginUserInfo[] session = {null};
        final int[] code = {0};
        OpenAPIManager.getInstance().getUserController().registerByUserName(USER, LoginUserInfo.class, result(code));
        // The wait needs a non-zero result code from the callback.
        waitUntil("code sent", () -> code[0] != 0);
        OpenAPIManager.getInstance().getUserController().setUserPassword(USER, PASSWORD,
                mServer.getStore().getLastVerifyCode(USER), LoginUserInfo.class,
                (JAResultListener<Integer, LoginUserInfo>) (r, info, e) -> session[0] = info);
        waitUntil("registered", () -> session[0] != null);
        // Reset before reuse, or the next wait would end at once on the registration's code.
        code[0] = 0;
        // The device is added with the access token from the new session and the same
        // admin/admin123 pair the simulated camera was built with.
        OpenAPIManager.getInstance().getDeviceController().addDeviceWithType(session[0].getAccess_token(), CAMERA, null,
                "admin", "admin123", "cam " + CAMERA, 0, 1, null, null, 0, "", false, USER, BaseInfo.class, result(code));
        waitUntil("camera added", () -> code[0] != 0);

        return openMain(USER, PASSWORD);
    }

    private static File clipOf(String camera) {
        // listFiles returns null when the backup folder does not exist; the loop condition then
        // returns null.
        File[] files = new File(FileUtil.getBackupDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // The first file whose name contains the camera id is taken.
            if (files[i].getName().contains(camera)) {
                return files[i];
            }
        }
        return null;
    }

    private static <T> JAResultListener<Integer, T> result(int[] code) {
        // The callback stores only the result code r, which is enough for the waits that compare
        // it against 0.
        return (r, info, e) -> code[0] = r;
    }

    /** Opens the playback calendar and taps that day's cell, going back a month when it lies in the last one. */
    private static void pickOnCalendar(Activity display, Calendar day) {
        tap(display.findViewById(R.id.display_function_playback_date_tv));
        View[] calendar = {null};
        waitUntil("calendar shown", () -> ShadowDialog.getLatestDialog() != null
                && (calendar[0] = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_cv)) != null
                && calendar[0].getWidth() > 0);
        // Touch coordinates are in pixels, so the layout offsets below are given in dp and
        // multiplied by the density.
        float dp = display.getResources().getDisplayMetrics().density;
        float cellWidth = calendar[0].getWidth() / 7f;
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            // A day in another month first needs a touch in the first column, 22 dp down, before
            // the day's cell is tapped.
            touch(calendar[0], cellWidth / 2, 22 * dp);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from Sunday of the month's first week: if the 1st is a Wednesday
        // (DAY_OF_WEEK 4, offset 3), the 10th is cell 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The column is cell % 7 and the row is cell / 7, each aimed at the middle: cell 12 gives
        // x = 5.5 cell widths and y = (44 + 32 + 44 × 1.5) = 142 dp.
        touch(calendar[0], cellWidth * (cell % 7 + 0.5f), (44 + 32 + 44 * (cell / 7 + 0.5f)) * dp);
    }

    /** The colours along the top of the ruler as it draws itself. */
    private static Set<Integer> colours(View bar) {
        // createBitmap needs a non-zero width and height, so the bar must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only row 1 is sampled, across the full width, so every colour drawn along the
            // ruler's top edge is collected.
            colours.add(bitmap.getPixel(x, 1));
        }
        return colours;
    }

    /** The kind icons of the download list's cells under view. */
    private static Set<Integer> icons(View view, Set<Integer> icons) {
        // Only views with the kind-icon id are read; the shadow gives back the resource id the
        // drawable was loaded from.
        if (view.getId() == R.id.item_video_download_motion_detection) {
            icons.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        // Walks every descendant depth-first, adding to the same set that the caller passes in.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            icons(((ViewGroup) view).getChildAt(i), icons);
        }
        return icons;
    }

    private static View waitForView(Activity activity, int id) {
        View[] found = {null};
        waitUntil("shown: " + activity.getResources().getResourceEntryName(id),
                () -> (found[0] = activity.findViewById(id)) != null && found[0].isShown());
        return found[0];
    }
}
