package com.bravora.commonutils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the open activities (so a logout can close them all), the WeChat API, the
 * push handling hooks and the keys they use.
 */
public class ApplicationHelper {

    /** Intent extra: the content of a push message that opened the app. */
    public static final String BUNDLE_KEY_CONTENT = "bundle_key_content";
    /** Intent extra: the address an advert or push asks the main screen to open. */
    public static final String BUNDLE_KEY_SKURL = "bundle_key_skurl";

    /** The brand's WeChat app id (from the brand configuration). */
    public static String WECHAT_APP_ID = "";
    /** The brand's LINE channel id (from the brand configuration). */
    public static String LINE_CHANNELID = "";
    /** Broadcast action of a push message to handle, named after the application id. */
    public static String HANDLE_PUSH_MESSAGE_ACTION = "";
    /** Permission the push message broadcast is limited to. */
    public static String HANDLE_PUSH_PERMISSION = "";

    /**
     * Null until initialize is called; getInstance returns null before then.
     */
    private static ApplicationHelper sInstance;
    private static PushIntentServiceListener sPushIntentServiceListener;

    private final Context mContext;
    private final List<Activity> mActivities = new ArrayList<>();
    private IWXAPI mWXApi;

    /**
     * What the app does to start its push service, and to unbind a push token.
     */
    public interface PushIntentServiceListener {
        void startPushIntentService();

        void unBindPush(String token);
    }

    private ApplicationHelper(Context context) {
        // Only the application context is kept, so the helper holds no activity.
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        // A second call replaces the instance, dropping the tracked activities and the WeChat API.
        sInstance = new ApplicationHelper(context);
    }

    public static ApplicationHelper getInstance() {
        return sInstance;
    }

    public static void setPushIntentServiceListener(PushIntentServiceListener listener) {
        sPushIntentServiceListener = listener;
    }

    public static PushIntentServiceListener getPushIntentServiceListener() {
        return sPushIntentServiceListener;
    }

    public void addActivity(Activity activity) {
        synchronized (mActivities) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (mActivities) {
            // Removing an activity that is not in the list does nothing.
            mActivities.remove(activity);
        }
    }

    /**
     * The open activities, oldest first.
     */
    public List<Activity> getCurrentTask() {
        synchronized (mActivities) {
            // A copy, so callers can walk it while activities add or remove themselves.
            return new ArrayList<>(mActivities);
        }
    }

    /**
     * Closes every open activity (logout, switching account).
     */
    public void finishAllActivity() {
        // Walks a copy because a finishing activity may remove itself from the list. Activities
        // already finishing are skipped.
        for (Activity activity : getCurrentTask()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The WeChat API of the brand's WeChat app id, registered on first use.
     */
    public IWXAPI getWXApi() {
        // Created once; WECHAT_APP_ID is read only on this first call, so it must be set before.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID, true);
            mWXApi.registerApp(WECHAT_APP_ID);
        }
        return mWXApi;
    }

    /**
     * Hands a push message to its handler by the app's push broadcast.
     */
    public void sendPushHandleBroadcast(Context context, String content) {
        Intent intent = new Intent(HANDLE_PUSH_MESSAGE_ACTION);
        // Limiting the broadcast to this package keeps it inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(BUNDLE_KEY_CONTENT, content);
        // With no permission set, receivers need none.
        context.sendBroadcast(intent, TextUtils.isEmpty(HANDLE_PUSH_PERMISSION) ? null : HANDLE_PUSH_PERMISSION);
    }
}
