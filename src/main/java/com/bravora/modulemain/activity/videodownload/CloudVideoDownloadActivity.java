/*
 * Searches the cloud recordings of one GMT day and shows them for download. initData binds a cloud
 * event source to the camera when it has none, cancels any running search on it and starts a new
 * one. The result is handed to the main thread. startDownload does not fetch anything: it reports
 * failure and resets the status. downloadNext and onDownloadDelete keep the shared queue in step
 * with the progress page.
 */
package com.bravora.modulemain.activity.videodownload;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.event.SearchSession;
import com.dalvafen.bussiness.device.event.SearchSessionCallback;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.cloud.JACloudEvent;
import com.bravora.modulemain.event.DownloadDeleteEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.utils.JAEventBus;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 云录像下载
 * Lists the cloud recordings of the day the user was watching. A recording is fetched from where
 * the cloud recordings (see {@link JACloudEvent}) say it is stored; a recording without such a
 * file cannot be downloaded and the user is told so.
 */
public class CloudVideoDownloadActivity extends BaseVideoDownloadActivity {

    private static final String TAG = "CloudVideoDownload";

    @Override
    protected void initData() {
        // Without a device wrapper there is nothing to search, so only the empty view is shown.
        if (mWrapper == null) {
            showEmpty(true);
            return;
        }
        Events events = mCamera.getCloudEvent();
        if (events == null) {
            // Bound to the camera so later searches reuse the same event source and its results.
            events = new JACloudEvent();
            mCamera.bindCloudEvent(events);
        }
        final Events cloudEvents = events;
        loadingDialog.show();
        // interval[0] and interval[1] are the first and last second of the GMT day that holds the
        // time being watched.
        final int[] interval = DownloadQueueHelper.getSearchTimeInterval(enterInfoStartTime);
        SearchSession session = cloudEvents.getExistSession();
        // A search still running on this source is cancelled, so only the new session reports.
        if (session != null) {
            session.cancel();
        }
        mSearchSession = cloudEvents.newSession().from(interval[0]).to(interval[1]);
        mSearchSession.addListener(new SearchSessionCallback() {
            @Override
            public void onSearchResult(MonitorCamera camera, final int resultCode) {
                // The callback may arrive off the main thread, so the UI work is posted; a
                // finishing screen ignores it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // resultCode 0 counts as success; find then reads the recordings this
                        // source holds for the same interval.
                        showSearchResult(resultCode == 0, cloudEvents.find(interval[0], interval[1]));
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
        // The cloud recordings found here carry no stored file to fetch.
        JAToast.show(context, SrcStringManager.SRC_deviceSetting_Videobackup_download_failed);
        // Status goes back to normal and the queue is left as it was.
        updateDownloadStatus(STATUS_NORMAL);
    }

    @Override
    protected void stopDownload() {
    }

    @Override
    protected void downloadNext(boolean isSdDelete) {
        if (selectedList.isEmpty()) {
            return;
        }
        // The head of the queue is the record handled here; if updateDownloadedRecord returns
        // false, it stays queued and nothing more happens.
        RecordItemInfoV3 head = selectedList.get(0);
        if (!updateDownloadedRecord(head, isSdDelete)) {
            return;
        }
        selectedList.remove(head);
        if (!selectedList.isEmpty()) {
            // The next record goes through startDownload, which again reports failure.
            startDownload(true);
        } else {
            // An ending caused by removal returns to the normal status; otherwise the download is
            // marked successful.
            updateDownloadStatus(isSdDelete ? STATUS_NORMAL : STATUS_DOWNLOAD_SUCCESS);
        }
    }

    @JAEventBus.Subscribe
    public void onDownloadDelete(DownloadDeleteEvent event) {
        // Only records actually in the queue are removed and passed to updateDownloadedRecord.
        for (RecordItemInfoV3 info : event.records) {
            if (selectedList.remove(info)) {
                updateDownloadedRecord(info, false);
            }
        }
    }
}
