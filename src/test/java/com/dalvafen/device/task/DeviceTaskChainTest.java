/*
 * Drives DeviceTaskManager and single BaseTask subclasses on Robolectric's main looper, and
 * records every callback as a short string so whole sequences can be compared with one assert.
 * After each exec or doTask, the tests idle the main looper before checking what the recorder
 * heard. The ID chain is walked step by step with nextTask. A silent task shows how the listener's
 * answer to a timeout decides whether the step keeps waiting. TaskCheckNick is run alone against a
 * prepared DeviceSetupInfo.
 */
package com.dalvafen.device.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.common.TaskCheckNick;
import com.dalvafen.http.pojo.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalvafen.device.dev.DeviceSetupTag.*;

/**
 * The task chain the add screens run: its order per add way, where it stops on a failure and the
 * result code that names the failed step, the timeout rule of a step, and the default nick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTaskChainTest {

    /** What the screen's callback heard. */
    private static class Recorder implements OnTaskChangedListener {
        /**
         * Entries read "error TAG data", "done TAG", "changed TAG" or "timeout TAG", in the order
         * the callbacks arrived.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * How many timeouts to decline before accepting one; at 0 the first timeout is accepted.
         */
        int timeoutAnswers;

        @Override
        public boolean onTaskTimeout(DeviceSetupTag tag, Object data, long costTime) {
            heard.add("timeout " + tag);
            // The post-decrement compares the old value. With timeoutAnswers = 1, the first call
            // sees 1 and returns false, and the second sees 0 and returns true.
            return timeoutAnswers-- <= 0;
        }

        @Override
        public void onTaskChanged(DeviceSetupTag tag, Object data, boolean finished) {
            heard.add((finished ? "done " : "changed ") + tag);
        }

        @Override
        public void onTaskError(DeviceSetupTag tag, Object data) {
            heard.add("error " + tag + " " + data);
        }
    }

    /**
     * Runs what is already queued on the paused main looper without moving its clock, so callbacks
     * posted by a task land in heard before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idChainRunsInOrderAndAFailedStepNamesItselfInTheResultCode() {
        DeviceTaskManager manager = new DeviceTaskManager(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        manager.setCallback(recorder);
        manager.setType(DeviceSetupType.ID);
        manager.moveToFirst();
        assertEquals(CHECK_ID_FORMAT, manager.nextTask());

        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.setEseeId("ab!");
        // doTask reports true even though this id fails its format check; the failure arrives only
        // through onTaskError, with -5 as its data.
        assertTrue(manager.doTask(0, new Object[]{setup}));
        idle();
        assertEquals(Arrays.asList("error CHECK_ID_FORMAT -5"), recorder.heard);
        // A state code built for the step with false round-trips through convertErrorInfo to the
        // same tag and a non-timeout error, which is how a result code names the failed step.
        DeviceTaskManager.ErrorInfo error = DeviceTaskManager.convertErrorInfo(manager.getStateCode(CHECK_ID_FORMAT, false));
        assertEquals(CHECK_ID_FORMAT, error.getTag());
        assertFalse(error.isTimeout());

        // The same setup is reused; surrounding spaces are accepted and trimmed from the stored
        // id, as the assert below checks.
        setup.setEseeId(" 1234567890 ");
        manager.doTask(0, new Object[]{setup});
        idle();
        assertEquals("done CHECK_ID_FORMAT", recorder.heard.get(1));
        assertEquals("1234567890", setup.getEseeId());

        List<DeviceSetupTag> rest = new ArrayList<>();
        // nextTask returns null after the last step, which ends the loop; the ten tags that follow
        // CHECK_ID_FORMAT are the rest of the ID chain, in order.
        for (DeviceSetupTag tag = manager.nextTask(); tag != null; tag = manager.nextTask()) {
            rest.add(tag);
        }
        assertEquals(Arrays.asList(GET_DEVICE_LIST, GET_DEVICE_INFO, GET_TUTK_BOND, THIRD_DEVICE_PARAMS,
                CHECK_NICK_EXIST, REMOVE_SHARE_DEVICE, ADD_TO_SERVER, MODIFY_ON_SERVER, LINKVISUAL_BIND,
                DEVICE_CLOUD_PROMOTION), rest);
        // Walking to the end leaves progress at 100 and the manager no longer running, although
        // none of these later steps was executed.
        assertEquals(100, manager.getProgress());
        assertFalse(manager.isRunning());

        // Add2ServerActivity picks a step's parameters by its number
        assertEquals(GET_DEVICE_LIST, DeviceSetupTag.values()[21]);
        // Inserting or moving enum constants before these shifts their ordinals and breaks the
        // number lookup this guards.
        assertEquals(ADD_TO_SERVER, DeviceSetupTag.values()[26]);
        assertEquals(THIRD_DEVICE_PARAMS, DeviceSetupTag.values()[37]);
    }

    @Test
    public void aStepThatTimesOutWaitsOnUntilTheScreenGivesUp() {
        Recorder recorder = new Recorder();
        recorder.timeoutAnswers = 1;
        // The task starts nothing and never reports, so only its 1000 ms timeout can end it.
        BaseTask silent = new BaseTask(RuntimeEnvironment.getApplication(), SEARCH_DEVICE_1, 1000) {
            @Override
            protected boolean onTaskInit(Object... param) {
                return true;
            }

            @Override
            protected void onTaskStart() {
            }

            @Override
            protected void onTaskStop() {
            }
        };
        silent.setCallback(recorder);
        silent.exec(0);
        // Five seconds of looper time covers several 1000 ms periods, yet only two timeouts are
        // heard because the second one is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // the first timeout is not taken (the screen waits on), the second stops the step
        assertEquals(Arrays.asList("timeout SEARCH_DEVICE_1", "timeout SEARCH_DEVICE_1"), recorder.heard);
        assertFalse(silent.isRunning());
    }

    @Test
    public void nickCheckNamesAnUnnamedDeviceAfterTheFreeDefaultAndRejectsBadNicks() {
        DeviceSetupInfo setup = new DeviceSetupInfo();
        setup.setChannelCount(1);
        DeviceTempListInfo list = new DeviceTempListInfo();
        List<DeviceInfo> devices = new ArrayList<>();
        // The default nicks IPC and IPC2 are both taken, so a one-channel device with no nick of
        // its own gets IPC3 as the error data; with eight channels it gets NVR, which no listed
        // device uses.
        for (String nick : new String[]{"IPC", "IPC2"}) {
            DeviceInfo device = new DeviceInfo();
            device.setNickname(nick);
            devices.add(device);
        }
        list.setList(devices);
        setup.setDeviceList(list);
        assertEquals("error CHECK_NICK_EXIST IPC3", checkNick(setup));
        setup.setChannelCount(8);
        assertEquals("error CHECK_NICK_EXIST NVR", checkNick(setup));

        // Once a nick is set, the result concerns that nick: these two strings draw -14 and -15,
        // and a plain short nick passes.
        setup.setDeviceNick("Porch \uD83D\uDE00");
        assertEquals("error CHECK_NICK_EXIST -14", checkNick(setup));
        setup.setDeviceNick("门口的摄像头门口的摄像头");
        assertEquals("error CHECK_NICK_EXIST -15", checkNick(setup));
        setup.setDeviceNick("Porch");
        assertEquals("done CHECK_NICK_EXIST", checkNick(setup));
    }

    /**
     * Each run uses a fresh task and recorder, and returns only the first thing heard, or null if
     * the task reported nothing.
     */
    private static String checkNick(DeviceSetupInfo setup) {
        Recorder recorder = new Recorder();
        TaskCheckNick task = new TaskCheckNick(RuntimeEnvironment.getApplication(), CHECK_NICK_EXIST, 0);
        task.setCallback(recorder);
        task.exec(0, setup);
        idle();
        return recorder.heard.isEmpty() ? null : recorder.heard.get(0);
    }
}
