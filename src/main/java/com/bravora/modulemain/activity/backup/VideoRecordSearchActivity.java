/*
 * Searches a camera or recorder for recordings on one day, lists them, lets the user pick clips
 * and downloads the picked clips one at a time into mp4 files. onCreate reads the search window
 * and camera from the intent, registers for connector and connectivity broadcasts, then starts a
 * search with a 15 second timeout. Results arrive through mSearchRecordTimeAbs, are clipped to the
 * window and collected in mData; the end-of-search call sorts them and shows the list. Selections
 * go into mBackupList, and downloadRecord starts a backup of its head only. A broadcast with state
 * BACKUP_STATUS, or 30 seconds without progress, calls downloadNext, which drops the head and
 * starts the next item after one second.
 */
package com.bravora.modulemain.activity.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.networkCallback.OnVideoBackupListener;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.VideoRecordRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.VideoBackupItemDecoration;
import com.bravora.modulemain.dialog.CancelTipDialog;
import com.bravora.modulemain.dialog.DeleteTipDialog;
import com.bravora.modulemain.dialog.DownloadingVideoDialog;
import com.bravora.modulemain.dialog.RestartDownloadDialog;
import com.bravora.modulemain.pojo.VideoBackupInfo;
import com.bravora.modulemain.utils.FileUtilsV2;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoRecordSearchActivity extends BaseActivity {

    private final static String TAG = "VideoRecordSearch";

    @BindView(R2.id.mb_back_fl)
    FrameLayout backFl;

    @BindView(R2.id.mb_left_fl)
    FrameLayout leftFl;

    @BindView(R2.id.mb_right_fl)
    FrameLayout rightFl;

    @BindView(R2.id.mb_left_tv)
    TextView leftTv;

    @BindView(R2.id.mb_right_tv)
    TextView rightTv;

    @BindView(R2.id.tv_download_status)
    TextView statusTv;

    @BindView(R2.id.pl_vrsa_prompt)
    LinearLayout mPrompt;

    @BindView(R2.id.tv_vrsa_empty)
    TextView mEmptyTv;

    @BindView(R2.id.aci_vrsa_list)
    JARecyclerView mJARecyclerView;

    @BindView(R2.id.cv_vsra_backup)
    CardView mBottomCard;

    @BindView(R2.id.iv_selected)
    ImageView downloadIv;

    @BindView(R2.id.tv_selected)
    TextView downloadTv;

    private VideoRecordRecyclerAdapter mAdapter;

    /**
     * Connect-state value in a "ja_result_connect" broadcast that marks the current backup as
     * finished; mReceiver answers it with downloadNext instead of storing it in mConnectState.
     */
    private final int BACKUP_STATUS = 1014;
    /**
     * Message codes for mTimeoutHandler and mDownloadTimeoutHandler; each handler only reacts to
     * its own code.
     */
    private final int SEARCH_TIMEOUT = 16;
    private final int DOWNLOAD_TIMEOUT = 32;
    private final int DOWNLOAD_TIMEOUT_DURATION = 30000;
    /**
     * camera info
     */
    private CameraInfo mCameraInfo;

    private RemoteInfo mRemoteInfo;

    /**
     * search arguments passed in the intent
     */
    private long mSearchStartTime;
    private long mSearchEndTime;
    /**
     * Used as -36 * mTimeZone in StartVideobak and as mTimeZone * 36000 in offsetTimeZone.
     */
    private int mTimeZone = 0;
    /**
     * Treated as minutes: daylightOfTime turns it into milliseconds, and the search callback
     * divides that by 1000 to shift times in seconds.
     */
    private int mDaylightOfTime = 0;
    private int mSearchStartYear;
    private int mSearchStartMonth;
    private int mSearchStartDay;

    /**
     * Intent extra keys read in initBase; the camera itself comes under "_camera_info".
     */
    public static final String SEARCH_START_TIME = "search_start_time";
    public static final String SEARCH_END_TIME = "search_end_time";
    public static final String DEVICE_TIMEZONE = "device_time_zone";
    public static final String SEARCH_START_YEAR = "search_start_year";
    public static final String SEARCH_START_MONTH = "search_start_month";
    public static final String SEARCH_START_DAY = "search_start_day";
    public static final String SEARCH_CHANNEL = "search_channel";
    public static final String DEVICE_DAYLIGHTOFTIME = "device_DaylightOfTime";

    /**
     * 历史记录列表
     */
    private List<VideoBackupInfo> mData = new ArrayList<>();

    private String mUtcTime = "";

    /**
     * device connect key
     */
    private String mConnectKey;

    /**
     * connect state
     */
    private int mConnectState = -1;

    /**
     * loading dialog
     */
    private LoadingDialog mLoadingDialog;

    /**
     * net broadcast
     */
    final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        // Reacts only to losing the network, not to regaining it.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "network change");
            if (!NetworkUtil.isNetworkConnected(VideoRecordSearchActivity.this)) {
                // 12 is also one of the failure states that mReceiver handles with
                // failToConnected(true), so a lost network is handled like that broadcast.
                mConnectState = 12;
                failToConnected(true);
            }
        }
    };

    /**
     * 回放搜索结束标志
     */
    private boolean mSearchEnd;

    /**
     * main thread handler
     */
    private Handler mMainHandler;

    /**
     * Fires 15 seconds after initData. If nothing has arrived it shows the empty prompt. It always
     * dismisses the loading dialog. It does not set mSearchEnd, so a late end-of-search callback
     * can still fill and show the list.
     */
    final Handler mTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_TIMEOUT:
                    if (mData == null || mData.size() == 0) {
                        showEmpty(true);
                        JAToast.show(VideoRecordSearchActivity.this,
                                getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
                    }
                    mLoadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Queue of items picked for download. It holds the same VideoBackupInfo objects as mData, and
     * downloadNext relies on that when it finds the finished item by identity.
     */
    private List<VideoBackupInfo> mBackupList = new ArrayList<>();

    /**
     * position indexes mData directly, so adapter positions must match mData, including the header
     * item at index 0. removeBackupList drops one matching entry.
     */
    final VideoRecordRecyclerAdapter.OnItemClickListener mItemClickListener = new VideoRecordRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, VideoBackupInfo info, int position) {
            if (info.isSelected()) {
                addBackupList(mData.get(position));
            } else {
                removeBackupList(mData.get(position));
            }
        }
    };

    /**
     * Fires 30 seconds after the last progress report from mBackupCallback. downloadNext then
     * drops the stalled head, deleting its file if it is missing or at most 1024 bytes, and moves
     * on. With nothing queued it only stops the backup.
     */
    final Handler mDownloadTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_TIMEOUT:
                    Log.d(TAG, "DownloadTimeoutHandler-->Timeout");
                    if (mBackupList.size() > 0) {
                        downloadNext();
                    } else {
                        justStopDownload();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_record_search_activity__layout);
        ButterKnife.bind(this);

        // initBase must come before initView because initView reads mCameraInfo to set the
        // adapter's GMT flag.
        initBase();
        initView();

        if (mCameraInfo == null) {
            return;
        }
        // The loading dialog must exist before initData, because both the search timeout and the
        // end-of-search callback dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

        // Created before initData because the search callback posts its list updates to this
        // handler.
        mMainHandler = new Handler(Looper.getMainLooper());

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeMessages(SEARCH_TIMEOUT);
        }
        if (mDownloadTimeoutHandler != null) {
            mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        JAConnector.setDeviceBackupCallback(null);
        JAConnector.removeDeviceSearchRecordAbs(mSearchRecordTimeAbs);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        unregisterReceiver(mNetworkChangeReceiver);
        justStopDownload();
    }

    /**
     * init base info
     */
    private void initBase() {
        Bundle bundle = getIntent().getExtras();
        // The camera must be present, since its connect key is read a few lines below.
        mCameraInfo = (CameraInfo) bundle.getSerializable("_camera_info");
        mSearchStartTime = bundle.getLong(SEARCH_START_TIME, 0);
        mSearchEndTime = bundle.getLong(SEARCH_END_TIME, 0);
        mTimeZone = bundle.getInt(DEVICE_TIMEZONE, 0);
        mDaylightOfTime = bundle.getInt(DEVICE_DAYLIGHTOFTIME, 0);
        mSearchStartYear = bundle.getInt(SEARCH_START_YEAR, 1970);
        mSearchStartMonth = bundle.getInt(SEARCH_START_MONTH, 1);
        mSearchStartDay = bundle.getInt(SEARCH_START_DAY, 1);
        mConnectKey = mCameraInfo.getConnectKey();
        Log.d(TAG, "search start time:" + mSearchStartTime + " search end time:" + mSearchEndTime + " timezone:" + mTimeZone);

        // Local broadcasts from the connector layer, handled by mReceiver: connection state,
        // including backup completion, and remote data replies.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // System connectivity broadcasts go through the global registerReceiver, matched by
        // unregisterReceiver in onDestroy.
        registerReceiver(mNetworkChangeReceiver, intentFilter1);
    }

    /**
     * init views
     */
    private void initView() {
        backFl.setVisibility(View.VISIBLE);
        // Mirrors the back arrow for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }
        leftFl.setVisibility(View.GONE);
        rightFl.setVisibility(View.VISIBLE);
        rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_add));
        mEmptyTv.setText(getSourceString(SrcStringManager.SRC_me_nothing));
        mData.clear();

        mAdapter = new VideoRecordRecyclerAdapter(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The padding callback returns true, so every item gets the decoration's padding.
        mJARecyclerView.addItemDecoration(new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int itemPosition) {
                return true;
            }
        }));
        mAdapter.setOnItemClickListener(mItemClickListener);
        // Every device type except NVR is flagged as GMT. NVR rows are built from the shifted
        // bounds in mSearchRecordTimeAbs.
        mAdapter.setIsGMT(!(mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR));
        mJARecyclerView.setAdapter(mAdapter);

        // The download control starts disabled; updateStatus then sets the card's enabled state
        // and alpha from the empty queue.
        downloadIv.setEnabled(false);
        statusTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        updateStatus();
    }

    /**
     * init data
     */
    private void initData() {
        // Any non-zero value lets downloadRecord proceed, since it refuses only when mConnectState
        // is 0. Later connection broadcasts overwrite it.
        mConnectState = 6;
        searchRecord(mSearchStartTime, mSearchEndTime);
        // Safety net in case the device never sends the end-of-search callback.
        mTimeoutHandler.sendEmptyMessageDelayed(SEARCH_TIMEOUT, 1000 * 15);
    }

    /**
     * Switches between the empty prompt and the record list.
     *
     * @param isEmpty true to show the empty prompt
     */
    private void showEmpty(boolean isEmpty) {
        // The bottom card and the select-all label are hidden together with the list, so an empty
        // result offers no actions.
        if (isEmpty) {
            mPrompt.setVisibility(View.VISIBLE);
            mBottomCard.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
            mJARecyclerView.setVisibility(View.GONE);
        } else {
            mPrompt.setVisibility(View.GONE);
            mBottomCard.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            mJARecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created lazily in showRestartDownloadDialog and kept for reuse, so its listener is attached
     * only once.
     */
    private RestartDownloadDialog mRestartDialog;

    /**
     * cancel dialog
     */
    private CancelTipDialog mCancelDialog;

    /**
     * downloading video info
     */
    private DownloadingVideoDialog mDownloadingDialog;

    /**
     * set once the user confirms cancelling the download
     */
    private boolean mIsClickCancel;

    /**
     * get device info
     */
    private void getDeviceInfo() {
        // Uses the parent device's user and password when a verify string is set and is not
        // "admin:". Otherwise it falls back to user "admin" with an empty password.
        if (!TextUtils.isEmpty(mCameraInfo.getVerify()) && !"admin:".equals(mCameraInfo.getVerify())) {
            RemoteHelper.getDeviceInfo(mConnectKey, mCameraInfo.getChannel(), "", mCameraInfo.getParent().getDeviceUser(), mCameraInfo.getParent().getDevicePwd());
        } else {
            RemoteHelper.getDeviceInfo(mConnectKey, mCameraInfo.getChannel(), "", "admin", "");
        }
    }

    /**
     * connect device
     */
    private void startConnect() {

        Log.d(TAG, "startConnect: ----->" + mCameraInfo.getConnectKey() + "---" + mCameraInfo.getVerify());
        // NVR and Gateway devices pass their channel twice, Single devices pass 0 for both. Any
        // other type makes no call.
        switch (mCameraInfo.getBaseDeviceType()) {
            case NVR:
            case Gateway:
                JAConnector.connectDevice(mCameraInfo.getConnectKey(), mCameraInfo.getConnectKey(), mCameraInfo.getVerify(), mCameraInfo.getChannel(), mCameraInfo.getChannel());
                break;
            case Single:
                JAConnector.connectDevice(mCameraInfo.getConnectKey(), mCameraInfo.getConnectKey(), mCameraInfo.getVerify(), 0, 0);
                break;
        }
    }

    /**
     * open device
     */
    private void openDevice() {
        Log.d(TAG, "openDevice: ----->" + mCameraInfo.getConnectKey() + "---" + mCameraInfo.getVerify());
        // Same channel rule as startConnect, with 1 as the second argument.
        switch (mCameraInfo.getBaseDeviceType()) {
            case NVR:
            case Gateway:
                JAConnector.openDevice(mCameraInfo.getConnectKey(), 1, mCameraInfo.getChannel(), mCameraInfo.getChannel());
                break;
            case Single:
                JAConnector.openDevice(mCameraInfo.getConnectKey(), 1, 0, 0);
                break;
        }


    }

    @OnClick(R2.id.mb_back_fl)
    void onClickBack() {
        finish();
    }

    @OnClick(R2.id.mb_left_fl)
    public void cancel(View view) {
        finish();
    }

    /**
     * The label text decides the action, so it relies on updateStatus keeping rightTv in step with
     * the queue. Selecting all also pushes mData back to the adapter so the checked states are
     * redrawn.
     */
    @OnClick(R2.id.mb_right_tv)
    public void selectAll(View view) {
        if (mData.size() == 0) {
            return;
        }
        if (rightTv.getText().equals(getSourceString(SrcStringManager.SRC_selectAll_cancel))) {
            removeAllBackupList();
        } else if (rightTv.getText().equals(getSourceString(SrcStringManager.SRC_selectAll))) {
            addAllBackupList(mData);
            mAdapter.setItemData(mData);
        }
    }

    @OnClick(R2.id.cv_vsra_backup)
    public void download(View view) {
        downloadRecord();
    }

    /**
     * Called once per found record and once more with state 1 to end the search. UI changes are
     * posted to mMainHandler; record rows are added to mData unsorted until the end call.
     */
    final SearchRecordTimeAbs mSearchRecordTimeAbs = new SearchRecordTimeAbs() {
        @Override
        public void onSearchRecordTimeCallBack(int startTime, int endTime, int recType, int channel, int state) {
            Log.i(TAG, "startTime：" + startTime + " endTime：" + endTime + " recType：" + recType + " index：" + channel + " end：" + state + "\t searchStartTime:" + mSearchStartTime);
            // After the end call every further result is ignored, so a repeated end signal cannot
            // insert a second header.
            if (mSearchEnd) return;
            if (state == 1) {
                mSearchEnd = true;
                mLoadingDialog.dismiss();
                if (mData.size() == 0) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEmpty(true);
                            JAToast.show(VideoRecordSearchActivity.this,
                                    getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
                        }
                    });
                    return;
                }
                // Newest first by end time. The header row (layoutType 11) is then put at index 0,
                // so record rows start at index 1.
                Collections.sort(mData, new Comparator<VideoBackupInfo>() {
                    @Override
                    public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                        return Long.compare(o2.getEndTime(), o1.getEndTime());
                    }
                });
                VideoBackupInfo info = new VideoBackupInfo();
                info.setLayoutType(11);
                info.setTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_selectVideo));
                mData.add(0, info);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showEmpty(false);
                        mAdapter.setItemData(mData);
                    }
                });
                return;
            }
            // clip the record to the search range; NVR records use the shifted bounds below
            int newStartTime = startTime;
            int newEndTime = endTime;
            // Each edge is clipped independently. A record that overlaps the start gets its start
            // moved to mSearchStartTime, and a record that overlaps the end gets its end
            // moved to mSearchEndTime. For example, with a range of 1000–2000, a record of
            // 900–1500 becomes 1000–1500, and newStartTime becomes 1000 + 28800.
            boolean endClipped = false;
            if (startTime < mSearchStartTime && endTime > mSearchStartTime) {
                startTime = (int) mSearchStartTime;
                newStartTime = startTime + 28800;
            }
            // Uses the start value as possibly clipped above, and uses inclusive bounds. A record
            // ending exactly at mSearchEndTime counts as end-clipped, so the end test below does
            // not drop it.
            if (startTime <= mSearchEndTime && endTime >= mSearchEndTime) {
                endTime = (int) mSearchEndTime;
                newEndTime = endTime + 28800;
                endClipped = true;
            }

            // This offset only feeds the log line below.
            long timezone = offsetTimeZone();
            Log.d(TAG, "result start time:" + startTime + "result end time:" + endTime + " filter start time: " + (mSearchStartTime + timezone / 1000) + " filter end time:" + (mSearchEndTime + timezone / 1000));

            // Example: mDaylightOfTime 60 gives daylightOfTime() 3,600,000, so both ends move
            // forward 3600 seconds before the range tests.
            if (mDaylightOfTime > 0) {
                startTime += daylightOfTime() / 1000;
                endTime += daylightOfTime() / 1000;
            }
            // Drops empty or reversed records, records ending at or before the window start, and
            // records ending past the window unless their end was clipped. Example: with range
            // 1000–2000 and no daylight shift, a record of 2100–2500 is dropped.
            if (endTime <= startTime
                    || endTime <= mSearchStartTime
                    || (!endClipped && endTime > mSearchEndTime)) return;

            // Raises a start that still lies before the window to the window start.
            if (startTime < mSearchStartTime) {
                startTime = (int) mSearchStartTime;
            }

            VideoBackupInfo info = new VideoBackupInfo();
            // NVR rows use the values saved before the daylight shift: the raw device time, or for
            // a clipped edge the window bound plus 28800.
            if (mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
                startTime = newStartTime;
                endTime = newEndTime;
            }

            // Subtracts the daylight seconds again. For non-NVR devices with a positive daylight
            // value this undoes the shift above, so filtering runs on shifted times while stored
            // times stay unshifted. The timezone pair feeds StartVideobak; the plain pair feeds
            // labels and file names.
            info.setTimezoneStartTime(startTime - daylightOfTime() / 1000);
            info.setTimezoneEndTime(endTime - daylightOfTime() / 1000);
            info.setStartTime(startTime - daylightOfTime() / 1000);
            info.setEndTime(endTime - daylightOfTime() / 1000);
            info.setType(recType);
            // Layout type 10 marks a selectable record row. addAllBackupList and getAvailableData
            // count only these rows.
            info.setLayoutType(10);
            Log.d(TAG, "receive video start time:" + startTime + " " + formatTime(startTime * 1000L) + " end time:" + endTime + " " + formatTime(endTime * 1000L));
            mData.add(info);
        }
    };

    /**
     * The start and end arguments are replaced by the whole GMT day containing mSearchStartTime.
     * Example: mSearchStartTime 90061 formats as "19700102", parses back to 86400, and gives an
     * end of 172799. If parsing fails, the passed values are used. Results are still trimmed to
     * mSearchStartTime–mSearchEndTime in the callback.
     */
    private void searchRecord(long startTime, long endTime) {
        JAConnector.addDeviceSearchRecordAbs(mSearchRecordTimeAbs);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        String year;
        try {
            year = sdf.format(new Date(mSearchStartTime * 1000));
            startTime = sdf.parse(year).getTime() / 1000;
            endTime = startTime + 24 * 3600 - 1;
            Log.d(TAG, "start time:" + startTime + " end time:" + endTime + " year:" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Non-NVR devices pass 0 as the last argument; NVR devices pass their channel.
        if (mCameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            JAConnector.searchDeviceREC(mCameraInfo.getConnectKey(), (int) startTime, (int) endTime, mCameraInfo.getChannel(), 0);
        } else {
            JAConnector.searchDeviceREC(mCameraInfo.getConnectKey(), (int) startTime, (int) endTime, mCameraInfo.getChannel(), mCameraInfo.getChannel());
        }
    }

    /**
     * Last progress shown. Reset to -1 before each start, so the first report of a new item always
     * reaches the dialog.
     */
    private int mProgress = -1;

    /**
     * Starts the backup of mBackupList's head only; downloadNext calls this again for each
     * following item. It refuses without a network or when mConnectState is 0.
     */
    private void downloadRecord() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            JAToast.show(this, SrcStringManager.SRC_myDevice_networkAlert);
            return;
        }
        if (mConnectState == 0) {
            JAToast.show(this, SrcStringManager.SRC_myDevice_connection);
            return;
        }
        // Oldest end time first, so items download in time order whatever order the user picked
        // them in.
        Collections.sort(mBackupList, new Comparator<VideoBackupInfo>() {
            @Override
            public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                if (o1.getEndTime() > o2.getEndTime()) {
                    return 1;
                } else if (o1.getEndTime() < o2.getEndTime()) {
                    return -1;
                }
                return 0;
            }
        });

        if (mData.size() != 0 && mBackupList.size() != 0) {
            if (mDownloadingDialog == null) {
                mDownloadingDialog = new DownloadingVideoDialog(this);
            }
            if (!mDownloadingDialog.isShowing()) {
                mDownloadingDialog.show();
            }
            // Shows how many items are still queued and the GMT time range of the one starting
            // now.
            mDownloadingDialog.setVideoInfo(mBackupList.size(), formatTime(mBackupList.get(0).getStartTime() * 1000L) + "-" + formatTime(mBackupList.get(0).getEndTime() * 1000L));
            mDownloadingDialog.setProgress(0);
            VideoBackupInfo info = mBackupList.get(0);

            String connectKey;
            // The file name uses the connect key when the camera has no port, and the parent
            // device ID otherwise.
            if (TextUtils.isEmpty(mCameraInfo.getPort())) {
                connectKey = mCameraInfo.getConnectKey();
            } else {
                connectKey = mCameraInfo.getParent().getDeviceID() + "";
            }

            String path = FileUtil.createFileDir(FileUtil.getBackupDir());
            // Pattern: millis_channel_key_start_end.mp4, with both times from format(). Example: a
            // start of 3600 seconds becomes "19700101010000". The millisecond prefix makes each
            // name new, so the exists check below normally passes.
            String name = path + "/" + System.currentTimeMillis() + "_" + mCameraInfo.getChannel() + "_" + connectKey + "_" + format(mBackupList.get(0).getStartTime() * 1000L) + "_" + format(mBackupList.get(0).getEndTime() * 1000L) + ".mp4";
            File file = new File(name);
            info.setLocalPath(name);
            if (!file.exists()) {
                try {
                    File dir = new File(path);
                    if (dir.exists()) {
                        String finalConnectKey = connectKey;
                        // remove an earlier backup of the same channel, device and time range
                        String[] temp = dir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                Log.d("accept", "name:" + name + "\t" + mCameraInfo.getChannel() + "_" + finalConnectKey + "_" + format(mBackupList.get(0).getStartTime() * 1000L) + "_" + format(mBackupList.get(0).getEndTime() * 1000L));
                                if (name.contains(mCameraInfo.getChannel() + "_" + finalConnectKey + "_" + format(mBackupList.get(0).getStartTime() * 1000L) + "_" + format(mBackupList.get(0).getEndTime() * 1000L))) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        if (temp != null && temp.length > 0) {
                            FileUtilsV2.deleteFile(path + "/" + temp[0]);
                        }
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mIsClickCancel = false;
            // The progress callback is installed before the backup starts so no early report is
            // lost.
            JAConnector.setDeviceBackupCallback(mBackupCallback);
            mProgress = -1;
            if (mCameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
                // Passes the timezone-adjusted start and end, the channel, 0 or the channel for
                // NVR, the target path, and -36 * mTimeZone.
                JAConnector.getInstance().StartVideobak(mCameraInfo.getConnectKey(), (int) info.getTimezoneStartTime(), (int) (info.getTimezoneEndTime()), mCameraInfo.getChannel(), 0, name, -36 * mTimeZone);
            } else {
                JAConnector.getInstance().StartVideobak(mCameraInfo.getConnectKey(), (int) info.getTimezoneStartTime(), (int) (info.getTimezoneEndTime()), mCameraInfo.getChannel(), mCameraInfo.getChannel(), name, -36 * mTimeZone);
            }
        }
        // Runs even when nothing was started, so a restart attempt always closes the restart
        // prompt.
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            mRestartDialog.dismiss();
        }


    }

    /**
     * Runs after a backup finishes or times out. It drops the head of the queue and marks the
     * matching mData row as done (state 2) only if its file is larger than 1024 bytes. Otherwise
     * the file is deleted and the row stays selectable. Done rows are left out of select-all and
     * of getAvailableData.
     */
    private void downloadNext() {
        if (mBackupList.size() > 0) {
            VideoBackupInfo item = mBackupList.remove(0);
            if (item != null) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i) == item) {
                        String path = item.getLocalPath();
                        if (!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (!f.exists() || f.length() <= 1024) {
                                Log.d(TAG, "file is not exists");
                                try {
                                    f.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mData.get(i).setState(2);
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The pending timeout is cleared just before the next start, so the old item's timer
        // cannot skip the new one.
        if (mBackupList.size() > 0) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
                    downloadRecord();
                }
            }, 1000);
        } else {
            // The timeout is cleared only when the dialog is still showing.
            if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                mDownloadingDialog.dismiss();
                mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
            }
            justStopDownload();
        }
        updateStatus();
    }

    /**
     * The positive button restarts downloadRecord with the queue as it is. The interrupted item
     * was not removed, so it is retried first. isFinishing keeps the dialog off a closing
     * activity.
     */
    private void showRestartDownloadDialog() {
        if (mRestartDialog == null) {
            mRestartDialog = new RestartDownloadDialog(this);
            mRestartDialog.setListener(new DeleteTipDialog.OnItemClickListener() {
                @Override
                public void onClick(int witch) {
                    if (witch == DialogInterface.BUTTON_POSITIVE) {
                        downloadRecord();
                        mRestartDialog.dismiss();
                    }
                }
            });
        }
        if (!isFinishing()) {
            mRestartDialog.show();
        }
    }

    /**
     * Stops an active download: closes its dialog, clears its timeout and stops the backup.
     * cancelDownload(false) only makes sure the cancel dialog exists, without showing it.
     */
    private void failToConnected(boolean showToast) {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
            mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
            justStopDownload();
        }
        cancelDownload(false);
        if (showToast) {
            JAToast.show(this, SrcStringManager.SRC_myDevice_networkAlert);
        }
    }

    /**
     * Lazily builds the cancel confirmation. Confirming sets mIsClickCancel so a later
     * BACKUP_STATUS broadcast does not advance the queue, then stops the backup and closes both
     * dialogs.
     */
    public void cancelDownload(boolean isShow) {
        if (mCancelDialog == null) {
            mCancelDialog = new CancelTipDialog(this);
            mCancelDialog.setListener(new DeleteTipDialog.OnItemClickListener() {
                @Override
                public void onClick(int witch) {
                    if (witch == DialogInterface.BUTTON_POSITIVE) {
                        mIsClickCancel = true;
                        justStopDownload();
                        if (mDownloadingDialog != null) {
                            mDownloadingDialog.dismiss();
                        }
                        if (mCancelDialog != null) {
                            mCancelDialog.dismiss();
                        }
                    }
                }
            });
        }
        if (isShow) {
            mCancelDialog.show();
        }
    }


    /**
     * Stops the backup using mSearchStartTime whatever item is running; non-NVR devices pass 0 as
     * the last argument, NVR devices their channel.
     */
    private void justStopDownload() {
        if (mCameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            JAConnector.getInstance().StopVideobak(mConnectKey, (int) mSearchStartTime, 0);
        } else {
            JAConnector.getInstance().StopVideobak(mConnectKey, (int) mSearchStartTime, mCameraInfo.getChannel());
        }
    }

    private long mTotalBytes = 0L;

    /**
     * Returns bytes received on the device since the previous call. The first call only records a
     * baseline and returns 0. Example: totals of 5000 then 8000 give 0 and then 3000.
     */
    public long getSpeed() {
        long bytes = TrafficStats.getTotalRxBytes();
        long speed = bytes - mTotalBytes;
        if (mTotalBytes == 0) {
            mTotalBytes = bytes;
            return 0;
        }
        mTotalBytes = bytes;
        return speed;
    }

    /**
     * Subtracts the default zone's raw offset, which excludes daylight saving, from a time in
     * seconds. Example: an offset of 3,600,000 ms subtracts 3600.
     */
    private long getGMTTime(long time) {
        long rawOffset = TimeZone.getDefault().getRawOffset();
        Log.d(TAG, "raw offset:" + rawOffset);
        long gmtTime = time - rawOffset / 1000L;
        Log.d(TAG, "GMT time:" + gmtTime);
        return gmtTime;
    }


    /**
     * Remote data replies accept a key equal to or contained in mConnectKey, and their message is
     * read but not used. Connection replies need an exact key match.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String connectKey = bundle.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(connectKey) && (mConnectKey.equals(connectKey) || mConnectKey.contains(connectKey))) {
                    Log.d(TAG, "onReceive1: ----->" + bundle.getString("ja_key_remote_device"));
                    bundle.getString("ja_key_remote_message");
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String connectKey = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(connectKey) && mConnectKey.equals(connectKey)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive2: ----->" + state);
                    // Any state except BACKUP_STATUS is stored. While the download dialog is open,
                    // every state except 13, 14 and 15 stops the download and offers a restart.
                    if (state != BACKUP_STATUS) {
                        mConnectState = state;
                        if (mDownloadingDialog != null && mDownloadingDialog.isShowing() && mConnectState != 13 && mConnectState != 14 && mConnectState != 15) {
                            failToConnected(false);
                            showRestartDownloadDialog();
                        }
                    }
                    // States 2, 9, 11 and 12 also end in failToConnected(true). If the block above
                    // already closed the dialog, this second call only adds the toast.
                    switch (state) {
                        case BACKUP_STATUS:
                            // After the user confirmed cancel, a late completion must not start
                            // the next queued item.
                            if (mIsClickCancel) {
                                return;
                            }
                            downloadNext();
                            break;
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            failToConnected(true);
                            break;
                    }
                }
            }
        }
    };

    private void addBackupList(VideoBackupInfo info) {
        mBackupList.add(info);
        updateStatus();
    }

    private void removeBackupList(VideoBackupInfo info) {
        mBackupList.remove(info);
        updateStatus();
    }

    /**
     * The parameter shadows the mData field. The queue is rebuilt from scratch, so repeated
     * select-all calls add no duplicates. Header rows and done rows are skipped.
     */
    private void addAllBackupList(List<VideoBackupInfo> mData) {
        mBackupList.clear();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getLayoutType() == 10 && mData.get(i).getState() != 2) {
                mData.get(i).setSelected(true);
                mBackupList.add(mData.get(i));
            }
        }
        updateStatus();
    }

    private void removeAllBackupList() {
        // Clears the selected flag on every row, header included, and empties the queue.
        mBackupList.clear();
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
        }
        updateStatus();
    }

    /**
     * Counts rows select-all would queue. updateStatus compares this with the queue size.
     */
    private int getAvailableData() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getLayoutType() == 10 && mData.get(i).getState() != 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Enables the download card at full opacity only when something is queued, otherwise dims it
     * to 0.6. Example: with 3 available rows, queuing all 3 switches the label to cancel-all, and
     * queuing 2 keeps select-all.
     */
    private void updateStatus() {
        downloadTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_download));
        downloadIv.setImageResource(com.bravora.modulesrc.R.mipmap.icon_videobackup_download);
        if (mBackupList.size() > 0) {
            mBottomCard.setEnabled(true);
            mBottomCard.setAlpha(1.0f);
        } else {
            mBottomCard.setEnabled(false);
            mBottomCard.setAlpha(0.6f);
        }

        if (getAvailableData() > 0 && mBackupList.size() == getAvailableData()) {
            rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll_cancel));
        } else {
            rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        }
        // Every queue change redraws all rows, keeping checkboxes in step with the selection.
        mAdapter.notifyDataSetChanged();
    }


    final OnVideoBackupListener mBackupCallback = new OnVideoBackupListener() {

        @Override
        public void onBackupCallback(final String name, int total, final int progress) {
            Log.d(TAG, "OnVideoBackupListener-->" + name + " total:" + total + " progress:" + progress);

            mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
            mDownloadTimeoutHandler.sendEmptyMessageDelayed(DOWNLOAD_TIMEOUT, 30000);
            if (mProgress == progress) return;
            mProgress = progress;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadingDialog != null) {
                        mDownloadingDialog.setProgress(mProgress);
                    }
                }
            });
        }
    };

    /**
     * Returns mTimeZone * 36000 plus the daylight offset in milliseconds. Example: mTimeZone 8 and
     * mDaylightOfTime 0 give 288000.
     */
    protected long offsetTimeZone() {
        return mTimeZone * 36000L + daylightOfTime();
    }

    private int daylightOfTime() {
        // Minutes to milliseconds: 60 gives 3,600,000.
        return mDaylightOfTime * 60 * 1000;
    }

    /**
     * Formats milliseconds as HH:mm:ss in GMT, so stored times are shown without the phone's zone.
     * Example: 3661000 gives "01:01:01".
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /**
     * GMT yyyyMMddHHmmss used in backup file names; 0 gives "19700101000000". A new formatter is
     * built per call.
     */
    private String format(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }
}
