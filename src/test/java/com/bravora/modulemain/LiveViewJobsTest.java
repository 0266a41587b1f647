/*
 * Drives the app through Robolectric the way a user would, against a local cloud server and
 * simulated cameras, and checks what reaches the camera, the speaker, the screen and the file
 * system. Each test registers its cameras on the server through addCamera, walks from login to the
 * device list with openMain, then taps into a screen with the helpers at the bottom. Time passes
 * only through idle, which calls StartApp.step once per 50 ms, so every wait, tap and touch is
 * counted in those steps. The @Before and @After methods set up and tear down the static and
 * singleton state that the server, audio shadows and camera registry keep between tests.
 */
package com.bravora.modulemain;

import static com.dalvafen.start.Steps.find;
import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.activity.backup.VideoBackupConfigActivity;
import com.bravora.modulemain.activity.backup.VideoBackupExploreActivity;
import com.bravora.modulemain.activity.backup.VideoRecordSearchActivity;
import com.bravora.modulemain.activity.setting.TalkModeActivity;
import com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.start.StartApp;
import com.dalvafen.start.Steps;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stub.cloud.CloudServer;

/**
 * The live-view jobs as a user does them: the app started from its launcher, the login screen,
 * then the device list's row of a simulated camera: a call with hold-to-talk, the sound key, the
 * definition label, the record counter, an alarm message's clip and a video backup.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    /**
     * The same credentials register the account on the server and log in through Steps.openMain,
     * so changing one without the other breaks every test at login.
     */
    private static final String USER = "viewer@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * Given as a name because next matches the started activity by its class name.
     */
    private static final String LIVE = "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3";

    /**
     * A fresh server is started before each test and stopped after it, so accounts, devices and
     * alarm messages never carry over.
     */
    private CloudServer mServer;
    /**
     * Kept in a field only so that stopCloud can remove the listener; it stays null in tests that
     * never add one.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener mPlayed;

    @Before
    public void startCloud() throws IOException {
        mServer = CloudServer.start();
        // The API client's host is static, so it is pointed at this test's server here and reset
        // to null in stopCloud.
        VRCamOpenApi.setHostName(mServer.getUrl());
        // Granted up front so that talking, snapshots and backups never stop at a runtime
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopCloud() {
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        // The local API flag lives on a singleton that outlives the test, so it is switched off to
        // give the next test the same starting point.
        OpenAPIManager.getInstance().enableLocalAPI(false);
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(mPlayed);
        // The camera registry is static; without clearing it, an id reused in a later test, such
        // as 210000008, would find the old camera and its state.
        SimCameras.clear();
    }

    @Test
    public void aCallAndHoldToTalkReachTheCameraAndTheScreenShowsTheCall() throws IOException {
        SimCamera camera = addCamera("210000001", 1);
        // Every microphone read fills the requested range with the byte 7, so any frame the camera
        // receives can be traced back to the microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        Activity live = openLive(camera.getId());
        View panel = live.findViewById(R.id.display_function_talk_fl);
        assertFalse(panel.isShown());

        tap(waitForText(live, live.getString(SrcStringManager.SRC_preview_intercom)));
        View talk = waitForText(live, live.getString(R.string.modulemain_func_talk));
        assertTrue(panel.isShown());
        assertTrue(camera.isInCall(0));
        assertNotNull(waitForText(live, live.getString(SrcStringManager.SRC_preview_In_the_intercom)));

        // Holding the key down must send at least three frames; releasing it must stop them.
        touch(talk, MotionEvent.ACTION_DOWN);
        waitUntil("audio sent to the camera", () -> camera.getReceivedAudio().size() >= 3);
        touch(talk, MotionEvent.ACTION_UP);
        // The first 200 ms lets frames already on their way land, and the count must then stay the
        // same over the next 200 ms, which shows that sending stopped on release.
        idle(200);
        int sent = camera.getReceivedAudio().size();
        idle(200);
        assertEquals(sent, camera.getReceivedAudio().size());
        for (byte[] frame : camera.getReceivedAudio()) {
            // Each frame must start with the 7 written by the microphone source, so nothing but
            // microphone data was sent.
            assertTrue(frame.length > 0 && frame[0] == 7);
        }
        // a finger that slides off the key, so that the list takes the touch, ends the talk too
        touch(talk, MotionEvent.ACTION_DOWN);
        // Counting from sent means only frames from this second press are counted.
        waitUntil("audio sent again", () -> camera.getReceivedAudio().size() >= sent + 3);
        touch(talk, MotionEvent.ACTION_CANCEL);
        idle(200);
        int cancelled = camera.getReceivedAudio().size();
        idle(200);
        assertEquals(cancelled, camera.getReceivedAudio().size());

        tap(waitForText(live, live.getString(R.string.modulemain_func_hangup)));
        idle(200);
        assertFalse(camera.isInCall(0));
        assertFalse(panel.isShown());
        assertNull(find(live.getWindow().getDecorView(), live.getString(SrcStringManager.SRC_preview_In_the_intercom)));
    }

    @Test
    public void aPhoneModeCallSendsTheMicrophoneUntilHangUp() throws Exception {
        SimCamera camera = addCamera("210000006", 1);
        // Changes the camera's own audio settings before the live view opens, so the app reads
        // phone mode when it connects.
        audio(camera).put("TalkMode", TalkModeActivity.TALK_MODE_PHONE);
        Activity live = openLive(camera.getId());

        tap(waitForText(live, live.getString(SrcStringManager.SRC_preview_call)));
        assertNotNull(waitForText(live, live.getString(SrcStringManager.SRC_devicesetting_calling)));
        // In phone mode the microphone sends as soon as the call starts, with no key held.
        waitUntil("audio sent to the camera", () -> camera.getReceivedAudio().size() >= 3);

        tap(waitForText(live, live.getString(R.string.modulemain_func_hangup)));
        idle(200);
        int sent = camera.getReceivedAudio().size();
        // A longer quiet window than in the hold-to-talk test, so a late frame after hang-up is
        // still caught.
        idle(400);
        assertEquals(sent, camera.getReceivedAudio().size());
        assertFalse(camera.isInCall(0));
    }

    @Test
    public void aCameraWithItsAudioOffRefusesTheCallAndTheScreenStaysIdle() throws Exception {
        SimCamera camera = addCamera("210000007", 1);
        // With the camera's audio disabled the call must fail with a toast, and the talk panel
        // must never appear.
        audio(camera).put("Enabled", false);
        Activity live = openLive(camera.getId());

        tap(waitForText(live, live.getString(SrcStringManager.SRC_preview_intercom)));
        idle(500);
        assertEquals(live.getString(SrcStringManager.SRC_preview_intercom_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isInCall(0));
        assertFalse(live.findViewById(R.id.display_function_talk_fl).isShown());
        // the call key can be pressed again
        assertEquals(1f, waitForText(live, live.getString(SrcStringManager.SRC_preview_intercom)).getAlpha(), 0f);
    }

    @Test
    public void theSoundKeyPlaysTheCamerasSoundAndStopsIt() throws IOException {
        SimCamera camera = addCamera("210000002", 1);
        List<byte[]> played = new ArrayList<>();
        // Records each buffer that the app writes to an AudioTrack, in order.
        mPlayed = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(mPlayed);
        Activity live = openLive(camera.getId());
        String sound = live.getString(R.string.modulemain_func_sound);
        waitForText(live, sound);
        // Twenty steps with the sound key untouched must play nothing, so sound is off by default.
        idle(1000);
        assertTrue(played.isEmpty());

        tap(waitForText(live, sound));
        waitUntil("the camera's sound played", () -> played.size() >= 3);
        // The first buffer played must match, byte for byte, the frame the simulated camera gives
        // for these arguments, so the app plays the camera's stream unchanged.
        assertArrayEquals(camera.audioFrame(0, 200), played.get(0));
        tap(waitForText(live, sound));
        int heard = played.size();
        idle(1000);
        assertEquals(heard, played.size());
    }

    @Test
    public void liveViewOpensOnTheHDStreamLabelledHD() throws IOException {
        SimCamera camera = addCamera("210000003", 1);
        Activity live = openLive(camera.getId());
        assertNotNull(waitForText(live, live.getString(R.string.modulemain_func_hd)));
        // Checks that the other label is absent, so exactly one definition label is shown.
        assertNull(find(live.getWindow().getDecorView(), live.getString(R.string.modulemain_func_sd)));
    }

    @Test
    public void theRecordCounterShowsTheTimeRecorded() throws IOException {
        SimCamera camera = addCamera("210000008", 1);
        Activity live = openLive(camera.getId());
        String record = live.getString(R.string.modulemain_func_record);
        tap(waitForText(live, record));
        TextView counter = live.findViewById(R.id.display_float_record_status_tv);
        waitUntil("recording", counter::isShown);
        // 6000 ms is 120 steps of 50 ms.
        idle(6000);
        String[] shown = counter.getText().toString().split(":");
        // The counter reads hh:mm:ss; "00:00:06" gives 0*3600 + 0*60 + 6 = 6, and the delta of 1
        // also accepts 5 or 7 for steps that fall around a tick.
        assertEquals(6, Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]), 1);
        // Stops the recording so that the test ends with no recording running.
        tap(waitForText(live, record));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // the message list needs a phone's height to show its rows
    public void anAlarmMessagesClipPlaysAndItsProgressKeepsStepWithTheStream() throws IOException {
        Activity clip = openAlarmClip(addCamera("210000004", 1));
        // the shown progress keeps step with the clip's stream (a frame each 200 ms of it)
        TextView progress = clip.findViewById(R.id.person_alarm_display_progress_tv);
        int shown = seconds(progress);
        idle(5000);
        // 5000 ms is 100 steps, so the progress must move 5 seconds, give or take one.
        assertEquals(5, seconds(progress) - shown, 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // the message list needs a phone's height to show its rows
    public void anAlarmClipsSnapshotSavesAPictureWhileItPlays() throws IOException {
        // the phone's storage has a gigabyte free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
        Activity clip = openAlarmClip(addCamera("210000008", 1));
        tap(clip.findViewById(R.id.person_alarm_screen_shot_tv));
        File pictures = new File(FileUtil.getDownloadDir("image"));
        // Passes only when exactly one file is in the image folder; a second picture would keep
        // the wait going.
        waitUntil("picture saved", () -> pictures.list() != null && pictures.list().length == 1);
    }

    @Test
    public void aVideoBackupOfSeveralRecordingsWritesEachFile() throws IOException {
        // Four channels are registered, but records are put on channel 0 only.
        SimCamera camera = addCamera("210000005", 4);
        // three ten-minute recordings today, the day the backup screen searches first
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.clear();
        day.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The year, month and day come from the local calendar and are set on a GMT calendar, so
        // midnight is that date's 00:00 UTC in epoch seconds.
        int midnight = (int) (day.getTimeInMillis() / 1000);
        // Drops the camera's default records, so exactly the three added below exist and the
        // backup must write three files.
        camera.getRecords(0).clear();
        for (int hour = 1; hour <= 3; hour++) {
            // For hour 2 this is start = midnight + 7200 and end = midnight + 7800, a 600-second
            // recording.
            camera.addRecord(0, midnight + hour * 3600, midnight + hour * 3600 + 600, 1);
        }
        Activity main = openMain();
        // The row's fourth function key leads to the gateway settings screen.
        tap(row(main, camera.getId()).findViewById(R.id.item_function_4_fl));
        Activity settings = next("com.bravora.modulemain.activity.setting.GatewaySettingActivityV2");
        tap(waitForText(settings, settings.getString(SrcStringManager.SRC_devicesetting_advanced_settings)));
        // The video backup text sits inside a settings row; rowOf climbs to that row so its
        // background view, which takes the tap, can be found.
        tap(rowOf(waitForText(settings, settings.getString(SrcStringManager.SRC_deviceSetting_videoBackup)))
                .findViewById(R.id.item_bg_ll));
        Activity explore = next(VideoBackupExploreActivity.class.getName());
        tap(explore.findViewById(R.id.bottom_add_tv));
        Activity config = next(VideoBackupConfigActivity.class.getName());
        tap(waitForText(config, config.getString(SrcStringManager.SRC_search)));
        Activity search = next(VideoRecordSearchActivity.class.getName());
        tap(waitForText(search, search.getString(SrcStringManager.SRC_selectAll)));
        tap(search.findViewById(R.id.cv_vsra_backup));
        File dir = new File(FileUtil.getBackupDir());
        waitUntil("three files backed up", () -> dir.list() != null && dir.list().length == 3);
    }

    // ---------------------------------------------------------------- the app, as a user drives it

    private static JSONObject audio(SimCamera camera) throws JSONException {
        // Returns the live JSON object, so a put on it changes the camera's settings before the
        // app reads them.
        return camera.getSettings(0).getJSONObject("ModeSetting").getJSONObject("Audio");
    }

    /** A simulated camera, added to the account on the cloud stand-in. */
    private SimCamera addCamera(String id, int channels) throws IOException {
        // The camera's own user and password are sent again to the server's device record below,
        // so the app connects with credentials the camera accepts.
        SimCamera camera = SimCameras.put(new SimCamera(id, "admin", "admin123", channels));
        // The account is registered only once per test; a second camera in the same test skips
        // straight to login.
        if (!mServer.getStore().hasAccount(USER)) {
            // register_code must come first, since register needs the verify code the server
            // stores for this user.
            StartApp.call(mServer, "user", "register_code", "username", USER);
            StartApp.call(mServer, "user", "register", "username", USER, "password", PASSWORD,
                    "verify", mServer.getStore().getLastVerifyCode(USER));
        }
        // Logs in again on every call to get a token for the device add request.
        String token = StartApp.call(mServer, "user", "login", "username", USER, "password", PASSWORD).get("access_token").getAsString();
        StartApp.call(mServer, "device", "add", "access_token", token, "eseeid", id, "device_user", "admin",
                "device_password", "admin123", "channel_count", String.valueOf(channels));
        return camera;
    }

    /**
     * The clip of an alarm five minutes into the camera's recording that ended an hour ago, opened
     * from the messages of its row, once it plays.
     */
    private Activity openAlarmClip(SimCamera camera) {
        // get(2) takes the camera's third record on channel 0, so that channel must hold at least
        // three; adding 300 puts the alarm five minutes after that record starts.
        mServer.getStore().addAlarmMessage(camera.getId(), "md", 0, camera.getRecords(0).get(2).start + 300);
        Activity main = openMain();
        // The row's second function key opens the alarm messages screen.
        tap(row(main, camera.getId()).findViewById(R.id.item_function_2_ll));
        Activity messages = next("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity");
        // Takes the first shown RecyclerView in the window, in tree order.
        RecyclerView list = findView(messages.getWindow().getDecorView(), RecyclerView.class);
        waitUntil("no message listed", () -> list.getChildCount() > 0);
        // The first row is the newest message only if the list puts new ones on top; here it holds
        // the single alarm added above.
        tap(list.getChildAt(0).findViewById(R.id.item_bg_ll));
        Activity clip = next(AlarmDisplayActivity.class.getName());
        JAGLSurfaceView surface = findView(clip.getWindow().getDecorView(), JAGLSurfaceView.class);
        // Waits until the surface has drawn a frame, so callers start from a clip that is already
        // playing.
        waitUntil("no frame of the clip", surface::hasFrame);
        return clip;
    }

    /** From the launcher through the login screen to the device list, then the camera's row. */
    private Activity openLive(String id) {
        Activity main = openMain();
        tap(row(main, id).findViewById(R.id.item_card_view));
        // the phone is on mobile data here: the user goes on past the prompt
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
        return next(LIVE);
    }

    private Activity openMain() {
        return Steps.openMain(USER, PASSWORD);
    }

    /** The device list's row of a camera, once it is connected. */
    private static View row(Activity main, String id) {
        View row = rowOf(waitForText(main, id));
        // Twenty steps after the camera id appears, so the row's state settles before it is
        // tapped.
        idle(1000);
        return row;
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the walk stops at the row, the view whose
        // parent is the list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The seconds a "mm:ss" text shows. */
    private static int seconds(TextView text) {
        String[] time = text.getText().toString().split(":");
        // Expects at least two fields; "01:15" gives 1*60 + 15 = 75.
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private static void idle(long millis) {
        // Rounds up to the next 50 ms: idle(200) makes four steps, idle(130) makes three (t = 0,
        // 50, 100).
        for (long t = 0; t < millis; t += 50) {
            StartApp.step();
        }
    }

    /** A tap as the user makes it, with 100 ms of the clock before and after it for the app's threads. */
    private static void tap(View view) {
        idle(100);
        Steps.tap(view);
        idle(100);
    }

    /** A finger down or up on the view that listens to touches and holds the given one. */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at (1, 1) with no modifier keys, and its down time and event time
        // are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        // dispatchTouchEvent returns true once some view handles the event, so the walk climbs
        // ancestors until one takes it; that is how a press on a label reaches the key's touch
        // listener.
        while (!view.dispatchTouchEvent(event)) {
            view = (View) view.getParent();
        }
        // Lets the app's threads react to the touch before the test goes on.
        idle(100);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        // isShown holds only when the view and all its ancestors are visible and attached, so
        // hidden views never match.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // A depth-first, pre-order search; the first shown match wins, and null means none was
        // found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
