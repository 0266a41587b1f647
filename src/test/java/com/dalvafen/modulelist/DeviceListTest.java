/*
 * Signs a fresh user into a local CloudServer through the app's own HTTP controllers, adds devices
 * over the same API, and checks what DeviceListManager and GroupListManager make of the server's
 * answer. Each test starts its own server in signIn and stores the user name and access token in
 * UserCache. It also clears the manager's list, so only the devices a test adds take part; the
 * server is stopped after every test. Asynchronous calls are bridged by a one-element array that a
 * listener writes and waitUntil checks. The list tests compare order, view type and pre-connect
 * flag per position, while the group test seeds groups in shared preferences and follows them
 * through a device deletion.
 */
package com.dalvafen.modulelist;

import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;

/**
 * The device list that DeviceListManager builds from the cloud's answer (the cloud stand-in on
 * 127.0.0.1), and the groups that GroupListManager builds over it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private static final String USER = "lister@example.com";

    private CloudServer mServer;
    private String mToken;
    private DeviceListManager mManager;

    /**
     * The order matters. The host is set and the local API turned off before any controller call.
     * Registration comes before setUserPassword, which needs the verify code the server recorded
     * for this user.
     */
    @Before
    public void signIn() throws IOException {
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        OpenAPIManager.getInstance().enableLocalAPI(false);

        // A one-element array lets the anonymous listener write a result that the lambda reads;
        // any nonzero result ends the wait.
        final int[] code = {0};
        OpenAPIManager.getInstance().getUserController().registerByUserName(USER, LoginUserInfo.class, listener(code));
        waitUntil("registered", () -> code[0] != 0);
        // Reset so the next wait does not end on the registration's result.
        code[0] = 0;
        OpenAPIManager.getInstance().getUserController().setUserPassword(USER, "secret1",
                mServer.getStore().getLastVerifyCode(USER), LoginUserInfo.class, listener(code));
        waitUntil("password set", () -> code[0] != 0);
        // The login wait is on the info object rather than a code, because the token is read from
        // it.
        final LoginUserInfo[] login = {null};
        OpenAPIManager.getInstance().getUserController().login(USER, "secret1", LoginUserInfo.class,
                new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer result, LoginUserInfo info, IOException e) {
                        login[0] = info;
                    }
                });
        waitUntil("logged in", () -> login[0] != null);
        mToken = login[0].getAccess_token();
        UserCache.getInstance().setUserName(USER);
        UserCache.getInstance().setAccessToken(mToken);

        mManager = DeviceListManager.initialize(RuntimeEnvironment.getApplication());
        // Empties what the manager holds, so only this test's devices appear after refresh.
        mManager.clear();
    }

    @After
    public void stopCloud() {
        mServer.stop();
    }

    @Test
    public void listIsBuiltFromTheServersAnswer() {
        addDevice("100001", 1);
        addDevice("100002", 4);
        addDevice("100003", 16);
        addDevice("100004", 1);
        addDevice("100005", 8);

        Recorder recorder = refresh();

        // the server's order is reversed; the first three devices and later single-channel ones
        // connect ahead; the card type follows the channel count
        List<DeviceWrapper> list = mManager.getList();
        assertEquals(uids("100005", "100004", "100003", "100002", "100001"), uids(list));
        assertEquals(5, recorder.added.size());
        // Positions follow the reversed order: 100005 has 8 channels → 3, 100004 has 1 → 0, 100003
        // has 16 → 6, 100002 has 4 → 1, 100001 has 1 → 0.
        int[] viewTypes = {3, 0, 6, 1, 0};
        // The first three positions connect ahead whatever their channel count; after them only
        // the single-channel 100001 does, so the four-channel 100002 is false.
        boolean[] preConnect = {true, true, true, false, true};
        for (int i = 0; i < list.size(); i++) {
            assertEquals(viewTypes[i], list.get(i).getViewType());
            assertEquals(preConnect[i], list.get(i).isPreConnect());
        }
        // The 16-channel device is recorded in the habit cache's device list after the refresh.
        assertTrue(HabitCache.getDeviceListCache().contains("100003"));
        // True here because the list holds one-channel devices.
        assertTrue(mManager.containSingleDevice());
    }

    @Test
    public void pinnedDeviceLeadsAndADeviceGoneFromTheServerIsRemoved() {
        addDevice("200001", 1);
        addDevice("200002", 1);
        addDevice("200003", 1);
        refresh();
        // Added first, so after the reversal it sits last; pinning must bring it to the front.
        DeviceWrapper oldest = mManager.findDevice("200001");

        mManager.set2Top(oldest, new Recorder());
        assertEquals("200001", mManager.getList().get(0).getUID());
        // A pinned device carries a non-negative top priority.
        assertTrue(mManager.getList().get(0).getSettingTopPriority() >= 0);

        final int[] code = {0};
        // The device is deleted through the API rather than the manager, so only the next refresh
        // can notice it is gone.
        OpenAPIManager.getInstance().getDeviceController().deleteDevice(mToken, oldest.getInfo().getDevice_id(), false,
                BaseInfo.class, listener(code));
        waitUntil("deleted", () -> code[0] != 0);
        Recorder recorder = refresh();

        // The refresh reports the vanished device once through onDeviceRemoved, and the two that
        // remain keep the reversed server order.
        assertEquals(1, recorder.removed.size());
        assertEquals("200001", recorder.removed.get(0).getUID());
        assertNull(mManager.findDevice("200001"));
        assertEquals(uids("200003", "200002"), uids(mManager.getList()));
    }

    @Test
    public void groupsAreBuiltOverTheDeviceListAndFollowDeletes() {
        addDevice("300001", 4);
        addDevice("300002", 1);
        refresh();
        // two groups as the group screens keep them: channels of listed devices, one unknown
        Context app = RuntimeEnvironment.getApplication();
        // The key is "cloud#" plus the user name. Yard lists three channels, of which 999999 is
        // not among the listed devices; Door holds one channel of 300002. commit writes
        // synchronously, so the preferences hold both groups before initialize runs.
        app.getSharedPreferences("module_list_group", Context.MODE_PRIVATE).edit().putString("cloud#" + USER,
                "[{\"group_id\":7,\"name\":\"Yard\",\"channels\":[{\"eseeid\":\"300001\",\"channel\":2},"
                        + "{\"eseeid\":\"300002\",\"channel\":0},{\"eseeid\":\"999999\",\"channel\":0}]},"
                        + "{\"group_id\":8,\"name\":\"Door\",\"channels\":[{\"eseeid\":\"300002\",\"channel\":0}]}]")
                .commit();

        GroupListManager.initialize();
        GroupListManager groups = GroupListManager.getDefault();
        Recorder recorder = new Recorder();
        groups.refresh(recorder);

        // The groups' refresh reports 2 as its completion param here.
        assertEquals(2, recorder.completed);
        DeviceWrapper yard = groups.findGroup("7");
        assertNotNull(yard);
        assertTrue(yard.isGroup());
        assertEquals(1, yard.getViewType());
        assertEquals("Yard", yard.getGroupInfo().getName());
        // Of Yard's three channels only the two on listed devices count, giving 2.
        assertEquals(2, yard.getGroupInfo().getCamera_count());
        // the group borrows the channels: they still belong to their own devices
        assertEquals(mManager.findDevice("300001").getDevice(), yard.getDevice().getCamera(0).getParentDevice());

        // deleting device 300002 takes its channel out of both groups; "Door" is left empty and goes
        groups.markDeleteWrapper("300002");
        // The removal shows only after the refresh that follows markDeleteWrapper: Yard drops to
        // one camera and the emptied Door leaves the list.
        groups.refresh(recorder);
        assertEquals(1, groups.getList().size());
        assertEquals(1, groups.findGroup("7").getGroupInfo().getCamera_count());

        // Deleting the last group reports 0 through onCommandResult, and one more refresh leaves
        // the list empty.
        groups.delete(groups.findGroup("7"), recorder);
        assertEquals(0, recorder.result);
        groups.refresh(recorder);
        assertTrue(groups.isListEmpty());
    }

    /**
     * Adds a device with the given id and channel count under the signed-in user, nicknamed "cam "
     * plus the id, and requires result code 1.
     */
    private void addDevice(String eseeId, int channels) {
        final int[] code = {0};
        OpenAPIManager.getInstance().getDeviceController().addDeviceWithType(mToken, eseeId, null, "admin", "",
                "cam " + eseeId, 0, channels, null, null, 0, "", false, USER, BaseInfo.class,
                new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        code[0] = result;
                    }
                });
        waitUntil("added", () -> code[0] != 0);
        assertEquals(1, code[0]);
    }

    /**
     * refresh must return true, and the wait ends only on a completion from the server;
     * completions from local data do not set fromServer, so they cannot end it early.
     */
    private Recorder refresh() {
        Recorder recorder = new Recorder();
        assertTrue(mManager.refresh(recorder));
        waitUntil("refreshed from the server", () -> recorder.fromServer);
        assertTrue(recorder.fromServer);
        assertFalse(mManager.isRefreshing());
        return recorder;
    }

    private static List<String> uids(String... uids) {
        List<String> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(uid);
        }
        return list;
    }

    /**
     * Reduces wrappers to their ids so a whole order can be compared with one assert.
     */
    private static List<String> uids(List<DeviceWrapper> wrappers) {
        List<String> list = new ArrayList<>();
        for (DeviceWrapper wrapper : wrappers) {
            list.add(wrapper.getUID());
        }
        return list;
    }

    /**
     * Generic so one helper serves every result type; only the integer result is kept.
     */
    private static <T> JAResultListener<Integer, T> listener(final int[] code) {
        return new JAResultListener<Integer, T>() {
            @Override
            public void onResultBack(Integer result, T info, IOException e) {
                code[0] = result;
            }
        };
    }

    /** Records what the list manager reports. */
    private static class Recorder extends ListChangedCallback {
        final List<DeviceWrapper> added = new ArrayList<>();
        final List<DeviceWrapper> removed = new ArrayList<>();
        /**
         * volatile because waitUntil reads these while the callbacks may write them from another
         * thread.
         */
        volatile boolean fromServer;
        /**
         * The start values -1 and -9 differ from any value the tests expect, so a completion or
         * command that never arrives cannot pass an assert.
         */
        volatile int completed = -1;
        volatile int result = -9;

        @Override
        public void onDeviceAdded(DeviceWrapper wrapper) {
            added.add(wrapper);
        }

        @Override
        public void onDeviceRemoved(DeviceWrapper wrapper) {
            removed.add(wrapper);
        }

        @Override
        public void onRefreshCompleted(int param, boolean fromLocal) {
            completed = param;
            // Only a completion from the server sets fromServer; local completions still update
            // completed.
            if (!fromLocal) {
                fromServer = true;
            }
        }

        @Override
        public void onCommandResult(int code) {
            result = code;
        }
    }
}
