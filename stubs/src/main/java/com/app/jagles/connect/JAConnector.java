// Stand-in for the camera SDK com.app.jagles (JAConnector), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.connect;

import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.networkCallback.OnVideoBackupListener;
import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.app.jagles.sim.SimLink;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera SDK's plain connector, used by the video backup screens: connect and
 * open a camera by its connect key, search its recordings, and copy recordings to a file. The
 * cameras are the simulated ones; results come back as the SDK's broadcasts and callbacks.
 *
 * A connect here carries only the verify string, which the stand-in cannot check, so it does not
 * check the login; only the device connect ({@link com.app.jagles.realDevice.JADevice}) does.
 */
public class JAConnector {

    /** The connect state that tells a backup's file is complete. */
    static final int BACKUP_DONE = 1014;

    /** Bytes a simulated recording takes per second. */
    static final int BYTES_PER_SECOND = 64 * 1024;

    private static final JAConnector sInstance = new JAConnector();
    private static final List<SearchRecordTimeAbs> sSearchListeners = new ArrayList<>();
    private static OnVideoBackupListener sBackupListener;

    private final List<Runnable> mBackups = new ArrayList<>();

    public static JAConnector getInstance() {
        return sInstance;
    }

    public static int connectDevice(String connectKey, String connectKey2, String verify, int channel, int channel2) {
        SimLink.connect(connectKey, null, null, false, channel);
        return 0;
    }

    public static int openDevice(String connectKey, int stream, int channel, int channel2) {
        SimLink.open(connectKey, channel, null, null);
        return 0;
    }

    public static int disconnectDevice(String connectKey, int channel) {
        SimLink.disconnect(connectKey, channel);
        return 0;
    }

    public static synchronized void addDeviceSearchRecordAbs(SearchRecordTimeAbs listener) {
        if (listener != null && !sSearchListeners.contains(listener)) {
            sSearchListeners.add(listener);
        }
    }

    public static synchronized void removeDeviceSearchRecordAbs(SearchRecordTimeAbs listener) {
        sSearchListeners.remove(listener);
    }

    private static synchronized List<SearchRecordTimeAbs> searchListeners() {
        return new ArrayList<>(sSearchListeners);
    }

    /** Searches [startSec, endSec]; each listener hears every recording, then state 1. */
    public static int searchDeviceREC(String connectKey, int startSec, int endSec, final int channel, int channel2) {
        SimLink.searchRecords(connectKey, channel, startSec, endSec, new SimLink.RecordListener() {
            @Override
            public void onRecord(int start, int end, int type) {
                for (SearchRecordTimeAbs l : searchListeners()) {
                    l.onSearchRecordTimeCallBack(start, end, type, channel, 0);
                }
            }

            @Override
            public void onEnd(int code) {
                for (SearchRecordTimeAbs l : searchListeners()) {
                    l.onSearchRecordTimeCallBack(0, 0, 0, channel, 1);
                }
            }
        });
        return 0;
    }

    public static synchronized void setDeviceBackupCallback(OnVideoBackupListener listener) {
        sBackupListener = listener;
    }

    private static synchronized OnVideoBackupListener backupListener() {
        return sBackupListener;
    }

    /**
     * Copies the recorded part of [startSec, endSec] of a channel into the file fileName, in five
     * steps of 20 %, each reported to the backup listener; then state 1014 tells the file is done.
     */
    public int StartVideobak(final String connectKey, final int startSec, final int endSec, final int channel,
                             int channel2, final String fileName, int tzOffsetSec) {
        SimCamera camera = SimCameras.get(connectKey);
        if (camera == null || channel >= camera.getChannelCount()) {
            return -1;
        }
        int seconds = 0;
        for (SimCamera.Record record : camera.getRecords(channel)) {
            int from = Math.max(startSec, record.start);
            int to = Math.min(endSec, record.end);
            if (to > from) {
                seconds += to - from;
            }
        }
        final int total = seconds * BYTES_PER_SECOND;
        final Runnable step = new Runnable() {
            private int mProgress;

            @Override
            public void run() {
                synchronized (mBackups) {
                    if (!mBackups.contains(this)) {
                        return;
                    }
                }
                mProgress += 20;
                try (FileOutputStream out = new FileOutputStream(fileName, mProgress > 20)) {
                    out.write(new byte[total / 5]);
                } catch (IOException e) {
                    synchronized (mBackups) {
                        mBackups.remove(this);
                    }
                    return;
                }
                OnVideoBackupListener listener = backupListener();
                if (listener != null) {
                    listener.onBackupCallback(fileName, total, mProgress);
                }
                if (mProgress < 100) {
                    SimLink.postDelayed(this, 100);
                } else {
                    synchronized (mBackups) {
                        mBackups.remove(this);
                    }
                    SimLink.report(connectKey, BACKUP_DONE, channel);
                }
            }
        };
        synchronized (mBackups) {
            mBackups.add(step);
        }
        SimLink.postDelayed(step, 0);
        return 0;
    }

    /** Stops the copies running for that connect key. */
    public int StopVideobak(String connectKey, int startSec, int channel) {
        synchronized (mBackups) {
            for (Runnable r : mBackups) {
                SimLink.cancel(r);
            }
            mBackups.clear();
        }
        return 0;
    }
}
