package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands things to other apps: links, shared videos, picked images.
 */
public class IntentUtils {

    private static final String TAG = "IntentUtils";

    /**
     * Opens the intent in another app; nothing happens when no app takes it.
     */
    public static void startActivity(Context context, Intent intent) {
        // A context that is not an activity has no task to start a screen in, and startActivity
        // throws without NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startActivity: no app for " + intent);
        }
    }

    /**
     * Lets the user share the video file with another app.
     *
     * @param title the title of the chooser; "" for the system's
     */
    public static void shareVideo(Activity activity, File file, String title) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(activity, Intent.createChooser(intent, title));
    }

    /**
     * The media store address of the image file, added to the media store when it isn't there.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        // A null cursor, no matching row or a failed query all fall through to the steps below.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getImageContentUri: " + path, e);
        }
        // A file that does not exist gets no address at all.
        if (!imageFile.exists()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The media store refuses a file path (_data) from Android 10 on: the app's own file
            // provider hands the image out instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", imageFile);
        }
        // Before Android 10 the file is registered by its path, and the new row's URI is returned.
        // The insert may return null.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
