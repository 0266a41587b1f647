/*
 * Runs the splash screen: decides whether to play a splash advert, then sends the user to the main
 * screen or the login screen. onCreate exits early when the activity is not the task root.
 * Otherwise it hides the navigation bar, reads login-mode and ad-duration settings, picks where
 * the daily ad counter is stored, reads the cached ad type, creates a NativeAd and calls
 * controlAd. controlAd either shows the ad directly or, when mIsShowSige or mIsADHub is set, first
 * applies a per-day frequency check. Ad outcomes and the skip path lead into startAct, which picks
 * the next screen and then finishes the activity.
 */
package com.dalvafen.modulelogin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.bus.BusCallback;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.log.collector.ADLogCollector;
import com.dalvafen.http.log.collector.ADLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.util.AdListener;
import com.dalvafen.modulelogin.util.BaseAdLife;
import com.dalvafen.modulelogin.util.NativeAd;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.StatusBarUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 开屏广告
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";



    //    广告等待时间
    public static final long REQUEST_ADV_MILLS_TIME = 5 * 1000;
    /**
     * Not final: onCreate replaces it when the general config gives a positive number of seconds,
     * for example 4 becomes 4000 ms. Being static, the new value stays for the rest of the
     * process.
     */
    public static long SHOW_ADV_MILLS_TIME = 3 * 1000;


//    是否展示进入体验模式,只能通过接口访问本地
    private boolean mOnlyExperienceMode = false;
    private UserCache mUserCache;
//    是否展示SIGE广告
    private boolean mIsShowSige = false;
    //    是否使用adhub广告
    private boolean mIsADHub = false;
    /**
     * Created in initAdSdk. Each lifecycle callback below forwards to it only when it is non-null,
     * because onCreate can return before creating it.
     */
    private BaseAdLife mAdSdk;
    //   广告开始显示时间
    private long mStartShowTime;
    //   广告结束开始时间
    private long mEndShowTime;
    /**
     * Set to -1 when the ad is skipped, to 1 once a non-third-party ad shows, and to 0 when that
     * ad fails.
     */
    private int mShow = -1;

    /**
     * Collects show, error, media URL, click and duration events during this splash. uploadAdLog
     * sends them.
     */
    private final ADLogCollector mADLogCollector = new ADLogger(0);
    //0:关闭广告  1:sige广告  2:adhub广告
    private int mAdType = 0;
    //     app是否有对接sige广告
    private boolean mIsAllowedSige = false;
    //     app是否有对接adhub广告
    private boolean mIsAllowedAdHub = false;
    //     判断是否支持本地记录
    private boolean mIsFileSave ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initCheckStatusBarEnable(this);
        //            判断当前 activity 是不是 所在任务栈的根
        if (!isTaskRoot()) {
            finish();
            return;
        }
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Whenever the system bars reappear, this re-applies the immersive full-screen flags so
        // they hide again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
        mUserCache = UserCache.getInstance();

        JALoginRegisterForgot loginRegisterForgot = mODMManager.getJaLoginRegisterForgot();
        // Either config section may be absent, and in that case mOnlyExperienceMode keeps its
        // false default.
        if (loginRegisterForgot != null && loginRegisterForgot.getLogin() != null) {
            mOnlyExperienceMode = loginRegisterForgot.getLogin().isForbiddenLoginMode();
        }

        JAGeneral general = mODMManager.getJaGeneral();
        if (general != null && general.getADShowTime() > 0) {
            SHOW_ADV_MILLS_TIME = 1000L * general.getADShowTime();
        }
        //判断是否支持本地记录
        isTakeFileSave();
        //0.缓存广告设置
        readAdCache();

        //1.最大程度减少三方广告的播放
        initAdSdk(savedInstanceState);
        controlAd();
    }

    /**
     * Reads whether the app allows each ad type. The object created is a NativeAd whatever mAdType
     * and these flags are, and it receives the saved state.
     */
    private void initAdSdk(Bundle savedInstanceState) {
        mIsAllowedSige = JAODMManager.mJAODMManager.getJaMe().isShowSige();
        mIsAllowedAdHub = JAODMManager.mJAODMManager.getJaMe().isShowAdHub();
        if (mAdType == 1 && mIsAllowedSige) {
            //        SIGE广告
        }else if (mAdType == 2 && mIsAllowedAdHub) {
            //        ADHUB广告
        }

//   在需要播放开屏广告的页面调用如下
        if (mAdSdk == null) {
            mAdSdk = new NativeAd(this);
        }
        if (mAdSdk != null) {
            mAdSdk.onCreate(savedInstanceState);
        }

    }

    /**
     * The cache holds JSON for an AdShowDetail. An empty string leaves mAdType at 0, splashAd 1 or
     * 2 copies that value, and any other value also leaves 0.
     */
    private void readAdCache() {
        String config = HabitCache.getAdvertCache();
        if (!config.equals("")){
            AdShowDetail showDetail = JAGson.getInstance().fromJson(config, AdShowDetail.class);
            if (showDetail.getSplashAd() ==1){
                //SIGE广告
                mAdType = 1;
            }else if (showDetail.getSplashAd() ==2){
                //ADHUB广告
                mAdType = 2;
            }
        }
    }

    private void isTakeFileSave() {
        // From API 29 the counter lives in HabitCache. Below that, the storage state decides.
        if (android.os.Build.VERSION.SDK_INT >= 29) {

                    mIsFileSave=false;

        }else {
            checkSdCard();
        }
    }

    /**
     * MEDIA_MOUNTED selects file storage and MEDIA_UNMOUNTED selects HabitCache. Any other state,
     * for example a read-only mount, leaves mIsFileSave unchanged, which is false by default.
     */
    private void checkSdCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            mIsFileSave=true;
        } else if (status.equals(Environment.MEDIA_UNMOUNTED)) {
            mIsFileSave=false;
        }
    }


    private void controlAd() {
        if (mIsShowSige || mIsADHub) {
            preventAttackAd();
        } else {
            showSplash();
        }
    }

    //频次分配
    private void preventAttackAd() {

        //是否登录过用户名，用来判断是否是第一次开启app
        String userName = mUserCache.getUserName();
        // A user with no stored username and experience mode off counts as a first launch and gets
        // no ad. Otherwise, a missing ad time or one on another GMT day goes to handleOtherDay,
        // and a time on the same day goes to handleInSameDay.
        boolean send = true;
        if (TextUtils.isEmpty(userName) && !mUserCache.IsShowExperienceMode()) {
            //第一次开启不展示广告
            send = false;
        } else {
            long curTime = System.currentTimeMillis();
            // 上一次展示广告的时间
            long lastShowAdTime = HabitCache.getShowAdTime();
            if (lastShowAdTime == 0) {
                send = handleOtherDay();
            } else {
                //          是否为今天
                if (DateUtil.isTheSameDay(lastShowAdTime, curTime,"GMT")) {
                    send = handleInSameDay(curTime);
                } else {
                    send = handleOtherDay();
                }
            }
        }
        readyCallThirdAd(send);
    }

    private void readyCallThirdAd(boolean send) {
        if (send) {
            showSplash();
        } else {
            // No ad plays, so the screen moves on at once with no click link.
            mShow = -1;
            startAct(null);
        }
    }

    /**
     * Allows an ad only if the cached device list is non-empty. It also zeroes the stored ad time
     * and count, so the day's tally starts again at 0.
     */
    private boolean handleOtherDay() {
        //设备列表有设备展示广告
        boolean send = false;
        send = isDeviceCache();
//            重置广告次数重新开始
        HabitCache.setShowAdTime(0L);
        setAdNum(0);
        return send;
    }

    /**
     * Blocks the ad when the count is exactly 10, or when the last ad was 60 s or less ago.
     * Example: last ad at t=0 and now t=45000 gives 45000 ≤ 60000, so no ad; at t=90000 the device
     * list decides. A stored time of 0 means no ad is recorded, which yields false.
     */
    private boolean handleInSameDay(long curTime) {
        //判断广告次数是否达到最大值,且间隔大于1分钟
        boolean send = false;
        long adNum = getAdNum();
        if (adNum != 10) {
            // 上一次展示广告的时间
            long lastShowAdTime = HabitCache.getShowAdTime();
            if (lastShowAdTime == 0L) {
                return false;
            }
            if (curTime - lastShowAdTime > 60000) {
                //设备列表有设备展示广告
                send = isDeviceCache();
            }
        }
        return send;
    }

    private boolean isDeviceCache() {
        //设备列表有设备展示广告
        boolean send = false;
        // An absent or empty cache, or a parsed list with no entries, means no ad.
        String cache = HabitCache.getDeviceListCache();
        if (!TextUtils.isEmpty(cache)) {
            List<DeviceInfo> deviceList = JAGson.getInstance().fromJson(cache, new TypeToken<List<DeviceInfo>>() {
            }.getType());
            if (!deviceList.isEmpty() && deviceList.size() > 0) {
                //设备列表有设备展示广告
                send = true;
            }
        }
        return send;
    }

    public void showSplash() {
        if (mAdSdk != null) {
            // The listener is set before showSplash so that callbacks fired during the call are
            // not lost.
            setAdCallback();
            mAdSdk.showSplash();
        }


    }


    private void setAdCallback() {
        mAdSdk.setAdvertListener(new AdListener() {
            @Override
            public void onAdShow(boolean isThirdAd, Object... objects) {
                mADLogCollector.show(isThirdAd);
                // Only non-third-party shows record the start time. handleInSameDay uses that time
                // as the last-ad time for its 60 s gap, and the daily count is bumped here too.
                if (!isThirdAd) {
                    mShow = 1;
                    mStartShowTime = System.currentTimeMillis();
                    //                    记录广告开始播放
                    HabitCache.setShowAdTime(mStartShowTime);
                    //    记录类型为三方广告的时候，每天而外记录播放次数
                    rememberThirdAdNumbs();
                }
            }

            @Override
            public void onAdFailed(boolean isThirdAd, String s) {
                mADLogCollector.error(isThirdAd, s);
                // Third-party failures are only logged. A non-third-party failure moves on at once
                // with no link.
                if (!isThirdAd) {
                    //如果广告失败直接跳转
                    mShow = 0;
                    startAct(null);
                }
            }

            @Override
            public void onAdLoading(String s, String s1) {
                mADLogCollector.mediaUrl(s);
                mADLogCollector.skipUrl(s1);
            }

            @Override
            public void onAdClick(String s) {
                // A non-empty link is passed on to startAct, which can forward it to the main
                // screen or check it for "servicemap". An empty link only logs the click.
                if (!TextUtils.isEmpty(s)) {
                    mADLogCollector.click();
                    startAct(s);
                } else {
                    mADLogCollector.click();
                }
            }

            @Override
            public void onAdDismissed() {
                mEndShowTime = System.currentTimeMillis();
//                记录广告展示时长
                mADLogCollector.ExDur((int) (mEndShowTime - mStartShowTime));
                startAct(null);
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdReward() {

            }
        });
    }


//    在三方广告的时候才执行此操作
    private void rememberThirdAdNumbs() {
        // The count increases only when one of the two flags is set, for example from 3 to 4.
        if (mIsShowSige || mIsADHub){
            setAdNum(getAdNum() + 1);
        }
    }

    /**
     * expireIn is compared with the current time in seconds, so it acts as an expiry moment in
     * epoch seconds. Example: now 5000 and expireIn 8600 gives true. An expireIn of 0 or an empty
     * token gives false.
     */
    private boolean quickLogin() {
        if (mUserCache.getExpireIn() != 0) {
            if (!TextUtils.isEmpty(mUserCache.getAccessToken())) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (currentTime < mUserCache.getExpireIn()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleLogin(String content) {
        String password = null;
        String username = mUserCache.getUserName();
        boolean remember = mUserCache.isUserRememberPassword();

        // The password is sent only when the user chose to remember it, otherwise null. For login
        // type 1 no user is added.
        if (remember) {
            password = mUserCache.getUserPassword();
        }
        if (mUserCache.getLoginType() != 1) {
            OpenAPIManager.getInstance().getUserController().addLoginUser(username, password, 7, BaseInfo.class, null);
        }
        OpenAPIManager.getInstance().enableLocalAPI(mOnlyExperienceMode);
        startMainAct(content);
    }

    /**
     * Combines the launch intent's content extra and the ad link into one bundle, which is built
     * only when at least one of them is present. Then it routes to the main activity by its class
     * name.
     */
    private void startMainAct(String content) {
        String contentmsg;
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null && !TextUtils.isEmpty(contentmsg = intent.getStringExtra(ApplicationHelper.BUNDLE_KEY_CONTENT))) {
            bundle = new Bundle();
            bundle.putString(ApplicationHelper.BUNDLE_KEY_CONTENT, contentmsg);
        }
        if (null != content) {
            if (null == bundle) bundle = new Bundle();
            bundle.putString(ApplicationHelper.BUNDLE_KEY_SKURL, content);
        }
        IRouter router = Router.build("com.bravora.modulemain.activity.MainActivity");
        if (bundle != null) {
            router.with(bundle);
        }
        router.go(SplashActivity.this);
    }

    /**
     * Forced experience mode goes straight to the main screen in local-API mode. If the
     * experience-mode key is stored, the ad log is uploaded and a valid token logs in directly. A
     * "servicemap" link with experience mode on opens the main screen locally, and all other cases
     * open UserLoginActivity.
     */
    private void startAct(String content) {
        if (mOnlyExperienceMode) {
            OpenAPIManager.getInstance().enableLocalAPI(mOnlyExperienceMode);
            startMainAct(content);
        } else {
            if (mUserCache.IsShowExperienceModeKeyExist()) {
                uploadAdLog();
                boolean loginStatus = quickLogin();
                if (loginStatus) {
                    handleLogin(content);
                } else {
                    if (content != null && content.contains("servicemap")) {
                        if (mUserCache.IsShowExperienceMode()) {
                            mUserCache.setLoginTime(System.currentTimeMillis());
                            OpenAPIManager.getInstance().enableLocalAPI(true);
                            mUserCache.setUserLoginMode(0);
                            startMainAct(content);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("from_register_class_key", "com.dalvafen.modulelogin.activity.SplashActivity");
                            Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").with(bundle).go(this);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("from_register_class_key", "com.dalvafen.modulelogin.activity.SplashActivity");
                        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").with(bundle).go(this);
                    }
                }
            } else {
                // When the key is unknown, request 36 fetches it. Only the exact string "true"
                // enables the mode, and null or any other value disables it. startAct then reruns
                // on the UI thread, and the return skips finish until that rerun.
                DataBus.requestForResult(36, new BusCallback() {
                    @Override
                    public void onDataAvailable(int code, String data, IOException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserCache.setIsShowExperienceMode(data != null && data.equals("true"));
                                startAct(content);
                            }
                        });
                    }
                });
                return;
            }
        }
        // Removes the splash from the back stack so Back does not return to it.
        finish();
    }

    // 广告上报日志
    private void uploadAdLog() {
        // Sets type 3 or 4 only when the matching flag is set, and always uploads.
        if (mIsShowSige) {
            mADLogCollector.type(3); //汇纳广告

        } else if (mIsADHub) {
            mADLogCollector.type(4);
        }
        mADLogCollector.upload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdSdk != null) {
            mAdSdk.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdSdk != null) {
            mAdSdk.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdSdk != null) {
            mAdSdk.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdSdk != null) {
            mAdSdk.onDestroy();
        }
    }

    /**
     * Activity results and permission results are forwarded so the ad object can handle requests
     * it started itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAdSdk != null) {
            mAdSdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAdSdk != null) {
            mAdSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void writeFiles(String content, String fileName) {
        try {
            //找到指定的SD卡中的目录
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Writes to SigeLoadNum/fileName under external storage, creating the folder if needed
            // and replacing the previous content. Errors are printed and swallowed, so a failed
            // write keeps the old value.
            File groupdir = new File(path, "SigeLoadNum");
            //如果目录不中存在，创建这个目录
            if (!groupdir.exists())
                groupdir.mkdirs();
            File file = new File(groupdir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns only the first line. A missing file is caught and gives "", and an empty file gives
     * null from readLine.
     */
    private String readFiles(String fileName) {
        String getstr = "";
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File groupdir = new File(path, "SigeLoadNum");
            //如果目录不中存在，创建这个目录
            if (!groupdir.exists())
                groupdir.mkdirs();
            File file = new File(groupdir, fileName);
            FileInputStream in = new FileInputStream(file);
            //使用InputStreamReader来转化ReadBuffer读取的二进制数据
            InputStreamReader inputreader = new InputStreamReader(in);
            BufferedReader buffreader = new BufferedReader(inputreader);
            getstr = buffreader.readLine();
            in.close();
            buffreader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getstr;
    }

    /**
     * 写入当前广告展示次数num
     */
    public void setAdNum(long shownums) {
        if (mIsFileSave){
            // The number is stored as decimal text, for example 4 is written as "4".
            writeFiles(shownums + "", "num.txt");
        }else {
            HabitCache.setShowAdNumbers(shownums);
        }

    }

    /**
     * 返回当前广告展示次数num
     */
    public long getAdNum() {
        if (mIsFileSave){
            String startTime = readFiles("num.txt");
            // An empty or null read resets the file to "0" and returns 0. Text that is not a
            // number makes Long.parseLong throw, and that is not caught here.
            if (TextUtils.isEmpty(startTime)) {
                writeFiles("0", "num.txt");
                return 0;
            }
            return Long.parseLong(startTime);
        }else {
            return HabitCache.getShowAdNumbers();
        }

    }


}
