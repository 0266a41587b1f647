/*
 * Boots the app process: it exits at once when an emulator is detected, and only in the main
 * process it runs an ordered chain of setup steps and watches activity lifecycles. The chain
 * starts with the brand (ODM) configuration, which initAPI copies into static fields of API, push,
 * settings and helper classes. It then sets up caches, HTTP, routing, crash handlers, push, ads,
 * connectors and feature modules, in that order. A counter of started activities spots a return
 * from the background so file storage can be set up again. Locale changes are passed on to
 * LocaleUtil.
 */
package com.dalvafen.eseecloud30.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.app.jagles.Jagles;
import com.app.jagles.connect.JAConnectorV2;
import com.app.jagles.helper.voice.ThreadPool;
import com.app.jagles.listener.OnUploadListener;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.eseecloud30.service.PushIntentService;
import com.dalvafen.eseecloud30.thread.LogReadThread;
import com.dalvafen.eseecloud30.utils.CrashLogUtil;
import com.dalvafen.eseecloud30.utils.PushManager;
import com.dalvafen.http.ModuleHttp;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.nonce.ConfusionManager;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.log.collector.P2PLogCollector;
import com.dalvafen.http.log.collector.P2PLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.dalvafen.modulelist.ModuleList;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;
import com.dalvafen.onenet.moduleonenet.device.OneNetDevice;
import com.kf5.sdk.system.init.KF5SDKInitializer;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.debug.LeakCanaryHelper;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.CommonConstant;
import com.bravora.commonutils.helper.NativeCrashManager;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JALoginRegisterForgot;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.CheckSimulator;
import com.bravora.commonutils.utils.DeviceIdUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.LocaleUtil;
import com.bravora.commonutils.utils.LogUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.TimeoutManager;
import com.bravora.modulemain.ModuleMain;
import com.bravora.modulemain.utils.AdScaleControlManager;
import com.bravora.modulemain.utils.CustomSwitchManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Set only by initLeakCanary and also handed to LeakCanaryHelper.
     */
    private RefWatcher mRefWatcher;
    /**
     * Started-minus-stopped activity count; it reaches zero only when no activity of this app is
     * visible.
     */
    private int mRunningActivityCount = 0;
    /**
     * Set when the count drops to zero and cleared by the next onActivityStarted, so FileUtil is
     * set up again once per return to the foreground.
     */
    private boolean isBackgroundToForeGround = false;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // When an emulator is detected the process is killed here, so nothing below runs.
        if (CheckSimulator.isSimulator3(this)) {
            exitApp();
        }
        MultiDex.install(this);
        // Secondary processes of the app skip the whole init chain and activity tracking; only the
        // KF5 SDK init below runs in every process.
        if (isMainProcess()) {
            init();
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Keeps ApplicationHelper's activity list in step with created and destroyed
                    // activities.
                    ApplicationHelper.getInstance().addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mRunningActivityCount++;
                    // Example: two activities started gives 2; both stopped gives 0 and sets the
                    // flag; the next start gives 1, clears the flag and re-runs FileUtil setup,
                    // which also covers a storage permission granted while the app was in the
                    // background.
                    if (isBackgroundToForeGround) {
                        isBackgroundToForeGround = false;
                        FileUtil.initialize(FileUtil.APP_FILE_PATH, activity.getApplication());
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mRunningActivityCount--;
                    if (mRunningActivityCount == 0) {
                        isBackgroundToForeGround = true;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ApplicationHelper.getInstance().removeActivity(activity);
                }
            });
        }
        KF5SDKInitializer.init(getApplicationContext());
    }


    /**
     * Returns the id of the first advert entry whose type is 4; it returns null when the brand
     * advert list is null, empty or has no such entry.
     */
    private String getAdHubId() {
        List<JAGeneral.AdvertBean> list = JAODMManager.mJAODMManager.getJaGeneral().getAdvert();
        if (null != list && list.size() > 0) {
            for (JAGeneral.AdvertBean bean : list) {
                if (bean.getType() == 4) {
                    return bean.getId();
                }
            }
        }
        return null;
    }

    /**
     * 处理关于模拟器进不来的问题
     */
    private void exitApp() {
        // Kills its own pid; System.exit is the fallback if the process is still running.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 检测启动的进程是否为主进程
     */
    private boolean isMainProcess() {
        // Matches both this pid and a process name equal to the package name; a process started
        // under a ":suffix" name fails the name check and returns false.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            Log.d(TAG, "isInMainProcess: process = " + info);
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void init() {
        LocaleUtil.getInstance();
        //初始化 eseeODM
        ODMUtil.initODM(this);
        // 启动页经数据总线询问是否显示无账号体验入口（请求码 36），由品牌配置的登录页设置回答
        DataBus.register(36, (code, params) -> {
            // Answers "false" when the login-page config or its login section is missing, so the
            // lookup never needs those parts to exist.
            JALoginRegisterForgot config = JAODMManager.mJAODMManager.getJaLoginRegisterForgot();
            return String.valueOf(config != null && config.getLogin() != null && config.getLogin().isShowExperienceMode());
        });

        // Must follow initODM, because it reads JAODMManager. It must also precede initPush, which
        // builds its IntentFilter and permission from the push action strings set here.
        initAPI();

        ThreadPool.initialize();

        ApplicationHelper.initialize(this);

        initFileUtil();

        initCache();

        ModuleHttp.initialize(getApplicationContext());

        initRouter();

        CrashLogUtil.handleCrash(getApplicationContext());

        NativeCrashManager.getInstance().init(this);

        TimeoutManager.initialize();

        initPush();

        // controlCustom(0) runs after the brand config has loaded.
        CustomSwitchManager.getInstance().controlCustom(0);

        // With the ad hub enabled by the brand, ad setup and scale control run. Otherwise any
        // cached advert settings are overwritten.
        if (JAODMManager.mJAODMManager.getJaMe().isShowAdHub()) {
            //广告
            initADHub();
            AdScaleControlManager.getInstance().controlAdShow();
        } else {
            HabitCache.setAdvertCache("");
        }

        LocalCacheManager.init(getApplicationContext());

        Jagles.initialize(getApplicationContext());

        // The log-upload listener is attached only after Jagles.initialize has run.
        initJAConnector();

        initOneNetConnector();

        ModuleList.initialize(getApplicationContext());

        ModuleMain.initialize(getApplicationContext());

        AddDeviceLogManage.initialize(this);
    }


    /**
     * Builds an AdShowDetail with all three placements set to 2, stamps the ratio time with the
     * current time, and stores the object as JSON in the advert cache.
     */
    private void handleOnlyLoadAdhub() {
        AdShowDetail adShowDetail = new AdShowDetail();
        adShowDetail.setSplashAd(2);
        adShowDetail.setDevTopBanner(2);
        adShowDetail.setDevBottomBanner(2);
        HabitCache.setRatioTime(System.currentTimeMillis());
        HabitCache.setAdvertCache(JAGson.getInstance().toJson(adShowDetail));
    }

    /**
     * Runs in two passes. The first reads JAODMConfigInfo and the second reads JAGeneral. Fields
     * the second pass sets without a condition (bundles, confusion strings, setting defaults, push
     * action strings) always end with the JAGeneral values. WeChat id, push keys and demo videos
     * keep the first-pass value unless JAGeneral has a matching entry.
     */
    private void initAPI() {
        JAODMConfigInfo jaodmConfigInfo = JAODMManager.mJAODMManager.getJaodmConfigInfo();
        VRCamOpenApi.APP_BUNDLE = jaodmConfigInfo.getAppBundle();
        VRCamOpenApi.REAL_APP_BUNDLE = jaodmConfigInfo.getRealBundle();
        ConfusionManager.JAPSS = jaodmConfigInfo.getVerifyMixStr();
        ConfusionManager.ESEE_CLOUD = jaodmConfigInfo.getVerifyEseeCloudStr();
        ApplicationHelper.WECHAT_APP_ID = jaodmConfigInfo.getWechatId();
        VRCamOpenApi.ODM_company_zh = jaodmConfigInfo.getCompanyZhURL();
        VRCamOpenApi.ODM_company_de = jaodmConfigInfo.getCompanyDeURL();

        if (jaodmConfigInfo.getPersonalSettings() != null) {
            for (JAODMConfigInfo.PersonalSettingsBean bean : jaodmConfigInfo.getPersonalSettings()) {
                // The default counts as true only when the string is exactly "true"; the check is
                // case-sensitive, so "TRUE" gives false.
                if (bean.getType().equals("shake")) {
                    SettingSharePreferencesManager.shake_default_value = bean.getDefaultValue().equals("true");
                } else if ("findNewDevice".equals(bean.getType())) {
                    SettingSharePreferencesManager.findNewDevice_default_value = bean.getDefaultValue().equals("true");
                }
            }
        }

        // Package-scoped action and permission names; initJPush registers its receiver with these.
        String jaApplicationId = JAODMManager.mJAODMManager.getJaBuildConfig().getBuildConfig().getApplicationId();
        ApplicationHelper.HANDLE_PUSH_MESSAGE_ACTION = jaApplicationId + ".push.MESSAGE_HANDLE";
        ApplicationHelper.HANDLE_PUSH_PERMISSION = jaApplicationId + ".permission.HANDLE_PUSH";

        // 云推送
        for (JAODMConfigInfo.PushManagerBean bean :
                jaodmConfigInfo.getPushManager()) {
            if (bean.getType().equals("MIPUSH")) {  // mi 的 推送服务 id 和 key
                PushManager.MIPUSH_APP_ID = bean.getId();
                PushManager.MIPUSH_APP_KEY = bean.getKey();
            } else if (bean.getType().equals("FLYME")) {
                PushManager.FLYME_PUSH_APP_ID = bean.getId();
                PushManager.FLYME_PUSH_APP_KEY = bean.getKey();
            }
        }

        if (JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo() != null) {
            // 获取中英文演示视频
            for (JAODMConfigInfo.DemoVideoBean bean : JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo()) {
                if (bean.getLanguage().equals("EN")) {
                    VRCamOpenApi.TEACHING_VIDEO_EN = bean.getUrl();
                } else if (bean.getLanguage().equals("CH")) {
                    VRCamOpenApi.TEACHING_VIDEO_ZH = bean.getUrl();
                }
            }
        }


        JAGeneral jaGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        // Overwrites the four values set at the top from JAODMConfigInfo.
        VRCamOpenApi.APP_BUNDLE = jaGeneral.getAPPInfo().getAppBundle();
        VRCamOpenApi.REAL_APP_BUNDLE = jaGeneral.getAPPInfo().getRealBundle();
        ConfusionManager.JAPSS = jaGeneral.getAPPInfo().getAppBundleConfusing();
        ConfusionManager.ESEE_CLOUD = jaGeneral.getAPPInfo().getRealBundleConfusing();

        //第三方 微信，line
        if (jaGeneral.getUserSettings() != null) {
            // Third-party type 0 fills the WeChat id and type 3 the LINE channel id; other types
            // are ignored.
            for (JAGeneral.UserSettingsBean.ThirdpartyBean bean : jaGeneral.getUserSettings().getThirdparty()) {
                if (bean.getType() == 0) {
                    ApplicationHelper.WECHAT_APP_ID = bean.getId();
                } else if (bean.getType() == 3) {
                    ApplicationHelper.LINE_CHANNELID = bean.getId();
                }
            }
        }
        //默认配置
        SettingSharePreferencesManager.shake_default_value = jaGeneral.getPersonSetting().isShakeIfOff();
        SettingSharePreferencesManager.findNewDevice_default_value = jaGeneral.getPersonSetting().isFindNewDev();
        ApplicationHelper.HANDLE_PUSH_MESSAGE_ACTION = jaGeneral.getBuildConfig().getApplicationId() + ".push.MESSAGE_HANDLE";
        ApplicationHelper.HANDLE_PUSH_PERMISSION = jaGeneral.getBuildConfig().getApplicationId() + ".permission.HANDLE_PUSH";

        // 云推送
        for (JAGeneral.PushInfoBean bean : jaGeneral.getPushInfo()) {
            // Matches on getValue here, where the first pass matched on getType.
            if (bean.getValue().equals("MIPUSH")) {  // mi 的 推送服务 id 和 key
                PushManager.MIPUSH_APP_ID = bean.getId();
                PushManager.MIPUSH_APP_KEY = bean.getKey();
            } else if (bean.getValue().equals("FLYME")) {
                PushManager.FLYME_PUSH_APP_ID = bean.getId();
                PushManager.FLYME_PUSH_APP_KEY = bean.getKey();
            }
        }


        // 获取中英文演示视频
        List<JAGeneral.TemoVideoBean> temoVideo = JAODMManager.mJAODMManager.getJaGeneral().getTemoVideo();
        if (null != temoVideo && temoVideo.size() > 0) {
            for (JAGeneral.TemoVideoBean bean : temoVideo) {
                // Language codes are lowercase here, while the first pass matched uppercase "EN"
                // and "CH".
                if (bean.getLanguage().equals("en")) {
                    VRCamOpenApi.TEACHING_VIDEO_EN = bean.getUrl();
                } else if (bean.getLanguage().equals("zh")) {
                    VRCamOpenApi.TEACHING_VIDEO_ZH = bean.getUrl();
                }
            }
        }


        Log.d(TAG, "initAPI: App bundle: " + VRCamOpenApi.APP_BUNDLE + "\t Real App Bundle: " + VRCamOpenApi.REAL_APP_BUNDLE +
                "\t wechat: " + ApplicationHelper.WECHAT_APP_ID);
    }

    private void initLeakCanary() {
        // Returns early in LeakCanary's heap-analysis process so the watcher is installed only in
        // the app process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        mRefWatcher = LeakCanary.install(this);
        LeakCanaryHelper.setRefWatcher(mRefWatcher);
    }

    private void initFileUtil() {
        Log.i(TAG, "initFileUtil: ------>" + AppVersionUtil.getAppPackageName(this));
        // Under any package name other than the default, the package name becomes the app's file
        // directory name.
        if (!AppVersionUtil.getAppPackageName(this).equals("com.dalvafen.eseecloud30")) {
            FileUtil.APP_FILE_PATH = AppVersionUtil.getAppPackageName(this);
        }
        // Without SD-card write permission, storage stays unset here; the foreground-return path
        // in onCreate sets it up later.
        if (PermissionUtil.isHasSDCardWritePermission(this)) {
            //修稿文件路径
            FileUtil.modifyFileName(this);
            //初始化
            FileUtil.initialize(FileUtil.APP_FILE_PATH, this);
        }

        // Storage follows the app's private directory only on Android Q or later, and only when
        // the brand uses the Q-style add-device flow.
        if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
            //对于使用 AndroidQ 的添加方式，短视频路径也进行相关分区兼容
            CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }


    private void initLog() {
        // Runs logcat through a shell with grep so only lines matching the pattern reach the
        // reader.
        String cmd = "logcat -v time | grep -E \"KP2P*|com.dalvafen.EseeNetProj\"";
        ProcessBuilder processBuilder = new ProcessBuilder("sh", "-c", cmd);
        Process process = null;
        try {
            process = processBuilder.start();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
            // Each call writes a new file in the logs directory, named after the current time down
            // to milliseconds.
            String path = FileUtil.getLogsDir() + sdf.format(new Date()) + ".txt";
            // The thread drains the process's stdout into that file.
            LogReadThread thread = new LogReadThread("LogInputStream", process.getInputStream(), path);
            thread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initStrictMode() {
    }

    private void initJAConnector() {

        //设置上传用户日志监听
        JAConnectorV2.getInstance().addLogUploadListener(new OnUploadListener() {
            @Override
            public void onUpLoadCallback(String id, int behavior) {
                // Each callback builds a fresh logger, fills it with the given id and uploads it
                // at once.
                P2PLogCollector collector = new P2PLogger();
                collector.content(id);
                collector.upload();
            }
        });

    }

    private void initOneNetConnector() {
        // The connector must exist before getInstance can hand it to OneNetDevice.
        OneNetConnector.initialize();
        OneNetDevice.bindConnector(OneNetConnector.getInstance());
    }

    private void initCache() {
        //初始化本地用户缓存
        UserCache.initialize(this);
        //初始化本地用户习惯缓存
        HabitCache.initialize(this);
        //初始化本地设备唯一标识生成缓存
        DeviceIdUtils.initialize(this);
    }

    private void initRouter() {
        // Routes are looked up only in the modules named here; a target in any other module cannot
        // be resolved.
        Router.initialize(new com.chenenyu.router.Configuration.Builder()
                .registerModules("app", "moduleDevice", "moduleLogin", "moduleMain", "modulePerson")
                .build());
    }

    private void initADHub() {
    }

    private void initPush() {
        initJPush();
    }

    private void initJPush() {
        // 点开报警推送后主界面转发的消息：打开该设备的报警消息
        BroadcastReceiver pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AlertMessageInfo alarm = JAGson.getInstance().fromJson(
                        intent.getStringExtra(ApplicationHelper.BUNDLE_KEY_CONTENT), AlertMessageInfo.class);
                Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity")
                        .with("uid_key", alarm.getEseeid()).go(context);
            }
        };
        IntentFilter pushFilter = new IntentFilter(ApplicationHelper.HANDLE_PUSH_MESSAGE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The permission argument means only senders that hold the package-scoped permission
            // can deliver. On Android 13 and later, Android requires an exported flag here, and
            // this one limits delivery to the app itself.
            registerReceiver(pushReceiver, pushFilter, ApplicationHelper.HANDLE_PUSH_PERMISSION, null, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, pushFilter, ApplicationHelper.HANDLE_PUSH_PERMISSION, null);
        }
        ApplicationHelper.setPushIntentServiceListener(new ApplicationHelper.PushIntentServiceListener() {
            @Override
            public void startPushIntentService() {
                LogUtil.d("MyApplication.startPushIntentService() # ");
                // 启动 IntentService，并且以前台服务的形式存活
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(MyApplication.this, PushIntentService.class));
                } else {
                    startService(new Intent(MyApplication.this, PushIntentService.class));
                }
            }

            @Override
            public void unBindPush(String token) {
                Log.i(TAG, "unBindPush: ------->" + token);
                // The token is passed straight to PushManager's unbind.
                PushManager.getInstance().unBindPush(token);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads secondary dex files before any code outside the primary dex runs, which onCreate
        // relies on.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale local = newConfig.locale;
        // Passes the new locale on so the app's locale state follows system language changes.
        LocaleUtil.getInstance().updateLocale(local);
    }
}
