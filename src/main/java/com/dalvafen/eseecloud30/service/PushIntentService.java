/*
 * Handles push work one intent at a time on IntentService's worker thread. An intent without push
 * content registers and binds the device through PushManager. An intent carrying content is shown
 * as an alarm notification. On Android 8.0 and later the service goes to the foreground in
 * onCreate with a minimal notification and leaves it in onDestroy.
 */
package com.dalvafen.eseecloud30.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.eseecloud30.utils.PushManager;
import com.dalvafen.http.pojo.message.AlertMessageInfo;

import standin.push.PushChannel;

/**
 * 推送初始化服务：在后台把本机注册到推送服务并绑定到账号。
 * Android 8.0 起以前台服务启动，处理完即结束。
 * 推送服务送来的报警消息在这里显示为通知，点开后主界面带着消息内容（bundle_key_content）打开。
 */
public class PushIntentService extends IntentService {

    private static final String CHANNEL_ID = "push_init";
    /**
     * Used only for the foreground notification; alarm notifications use the content's hash as
     * their ID.
     */
    private static final int NOTIFICATION_ID = 0x50;
    private static final String ALARM_CHANNEL_ID = "push_alarm";

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // MIN importance keeps the foreground notification unobtrusive.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is treated like one without content, so it binds.
        String content = intent == null ? null : intent.getStringExtra(PushChannel.EXTRA_CONTENT);
        if (content == null) {
            PushManager.getInstance().bindPush(getApplicationContext());
        } else {
            showAlarm(content);
        }
    }

    /**
     * 显示一条报警推送，点开时打开主界面并把推送内容交给它
     */
    private void showAlarm(String content) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing ID does not duplicate it, so doing this for
            // every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(ALARM_CHANNEL_ID,
                    getString(SrcStringManager.SRC_alarmMessage), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, ALARM_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Opens the main screen by class name in a new task, clearing any activities above it if
        // it is already running.
        Intent open = new Intent().setClassName(this, "com.bravora.modulemain.activity.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(ApplicationHelper.BUNDLE_KEY_CONTENT, content);
        // Using the content hash as the request code gives different alarms separate
        // PendingIntents, instead of one whose extras FLAG_UPDATE_CURRENT would overwrite.
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pending = PendingIntent.getActivity(this, content.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Parsed only to show the device ID as the notification text.
        AlertMessageInfo alarm = JAGson.getInstance().fromJson(content, AlertMessageInfo.class);
        builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(getString(SrcStringManager.SRC_alarmMessage))
                .setContentText(alarm.getEseeid())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Uses the same hash as the ID, so an identical alarm replaces its earlier notification.
        manager.notify(content.hashCode(), builder.build());
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification when the queue is done.
            stopForeground(true);
        }
        super.onDestroy();
    }
}
