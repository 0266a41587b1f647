package com.bradelor.moduleperson;

import static com.dalvafen.start.StartApp.launch;
import static com.dalvafen.start.Steps.find;
import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.openMain;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.start.StartApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;

/**
 * Help and support, the cloud store, a 4G camera's card and the app update, each from the
 * launcher through the login screen as a user goes: a feedback with a screenshot, the online
 * service of a camera, the card of a 4G camera and its top-up, a card the card platform doesn't
 * know, a plan that expires within days, the tutorial video of the help screen, the store's links
 * and the cloud help page, the about page and the store tab, an update offered from the version row.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpStoreLteJobsTest {

    private static final String MAIN = "com.bravora.modulemain.activity.MainActivity";
    private static final String USER = "hana@example.com";
    private static final String PASSWORD = "secret1";
    private static final String CAMERA = StartApp.CAMERA_ID;
    private static final String ICCID = "89860012345678901234";

    /** The brand's pages are addressed at vrcam.host from the start, so each test's cloud listens there. */
    private static int sPort;

    private CloudServer mServer;
    private SimCamera mCamera;

    @BeforeClass
    public static void pickPort() throws IOException {
        CloudServer probe = CloudServer.start();
        sPort = probe.getPort();
        probe.stop();
        System.setProperty(VRCamOpenApi.HOST_PROPERTY, "http://127.0.0.1:" + sPort);
    }

    @AfterClass
    public static void clearHost() {
        System.clearProperty(VRCamOpenApi.HOST_PROPERTY);
    }

    @Before
    public void startCloud() throws Exception {
        // The file provider keeps the folders of the first app it served; each test's app has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        mServer = CloudServer.start(sPort);
        VRCamOpenApi.setHostName(mServer.getUrl());
        OpenAPIManager.getInstance().enableLocalAPI(false);
        mCamera = SimCameras.put(new SimCamera(CAMERA, "admin", "admin123", 1));
    }

    @After
    public void stopCloud() {
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        SimCameras.clear();
    }

    @Test
    public void aFeedbackWithAScreenshotGoesFromTheHelpPageToTheCloud() throws Exception {
        Activity main = logIn();
        // no company sold this camera: help and support is the help and feedback page
        tapRow(main, main.getString(SrcStringManager.SRC_me_help));
        next("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
        Activity help = next(HelpAndFeedBackActivity.class.getName());
        WebView web = help.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(mServer.getUrl() + "/helpcenter/"));

        // the page's file input, the user allows the camera and storage and picks a screenshot
        shadowOf(help.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
        tap(shadowOf(help.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo));
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File screenshot = screenshot(help);
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        waitUntil("the screenshot handed to the page", () -> chosen.get() != null);
        assertEquals(1, chosen.get().length);

        // what the page's script sends: the image, then the text with the image's address
        HelpAndFeedBackActivity.JSBridge page = (HelpAndFeedBackActivity.JSBridge) shadowOf(web).getJavascriptInterface("androidNative");
        String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("access_token");
        page.sendRequest("{\"name\":\"image\",\"type\":\"post\",\"upload\":true,\"url\":\"/helpcenter/api/image\",\"filename\":\""
                + screenshot.getName() + "\",\"data\":\"{\\\"access_token\\\":\\\"" + token + "\\\"}\"}");
        JsonObject image = answerToPage(web, "image");
        String imageUrl = image.getAsJsonObject("data").get("url").getAsString();
        page.sendRequest("{\"name\":\"feedback\",\"type\":\"post\",\"upload\":false,\"url\":\"/helpcenter/api/feedback\",\"data\":\""
                + "{\\\"access_token\\\":\\\"" + token + "\\\",\\\"content\\\":\\\"The picture freezes\\\",\\\"images\\\":[\\\"" + imageUrl + "\\\"]}\"}");
        answerToPage(web, "feedback");

        List<JsonObject> feedbacks = mServer.getStore().getFeedbacks();
        assertEquals(1, feedbacks.size());
        assertEquals(USER, feedbacks.get(0).get("username").getAsString());
        assertEquals("The picture freezes", feedbacks.get(0).get("content").getAsString());
        assertArrayEquals(Files.readAllBytes(screenshot.toPath()), get(feedbacks.get(0).getAsJsonArray("images").get(0).getAsString()));
    }

    @Test
    public void theOnlineServiceOfACameraGoesThroughTheSupportCentreToItsSellersChat() throws Exception {
        mServer.getStore().putCompany(7, "Lumen Security", 1, 1, "kf-app-7", "https://help.lumen.example/api", 70);
        mServer.getStore().putDeviceCompany(CAMERA, 7);
        Activity main = logIn();
        // the seller offers the help desk in the app, so the camera's row offers online service (the
        // bottom bar's tab of that name, shown too once the seller's desk is known, opens the chat at once)
        waitUntil("online service on the camera's row", () -> main.findViewById(com.bravora.modulemain.R.id.item_online_tv).isShown());
        TextView online = main.findViewById(com.bravora.modulemain.R.id.item_online_tv);
        assertEquals(main.getString(SrcStringManager.SRC_devicelist_online_service), online.getText().toString());
        tap(online);
        next("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
        next("com.kf5.sdk.im.ui.KF5ChatActivity");

        // the second visit logs in to the help desk as the user that the first one made, and gives
        // it the phone's push id as its device token, not the account's token
        tap(online);
        next("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
        next("com.kf5.sdk.im.ui.KF5ChatActivity");
        AtomicReference<String> answer = new AtomicReference<>();
        UserInfoAPI.getInstance().loginUser(Collections.singletonMap("email", USER), new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFailure(String result) {
            }
        });
        JsonObject user = JsonParser.parseString(answer.get()).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
        assertTrue(user.has("deviceToken"));
        assertFalse(UserCache.getInstance().getAccessToken().isEmpty());
        assertNotEquals(UserCache.getInstance().getAccessToken(), user.get("deviceToken").getAsString());
        assertEquals(UserCache.getInstance().getJPushRegisterID(), user.get("deviceToken").getAsString());
    }

    @Test
    public void the4GCardOfACameraShowsItsStateAndItsTopUpOpensTheStoreWherePaymentIsNotAvailable() throws Exception {
        // a card on its 15-day trial of 1 GB
        mServer.getStore().putSimCard(ICCID).setNumber("13800138000", "CUCC").setSignal(20)
                .setData(1024, 300, System.currentTimeMillis() / 1000 + 15 * 86400).setRechargeable(true)
                .addPackage("1 GB a month", System.currentTimeMillis() / 1000 - 86400, 1);
        mCamera.getSettings(0).getJSONObject("LTE").put("ICCID", ICCID);
        Activity main = logIn();
        // the device list reads the card once the camera reports it, and offers a top-up of the trial
        tap(inDialog(main.getString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_recharge_now)));
        Activity lte = next("com.bravora.modulemain.activity.lte.LTEManagerActivity");
        assertNotNull(waitForText(lte, "1 GB a month"));
        assertNotNull(waitForText(lte, main.getString(SrcStringManager.SRC_tfCard_normal)));
        assertNotNull(waitForText(lte, "中国联通"));
        tapRow(waitForText(lte, "13800138000"), com.bravora.modulemain.R.id.item_bg_ll);
        tapRow(waitForText(lte, main.getString(SrcStringManager.SRC_devicesetting_Carrier_information)), com.bravora.modulemain.R.id.item_bg_ll);
        assertEquals(View.VISIBLE, lte.findViewById(com.bravora.modulemain.R.id.recharge_btn).getVisibility());

        tap(lte.findViewById(com.bravora.modulemain.R.id.recharge_btn));
        Activity store = next(CloudStoreActivity03.class.getName());
        String page = shadowOf((WebView) store.findViewById(com.bravora.modulemain.R.id.cloud_store_wv)).getLastLoadedUrl();
        assertTrue(page.contains("iccid=" + ICCID));
        assertTrue(new String(get(page), StandardCharsets.UTF_8).contains("Payment is not available"));
    }

    @Test
    public void aCardThatTheCardPlatformDoesNotKnowHasWordsOnIts4GPage() throws Exception {
        mCamera.getSettings(0).getJSONObject("LTE").put("ICCID", ICCID);
        Activity main = logIn();
        // no entry of the list offers the page of a card it could not read: opened as the list's 4G entry opens it
        Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity").with("uid_key", CAMERA).with("from", 20).go(main);
        Activity lte = next("com.bravora.modulemain.activity.lte.LTEManagerActivity");
        assertNotNull(waitForText(lte, lte.getString(com.bravora.modulemain.R.string.modulemain_lte_card_info_unavailable)));
    }

    @Test
    public void aChannelWithThreeDaysOfCloudStorageIsToldThatItExpiresSoon() throws Exception {
        mServer.getStore().putCloudPlan(CAMERA, 0, "3 days of alarm video", 3);
        Activity settings = openSettings(logIn());
        tapRow(waitForText(settings, settings.getString(SrcStringManager.SRC_cloud_storage)), com.bravora.modulemain.R.id.item_bg_ll);
        next("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        assertNotNull(inDialog("Cloud storage expires within 7 days."));
    }

    @Test
    public void theCloudServiceOfACameraThatDoesNotReportItsUploadSwitchOpens() throws Exception {
        mServer.getStore().putCloudPlan(CAMERA, 0, "30 days of alarm video", 30);
        mCamera.getSettings(0).getJSONObject("OSSCloudSetting").remove("Enabled");
        Activity settings = openSettings(logIn());
        tapRow(waitForText(settings, settings.getString(SrcStringManager.SRC_cloud_storage)), com.bravora.modulemain.R.id.item_bg_ll);
        Activity service = next("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        View upload = service.findViewById(com.bravora.modulemain.R.id.cloud_switch_sbtn);
        waitUntil("the upload switch shown", () -> upload.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTutorialVideoOfTheHelpScreenIsFetchedFromTheCloud() throws Exception {
        byte[] video = "tutorial video".getBytes(StandardCharsets.UTF_8);
        mServer.getStore().putTutorialVideo("teaching_en.mp4", video);
        Activity help = openHelp();
        tap(help.findViewById(R.id.teach_video_ll));
        // the phone is on mobile data: the user is warned first and goes on
        tap(inDialog(help.getString(SrcStringManager.SRC_interface_continue)));
        Intent player = shadowOf(help.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertArrayEquals(video, get(player.getDataString()));
    }

    @Test
    public void theTutorialVideosMobileDataWarningIsKeptUntilDontRemindMeAgainIsTicked() throws Exception {
        Activity help = openHelp();
        View video = help.findViewById(R.id.teach_video_ll);
        String goOn = help.getString(SrcStringManager.SRC_interface_continue);
        // on mobile data the user goes on without ticking "Don't remind me again": warned again
        tap(video);
        tap(inDialog(goOn));
        tap(video);
        tap(inDialog(help.getString(SrcStringManager.SRC_do_not_tip_always)));
        tap(inDialog(goOn));
        // ticked: the next tap plays the video without a warning
        shadowOf(help.getApplication()).clearNextStartedActivities();
        tap(video);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        assertEquals(Intent.ACTION_VIEW, shadowOf(help.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theStoresLinksOpenTheCloudIntroductionAndTheCloudDevicesWhoseHelpPageShowsWordsAndPictures() throws Exception {
        mServer.getStore().putSimCard(ICCID).setRechargeable(true).setData(1024, 0, 0);
        mServer.getStore().putCloudPlan(CAMERA, 0, "30 days of alarm video", 30);
        mCamera.getSettings(0).getJSONObject("LTE").put("ICCID", ICCID);
        Activity main = logIn();
        waitUntil("the 4G card read", () -> DeviceListManager.getDefault().findDevice(CAMERA).getLTE().getAllFlow() != -1);
        // the camera's service entry tops up its card
        tap(waitForText(main, main.getString(SrcStringManager.SRC_cloud_service)));
        Activity store = next(CloudStoreActivity03.class.getName());
        WebView web = store.findViewById(com.bravora.modulemain.R.id.cloud_store_wv);

        ((CloudStoreActivity03.JSBridge) shadowOf(web).getJavascriptInterface("androidNative")).gotoCloudIntroduce();
        Activity introduction = next("com.bradelor.moduleperson.activity.help.CloudFunctionHelp");
        assertTrue(((TextView) introduction.findViewById(R.id.person_help_content_tv)).getText().length() > 0);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mServer.getUrl() + "/cloudshop/iospushviewcontroller"));
        Activity devices = next("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity");
        tap(waitForText(devices, "30 days of alarm video"));
        Activity service = next("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        tap(service.findViewById(com.bravora.modulemain.R.id.common_title_right2_fl));
        Activity help = next("com.bradelor.moduleperson.activity.help.HelpPageActivity");
        assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.common_title_tv)).getText().toString());
        assertNotNull(waitForText(help, help.getString(R.string.cloud_package_in_use_rules)));
        assertNotNull(waitForText(help, help.getString(R.string.cloud_package_use_one_by_one)));
        RecyclerView rows = help.findViewById(R.id.help_recycleView);
        waitUntil("the help page's picture", () -> ((ImageView) rows.getChildAt(2).findViewById(R.id.img_iv)).getDrawable() != null);
    }

    @Test
    public void theAboutPageAndTheStoreTabLoadTheBrandsPagesFromTheCloud() throws Exception {
        Activity main = logIn();
        tapRow(main, main.getString(SrcStringManager.SRC_person_about));
        Activity about = next("com.bradelor.moduleperson.activity.about.AboutActivity");
        String company = shadowOf((WebView) about.findViewById(R.id.person_web_view)).getLastLoadedUrl();
        assertTrue(company.startsWith(mServer.getUrl() + "/company/"));
        assertTrue(new String(get(company), StandardCharsets.UTF_8).contains("Company profile"));

        tap(main.findViewById(com.bravora.modulemain.R.id.store_ll));
        String store = shadowOf((WebView) main.findViewById(com.bravora.modulemain.R.id.sw_wv)).getLastLoadedUrl();
        assertEquals(mServer.getUrl() + "/store/index.html", store);
        assertTrue(new String(get(store), StandardCharsets.UTF_8).contains("Store"));
    }

    @Test
    public void aNewerPublishedVersionIsOfferedFromTheVersionRowAndDownloaded() throws Exception {
        byte[] installer = "installer of 1.0.1".getBytes(StandardCharsets.UTF_8);
        mServer.getStore().publishAppVersion("1.0.1", "Faster live view", installer);
        Activity main = logIn();
        // offered at start; the user puts it off, and takes it from the version row later
        View offer = inDialog("Faster live view");
        tap(find(offer.getRootView(), main.getString(SrcStringManager.SRC_me_temporary)));
        assertFalse(offer.isShown());
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        // the row shows the installed version, marked as having an update
        tap(waitForText(main, main.getString(SrcStringManager.SRC_version) + " 1.0.0"));
        offer = inDialog("Faster live view");
        tap(find(offer.getRootView(), main.getString(SrcStringManager.SRC_me_version_download_now)));
        File apk = new File(FileUtil.getDownloadApk(AppVersionUtil.getAppName(main) + "_1.0.1.apk"));
        waitUntil("the installer downloaded", apk::exists);
        assertArrayEquals(installer, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theVersionRowSaysTheAppIsUpToDateWhenNoNewerVersionIsPublished() throws Exception {
        mServer.getStore().publishAppVersion("1.0.0", "The first", new byte[]{1});
        Activity main = logIn();
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        tap(waitForText(main, "1.0.0"));
        assertNotNull(inDialog(main.getString(SrcStringManager.SRC_me_version_latest)));
    }

    @Test
    public void aChannelWithoutAPlanBuysOneFromTheStoresBuyPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity")
                .with("uid_key", CAMERA).with("channel", 0).go(host);
        Activity notBought = launch(shadowOf(host).getNextStartedActivity()).get();
        tap(notBought.findViewById(R.id.person_cloud_buy_tv));
        Intent store = shadowOf(notBought).getNextStartedActivity();
        assertEquals(CloudStoreActivity03.class.getName(), store.getComponent().getClassName());
        assertEquals(10, store.getIntExtra("from", 0));
        assertEquals(CAMERA, store.getStringExtra("uid_key"));
    }

    // ------------------------------------------------------------------ as a user goes

    /** Registers the account with the camera on the cloud, then logs in through the login screen. */
    private Activity logIn() throws IOException {
        StartApp.registerWithCamera(mServer, USER, PASSWORD);
        Activity main = openMain(USER, PASSWORD);
        waitForText(main, CAMERA);
        return main;
    }

    /** Opens the camera's settings from the menu of its row. */
    private static Activity openSettings(Activity main) {
        tap(main.findViewById(com.bravora.modulemain.R.id.item_more_fl));
        tap(inDialog(main.getString(SrcStringManager.SRC_device_setting)));
        return next("com.bravora.modulemain.activity.setting.SingleSettingActivityV2");
    }

    /** The help screen from device information's help row, from the camera's settings. */
    private Activity openHelp() throws IOException {
        Activity settings = openSettings(logIn());
        tap(waitForText(settings, settings.getString(SrcStringManager.SRC_devicesetting_advanced_settings)));
        tapRow(waitForText(settings, settings.getString(SrcStringManager.SRC_more)), com.bravora.modulemain.R.id.item_bg_ll);
        Activity advanced = next("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        tapRow(waitForText(advanced, advanced.getString(SrcStringManager.SRC_device_information)), com.bravora.modulemain.R.id.item_bg_ll);
        Activity info = next("com.bravora.modulemain.activity.setting.DeviceInfoActivity");
        tapRow(waitForText(info, info.getString(SrcStringManager.SRC_me_help)), com.bravora.modulemain.R.id.item_bg_ll);
        return next("com.bradelor.moduleperson.activity.help.UsingHelpActivity");
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A screenshot in the phone's pictures, as the system picker hands it over. */
    private static File screenshot(Activity activity) throws IOException {
        File file = new File(activity.getExternalFilesDir(null), "screenshot_1.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The app's next answer to the page's script (getRequest with base64 JSON) for the named request. */
    private static JsonObject answerToPage(WebView web, String name) {
        String prefix = "javascript:getRequest('";
        waitUntil("the answer to " + name, () -> shadowOf(web).getLastLoadedUrl().startsWith(prefix)
                && decode(web, prefix).get("name").getAsString().equals(name));
        return decode(web, prefix);
    }

    private static JsonObject decode(WebView web, String prefix) {
        String url = shadowOf(web).getLastLoadedUrl();
        String encoded = url.substring(prefix.length(), url.length() - 2);
        return JsonParser.parseString(new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Opens the Me tab and taps its row with the given title. */
    private static void tapRow(Activity main, String title) {
        tap(waitForText(main, main.getString(SrcStringManager.SRC_me)));
        tapRow(waitForText(main, title), com.bravora.modulemain.R.id.person_item_ll);
    }

    /** Taps the given view of the list row that shows the text. */
    private static void tapRow(View text, int clickable) {
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(clickable));
    }

    /** The view that shows the text in a dialog on screen, once it shows. */
    private static View inDialog(String text) {
        View[] found = new View[1];
        waitUntil("shown in a dialog: " + text, () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(dialog -> (found[0] = find(dialog.getWindow().getDecorView(), text)) != null));
        return found[0];
    }
}
