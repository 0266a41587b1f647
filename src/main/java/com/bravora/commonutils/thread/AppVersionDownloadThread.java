package com.bravora.commonutils.thread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app update (an apk) into the apk folder, reporting the progress, and builds the
 * intents that install it.
 */
public class AppVersionDownloadThread extends Thread {

    private static final String TAG = "AppVersionDownloadThread";

    /** Downloading; current is the percentage done. */
    public static final int RESULT_DOWNLOADING = 0;
    /** The connection broke off. */
    public static final int RESULT_INTERRUPTED = 1;
    /** The server or the file failed. */
    public static final int RESULT_ERROR = 2;
    /** The user cancelled. */
    public static final int RESULT_CANCELLED = 3;
    /** Done; file is the apk. */
    public static final int RESULT_COMPLETE = 4;

    /**
     * Shared by all instances and threads. It is set when an installer is opened and cleared only
     * by resetOpenInstall.
     */
    private static boolean sOpenInstall = false;

    private final Context mContext;
    private final String mVersion;
    private final String mUrl;
    private final int mTag;
    /**
     * Volatile because run writes these on the download thread while isRunning and cancelDownload
     * are called from other threads.
     */
    private volatile boolean mRunning;
    private volatile boolean mCancelled;
    private OnUpdateApkListener mListener;

    public interface OnUpdateApkListener {
        /**
         * @param result  one of the RESULT_ values
         * @param current percentage done while downloading
         * @param file    the apk, when done
         * @param tag     the tag the thread was made with
         */
        void onUpdateProgress(int result, int current, File file, int tag);
    }

    /**
     * @param version the version downloaded; "" for a build without one (trial, 32-bit)
     * @param tag     handed back in every report
     */
    public AppVersionDownloadThread(Context context, String version, String url, int tag) {
        // The application context, so a running download does not hold on to a screen.
        mContext = context.getApplicationContext();
        mVersion = version;
        mUrl = url;
        mTag = tag;
    }

    public void setOnUpdateApkListener(OnUpdateApkListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void cancelDownload() {
        mCancelled = true;
    }

    /**
     * The apk's path: "name_version.apk", or "name.apk" without a version.
     */
    private File getTargetFile() {
        String name = AppVersionUtil.getAppName(mContext);
        if (mVersion != null && !mVersion.isEmpty()) {
            name += "_" + mVersion;
        }
        return new File(FileUtil.getDownloadApk(name + ".apk"));
    }

    /**
     * Called on the download thread, so a listener must post to the main thread before it touches
     * views.
     */
    private void report(int result, int current, File file) {
        if (mListener != null) {
            mListener.onUpdateProgress(result, current, file, mTag);
        }
    }

    @Override
    public void run() {
        mRunning = true;
        File target = getTargetFile();
        // Bytes go to a ".part" file that becomes the target only when complete, so the target
        // never holds a partial apk.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status outside 200-299 is an error, and nothing is written then.
            if (connection.getResponseCode() / 100 != 2) {
                report(RESULT_ERROR, 0, null);
                return;
            }
            // This is -1 when the server sends no length. Progress then stays at 0, and a short
            // download cannot be told from a complete one.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    // Checked after each read, so a cancel stops within one buffer; the buffer
                    // just read is dropped.
                    if (mCancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Uses long arithmetic: 3,000,000 of 6,000,000 bytes gives 50. In int, done *
                    // 100 would overflow past about 21 MB.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the percentage changes, so there is one report per percent
                    // rather than one per buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        report(RESULT_DOWNLOADING, percent, null);
                    }
                }
            }
            if (mCancelled) {
                part.delete();
                report(RESULT_CANCELLED, 0, null);
            } else if (total > 0 && done != total) {
                part.delete();
                report(RESULT_INTERRUPTED, 0, null);
            } else if (part.renameTo(target)) {
                report(RESULT_COMPLETE, 100, target);
            } else {
                report(RESULT_ERROR, 0, null);
            }
        } catch (IOException e) {
            Log.e(TAG, "download " + mUrl, e);
            part.delete();
            // An IOException after cancelDownload is reported as cancelled; any other is reported
            // as interrupted.
            report(mCancelled ? RESULT_CANCELLED : RESULT_INTERRUPTED, 0, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // In finally so isRunning turns false on every path, the early return included.
            mRunning = false;
        }
    }

    /**
     * Whether an installer was opened since the last {@link #resetOpenInstall}.
     */
    public static boolean hasOpenInstall() {
        return sOpenInstall;
    }

    public static void resetOpenInstall() {
        sOpenInstall = false;
    }

    private static Intent getInstallIntent(Context context, File apk, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        if (newTask) {
            // Needed when the intent is started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The intent that installs the apk on Android O and later: the system installer, or, while
     * the app may not install apps, the settings page that allows it.
     */
    public static Intent installApk_26(Context context, File apk, boolean newTask) {
        // canRequestPackageInstalls exists only from O. Without the permission the settings page
        // is returned, and sOpenInstall stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            return startInstallPermissionSettingActivity(context, 0);
        }
        sOpenInstall = true;
        return getInstallIntent(context, apk, newTask);
    }

    /**
     * Opens the system installer for the apk (before Android O).
     */
    public static void installApk(Context context, File apk, boolean newTask) {
        sOpenInstall = true;
        context.startActivity(getInstallIntent(context, apk, newTask));
    }

    /**
     * The settings page where the user allows the app to install apps.
     */
    public static Intent startInstallPermissionSettingActivity(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
