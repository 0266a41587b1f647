/*
 * Lists the video backup files saved for one camera channel as a four-column grid grouped by day,
 * and lets the user preview, select and delete them. onCreate reads the camera list and channel
 * from the intent, builds the grid and starts initData, which scans the download directory on a
 * worker thread. The scan fills mData, mAllData and mGroupData, then signals mUpdateHandler to
 * show the result on the main thread. The span lookup, the offset decoration and the sticky header
 * decoration all read mData and mGroupData to work out group ends, last rows and columns.
 * mCurrentStatus drives the edit mode, the title and the slide animation between the two bottom
 * bars.
 */
package com.bravora.modulemain.activity.backup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.LocalResourcesRecycleAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.VideoBackupStickyHeaderItemDecoration;
import com.bravora.modulemain.dialog.DeleteTipDialog;
import com.bravora.modulemain.utils.FileUtilsV2;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class VideoBackupExploreActivity extends BaseActivity implements ResourceRefreshEvent.OnResourceRefreshListener {

    private final String TAG = "VideoBackupExplore";

    /**
     * Returns true when the configured language code ends with "zh"; initData uses it to choose
     * between a Chinese year-month-day pattern and a US English "yyyy MMM d" pattern for the day
     * group keys.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @BindView(R2.id.mPrompt)
    LinearLayout mPrompt;
    @BindView(R2.id.mRecycleView)
    JARecyclerView mJARecyclerView;
    @BindView(R2.id.mEmptyTv)
    TextView mEmptyTv;
    @BindView(R2.id.back_fl)
    FrameLayout backFl;
    @BindView(R2.id.left_fl)
    FrameLayout leftFl;
    @BindView(R2.id.right_fl)
    FrameLayout rightFl;
    @BindView(R2.id.bottom_add_ll)
    LinearLayout bottomAddLl;
    @BindView(R2.id.bottom_edit_cv)
    CardView bottomEditCv;
    @BindView(R2.id.delete_iv)
    ImageView deleteIv;
    @BindView(R2.id.delete_tv)
    TextView deleteTv;
    @BindView(R2.id.right_tv)
    TextView rightTv;
    @BindView(R2.id.left_tv)
    TextView leftTv;
    @BindView(R2.id.bottom_add_tv)
    TextView bottomAddTv;

    /**
     * Edit-mode states held in mCurrentStatus. STATUS_NORMAL is browsing, and the other three put
     * the adapter in selection mode. Each is named after what the right-hand button offers next;
     * STATUS_CLICK_CANCEL_ALL is a partial selection made by tapping single items.
     */
    private final int STATUS_SELECT_ALL = 10;
    private final int STATUS_SELECT_ALL_CANCEL = 11;
    private final int STATUS_NORMAL = 12;
    private final int STATUS_CLICK_CANCEL_ALL = 13;
    private int mCurrentStatus;

    /**
     * Direction codes for scrollView: DOWN slides a bottom bar out and hides it, UP shows it and
     * slides it back in.
     */
    private final int DOWN = 20;
    private final int UP = 21;

    /**
     * Column count shared by the grid layout, the adapter, the sticky header decoration and every
     * group-size calculation below.
     */
    private final int mSpanCount = 4;

    /**
     * Key the backup file and directory names are matched against in getValidFiles; set in
     * initView from the selected CameraInfo.
     */
    private String mDeviceKey;
    private CameraInfo mCameraInfo;
    private List<CameraInfo> mCameraInfoList;
    private int mCurrentChannel;

    private LocalResourcesRecycleAdapter mAdapter;
    private DeleteTipDialog mDeleteTipDialog;
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    private Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    private Handler mTaskHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog mLoadingDialog;
    private SimpleDateFormat mDateFormat;
    /**
     * Timestamp of the oldest loaded video, with 0 meaning none yet; isLastGroup formats it to
     * find the oldest day's group.
     */
    private long mMinTime = 0;

    /**
     * Grid rows, newest first. The adapter holds this same list, so changes to it show after the
     * adapter is refreshed.
     */
    private List<com.bravora.modulemain.pojo.LocalResourceInfo> mData;

    /**
     * Parallel list of the gallery module's resource type, sorted the same way as mData so that
     * index i in both refers to the same file; it is passed whole to the gallery preview.
     */
    private List<LocalResourceInfo> mAllData;

    /**
     * Items the user has checked; also reused by onResourceRefresh to carry a single item into
     * deleteFile.
     */
    private List<com.bravora.modulemain.pojo.LocalResourceInfo> mSelectedData;

    //用来解决分组
    private Map<String, List<com.bravora.modulemain.pojo.LocalResourceInfo>> mGroupData;

    /**
     * Set once a non-empty scan has been shown; onClickEdit ignores taps until it is true.
     */
    private boolean mLoadDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_explore_activity_layout);
        ButterKnife.bind(this);

        initBase();
        initView();
        updateStatus(STATUS_NORMAL);
    }


    /**
     * In any selection state, Back leaves edit mode instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentStatus == STATUS_NORMAL) {
            super.onBackPressed();
        } else {
            updateStatus(STATUS_NORMAL);
        }
    }

    /**
     * Stops the worker pool from taking new tasks, detaches the refresh listener registered in
     * initBase, and drops pending bottom-bar animation steps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCachedThreadPool.shutdown();
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(null);
        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Expects the extras to hold "_camera_info_list" and "search_channel"; the channel is used as
     * an index into that list to pick the camera whose backups are shown.
     */
    private void initBase() {
        Bundle bundle = getIntent().getExtras();
        mCameraInfoList = (List<CameraInfo>) bundle.getSerializable("_camera_info_list");
        mCurrentChannel = bundle.getInt("search_channel", 0);
        mCameraInfo = mCameraInfoList.get(mCurrentChannel);

        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(this);
    }

    /**
     * Builds the grid, its span lookup and both decorations, then works out the device key and
     * starts the scan. The key has to be set before initData, because getValidFiles compares names
     * against it.
     */
    private void initView() {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180f);
        }

        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        mEmptyTv.setText(getSourceString(SrcStringManager.SRC_me_nothing));
        rightFl.setVisibility(View.VISIBLE);
        bottomAddTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_add));

        mAdapter = new LocalResourcesRecycleAdapter(this, mSpanCount);
        mData = new ArrayList<>();
        mSelectedData = new ArrayList<>();
        mGroupData = new HashMap<>();
        mAllData = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mSpanCount);

        // Gives every cell one span, except the last item of a group whose size is not a multiple
        // of mSpanCount, which stretches to fill its row. Example: a group of 6 gives mod 6 % 4 =
        // 2, so its last item takes 1 + (4 - 2) = 3 spans and the next group starts on a fresh
        // row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getGroupSize is non-zero only for the last item of a group, so every other item
                // falls through to a span of 1.
                int groupSize = getGroupSize(position);
                if (groupSize != 0) {
                    if (isGroupEnd(position)) {
                        int mod = getGroupSize(position) % mSpanCount;
                        if (mod != 0) {
                            return 1 + (mSpanCount - mod);
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
        });
        // The adapter is handed the same mData instance that the background scan fills later.
        mAdapter.setData(mData);

        mJARecyclerView.setLayoutManager(gridLayoutManager);
        mJARecyclerView.setAdapter(mAdapter);
        // Adds a 50dp bottom gap under the items in the last row of the oldest day's group.
        // Because mData is newest first, that group is at the end of the list.
        mJARecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);

                if (childAdapterPosition != RecyclerView.NO_POSITION && isLastGroup(childAdapterPosition)) {
                    if (isLastRow(childAdapterPosition)) {
                        outRect.bottom = (int) DisplayUtil.dip2px(VideoBackupExploreActivity.this, 50);
                    } else {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }

            }
        });
        // The sticky header decoration gets its label, its column code and its last-row test from
        // this activity, so it reads the same mData and mGroupData as the span lookup.
        mJARecyclerView.addItemDecoration(new VideoBackupStickyHeaderItemDecoration(this, mSpanCount, new VideoBackupStickyHeaderItemDecoration.Callback() {
            @Override
            public String getDate(int position) {
                // Position -1 means no item, so an empty label is returned instead of reading
                // mData.
                return position != -1 ? mData.get(position).getGroupTitle() : "";
            }

            @Override
            public int getPosCode(int position) {
                return getItemColumn(position);
            }

            @Override
            public boolean isLastRow(int position) {
                return VideoBackupExploreActivity.this.isLastRow(position);
            }
        }));

        mAdapter.setOnItemClickListener(mOnItemClickListener);

        // Without a port the camera's connect key is used; otherwise the parent device ID, turned
        // into a string, becomes the key.
        mDeviceKey = TextUtils.isEmpty(mCameraInfo.getPort()) ? mCameraInfo.getConnectKey() : mCameraInfo.getParent().getDeviceID() + "";
        initData(null);
    }

    /**
     * The path argument is replaced by the download directory, so callers' values have no effect.
     * Group keys are formatted in GMT, so two videos share a group when their timestamps fall on
     * the same GMT calendar day in the chosen pattern.
     */
    private void initData(String path) {
        mDateFormat = isZh(this) ? new SimpleDateFormat("yyyy年 MM月dd日") : new SimpleDateFormat("yyyy MMM d", Locale.US);
        mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        path = FileUtil.getDownloadDir(null);
        File file = new File(path);
        // With no entries in the download directory, the method returns before the loading dialog
        // is shown, leaving the empty list in place.
        File[] dirList = file.listFiles();
        if (dirList == null || dirList.length == 0) {
            Log.d(TAG, "dirList is null");
            return;
        }

        mLoadingDialog.show();
        // Runs the file scan and sorting off the main thread. The shared collections are filled
        // here and first shown to the adapter when mUpdateHandler handles message 1.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File[] fileList = null;
                // Only the first child directory named "backup" is scanned, and the loop stops
                // there.
                for (File dir : dirList) {
                    if (dir.isDirectory()) {
                        if (dir.getName().equals("backup")) {
                            File[] files = dir.listFiles();
                            fileList = getValidFiles(files);
                            break;
                        }
                    }
                }

                // When no backup files match this device, the user is routed to the backup config
                // screen with the same camera list and channel, and this screen finishes.
                if (fileList == null || fileList.length == 0) {
                    //返回备份配置界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("_camera_info_list", (Serializable) mCameraInfoList);
                            bundle.putSerializable("search_channel", mCurrentChannel);
                            Router.build("com.bravora.modulemain.activity.VideoBackupConfigActivity")
                                    .with(bundle)
                                    .go(VideoBackupExploreActivity.this);
                            finish();
                        }
                    });
                    return;
                }
                // Skips anything under 1024 bytes or not ending in ".mp4", and any file whose
                // timestamp cannot be worked out, so mData, mAllData and mGroupData receive the
                // same set of files.
                for (int i = 0; i < fileList.length; i++) {
                    //过滤视频文件
                    if (fileList[i].length() < 1024 || (!fileList[i].getName().endsWith(".mp4"))) {
                        continue;
                    }
                    long timeStamp = getFileTimeStamp(fileList[i]);
                    if (timeStamp == -1) {
                        continue;
                    }
                    // Tracks the smallest timestamp seen; the value 0 stands for unset, so the
                    // first valid file always seeds it.
                    if (mMinTime == 0) {
                        mMinTime = timeStamp;
                    } else if (timeStamp < mMinTime) {
                        mMinTime = timeStamp;
                    }
                    long videoTrackDuration = MediaUtil.getVideoTrackDuration(fileList[i].getAbsolutePath());
                    com.bravora.modulemain.pojo.LocalResourceInfo resourceInfo = new com.bravora.modulemain.pojo.LocalResourceInfo();
                    resourceInfo.setImage(false);
                    resourceInfo.setVideoDuration(videoTrackDuration);
                    resourceInfo.setFilePath(fileList[i].getAbsolutePath());
                    resourceInfo.setTimeMillis(timeStamp);
                    // The same formatted day string serves as both the group key and the header
                    // title.
                    String groupKey = mDateFormat.format(timeStamp);
                    resourceInfo.setGroupKey(groupKey);
                    resourceInfo.setGroupTitle(groupKey);

                    List<com.bravora.modulemain.pojo.LocalResourceInfo> localResourceInfos;
                    // Appends to the day's list or starts a new one, so each key maps to every
                    // item of that day in scan order until the sort below.
                    if (mGroupData.containsKey(groupKey)) {
                        localResourceInfos = mGroupData.get(groupKey);
                    } else {
                        localResourceInfos = new ArrayList<>();
                    }
                    localResourceInfos.add(resourceInfo);
                    mGroupData.put(groupKey, localResourceInfos);
                    mData.add(resourceInfo);

                    // Builds the gallery module's object for the same file and timestamp, keeping
                    // mAllData one-to-one with mData.
                    LocalResourceInfo localResourceInfo = new LocalResourceInfo();
                    localResourceInfo.setChecked(false);
                    localResourceInfo.setFilePath(fileList[i].getAbsolutePath());
                    localResourceInfo.setVideoDuration(videoTrackDuration);
                    localResourceInfo.setTimeMillis(timeStamp);
                    localResourceInfo.setImage(false);
                    mAllData.add(localResourceInfo);
                }

                // Both flat lists use the same newest-first comparator so that their indexes stay
                // aligned.
                Collections.sort(mData, new Comparator<com.bravora.modulemain.pojo.LocalResourceInfo>() {
                    @Override
                    public int compare(com.bravora.modulemain.pojo.LocalResourceInfo o1, com.bravora.modulemain.pojo.LocalResourceInfo o2) {
                        return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                    }
                });

                Collections.sort(mAllData, new Comparator<LocalResourceInfo>() {
                    @Override
                    public int compare(LocalResourceInfo o1, LocalResourceInfo o2) {
                        return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                    }
                });

                // Each day's list is also sorted newest first, which makes its last element the
                // oldest item of the day; isGroupEnd, getGroupSize and isLastRow depend on that
                // order.
                Set<String> keys = mGroupData.keySet();
                for (String key : keys) {
                    Collections.sort(mGroupData.get(key), new Comparator<com.bravora.modulemain.pojo.LocalResourceInfo>() {
                        @Override
                        public int compare(com.bravora.modulemain.pojo.LocalResourceInfo o1, com.bravora.modulemain.pojo.LocalResourceInfo o2) {
                            return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                        }
                    });
                }

                // Hands control back to the main thread through message 1.
                mUpdateHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Main-thread receiver for the end of the scan. A non-empty result is pushed to the adapter
     * and enables edit mode; an empty one shows the empty prompt instead.
     */
    final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    mLoadingDialog.dismiss();
                    if (mData.size() > 0) {
                        mAdapter.setData(mData);
                        mLoadDone = true;
                    } else {
                        mPrompt.setVisibility(View.VISIBLE);
                        mLoadDone = false;
                    }
                    break;
            }
        }
    };

    /**
     * Gathers candidate files from the backup directory's entries. A subdirectory counts when the
     * part of its name before the first "_" equals mDeviceKey, and all its direct children are
     * then added. A plain file counts when its name splits into exactly 5 parts on "_" and the
     * third part, with anything from its first dot removed, equals mDeviceKey.
     */
    private File[] getValidFiles(File[] fileList) {
        List<File> fileList1 = new ArrayList<>();
        for (File dir : fileList) {
            String dirName = dir.getName();
            String[] split = dirName.split("_");
            if (dir.isDirectory()) {
                // split always has at least one element, so this key check applies to every
                // directory.
                if (split.length > 0 && !mDeviceKey.equals(split[0])) {
                    continue;
                }
                File[] mediaFileList = dir.listFiles();
                // A matching directory with no children is deleted and skipped.
                if (mediaFileList.length == 0) {
                    dir.delete();
                    continue;
                }
                for (File media : mediaFileList) {
                    fileList1.add(media);
                }
            } else {
                if (split.length == 5) {
                    // Example: a name "a_b_KEY_d_e.mp4" splits into 5 parts, and the third part
                    // "KEY" is compared with the device key.
                    String deviceKey = split[2];
                    int dotIndex = deviceKey.indexOf('.');
                    if (dotIndex != -1) {
                        deviceKey = deviceKey.substring(0, dotIndex);
                    }
                    if (mDeviceKey.equals(deviceKey)) {
                        fileList1.add(dir);
                    }
                }
            }
        }

        File[] fileList2 = new File[fileList1.size()];
        for (int i = 0; i < fileList2.length; i++) {
            fileList2[i] = fileList1.get(i);
        }
        return fileList2;
    }

    /**
     * Deletes the given items' files on the worker pool, then updates the lists and the screen on
     * the main thread. The caller shows the loading dialog, and this method dismisses it when
     * done.
     */
    private void deleteFile(List<com.bravora.modulemain.pojo.LocalResourceInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < data.size(); i++) {
                    FileUtilsV2.deleteFile(data.get(i).getFilePath());
                }

                // The lists are changed on the main thread, where the adapter and the layout read
                // them. The selection is cleared only after the loop finishes. This matters
                // because the list passed in is usually mSelectedData itself, and clearing it
                // earlier would empty it mid-loop.
                mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < data.size(); i++) {
                            com.bravora.modulemain.pojo.LocalResourceInfo info = data.get(i);
                            // The index in mData is also used on mAllData, which relies on the two
                            // lists being sorted identically.
                            int index = mData.indexOf(info);
                            mData.remove(index);
                            mAllData.remove(index);

                            // Removes the item from its day group, and drops the key once the
                            // group is empty, so group lookups never see stale items.
                            String groupKey = info.getGroupKey();
                            if (mGroupData.containsKey(groupKey)) {
                                mGroupData.get(groupKey).remove(info);
                                if (mGroupData.get(groupKey).size() == 0) {
                                    mGroupData.remove(groupKey);
                                }
                            }
                        }

                        // Recomputes the oldest remaining timestamp so that isLastGroup still
                        // finds the final group after deletions; it stays 0 when nothing is left.
                        mMinTime = 0;
                        for (int i = 0; i < mData.size(); i++) {
                            if (mMinTime == 0) {
                                mMinTime = mData.get(i).getTimeMillis();
                            } else {
                                if (mData.get(i).getTimeMillis() < mMinTime) {
                                    mMinTime = mData.get(i).getTimeMillis();
                                }
                            }
                        }

                        mSelectedData.clear();
                        mAdapter.setData(mData);
                        mLoadingDialog.dismiss();
                        // Once the last video is gone, the empty prompt is shown, editing is
                        // disabled and the screen returns to normal mode.
                        if (mData.size() == 0) {
                            mPrompt.setVisibility(View.VISIBLE);
                            mLoadDone = false;
                            updateStatus(STATUS_NORMAL);
                        }
                        updateBottomStatus();
                        JAToast.show(VideoBackupExploreActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_success));
                    }
                });
            }
        });
    }

    /**
     * Copies each item into the system video folder on the worker pool, then asks for a media scan
     * of that folder and shows a toast on the main thread.
     */
    private void copyFile(List<com.bravora.modulemain.pojo.LocalResourceInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mLoadingDialog.show();
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs before any copy so that the target folder is in place.
                FileUtilsV2.checkVideoDir();
                for (int i = 0; i < data.size(); i++) {
                    // The target name is the source file's name as returned by getFileName, with
                    // ".mp4" appended.
                    FileUtilsV2.copyFile(data.get(i).getFilePath(), FileUtilsV2.getSystemVideoPath(FileUtilsV2.getFileName(data.get(i).getFilePath()) + ".mp4"));
                }

                mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileUtilsV2.notifyMediaChange(VideoBackupExploreActivity.this, FileUtilsV2.getSystemVideoPath(""), "video/*");

                        mLoadingDialog.dismiss();
                        JAToast.show(VideoBackupExploreActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_save_to_system_album));
                    }
                });
            }
        });
    }

    /**
     * Edit button cycle: normal goes to selection with nothing chosen, that state goes to all
     * chosen, all chosen goes back to none chosen, and a partial selection goes to all chosen.
     */
    @OnClick(R2.id.right_fl)
    public void onClickEdit(View view) {
        if (!mLoadDone) {
            return;
        }
        switch (mCurrentStatus) {
            case STATUS_SELECT_ALL:
                mCurrentStatus = STATUS_SELECT_ALL_CANCEL;
                break;
            case STATUS_SELECT_ALL_CANCEL:
                mCurrentStatus = STATUS_SELECT_ALL;
                break;
            case STATUS_NORMAL:
                mCurrentStatus = STATUS_SELECT_ALL;
                break;
            case STATUS_CLICK_CANCEL_ALL:
                mCurrentStatus = STATUS_SELECT_ALL_CANCEL;
                break;
        }
        updateStatus(mCurrentStatus);
    }

    /**
     * Opens the delete confirmation, which does nothing when no item is selected.
     */
    @OnClick(R2.id.bottom_edit_cv)
    public void onDelete(View view) {
        showDeleteTipDialog();
    }


    /**
     * Returns to the backup config screen with the same camera list and channel, and closes this
     * one.
     */
    @OnClick(R2.id.bottom_add_tv)
    public void addVideo(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_camera_info_list", (Serializable) mCameraInfoList);
        bundle.putSerializable("search_channel", mCurrentChannel);
        Router.build("com.bravora.modulemain.activity.VideoBackupConfigActivity")
                .with(bundle)
                .go(this);
        finish();
    }

    @OnClick(R2.id.left_fl)
    public void onExitEdit(View view) {
        updateStatus(STATUS_NORMAL);
    }

    @OnClick(R2.id.back_fl)
    public void onClickBack() {
        finish();
    }

    /**
     * The dialog is created once and reused. Its texts are set after show(), and a new listener
     * replaces the old one on each call.
     */
    private void showDeleteTipDialog() {
        if (mSelectedData.size() == 0) {
            return;
        }

        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new DeleteTipDialog(this);
        }
        mDeleteTipDialog.show();
        mDeleteTipDialog.tipTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video));
        mDeleteTipDialog.tipContentTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video_unrecover));
        mDeleteTipDialog.setListener(new DeleteTipDialog.OnItemClickListener() {
            @Override
            public void onClick(int vid) {
                // Only the value -1 starts deletion; any other value leaves the dialog as it is.
                if (vid == -1) {
                    mDeleteTipDialog.dismiss();
                    mLoadingDialog.show();
                    deleteFile(mSelectedData);
                }
            }
        });
    }

    /**
     * Applies a state: it switches the bottom bar first, then sets the header buttons, adapter
     * mode, selection and title.
     */
    private void updateStatus(int status) {
        mCurrentStatus = status;

        switchBottom();
        switch (mCurrentStatus) {
            // Entering selection clears any checks, so the title count starts at 0.
            case STATUS_SELECT_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
                mAdapter.setMode(true);
                selectNone();
                setBaseTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), 0));
                break;
            case STATUS_SELECT_ALL_CANCEL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll_cancel));
                mAdapter.setMode(true);
                // The title count is the number that the adapter reports after checking every
                // item.
                setBaseTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), selectAll()));
                break;
            case STATUS_NORMAL:
                backFl.setVisibility(View.VISIBLE);
                leftFl.setVisibility(View.GONE);
                rightTv.setText(getSourceString(SrcStringManager.SRC_edit));
                mAdapter.setMode(false);
                selectNone();
                setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
                break;
            // Changes only the labels; the adapter mode and the partial selection made by tapping
            // are kept.
            case STATUS_CLICK_CANCEL_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
                break;
        }
    }

    /**
     * In normal mode the edit bar slides out and the add bar slides in 300 ms later; in any other
     * mode the reverse happens. Each swap runs only when the bars are in the opposite layout, so
     * repeated calls in the same mode do not animate again.
     */
    private void switchBottom() {
        if (mCurrentStatus == STATUS_NORMAL) {
            if (bottomAddLl.getVisibility() == View.GONE && bottomEditCv.getVisibility() == View.VISIBLE) {
                scrollView(bottomEditCv, DOWN);
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView(bottomAddLl, UP);
                    }
                }, 300);
            }
        } else {
            if (bottomAddLl.getVisibility() == View.VISIBLE && bottomEditCv.getVisibility() == View.GONE) {
                scrollView(bottomAddLl, DOWN);
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView(bottomEditCv, UP);
                    }
                }, 300);
            }
        }
    }


    /**
     * 底部区域滑出和滑入动画
     */
    private void scrollView(View view, int type) {
        // Both animations move the view by 1.5 times its own height over 300 ms, matching the
        // delay used in switchBottom.
        switch (type) {
            case DOWN:
                // Slides from its place to 1.5 heights below, and sets the view to GONE only when
                // the animation ends so that it stays visible while moving.
                TranslateAnimation animation1 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f);
                animation1.setDuration(300);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setAnimation(animation1);
                break;
            case UP:
                // The view is made visible before it slides up from 1.5 heights below its place.
                view.setVisibility(View.VISIBLE);
                TranslateAnimation animation2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0);
                animation2.setDuration(300);
                view.setAnimation(animation2);
                break;
        }
    }

    /**
     * Fills the selection with every row and returns the count from the adapter's setAllCheck,
     * which the caller shows in the title.
     */
    private int selectAll() {
        mSelectedData.clear();
        mSelectedData.addAll(mData);
        updateBottomStatus();
        return mAdapter.setAllCheck(true);
    }

    /**
     * Unchecks every item in the adapter and empties the selection, then refreshes the delete
     * button.
     */
    private void selectNone() {
        mAdapter.setAllCheck(false);
        mSelectedData.clear();
        updateBottomStatus();
    }

    /**
     * The delete bar is enabled at full opacity when at least one item is selected, and dimmed to
     * 0.6 otherwise.
     */
    private void updateBottomStatus() {
        deleteTv.setText(getSourceString(SrcStringManager.SRC_delete));
        deleteIv.setImageResource(R.mipmap.icon_videobackup_delete);
        if (mSelectedData.size() > 0) {
            deleteIv.setEnabled(true);
            bottomEditCv.setAlpha(1.0f);
        } else {
            deleteIv.setEnabled(false);
            bottomEditCv.setAlpha(0.6f);
        }
    }

    /**
     * Refresh callback from ResourceRefreshEvent: the item at this mData position becomes the only
     * selection and is deleted, and any earlier selection is dropped.
     */
    @Override
    public void onResourceRefresh(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        mSelectedData.clear();
        mSelectedData.add(localResourceInfo);
        deleteFile(mSelectedData);
    }

    /**
     * In a selection state a tap updates the selection; in normal mode it opens the gallery
     * preview.
     */
    final LocalResourcesRecycleAdapter.OnItemClickListener mOnItemClickListener = new LocalResourcesRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int extra) {
            if (mCurrentStatus == STATUS_SELECT_ALL || mCurrentStatus == STATUS_SELECT_ALL_CANCEL || mCurrentStatus == STATUS_CLICK_CANCEL_ALL) {
                //选择事件并刷新顶部view
                com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
                // The item's checked flag is read as it stands when the callback runs, and decides
                // whether it is added to or removed from the selection. Reaching a full selection
                // switches to STATUS_SELECT_ALL_CANCEL, which refills the selection from mData;
                // dropping below it switches to STATUS_CLICK_CANCEL_ALL.
                if (localResourceInfo.isChecked()) {
                    mSelectedData.add(mData.get(position));
                    if (mSelectedData.size() == mData.size()) {
                        updateStatus(STATUS_SELECT_ALL_CANCEL);
                    }
                } else {
                    mSelectedData.remove(mData.get(position));
                    if (mSelectedData.size() < mData.size()) {
                        updateStatus(STATUS_CLICK_CANCEL_ALL);
                    }
                }
                updateBottomStatus();
                setBaseTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), mSelectedData.size()));
            } else {
                //预览记录事件
                Bundle bundle = new Bundle();
                // Passes all of mAllData with the grid position as the start index, which works
                // because mAllData has the same order as mData.
                bundle.putSerializable("INTENT_FILE_LIST", (ArrayList) mAllData);
                bundle.putInt("INTENT_FILE_INDEX", position);
                Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity")
                        .with(bundle)
                        .go(VideoBackupExploreActivity.this);
            }
        }
    };

    /**
     * True when the item is the same object as the last element of its day list, meaning the
     * oldest item of that day.
     */
    private boolean isGroupEnd(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        List<com.bravora.modulemain.pojo.LocalResourceInfo> listData = mGroupData.get(localResourceInfo.getGroupKey());
        if (listData != null && listData.size() > 0 && listData.get(listData.size() - 1) == localResourceInfo) {
            return true;
        }
        return false;
    }

    /**
     * Works out the code that the sticky header decoration receives for a position, from the
     * item's index i within its day list with mSpanCount 4.
     */
    private int getItemColumn(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        List<com.bravora.modulemain.pojo.LocalResourceInfo> listData = mGroupData.get(localResourceInfo.getGroupKey());
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if (localResourceInfo == listData.get(i)) {
                    // Index 0 returns 0; indexes 1 to 3 return i + 11, which gives 12, 13 and 14.
                    if (i == 0) {
                        return 0;
                    } else if (i < mSpanCount) {
                        return i + 1 + 10;
                    } else if (i > mSpanCount) {
                        int mod = i % mSpanCount;
                        if (mod == 0) {
                            return 2;
                        } else {
                            return mod + 1 + 30;
                        }
                    } else {
                        // Index equal to mSpanCount (4) leaves the loop and falls through to the
                        // default 10, as does an item not found in its group.
                        break;
                    }
                }
            }
        }
        return 10;
    }

    /**
     * True when the item lies in the group's final, partly filled row. Example: a group of 6 has 6
     * % 4 = 2 items in that row; index 4 gives num 2, which is at most 2, so true, while index 3
     * gives num 3, so false. A group whose size is a multiple of 4 gives a remainder of 0, so no
     * item qualifies.
     */
    private boolean isLastRow(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        List<com.bravora.modulemain.pojo.LocalResourceInfo> listData = mGroupData.get(localResourceInfo.getGroupKey());
        for (int i = 0; i < listData.size(); i++) {
            if (localResourceInfo == listData.get(i)) {
                int num = listData.size() - i;
                if (num <= listData.size() % mSpanCount) {
                    Log.d(TAG, "group:" + localResourceInfo.getGroupKey() + " isLastRow:" + i);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * True for every item of the oldest day, found by formatting mMinTime with the same date
     * format used for the keys.
     */
    private boolean isLastGroup(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        // group keys are formatted from the millisecond timestamp directly
        String minGroupKey = mDateFormat.format(mMinTime);
        if (localResourceInfo.getGroupKey().equals(minGroupKey)) {
            Log.d(TAG, " is last group:" + localResourceInfo.getGroupKey());
            return true;
        }
        return false;
    }

    /**
     * Returns the group size only for the last item of a day group and 0 for every other item,
     * which is what the span lookup tests.
     */
    private int getGroupSize(int position) {
        com.bravora.modulemain.pojo.LocalResourceInfo localResourceInfo = mData.get(position);
        List<com.bravora.modulemain.pojo.LocalResourceInfo> listData = mGroupData.get(localResourceInfo.getGroupKey());
        if (listData != null && listData.size() > 0 && listData.get(listData.size() - 1) == localResourceInfo) {
            return listData.size();
        } else {
            return 0;
        }
    }

    /**
     * Derives a video's time in milliseconds from its name, and returns -1 when it cannot, which
     * makes initData skip the file.
     */
    private long getFileTimeStamp(File file) {
        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        try {
            String[] split = fileName.split("_");
            // Names with 2 or 4 "_"-separated parts use the file's last-modified time.
            if (split.length == 2 || split.length == 4) {
                return file.lastModified();
            } else if (split.length == 5) {
                int startIndex = fileName.indexOf("_");
                if (startIndex > -1 && startIndex < fileName.length()) {
                    String date = fileName.substring(0, startIndex);
                    Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
                    if (!pattern.matcher(date).matches()) {
                        return Long.parseLong(fileName.substring(0, startIndex));
                    } else {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


}
