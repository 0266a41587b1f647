/*
 * Lists the recorded clips of one device channel so the user can pick some and download them into
 * a local backup folder. Subclasses supply the work through initData, startDownload, stopDownload
 * and downloadNext. Search results arrive through showSearchResult, are turned into
 * RecordItemInfoV3 rows, are grouped by start hour and are handed to the adapter. Clips whose time
 * covers the entry time are preselected. The static selectedList is the download queue, and its
 * head is the record that handleProgressChanged, updateDownloadedRecord and the failure path act
 * on. The static downloadState picks the button text, the edit mode, the progress entry and a
 * popup tips window, and a connectivity receiver can force the failed state.
 */
package com.bravora.modulemain.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.resource.NativeGalleryActivity;
import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.event.EventProperty;
import com.dalvafen.bussiness.device.event.SearchSession;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.VideoDownloadRecyclerAdapter;
import com.bravora.modulemain.dialog.DownloadedTipsDialog;
import com.bravora.modulemain.event.DownloadResultEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.pojo.VideoDownloadGroupInfo;
import com.bravora.modulemain.utils.JAEventBus;
import com.bravora.modulemain.widget.CircleProgressBar;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements the adapter's row-tap callback through onClickGroupItem. Implements the
 * resource-refresh callback, which is registered only when a downloaded clip is opened in the
 * gallery.
 */
public abstract class BaseVideoDownloadActivity extends BaseActivity implements VideoDownloadRecyclerAdapter.OnClickGroupListener, ResourceRefreshEvent.OnResourceRefreshListener {

    private static final String TAG = "BaseVideoDownloadActivity";

    /**
     * These values also index downloadBtnTexts, so any new state needs a matching entry in that
     * four-slot array.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_SUCCESS = 2;
    public static final int STATUS_DOWNLOAD_FAIL = 3;

    private static final float DISABLE_ALPHA = 0.6f;
    private static final float ENABLE_ALPHA = 1.0f;

    /**
     * Read in initBase with a default of 1. Type 0 changes the title and lets a network loss stop
     * a running download. Type 1 changes the title, splits clips through splitSelf, records a
     * download speed, and is stored on each record, where handleFile checks it.
     */
    public static final String KEY_DOWNLOAD_TYPE = "key_download_type";
    /**
     * A time in milliseconds. handleRecordList divides it by 1000 and preselects every clip whose
     * start..end range in seconds contains it.
     */
    public static final String KEY_SELECT_INFO_TIME = "key_select_info_time";

    /**
     * Sent by the tips window's check button. onActivityResult rescans the downloaded flags only
     * when this code comes back with RESULT_OK.
     */
    private static final int CODE_REQUEST_NATIVE_RESOURCES = 1;

    /**
     * Kept in step with onResume and onPause, so the scroll-state listener ignores state changes
     * while the screen is paused.
     */
    private boolean isPause;

    protected CommonTipDialog checkAlertDialog;//流量下载弹窗
    protected DownloadedTipsDialog downloadedDialog;//已下载弹窗
    protected CommonTipDialog cancelDialog;//取消下载弹窗
    protected LoadingDialog loadingDialog;
    @BindView(R.id.mCommonTitleBackIv)
    ImageView mCommonTitleBackIv;

    @BindView(R.id.mTitleTv)
    TextView mTitleTv;

    @BindView(R.id.tv_cancel)
    TextView cancelTv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.tv_download)
    TextView downloadTv;
    @BindView(R.id.download_progress_iv)
    ImageView downloadProgressIv;
    @BindView(R.id.download_progress_tv)
    TextView downloadProgressTv;

    @BindView(R.id.rl_bottom)
    RelativeLayout bottomLayout;

    @BindView(R.id.mTitleBgFl)
    FrameLayout mTitleBgFl;

    @BindView(R.id.mNetworkTitleLl)
    LinearLayout mNetworkTitleLl;
    @BindView(R.id.mNetworkTipTv)
    TextView mNetworkTipTv;

    @BindView(R.id.ll_prompt)
    LinearLayout promptLayout;

    @BindView(R.id.toTop)
    Button toTop;

    @BindView(R.id.fl_right)
    FrameLayout rightFl;

    @BindView(R.id.layout_download_resource)
    RelativeLayout resourceLayout;

    @BindView(R.id.recycler_view)
    public JARecyclerView recyclerView;

    /**
     * Static, so the value outlives this activity and is shared by every instance.
     * updateDownloadStatus does nothing when asked for the state already stored here.
     */
    public static int downloadState;
    protected int downloadType;
    protected PopupWindow downloadTipsWindow;
    protected int downloadTipsWindowHeight;
    protected Context context;
    protected ValueAnimator animDownloadTipsWindowShow;
    protected ValueAnimator animDownloadTipsWindowDismiss;
    protected VideoDownloadRecyclerAdapter adapter;
    protected DownloadTipsViewHolder downloadTipsViewHolder;
    protected List<VideoDownloadGroupInfo> videoDownloadGroupList;
    /**
     * Flat list of every clip. videoDownloadGroupList holds the same objects regrouped by hour, so
     * a flag set through either list shows in both.
     */
    protected List<RecordItemInfoV3> videoDownloadList;
    /*******************记录当前选择的视频的信息****************/
    protected int downloadedNum;//记录已经下载完成的数量
    /**
     * Static download queue. Order equals download order, and index 0 is the record currently
     * being downloaded or retried. A new LinkedList is assigned in initBase.
     */
    public static List<RecordItemInfoV3> selectedList;
    /**
     * Set to true only by the cancel dialog's confirm, just before stopDownload and finish.
     * Nothing in this class resets it.
     */
    protected boolean isClickCancel;//用来标记下载过程中用户点击取消下载
    protected String connectKey;
    protected MonitorCamera mCamera;
    protected int currentChannel;
    protected CameraInfo cameraInfo;
    protected MonitorDevice mDevice;
    protected DeviceWrapper mWrapper;
    protected Handler mainHandler;
    protected long enterInfoStartTime;
    /***********network status*******************/
    protected int connectState = -1;
    /*****************search session*********************/
    protected SearchSession mSearchSession;
    /**
     * Starts true so that the first scroll-state change seeds sumDistance from the layout
     * manager's computed offset. After that, onScrolled keeps the sum going from dy values.
     */
    private boolean isScroll = true;
    /**
     * Baseline for getSpeed. Zero means no sample has been taken yet.
     */
    private long mTotalBytes = 0;
    private int offset;
    private int sumDistance;
    /**
     * Holds a string resource per downloadState, each formatted with the selected count in
     * updateNumSelected.
     */
    protected int[] downloadBtnTexts;
    /**
     * The downloaded record last opened in the gallery. onResourceRefresh deletes its local file.
     */
    private RecordItemInfoV3 gotoCheckVideoInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_video_download_list);
        context = this;
        JAEventBus.getInstance().register(this);
        ButterKnife.bind(this);
        initBase();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Restarts image loading if Glide was left paused for this activity.
        if (Glide.with(this).isPaused()) {
            Glide.with(this).resumeRequests();
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        // Halts any fling so the list stops moving while the screen is paused.
        recyclerView.stopScroll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: event bus, receiver, tips window, any running download, then
        // the static gallery list and refresh listener that onClickGroupItem set.
        JAEventBus.getInstance().unregister(this);
        // Paired with the register in initBase; if initBase returned early, nothing was
        // registered and the unregister error is ignored.
        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (downloadTipsWindow != null && downloadTipsWindow.isShowing()) {
            downloadTipsWindow.dismiss();
            downloadTipsWindow = null;
        }
        stopDownload();
        NativeGalleryActivity.photoList = null;
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(null);
        super.onDestroy();
    }

    protected void initBase() {
        Bundle intentData = getIntent().getExtras();
        // A missing extra falls back to type 1. The uid_key string is the connectKey used for both
        // the device lookup and the file names.
        downloadType = intentData.getInt(KEY_DOWNLOAD_TYPE, 1);
        connectKey = intentData.getString("uid_key");
        // Without the device list manager the screen finishes at once. The lists, the handler and
        // the receiver are then never created.
        if (DeviceListManager.getDefault() == null) {
            finish();
            return;
        }
        // Looks the key up as a device first, then as a group. A key found in neither stops setup
        // here, before the queue and receiver are created.
        mWrapper = DeviceListManager.getDefault().findDevice(connectKey);
        if (mWrapper == null) {
            mWrapper = GroupListManager.getDefault().findGroup(connectKey);
        }
        if (mWrapper == null) {
            return;
        }
        currentChannel = intentData.getInt("channel", 0);
        cameraInfo = mWrapper.getCameraInfo(currentChannel);

        mDevice = mWrapper.getDevice();
        mCamera = mDevice.getCamera(currentChannel);
        enterInfoStartTime = intentData.getLong(KEY_SELECT_INFO_TIME, 0);
        videoDownloadGroupList = new ArrayList<>();
        videoDownloadList = new ArrayList<>();
        selectedList = new LinkedList<>();
        mainHandler = new Handler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
        // Slots 0 and 2 show the count label, slot 1 the downloading label and slot 3 the continue
        // label, each filled with selectedList.size() by updateNumSelected.
        downloadBtnTexts = new int[4];
        downloadBtnTexts[0] = SrcStringManager.SRC_preview_download_number;
        downloadBtnTexts[1] = SrcStringManager.SRC_Playback_downloading;
        downloadBtnTexts[2] = SrcStringManager.SRC_preview_download_number;
        downloadBtnTexts[3] = SrcStringManager.SRC_preview_continue_download;
    }

    private void initStatusBar() {
        // Leaves the system bar untouched when the utility reports it is not enabled. Otherwise
        // the bar is made white with dark icons to match the white title bar.
        if (!StatusBarUtils.isStatusBarEnable(this)){
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkTheme(this, true);

    }

    private void initView() {
        // Type 0 gets one title and every other value gets the other.
        if (downloadType == 0) {
            setBaseTitle(getString(SrcStringManager.SRC_playback_cloud_video_download));
        }else{
            setBaseTitle(getString(SrcStringManager.SRC_playback_tf_card_download));
        }
        initStatusBar();
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        mTitleTv.setTextColor(0xFF010101);
        mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        rightFl.setVisibility(View.VISIBLE);
        cancelTv.setText(SrcStringManager.SRC_cancel);
        cancelTv.setTextColor(getResources().getColor(R.color.src_text_c19));
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(this, 16));
        cancelTv.setVisibility(View.GONE);
        downloadProgressTv.setText(SrcStringManager.SRC_preview_download_progress);
        setProgressEnable(false);
        adapter = new VideoDownloadRecyclerAdapter(this);
        // Uses the custom manager so that computeVerticalScrollOffset, read in the scroll listener
        // below, is built from the measured row heights.
        recyclerView.setLayoutManager(new OffsetLinearLayoutManager(this));
        adapter.setOnClickGroupListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //RecyclerView滑动状态改变的监听
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button appears once the summed scroll reaches one full list
                // height. For example, with a 1200 px tall list the button shows after 1300 px of
                // downward scroll and hides again once the sum drops below 1200.
                sumDistance += dy;
                //显示返回顶部按钮的阈值
                int totalDistance = recyclerView.getHeight();
                if (sumDistance >= totalDistance) {
                    toTop.setVisibility(View.VISIBLE);
                } else {
                    toTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isPause) {
                    return;
                }
                // Runs only for the first state change after creation, so later drag and fling
                // changes do not reset the running sum.
                if (isScroll) {
                    offset = recyclerView.computeVerticalScrollOffset();
                    sumDistance = offset;
                    isScroll = false;
                }


            }
        });

        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // Header positions index videoDownloadGroupList, which is the same list given to the
        // adapter in setDataAndPosition, so each sticky header shows its group's hour label. The
        // other callbacks return fixed values.
        StickyHeaderItemDecoration.Callback callback = new StickyHeaderItemDecoration.Callback() {

            @Override
            public String getDate(int position) {
                return videoDownloadGroupList.get(position).getGroupTime();
            }

            @Override
            public String getResourseSize(int position) {
                return null;
            }

            @Override
            public int getPosCode(int position) {
                return 0;
            }

            @Override
            public boolean isLastRow(int position) {
                return false;
            }
        };

        recyclerView.addItemDecoration(new StickyHeaderItemDecoration(this, Color.parseColor("#F0F0F5"), 3, callback));

        // Runs the NORMAL branch only when the static state holds another value, for example one
        // left by an earlier instance. When it already equals STATUS_NORMAL the call returns at
        // once.
        updateDownloadStatus(STATUS_NORMAL);

        // Created here so that showSearchResult can dismiss it when results arrive.
        loadingDialog = new LoadingDialog(this);
    }


    /**
     * Does nothing while the activity is finishing or destroyed, or when the state is unchanged.
     * The new state is stored before updateNumSelected runs, because that method picks the button
     * text by indexing downloadBtnTexts with downloadState.
     */
    protected void updateDownloadStatus(int currentDownloadState) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (downloadState == currentDownloadState) {
            return;
        }
        downloadState = currentDownloadState;
        updateNumSelected();
        switch (downloadState) {
            case STATUS_NORMAL:
                // Resets the finished count so that new selections are numbered from 1 again.
                // NORMAL also re-enables selection and closes any tips window.
                downloadedNum = 0;
                adapter.setEditMode(true);
                setProgressEnable(false);
                if (downloadTipsWindow != null) {
                    dismissDownloadTipsWindow();
                }
                break;
            case STATUS_DOWNLOADING:
                adapter.setEditMode(false);
                setProgressEnable(true);
                if (downloadTipsWindow != null) {
                    dismissDownloadTipsWindow();
                }
                break;
            // Shows the tips window above the bottom bar and closes it after 5 seconds unless the
            // activity is finishing. downloadedNum is reset only after updateTips has run.
            case STATUS_DOWNLOAD_SUCCESS:
                adapter.setEditMode(true);
                setProgressEnable(false);
                showDownloadTipsWindow(bottomLayout);
                downloadTipsViewHolder.updateTips(currentDownloadState);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDownloadTipsWindow();
                    }
                }, 5000);
                downloadedNum = 0;
                break;
            // The tips text is built before anything changes, so it shows the current queue size
            // and finished count. Then the queue head is tagged with the failed result.
            case STATUS_DOWNLOAD_FAIL:
                adapter.setEditMode(true);
                setProgressEnable(false);
                showDownloadTipsWindow(bottomLayout);
                downloadTipsViewHolder.updateTips(currentDownloadState);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDownloadTipsWindow();
                    }
                }, 5000);

                if (selectedList.size() > 0) {
                    selectedList.get(0).setDownloadResult(currentDownloadState);
                }
                // Notifies only when the progress screen is on top. A connectState of 12, set by
                // the receiver on disconnect, posts a network-closed event. Any other value posts
                // a failure event and calls startDownload(false) again.
                if (isForeground(context, "VideoDownloadProgressActivity")) {
                    //如果是在"VideoDownloadProgressActivity"页面，则给该页面发送通知来显示网络错误
                    if (connectState == 12) {
                        Log.d(TAG, "网络断开    在前台");
                        DownloadResultEvent downloadResultEvent = new DownloadResultEvent();
                        downloadResultEvent.isNetworkActiveClosed = true;
                        JAEventBus.getInstance().post(downloadResultEvent);
                    } else {
                        Log.d(TAG, "下载失败    在前台");
                        DownloadResultEvent event = new DownloadResultEvent();
                        event.isSuccess = false;
                        JAEventBus.getInstance().post(event);
                        startDownload(false);
                    }
                }
                break;
            default:

        }
    }


    /**
     * Shows a generic label for an empty queue, otherwise the label for the current state with the
     * count. For example, 3 clips while downloading gives slot 1 formatted with 3, with the button
     * disabled and cancel hidden.
     */
    protected void updateNumSelected() {
        if (selectedList.size() == 0) {
            downloadTv.setText(SrcStringManager.SRC_deviceSetting_videoBackup_download);
        } else {
            downloadTv.setText(String.format(getString(downloadBtnTexts[downloadState]), selectedList.size()));
        }

        if (selectedList.size() == 0 || downloadState == STATUS_DOWNLOADING) {
            setCancelAndDownloadEnable(false);
        } else {
            setCancelAndDownloadEnable(true);
        }

    }

    /**
     * The cancel link is shown only while the download button is usable, so clearing the selection
     * is not offered during a download or when nothing is selected.
     */
    private void setCancelAndDownloadEnable(boolean enable) {
        if (enable) {
            downloadTv.setEnabled(true);
            downloadTv.setAlpha(ENABLE_ALPHA);
            cancelTv.setVisibility(View.VISIBLE);

        } else {
            downloadTv.setEnabled(false);
            downloadTv.setAlpha(DISABLE_ALPHA);
            cancelTv.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the progress entry between active, with colour, click and icon, and inactive.
     */
    private void setProgressEnable(boolean enabled) {
        if (enabled) {
            downloadProgressTv.setTextColor(getResources().getColor(R.color.src_c1));
            downloadProgressTv.setEnabled(true);
            downloadProgressIv.setVisibility(View.VISIBLE);
        } else {
            downloadProgressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            downloadProgressTv.setEnabled(false);
            downloadProgressIv.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the cancel link only when showing the empty state. When the list returns, its
     * visibility is left to updateNumSelected.
     */
    protected void showEmpty(boolean show) {

        if (show) {
            promptLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
            resourceLayout.setVisibility(View.GONE);
        } else {
            promptLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            resourceLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores each record's group and child index on the record itself. getCurrentRecord, every
     * notifyItemChanged call and the renumbering in onClickGroupItem read these, so this must run
     * after the groups are sorted.
     */
    protected void setRecordPosition() {
        for (int i = 0; i < videoDownloadGroupList.size(); i++) {

            List<RecordItemInfoV3> iteminfo = videoDownloadGroupList.get(i).getListInfo();
            for (int j = 0; j < iteminfo.size(); j++) {
                RecordItemInfoV3 mInfo = iteminfo.get(j);
                mInfo.setRecordGroupIndex(i);
                mInfo.setRecordPositionIndex(j);
            }
        }
    }

    /**
     * 根据组下标，和当前下标拿到当前info
     *
     * @param info
     */
    protected RecordItemInfoV3 getCurrentRecord(RecordItemInfoV3 info) {
        // Resolves the record through its stored indexes rather than by identity, and returns the
        // object held in the group list. Returns null when an index is past the end of a list.
        if (info == null) {
            return null;
        }
        int groupIndex = info.getRecordGroupIndex();
        if (groupIndex >= videoDownloadGroupList.size()) {
            return null;
        }
        List<RecordItemInfoV3> recordItemInfos = videoDownloadGroupList.get(groupIndex).getListInfo();
        int position = info.getRecordPositionIndex();
        if (position >= recordItemInfos.size()) {
            return null;
        }
        return recordItemInfos.get(position);
    }

    /**
     * Returns false when the record cannot be resolved or its file is missing. Otherwise returns
     * true. An empty local path means the record is not in the download queue. isSdDeleted deletes
     * the file and clears the selection. A missing file counts as a failure. An existing file
     * marks the record downloaded. The path is read from the passed info, but flags are set on the
     * resolved record.
     */
    protected boolean updateDownloadedRecord(RecordItemInfoV3 info, boolean isSdDeleted) {

        RecordItemInfoV3 currentRecord = getCurrentRecord(info);
        if (currentRecord == null) {
            return false;
        }
        String localPath = info.getLocalPath();
        //如果当前下载的录像不在正在下载的队列中会出现null，判断但前播放的录像是否还在正在下载的队列中
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (isSdDeleted) {
                try {
                    // The file is removed first, then the selection is cleared and the row
                    // refreshed.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "正在下载的录像移除");
                currentRecord.setSelected(false);
                // Adapter and label updates in this method go through the main-thread handler or
                // runOnUiThread. Each posted task does nothing once the activity is finishing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The adapter position is the group index. The child index is passed in
                        // RecyclerView's payload argument, so only that row of the group is meant
                        // to be redrawn.
                        adapter.notifyItemChanged(currentRecord.getRecordGroupIndex(), currentRecord.getRecordPositionIndex());
                        updateNumSelected();
                    }
                });

                return true;
            }
            if (!file.exists()) {
                try {
                    Log.d(TAG, "下载失败");
                    file.delete();
                    // Putting the record back at the head makes it the current item again, so the
                    // FAIL branch of updateDownloadStatus tags this record with the failed result.
                    selectedList.add(0, info);
                    stopDownload();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            updateDownloadStatus(STATUS_DOWNLOAD_FAIL);
                        }
                    });
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Marks the row downloaded and unselected. A row marked downloaded opens the
                // downloaded dialog on tap instead of toggling selection.
                currentRecord.setDownloaded(true);
                currentRecord.setSelected(false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        adapter.notifyItemChanged(currentRecord.getRecordGroupIndex(), currentRecord.getRecordPositionIndex());
                    }
                });
                // The finished count offsets the download index of later selections and supplies
                // the second number in the failure tips text.
                downloadedNum++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        updateNumSelected();
                        if (!isSdDeleted && isForeground(context, "VideoDownloadProgressActivity")) {
                            Log.d(TAG, "下载成功消息发送");
                            DownloadResultEvent event = new DownloadResultEvent();
                            event.isSuccess = true;
                            JAEventBus.getInstance().post(event);
                        }

                    }
                });
            }
        } else {
            //如果满足这个条件，说明当前点击删除的录像并不在下载队列中
            Log.d(TAG, "没在下载的录像移除");
            currentRecord.setSelected(false);
            // Skips the refresh while RecyclerView is in a layout pass, where a change
            // notification would be rejected.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyItemChanged(currentRecord.getRecordGroupIndex(), currentRecord.getRecordPositionIndex());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    updateNumSelected();
                }
            });
        }
        return true;
    }

    /**
     * 取消下载弹窗
     *
     * @param isDownloading 为true时显示弹窗
     */
    public void cancelDownload(boolean isDownloading) {
        // The dialog and its listener are built once and reused. Confirm marks the cancel, stops
        // the download and closes the screen. Cancel only closes the dialog.
        if (cancelDialog == null) {
            cancelDialog = new CommonTipDialog(context);
            cancelDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    isClickCancel = true;
                    stopDownload();
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                    finish();
                }

                @Override
                public void cancel(View view) {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                }

                @Override
                public void dismiss(boolean isComplete) {

                }
            });
        }
        // Nothing is shown when isDownloading is false. The texts are set after show() each time.
        if (isDownloading) {
            cancelDialog.show();
            cancelDialog.mContentTv.setText(SrcStringManager.SRC_palyback_interrupt_download);
            cancelDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c13));
            cancelDialog.mConfirmBtn.setText(getString(SrcStringManager.SRC_playback_break_download));
        }
    }

    /**
     * 流量警告
     */
    protected void showCheckAlertDialog(CommonTipDialog.ClickListener listener) {

        // The listener is attached only when the dialog is first built, so later calls keep the
        // first listener passed in.
        if (checkAlertDialog == null) {
            checkAlertDialog = new CommonTipDialog(context);
            checkAlertDialog.setClickListener(listener);
        }
        checkAlertDialog.show();
        checkAlertDialog.mContentTv.setText(getString(SrcStringManager.SRC_playback_download_traffic));
        checkAlertDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c13));
        checkAlertDialog.mConfirmBtn.setText(getString(SrcStringManager.SRC_interface_continue));

    }

    /**
     * 录像已经下载弹窗
     */
    protected void showDownloadedDialog(DownloadedTipsDialog.ClickListener listener) {
        // Unlike the traffic dialog, the listener is replaced on every call, so the buttons act on
        // the record tapped last.
        if (downloadedDialog == null) {
            downloadedDialog = new DownloadedTipsDialog(context);
        }
        downloadedDialog.setClickListener(listener);
        downloadedDialog.show();
        downloadedDialog.mContentTv.setText(SrcStringManager.SRC_playback_download_again);
        downloadedDialog.mContinueBtn.setText(SrcStringManager.SRC_deviceSetting_videoBackup_continueLoading);
        downloadedDialog.mConfirmBtn.setText(SrcStringManager.SRC_playback_go_to_watch);

    }

    /**
     * 在原有名称上加上时间戳
     *
     * @return 要下载保存视频的地址
     */
    protected String handleFile(final RecordItemInfoV3 info) {
        //备份文件夹路径
        String backupPath = FileUtil.createFileDir(FileUtil.getBackupDir());
        //要下载保存的文件名称
        String filePath = backupPath + "/" + getFileName(info) + ".mp4";
        File file = new File(filePath);
        //保存到record3的本地地址
        info.setLocalPath(filePath);
        if (info.getRecordType() == 1 && !file.exists()) {
            try {
                File backFile = new File(backupPath);
                if (backFile.exists()) {
                    String[] names = backFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (name.contains(getFileKey(info))) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (names != null && names.length > 0) {
                        deleteTheFile(backupPath + "/" + names[0]);
                    }
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * 获取下载文件名
     *
     * @return 文件名称
     */
    protected String getFileName(RecordItemInfoV3 record) {
        // The millisecond prefix makes every name new. Lookups use getFileKey, which is the same
        // text without the prefix, and match it as a substring.
        return System.currentTimeMillis() + "_" + currentChannel + "_" + connectKey + "_" + getTimeArea(record);
    }

    protected String getFileKey(RecordItemInfoV3 record) {
        return currentChannel + "_" + connectKey + "_" + getTimeArea(record);
    }

    /**
     * 获取当前片段的时间段
     *
     * @param record 当前的分段信息
     * @return 文件名称
     */
    protected String getTimeArea(RecordItemInfoV3 record) {
        // Start and end are treated as seconds. Multiplying by 1000L makes the product a long, so
        // it cannot overflow int. Each end is printed as yyyyMMddHHmmss in GMT.
        return format(record.getStartTime() * 1000L) + "_" + format(record.getEndTime() * 1000L);
    }

    /**
     * An empty path or a missing file is ignored, and any failure is only logged.
     */
    private void deleteTheFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While downloading, leaving the screen first asks through the cancel dialog.
     */
    @OnClick(R.id.mCommonTitleBackFl)
    void onClickBack() {

        if (downloadState == STATUS_DOWNLOADING) {
            cancelDownload(true);
        } else {
            finish();
        }
    }


    /**
     * Only hides the network banner. connectState is left as it is.
     */
    @OnClick(R.id.cl_network_title)
    void onCancelPromptClicked() {

        mNetworkTitleLl.setVisibility(View.GONE);
    }


    /**
     * Does nothing when the queue is empty. From the failed state it returns to NORMAL, which also
     * resets the finished count and closes the tips window. Otherwise it only refreshes the
     * button.
     */
    @OnClick(R.id.tv_cancel)
    void onClickCancel() {
        if (selectedList.size() > 0) {
            for (RecordItemInfoV3 info : selectedList) {
                info.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            selectedList.clear();
            if (downloadState == STATUS_DOWNLOAD_FAIL) {
                updateDownloadStatus(STATUS_NORMAL);
            } else {
                updateNumSelected();
            }
        }
    }


    @OnClick(R.id.download_progress_tv)
    public void onClickProgress() {
        // Opens the progress screen, which is the one isForeground checks before events are posted
        // to it.
        Router.build("com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity").go(context);
    }

    @OnClick(R.id.tv_download)
    public void OnClickDownload() {

        // The request is made first. If permission is not yet granted the method returns, so the
        // user must tap again after granting.
        PermissionUtil.requestSDCardWrite(this);

        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            JAToast.show(context, SrcStringManager.SRC_myDevice_networkAlert);
            return;
        }
        // connectState 0 blocks with the connection toast. The initial -1 and the receiver's 12 do
        // not block at this check.
        if (connectState == 0) {
            JAToast.show(context, SrcStringManager.SRC_myDevice_connection);
            return;
        }
        // On a mobile network the download starts only after the traffic dialog is confirmed. On
        // other networks it starts at once.
        if (NetworkUtil.isMobile(context)) {
            showCheckAlertDialog(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    startDownload(false);
                    if (checkAlertDialog != null) {
                        checkAlertDialog.dismiss();
                    }
                }

                @Override
                public void cancel(View view) {
                    if (checkAlertDialog != null) {
                        checkAlertDialog.dismiss();
                    }
                }

                @Override
                public void dismiss(boolean isComplete) {

                }
            });
        } else {
            startDownload(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as the title back button.
        if (downloadState == STATUS_DOWNLOADING) {
            cancelDownload(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the views of the popup tips window. It is bound to the view inflated in initWindow, so
     * it exists only after the window is first shown.
     */
    public class DownloadTipsViewHolder {
        @BindView(R.id.download_tips_tv)
        TextView downloadTipsTv;
        @BindView(R.id.download_tips_layout)
        LinearLayout downloadTipsLayout;
        @BindView(R.id.download_tips_iv)
        ImageView downloadTipsIv;
        @BindView(R.id.check_tv)
        TextView checkTv;
        @BindView(R.id.circleProgressBar)
        public CircleProgressBar progressBar;

        DownloadTipsViewHolder(View v) {
            ButterKnife.bind(this, v);
            // With SRC_ATOP the tint covers the icon's opaque pixels. The transparent tint used on
            // failure therefore leaves the icon's own colours.
            downloadTipsIv.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        }

        @OnClick(R.id.check_tv)
        public void onClickCheck(View v) {
            // Uses the request code so that onActivityResult can rescan downloaded flags when that
            // screen returns RESULT_OK.
            Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").requestCode(CODE_REQUEST_NATIVE_RESOURCES).go(context);

        }

        /**
         * SUCCESS shows the check link and success styling. FAIL shows the check link only when
         * downloadedNum > 0. FAIL fills the message with selectedList.size() then downloadedNum,
         * both as strings. NORMAL hides the icon and the link.
         */
        public void updateTips(int downloadState) {

            switch (downloadState) {
                case STATUS_DOWNLOAD_SUCCESS:
                    checkTv.setVisibility(View.VISIBLE);
                    checkTv.setText(SrcStringManager.SRC_playback_view_download);
                    downloadTipsTv.setText(SrcStringManager.SRC_playback_download_success);
                    downloadTipsLayout.setBackgroundColor(getResources().getColor(R.color.src_c52));
                    downloadTipsIv.setVisibility(View.VISIBLE);
                    downloadTipsIv.setImageResource(R.mipmap.success_icon);
                    downloadTipsIv.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.src_c1)));
                    break;
                case STATUS_DOWNLOAD_FAIL:
                    if (downloadedNum > 0) {
                        checkTv.setVisibility(View.VISIBLE);
                        checkTv.setText(SrcStringManager.SRC_playback_view_download);
                    } else {
                        checkTv.setVisibility(View.GONE);
                    }
                    downloadTipsTv.setText(String.format(getString(SrcStringManager.SRC_preview_download_fail), "" + selectedList.size(), "" + downloadedNum));
                    downloadTipsLayout.setBackgroundColor(getResources().getColor(R.color.src_c53));
                    downloadTipsIv.setVisibility(View.VISIBLE);
                    downloadTipsIv.setImageResource(R.mipmap.fail_icon);
                    downloadTipsIv.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                    break;
                case STATUS_NORMAL:
                    checkTv.setVisibility(View.GONE);
                    downloadTipsIv.setVisibility(View.GONE);
                    break;
                default:
            }

        }
    }

    /**
     * Called last in onCreate, after views, adapter and dialogs exist.
     */
    protected abstract void initData();

    /**
     * 下载具体开始
     */
    protected abstract void startDownload(boolean isAutoDownload);

    /**
     * Called here from onDestroy, the cancel confirm, the network receiver and the missing-file
     * path of updateDownloadedRecord, so it can run when no download is active.
     */
    protected abstract void stopDownload();

    /**
     * 下载下一个下载文件
     */
    protected abstract void downloadNext(boolean isSdDelete);


    /**
     * 按录像的开始时间进行分组
     */
    protected void handleRecordList() {
        Map<String, List<RecordItemInfoV3>> timeGroupMap = new HashMap<>();
        for (int i = 0; i < videoDownloadList.size(); i++) {
            RecordItemInfoV3 recordItem = videoDownloadList.get(i);
            if (!isVideoDownloaded(getFileKey(recordItem), recordItem) && enterInfoStartTime / 1000 >= recordItem.getStartTime() && enterInfoStartTime / 1000 <= recordItem.getEndTime()) {
                recordItem.setSelected(true);
                selectedList.add(recordItem);
                recordItem.setDownloadIndex(selectedList.size());
            }
            getGroupMap(recordItem, timeGroupMap);
        }
        // HashMap order is arbitrary, so the groups are sorted afterwards. Keys are zero-padded
        // hours, for example "00:00" to "23:00", so string order is time order.
        for (String timeKey : timeGroupMap.keySet()) {
            VideoDownloadGroupInfo groupInfo = new VideoDownloadGroupInfo();
            groupInfo.setGroupTime(timeKey + ":00");
            groupInfo.setListInfo(timeGroupMap.get(timeKey));
            videoDownloadGroupList.add(groupInfo);
        }
        Collections.sort(videoDownloadGroupList, new Comparator<VideoDownloadGroupInfo>() {
            @Override
            public int compare(VideoDownloadGroupInfo o1, VideoDownloadGroupInfo o2) {
                return o1.getGroupTime().compareTo(o2.getGroupTime());
            }
        });
        updateNumSelected();
    }

    /**
     * The order is fixed: build and sort the groups, hand them to the adapter, then store indexes
     * that match the sorted order. Finally it scrolls to the group of the first preselected clip.
     */
    protected void setDataAndPosition() {
        handleRecordList();
        adapter.setData(videoDownloadGroupList);
        setRecordPosition();
        if (selectedList.size() > 0) {
            int position = selectedList.get(0).getRecordGroupIndex();
            recyclerView.smoothScrollToPosition(position);
        }
    }


    /**
     * The key is the hour of the start time, printed in GMT. For example, a start of 5400 s
     * formats as 01:30:00 and lands in group "01".
     */
    private void getGroupMap(RecordItemInfoV3 recordItem, Map<String, List<RecordItemInfoV3>> maps) {

        String groupKey = formatTimeGMT(recordItem.getStartTime() * 1000L).substring(0, 2);

        if (maps.containsKey(groupKey)) {
            maps.get(groupKey).add(recordItem);
        } else {
            List<RecordItemInfoV3> lt = new ArrayList<>();
            lt.add(recordItem);
            maps.put(groupKey, lt);
        }
    }

    /**
     * Looks only in a subfolder named "backup" directly under the download dir. The first file
     * whose name contains the key and holds at least 1024 bytes marks the record downloaded and
     * supplies its path. Smaller files, such as the empty one handleFile creates, do not count.
     */
    private boolean isVideoDownloaded(String fileName, RecordItemInfoV3 recordItem) {

        String backupPaths = FileUtil.getDownloadDir(null);
        File dirFile = new File(backupPaths);
        File[] listFiles = dirFile.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return false;
        }
        for (File child : listFiles) {
            if (child.isDirectory() && child.getName().equals("backup")) {
                File[] bls = child.listFiles();
                if (bls == null || bls.length == 0) {
                    return false;
                }
                for (File childFile : bls) {
                    String name = childFile.getName();
                    if (!childFile.isDirectory() && name.contains(fileName) && childFile.length() >= 1024) {
                        recordItem.setLocalPath(childFile.getPath());
                        recordItem.setDownloaded(true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A new formatter is created on each call. GMT makes the epoch-based value print as a UTC
     * clock time, HH:mm:ss.
     */
    protected String formatTimeGMT(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    protected String format(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }


    /***************广播*********************/

    final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkConnected(context)) {
                mNetworkTitleLl.setVisibility(View.GONE);

            } else {
                connectState = 12;
                mNetworkTipTv.setText(getResources().getString(SrcStringManager.SRC_myDevice_networkAlert));
                mNetworkTitleLl.setVisibility(View.VISIBLE);
                if (downloadType == 0 && downloadState == STATUS_DOWNLOADING) {
                    stopDownload();
                    updateDownloadStatus(STATUS_DOWNLOAD_FAIL);
                }

            }

        }
    };


    /**
     * 获取距上次调用以来接收的字节数
     *
     * @return
     */
    public long getSpeed() {
        long total = TrafficStats.getTotalRxBytes();
        long speed = total - mTotalBytes;
        if (mTotalBytes == 0) {
            mTotalBytes = total;
            return 0;
        } else {
            mTotalBytes = total;
            return speed;
        }
    }

    /**
     * Checks only the top activity of the most recent task, and matches by substring of its short
     * class name.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.topActivity.getShortClassName().contains(className)) { // 说明它已经启动了
                return true;
            }
        }
        return false;
    }

    /**
     * 更新进度
     *
     * @param progress
     */
    protected void handleProgressChanged(int progress) {
        if (selectedList.size() == 0) {
            return;
        }
        RecordItemInfoV3 currentRecord = selectedList.get(0);
        int originProgress = currentRecord.getDownloadProcess();
        if (progress <= 0) {
            currentRecord.setDownloadProcess(0);
            return;
        }
        if (progress > originProgress) {
            if (progress == 100 && originProgress == 0) {
                progress = 0;
            }
            if (downloadType == 1) {

                currentRecord.setDownloadSpeed(this.getSpeed());
            }
            currentRecord.setDownloadProcess(progress);
            adapter.notifyItemChanged(currentRecord.getRecordGroupIndex(), currentRecord.getRecordPositionIndex());
            DownloadResultEvent event = new DownloadResultEvent();
            event.progress = progress;
            JAEventBus.getInstance().post(event);
        }
    }

    /**
     * 显示下载状态Window
     */
    protected void showDownloadTipsWindow(View v) {
        if (downloadTipsWindow != null && downloadTipsWindow.isShowing()) {
            return;
        }
        if (downloadTipsWindow == null) {
            initWindow();
        }
        downloadTipsWindow.showAsDropDown(v, 0, -(downloadTipsWindowHeight + bottomLayout.getMeasuredHeight()));
        animDownloadTipsWindowShow.start();
    }

    /**
     * 关闭PopupWindow
     */
    protected void dismissDownloadTipsWindow() {
        if (downloadTipsWindow != null && downloadTipsWindow.isShowing()) {
            downloadTipsWindow.dismiss();
        }
    }

    /**
     * The inflated view is measured with an UNSPECIFIED spec for both sides to learn its natural
     * height before it is shown. Returning true for ACTION_OUTSIDE consumes the event before the
     * window's own outside-touch dismissal, so the window closes only through code.
     */
    private void initWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.main_dialog_video_download, null);

        downloadTipsViewHolder = new DownloadTipsViewHolder(view);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, widthSpec);
        downloadTipsWindowHeight = view.getMeasuredHeight();
        int parentHeight = recyclerView.getHeight();
        initAnim(parentHeight, parentHeight - downloadTipsWindowHeight);
        downloadTipsWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadTipsWindow.setBackgroundDrawable(new BitmapDrawable());
        downloadTipsWindow.setOutsideTouchable(true);
        downloadTipsWindow.setTouchable(true);
        downloadTipsWindow.setAnimationStyle(R.style.common_dialog_fragment_bottom_default);
        downloadTipsWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        downloadTipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animDownloadTipsWindowDismiss.start();
            }
        });
    }

    /**
     * Built once, using the list height at the first show. Each animation animates the list's
     * height between full and reduced over 200 ms.
     */
    private void initAnim(int parentHeight, int targetHeight) {
        if (animDownloadTipsWindowShow != null) {
            return;
        }
        animDownloadTipsWindowShow = AnimatorUtil.getHeightTransactionAni(parentHeight, targetHeight, 200, recyclerView);
        animDownloadTipsWindowDismiss = AnimatorUtil.getHeightTransactionAni(targetHeight, parentHeight, 200, recyclerView);
    }

    /**
     * 组合视频下载列表
     *
     * @param eventProperties
     */
    private void generateVideoDownloadList(List<EventProperty> eventProperties) {
        //卡录像：可拆分的分段拆成多个子分段后再加入列表
        if (downloadType == 1) {
            List<EventProperty> su = new ArrayList<>();
            for (EventProperty item : eventProperties) {
                if (item.splitSelf() != null && item.splitSelf().size() > 1) {
                    su.addAll(item.splitSelf());
                } else {
                    su.add(item);
                }
            }
            for (EventProperty property : su) {
                RecordItemInfoV3 recordItem = new RecordItemInfoV3(property);
                recordItem.setRecordType(downloadType);
                videoDownloadList.add(recordItem);
            }
        } else {
            for (EventProperty property : eventProperties) {
                RecordItemInfoV3 recordItem = new RecordItemInfoV3(property);
                recordItem.setRecordType(downloadType);
                videoDownloadList.add(recordItem);
            }
        }
    }

    /**
     * 搜索结果
     *
     * @param result 搜索是否成功
     * @param list   录像列表
     */
    public void showSearchResult(boolean result, List<EventProperty> list) {
        loadingDialog.dismiss();
        if (result && list != null && !list.isEmpty()) {
            showEmpty(false);
            generateVideoDownloadList(list);
            setDataAndPosition();
        } else {
            showEmpty(true);
            JAToast.show(context, getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_NATIVE_RESOURCES && resultCode == Activity.RESULT_OK) {
            updateDownloadedTag();
        }
    }

    @Override
    public void onResourceRefresh(int res) {
        if (gotoCheckVideoInfo != null) {
            //调到视频预览删除录像
            deleteTheFile(gotoCheckVideoInfo.getLocalPath());
            updateDownloadedTag();
        }
    }

    /**
     * Clears each record's flag and path, then lets isVideoDownloaded set them again from the
     * files now present. The lists share objects, so the grouped rows match.
     */
    private void updateDownloadedTag() {
        for (int i = 0; i < videoDownloadList.size(); i++) {
            RecordItemInfoV3 recordItem = videoDownloadList.get(i);
            String fileKey = getFileKey(recordItem);
            recordItem.setDownloaded(false);
            recordItem.setLocalPath(null);
            isVideoDownloaded(fileKey, recordItem);
            //刷新列表
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickGroupItem(View view, final int groupPosition, final int childPosition) {
        // A downloaded row opens the dialog with watch, cancel and download-again actions. Any
        // other row toggles selection. New selections get index downloadedNum + queue size, so
        // with 2 finished and 2 queued, the next pick becomes 5.
        final RecordItemInfoV3 currentRecord = adapter.getGroupData().get(groupPosition).getListInfo().get(childPosition);
        if (currentRecord.isDownloaded()) {
            /*****************选中并且被下载的弹窗********************/
            showDownloadedDialog(new DownloadedTipsDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    //注册refresh
                    ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(BaseVideoDownloadActivity.this);
                    Bundle bundle = new Bundle();
                    ArrayList<LocalResourceInfo> lt = new ArrayList<>();
                    LocalResourceInfo info = new LocalResourceInfo();
                    info.setFilePath(currentRecord.getLocalPath());
                    lt.add(info);
                    gotoCheckVideoInfo = currentRecord;
                    NativeGalleryActivity.photoList = lt;
                    bundle.putInt("INTENT_FILE_INDEX", 0);
                    Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity").with(bundle).go(context);

                }

                @Override
                public void cancel(View view) {
                    if (downloadedDialog != null) {
                        downloadedDialog.dismiss();
                    }
                }

                @Override
                public void downloadContinue(View view) {
                    // Clears the downloaded flag and progress and appends the clip to the end of
                    // the queue.
                    currentRecord.setDownloaded(false);
                    currentRecord.setSelected(true);
                    currentRecord.setDownloadProcess(0);
                    selectedList.add(currentRecord);
                    currentRecord.setDownloadIndex(downloadedNum + selectedList.size());
                    adapter.notifyItemChanged(groupPosition, childPosition);
                    if (downloadState == STATUS_DOWNLOAD_FAIL && selectedList.size() == 0) {
                        updateDownloadStatus(STATUS_NORMAL);
                    } else {
                        updateNumSelected();
                    }
                }
            });

        } else {

            currentRecord.setSelected(!currentRecord.isSelected());
            if (currentRecord.isSelected()) {
                selectedList.add(currentRecord);
                currentRecord.setDownloadIndex(downloadedNum + selectedList.size());
                adapter.notifyItemChanged(groupPosition, childPosition);
            } else {
                // Indexes are downloadedNum plus the 1-based queue position. Removing the last one
                // only redraws its row. Otherwise every later entry moves down one: with A=1, B=2,
                // C=3 and none finished, removing B leaves C renumbered to 2.
                selectedList.remove(currentRecord);
                int deleteDownloadIndex = currentRecord.getDownloadIndex();
                if (selectedList.size() == 0 || (deleteDownloadIndex - 1) == (downloadedNum + selectedList.size())) {
                    adapter.notifyItemChanged(groupPosition, childPosition);
                } else {
                    Map<Integer, List<Integer>> map = new HashMap<>();
                    List<Integer> positionList = new ArrayList<>();
                    positionList.add(childPosition);
                    map.put(groupPosition, positionList);
                    // Walks from the queue end back to the removed slot. Each record is resolved
                    // through its stored indexes, and its child positions are collected per group.
                    for (int i = selectedList.size() - 1; i >= deleteDownloadIndex - 1 - downloadedNum; i--) {
                        //重新设置当前现在的position
                        RecordItemInfoV3 mRecord = adapter.getGroupData().get(selectedList.get(i).getRecordGroupIndex()).getListInfo().get(selectedList.get(i).getRecordPositionIndex());
                        mRecord.setDownloadIndex(i + 1 + downloadedNum);
                        if (map.containsKey(mRecord.getRecordGroupIndex())) {
                            map.get(mRecord.getRecordGroupIndex()).add(mRecord.getRecordPositionIndex());
                        } else {
                            List<Integer> mList = new ArrayList<>();
                            mList.add(mRecord.getRecordPositionIndex());
                            map.put(mRecord.getRecordGroupIndex(), mList);
                        }
                    }
                    // Sends one change per group, with the list of changed child positions as the
                    // payload.
                    for (Integer mPosition : map.keySet()) {
                        adapter.notifyItemChanged(mPosition, map.get(mPosition));
                    }
                }
            }
            // Leaves the failed state once nothing is queued.
            if (downloadState == STATUS_DOWNLOAD_FAIL && selectedList.size() == 0) {
                updateDownloadStatus(STATUS_NORMAL);
            } else {
                updateNumSelected();
            }
        }
    }

    /**
     * After each layout, stores the height of every attached child under its child index. When
     * computing the offset, the first visible item's distance above the top is added to the stored
     * heights for positions before it, and a missing entry counts as zero. For example, first
     * visible position 2 with y = -40 and heights {0: 300, 1: 500} gives 840. Any exception yields
     * 0.
     */
    public class OffsetLinearLayoutManager extends LinearLayoutManager {
        private Map<Integer, Integer> heightMap = new HashMap<>();

        public OffsetLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            int first = 0;
            int last = getChildCount();
            for (int i = first; i < last; i++) {
                View itemView = getChildAt(i);
                heightMap.put(i, itemView.getHeight());
            }

        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            if (getChildCount() == 0) {
                return 0;
            }
            try {
                int firstPosition = findFirstVisibleItemPosition();
                int firstItemHeihgt = (int) findViewByPosition(firstPosition).getY();
                int offset = -firstItemHeihgt;
                for (int i = 0; i < firstPosition; i++) {
                    if (heightMap.get(i) == null) {
                        offset += 0;
                    } else {
                        offset += heightMap.get(i);

                    }
                }
                return offset;
            } catch (Exception e) {
                return 0;
            }
        }

    }

}
