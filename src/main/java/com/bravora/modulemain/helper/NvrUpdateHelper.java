/*
 * Drives forced firmware updates of NVRs, with every continuation running on the main-thread
 * Handler. The list page fills the check list through add2CheckList and uses isShouldCheck to
 * decide whether to start. checkDeviceShouldUpdate then walks the check list and reads each
 * connected NVR's firmware through a get session, collecting DeviceFWInfo entries. Past the end of
 * the walk, requestServerCheck sends them to the server and keeps the candidates the reply marks
 * as both new and forced. updateNvrFw then hands those to upgrade, poll and finishOne, which
 * update them one after another because each step starts from the previous step's callback. The
 * dialog shows mUpdateList and is refreshed by index, closing it reports the failed ids, and
 * release makes the chains stop.
 */
package com.bravora.modulemain.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulemain.dialog.NVRUpdateDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Forced firmware updates of the NVRs in the device list. The list page hands over the NVRs to
 * check; each is asked for its firmware, the server says which must be updated, and those are
 * updated one after the other while NVRUpdateDialog shows how far each has got. When the dialog
 * closes, the ids of the NVRs whose update failed go back to the list page.
 * Status of an entry: -1 waiting, 1 updating, 2 done, 3 failed.
 */
public class NvrUpdateHelper {

    private static final String TAG = "NvrUpdateHelper";

    /**
     * Delay before each upgrade-state query; the next query is scheduled only after the previous
     * one answered, so the real gap is this plus the session time.
     */
    private static final long POLL_INTERVAL_MS = 3000;
    /** An NVR that answers no state query for this long has failed its update. */
    private static final long NO_ANSWER_TIMEOUT_MS = 5 * 60 * 1000;

    private final Activity mActivity;
    private final FragmentManager mFM;
    private final CallBack mCallBack;
    /**
     * Every continuation of the check and update chains is posted here, and release clears all of
     * its pending posts in one call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** NVRs waiting for the firmware check. */
    private final List<DeviceNvrUpdateInfo> mCheckList = new ArrayList<>();
    /** What the server says about each checked NVR, filled as the NVRs answer. */
    private final List<DeviceFWInfo> mFWInfos = new ArrayList<>();

    /**
     * The list being updated; its identity decides in updateNvrFw whether statuses are reset, and
     * the dialog rows follow its indexes.
     */
    private List<DeviceNvrUpdateInfo> mUpdateList;
    private NVRUpdateDialog mDialog;
    /**
     * Set by the first call of checkDeviceShouldUpdate, even when no NVR answers, so isShouldCheck
     * stays false afterwards.
     */
    private boolean mChecked;
    /**
     * Starts true so a dialog can show before setFocus is ever called.
     */
    private boolean mFocus = true;
    /**
     * A show asked for while unfocused or finishing; setFocus replays it.
     */
    private boolean mPendingShow;
    /**
     * Checked at the chain steps, so callbacks that arrive after release stop there.
     */
    private boolean mReleased;
    /** When the NVR being updated last answered. */
    private long mLastAnswerTime;

    public NvrUpdateHelper(Activity activity, FragmentManager fm, CallBack callBack) {
        mActivity = activity;
        mFM = fm;
        mCallBack = callBack;
    }

    /**
     * Duplicates by device id are dropped and the first info added for an id is kept;
     * TextUtils.equals treats two null ids as equal.
     */
    public void add2CheckList(DeviceNvrUpdateInfo info) {
        for (DeviceNvrUpdateInfo old : mCheckList) {
            if (TextUtils.equals(old.getDeviceId(), info.getDeviceId())) {
                return;
            }
        }
        mCheckList.add(info);
    }

    /**
     * @return true while NVRs wait for the check and it has not been done yet
     */
    public boolean isShouldCheck() {
        return !mChecked && !mCheckList.isEmpty();
    }

    /**
     * Asks the NVRs of the check list, from the given place on, for their firmware; once all have
     * answered (or could not), asks the server which of them must be updated.
     */
    public void checkDeviceShouldUpdate(final int index) {
        // Set before the released check so the check counts as done even when it ends at once.
        mChecked = true;
        if (mReleased) {
            return;
        }
        // Past the end of the list: the device walk is over and the collected firmware goes to the
        // server.
        if (index >= mCheckList.size()) {
            requestServerCheck();
            return;
        }
        DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(mCheckList.get(index).getDeviceId());
        // Unknown or disconnected NVRs are skipped without an entry in mFWInfos, so they can never
        // be picked for the update.
        if (wrapper == null || !wrapper.getDevice().isConnected(0)) {
            checkDeviceShouldUpdate(index + 1);
            return;
        }
        final Options options = wrapper.getDevice().getOptions();
        options.newGetSession()
                .closeAfterFinish()
                .usePassword()
                .appendDeviceInfo()
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, int result, int param1, int param2) {
                        // Channel -1 is used for all device-level values; a session with result 0
                        // but an empty version is left out, the same as a failed one.
                        String version = options.getChannelFWVersion(-1);
                        if (result == 0 && !TextUtils.isEmpty(version)) {
                            DeviceFWInfo fwInfo = new DeviceFWInfo();
                            fwInfo.setFirmwareMagic(options.getChannelFWMagic(-1));
                            fwInfo.setDeviceSn(options.getDeviceId());
                            fwInfo.setOdmNum(options.getChannelODMNum(-1));
                            fwInfo.setSwVersion(version);
                            fwInfo.setRelease(1);
                            mFWInfos.add(fwInfo);
                        }
                        // Posted rather than called directly, so the walk goes on from the main
                        // thread; a failed session still moves on to the next index.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkDeviceShouldUpdate(index + 1);
                            }
                        });
                    }
                }).commit();
    }

    private void requestServerCheck() {
        // With nothing collected, no request is sent and no update starts.
        if (mFWInfos.isEmpty()) {
            return;
        }
        // Copied now because the reply arrives later; each reply serial is matched against the
        // current device id of every candidate found in the live device list.
        final List<DeviceNvrUpdateInfo> candidates = new ArrayList<>(mCheckList);
        OpenAPIManager.getInstance().getDeviceController().checkFWVersion(mFWInfos.toArray(new DeviceFWInfo[0]),
                BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo result, IOException e) {
                        // Only code 1 with a non-empty body is read, and the body is parsed as a
                        // JSON array of DeviceCheckFWInfo; any other reply or bad JSON ends the
                        // check silently.
                        if (code == null || code != 1 || result == null || TextUtils.isEmpty(result.toString())) {
                            return;
                        }
                        List<DeviceCheckFWInfo> list;
                        try {
                            list = JAGson.getInstance().fromJson(result.toString(),
                                    new TypeToken<List<DeviceCheckFWInfo>>() {
                                    }.getType());
                        } catch (JsonSyntaxException ex) {
                            return;
                        }
                        if (list == null) {
                            return;
                        }
                        final List<DeviceNvrUpdateInfo> toUpdate = new ArrayList<>();
                        for (DeviceCheckFWInfo info : list) {
                            // Both flags must be 1: a newer firmware that is not forced is
                            // skipped.
                            if (info.getNewFirmware() != 1 || info.getForceUpdate() != 1) {
                                continue;
                            }
                            for (DeviceNvrUpdateInfo candidate : candidates) {
                                DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(candidate.getDeviceId());
                                // contains keeps each candidate once, and the order follows the
                                // reply; for example, candidates A (s1) and B (s2) with a reply
                                // [s2 new and forced, s1 not new] give [B].
                                if (wrapper != null && TextUtils.equals(info.getDeviceSN(), wrapper.getDevice().getOptions().getDeviceId())
                                        && !toUpdate.contains(candidate)) {
                                    toUpdate.add(candidate);
                                }
                            }
                        }
                        if (!toUpdate.isEmpty()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // toUpdate is a new list, so updateNvrFw resets every status
                                    // to -1 and starts at index 0 with the dialog.
                                    updateNvrFw(toUpdate, true, 0);
                                }
                            });
                        }
                    }
                });
        // The array was already built from the list, so clearing here leaves the request intact
        // and a later check starts from nothing.
        mFWInfos.clear();
    }

    /**
     * Updates the NVRs of the list, from the given place on, one after the other.
     *
     * @param showDialog true to show the progress dialog
     */
    public void updateNvrFw(List<DeviceNvrUpdateInfo> list, boolean showDialog, int index) {
        // A null or empty list does nothing and keeps the previous mUpdateList.
        if (mReleased || list == null || list.isEmpty()) {
            return;
        }
        // Statuses are reset only for a different list, so calling again with the same list and a
        // later index resumes without wiping done or failed entries.
        if (mUpdateList != list) {
            mUpdateList = list;
            for (DeviceNvrUpdateInfo info : list) {
                info.setStatus(-1);
            }
        }
        if (showDialog) {
            showDialog();
        }
        upgrade(index);
    }

    private void upgrade(final int index) {
        // Released or past the end: the chain stops, and only the statuses tell that it ended.
        if (mReleased || mUpdateList == null || index >= mUpdateList.size()) {
            return;
        }
        final DeviceNvrUpdateInfo info = mUpdateList.get(index);
        DeviceWrapper wrapper = DeviceListManager.getDefault().findDevice(info.getDeviceId());
        // An NVR no longer in the device list fails at once, and the chain moves to the next
        // index.
        if (wrapper == null) {
            finishOne(index, 3);
            return;
        }
        info.setStatus(1);
        notifyDialog(index);
        final Options options = wrapper.getDevice().getOptions();
        options.newSetSession()
                .closeAfterFinish()
                .usePassword()
                .upgradeFirmware(true)
                .addListener(new OptionSessionCallback() {
                    @Override
                    public void onSessionListener(MonitorDevice device, final int result, int param1, int param2) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Result 0 means the upgrade command was accepted; the answer time
                                // starts the no-answer timeout from now.
                                if (result == 0) {
                                    mLastAnswerTime = SystemClock.elapsedRealtime();
                                    poll(index, options);
                                } else {
                                    finishOne(index, 3);
                                }
                            }
                        });
                    }
                }).commit();
    }

    /**
     * Reads the upgrade state of the NVR until it says the upgrade ended: no state left or
     * "completed" means done, an error description means failed, and so does no answer for
     * NO_ANSWER_TIMEOUT_MS.
     */
    private void poll(final int index, final Options options) {
        // Each call schedules one delayed query and the next is scheduled from its answer, so one
        // poll chain runs per upgrade.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                options.newGetSession()
                        .closeAfterFinish()
                        .usePassword()
                        .appendSystemOperation(true)
                        .addListener(new OptionSessionCallback() {
                            @Override
                            public void onSessionListener(MonitorDevice device, final int result, int param1, int param2) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result != 0) {
                                            // A failed query retries while the last good answer is
                                            // recent; with 3 s between queries and a 5 min limit,
                                            // at most about 100 failed queries in a row end in
                                            // failure.
                                            if (SystemClock.elapsedRealtime() - mLastAnswerTime < NO_ANSWER_TIMEOUT_MS) {
                                                poll(index, options);
                                            } else {
                                                finishOne(index, 3);
                                            }
                                            return;
                                        }
                                        // Any answered query restarts the timeout, even one that
                                        // still reports progress.
                                        mLastAnswerTime = SystemClock.elapsedRealtime();
                                        // An error description wins over the status; a null or
                                        // completed status means done, and any other status keeps
                                        // polling.
                                        if (!TextUtils.isEmpty(options.getUpgradeErrDescription())) {
                                            finishOne(index, 3);
                                        } else if (options.getUpgradeStatus() == null || "completed".equals(options.getUpgradeStatus())) {
                                            finishOne(index, 2);
                                        } else {
                                            poll(index, options);
                                        }
                                    }
                                });
                            }
                        }).commit();
            }
        }, POLL_INTERVAL_MS);
    }

    private void finishOne(int index, int status) {
        // Once an upgrade has begun, this is the only way the chain advances to the next index.
        mUpdateList.get(index).setStatus(status);
        notifyDialog(index);
        upgrade(index + 1);
    }

    private void showDialog() {
        // When unfocused or finishing, the request is kept in mPendingShow and setFocus shows it
        // when focus returns.
        if (!mFocus || mActivity.isFinishing()) {
            mPendingShow = true;
            return;
        }
        mPendingShow = false;
        // The dialog is built once and reused; cancelling drops it, so the next show builds a new
        // one.
        if (mDialog == null) {
            mDialog = new NVRUpdateDialog();
            mDialog.setBottomClickListener(new NVRUpdateDialog.BottomClickListener() {
                @Override
                public void clickCancel(boolean updateFinish) {
                    // Cleared first, so later notifyDialog calls do nothing, while the update
                    // chain itself keeps running.
                    mDialog = null;
                    // Reports what has failed so far; entries still waiting or updating are not
                    // included.
                    reportFailed();
                }

                @Override
                public void clickFailHelp() {
                }

                @Override
                public void clickSettingHelp() {
                }
            });
        }
        // The list is handed over on each show, and rows are refreshed afterwards by index through
        // notifyDialog.
        mDialog.updateList(mUpdateList);
        mDialog.show(mFM, TAG);
    }

    private void notifyDialog(int index) {
        if (mDialog != null) {
            mDialog.notifyUpdate(index);
        }
    }

    private void reportFailed() {
        if (mCallBack == null || mUpdateList == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (DeviceNvrUpdateInfo info : mUpdateList) {
            if (info.getStatus() == 3) {
                ids.add(info.getDeviceId());
            }
        }
        // Called even with an empty list when nothing failed.
        mCallBack.updateFailIds(ids);
    }

    /**
     * The list page gained or lost the focus; a dialog wanted while it was away shows when it
     * comes back.
     */
    public void setFocus(boolean focus) {
        mFocus = focus;
        // Shows only if a show was deferred and there is a list to show.
        if (focus && mPendingShow && mUpdateList != null) {
            showDialog();
        }
    }

    public void release() {
        // Runnables posted after the handler is cleared still run, and each chain step checks this
        // flag before going on.
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            // Allowing state loss lets release run after the activity has saved its state.
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
    }

    public interface CallBack {
        void updateFailIds(List<String> ids);
    }
}
