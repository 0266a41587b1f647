/*
 * Lets the user pick a channel and a same-day start and end time, then opens the record search
 * screen with that window, the device time zone and its daylight-saving offset. onCreate reads the
 * camera list and channel index from the intent and registers a local broadcast receiver. NVRs
 * build the list at once; other devices first show a loading dialog and request device info, and
 * the receiver builds the list when matching remote data arrives. The times live in mStartTime and
 * mEndTime as epoch seconds, but the search reads the formatted row text, so every time change
 * must also refresh its row through updateUI. Leaving the screen opens the backup explorer when
 * checkBackup finds saved backups for the current device.
 */
package com.bravora.modulemain.activity.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.remote.RemoteHelper;
import com.chenenyu.router.Router;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.protocol.DaylightSavingTimeUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.VideoBackupSettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.VideoBackupItemDecoration;
import com.bravora.modulemain.dialog.SelectChannelDialogV2;
import com.bravora.modulemain.dialog.SelectTimeDialog;
import com.bravora.modulemain.pojo.VideoBackupSettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoBackupConfigActivity extends BaseActivity implements VideoBackupSettingItemRecyclerAdapter.OnItemClickListener {
    /**
     * Intent extra keys. The camera list and the selected index arrive under
     * BUNDLE_CAMERA_INFO_LIST and SEARCH_CHANNEL, and the same keys are used when handing them
     * back to the backup explorer.
     */
    public static final String BUNDLE_CAMERA_INFO_LIST = "_camera_info_list";
    public static final String BUNDLE_CAMERA_INFO = "_camera_info";
    public static final String BUNDLE_DEVICE_INFO = "_device_info";
    public static final String SEARCH_CHANNEL = "search_channel";
    private final String TAG = "VideoBackupConfig";
    /**
     * Selectors passed to updateUI to choose which row gets rewritten.
     */
    private final String TYPE_UPDATE_CHANNEL = "type_update_channel";
    private final String TYPE_UPDATE_START_TIME = "update_start_time";
    private final String TYPE_UPDATE_END_TIME = "update_end_time";

    /**
     * Rows shown by the adapter; onItemClick, updateUI and toSearch find rows by their localized
     * title text, not by position.
     */
    private List<VideoBackupSettingItemInfo> mData = new ArrayList<>();
    private VideoBackupSettingItemRecyclerAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private List<CameraInfo> mCameraInfoList;
    /**
     * mSearchChannel is the index into mCameraInfoList chosen in the channel dialog.
     * mCurrentChannel keeps the index the screen was opened with, and that index is what goes back
     * to the explorer.
     */
    private int mSearchChannel, mCurrentChannel;
    private CameraInfo mCameraInfo;
    private SelectTimeDialog mSelectTimeDialog;
    /**
     * Set at the end of initView so that a later remote-data broadcast does not build the list a
     * second time.
     */
    private boolean mIsInitView;
    private SelectChannelDialogV2 mSelectChannelDialog;
    /**
     * Search window bounds in epoch seconds, read and written in the phone's default time zone by
     * the Calendar helpers below.
     */
    private long mStartTime, mEndTime;

    /**
     * Device zone from the remote data, which offsetTimeZone multiplies by 36,000 ms, so 800
     * becomes 28,800,000 ms (eight hours). mDaylightOfTime is multiplied by 60,000, so it counts
     * minutes.
     */
    private int mTimeZone = 0;
    private int mDaylightOfTime = 0;
    @BindView(R.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R.id.recyclerView)
    JARecyclerView mJARecyclerView;
    /**
     * Filled by the first matching broadcast only; while it is non-null, later messages do not
     * re-parse zone or daylight data.
     */
    private RemoteInfo mRemoteInfo;
    // Dialog types: 10 = start date, 11 = start time of day, 13 = end time of day
    final SelectTimeDialog.OnClickListener mClickListener = new SelectTimeDialog.OnClickListener() {
        @Override
        public void onClickConfirm(int timeType) {
            switch (timeType) {
                case 10:
                    // The start date changes, but the end keeps its old time of day (saved in
                    // tempEndTime) and is moved onto the new start date, because toSearch rejects
                    // windows that span two days. Example: end at 23:59:59 stays 23:59:59 on the
                    // new date.
                    long tempEndTime = mEndTime;
                    mStartTime = updateYear(mStartTime, mSelectTimeDialog.getValue(1),
                            mSelectTimeDialog.getValue(2), mSelectTimeDialog.getValue(3));
                    // Preloads the start's hour, minute and second for the time-of-day page that
                    // follows.
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY)
                            , getDateField(mStartTime, Calendar.MINUTE)
                            , getDateField(mStartTime, Calendar.SECOND));
                    updateUI(TYPE_UPDATE_START_TIME);

                    // Only the start row is redrawn here; the end row text changes when the end
                    // time is confirmed on page 13.
                    mEndTime = mStartTime;
                    mEndTime = updateDay(mEndTime, getDateField(tempEndTime, Calendar.HOUR_OF_DAY),
                            getDateField(tempEndTime, Calendar.MINUTE), getDateField(tempEndTime, Calendar.SECOND));
                    break;
                case 11:
                    // Sets the start time of day, then preloads the end's date, shifting
                    // Calendar's 0-based month to the 1-based month the dialog uses.
                    mStartTime = updateDay(mStartTime, mSelectTimeDialog.getValue(1),
                            mSelectTimeDialog.getValue(2), mSelectTimeDialog.getValue(3));
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.YEAR)
                            , getDateField(mEndTime, Calendar.MONTH) + 1
                            , getDateField(mEndTime, Calendar.DAY_OF_MONTH));
                    updateUI(TYPE_UPDATE_START_TIME);
                    break;
                case 13:
                    // Confirming the end time closes the dialog and starts the search at once,
                    // going through the same checks as the Search button.
                    mEndTime = updateDay(mEndTime, mSelectTimeDialog.getValue(1),
                            mSelectTimeDialog.getValue(2), mSelectTimeDialog.getValue(3));
                    updateUI(TYPE_UPDATE_END_TIME);
                    mSelectTimeDialog.dismiss();
                    toSearch();
                    break;
            }
        }

        @Override
        public void onHandleNextDone(int type) {
            switch (type) {
                case 10:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR)
                            , getDateField(mStartTime, Calendar.MONTH) + 1
                            , getDateField(mStartTime, Calendar.DAY_OF_MONTH));
                    break;
                case 11:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY)
                            , getDateField(mStartTime, Calendar.MINUTE)
                            , getDateField(mStartTime, Calendar.SECOND));
                    break;
                case 13:
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY)
                            , getDateField(mEndTime, Calendar.MINUTE)
                            , getDateField(mEndTime, Calendar.SECOND));
                    break;
            }
        }
    };
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (mCameraInfo == null) return;
            if (intent.getAction().equals("ja_result_remote_data")) {
                String remote = bundle.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(remote) && (mCameraInfo.getConnectKey().equals(remote) || mCameraInfo.getConnectKey().contains(remote))) {
                    Log.d(TAG, "onReceive1: ----->" + bundle.getString("ja_key_remote_device"));
                    String data = bundle.getString("ja_key_remote_message");
                    // An exception while parsing or walking the nested getters, such as a missing
                    // TimeSync, is caught and logged. The list is still built below, using zone
                    // and daylight values of 0 or whatever was set before the failure.
                    try {
                        if (mRemoteInfo == null) {
                            mRemoteInfo = JAGson.getInstance().fromJson(data, RemoteInfo.class);
                            // The zone is read only when a daylight-saving block is present;
                            // otherwise mTimeZone stays 0.
                            if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null) {
                                mTimeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                                // 初始化夏令时
                                if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry()))
                                    initDaylightTime(mRemoteInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first matching reply closes the loading dialog. initTime runs before
                    // initView because the rows format mStartTime and mEndTime.
                    if (!mIsInitView) {
                        mLoadingDialog.dismiss();
                        initTime();
                        initView();
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind before initBaseData, which sets the bound title views, and
        // mLoadingDialog must exist before initData shows it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_config_activity_layout);
        ButterKnife.bind(this);
        initBaseData();
        // In right-to-left locales the back arrow is turned to point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            findViewById(R.id.common_title_back_fl).setRotation(180);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setHandleTouch(false);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in initBaseData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initBaseData() {
        // The extras must hold the camera list. The channel defaults to 0, and an index outside
        // the list throws in get.
        Bundle bundle = getIntent().getExtras();
        mCameraInfoList = (List<CameraInfo>) bundle.getSerializable(BUNDLE_CAMERA_INFO_LIST);
        mSearchChannel = bundle.getInt(SEARCH_CHANNEL, 0);
        mCameraInfo = mCameraInfoList.get(mSearchChannel);
        mCurrentChannel = mSearchChannel;
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_search));

        // Device replies come through LocalBroadcastManager under these two actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @OnClick({R.id.common_title_back_fl})
    public void onClickBack() {
        if (checkBackup()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_CAMERA_INFO_LIST, (Serializable) mCameraInfoList);
            bundle.putSerializable(SEARCH_CHANNEL, mCurrentChannel);
            Router.build("com.bravora.modulemain.activity.VideoBackupExploreActivity").with(bundle).go(this);
            finish();
        } else finish();
    }

    @Override
    public void onBackPressed() {
        if (checkBackup()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_CAMERA_INFO_LIST, (Serializable) mCameraInfoList);
            bundle.putSerializable(SEARCH_CHANNEL, mCurrentChannel);
            Router.build("com.bravora.modulemain.activity.VideoBackupExploreActivity").with(bundle).go(this);
            finish();
        } else super.onBackPressed();
    }

    private void initView() {
        // Builds the rows in order: a channel row for Gateway and NVR only, a header row with
        // empty content, then the start and end rows.
        mData.clear();
        mAdapter = new VideoBackupSettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding is drawn per row from its enablePadding flag, which is set on the channel, start
        // and end rows.
        VideoBackupItemDecoration decoration = new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }
        });
        mJARecyclerView.addItemDecoration(decoration);
        switch (mCameraInfo.getBaseDeviceType()) {
            case Gateway:
            case NVR:
                VideoBackupSettingItemInfo channel = VideoBackupSettingItemRecyclerAdapter
                        .addItem(2
                                , getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel)
                                , getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1));
                channel.setEnablePadding(true);
                mData.add(channel);
                break;
        }
        VideoBackupSettingItemInfo video = VideoBackupSettingItemRecyclerAdapter
                .addItem(0
                        , getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup), "");
        mData.add(video);
        VideoBackupSettingItemInfo startTime = VideoBackupSettingItemRecyclerAdapter
                .addItem(2
                        , getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime)
                        , formatTime(mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR
                                ? mStartTime * 1000L : getGMTTime(mStartTime, false) * 1000L + offsetTimeZone()));
        startTime.setEnablePadding(true);
        mData.add(startTime);
        VideoBackupSettingItemInfo endTime = VideoBackupSettingItemRecyclerAdapter
                .addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime)
                        , formatTime(mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR
                                ? mEndTime * 1000L : getGMTTime(mEndTime, false) * 1000L + offsetTimeZone()));
        endTime.setEnablePadding(true);
        mData.add(endTime);
        mAdapter.setItemData(mData);
        mJARecyclerView.setAdapter(mAdapter);

        // The time dialog is created here, so rows that reach onItemClick already have it.
        mSelectTimeDialog = new SelectTimeDialog(this);
        mSelectTimeDialog.setListener(mClickListener);
        mIsInitView = true;
    }

    private void initData() {
        // NVRs skip the device-info request, so their zone and daylight offset stay 0.
        if (mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
            initTime();
            initView();
        } else {
            mLoadingDialog.show();
            getDeviceInfo();
        }
    }

    private void initTime() {
        // Sets the window to today in the phone zone, from 00:00:00 to 23:59:59. Leftover
        // milliseconds from now are dropped by the division by 1000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        mEndTime = calendar.getTimeInMillis() / 1000;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mStartTime = calendar.getTimeInMillis() / 1000;
        Log.d(TAG, "init startTime:" + mStartTime + " endTime:" + mEndTime);
    }

    private void getDeviceInfo() {
        // An empty verify string or "admin:" sends user "admin" with an empty password; otherwise
        // the parent device's user and password are used. Gateways request channel 0, other
        // devices the camera's channel. The reply arrives through mReceiver.
        if (TextUtils.isEmpty(mCameraInfo.getVerify()) || "admin:".equals(mCameraInfo.getVerify()))
            if (mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                RemoteHelper.getDeviceInfo(mCameraInfo.getConnectKey(), 0, "", "admin", "");
            } else
                RemoteHelper.getDeviceInfo(mCameraInfo.getConnectKey(), mCameraInfo.getChannel(), "", "admin", "");
        else if (mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway)
            RemoteHelper.getDeviceInfo(mCameraInfo.getConnectKey(), 0, "", mCameraInfo.getParent().getDeviceUser(), mCameraInfo.getParent().getDevicePwd());
        else
            RemoteHelper.getDeviceInfo(mCameraInfo.getConnectKey(), mCameraInfo.getChannel(), "", mCameraInfo.getParent().getDeviceUser(), mCameraInfo.getParent().getDevicePwd());
    }

    private boolean mBackupChannelAndPadF = false;

    @Override
    public void onItemClick(View itemView, VideoBackupSettingItemInfo info, int position) {
        // Rows are matched by title. The start row opens the dialog at the date page 10; the end
        // row opens directly at time-of-day page 13, so the end date always follows the start
        // date.
        if (TextUtils.isEmpty(info.getTitle())) return;
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel))) {
            // When this flag is true, tapping the channel row does nothing.
            if (mBackupChannelAndPadF) return;
            showSelectChannelDialog();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
            // The dialog gets the same millisecond offset that offsetTimeZone adds to the row
            // text.
            mSelectTimeDialog.setTimeOffset(offsetTimeZone());
            mSelectTimeDialog.show();
            mSelectTimeDialog.updateStatus(10, true);
            mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR)
                    , getDateField(mStartTime, Calendar.MONTH) + 1
                    , getDateField(mStartTime, Calendar.DAY_OF_MONTH));
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
            mSelectTimeDialog.setTimeOffset(offsetTimeZone());
            mSelectTimeDialog.show();
            mSelectTimeDialog.updateStatus(13, true);
            mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY)
                    , getDateField(mEndTime, Calendar.MINUTE)
                    , getDateField(mEndTime, Calendar.SECOND));
        }
    }

    @OnClick({R.id.common_title_right_fl})
    public void onSearch(View view) {
        toSearch();
    }

    private void toSearch() {
        // Both bounds must fall on the same calendar day in the phone zone, and the start must not
        // be after the end; each failure shows a toast and returns.
        if (getDateField(mStartTime, Calendar.YEAR) != getDateField(mEndTime, Calendar.YEAR) ||
                getDateField(mStartTime, Calendar.MONTH) != getDateField(mEndTime, Calendar.MONTH) ||
                getDateField(mStartTime, Calendar.DAY_OF_MONTH) != getDateField(mEndTime, Calendar.DAY_OF_MONTH)) {
            JAToast.show(VideoBackupConfigActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_Videobackup_time_prompt));
            return;
        }
        if (mStartTime > mEndTime) {
            JAToast.show(VideoBackupConfigActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_endtime_morethan_starttime));
            return;
        }
        long startTime = 0;
        long endTime = 0;
        // Reads the displayed text back and treats it as UTC: a row showing 08:30 gives the epoch
        // seconds of 08:30 UTC on that day. The pattern has no seconds, so an end of 23:59:59 is
        // sent as 23:59:00, and a row that fails to parse leaves its bound at 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        for (int i = 0; i < mData.size(); i++) {
            try {
                if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
                    startTime = format.parse(mData.get(i).getContent()).getTime() / 1000;
                } else if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
                    endTime = format.parse(mData.get(i).getContent()).getTime() / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Date parts come from the parsed start in the phone zone; the month is Calendar's 0-based
        // value.
        int year = getDateField(startTime, Calendar.YEAR);
        int month = getDateField(startTime, Calendar.MONTH);
        int day = getDateField(startTime, Calendar.DAY_OF_MONTH);

        Bundle bundle = new Bundle();
        // The camera is re-read from the chosen channel before it is sent, under the same
        // "_camera_info" key as BUNDLE_CAMERA_INFO.
        mCameraInfo = mCameraInfoList.get(mSearchChannel);
        bundle.putSerializable("_camera_info", mCameraInfo);
        bundle.putLong("search_start_time", startTime);
        bundle.putLong("search_end_time", endTime);
        bundle.putInt("device_time_zone", mTimeZone);
        bundle.putInt("device_DaylightOfTime", mDaylightOfTime);
        bundle.putInt("search_start_year", year);
        bundle.putInt("search_start_month", month);
        bundle.putInt("search_start_day", day);
        Router.build("com.bravora.modulemain.activity.VideoRecordSearchActivity").with(bundle).go(this);
    }

    private void showSelectChannelDialog() {
        // The first call builds the dialog and a "channel N" entry per camera, with the current
        // one highlighted; later calls reuse it and only move the selection. A pick updates
        // mSearchChannel, and updateUI then swaps mCameraInfo.
        if (mSelectChannelDialog == null) {
            mSelectChannelDialog = new SelectChannelDialogV2(this);
            mSelectChannelDialog.setOnItemChannelListener(new SelectChannelDialogV2.OnItemChannelListener() {
                @Override
                public void onItemChannel(View view, SelectChannelDialogV2.ItemInfo itemInfo, int position) {
                    mSearchChannel = position;
                    updateUI(TYPE_UPDATE_CHANNEL);
                }
            });
            mSelectChannelDialog.show();
            mSelectChannelDialog.setCurrentPosition(mSearchChannel);
            List<SelectChannelDialogV2.ItemInfo> itemInfoList = new ArrayList<>();
            for (int i = 0; i < mCameraInfoList.size(); i++) {
                SelectChannelDialogV2.ItemInfo itemInfo = new SelectChannelDialogV2.ItemInfo();
                itemInfo.setTitle(getSourceString(SrcStringManager.SRC_channel) + (i + 1));
                if (i == mSearchChannel) {
                    itemInfo.setTitleColor(getResources().getColor(R.color.src_c1));
                } else {
                    itemInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));
                }
                itemInfoList.add(itemInfo);
            }
            mSelectChannelDialog.setData(itemInfoList);
        } else {
            mSelectChannelDialog.show();
            mSelectChannelDialog.setSelectedItem(mSearchChannel);
        }
    }

    private void updateUI(String type) {
        // Replaces the content of the first row whose title matches. If none matches, such as the
        // channel row on other device types, only the refresh runs. The channel case swaps
        // mCameraInfo even without a row.
        String title = "";
        String content = "";
        if (type.equals(TYPE_UPDATE_CHANNEL)) {
            mCameraInfo = mCameraInfoList.get(mSearchChannel);
            title = getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel);
            content = getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1);
        } else if (type.equals(TYPE_UPDATE_START_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime);
            content = formatTime(mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR
                    ? mStartTime * 1000L : getGMTTime(mStartTime, false) * 1000L + offsetTimeZone());
        } else if (type.equals(TYPE_UPDATE_END_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime);
            content = formatTime(mCameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR
                    ? mEndTime * 1000L : getGMTTime(mEndTime, false) * 1000L + offsetTimeZone());
        }
        for (int i = 0; i < mData.size(); i++) {
            if (title.equals(mData.get(i).getTitle())) {
                mData.get(i).setContent(content);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private String formatTime(long currentTimeMillis) {
        // Uses the phone's default zone and locale, to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = sdf.format(new Date(currentTimeMillis));
        Log.d(TAG, "format time:" + currentTimeMillis + " format result:" + result);
        return result;
    }

    /**
     * Replaces the date and keeps the time of day; the month arrives 1-based. Calendar is lenient
     * by default, so day 31 in a 30-day month rolls into the next month.
     */
    private long updateYear(long time, int year, int month, int day) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time * 1000L);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        return mCalendar.getTime().getTime() / 1000;
    }

    /**
     * Replaces the time of day and keeps the date, with the same leniency for out-of-range values.
     */
    private long updateDay(long time, int hour, int minute, int second) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time * 1000L);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, second);
        return mCalendar.getTime().getTime() / 1000;
    }

    /**
     * Reads the field in the phone zone; MONTH is 0-based, which is why callers add 1 for the
     * dialog.
     */
    private int getDateField(long time, int field) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time * 1000L);
        return mCalendar.get(field);
    }

    /**
     * With false, the phone offsets cancel and the result is time minus mTimeZone*36 seconds.
     * Example: time 1000, mTimeZone 800, phone offset 3,600,000 ms: time becomes -2,600, offset is
     * 28,800-3,600=25,200, and the result is -27,800, which is 1000-28,800. With true, only the
     * phone offset is subtracted.
     */
    private long getGMTTime(long time, boolean isGetPhoneTimeZoneOffset) {
        long phoneTimeZoneOffset = java.util.TimeZone.getDefault().getRawOffset(); //获取的是毫秒
        Log.d(TAG, "raw offset:" + phoneTimeZoneOffset);
        long offset = 0;
        if (isGetPhoneTimeZoneOffset) {
            offset = phoneTimeZoneOffset / 1000;
        } else {
            time -= (phoneTimeZoneOffset / 1000);
            offset = mTimeZone * 36000 / 1000 - java.util.TimeZone.getDefault().getRawOffset() / 1000;
        }
        long result = time - offset;
        Log.d(TAG, "GMT time:" + result);
        return result;
    }

    /**
     * Returns milliseconds. Example: mTimeZone 800 and mDaylightOfTime 60 give
     * 28,800,000+3,600,000=32,400,000.
     */
    protected long offsetTimeZone() {
        Log.d(TAG, "timezone:" + mTimeZone + " daylightOfTime:" + mDaylightOfTime);
        long timeMill = 0;
        timeMill += mTimeZone * 36000L;
        return timeMill + mDaylightOfTime * 60 * 1000L;
    }

    /**
     * Sets mDaylightOfTime to the device's offset when the phone's current time is inside the
     * device's daylight window. Entries of type "start" give the window start and all others its
     * end, computed by DaylightSavingTimeUtil with year argument 0. When daylight saving is
     * disabled or there is no week list, the offset becomes 0; when the current time falls outside
     * the window, the previous value stays.
     */
    private void initDaylightTime(RemoteInfo remoteInfo) {
        if (remoteInfo == null) return;
        if (remoteInfo.getIPCam() != null && remoteInfo.getIPCam().getSystemOperation() != null) {
            RemoteInfo.DaylightSavingTimeClass daylightSavingTime = remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime();
            if (daylightSavingTime != null && daylightSavingTime.isEnabled() && daylightSavingTime.getWeek() != null) {
                long timeMillis = System.currentTimeMillis();
                long start = 0, end = 0;
                int startMonth = 0, endMonth = 0;
                for (RemoteInfo.WeekClass week : daylightSavingTime.getWeek()) {
                    if ("start".equals(week.getType())) {
                        startMonth = week.getMonth();
                        start = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(),
                                week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        endMonth = week.getMonth();
                        end = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(),
                                week.getWeekday(), week.getHour(), week.getMinute());
                    }
                    // For Greenland, a start month later than the end month means the window
                    // crosses the new year, so the start is recomputed in the current year and the
                    // end in the next. The check runs per entry, so only entries reached after the
                    // months compare that way are recomputed.
                    if (startMonth > endMonth && daylightSavingTime.getCountry().equals("Greenland")) {
                        int curYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(timeMillis)));
                        if ("start".equals(week.getType()))
                            start = DaylightSavingTimeUtil.getTimeFromDaylight(curYear, week.getMonth(), week.getWeek(),
                                    week.getWeekday(), week.getHour(), week.getMinute());
                        else
                            end = DaylightSavingTimeUtil.getTimeFromDaylight(curYear + 1, week.getMonth(), week.getWeek(),
                                    week.getWeekday(), week.getHour(), week.getMinute());
                    }
                }
                // Both window bounds are inclusive.
                if (timeMillis >= start && end >= timeMillis) {
                    Log.d(TAG, "initDaylightTime: ------------->" + daylightSavingTime.getOffset());
                    mDaylightOfTime = daylightSavingTime.getOffset();
                }
            } else {
                mDaylightOfTime = 0;
            }
        }
    }

    private boolean checkBackup() {
        // Looks in the download directory for a subfolder named "backup". An unreadable directory
        // gives false, and the first matching folder decides the result.
        File file = new File(FileUtil.getDownloadDir(null));
        File[] files = file.listFiles();
        if (files == null) return false;
        for (File file2 : files) {
            if (file2.isDirectory()) {
                if (file2.getName().equals("backup")) {
                    return getValidFiles(file2.listFiles());
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first entry belonging to the current device. A directory's first "_"
     * part must equal the connect key, and an empty matching directory is deleted, so this check
     * has a side effect on disk. A file needs exactly five "_" parts, with the third, cut at its
     * first '.', equal to the key; for example "a_b_KEY_c_d" matches. backupFileList is filled,
     * but the method returns at the first match.
     */
    private boolean getValidFiles(File[] listFiles) {
        List<File> backupFileList = new ArrayList();
        for (File backupFile : listFiles) {
            String filename = backupFile.getName();
            String[] s = filename.split("_");
            if (backupFile.isDirectory()) {
                if (s.length > 0) {
                    if (!mCameraInfo.getConnectKey().equals(s[0])) continue;
                }
                File[] subFiles = backupFile.listFiles();
                if (subFiles.length == 0) {
                    backupFile.delete();
                } else if (subFiles.length > 0) {
                    backupFileList.add(subFiles[0]);
                    return true;
                }
            } else {
                if (s.length == 5) {
                    String str = s[2];
                    int indexOf = str.indexOf('.');
                    if (indexOf != -1) str = str.substring(0, indexOf);
                    if (!mCameraInfo.getConnectKey().equals(str)) continue;
                    backupFileList.add(backupFile);
                    return true;
                }
            }
        }
        return false;
    }
}
