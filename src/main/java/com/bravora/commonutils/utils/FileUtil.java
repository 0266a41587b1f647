/*
 * Builds the paths of the app's folders, creating each folder as it is asked for, and does small
 * file tasks around them. initialize picks the root once and stores it in sRootPath. Every getter
 * goes through getRootPath and inDir, so a getter called before initialize falls back to the
 * APP_FILE_PATH folder on the external storage. The read and write helpers log I/O failures and
 * return null or nothing instead of throwing. The Uri helpers translate between file paths and
 * media store addresses, and deleteDirectory reports deleted files to the media scanner.
 */
package com.bravora.commonutils.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.bravora.commonutils.helper.CommonConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's files. Everything lives under one root folder:
 * <pre>
 * root/download/image, root/download/video, root/download/backup   photos and videos of the user
 * root/audio      alarm and prompt tones      root/apk      downloaded app updates
 * root/cache      caches (message, map, ...)  root/temp     temporary files
 * root/logs       log files                   root/preset   preset snapshots
 * </pre>
 * The root is the folder APP_FILE_PATH on the external storage, or the app's own external files
 * folder when {@link CommonConstant#ODM_USE_APP_PRIVATE_STORAGE_DIR} is set; {@link #initialize}
 * chooses it.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** The folder name the app used before it was named after the package. */
    private static final String DEFAULT_APP_FILE_PATH = "com.dalvafen.eseecloud30";

    /** Name of the app's folder on the external storage. */
    public static String APP_FILE_PATH = DEFAULT_APP_FILE_PATH;

    /**
     * The absolute root chosen by initialize; it stays null until then, which getRootPath treats
     * as not initialized, and a second initialize call simply replaces it.
     */
    private static String sRootPath;

    /**
     * Chooses the root folder: the app's external files folder when the app keeps its files
     * private, else the folder appFilePath on the external storage.
     */
    public static void initialize(String appFilePath, Context context) {
        File root = null;
        // getExternalFilesDir can return null when the shared storage is not available, so root
        // starts null and the external storage folder is the fallback in both cases.
        if (CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR) {
            root = context.getExternalFilesDir(null);
        }
        // Also reached when the private folder was asked for but came back null; for example,
        // appFilePath "app" gives the folder app on the external storage.
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), appFilePath);
        }
        sRootPath = root.getAbsolutePath();
        // The root is created at once so later getters find it; a mkdirs failure is only logged.
        createFileDir(sRootPath);
        Log.d(TAG, "initialize: " + sRootPath);
    }

    /**
     * Renames the folder of the old default name to APP_FILE_PATH when the app now uses another
     * name, so files kept under the old name stay the user's.
     */
    public static void modifyFileName(Context context) {
        // Nothing to move while the app still uses the old default name.
        if (DEFAULT_APP_FILE_PATH.equals(APP_FILE_PATH)) {
            return;
        }
        File old = new File(Environment.getExternalStorageDirectory(), DEFAULT_APP_FILE_PATH);
        File target = new File(Environment.getExternalStorageDirectory(), APP_FILE_PATH);
        // Renames only when the old folder exists and the new one does not, so an existing folder
        // under the new name is never overwritten; if both exist the old one is left as it is.
        if (old.isDirectory() && !target.exists() && !old.renameTo(target)) {
            Log.w(TAG, "modifyFileName: could not rename " + old + " to " + target);
        }
    }

    private static String getRootPath() {
        // Before initialize this gives the APP_FILE_PATH folder on the external storage, even when
        // the app would keep its files private.
        if (sRootPath == null) {
            return new File(Environment.getExternalStorageDirectory(), APP_FILE_PATH).getAbsolutePath();
        }
        return sRootPath;
    }

    /**
     * The folder path when fileName is null, else the path of fileName in that folder. The
     * folder is created.
     */
    private static String inDir(String dir, String fileName) {
        // Only the folder is created, never the file, so a getter given a fileName returns a path
        // whose file may not exist yet.
        createFileDir(dir);
        return fileName == null ? dir : dir + File.separator + fileName;
    }

    /**
     * Creates the folder and its parents when missing, and returns the path.
     */
    public static String createFileDir(String path) {
        File dir = new File(path);
        // exists is checked first because mkdirs returns false for a folder that is already there;
        // a real failure is only logged and the path is still returned, so callers can't tell from
        // the result.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "createFileDir: could not create " + path);
        }
        return path;
    }

    /** Folder of the user's photos, videos and backups (subfolders image, video, backup). */
    public static String getDownloadDir(String fileName) {
        return inDir(getRootPath() + File.separator + "download", fileName);
    }

    /**
     * The download folder on the external storage, also when the app keeps its own files
     * private; files saved there by older versions are still shown.
     */
    public static String getExternalDownloadDir(String fileName) {
        // Unlike the other getters, this builds the path from APP_FILE_PATH directly, ignoring
        // sRootPath, and does not create the folder.
        String dir = new File(Environment.getExternalStorageDirectory(), APP_FILE_PATH).getAbsolutePath()
                + File.separator + "download";
        return fileName == null ? dir : dir + File.separator + fileName;
    }

    public static String getDownloadVideo(String fileName) {
        return inDir(getDownloadDir(null) + File.separator + "video", fileName);
    }

    /** Folder of the video backups, with a trailing separator. */
    public static String getBackupDir() {
        // For a root R this creates R/download and R/download/backup and returns
        // "R/download/backup/".
        return inDir(getDownloadDir(null) + File.separator + "backup", null) + File.separator;
    }

    public static String getDownloadAudio(String fileName) {
        return inDir(getRootPath() + File.separator + "audio", fileName);
    }

    /** Folder of the tones, with a trailing separator. */
    public static String getDownloadAuidoDir() {
        return getDownloadAudio(null) + File.separator;
    }

    public static String getDownloadApk(String fileName) {
        return inDir(getRootPath() + File.separator + "apk", fileName);
    }

    public static String getPresetImage(String fileName) {
        return inDir(getRootPath() + File.separator + "preset", fileName);
    }

    public static String getTempDir(String fileName) {
        return inDir(getRootPath() + File.separator + "temp", fileName);
    }

    public static String getCacheDir(String fileName) {
        // fileName may hold separators, such as "map/tiles.db"; inDir creates only the cache
        // folder, so the file's parent folder is created here as well.
        String path = inDir(getRootPath() + File.separator + "cache", fileName);
        if (fileName != null) {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                createFileDir(parent.getAbsolutePath());
            }
        }
        return path;
    }

    /** Folder of the cached alarm messages, with a trailing separator. */
    public static String getCacheMessageDir() {
        // getCacheDir creates only the parent of "message", so createFileDir is needed to make
        // "message" itself a folder before the separator is appended.
        return createFileDir(getCacheDir("message")) + File.separator;
    }

    /** Folder of the cached map data, with a trailing separator. */
    public static String getCacheMapDir() {
        return createFileDir(getCacheDir("map")) + File.separator;
    }

    /** Folder of the log files, with a trailing separator. */
    public static String getLogsDir() {
        return inDir(getRootPath() + File.separator + "logs", null) + File.separator;
    }

    /** The app's external cache folder for images (cropped pictures). */
    public static String getImageCacheDir(Context context) {
        // getExternalCacheDir can return null when the external storage is not mounted; the
        // internal cache then holds the image folder.
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return createFileDir(cache.getAbsolutePath() + File.separator + "image");
    }

    /**
     * Creates the parent folders first so a path in a new folder can be written; an existing file
     * is overwritten, and a failure is only logged, so the caller gets no sign of it.
     */
    public static void writeStringToFile(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            createFileDir(parent.getAbsolutePath());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "writeStringToFile: " + path, e);
        }
    }

    /**
     * The content of the file, or null when it can't be read.
     */
    public static String readFileToString(String path) {
        // Reads through image2byte, so a missing path or a folder also gives null; the bytes are
        // decoded as UTF-8, the charset writeStringToFile uses.
        byte[] data = image2byte(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The content of a file of the assets, or null when there is none.
     */
    public static String getAssetFileToString(Context context, String fileName) {
        // AssetManager.open throws IOException for a missing asset, which is caught below and
        // turned into null.
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "getAssetFileToString: " + fileName, e);
            return null;
        }
    }

    /**
     * The bytes of the file, or null when it can't be read.
     */
    public static byte[] image2byte(String path) {
        File file = new File(path);
        // isFile rules out both a missing path and a folder before opening, so those give null
        // without an exception.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(TAG, "image2byte: " + path, e);
            return null;
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, so the whole content ends up in
     * memory; the caller opens and closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Deletes the folder and all it holds. With updateMedia the media store is told, so the
     * gallery drops the deleted pictures.
     */
    public static void deleteDirectory(Context context, String path, boolean updateMedia) {
        List<String> deleted = new ArrayList<>();
        delete(new File(path), deleted);
        if (updateMedia && !deleted.isEmpty()) {
            // Scanning paths that no longer exist lets the media scanner drop their entries; with
            // no callback given, the call returns without waiting for the scan.
            MediaScannerConnection.scanFile(context, deleted.toArray(new String[0]), null, null);
        }
    }

    private static void delete(File file, List<String> deleted) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion; children go first so that each folder is empty when it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, deleted);
            }
        }
        // isFile is read before the delete, since afterwards the path no longer exists and would
        // report false; so only files, not folders, reach the list.
        boolean isFile = file.isFile();
        if (file.exists() && file.delete() && isFile) {
            deleted.add(file.getAbsolutePath());
        }
    }

    /**
     * The file that a file:// or content:// address names, or null when it has no file.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = getImagePath(context, uri);
        return path == null ? null : new File(path);
    }

    /**
     * The file path of an image address: its own path for file://, the media store's data column
     * for content://; null when unknown.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // getColumnIndex gives -1 when the provider has no such column, which is checked below and
        // ends in null.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            // query can throw, for example SecurityException without permission for the address or
            // IllegalArgumentException for an unknown column; both end in null.
            Log.e(TAG, "getImagePath: " + uri, e);
        }
        return null;
    }

    /**
     * The media store address of the image file, added to the media store when it is not there.
     */
    public static Uri getImageUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        // Looks for an existing row whose DATA equals the path exactly, so the same file is not
        // inserted twice.
        try (Cursor cursor = context.getContentResolver().query(images, projection,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the images address; for example, id 42 gives the
                // images address followed by "/42".
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getImageUri: " + path, e);
        }
        // Reached when no row matched or the query failed; a row holding only the path is
        // inserted, and insert's result, possibly null, is returned as is.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(images, values);
    }
}
