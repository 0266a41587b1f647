/*
 * Builds notifications for one low-importance update channel and posts or cancels them by id
 * through the system notification manager. A caller gets a builder from getNotification, changes
 * it as a download goes on, then passes it with an id to sendNotification; posting again with the
 * same id replaces the shown notification. When the system service is missing, sending and
 * cancelling do nothing.
 */
package com.bravora.commonutils.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notifications of app update downloads.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "app_update";
    private static final String CHANNEL_NAME = "App update";

    private final NotificationManager mManager;

    public NotificationUtil(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null) {
            // IMPORTANCE_LOW shows it without sound, and creating a channel whose id already
            // exists adds no second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mManager.createNotificationChannel(channel);
        }
    }

    /**
     * A notification builder of the update channel, with the app's icon and name.
     *
     * @param tag which download it is for (the screens keep one builder per download)
     */
    public Notification.Builder getNotification(Context context, int tag) {
        // From Android O a notification without a channel is not shown; older builders take no
        // channel id.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        // setOnlyAlertOnce keeps later updates under the same id from alerting again.
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(AppVersionUtil.getAppName(context))
                .setOnlyAlertOnce(true);
    }

    public void sendNotification(int id, Notification.Builder builder) {
        if (mManager != null) {
            mManager.notify(id, builder.build());
        }
    }

    public void cancelNotification(int id) {
        if (mManager != null) {
            mManager.cancel(id);
        }
    }
}
