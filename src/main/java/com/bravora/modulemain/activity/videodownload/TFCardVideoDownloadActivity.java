/*
 * Searches the TF-card recordings of one GMT day and copies the picked ones from the device
 * through JAConnector, one at a time. The queue is the shared selectedList; its head is always the
 * record being copied, held in mDownloadingInfo. The backup listener reports progress on the main
 * thread, and 100 moves on to downloadNext. That removes the head and starts the next record, or
 * sets the final status. Clearing mDownloadingInfo before stopping or advancing makes late
 * progress callbacks do nothing. onDownloadDelete lets the progress page remove records, stopping
 * the copy when the current one is removed.
 */
package com.bravora.modulemain.activity.videodownload;

import android.util.Log;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.networkCallback.OnVideoBackupListener;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.event.SearchSession;
import com.dalvafen.bussiness.device.event.SearchSessionCallback;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.event.DownloadDeleteEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.utils.JAEventBus;

/**
 * 卡录像下载
 * Lists the TF-card recordings of the day the user was watching and copies the picked ones, one
 * after another, from the device to the phone's backup folder.
 */
public class TFCardVideoDownloadActivity extends BaseVideoDownloadActivity {

    private static final String TAG = "TFCardVideoDownload";

    /**
     * The recording being copied, or null.
     */
    private RecordItemInfoV3 mDownloadingInfo;

    /**
     * Progress may arrive off the main thread, so it is posted. A null mDownloadingInfo means the
     * copy was stopped or failed, and the callback is dropped.
     */
    private final OnVideoBackupListener mBackupListener = new OnVideoBackupListener() {
        @Override
        public void onBackupCallback(String name, int total, final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mDownloadingInfo == null) {
                        return;
                    }
                    handleProgressChanged(progress);
                    if (progress >= 100) {
                        downloadNext(false);
                    }
                }
            });
        }
    };

    @Override
    protected void initData() {
        // Without a device wrapper, only the empty view is shown and no search starts.
        if (mWrapper == null) {
            showEmpty(true);
            return;
        }
        loadingDialog.show();
        final int[] interval = DownloadQueueHelper.getSearchTimeInterval(enterInfoStartTime);
        SearchSession session = mCamera.getEvents().getExistSession();
        // Cancels an earlier search on the camera's events so only the new session reports.
        if (session != null) {
            session.cancel();
        }
        mSearchSession = mCamera.getEvents().newSession().from(interval[0]).to(interval[1]);
        mSearchSession.addListener(new SearchSessionCallback() {
            @Override
            public void onSearchResult(MonitorCamera camera, final int resultCode) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // resultCode 0 counts as success; the list comes from the events held for
                        // the day's interval.
                        showSearchResult(resultCode == 0, mCamera.getEvents().find(interval[0], interval[1]));
                    }
                });
            }
        }).commit();
    }

    @Override
    protected void startDownload(boolean isAutoDownload) {
        if (selectedList.isEmpty()) {
            return;
        }
        // Clears the base-class cancel flag at the start of every copy, including the automatic
        // one after a finished record.
        isClickCancel = false;
        updateDownloadStatus(STATUS_DOWNLOADING);
        // The head of the queue is copied; its result and progress are reset to downloading and 0
        // for the rows showing it.
        mDownloadingInfo = selectedList.get(0);
        mDownloadingInfo.setDownloadResult(STATUS_DOWNLOADING);
        mDownloadingInfo.setDownloadProcess(0);
        // The local target path comes from the base class for this record.
        String path = handleFile(mDownloadingInfo);
        // The listener is registered before the copy starts, so no early progress is missed.
        JAConnector.setDeviceBackupCallback(mBackupListener);
        // On an NVR both channel arguments are the current channel, otherwise the second is 0:
        // channel 3 gives 3,3 on an NVR and 3,0 elsewhere.
        int channel2 = mWrapper.isNVR() ? currentChannel : 0;
        int ret = JAConnector.getInstance().StartVideobak(connectKey, mDownloadingInfo.getStartTime(),
                mDownloadingInfo.getEndTime(), currentChannel, channel2, path, 0);
        Log.d(TAG, "StartVideobak " + path + " ret:" + ret);
        // A non-zero return means the copy did not start. The record is no longer tracked, so
        // stray callbacks are ignored, and it stays at the head with a failed status.
        if (ret != 0) {
            mDownloadingInfo = null;
            updateDownloadStatus(STATUS_DOWNLOAD_FAIL);
        }
    }

    @Override
    protected void stopDownload() {
        // Nothing is copying, so there is nothing to stop.
        if (mDownloadingInfo == null) {
            return;
        }
        // Cleared before the listener is removed and the copy stopped, so progress already posted
        // is dropped.
        mDownloadingInfo = null;
        JAConnector.setDeviceBackupCallback(null);
        JAConnector.getInstance().StopVideobak(connectKey, 0, currentChannel);
    }

    /**
     * The recording at the head of the queue is done (or was removed by the user): it leaves the
     * queue and the next one starts, or the download ends when none is left.
     */
    @Override
    protected void downloadNext(boolean isSdDelete) {
        if (selectedList.isEmpty()) {
            return;
        }
        RecordItemInfoV3 head = selectedList.get(0);
        // Cleared before the head is updated; callbacks arriving before the next startDownload are
        // ignored.
        mDownloadingInfo = null;
        // A false result leaves the head queued and stops the queue here.
        if (!updateDownloadedRecord(head, isSdDelete)) {
            return;
        }
        selectedList.remove(head);
        if (!selectedList.isEmpty()) {
            startDownload(true);
        } else {
            updateDownloadStatus(isSdDelete ? STATUS_NORMAL : STATUS_DOWNLOAD_SUCCESS);
        }
    }

    @JAEventBus.Subscribe
    public void onDownloadDelete(DownloadDeleteEvent event) {
        for (RecordItemInfoV3 info : event.records) {
            // Compared by identity with the record being copied. Removing it stops the copy, and
            // downloadNext(true) drops it, then starts the next record or returns to the normal
            // status.
            if (mDownloadingInfo != null && info == mDownloadingInfo) {
                stopDownload();
                downloadNext(true);
            } else if (selectedList.remove(info)) {
                updateDownloadedRecord(info, false);
            }
        }
    }
}
