/*
 * Lists downloaded images and videos from one or two download roots as a three-column grid split
 * into per-day sections with sticky headers, and deletes the files the user selects. The heavy
 * setup runs once, either 500 ms after onResume or at once in onConfigurationChanged, guarded by
 * mInitResource. getResourceList scans on a worker thread, keeps files with an accepted timestamp,
 * sorts them newest first and fills mLastPosList with each day's last index. The span lookup, the
 * header callback and both delete paths share that list. mEditStatus and a bottom delete popup
 * switch between browsing and selecting, and every delete must update adapter data, mLastPosList
 * and the counters together.
 */
package com.bradelor.moduleperson.activity.resource;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter03;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.helper.CommonConstant;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 本地相册页面
 */
public class NativeResourcesActivity02 extends BaseActivity implements LocalResourcesRecycleAdapter03.OnItemClickListener, AlertDialog.OnAlertDialogClickListener, ResourceRefreshEvent.OnResourceRefreshListener {

    private static final String TAG = "NativeResourcesActivity";
    /**
     * 是否初始化了资源的标志
     */
    private boolean mInitResource;
    /**
     * 本地图片/视频资源列表
     */
    private List<LocalResourceInfo> mResourceList;
    /**
     * 用列表保存每个section（段）中最后一项的位置
     */
    private List<Integer> mLastPosList;

    /**
     * 本地资源列表适配器
     */
    private LocalResourcesRecycleAdapter03 mAdapter;

    /**
     * Main-thread handler whose only job here is the delayed first load posted from onResume;
     * onConfigurationChanged clears all of its pending posts.
     */
    private Handler mHandler;

    /**
     * 设备ID的Intent键
     */
    public static final String INTENT_DEVICE_ID = "intent_device_id";

    //每行显示的资源个数
    private int spanCount;

    @BindView(R2.id.common_title_back_fl)
    FrameLayout mTitleBarBackFl;

    @BindView(R2.id.common_title_back_iv)
    ImageView mTitleBarBackIv;

    @BindView(R2.id.local_resource_ll)
    LinearLayout mResourceLl;
    @BindView(R2.id.local_resource_recyclerview)
    JARecyclerView mResourceRecyclerView;

    @BindView(R2.id.common_title_cancel_tv)
    TextView mCancelTv;

    @BindView(R2.id.common_title_edit_tv)
    TextView mEditTv;
    @BindView(R2.id.common_title_edit_fl)
    FrameLayout mEditFl;

    @BindView(R2.id.local_resource_content_empty_tv)
    TextView mEmptyTv;
    @BindView(R2.id.local_resource_prompt_ll)
    LinearLayout mPromptLl;
    @BindView(R2.id.common_title_cancel_fl)
    FrameLayout mCancelFl;
    @BindView(R2.id.common_title_cancel_iv)
    ImageView mTitleCancelIv;
    /**
     * Cancel control in the title bar; it is visible only in selection mode, and onKeyDown uses
     * its visibility to decide whether Back leaves selection mode or leaves the screen.
     */
    @BindView(R2.id.common_title_cancle_fl)
    FrameLayout mTitleCancleFl;

    /**
     * 编辑状态
     */
    private int mEditStatus;
    /**
     * Title-button states. STATUS_EDIT is plain browsing, where the edit button enters selection
     * mode and item taps open the gallery. STATUS_CHECK_ALL means the next tap on the button
     * selects every item. STATUS_CHECK_NOR means the next tap clears every selection.
     */
    private static final int STATUS_EDIT = 1;
    private static final int STATUS_CHECK_ALL = 2;
    private static final int STATUS_CHECK_NOR = 3;
    /**
     * Delete confirmation dialog; initView creates it, and showConfirmDialog creates one again if
     * it is null, with this activity as click listener in both cases.
     */
    private AlertDialog mAlertDialog;
    /**
     * Bottom popup holding the delete button; initWindow builds it the first time selection mode
     * is entered, and it is kept for reuse after that.
     */
    private PopupWindow mDeleteWindow;
    /**
     * Height animators for mResourceLl, created once in initAnim from the heights measured at that
     * moment, so later size changes of the content area are not picked up.
     */
    private ValueAnimator mVpAnimDeleteWindowShow;
    private ValueAnimator mVpAnimDeleteWindowDismiss;

    /**
     * Views of the popup; null until initWindow runs, which happens before any selection-mode item
     * tap because setEditMode shows the popup first.
     */
    private DeleteHolder mDeleteHolder;

    /**
     * Text colors and size for the confirm dialog buttons: the red one for delete and the grey one
     * for cancel.
     */
    private static final int COL_RED = R.color.src_text_c5;
    private static final int COL_GREY = R.color.src_text_c3;
    private static final int DIMEN_TEXT_SIZE = R.dimen.src_font_14;

    //用于存放图片和视频的个数
    private int imageSize;
    /**
     * Totals shown in every section header; videoSize also counts files from backup folders. Both
     * rise only during the scan and fall only on successful deletes.
     */
    private int videoSize;

    //已经删除了文件
    private boolean isHasDelete;

    /**
     * Permission prompt; it is made on first need and reused, and onDestroy dismisses and drops
     * it.
     */
    private AlertDialog mSDWriteDialog;

    /**
     * Binds the views, wires the back button and the title, and prepares empty data; the grid, the
     * list loading and the refresh listener are deferred to onResume or onConfigurationChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_native_resources);
        ButterKnife.bind(this);
        // Back button in the title: the caller receives RESULT_OK only when at least one file was
        // deleted here; otherwise no result is set.
        View titleView = findViewById(com.bravora.commonutils.R.id.common_title_back_fl);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果删除了照片，返回时需通知
                if (isHasDelete) {
                    setResult(RESULT_OK);
                }
                NativeResourcesActivity02.this.finish();
            }
        });

        // In a right-to-left locale the back arrow is turned 180 degrees so that it points the
        // other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            titleView.setRotation(180);
        }

        setThemeTitle(getSourceString(SrcStringManager.SRC_photos) +"/" + getSourceString(SrcStringManager.SRC_record));

        // Must exist before onResume posts the delayed load to it.
        mHandler = new Handler(Looper.getMainLooper());
        initData();
    }

    /**
     * Without ODM_STYLE, the title text, bottom line and background take this module's colors, and
     * the status bar is tinted to match. If StatusBarUtils reports that the status bar cannot be
     * changed, the method stops after the title. With ODM_STYLE, the base class styling is used
     * instead.
     */
    @Override
    public void setODMColor(View findViewbyId) {
        if (!ListConstants.ODM_STYLE) {
            ((TextView) findViewbyId.findViewById(R.id.common_title_tv)).setTextColor(getResources().getColor(R.color.src_white));
            findViewById(R.id.common_title_bottom_line).setVisibility(View.VISIBLE);
            findViewbyId.setBackgroundColor(getResources().getColor(R.color.src_c1));


            boolean statusBarEnable = StatusBarUtils.isStatusBarEnable(this);
            if (!statusBarEnable) return;
            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.src_c1));
            StatusBarUtils.setStatusBarDarkTheme(this, false);
        } else {
            super.setODMColor(findViewbyId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the delayed first load posted in onResume so views, data and listener are set up
        // only once here after the configuration change; a list already loaded is kept as it is.
        mHandler.removeCallbacksAndMessages(null);
        if (mInitResource) {
            return;
        }
        initView();
        getResourceList();
        addListener();
    }

    /**
     * Schedules the one-time setup 500 ms after each resume until a load has started.
     * mInitResource only becomes true once getResourceList passes the permission check, so the
     * setup is tried again after the user comes back from the permission settings page.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!mInitResource) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                    getResourceList();
                    addListener();
                }
            }, 500);
        }
    }

    /**
     * Clears the singleton's listener so refresh events no longer reach this finished activity,
     * hides the edit frame and closes the permission dialog if it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消设置刷新监听器
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(null);
        if (mEditFl != null) {
            mEditFl.setVisibility(View.GONE);
        }

        if (mSDWriteDialog != null) {
            if (mSDWriteDialog.isShowing()) {
                mSDWriteDialog.dismiss();
            }
            mSDWriteDialog = null;
        }
    }

    /**
     * Back first leaves selection mode and consumes the key when the cancel control is showing.
     * Otherwise, if files were deleted, it finishes with RESULT_OK. Any other case falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleCancleFl.getVisibility() == View.VISIBLE) {
                setNormalMode();
                return true;
            } else if(isHasDelete) {
                setResult(RESULT_OK);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mResourceList = new ArrayList<>();
        mLastPosList = new ArrayList<>();
        // The span count of 3 is shared by the grid, the adapter and the header decoration, and
        // the section maths in initView and the header callback assume that they agree.
        spanCount = 3;
        // The screen opens in the browsing state.
        mEditStatus = STATUS_EDIT;
        // The device filter comes from the "uid_key" extra; when that extra is absent it stays
        // null and files are not filtered by device.
        mIDFilter = getIntent().getStringExtra("uid_key");
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Builds the title buttons, the dialog, the grid layout, the adapter and the scroll
        // listener; it runs again on each resume for as long as no load has started.
        mEditFl.setVisibility(View.VISIBLE);
        // odm style
        if (ListConstants.ODM_STYLE) {
            mEditTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
            mTitleCancelIv.setImageResource(R.mipmap.icon_cancel_edit);
        }
        mEditTv.setText(getSourceString(SrcStringManager.SRC_edit));
        mTitleCancleFl.setVisibility(View.GONE);
        mEmptyTv.setText(getSourceString(SrcStringManager.SRC_me_nothing));

        //初始化增加提示框相关数据
        mAlertDialog = new AlertDialog(this);
        mAlertDialog.setOnAlertDialogClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(this, spanCount);

        // Gives each section's last item the rest of its row so the next section starts in column
        // 0; every other item takes one column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //当前位置是否为某段的最后一项
                int lastPosIndex = mLastPosList.indexOf(position);

                // Not a section end, so one column.
                if (lastPosIndex == -1) return 1;

                if (lastPosIndex == 0) {
                    // The first section starts at position 0, so position modulo spanCount is its
                    // column. With spanCount 3 and a first section ending at 4, item 4 sits in
                    // column 1 and gets 3 - 1 = 2 columns. A single-item section at 0 takes the
                    // whole row.
                    return position == 0 ? spanCount : spanCount - position % spanCount;
                } else {
                    //总个数
                    int groupCount = mLastPosList.get(lastPosIndex) - mLastPosList.get(lastPosIndex - 1);
                    // groupCount is the number of items in this section, its last index minus the
                    // previous section's last index. With 5 items, 5 % 3 = 2 items share the last
                    // row, and the last one gets 3 - 2 + 1 = 2 columns. With 4 items it gets 3 - 1
                    // + 1 = 3.
                    int checkSpan = spanCount - groupCount % spanCount + 1;
                    // A section that fills its rows exactly, such as 6 items, yields 4, which is
                    // above spanCount, so its last item keeps span 1.
                    return checkSpan <= spanCount ? checkSpan : 1;
                }
            }
        });

        //初始化adapter
        mAdapter = new LocalResourcesRecycleAdapter03(this, spanCount);

        mAdapter.setOnItemClickListener(this);
        mResourceRecyclerView.setLayoutManager(manager);
        mResourceRecyclerView.setAdapter(mAdapter);

        // Pauses Glide requests while the list is flinging and resumes them when it stops; a
        // finger drag leaves the current state unchanged. Glide.with throws
        // IllegalArgumentException for a destroyed activity, and that exception is only logged
        // here.
        mResourceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 滚动停止时开启加载
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(NativeResourcesActivity02.this).resumeRequests();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    // 依靠惯性滑动时停止加载
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(NativeResourcesActivity02.this).pauseRequests();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 设置事件监听
     */
    private void addListener() {
        // Registers this activity with the ResourceRefreshEvent singleton so that single-item
        // deletions arrive in onResourceRefresh; onDestroy sets the listener back to null.
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(this);
    }

    /**
     * 获取本地已下载的资源列表
     * 过滤掉小于1KB的文件以及其它不符合规则的图片或视频
     */
    private void getResourceList() {
        // Without storage write permission nothing is loaded and mInitResource stays false, so the
        // next resume tries again. The dialog offers the settings page or leaves the empty prompt
        // showing.
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            showSDWriteDialog();
            return;
        }

        mPromptLl.setVisibility(View.GONE);
        mResourceRecyclerView.setVisibility(View.VISIBLE);
        showLoading();
        // Set before the scan finishes, so later resumes or configuration changes do not start a
        // second scan into the same list.
        mInitResource = true;
        // The pattern has no year, so items from the same month and day of different years share a
        // header label and, when they are adjacent, a section.
        final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        // Section dates are formatted in the device time zone, so a file is grouped by its local
        // calendar day.
        mDateFormat.setTimeZone(TimeZone.getDefault());


        // There are two roots: the app download directory and an external one, and the second is
        // skipped when ODM_USE_APP_PRIVATE_STORAGE_DIR is set. File.list returns null when a path
        // is not a readable directory, and that counts as empty below.
        final String filePath = FileUtil.getDownloadDir(null);
        final String saHePath = FileUtil.getExternalDownloadDir(null);
        final String[] dirList = new File(filePath).list();
        final String[] saHeList = CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR ? null :
                new File(saHePath).list();
        if ((dirList == null || dirList.length == 0) && (saHeList == null || saHeList.length == 0)) {
            Log.d(TAG, "dirList is null");
            // Shows the empty prompt when neither directory has entries.
            dismissLoading();
            mResourceRecyclerView.setVisibility(View.GONE);
            mPromptLl.setVisibility(View.VISIBLE);
            return;
        }

        //采用子线程加载图片
        new Thread(new Runnable() {
            // Runs off the main thread. It scans, sorts and builds mLastPosList, then hands the
            // results to the UI thread. mResourceList and the counters are written here and read
            // on the UI thread only after runOnUiThread.
            @Override
            public void run() {
                //获取文件夹下的所有资源
                if (dirList != null && dirList.length > 0) {
                    // Only subfolders named image, video or backup are read; any other entry in
                    // the root is ignored.
                    for (String dirName : dirList) {
                        Log.d(TAG, "run: dir-->" + dirName);
                        if (!dirName.equals("image")
                                && !dirName.equals("video")
                                && !dirName.equals("backup")) {
                            continue;
                        }
                        File[] resources = new File(filePath + "/" + dirName).listFiles();
                        // listFiles gives null when the entry is not a readable folder, and such
                        // an entry is skipped.
                        if (resources == null) continue;
                        boolean isBackupFile = dirName.equals("backup");
                        if (isBackupFile) {
                            // Backup entries are flattened by one level into loose files plus the
                            // files inside subfolders that match the device filter.
                            resources = getBackupDirFiles(mIDFilter, resources);
                        }

                        for (File file : resources) {
                            //判断文件是否有损坏
                            if (file.length() < 1 * 1024) {
                                // Files under 1024 bytes are skipped.
                                continue;
                            }
                            // Backup files take their time from the first part of the name or from
                            // the file's modification time; image and video files take it from the
                            // name. A value of -1 means the name does not fit or belongs to
                            // another device, and the file is left out.
                            long time = isBackupFile ? getBackupFileTimestamp(mIDFilter, file) : getFileTimestamp(mIDFilter, file.getName());
                            if (time == -1) {
                                continue;
                            }
                            LocalResourceInfo info = new LocalResourceInfo();
                            info.setFilePath(file.getAbsolutePath());
                            info.setTimeMillis(time);
                            // Everything outside the image folder, backup files included, counts
                            // as video and has its track duration read through MediaUtil.
                            if (dirName.equals("image")) {
                                imageSize++;
                                info.setImage(true);
                            } else {
                                videoSize++;
                                long videoTime = MediaUtil.getVideoTrackDuration(info.getFilePath());
                                info.setImage(false);
                                info.setVideoDuration(videoTime);
                            }
                            mResourceList.add(info);
                        }

                    }
                }

                //获取外部下载目录下的资源
                if (saHeList != null && saHeList.length > 0) {
                    // Applies the same filtering to the external root; its files join the same
                    // list and counters, so both roots mix into one timeline.
                    for (String dirName : saHeList) {
                        Log.d(TAG, "run: sahedir-->" + dirName);
                        if (!dirName.equals("image")
                                && !dirName.equals("video")
                                && !dirName.equals("backup")) {
                            continue;
                        }
                        File[] resources = new File(saHePath + "/" + dirName).listFiles();
                        if (resources == null) continue;
                        boolean isBackupFile = dirName.equals("backup");
                        if (isBackupFile) {
                            resources = getBackupDirFiles(mIDFilter, resources);
                        }

                        for (File file : resources) {
                            //判断文件是否有损坏
                            if (file.length() < 1 * 1024) {
                                continue;
                            }
                            long time = isBackupFile ? getBackupFileTimestamp(mIDFilter, file) : getFileTimestamp(mIDFilter, file.getName());
                            if (time == -1) {
                                continue;
                            }
                            LocalResourceInfo info = new LocalResourceInfo();
                            info.setFilePath(file.getAbsolutePath());
                            info.setTimeMillis(time);
                            if (dirName.equals("image")) {
                                imageSize++;
                                info.setImage(true);
                            } else {
                                videoSize++;
                                long videoTime = MediaUtil.getVideoTrackDuration(info.getFilePath());
                                info.setImage(false);
                                info.setVideoDuration(videoTime);
                            }
                            mResourceList.add(info);
                        }

                    }
                }

                //按时间从新到旧排序
                sortList(mResourceList);
                // Marks index i as a section end when its day label differs from that of item i+1.
                // For example, labels A, A, B, C, C give ends 1 and 2, and the final size - 1
                // added after the loop makes [1, 2, 4]. An empty list skips the loop and leaves
                // only -1.
                for (int index = 0; index < mResourceList.size() - 1; index++) {
                    if (!mDateFormat.format(mResourceList.get(index).getTimeMillis()).equals(mDateFormat.format(mResourceList.get(index + 1).getTimeMillis()))) {
                        mLastPosList.add(index);
                    }
                }

                //添加最后一项位置
                mLastPosList.add(mResourceList.size() - 1);

                dismissLoading();
                //显示数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判定数据是否为空
                        if (mResourceList.size() == 0) {
                            // An empty result shows the prompt and adds no header decoration.
                            mResourceRecyclerView.setVisibility(View.GONE);
                            mPromptLl.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Hands the sorted list to the adapter; from here on, both delete paths
                        // work on mAdapter.getData().
                        mAdapter.setData(mResourceList);

                        //添加分组
                        StickyHeaderItemDecoration.Callback callback = new StickyHeaderItemDecoration.Callback() {

                            // Header label for a position: the item's time as MM-dd in the device
                            // time zone; -1 yields an empty label.
                            @Override
                            public String getDate(int position) {
                                if (position != -1) {
                                    return mDateFormat.format(mAdapter.getData().get(position).getTimeMillis());
                                }
                                return "";
                            }

                            // Position code for the header decoration, taken from the item's
                            // offset inside its section. It is 0 for the section's first item, 11
                            // plus the column for the rest of the first row, 2 for column 0 of
                            // later rows, and 31 plus the column for other cells. With spanCount
                            // 3, offsets 0 to 5 give 0, 12, 13, 2, 32, 33.
                            @Override
                            public int getPosCode(int position) {
                                //位于第一段内
                                if (position <= mLastPosList.get(0)) {
                                    if (position == 0) {
                                        return 0;
                                    } else if (position < spanCount) {
                                        return position % spanCount + 11;
                                    } else {
                                        return position % spanCount == 0 ? 2 : position % spanCount + 31;
                                    }
                                } else {
                                    // Finds the section whose previous end is below the position
                                    // and whose own end is at or above it; the offset is counted
                                    // from the previous end plus one.
                                    for (int index = 0; index < mLastPosList.size() - 1; index++) {
                                        if (position > mLastPosList.get(index) && position <= mLastPosList.get(index + 1)) {
                                            //位于当前段落内
                                            if (position == mLastPosList.get(index) + 1) {
                                                return 0;
                                            } else if (position <= mLastPosList.get(index) + spanCount) {
                                                return (position - mLastPosList.get(index) - 1) % spanCount + 11;
                                            } else {
                                                return (position - mLastPosList.get(index) - 1) % spanCount == 0 ? 2 : (position - mLastPosList.get(index) - 1) % spanCount + 31;
                                            }
                                        }
                                    }
                                }
                                // Reached only when no recorded range holds the position.
                                return 3;
                            }

                            // True when the position lies in the last grid row of its section.
                            // groupCount is the number of full rows before that last row, so a
                            // section that fills its rows exactly gets one less than its row
                            // count.
                            @Override
                            public boolean isLastRow(int position) {
                                boolean isLastRow = false;
                                if (position <= mLastPosList.get(0)) {
                                    // The first section has its last index + 1 items. With 5
                                    // items, 5 / 3 = 1 with residue 2, so the last row starts at
                                    // 3. With 6 items, 6 / 3 = 2 with residue 0, so groupCount
                                    // becomes 1 and the last row again starts at 3.
                                    int groupCount = (1 + mLastPosList.get(0)) / spanCount;
                                    int residue = (1 + mLastPosList.get(0)) % spanCount;
                                    groupCount = residue == 0 ? groupCount - 1 : groupCount;

                                    isLastRow = position >= spanCount * groupCount;
                                    return isLastRow;
                                } else {
                                    // The loop starts at 1 because each later range needs a
                                    // previous end.
                                    int index = 1;
                                    for (; index < mLastPosList.size(); index++) {
                                        if (position <= mLastPosList.get(index)) {
                                            // A later section holds its end minus the previous end
                                            // in items. With ends 4 and 8 there are 4 items, so
                                            // groupCount is 1, and only position 8, which is above
                                            // 4 + 3, is in the last row.
                                            int groupCount = (mLastPosList.get(index) - mLastPosList.get(index - 1)) / spanCount;
                                            int residue = (mLastPosList.get(index) - mLastPosList.get(index - 1)) % spanCount;
                                            groupCount = residue == 0 ? groupCount - 1 : groupCount;

                                            isLastRow = position > mLastPosList.get(index - 1) + spanCount * groupCount;
                                            break;
                                        }
                                    }
                                }
                                return isLastRow;
                            }

                            // Header count text for any valid position, filled with the image and
                            // video totals for the whole screen rather than per-section counts. A
                            // format error from the localized pattern is logged, and an empty
                            // string is returned.
                            @Override
                            public String getResourseSize(int position) {
                                if (position != -1) {
                                    try {
                                        return String.format(getSourceString(SrcStringManager.SRC_person_picture_video),
                                                imageSize, videoSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return "";
                            }
                        };
                        // Attaches the headers with the callback above, using the same spanCount
                        // as the grid; it runs once per completed load.
                        mResourceRecyclerView.addItemDecoration(new StickyHeaderItemDecoration(NativeResourcesActivity02.this, spanCount,callback));
                    }
                });
            }
        }).start();
    }

    /**
     * 按时间从新到旧排序
     */
    private void sortList(List<LocalResourceInfo> list) {
        // Sorts newest first by timeMillis, and equal times compare as 0. Collections.sort is
        // stable, so such items keep their scan order, with the download root before the external
        // root. Any exception from the sort is logged, and the list keeps whatever order it has.
        try {
            Collections.sort(list, new Comparator<LocalResourceInfo>() {
                @Override
                public int compare(LocalResourceInfo info1, LocalResourceInfo info2) {
                    // 按照时间排序
                    return info1.getTimeMillis() > info2.getTimeMillis() ? -1 : info1.getTimeMillis() == info2.getTimeMillis() ? 0 : 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a timestamp from a file name of the form id_digits.ext or digits.ext, and returns -1
     * when the name does not qualify. With a non-null serialNo only names whose part before "_"
     * equals it pass, so names without a device part are dropped; with null any name passes. For
     * example, serialNo "A1" and "A1_123456.jpg" give 123456, while "B2_123456.jpg" gives -1.
     */
    private long getFileTimestamp(String serialNo, String nameSplit) {
        if (!TextUtils.isEmpty(nameSplit)) {
            try {
                String deviceId = null;
                if (nameSplit.contains("_")) {
                    // 设备ID插在时间戳前
                    String[] namePair = nameSplit.split("_");
                    // A name with more than one underscore is not split, so deviceId stays null.
                    if (namePair.length == 2) {
                        deviceId = namePair[0];
                        nameSplit = namePair[1];
                    }
                }
                // True here means the file is rejected: a filter is set and the name's device part
                // is missing or different.
                boolean macMatches = serialNo != null && (deviceId == null || !deviceId.equals(serialNo));
                if (macMatches) {
                    return -1L;
                }
                // The text before the last dot must parse as a long. A name without a dot, or with
                // non-digits before the dot, ends at -1, and the parse error is caught below.
                int extIndex = nameSplit.lastIndexOf('.');
                if (extIndex > -1 && extIndex < nameSplit.length()) {
                    return Long.parseLong(nameSplit.substring(0, extIndex));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1L;
    }

    /**
     * Time for a file found under a backup folder, chosen by how many parts the name has when
     * split on "_". With 2 or 4 parts the last-modified time is used and serialNo is ignored. With
     * 5 parts the first part is the time and, when serialNo is set, the third part cut at its
     * first dot must equal it. Any other count, a mismatch or a non-numeric first part gives -1.
     * For example, "123_p_A1_q_r.mp4" with "A1" gives 123.
     */
    private long getBackupFileTimestamp(String serialNo, File file) {
        String[] parsedNames = file.getName().split("_");
        if (parsedNames.length == 2 || parsedNames.length == 4) {
            return file.lastModified();
        } else if (parsedNames.length == 5) {
            boolean matchesMacAddress = true;
            if (serialNo != null) {
                String macAddress = parsedNames[2];
                int indexOfDot = macAddress.indexOf('.');
                if (indexOfDot != -1) {
                    macAddress = macAddress.substring(0, indexOfDot);
                }
                matchesMacAddress = macAddress.equals(serialNo);
            }
            if (matchesMacAddress) {
                try {
                    return Long.parseLong(parsedNames[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1L;
    }

    /**
     * Flattens a backup folder by one level. Plain files are kept as they are. Each subfolder
     * contributes its direct children when serialNo is null or equals the part of the folder name
     * before the first "_". A matching subfolder with no children is deleted from disk and adds
     * nothing.
     */
    private File[] getBackupDirFiles(String serialNo, File[] backupDir) {
        List<Object> ret = new ArrayList<>();
        for (File backupFile : backupDir) {
            if (!backupFile.isDirectory()) {
                ret.add(backupFile);
            } else {
                if (serialNo != null) {
                    String[] parsedNames = backupFile.getName().split("_");
                    if (parsedNames.length > 0) {
                        String macAddress = parsedNames[0];
                        if (!serialNo.equals(macAddress)) {
                            continue;
                        }
                    }
                }
                File[] files = backupFile.listFiles();
                if (files.length == 0) {
                    backupFile.delete();
                    continue;
                }
                for (File file : files) {
                    ret.add(file);
                }
            }
        }
        // Copies the collected entries into a File array for the caller's loop.
        File[] retArr = new File[ret.size()];
        for (int i = 0; i < retArr.length; i++) {
            retArr[i] = (File) ret.get(i);
        }
        return retArr;
    }

    /**
     * 用于储存设备的Id
     */
    private String mIDFilter;

    /**
     * 设置为编辑模式
     */
    private void setEditMode() {
        // Enters selection mode. The status becomes STATUS_CHECK_ALL, so the edit button now
        // selects all, and the back frame is replaced by the cancel control. The title shows a
        // chosen count of 0, the popup is shown (built on first use) with its delete button
        // disabled, and the adapter switches to check mode.
        mEditTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        mEditStatus = STATUS_CHECK_ALL;
        mTitleBarBackIv.setVisibility(View.VISIBLE);
        mTitleCancleFl.setVisibility(View.VISIBLE);
        mTitleBarBackFl.setVisibility(View.GONE);
        String selectTip = getSourceString(SrcStringManager.SRC_chosen_number);
        String info = "0";
        try {
            // If the localized pattern cannot take an integer, the title falls back to "0".
            info = String.format(selectTip, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setThemeTitle(info);

        showDeleteWindow(mEditTv);
        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(false);
        }

        mAdapter.setMode(true);
    }

    /**
     * 从编辑模式恢复普通模式
     */
    private void setNormalMode() {
        // Leaves selection mode. It restores the edit label, the back frame and the default title,
        // closes the popup (whose dismiss listener then runs the height animation back) and turns
        // off check mode in the adapter.
        mEditTv.setText(getSourceString(SrcStringManager.SRC_edit));
        mEditStatus = STATUS_EDIT;
        mTitleBarBackFl.setVisibility(View.VISIBLE);
        if (!ListConstants.ODM_STYLE) {
            mTitleBarBackIv.setImageResource(R.drawable.common_utils_selector_title_back);
        }

        mCancelFl.setVisibility(View.GONE);

        mTitleCancleFl.setVisibility(View.GONE);

        setThemeTitle(getSourceString(SrcStringManager.SRC_photos)+"/"+ getSourceString(SrcStringManager.SRC_record));

        dismissDeleteWindow();

        mAdapter.setMode(false);
    }

    /**
     * 设置全选或全不选
     */
    private void setCheckChange(boolean isCheckAll) {
        // True selects every item, switches the button to cancel and sets STATUS_CHECK_NOR; false
        // clears all checks and goes back to STATUS_CHECK_ALL. The count shown is setAllCheck's
        // return value, and the delete button is enabled only after selecting all.
        String selectTip;
        String info;

        if (isCheckAll) {
            mEditStatus = STATUS_CHECK_NOR;

            mEditTv.setText(getSourceString(SrcStringManager.SRC_cancel));
            selectTip = getSourceString(SrcStringManager.SRC_chosen_number);
            try {
                info = String.format(selectTip, mAdapter.setAllCheck(true));
            } catch (Exception e) {
                e.printStackTrace();
                // On a format error, setAllCheck is called a second time with the same flag only
                // to get the count for a plain-number title.
                info = "" + mAdapter.setAllCheck(true);
            }
            setThemeTitle(info);
        } else {
            mEditStatus = STATUS_CHECK_ALL;

            mEditTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
            selectTip = getSourceString(SrcStringManager.SRC_chosen_number);
            try {
                info = String.format(selectTip, mAdapter.setAllCheck(false));
            } catch (Exception e) {
                e.printStackTrace();
                info = "" + mAdapter.setAllCheck(false);
            }
            setThemeTitle(info);
        }

        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(isCheckAll);
        }
    }

    /**
     * 恢复编辑状态
     */
    private void resetEdit() {
        // Called after a delete that leaves items. It asks the adapter to reset editing, clears
        // all checks, shows a count of 0 and disables delete, while staying in selection mode.
        mAdapter.resetEdit();
        mEditStatus = STATUS_CHECK_ALL;
        mEditTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        String selectTip = getSourceString(SrcStringManager.SRC_chosen_number);
        String info;
        try {
            info = String.format(selectTip, mAdapter.setAllCheck(false));
        } catch (Exception e) {
            e.printStackTrace();
            info = "" + mAdapter.setAllCheck(false);
        }
        setThemeTitle(info);
        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(false);
        }
    }

    /**
     * 删除一组数据
     */
    public void notifyDelete(int position) {

    }

    /**
     * In the browsing state a tap opens NativeGalleryActivity through the router, passing the
     * whole list through the static photoList field and the tapped index as INTENT_FILE_INDEX. In
     * selection mode, checkCount as passed by the adapter drives everything: the title shows it,
     * delete is enabled above 0, and the button switches to cancel once every item is checked.
     */
    @Override
    public void onItemClick(View view, int position, int checkCount) {
        if (mEditStatus == STATUS_EDIT) {
            NativeGalleryActivity.photoList = mAdapter.getData();
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_FILE_INDEX",position);
            Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity").with(bundle).go(this);
        } else {
            String selectTip = getSourceString(SrcStringManager.SRC_chosen_number);
            String info;
            try {
                info = String.format(selectTip, checkCount);
            } catch (Exception e) {
                e.printStackTrace();
                info = "" + checkCount;
            }
            setThemeTitle(info);

            mDeleteHolder.updateDeleteView(checkCount != 0);

            if (checkCount == mAdapter.getData().size()) {
                mEditStatus = STATUS_CHECK_NOR;
                mEditTv.setText(getSourceString(SrcStringManager.SRC_cancel));
            } else {
                // Only resets the label when coming back from the all-checked state.
                if (mEditStatus != STATUS_CHECK_ALL) {
                    mEditStatus = STATUS_CHECK_ALL;
                    mEditTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
                }
            }
        }
    }

    /**
     * Does nothing when the popup is already showing; otherwise it builds the popup on first use,
     * shows it at the bottom of the anchor's window and starts the show animation.
     */
    private void showDeleteWindow(View view) {
        if (mDeleteWindow != null && mDeleteWindow.isShowing()) {
            return;
        }

        if (mDeleteWindow == null) {
            initWindow();
        }

        mDeleteWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mVpAnimDeleteWindowShow.start();
    }

    private void dismissDeleteWindow() {
        if (mDeleteWindow != null && mDeleteWindow.isShowing()) {
            mDeleteWindow.dismiss();
        }
    }

    /**
     * The popup view is measured with an unspecified size to learn its natural height before it is
     * ever shown. Together with the current height of mResourceLl, this gives the two heights for
     * the animators. For example, content of 1200 px and a popup of 150 px give the values 1200
     * and 1050.
     */
    private void initWindow() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.person_popup_bottom_dialog, null);
        mDeleteHolder = new DeleteHolder(dialogView);

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dialogView.measure(w, h);
        int dialogHeight = dialogView.getMeasuredHeight();

        int contentHeight = mResourceLl.getHeight();

        Log.d(TAG, "height is " + contentHeight + ", and view height is " + dialogHeight);

        initAnim(contentHeight, contentHeight - dialogHeight);

        mDeleteWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
        mDeleteWindow.setOutsideTouchable(true);
        mDeleteWindow.setTouchable(true);
        mDeleteWindow.setAnimationStyle(R.style.common_dialog_fragment_bottom_default);

        // Returning true for ACTION_OUTSIDE consumes touches outside the popup, so they do not
        // close it even though it is outside-touchable; it is closed through setNormalMode.
        mDeleteWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        // Any dismissal starts the reverse animation so that the list area gets its full height
        // back.
        mDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVpAnimDeleteWindowDismiss.start();
            }
        });
    }

    /**
     * Runs only once, and later calls keep the first animators. Each one animates mResourceLl over
     * 200 ms: the show animator is given the content height and then that height minus the popup
     * height, and the dismiss animator gets the same two values swapped.
     */
    private void initAnim(int endMargin, int startMargin) {
        if (mVpAnimDeleteWindowShow != null) {
            return;
        }

        mVpAnimDeleteWindowShow = AnimatorUtil.getHeightTransactionAni(endMargin, startMargin, 200, mResourceLl);
        mVpAnimDeleteWindowDismiss = AnimatorUtil.getHeightTransactionAni(startMargin, endMargin, 200, mResourceLl);
    }

    /**
     * Only the confirm button acts. It deletes the checked files and then either shows the empty
     * prompt and leaves selection mode when nothing remains, or stays in selection mode with the
     * checks cleared. isHasDelete is set even when no file was actually removed, so leaving
     * afterwards reports RESULT_OK.
     */
    @Override
    public void onAlertDialogClick(View view) {
        if (view.getId() == R.id.dialog_confirm_btn) {
            showLoading();
            int count = deleteFile();
            if (count == 0) {
                mPromptLl.setVisibility(View.VISIBLE);
                mResourceRecyclerView.setVisibility(View.GONE);

                setNormalMode();
            } else {
                resetEdit();
            }
            dismissLoading();
            isHasDelete = true;
        }
    }

    /**
     * 事件通知资源发生改变，可能目前在浏览的这个，主要用于一个item的删除
     */
    @Override
    public void onResourceRefresh(int issTime) {
        // The parameter is used as an adapter index for the single item to delete; when nothing is
        // left, the empty prompt replaces the list, and leaving afterwards reports RESULT_OK.
        int count = deleteFile(issTime);
        if (count == 0) {
            mPromptLl.setVisibility(View.VISIBLE);
            mResourceRecyclerView.setVisibility(View.GONE);
        }
        isHasDelete = true;
    }

    /**
     * 显示提示
     */
    private void showConfirmDialog() {
        // Recreates the dialog if it is null, and fills the texts and button styles only when it
        // is not already showing.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this);
            mAlertDialog.setOnAlertDialogClickListener(this);
        }

        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_confirm_to_delete_selected_files));
            mAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mAlertDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DIMEN_TEXT_SIZE));
            mAlertDialog.cancelBtn.setTextColor(getResources().getColor(COL_GREY));

            mAlertDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DIMEN_TEXT_SIZE));
            mAlertDialog.confirmBtn.setTextColor(getResources().getColor(COL_RED));
            mAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        }
    }

    /**
     * Removes every checked item whose file is actually deleted and returns how many items remain.
     * Each removal shifts mLastPosList in step with the adapter list. An item in the first section
     * lowers every end by one. A later item lowers the ends at or after it and drops any end that
     * now equals the previous one, since that section became empty. For example, ends [1, 2, 4]
     * with index 2 deleted become [1, 3].
     */
    private int deleteFile() {
        int count = mAdapter.getData().size();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            LocalResourceInfo info = mAdapter.getData().get(i);
            if (info.isChecked()) {
                String str = info.getFilePath();
                if (!TextUtils.isEmpty(str)) {
                    File file = new File(str);
                    if (file.exists()) {
                        boolean status = file.delete();
                        if (status) {
                            if (i <= mLastPosList.get(0)) {
                                for (int j = 0; j < mLastPosList.size(); j++) {
                                    mLastPosList.set(j, mLastPosList.get(j) - 1);
                                }
                            } else {
                                for (int j = 1; j < mLastPosList.size(); j++) {
                                    if (i <= mLastPosList.get(j)) {
                                        mLastPosList.set(j, mLastPosList.get(j) - 1);
                                        if (mLastPosList.get(j).compareTo(mLastPosList.get(j - 1)) == 0) {
                                            mLastPosList.remove(j);
                                            j--;
                                        }
                                    }
                                }
                            }

                            // The counters follow the path text: a path containing "image" lowers
                            // the image total, and one containing "video" or "backup" lowers the
                            // video total.
                            if (info.getFilePath().contains("image")) {
                                imageSize--;
                            }
                            if (info.getFilePath().contains("video")
                                    || info.getFilePath().contains("backup")) {
                                videoSize--;
                            }
                            // After the removal the next item moves into index i, so i is stepped
                            // back to examine it.
                            mAdapter.getData().remove(i);
                            mAdapter.notifyItemRemoved(i);
                            i--;
                            count--;
                            // Also removes a matching gallery entry when the files live in app
                            // private storage.
                            clearSystemGalleryImg(file);
                        }
                    }
                }
            }
        }
        // A skipped or failed delete leaves its item in place and in the count.
        return count;
    }

    /**
     * Deletes the single item at index issTime and returns how many items remain; a blank path or
     * a failed delete leaves everything unchanged. Ends at or after the index are lowered by one,
     * and when the index lies past the first section's end, an end that meets the previous one is
     * removed as an empty section. The counters, the adapter and the gallery are then updated as
     * in deleteFile().
     */
    private int deleteFile(int issTime) {
        int count = mAdapter.getData().size();
        String str = (mAdapter.getData().get(issTime)).getFilePath();
        if (TextUtils.isEmpty(str)) {
            return count;
        }
        File file = new File(str);
        if (file.exists()) {
            boolean status = file.delete();
            if (status) {
                Log.d(TAG, "testDelete: 删除成功");
                for (int j = 0; j < mLastPosList.size(); j++) {
                    if (issTime == -1){
                        return 0;
                    }
                    if (issTime <= mLastPosList.get(j)) {
                        // times is read from the first end on each pass, so it reflects any
                        // decrement already made to that end in this loop.
                        int times = mLastPosList.get(0);
                        mLastPosList.set(j, mLastPosList.get(j) - 1);
                        if (issTime > times) {
                            if (mLastPosList.get(j).compareTo(mLastPosList.get(j - 1)) == 0) {
                                mLastPosList.remove(j);
                                j--;
                            }
                        }
                    }
                }
                if (str.contains("image")) {
                    imageSize--;
                }
                if (str.contains("video")
                        || str.contains("backup")) {
                    videoSize--;
                }
                mAdapter.getData().remove(issTime);
                mAdapter.notifyItemRemoved(issTime);
                count--;
                clearSystemGalleryImg(file);
            }
        }
        return count;
    }

    /**
     * Acts only when ODM_USE_APP_PRIVATE_STORAGE_DIR is set, and only for names not ending in .mp4
     * (case ignored). It finds the first MediaStore images row with the same display name and
     * deletes that row by its id. The Audio _ID and DISPLAY_NAME constants name the shared media
     * columns, so they also match columns of the images table.
     */
    private void clearSystemGalleryImg(File file) {

        if (CommonConstant.ODM_USE_APP_PRIVATE_STORAGE_DIR) {

            if (file != null && !file.getName().toLowerCase().endsWith(".mp4")) {

                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID},
                        MediaStore.Audio.Media.DISPLAY_NAME + "=?",
                        new String[]{file.getName()}
                        , null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int ringId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        Uri ringUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + ringId);
                        getContentResolver().delete(ringUri, null, null);
                    }
                    cursor.close();
                }

            }
        }

    }

    /**
     * Edit button: it is ignored while the list is empty. In the browsing state it enters
     * selection mode; otherwise it selects all or clears all according to mEditStatus.
     */
    @OnClick(R2.id.common_title_edit_fl)
    void onClickMode(View view) {
        if (mAdapter.getData().size() == 0) {
            return;
        }
        if (mEditStatus == STATUS_EDIT) {
            setEditMode();
        } else {
            setCheckChange(mEditStatus == STATUS_CHECK_ALL);
        }
    }

    /**
     * Cancel control in the title: it always returns to browsing.
     */
    @OnClick(R2.id.common_title_cancle_fl)
    void OnClickCancel(View view) {
        setNormalMode();
    }

    /**
     * Binds the popup's delete row. Tapping the row opens the confirmation dialog, and the row's
     * enabled state tracks whether anything is selected.
     */
    public class DeleteHolder {
        @BindView(R2.id.bottom_dialog_delete_ll)
        LinearLayout mDeleteLl;

        @BindView(R2.id.bottom_dialog_delete_tv)
        TextView mDeleteTv;

        @BindView(R2.id.bottom_dialog_delete_iv)
        ImageView mDeleteIv;

        DeleteHolder(View view) {
            ButterKnife.bind(this, view);
            mDeleteTv.setText(getSourceString(SrcStringManager.SRC_delete));
        }

        @OnClick(R2.id.bottom_dialog_delete_ll)
        public void onClickDelete(View view) {
            showConfirmDialog();
        }

        /**
         * Index 0 of colorIds and mipmapIds gives the active look and index 1 the greyed one. With
         * false the row is also disabled, so its click handler does not open the dialog.
         */
        public void updateDeleteView(boolean isCanDelete) {
            if (isCanDelete) {
                mDeleteIv.setImageResource(mipmapIds[0]);
                mDeleteTv.setTextColor(getResources().getColor(colorIds[0]));
            } else {
                mDeleteIv.setImageResource(mipmapIds[1]);
                mDeleteTv.setTextColor(getResources().getColor(colorIds[1]));
            }
            mDeleteLl.setEnabled(isCanDelete);
        }

        /**
         * Reports whether the delete row is currently enabled.
         */
        public boolean getDeleteViewStatus() {
            return mDeleteLl.isEnabled();
        }
    }

    /**
     * Pairs with mipmapIds by index: 0 for a usable delete row, 1 for a disabled one.
     */
    private static final int[] colorIds = {R.color.common_utils_black_80_transparent, R.color.common_utils_black_20_transparent};

    private static final int[] mipmapIds = {R.mipmap.person_icon_profile_delete,
            R.mipmap.person_icon_profile_delete_gray};

    /**
     * Builds the permission dialog once. It cannot be cancelled or closed by an outside tap, so
     * the user must pick a button: confirm opens the permission page, and the other button shows
     * the empty prompt in place of the list. Later calls only show it again if it is hidden.
     */
    private void showSDWriteDialog() {
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(this);

            mSDWriteDialog.show();
            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_person_to_use_function_properly));
            mSDWriteDialog.contentTv.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mSDWriteDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mSDWriteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mSDWriteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mSDWriteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));

            mSDWriteDialog.setOnAlertDialogClickListener(new AlertDialog
                    .OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        //跳转到权限设置页面
                        PermissionUtil.gotoPermissionPage(NativeResourcesActivity02.this);
                    } else {//显示图片加载不出来
                        mPromptLl.setVisibility(View.VISIBLE);
                        mResourceRecyclerView.setVisibility(View.GONE);
                    }
                }
            });
            mSDWriteDialog.setCanceledOnTouchOutside(false);
            mSDWriteDialog.setCancelable(false);
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }
}
