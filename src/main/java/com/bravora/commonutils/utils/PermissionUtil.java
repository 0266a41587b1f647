package com.bravora.commonutils.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions. The requests use fixed request codes, which the
 * screens' onRequestPermissionsResult compare:
 * {@link #REQUEST_SD_CARD_WRITE} 101, {@link #REQUEST_LOCATION} 102, {@link #REQUEST_CAMERA} 103,
 * {@link #REQUEST_RECORD} 104, {@link #REQUEST_READ_PHONE} 105.
 */
public class PermissionUtil {

    public static final int REQUEST_SD_CARD_WRITE = 101;
    public static final int REQUEST_LOCATION = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_RECORD = 104;
    public static final int REQUEST_READ_PHONE = 105;

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Context context, String[] permissions, int requestCode) {
        // Only an activity can show the system prompt. Any other context asks nothing and gets no
        // result callback.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * From Android R on the app writes its own files without this permission (scoped storage),
     * and the permission can no longer be granted, so it counts as held.
     */
    public static boolean isHasSDCardWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestSDCardWrite(Context context) {
        // Read is asked together with write, so both come in one prompt under one request code.
        request(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SD_CARD_WRITE);
    }

    /**
     * Whether the system would still show its storage permission prompt (the user has not
     * refused it for good).
     */
    public static boolean shouldShowSDReadRequest(Activity activity) {
        // The platform also returns false before the first request, not only after the user
        // refused for good.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isHasLocationPermission(Context context) {
        // Only fine location counts, so a grant of coarse location alone reads as not held.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void requestLocationPermission(Context context) {
        // Coarse is asked alongside fine so the user may grant approximate location. Both answers
        // arrive under one request code.
        request(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public static boolean isHasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Context context) {
        request(context, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * Whether the system would still show its camera permission prompt.
     */
    public static boolean shouldShowCameraRequest(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    public static boolean isHasRecordPermission(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordPermission(Context context) {
        request(context, PermissionManager.PERMISSION_RECORD, REQUEST_RECORD);
    }

    public static boolean isHasReadPhonePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestReadPhonePermission(Context context) {
        request(context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's page of the system settings, where the user grants what was refused.
     */
    public static void gotoPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed for the same reason as in IntentUtils.startActivity: a context that
        // is not an activity has no task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
