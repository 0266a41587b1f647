/*
 * Drives the device layer against cameras held in the SimCameras registry, mostly one JADevice
 * built from a JADevProperty and a single JACamera on channel 0. Setup clears the registry and
 * puts one camera with id ID, user admin and password pw, so every test starts from the same
 * camera. Device work is posted to the main looper, so each connect, disconnect or commit is
 * followed by idle() before anything is asserted. A second device built on the same id reads back
 * what the first one wrote, which shows a value reached the camera rather than one device object.
 * DataBus, ContactBridge, DeviceTool and ProcessDetectHelper are checked on their own, without a
 * device.
 */
package com.dalvafen.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;
import org.robolectric.RuntimeEnvironment;

import com.app.jagles.Jagles;
import com.app.jagles.realDevice.JACamera;
import com.app.jagles.realDevice.JADevProperty;
import com.app.jagles.realDevice.JADevice;
import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.bus.ContactBridge;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.base.MonitorDeviceBuilder;
import com.dalvafen.bussiness.device.dispatcher.DeviceEventCallback;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.bussiness.device.ptz.PTZ;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.utils.DeviceTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The camera layer over the camera stand-in: devices built as DeviceListManager builds them,
 * connected, set and read, searched and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraLayerTest {

    /**
     * Shared by the registered camera and every device() call, so built devices find that camera;
     * the DeviceTool test also relies on it being nine digits.
     */
    private static final String ID = "123456789";
    /**
     * Kept so tests can read the camera's records and its last PTZ command directly.
     */
    private SimCamera mCamera;

    @Before
    public void putCamera() {
        // Jagles is initialised with the application before any device is built; SimCameras is
        // reached through static calls, so clearing it first keeps cameras from earlier tests out.
        Jagles.initialize(RuntimeEnvironment.getApplication());
        SimCameras.clear();
        mCamera = SimCameras.put(new SimCamera(ID, "admin", "pw", 1));
    }

    /** As DeviceListManager.createDeviceWrapper makes a device from the server's DeviceInfo. */
    private static MonitorDevice device(String password) {
        JADevProperty property = new JADevProperty();
        property.eseeId = ID;
        property.user = "admin";
        // The password is the parameter so a test can build a device with a wrong or changed
        // password against the same camera.
        property.password = password;
        MonitorDeviceBuilder builder = new MonitorDeviceBuilder();
        builder.setProperty(property);
        // Only channel 0 exists, which is why every call in these tests passes channel 0.
        builder.add(new JACamera(0));
        return new JADevice(builder);
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; without it, connect results and
        // session listeners would not have fired yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> listen(MonitorDevice device) {
        // Records each status given to onConnectChanged in arrival order; the callback answers
        // EVENT_CONNECT when asked for its registration parameter.
        final List<Integer> states = new ArrayList<>();
        device.registerEventCallback(new DeviceEventCallback() {
            @Override
            public int onRegisterParamGet() {
                return EVENT_CONNECT;
            }

            @Override
            public void onConnectChanged(MonitorDevice d, int status, int channel) {
                states.add(status);
            }
        });
        return states;
    }

    private static MonitorDevice connected() {
        MonitorDevice device = device("pw");
        // Fails the test at once if the connection did not come up, so later steps never run
        // against an unconnected device.
        device.connect(0);
        idle();
        assertTrue(device.isConnected(0));
        return device;
    }

    @Test
    public void connectReachesConnectedStateAndDisconnects() {
        MonitorDevice device = device("pw");
        List<Integer> states = listen(device);
        device.connect(0);
        // Right after connect and before the looper runs, the device reports connecting: the
        // connection only completes in posted work.
        assertTrue(device.isConnecting(0));
        idle();
        // The whole sequence seen by the listener, in order; any change to the connect steps shows
        // up here.
        assertEquals(List.of(0, 3, 4, 6), states);
        assertTrue(device.getCamera(0).isConnected());

        device.disconnect(0);
        idle();
        assertTrue(device.isDisconnected(0));
        // After disconnect and idle, the last status reported is 9.
        assertEquals(9, (int) states.get(states.size() - 1));
    }

    @Test
    public void wrongPasswordIsRefusedAndUnknownDeviceFails() {
        MonitorDevice device = device("wrong");
        List<Integer> states = listen(device);
        device.connect(0);
        idle();
        // With the wrong password the last status is 10 and isAuthFailed holds, while isConnected
        // stays false.
        assertEquals(10, (int) states.get(states.size() - 1));
        assertTrue(device.isAuthFailed(0));
        assertFalse(device.isConnected(0));

        // a device the stand-in does not hold is offline; an offline callback may consume it
        SimCameras.clear();
        // The registry was just cleared, so no camera answers for ID when this device connects.
        MonitorDevice gone = device("pw");
        final int[] offline = {0};
        final List<Integer> seen = new ArrayList<>();
        gone.registerEventCallback(new DeviceEventCallback() {
            @Override
            public int onRegisterParamGet() {
                return EVENT_CONNECT;
            }

            @Override
            public boolean onDisconnected(MonitorDevice d, int status, int channel) {
                offline[0] = status;
                return true;
            }

            @Override
            public void onConnectChanged(MonitorDevice d, int status, int channel) {
                seen.add(status);
            }
        });
        gone.connect(0);
        idle();
        // onDisconnected received status 2 and returned true, and onConnectChanged saw only the
        // first status 0, so nothing after 0 reached it.
        assertEquals(2, offline[0]);
        assertEquals(List.of(0), seen);
    }

    @Test
    public void settingWrittenThroughSetSessionIsReadBackThroughGetSession() {
        MonitorDevice writer = connected();
        Options options = writer.getOptions();
        // AdjustCoordinateActivity changes the restored session, then compares both copies
        SetOptionSession session = options.restoreSession();
        session.setFixMode("cell").enableMotionDetection(false);
        assertEquals("cell", options.getFixMode(true));
        assertNull(options.getFixMode(false));
        assertTrue(session.hasSomethingChanged());

        final int[] result = {-1, -1};
        // The listener gets device, result code, kind and failed; a good commit gives code 0 and
        // kind 1, and afterwards nothing is left pending.
        session.addListener((device, code, kind, failed) -> {
            result[0] = code;
            result[1] = kind;
        }).commit();
        idle();
        assertEquals(0, result[0]);
        assertEquals(1, result[1]);
        assertFalse(session.hasSomethingChanged());
        assertEquals(Boolean.FALSE, options.isMotionEnabled(true));

        // A second device object on the same camera, so the values read back must come from the
        // camera and not from writer's memory.
        MonitorDevice reader = connected();
        Options read = reader.getOptions();
        // isGot is false before any get; isGetting turns true right after commit, before the
        // looper has run.
        assertFalse(read.isGot());
        read.newGetSession().usePassword().closeAfterFinish().appendModeSetting().appendAlarmSetting()
                .addListener((device, code, kind, failed) -> result[0] = code).commit();
        assertTrue(read.isGetting());
        idle();
        assertEquals(0, result[0]);
        assertTrue(read.isGot());
        assertEquals("cell", read.getFixMode(false));
        assertEquals(Boolean.FALSE, read.isMotionEnabled(false));
    }

    @Test
    public void changedDevicePasswordRefusesTheOldOneAndRequestsNeedALink() {
        MonitorDevice device = connected();
        final int[] result = {-1};
        // Changes the device password from pw to new-pw; the commit answers 0 on the open link.
        device.getOptions().newSetSession().usePassword().closeAfterFinish().modifyPassword("admin", "new-pw")
                .addListener((d, code, kind, failed) -> result[0] = code).commit();
        idle();
        assertEquals(0, result[0]);

        // A later get that logs in with the password the device still holds (pw) answers 2.
        device.getOptions().newGetSession().usePassword().appendDeviceInfo()
                .addListener((d, code, kind, failed) -> result[0] = code).commit();
        idle();
        assertEquals(2, result[0]);

        // without a link a request cannot go; the old password no longer logs in, the new one does
        device.disconnect(0);
        idle();
        // After disconnect, a get sent without usePassword answers 3.
        device.getOptions().newGetSession().appendDeviceInfo()
                .addListener((d, code, kind, failed) -> result[0] = code).commit();
        idle();
        assertEquals(3, result[0]);
        device.connect(0);
        idle();
        // Reconnecting the same device, which still holds pw, fails authentication; only a device
        // built with new-pw connects.
        assertTrue(device.isAuthFailed(0));
        MonitorDevice renewed = device("new-pw");
        renewed.connect(0);
        idle();
        assertTrue(renewed.isConnected(0));
    }

    @Test
    public void recordSearchReturnsTheCameraRecordings() {
        SimCamera.Record first = mCamera.getRecords(0).get(0);
        // a recording right after the first one is joined to it
        mCamera.addRecord(0, first.end, first.end + 60, first.type);
        MonitorDevice device = connected();
        MonitorCamera camera = device.getCamera(0);
        Events events = camera.getEvents();
        // The window runs from 3600 before the first record's start to 6 * 3600 after it.
        int from = first.start - 3600;
        final int[] result = {-1};
        events.newSession().from(from).to(first.start + 6 * 3600)
                .addListener((c, code) -> result[0] = code).commit();
        // The session is kept while the search is pending and cleared once it completes.
        assertNotNull(events.getExistSession());
        idle();

        assertEquals(0, result[0]);
        assertNull(events.getExistSession());
        List<EventProperty> records = events.getAllRecords();
        // Three entries, the first being the joined one; splitSelf breaks it back into its 2
        // parts, and the final part starts at first.end.
        assertEquals(3, records.size());
        assertEquals(first.start, records.get(0).getStartTime());
        assertEquals(first.end + 60, records.get(0).getEndTime());
        assertEquals(2, records.get(0).splitSelf().size());
        assertEquals(first.end, records.get(0).getFinalStartTimePoint());
        SimCamera.Record last = mCamera.getRecords(0).get(2);
        assertEquals(last.end, events.getRecordMaxEndTime());
        // first.end + 61 lies just past the joined entry's end (first.end + 60), so the next entry
        // is the second one.
        assertEquals(records.get(1), events.findNext(first.end + 61));
        assertTrue(events.hasRecordFoundInXSecond(from, 120));

        // an empty stretch of time finds nothing
        events.newSession().from(first.start - 2 * 86400).to(first.start - 86400)
                .addListener((c, code) -> result[0] = code).commit();
        idle();
        assertEquals(1, result[0]);
    }

    @Test
    public void livePlayerRendersFirstFrameOnceTheDeviceConnects() {
        MonitorDevice device = device("pw");
        JAGLSurfaceView view = new JAGLSurfaceView(RuntimeEnvironment.getApplication());
        // The player is keyed by the view's hashCode, the same key getAttachPlayers is asked with
        // below.
        DevicePlayer player = (DevicePlayer) device.createLivePlayer(view.hashCode());
        RenderPipe pipe = player.bindSurfaceView(view);
        final List<Integer> firstFrames = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        player.setOnRenderedFirstFrameListener((d, channel) -> firstFrames.add(channel));
        player.setOnPlayErrorListener((d, state, channel) -> errors.add(state));
        // Stream state for channel 0 and the stream type are set and committed before start.
        Map<Integer, Boolean> streams = new ArrayMap<>();
        streams.put(0, true);
        player.getProperty().put("PROP_STREAM_STATE", streams).put("PROP_STREAM_TYPE", 0).commit();
        player.start();
        idle();
        // start alone renders nothing while the device is not connected.
        assertTrue(firstFrames.isEmpty());

        device.connect(0);
        idle();
        // Connecting afterwards leads to a first frame on channel 0 without another start call;
        // the error listener also received state 6 along the way.
        assertEquals(List.of(0), firstFrames);
        assertTrue(errors.contains(6));
        assertTrue(player.isPlaying(0));
        assertEquals(Boolean.TRUE, player.getProperty().get("PROP_STREAM_STATE"));
        // The frame size is read through the pipe returned by bindSurfaceView.
        assertEquals(1280, pipe.getFrameSize(0).getWidth());
        assertTrue(view.hasFrame());
        assertTrue(device.getAttachPlayers(view.hashCode()).contains(player));

        // release removes the player from the device's list for this view key.
        player.release();
        assertTrue(device.getAttachPlayers(view.hashCode()).isEmpty());
    }

    @Test
    public void ptzCommandsReachTheCameraAndPresetsStayOnIt() {
        MonitorDevice device = connected();
        final int[] check = {-1};
        // A second callback on the connected device, answering EVENT_PTZ, receives the self-check
        // result; 0 is expected.
        device.registerEventCallback(new DeviceEventCallback() {
            @Override
            public int onRegisterParamGet() {
                return EVENT_PTZ;
            }

            @Override
            public void onPTZSelfCheckBack(String connectKey, int channel, int result) {
                check[0] = result;
            }
        });
        PTZ ptz = device.getCamera(0).getPTZ();
        ptz.moveLeft();
        idle();
        // The camera records the last PTZ command, so moveLeft must have reached it.
        assertEquals(PTZ.CMD_LEFT, mCamera.getLastPTZCommand());
        ptz.addPreset("Door");
        ptz.selfCheck();
        idle();
        assertEquals(0, check[0]);

        // A second device on the same camera loads the preset added by the first; with one preset
        // named Door, the next free position is 2.
        PTZ other = connected().getCamera(0).getPTZ();
        final boolean[] loaded = {false};
        other.loadPresets(success -> loaded[0] = success);
        idle();
        assertTrue(loaded[0]);
        assertEquals("Door", other.getPresets().get(0).getName());
        assertEquals(2, other.genNextNotExistPosition());
    }

    @Test
    public void dataBusAnswersThroughTheServingModuleOnly() throws Exception {
        // The handler for code 38 builds JSON holding params[0]; the request below passes ID as
        // that parameter, so the answer contains ID.
        DataBus.register(38, (code, params) -> "[{\"toneIndex\":1,\"uid\":\"" + params[0] + "\"}]");
        final Object[] answer = new Object[3];
        // The latch waits, up to 5 seconds and without running the main looper, for both answers.
        final CountDownLatch done = new CountDownLatch(2);
        DataBus.requestForResult(38, (code, data, e) -> {
            answer[0] = code;
            answer[1] = data;
            done.countDown();
        }, ID);
        // Code 99 has no handler, so its callback gets an IOException.
        DataBus.requestForResult(99, (code, data, e) -> {
            answer[2] = e;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(DataBus.CODE_SERVED, answer[0]);
        assertTrue(((String) answer[1]).contains(ID));
        assertTrue(answer[2] instanceof IOException);
        // The handler registration is static; removing it keeps code 38 from answering in other
        // tests.
        DataBus.unregister(38);
    }

    @Test
    public void contactBridgeReachesOtherBridgesOfTheSameTagAndKeepsStickyState() {
        // tags of its own: the sticky state stays in the bus for later tests, and must not reach the app's bridges
        final List<String> got = new ArrayList<>();
        ContactBridge.Bridge light = bridge("TestLight", got, "panel");
        ContactBridge.Bridge ptz = bridge("TestPTZ", got, null);
        ContactBridge.register(light);
        ContactBridge.register(ptz);
        ContactBridge.Bridge sender = bridge("TestLight", got, null);
        ContactBridge.register(sender);
        Bundle bundle = new Bundle();
        bundle.putBoolean("light_panel_open", true);
        // sendByStick returns light's reply "panel"; got holds one TestLight only, so neither the
        // sender itself nor the TestPTZ bridge was notified.
        assertEquals("panel", ContactBridge.sendByStick(sender, bundle));
        assertEquals(List.of("TestLight"), got);

        // a bridge made later (after a rotation) gets the sticky state when it registers
        got.clear();
        ContactBridge.Bridge later = bridge("TestLight", got, null);
        ContactBridge.register(later);
        // Registering a later bridge of the same tag delivers the sticky bundle to it at once.
        assertEquals(List.of("TestLight"), got);
        // All four are unregistered so no bridge outlives this test in the static registry.
        for (ContactBridge.Bridge b : new ContactBridge.Bridge[]{light, ptz, sender, later}) {
            ContactBridge.unregister(b);
        }
    }

    private static ContactBridge.Bridge bridge(final String tag, final List<String> got, final Object reply) {
        return new ContactBridge.Bridge() {
            @Override
            public Object onContactAvailable(Bundle bundle) {
                // A bridge records its tag only for a bundle with light_panel_open true, and
                // always returns its fixed reply.
                if (bundle.getBoolean("light_panel_open")) {
                    got.add(tag);
                }
                return reply;
            }

            @Override
            public String bridgeTag() {
                return tag;
            }
        };
    }

    @Test
    public void deviceIdsAreFoundInHotspotNamesAndCodes() {
        // The id is found after an IPC_ prefix or between dashes; a name with no id gives null,
        // and so does one with two seven-digit runs.
        assertEquals(ID, DeviceTool.getEseeIdFromSSID("IPC_" + ID));
        assertEquals(ID, DeviceTool.getEseeIdFromSSID("lan-" + ID + "-v2"));
        assertNull(DeviceTool.getEseeIdFromSSID("HomeWifi"));
        assertNull(DeviceTool.getEseeIdFromSSID("1234567 7654321"));
        // A quoted name with an IPC prefix is a device hotspot, while a name with another prefix
        // is not; isExtraEseeId needs a query suffix after the id, and five digits are not an id.
        assertTrue(DeviceTool.isEseeDevice("\"IPC" + ID + "\""));
        assertFalse(DeviceTool.isEseeDevice("Cafe" + ID));
        assertTrue(DeviceTool.isExtraEseeId(ID + "?t=2&a=1f"));
        assertFalse(DeviceTool.isExtraEseeId(ID));
        assertFalse(DeviceTool.isEseeId("12345"));
        // a monopoly device's login password follows its id and the kept password
        assertEquals(DeviceTool.calcDevicePassword(ID, "pw"), DeviceTool.calcDevicePassword(ID, "pw"));
        assertFalse(DeviceTool.calcDevicePassword(ID, "pw").equals(DeviceTool.calcDevicePassword("987654321", "pw")));
    }

    @Test
    public void processDetectionReportsAfterTimeoutUnlessIntercepted() {
        ProcessDetectHelper helper = new ProcessDetectHelper();
        final List<Integer> keys = new ArrayList<>();
        helper.init(keys::add);
        helper.addRule(helper.new MainBackgroundDetectRule(RuntimeEnvironment.getApplication()));
        Duration timeout = Duration.ofMillis(ProcessDetectHelper.DETECT_TIMEOUT);

        // A stop followed by a resume within the timeout reports nothing.
        helper.onStop();
        helper.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(timeout);
        assertTrue(keys.isEmpty());

        // A stop with no resume, once the full timeout has passed, reports
        // KEY_MAIN_BACKGROUND_TIMEOUT exactly once.
        helper.onStop();
        shadowOf(Looper.getMainLooper()).idleFor(timeout);
        assertEquals(List.of(ProcessDetectHelper.KEY_MAIN_BACKGROUND_TIMEOUT), keys);

        final boolean[] intercept = {true};
        // While the interceptor answers true, a further stop and timeout add no report, so the
        // count stays at 1.
        ProcessDetectHelper.setDetectInterceptor(new ProcessDetectHelper.DetectInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return intercept[0];
            }

            @Override
            public void setInterceptFlag(boolean value, int priority) {
                intercept[0] = value;
            }
        });
        helper.onStop();
        shadowOf(Looper.getMainLooper()).idleFor(timeout);
        assertEquals(1, keys.size());
        // The interceptor is static; resetting it and destroying the helper keeps later tests free
        // of it.
        ProcessDetectHelper.setDetectInterceptor(null);
        helper.onDestroy();
    }
}
