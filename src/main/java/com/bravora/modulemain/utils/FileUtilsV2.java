package com.bravora.modulemain.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the video backup pages: the phone's public video folder and copying backed-up
 * recordings into it.
 */
public class FileUtilsV2 {

    private static final String TAG = "FileUtilsV2";

    /**
     * @return the path of the given file name in the phone's camera video folder (DCIM/Camera); an
     * empty name gives the folder itself
     */
    public static String getSystemVideoPath(String fileName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Makes the camera video folder if it is missing.
     */
    public static void checkVideoDir() {
        // Failure to create the folder is only logged; callers learn of it when writing.
        File dir = new File(getSystemVideoPath(""));
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "checkVideoDir: cannot make " + dir);
        }
    }

    /**
     * @return the file name of the path without its extension
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole. Example: "rec/clip.mp4" gives "clip",
        // and "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Returns false when the source is not a regular file or any read or write fails. An existing
     * destination is overwritten.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + srcPath + " -> " + destPath, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Folders and missing paths give false; only regular files are removed.
        return file.isFile() && file.delete();
    }

    /**
     * Asks the media store to scan the path (a file, or each file of a folder) so that the gallery
     * shows it.
     */
    public static void notifyMediaChange(Context context, String path, String mimeType) {
        File file = new File(path);
        String[] paths;
        // Only the files directly in the folder are scanned, not subfolders. An empty or
        // unreadable folder scans nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
            }
        } else {
            paths = new String[]{path};
        }
        String[] mimeTypes = new String[paths.length];
        for (int i = 0; i < mimeTypes.length; i++) {
            mimeTypes[i] = mimeType;
        }
        // The application context is used so the scan connection does not hold on to the caller's
        // context.
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes, null);
    }
}
