package com.bravora.commonutils.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Facts about the media files the app keeps (videos, tones).
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";

    /**
     * The index of the first audio (audio true) or video track of the extractor; -1 when none.
     */
    public static int selectTrack(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                // The found track is also selected on the extractor, so later sample reads come
                // from it.
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * The length (ms) of the video track of the file; 0 when it can't be read.
     */
    public static long getVideoTrackDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = selectTrack(extractor, false);
            if (track < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            // KEY_DURATION is in microseconds. For example, 5,000,000 µs gives 5000 ms.
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
        } catch (Exception e) {
            Log.e(TAG, "getVideoTrackDuration: " + path, e);
            return 0;
        } finally {
            // Released on every path, including the early return and errors, to free the native
            // extractor.
            extractor.release();
        }
    }

    /**
     * The length (ms) of the media file; 0 when it can't be read.
     */
    public static long getVideoDuration(String path) {
        // This is the length the file's metadata reports for the whole file, not the video track's
        // own duration.
        String duration = readMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * {width, height} of the video in pixels; {0, 0} when it can't be read.
     */
    public static int[] getVideoSize(String path) {
        // Each value opens the file again through its own retriever.
        String width = readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            // A missing value counts as 0 on its own side, but one unparseable value turns both
            // into 0.
            return new int[]{width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height)};
        } catch (NumberFormatException e) {
            return new int[]{0, 0};
        }
    }

    private static String readMetadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            Log.e(TAG, "readMetadata: " + path, e);
            return null;
        } finally {
            // An exception from release would replace the value being returned, so it is
            // swallowed.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
