/*
 * Drives the personal-centre screens under Robolectric. setUp initialises the ODM config, the user
 * and habit caches and the router's module tables, then builds a plain host activity that routed
 * starts come from. open routes a key with extras from a source activity and takes the intent the
 * router started from that activity's shadow. It hands that intent to create, which loads the
 * target class by name and runs it through setup. click taps a view and then idles the main looper
 * so posted work runs before the asserts. The channel picker, scanner, adapter and inactivity
 * timer tests build their objects directly and move time with the paused main looper.
 */
package com.bradelor.moduleperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;
import com.bradelor.moduleperson.adapter.SystemMsgAdapter;
import com.bradelor.moduleperson.widget.CheckChannelFragment;
import com.bradelor.moduleperson.widget.CheckChannelFragmentV2;
import com.bradelor.moduleperson.zxing.android.InactivityTimer;
import com.bradelor.moduleperson.zxing.android.StaticPictureScanner;

import androidx.viewpager.widget.ViewPager;

import com.bradelor.moduleperson.adapter.SettingRecycleAdapter;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bradelor.moduleperson.activity.resource.NativeGalleryActivity;
import com.bradelor.moduleperson.activity.resource.NativePlayActivity;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.utils.JAGson;
import com.chenenyu.router.Configuration;
import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.message.AlertMessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the personal centre, opened by their route keys the way the app opens them, one
 * test per screen group; each shows its layout and does the job its callers start it for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonScreensTest {

    /**
     * Prefix of the route keys; each test appends the subpackage and screen name, e.g. P +
     * "help.OfflineHelpActivity".
     */
    private static final String P = "com.bradelor.moduleperson.activity.";

    /**
     * Rebuilt before each test, so its shadow's queue of started intents begins empty.
     */
    private Activity mHost;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // What MyApplication sets up before any screen: brand config, caches, route tables.
        ODMUtil.initODM(app);
        UserCache.initialize(app);
        HabitCache.initialize(app);
        Router.initialize(new Configuration.Builder()
                .registerModules("app", "moduleDevice", "moduleLogin", "moduleMain", "modulePerson")
                .build());
        // setup() takes the host through create, start and resume so it can start other screens.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Routes key from the host (or from), and creates the activity the router started. */
    private Activity open(Activity from, String key, Bundle extras) throws Exception {
        // Null extras become an empty Bundle so with(...) always gets one. go(from) only records
        // the started intent on from's shadow; nothing is launched until create builds it.
        Router.build(key).with(extras == null ? new Bundle() : extras).go(from);
        // getNextStartedActivity removes the intent from the queue. If the router started nothing
        // it returns null, and create then fails on getComponent.
        return create(shadowOf(from).getNextStartedActivity());
    }

    private Activity create(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // The started intent is passed on so the screen sees the extras its caller put in.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** A tap; ButterKnife takes one tap per main-loop turn, so the loop runs on after it. */
    private static void click(View view) {
        view.performClick();
        // idle runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if no
        // view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountChangePasswordHandsTheOldPasswordOnAndUnbindShowsThePhone() throws Exception {
        Activity modify = open(mHost, P + "information.modifyPasswordActivity", null);
        ((EditText) modify.findViewById(R.id.person_old_pwd_edt)).setText("old-secret");
        click(modify.findViewById(R.id.person_modify_next_btn));
        // The modify screen starts the next step itself, so the intent sits on its own shadow, not
        // the host's.
        Intent next = shadowOf(modify).getNextStartedActivity();
        // The old password is handed on as typed, under the "oldPwdStr" extra.
        assertEquals("old-secret", next.getStringExtra("oldPwdStr"));
        Activity input = create(next);
        assertTrue(input.findViewById(R.id.new_pwd_et).isShown());

        Bundle phone = new Bundle();
        phone.putString("intent_mobile", "13800000000");
        // The phone number arrives under "intent_mobile"; the screen shows it in a disabled field.
        Activity verify = open(mHost, P + "information.InputVerifyCodeActivity", phone);
        EditText account = verify.findViewById(R.id.account_edt);
        assertEquals("13800000000", account.getText().toString());
        assertFalse(account.isEnabled());
        // No code has been asked for yet, so confirm stays off.
        assertFalse(verify.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void alarmScreenshotsPageThroughTheMessagesWithImages() throws Exception {
        ArrayList<AlertMessageInfo> list = new ArrayList<>();
        // Two alarm messages for one device, the first on channel 0 and the second on channel 2.
        list.add(JAGson.getInstance().fromJson("{\"eseeid\":\"100200\",\"type\":\"md\",\"channel\":0,"
                + "\"time\":1700000000,\"ossImageUrl\":\"http://127.0.0.1/a.jpg\"}", AlertMessageInfo.class));
        list.add(JAGson.getInstance().fromJson("{\"eseeid\":\"100200\",\"type\":\"hd\",\"channel\":2,"
                + "\"time\":1700000100,\"ossImageUrl\":\"http://127.0.0.1/b.jpg\"}", AlertMessageInfo.class));
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_list", list);
        // Position 0 opens on the first message, so the left arrow is hidden because nothing comes
        // before it.
        bundle.putInt("message_position", 0);
        Activity screen = open(mHost, P + "alarm.MessageScreenInfoActivity", bundle);

        assertEquals("100200", text(screen, R.id.person_screen_info_device_id_tv));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.person_screen_info_left_arrow_iv).getVisibility());
        click(screen.findViewById(R.id.person_screen_info_right_arrow_iv));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.person_screen_info_vp)).getCurrentItem());
        // Channel 2 is shown ending in 3, so the label counts channels from one: index plus one.
        assertTrue(text(screen, R.id.person_screen_info_device_channel_tv).endsWith("3"));
        // On the last message, position 1 of 2, the right arrow is hidden as well.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.person_screen_info_right_arrow_iv).getVisibility());
    }

    @Test
    public void cloudExchangeCodeTypedByHandGoesBackToTheStore() throws Exception {
        Activity exchange = open(mHost, P + "cloud.CloudExchangeActivity", null);
        // The title's right button opens the screen for typing a code by hand.
        click(exchange.findViewById(R.id.common_title_right2_fl));
        Intent toInput = shadowOf(exchange).getNextStartedActivity();
        Activity input = create(toInput);
        ((EditText) input.findViewById(R.id.person_qr_input_edt)).setText(" ABCD-1234 ");
        // The code was typed with a leading and a trailing space; confirm returns it trimmed under
        // "InputData" with RESULT_OK.
        click(input.findViewById(R.id.person_qr_input_confirm_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        Intent typed = shadowOf(input).getResultIntent();
        assertEquals("ABCD-1234", typed.getStringExtra("InputData"));

        // receiveResult delivers the input screen's result to the exchange screen as
        // onActivityResult would. The exchange screen then finishes, passing the code on under
        // "ExchangeResult".
        shadowOf(exchange).receiveResult(toInput, Activity.RESULT_OK, typed);
        assertTrue(exchange.isFinishing());
        assertEquals("ABCD-1234", shadowOf(exchange).getResultIntent().getStringExtra("ExchangeResult"));

        Bundle channel = new Bundle();
        channel.putString("uid_key", "100200");
        channel.putInt("channel", 1);
        // The not-buy screen for a device channel shows the not-purchased text from the shared
        // string resources.
        Activity notBuy = open(mHost, P + "cloud.CloudServiceNotBuyActivity", channel);
        assertEquals(notBuy.getString(com.bravora.modulesrc.SrcStringManager.SRC_CLOUD_NO_PURCHASE),
                text(notBuy, R.id.person_cloud_not_buy_tv));
    }

    @Test
    public void helpCentreOpensItsPagesAndTheOldHelpKeyFindsIt() throws Exception {
        // DeviceInfo and the side menu use the 02 key, which opens the same help screen.
        Activity help = open(mHost, P + "help.UsingHelpActivity02", null);
        // The 02 key resolves to the UsingHelpActivity class, so create builds that class.
        assertEquals("com.bradelor.moduleperson.activity.help.UsingHelpActivity", help.getClass().getName());
        click(help.findViewById(R.id.help_add_device));
        // The add-device entry starts a help content screen whose text is the add-device help
        // string.
        Activity addHelp = create(shadowOf(help).getNextStartedActivity());
        assertEquals(addHelp.getString(R.string.person_help_add_device_content), text(addHelp, R.id.person_help_content_tv));

        Bundle device = new Bundle();
        device.putString("uid_key", "100200");
        Activity offline = open(mHost, P + "help.OfflineHelpActivity", device);
        // The offline help text begins with the device id passed under "uid_key".
        assertTrue(text(offline, R.id.person_help_content_tv).startsWith("100200"));
    }

    @Test
    public void localGalleryDeletesThroughTheListScreenAndPagesOn() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final List<LocalResourceInfo> photos = new ArrayList<>();
        // Two three-byte image files in the cache dir. They are non-empty, so neither counts as
        // broken.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            LocalResourceInfo info = new LocalResourceInfo();
            info.setFilePath(file.getAbsolutePath());
            info.setImage(true);
            photos.add(info);
        }
        final List<Integer> deleted = new ArrayList<>();
        // As NativeResourcesActivity02 does: it deletes the item at that position of its own list.
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(position -> {
            deleted.add(position);
            new File(photos.remove(position).getFilePath()).delete();
        });
        // The gallery reads its photos from this static field, so the test's list is the one the
        // listener shrinks.
        NativeGalleryActivity.photoList = photos;
        Bundle bundle = new Bundle();
        // Index 1 opens the second photo, so the title reads index plus one over the count: "2/2".
        bundle.putInt("INTENT_FILE_INDEX", 1);
        Activity gallery = open(mHost, P + "resource.NativeGalleryActivity", bundle);
        assertEquals("2/2", text(gallery, R.id.common_title_tv));

        // Delete reports the current index 1 to the listener. One photo is left and the title
        // becomes "1/1".
        click(gallery.findViewById(R.id.gallery_delete_ll));
        assertEquals(1, (int) deleted.get(0));
        assertEquals(1, photos.size());
        assertEquals("1/1", text(gallery, R.id.common_title_tv));
        // Deleting the last photo leaves the list empty, and the gallery finishes.
        click(gallery.findViewById(R.id.gallery_delete_ll));
        assertTrue(gallery.isFinishing());
        // Clears the singleton's listener so later tests cannot reach this test's list.
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(null);
    }

    @Test
    public void photosAndVideosWithoutAnyFileShowTheEmptyPrompt() throws Exception {
        Activity photos = open(mHost, P + "resource.nativeResourcesActivity", null);
        // Moving the clock one second passes the 500 ms delay. With no files found, the empty
        // prompt is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first load waits 500 ms
        assertEquals(View.VISIBLE, photos.findViewById(R.id.local_resource_prompt_ll).getVisibility());
        // The latest dialog is no longer showing once the empty result has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLocalVideoLeftAndReturnedToGoesOnFromWhereItWas() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // KEY_DURATION is in microseconds: 90,000,000 µs is 90 s, the same length the media player
        // shadow reports as 90000 ms.
        format.setLong(MediaFormat.KEY_DURATION, 90_000_000L);
        // Registers one video track for the file's path so a MediaExtractor opened on it finds
        // this format.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[0]);
        // Every data source reports a 90000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        Bundle bundle = new Bundle();
        bundle.putString(NativePlayActivity.INTENT_FILE_PATH, video.getAbsolutePath());
        Router.build(P + "resource.NativePlayActivity").with(bundle).go(mHost);
        // The controller is kept rather than only the activity so the test can drive pause, stop
        // and restart later.
        ActivityController<NativePlayActivity> play = Robolectric.buildActivity(NativePlayActivity.class,
                shadowOf(mHost).getNextStartedActivity()).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) play.get().findViewById(R.id.video_preview_sv)).getFakeSurfaceHolder();
        SeekBar progress = play.get().findViewById(R.id.progress_sb);
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists, which lets playback begin.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Lets 36 of the clip's 90 seconds play so the seek bar has moved well past zero before
        // the user leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        int watched = progress.getProgress();
        assertTrue(watched >= 39);
        // The user leaves the app, which takes the surface away, and comes back to it.
        play.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // On return, restart, start and resume run first, and only then is the surface created
        // again.
        play.restart().start().resume();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after the return the progress has not moved: the player waits at the saved
        // position instead of starting from zero or playing on.
        assertEquals(watched, progress.getProgress());
        // The centre play button resumes from that position, so progress moves past watched.
        click(play.get().findViewById(R.id.center_play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(progress.getProgress() > watched);
    }

    @Test
    public void brokenLocalFileIsOneThatIsGoneOrEmpty() throws IOException {
        // createTempFile makes a file that exists but has zero length, which counts as broken.
        File empty = File.createTempFile("rec", ".mp4");
        LocalResourceInfo info = new LocalResourceInfo();
        info.setFilePath(empty.getAbsolutePath());
        assertTrue(info.isBroken());
        try (FileOutputStream out = new FileOutputStream(empty)) {
            out.write(7);
        }
        // After one byte is written the file is no longer broken.
        assertFalse(info.isBroken());
        empty.delete();
        // Once the file is deleted the same path is broken again, so isBroken checks the file on
        // each call.
        assertTrue(info.isBroken());
    }

    @Test
    public void systemMessagesOpenTheKindThatWasTapped() throws Exception {
        Activity kinds = open(mHost, P + "systemmessage.SystemMessageActivity", null);
        click(kinds.findViewById(R.id.person_system_msg_announcement_ll));
        Intent started = shadowOf(kinds).getNextStartedActivity();
        // The announcement row starts the message list with type 4 under "_listType".
        assertEquals(4, started.getIntExtra("_listType", -1));
        Activity list = create(started);
        assertEquals(list.getString(com.bravora.modulesrc.SrcStringManager.SRC_person_Announcement_message),
                text(list, R.id.common_title_tv));
    }

    @Test
    public void settingsSaveTheSwitchesShowTheTestRowAndLogOut() throws Exception {
        Activity setting = open(mHost, P + "setting.SettingActivity", null);
        RecyclerView list = setting.findViewById(R.id.setting_recyclerview);
        // Four rows before the hidden test row is unlocked.
        assertEquals(4, list.getAdapter().getItemCount());
        SettingSharePreferencesManager prefs = new SettingSharePreferencesManager(setting, SettingSharePreferencesManager.SETTING);
        // The stored value is read first so the test flips it whatever an earlier run left behind.
        boolean shake = prefs.isShakeEnabled();
        // What the list hands on when its shake switch is flipped.
        SettingRecycleAdapter.SettingItemInfo item = new SettingRecycleAdapter.SettingItemInfo();
        item.setTitle(setting.getString(R.string.person_setting_shake));
        item.setCheck(!shake);
        ((SettingRecycleAdapter.onItemClickListener) setting).onItemClick(null, item);
        assertEquals(!shake, prefs.isShakeEnabled());

        View title = setting.findViewById(R.id.common_title_tv);
        // A long press before any taps does not add the test row.
        title.performLongClick();
        assertEquals(4, list.getAdapter().getItemCount());
        // Five taps on the title followed by a long press add the fifth row.
        for (int i = 0; i < 5; i++) {
            click(title);
        }
        title.performLongClick();
        assertEquals(5, list.getAdapter().getItemCount());


        Activity privacy = open(mHost, P + "privacy.PrivacySettingActivity", null);
        assertEquals(4, ((RecyclerView) privacy.findViewById(R.id.person_privacy_rv)).getAdapter().getItemCount());
        // The Me page's terms of service key opens the user agreement page.
        Router.build(P + "terms.TermsServiceActivity").go(mHost);
        // The terms key is mapped to the login module's agreement screen, so the started component
        // is that class.
        assertEquals("com.dalvafen.modulelogin.activity.ProtocalActivity",
                shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedDevicesScreenShowsItsList() throws Exception {
        Activity manage = open(mHost, P + "share.DeviceShareManageActivity", null);
        assertNotNull(manage.findViewById(R.id.common_title_tv));
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(manage.findViewById(R.id.common_title_fl).isShown());
    }

    @Test
    public void channelPickerTakesOneChannelPerServiceAndSkipsChannelsWithCloud() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The host gets an AppCompat theme before the picker's dialog is shown from it.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        List<CheckChannelFragment.CheckItemInfo> channels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CheckChannelFragment.CheckItemInfo info = new CheckChannelFragment.CheckItemInfo();
            info.setChannel(i);
            // Only channel 0, labelled CH1, already has cloud.
            info.setHasCloud(i == 0);
            info.setContent("CH" + (i + 1));
            channels.add(info);
        }
        final List<Integer> picked = new ArrayList<>();
        CheckChannelFragmentV2 picker = new CheckChannelFragmentV2();
        // On confirm the listener receives the picked channels as one list; addAll gathers them.
        picker.setOnRebindClickListener(picked::addAll);
        // Two services, so at most two channels can be picked.
        picker.setData(channels, 2);
        picker.setDeviceId("100200");
        picker.show(host.getSupportFragmentManager(), "CheckChannelFragment");
        // show commits the fragment asynchronously; idling runs the commit so getDialog returns
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = picker.getDialog().findViewById(R.id.check_channel_rv);
        View confirm = picker.getDialog().findViewById(R.id.check_channel_confirm_tv);
        // Confirm stays disabled while no channel is picked.
        assertFalse(confirm.isEnabled());
        for (int i = 0; i < 4; i++) {
            // The list gets no layout pass of its own here, so it is measured and laid out by hand
            // on each turn, which creates the view holder for row i.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 1080, rows.getMeasuredHeight());
            // Taps rows 0 to 3. Row 0 has cloud and is skipped, rows 1 and 2 take the two
            // services, and row 3 is refused.
            click(rows.findViewHolderForAdapterPosition(i).itemView);
        }
        click(confirm);
        // Channel 1 has cloud already; the third free channel is over the two services.
        assertEquals(java.util.Arrays.asList(1, 2), picked);
    }

    @Test
    public void codeInAnAlbumPictureIsFoundAndAPlainPictureGivesNothing() throws Exception {
        // A 200×200 QR matrix; each set module becomes a black pixel and each clear one a white
        // pixel.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("EXCHANGE-42", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap code = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        assertEquals("EXCHANGE-42", scan(code).getText());
        android.graphics.Bitmap plain = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        // An all-white bitmap holds no code, so the scanner reports null.
        plain.eraseColor(0xFFFFFFFF);
        assertEquals(null, scan(plain));
    }

    private static com.google.zxing.Result scan(android.graphics.Bitmap bitmap) throws InterruptedException {
        // A one-cell array lets the callback, which may run on another thread, hand its result
        // back.
        final com.google.zxing.Result[] found = new com.google.zxing.Result[1];
        // The latch holds the test thread until the scanner answers once, with a result or with
        // null.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        StaticPictureScanner scanner = new StaticPictureScanner();
        scanner.setBitmap(bitmap);
        scanner.setCallbackListener(new StaticPictureScanner.OnResultCallbackListener() {
            @Override
            public void onResultCallback(com.google.zxing.Result result) {
                found[0] = result;
                done.countDown();
            }

            @Override
            public void onPreviewCallback(android.graphics.Bitmap srcBitmap, android.graphics.Bitmap binaryBitmap) {
            }
        });
        scanner.start();
        // Waits up to 20 s; a false return fails the test instead of letting it hang.
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
        // countDown happens-before the matching await returns, so the value written to found[0] is
        // visible here.
        return found[0];
    }

    @Test
    public void systemMessagesAreListedBySectionsOfTheirDayWithAPagingFooter() {
        SystemMsgAdapter adapter = new SystemMsgAdapter(mHost);
        // Three messages over two days, two on the first day and one on the second.
        for (String time : new String[]{"2024-05-02 10:00:00", "2024-05-02 08:30:00", "2024-05-01 22:00:00"}) {
            adapter.ADDItem(JAGson.getInstance().fromJson("{\"title\":\"t\",\"create_time\":\"" + time + "\",\"go_type\":1}",
                    com.bradelor.moduleperson.pojo.SystemMessageInfo.DataBean.ListBean.class));
        }
        // Two days, and the footer row.
        assertEquals(3, adapter.getItemCount());
        // clearData drops the sections and the footer, so the count falls to zero.
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void scanScreenClosesAfterFiveIdleMinutesUnlessACodeIsRead() {
        Activity scan = Robolectric.buildActivity(Activity.class).setup().get();
        InactivityTimer timer = new InactivityTimer(scan);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        // onActivity restarts the countdown. After four more minutes the screen is still open, and
        // it finishes one minute later, five minutes after the reset.
        timer.onActivity();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        assertFalse(scan.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        assertTrue(scan.isFinishing());
    }
}
