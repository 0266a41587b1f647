/*
 * Drives the HTTP module's controllers and several screens against a CloudServer started for each
 * test, and checks the result codes and payloads that come back through JAResultListener. setUp
 * points VRCamOpenApi at the server's URL and turns local mode off, and tearDown stops the server
 * and resets both, so every test starts from a fresh server in remote mode. The calls are
 * asynchronous: each request gets a Result, and Result.await idles the Robolectric main looper
 * through waitUntil until onResultBack has run. Accounts come from signUp, which types the store's
 * last verify code the way a user would, and listOne reads back a list holding a single device.
 */
package com.dalvafen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.StringCache;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseBeen;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderListInfo;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.dalvafen.http.pojo.share.ShareRemoveInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.WeChatInfo;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.activity.RegisterActivity;
import com.dalvafen.modulelogin.activity.VerifyCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.CloudStore;

/**
 * The HTTP module against the cloud stand-in: the register and verify-code screens signing up and
 * in, the device, share, cloud, IoT, service-map and OAuth controllers, error and network-failure
 * results, and local mode answering from the device without any server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    /**
     * Created fresh in setUp and stopped in tearDown; its store exposes the verify codes it issued
     * and the accounts it holds, which the tests read and check.
     */
    private CloudServer mServer;

    @Before
    public void setUp() throws IOException {
        mServer = CloudServer.start();
        // Every controller call in these tests goes to this URL; tearDown sets it back to null.
        VRCamOpenApi.setHostName(mServer.getUrl());
        // Local mode would make device calls answer from storage on the device, so it is forced
        // off here; only the local-mode test turns it on.
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @After
    public void tearDown() {
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        // Reset again because the local-mode test leaves it on, and getInstance hands every test
        // the same manager.
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @Test
    public void registerScreenSendsTheCodeAndVerifyScreenSignsTheNewAccountIn() {
        // mIsUserPro is a static field, so its value carries over between tests; each register
        // test sets it before building the activity.
        RegisterActivity.mIsUserPro = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, true);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.user_name_edt)).setText("ann@example.com");
        register.findViewById(R.id.confirm_btn).performClick();

        // the answer reaches the screen's listener, which opens the verify screen 2 s later
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Unlike the peek used in the wait, getNextStartedActivity consumes the intent, so it is
        // read exactly once here.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", next.getStringExtra(VerifyCodeActivity.BUNDLE_KEY_USER_NAME));

        // Building the verify screen from the very intent the register screen started carries the
        // user-name extra over, as real navigation would.
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.verify_code_edt))
                .setText(mServer.getStore().getLastVerifyCode("ann@example.com"));
        ((EditText) verify.findViewById(R.id.pwd_edt)).setText("secret1");
        ((EditText) verify.findViewById(R.id.ensure_pwd_edt)).setText("secret1");
        // The code typed is the one the store last issued for this address, so the server-side
        // check passes.
        verify.findViewById(R.id.confirm_btn).performClick();

        // A non-empty access token in UserCache shows that the verify screen's request finished
        // and its login answer was stored.
        waitUntil(() -> !UserCache.getInstance().getAccessToken().isEmpty());
        assertTrue(mServer.getStore().hasAccount("ann@example.com"));
        // getExpireIn is compared with the current time in seconds, so the stored expiry has to be
        // an absolute epoch-seconds value in the future; a bare lifetime such as 7200 would fail
        // this check.
        assertTrue(UserCache.getInstance().getExpireIn() > System.currentTimeMillis() / 1000);
        // the cached token is a live session: the account's bind information answers with it
        Result<LoginUserInfo> bind = new Result<>();
        OpenAPIManager.getInstance().getUserController().getBindInformation(
                UserCache.getInstance().getAccessToken(), LoginUserInfo.class, bind);
        bind.await();
        // In these tests, code 1 is success, -2 is a server error that still carries a payload,
        // and -1 is a network failure with no payload.
        assertEquals(1, bind.code);
        assertEquals("ann@example.com", bind.data.getEmail());
    }

    @Test
    public void registeringAnExistingAccountShowsTheServersErrorOnTheScreen() {
        // The account exists before the screen asks for a code, so the server rejects this second
        // registration.
        signUp("bob@example.com", "secret1");
        RegisterActivity.mIsUserPro = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(RegisterActivity.BUNDLE_KEY_IS_REGISTER_ACT, true);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.user_name_edt)).setText("bob@example.com");
        register.findViewById(R.id.confirm_btn).performClick();

        TextView tips = register.findViewById(R.id.tips_tv);
        // The failure shows up in tips_ll instead of opening a new screen; the wait ends as soon
        // as that view becomes visible.
        waitUntil(() -> register.findViewById(R.id.tips_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, register.findViewById(R.id.tips_ll).getVisibility());
        assertFalse(tips.getText().toString().isEmpty());
        // No intent was started, so the register screen stayed put after the error.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void loginAndPasswordResetFollowTheAccountsRules() {
        signUp("cat@example.com", "secret1");
        Result<LoginUserInfo> wrong = new Result<>();
        OpenAPIManager.getInstance().getUserController().login("cat@example.com", "nope000", LoginUserInfo.class, wrong);
        // A wrong password is a server answer (-2) whose payload names the store's password error,
        // not a network failure.
        assertEquals(-2, wrong.await().code);
        assertEquals(CloudStore.ERROR_PASSWORD, wrong.data.getError());

        Result<LoginUserInfo> code = new Result<>();
        OpenAPIManager.getInstance().getUserController().getResetPwdVerifyCode("cat@example.com", false,
                LoginUserInfo.class, code);
        assertEquals(1, code.await().code);
        Result<LoginUserInfo> badCode = new Result<>();
        // A code that does not match the store's is refused with ERROR_VERIFY_CODE.
        OpenAPIManager.getInstance().getUserController().resetPwdByVerifyCode("cat@example.com", "000000x",
                "secret2", LoginUserInfo.class, badCode);
        assertEquals(CloudStore.ERROR_VERIFY_CODE, badCode.await().data.getError());
        Result<LoginUserInfo> reset = new Result<>();
        // The store's last code for this address is the one produced by the getResetPwdVerifyCode
        // request above.
        OpenAPIManager.getInstance().getUserController().resetPwdByVerifyCode("cat@example.com",
                mServer.getStore().getLastVerifyCode("cat@example.com"), "secret2", LoginUserInfo.class, reset);
        assertEquals(1, reset.await().code);

        Result<LoginUserInfo> login = new Result<>();
        // Logging in with the new password shows that the reset took effect on the server.
        OpenAPIManager.getInstance().getUserController().login("cat@example.com", "secret2", LoginUserInfo.class, login);
        assertEquals(1, login.await().code);
        assertFalse(login.data.getAccess_token().isEmpty());
    }

    @Test
    public void devicesAreAddedListedRenamedAndDeletedOnTheAccount() {
        String token = signUp("dan@example.com", "secret1");
        BaseDeviceController devices = OpenAPIManager.getInstance().getDeviceController();
        Result<BaseInfo> add = new Result<>();
        // The 4 among the arguments reappears below as the size of the device's camera list, and
        // "Gate" as its nickname.
        devices.addDeviceWithType(token, "JA1001", null, "admin", "pw", "Gate", 1, 4, null, null, 0, null,
                true, "dan@example.com", BaseInfo.class, add);
        assertEquals(1, add.await().code);

        DeviceInfo device = listOne(token);
        assertEquals("Gate", device.getNickname());
        assertEquals(4, device.getCameralist().size());
        Result<BaseInfo> rename = new Result<>();
        // Only the nickname argument carries a new value here; listOne reads the device back to
        // show the new name was stored.
        devices.modifyDevice(token, device.getDevice_id(), null, null, null, "Yard", -1, 0, null, false,
                BaseInfo.class, rename);
        assertEquals(1, rename.await().code);
        assertEquals("Yard", listOne(token).getNickname());

        Result<BaseInfo> again = new Result<>();
        // The same serial number added again to the same account gives ERROR_DEVICE_EXISTS instead
        // of a second device.
        devices.addDeviceWithType(token, "JA1001", null, "admin", "pw", "Gate", 1, 4, null, null, 0, null,
                false, "dan@example.com", BaseInfo.class, again);
        assertEquals(CloudStore.ERROR_DEVICE_EXISTS, again.await().data.getError());

        Result<BaseInfo> delete = new Result<>();
        devices.deleteDevice(token, device.getDevice_id(), false, BaseInfo.class, delete);
        assertEquals(1, delete.await().code);
        Result<DeviceListInfo> list = new Result<>();
        devices.getDeviceListV3(token, "", 1, true, false, DeviceListInfo.class, list);
        // The list is read directly here because listOne asserts a count of 1 and would fail on
        // the now-empty account.
        assertEquals(0, list.await().data.getCount());
    }

    @Test
    public void aSharedDeviceReachesTheOtherAccountUntilTheShareIsRemoved() {
        String owner = signUp("eve@example.com", "secret1");
        String friend = signUp("fay@example.com", "secret1");
        Result<BaseInfo> add = new Result<>();
        // The owner adds the device first, since only a device on the account can be shared.
        OpenAPIManager.getInstance().getDeviceController().addDeviceWithType(owner, "JA2002", null, "admin", "pw",
                "Shop", 1, 1, null, null, 0, null, true, "eve@example.com", BaseInfo.class, add);
        add.await();

        Result<ShareQRCodeInfo> qr = new Result<>();
        // The share token comes back inside the QR code's URL; it is read as the URL's token query
        // parameter and then passed to useQRCodeNew.
        OpenAPIManager.getInstance().getShareController().getQRCode(owner, "JA2002", 8, 600, 0,
                ShareQRCodeInfo.class, qr);
        assertEquals(1, qr.await().code);
        String shareToken = android.net.Uri.parse(qr.data.getUrl()).getQueryParameter("token");
        Result<DeviceInfo> use = new Result<>();
        OpenAPIManager.getInstance().getShareController().useQRCodeNew(shareToken, friend, DeviceInfo.class, use);
        assertEquals(1, use.await().code);
        // The 8 passed to getQRCode comes back as the share status on the friend's side.
        assertEquals(8, use.data.getShare_status());

        DeviceInfo shared = listOne(friend);
        // The friend's device list now holds the shared device under the same share id that the
        // use call returned.
        assertEquals(use.data.getShare_id(), shared.getShare_id());
        Result<DeviceListInfo> mine = new Result<>();
        OpenAPIManager.getInstance().getShareController().getDeviceList(owner, DeviceListInfo.class, mine);
        // The owner's share list names the friend as the target user of the first shared device.
        assertEquals("fay@example.com", mine.await().data.getList().get(0).getTarget_user().get(0).getUsername());

        Result<ShareRemoveInfo> remove = new Result<>();
        // The friend removes the share by its id; afterwards the friend's device list is empty
        // again.
        OpenAPIManager.getInstance().getShareController().deleteDevice(friend, shared.getShare_id(), 2,
                ShareRemoveInfo.class, remove);
        assertEquals(1, remove.await().code);
        Result<DeviceListInfo> after = new Result<>();
        OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(friend, "", 1, true, false,
                DeviceListInfo.class, after);
        assertEquals(0, after.await().data.getCount());
    }

    @Test
    public void cloudStorageIsUnpaidAndTheOtherControllersAnswer() {
        String token = signUp("gus@example.com", "secret1");
        Result<CloudServiceInfoList> plans = new Result<>();
        OpenAPIManager.getInstance().getCloudController().getCloudList(token, "", CloudServiceInfoList.class, plans);
        assertEquals(1, plans.await().code);
        // A new account has no cloud plans, which is a success with a count of 0.
        assertEquals(0, plans.data.getCount());
        Result<CloudResultStatusInfo> pay = new Result<>();
        OpenAPIManager.getInstance().getCloudController().getAliSignOrder("bundle", "1", CloudResultStatusInfo.class, pay);
        // Payment ordering answers with ERROR_PAYMENT_UNAVAILABLE from this server.
        assertEquals(CloudStore.ERROR_PAYMENT_UNAVAILABLE, pay.await().data.getError());

        Result<BaseBeen> apply = new Result<>();
        OpenAPIManager.getInstance().getNetworkMapController().addServiceProvider(token, "Fixit", "123", "Road 1",
                "c1", "c1", "repairs", "9-5", 3, 2, 1, "1.0", "2.0", "", "Gus", "", BaseBeen.class, apply);
        // The network-map controller reports success as an ack string of "200", not as code 1.
        assertEquals("200", apply.await().data.getAck());
        Result<MapBaseInfo> status = new Result<>();
        OpenAPIManager.getInstance().getNetworkMapController().viewServiceProviderStatus(token, MapBaseInfo.class, status);
        // After the application above, the account's provider status shows it as registered (1).
        assertEquals(1, status.await().data.getData().getIs_register());

        Result<BaseInfo> services = new Result<>();
        OpenAPIManager.getInstance().getIOTController().getAppServices(token, 1, "CN", BaseInfo.class, services);
        assertEquals(1, services.await().code);
        Result<WeChatInfo> weChat = new Result<>();
        OpenAPIManager.getInstance().getOAuthController().getInfo("t", "o", WeChatInfo.class, weChat);
        // The OAuth lookup with made-up arguments is expected to come back as a server error, -2.
        assertEquals(-2, weChat.await().code);
    }

    @Test
    public void aProviderDetailLeftBeforeItsAnswerIsNotFilledAfterwards() throws InterruptedException {
        String token = signUp("ida@example.com", "secret1");
        UserCache.getInstance().setAccessToken(token);
        Result<BaseBeen> apply = new Result<>();
        OpenAPIManager.getInstance().getNetworkMapController().addServiceProvider(token, "Fixit", "123", "Road 1",
                "c1", "c1", "repairs", "9-5", 3, 2, 1, "1.0", "2.0", mServer.getUrl() + "/shop.jpg", "Ida", "",
                BaseBeen.class, apply);
        assertEquals("200", apply.await().data.getAck());
        Result<ServiceProviderListInfo> found = new Result<>();
        OpenAPIManager.getInstance().getNetworkMapController().searchServiceProvider(token, "", "c1",
                ServiceProviderListInfo.class, found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProviderDetailActivity.class)
                .putExtra("_service_provider_info", found.await().data.getData().get(0));
        ServiceProviderDetailActivity detail;
        // the stand-in answers only once the user has left the screen
        synchronized (mServer.getStore()) {
            // The store's monitor is held while the screen is created, paused, stopped and
            // destroyed, so the server can only answer the screen's request after the activity is
            // gone.
            detail = Robolectric.buildActivity(ServiceProviderDetailActivity.class, intent).setup()
                    .pause().stop().destroy().get();
        }
        // Polls until the late answer posts a task to the main looper, which makes isIdle false;
        // it gives up after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // Runs the posted answer on the main thread; the screen is already destroyed, so its name
        // field must stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) detail.findViewById(com.bravora.modulemain.R.id.name_tv)).getText().toString());
    }

    @Test
    public void aBadTokenIsAServerErrorAndNoServerIsANetworkFailure() {
        Result<DeviceListInfo> list = new Result<>();
        OpenAPIManager.getInstance().getDeviceController().getDeviceListV3("nobody", "", 1, true, false,
                DeviceListInfo.class, list);
        assertEquals(-2, list.await().code);
        // A token the store does not know gives -2 with ERROR_TOKEN_INVALID in the payload.
        assertEquals(CloudStore.ERROR_TOKEN_INVALID, list.data.getError());

        // With the server stopped, nothing listens at the URL, so the call fails at the
        // connection: -1, no payload, and the IOException passed to the listener.
        mServer.stop();
        Result<LoginUserInfo> down = new Result<>();
        OpenAPIManager.getInstance().getUserController().registerByUserName("hal@example.com", LoginUserInfo.class, down);
        assertEquals(-1, down.await().code);
        assertNull(down.data);
        assertNotNull(down.error);
    }

    @Test
    public void localModeKeepsTheDeviceListOnTheDeviceWithoutAnyServer() {
        // The server is stopped first, so any request that still went remote would fail instead of
        // passing.
        mServer.stop();
        OpenAPIManager.getInstance().enableLocalAPI(true);
        BaseDeviceController devices = OpenAPIManager.getInstance().getDeviceController();
        Result<BaseInfo> add = new Result<>();
        devices.addDeviceWithType("", "JA3003", null, "admin", "pw", "Porch", 1, 2, null, null, 0, null, false,
                "", BaseInfo.class, add);
        assertEquals(1, add.await().code);
        Result<BaseInfo> twice = new Result<>();
        devices.addDeviceWithType("", "JA3003", null, "admin", "pw", "Porch", 1, 2, null, null, 0, null, false,
                "", BaseInfo.class, twice);
        // A second add of the same serial number is refused with -2 in local mode as well.
        assertEquals(-2, twice.await().code);

        // the device list screen's manager builds the list from the device's own storage
        DeviceListManager manager = DeviceListManager.initialize(RuntimeEnvironment.getApplication());
        // clear drops any list left from earlier, so findDevice can only see what this refresh
        // builds.
        manager.clear();
        // -9 marks a callback that has not fired yet; slot 0 takes the refresh result and slot 1
        // the command result.
        final int[] state = {-9, -9};
        ListChangedCallback callback = new ListChangedCallback() {
            @Override
            public void onRefreshCompleted(int param, boolean fromLocal) {
                state[0] = param;
            }

            @Override
            public void onCommandResult(int result) {
                state[1] = result;
            }
        };
        assertTrue(manager.refresh(callback));
        // Waits both for the refresh callback and for the manager to report that it is no longer
        // refreshing before the device is looked up.
        waitUntil(() -> state[0] != -9 && !manager.isRefreshing());
        DeviceWrapper porch = manager.findDevice("JA3003");
        assertNotNull(porch);
        assertEquals("Porch", porch.getInfo().getNickname());
        assertEquals(2, porch.getInfo().getCameralist().size());
        // The local record carries a non-empty verify value.
        assertFalse(porch.getInfo().getVerify().isEmpty());

        manager.delete(porch, callback);
        waitUntil(() -> state[1] != -9);
        // A result of 0 is the manager's success for the delete, and the controller's list is
        // empty afterwards, so both read the same local storage.
        assertEquals(0, state[1]);
        Result<DeviceListInfo> empty = new Result<>();
        devices.getDeviceListV3("", "", 1, true, false, DeviceListInfo.class, empty);
        assertEquals(0, empty.await().data.getCount());
    }

    @Test
    public void cacheWritesInTheBackgroundAndClearsByFlagOrExpiry() {
        File tone = LocalCacheManager.getCacheFile("txt", 10, "JA1", "tone");
        File old = LocalCacheManager.getCacheFile("txt", 10, "JA1", "old");
        // setMaxDuration(1) gives the stale entry a 1 ms lifetime, so clear(null) below finds it
        // expired.
        new LocalCacheManager.Builder().setCache(new StringCache()).setMaxDuration(1).build()
                .put(new StringCache.StringSource(old, "stale"), old.getAbsolutePath(), 10);
        // clearFlag tags this entry with "tones", which clear(null) does not touch; only
        // clear("tones") removes it below.
        new LocalCacheManager.Builder().setCache(new StringCache()).clearFlag("tones").build()
                .put(new StringCache.StringSource(tone, "bell", true), tone.getAbsolutePath(), 10);
        // a file shows before its text is in and its entry recorded; the writes run in order, so once
        // the later one's text is in, the stale one is recorded, and its 1 ms is up a tick later
        waitUntil(() -> old.exists() && "bell".equals(FileUtil.readFileToString(tone.getAbsolutePath())));
        assertEquals("bell", FileUtil.readFileToString(tone.getAbsolutePath()));
        long recorded = System.currentTimeMillis();
        // Waiting until the clock is past recorded plus 1 ms makes sure the stale entry's lifetime
        // has run out before the clear.
        waitUntil(() -> System.currentTimeMillis() > recorded + 1);

        // clear(null) removes the expired entry, so old goes while the flagged tone file stays.
        LocalCacheManager.clear(null);
        waitUntil(() -> !old.exists());
        assertFalse(old.exists());
        assertTrue(tone.exists());
        // Clearing by the same flag is what finally removes the tone file.
        LocalCacheManager.clear("tones");
        waitUntil(() -> !tone.exists());
        assertFalse(tone.exists());
    }

    /** Signs an account up the way RegisterActivity and VerifyCodeActivity do; returns its token. */
    private String signUp(String name, String password) {
        Result<LoginUserInfo> code = new Result<>();
        // Asks the server to issue a verify code for the name; the store keeps it, and the next
        // call reads it from there.
        OpenAPIManager.getInstance().getUserController().registerByUserName(name, LoginUserInfo.class, code);
        assertEquals(1, code.await().code);
        Result<LoginUserInfo> session = new Result<>();
        // Setting the password with the store's last code completes the account, and the answer
        // carries a logged-in session.
        OpenAPIManager.getInstance().getUserController().setUserPassword(name, password,
                mServer.getStore().getLastVerifyCode(name), LoginUserInfo.class, session);
        assertEquals(1, session.await().code);
        return session.data.getAccess_token();
    }

    private DeviceInfo listOne(String token) {
        Result<DeviceListInfo> list = new Result<>();
        OpenAPIManager.getInstance().getDeviceController().getDeviceListV3(token, "", 1, true, false,
                DeviceListInfo.class, list);
        // Asserting exactly one device makes sure the device returned is the one the test itself
        // added.
        assertEquals(1, list.await().code);
        assertEquals(1, list.data.getCount());
        return list.data.getList().get(0);
    }

    /** A listener that records the result; await idles the main looper until it arrives. */
    private static class Result<T> implements JAResultListener<Integer, T> {
        int code;
        T data;
        IOException error;
        /**
         * Set last in onResultBack, so by the time await sees it, code, data and error are already
         * filled.
         */
        boolean done;
        boolean onMainThread;

        @Override
        public void onResultBack(Integer code, T data, IOException error) {
            this.code = code;
            this.data = data;
            this.error = error;
            // Records whether the listener ran on the main looper's thread; await fails otherwise.
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.done = true;
        }

        /**
         * waitUntil gives up after 10 s without failing, so the done check here turns a timeout
         * into a test failure.
         */
        Result<T> await() {
            waitUntil(() -> done);
            assertTrue("no answer", done);
            assertTrue("answered off the main thread", onMainThread);
            return this;
        }
    }

    /**
     * Each round advances the paused main looper by 100 ms of virtual time, which runs posted
     * tasks and delayed ones such as the register screen's 2 s start, then sleeps 5 ms of real
     * time so the network threads can progress; it stops once the condition holds or 10 s of real
     * time pass.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early; the caller's own assertions then
                // report the unmet condition.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
