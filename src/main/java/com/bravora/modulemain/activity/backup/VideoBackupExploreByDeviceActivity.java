/*
 * Shows the backed-up .mp4 videos found under the backup directory in a four-column grid, grouped
 * by parent folder, and lets the user select and delete them or open one in a gallery screen. On
 * creation the folder tree is scanned on a worker thread, which fills three structures in step:
 * the displayed list, a per-folder group map and a second list of another module's info type. A
 * main-thread message then hands the list to the adapter and enables editing. Grid spans, bottom
 * spacing and sticky headers all work out layout from an item's index inside its group. Edit mode
 * is a small state machine driven by the top-right button, item clicks and back presses, and
 * deletion removes files off the main thread before pruning all three structures on it.
 */
package com.bravora.modulemain.activity.backup;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.LocalResourcesRecycleAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.VideoBackupStickyHeaderItemDecoration;
import com.bravora.modulemain.dialog.DeleteTipDialog;
import com.bravora.modulemain.pojo.LocalResourceInfo;
import com.bravora.modulemain.utils.FileUtilsV2;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also registers itself with the singleton refresh event, so a delete requested from elsewhere by
 * list position goes through the same delete path as the bottom button.
 */
public class VideoBackupExploreByDeviceActivity extends BaseActivity implements ResourceRefreshEvent.OnResourceRefreshListener {
    private final String TAG = "VideoBackupExplore";

    /**
     * Going by what updateStatus does: SELECT_ALL shows the "select all" label with nothing
     * selected, SELECT_ALL_CANCEL has every item selected with the "cancel select all" label, and
     * CLICK_CANCEL_ALL is a partial selection made by tapping items.
     */
    private final int STATUS_SELECT_ALL = 10;//全选
    private final int STATUS_SELECT_ALL_CANCEL = 11;//取消全选
    private final int STATUS_NORMAL = 12;//正常状态
    private final int STATUS_CLICK_CANCEL_ALL = 13;//不处于全选状态

    /**
     * Directions for scrollView: DOWN slides the bottom bar out, UP slides it in.
     */
    private final int DOWN = 20;
    private final int UP = 21;

    /**
     * Shared by the layout manager, the adapter, the header decoration and every column and row
     * calculation below, so all of them must agree on it.
     */
    private final int mSpanCount = 4;//列数

    /**
     * Written only through updateStatus, apart from the transition picked in onClickEdit, which
     * then calls updateStatus anyway.
     */
    private int mCurrentStatus;

    @BindView(R.id.backFl)
    FrameLayout backFl;
    @BindView(R.id.leftFl)
    FrameLayout leftFl;
    @BindView(R.id.rightFl)
    FrameLayout rightFl;
    @BindView(R.id.leftTv)
    TextView leftTv;
    @BindView(R.id.rightTv)
    TextView rightTv;
    @BindView(R.id.recyclerView)
    JARecyclerView mJARecyclerView;
    @BindView(R.id.bottomEditCv)
    CardView bottomEditCv;
    @BindView(R.id.deleteIv)
    ImageView deleteIv;
    @BindView(R.id.deleteTv)
    TextView deleteTv;
    @BindView(R.id.prompt)
    LinearLayout mPrompt;
    @BindView(R.id.emptyTv)
    TextView mEmptyTv;

    private LocalResourcesRecycleAdapter mAdapter;
    /**
     * Kept index-aligned with mData: both are appended in the same scan order, and deletions
     * remove the same index from each, because the gallery is opened with mAllData and an mData
     * position.
     */
    private List<com.bradelor.moduleperson.pojo.LocalResourceInfo> mAllData;
    private List<LocalResourceInfo> mData;
    /**
     * Holds the very objects from mData; removal in the item click relies on object equality with
     * those entries.
     */
    private List<LocalResourceInfo> mSelectedData;
    /**
     * Keyed by the parent folder name only, so same-named folders at different depths merge into
     * one group. Each list keeps scan order, and its last element marks the group end used for
     * spans.
     */
    private Map<String, List<LocalResourceInfo>> mGroupData;
    private DeleteTipDialog mDeleteTipDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * Runs the folder scan and the file deletions; shut down in onDestroy.
     */
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Posts deletion results back to the main thread, where views and the adapter may be touched.
     */
    private Handler mTaskHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_explore_by_device_activity_layout);
        ButterKnife.bind(this);
        initView();
        updateStatus(STATUS_NORMAL);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only from the normal state does it close the screen.
        if (mCurrentStatus == STATUS_NORMAL) {
            super.onBackPressed();
        }else {
            updateStatus(STATUS_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets already queued scan or delete tasks finish but accepts no new ones.
        mCachedThreadPool.shutdown();
        // The event holds a single listener, so clearing it stops deletes being routed to this
        // finished screen.
        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(null);
    }

    private void initView() {
        // Turns the back arrow around for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }

        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        mEmptyTv.setText(getSourceString(SrcStringManager.SRC_me_nothing));

        rightFl.setVisibility(View.VISIBLE);

        mAdapter = new LocalResourcesRecycleAdapter(this, mSpanCount);

        mData = new ArrayList<>();
        mSelectedData = new ArrayList<>();
        mGroupData = new HashMap<>();
        mAllData = new ArrayList<>();

        mLoadingDialog = new LoadingDialog(VideoBackupExploreByDeviceActivity.this);

        GridLayoutManager manager = new GridLayoutManager(this, mSpanCount);
        // Every cell spans one column except the last item of a group, which also takes the
        // columns left empty in its row, so the next group starts on a new row. Example: a group
        // of 6 gives 6 % 4 = 2, so the last item spans 1 + (4 - 2) = 3.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size = 1;
                //有子数据的才需要判断
                if (getGroupSize(position) != 0) {
                    if (isGroupEnd(position)) {
                        int i = getGroupSize(position) % mSpanCount;
                        if (i != 0) {
                            size = size + (mSpanCount - i);
                        }
                    }
                }
                return size;
            }
        });
        // The adapter gets the same list object that the scan fills later, so the handler's
        // setData call shows the loaded items.
        mAdapter.setData(mData);
        mJARecyclerView.setLayoutManager(manager);
        mJARecyclerView.setAdapter(mAdapter);
        mJARecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Adds 50dp below the last row of the last group, leaving room at the end of the
                // list.
                if (itemPosition != RecyclerView.NO_POSITION && isLastGroup(itemPosition) && isLastRow(itemPosition)) {
                    outRect.bottom = (int) DisplayUtil.dip2px(VideoBackupExploreByDeviceActivity.this, 50);
                }else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        // The sticky header takes its title, column code and last-row test from this activity's
        // group data through the callback.
        mJARecyclerView.addItemDecoration(new VideoBackupStickyHeaderItemDecoration(this, mSpanCount, new VideoBackupStickyHeaderItemDecoration.Callback() {
            @Override
            public String getDate(int position) {
                // -1 stands for no position and yields an empty title.
                return position != -1 ? mData.get(position).getGroupTitle() : "";
            }

            @Override
            public int getPosCode(int position) {
                return getItemColumn(position);
            }

            @Override
            public boolean isLastRow(int itemPosition) {
                return VideoBackupExploreByDeviceActivity.this.isLastRow(itemPosition);
            }
        }));

        mAdapter.setOnItemClickListener(mOnItemClickListener);

        ResourceRefreshEvent.getInstance().setOnResourceRefreshListener(this);

        // Loading starts only after the adapter, decorations and listeners exist, since the
        // finished scan updates them.
        initData(FileUtil.getBackupDir());
    }

    private void initData(String rootDir) {
        File[] files = new File(rootDir).listFiles();
        // An empty or unreadable root shows neither the loading dialog nor the empty prompt, and
        // mLoadDone stays false, so the edit button does nothing.
        if (files == null || files.length == 0) {
            Log.d(TAG, "dir is null");
            return;
        }

        mLoadingDialog.show();

        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; message 1 then dismisses the dialog and publishes the
                // data on the main looper.
                mData.addAll(recursionFile(rootDir));
                mUpdateHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Walks the tree depth first and returns the matching videos in listing order. As a side
     * effect it adds each one to mGroupData and mAllData in that same order.
     */
    public List<LocalResourceInfo> recursionFile(String dir) {

        List<LocalResourceInfo> recursionData = new ArrayList<>();

        File[] files = new File(dir).listFiles();

        if (files == null || files.length == 0) {
            Log.d(TAG, "dir is null");
            return recursionData;
        }

        for (int i = 0; i < files.length; i++) {
            // This length check comes before the directory test, so any entry, directory or file,
            // whose length() is under 1024 is skipped.
            if (files[i].length() < 1024) {
                continue;
            }
            if (files[i].isDirectory()) {
                recursionData.addAll(recursionFile(files[i].getAbsolutePath()));
                continue;
            }

            // Only names ending in lowercase ".mp4" are taken; a name without a numeric prefix
            // before its first underscore is dropped by the -1 check.
            if (files[i].getName().endsWith(".mp4")) {

                long fileTimeStamp = getFileTimeStamp(files[i].getName());
                if (fileTimeStamp == -1) continue;

                long duration = MediaUtil.getVideoTrackDuration(files[i].getAbsolutePath());

                LocalResourceInfo info = new LocalResourceInfo();
                info.setImage(false);
                info.setVideoDuration(duration);
                info.setFilePath(files[i].getAbsolutePath());
                info.setTimeMillis(fileTimeStamp);

                // The parent folder name serves as both group key and, after its first underscore,
                // as the header title.
                String dirKey = files[i].getParentFile().getName();

                info.setGroupTitle(getGroupTitle(files[i].getParentFile().getName()));
                info.setGroupKey(files[i].getParentFile().getName());

                List<LocalResourceInfo> groupMember;
                // A fresh list is put into the map on each pass, so a new folder gets its own
                // group and an existing one keeps growing.
                if (mGroupData.containsKey(dirKey)) {
                    groupMember = mGroupData.get(dirKey);
                } else {
                    groupMember = new ArrayList<>();
                }
                groupMember.add(info);

                // This parallel record, in the other module's type, is what the gallery screen
                // receives; it starts unchecked and repeats the same path, duration and time.
                com.bradelor.moduleperson.pojo.LocalResourceInfo info1 = new com.bradelor.moduleperson.pojo.LocalResourceInfo();
                info1.setChecked(false);
                info1.setFilePath(files[i].getAbsolutePath());
                info1.setVideoDuration(duration);
                info1.setTimeMillis(fileTimeStamp);
                info1.setImage(false);
                mAllData.add(info1);

                mGroupData.put(dirKey, groupMember);

                recursionData.add(info);
            }
        }
        return recursionData;
    }

    /**
     * Deletes the files on disk first on a worker thread, then drops the entries from the lists
     * and refreshes the UI on the main thread.
     */
    private void deleteFile(List<LocalResourceInfo> delList) {
        if (delList == null || delList.size() == 0) return;

        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes on the worker thread; the list and adapter updates are posted to
                // mTaskHandler so they run on the main thread.
                for (int i = 0; i < delList.size(); i++) {
                    FileUtilsV2.deleteFile(delList.get(i).getFilePath());
                }

                mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < delList.size(); i++) {
                            LocalResourceInfo info = delList.get(i);
                            // Uses the index from mData for both lists, which keeps mAllData
                            // aligned for the gallery.
                            int index = mData.indexOf(info);
                            mData.remove(index);
                            mAllData.remove(index);
                            String tmpKey = info.getGroupKey();
                            // Items whose group has already gone are still removed from the lists
                            // but leave the map alone. An emptied group is dropped so its key is
                            // no longer looked up.
                            if (!mGroupData.containsKey(tmpKey)) continue;
                            mGroupData.get(tmpKey).remove(info);
                            if (mGroupData.get(tmpKey).size() == 0) mGroupData.remove(tmpKey);
                        }

                        // delList may be mSelectedData itself, so it is cleared only after the
                        // loop above has used it.
                        mSelectedData.clear();
                        mAdapter.setData(mData);
                        mLoadingDialog.dismiss();
                        // Deleting the last video shows the empty prompt, blocks further editing
                        // and leaves edit mode.
                        if (mData.size() == 0) {
                            mPrompt.setVisibility(View.VISIBLE);
                            mLoadDone = false;
                            updateStatus(STATUS_NORMAL);
                        }
                        updateBottomStatus();
                        JAToast.show(VideoBackupExploreByDeviceActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_success));
                    }
                });
            }
        });
    }

    @OnClick(R.id.rightFl)
    public void onClickEdit(View view) {

        // Ignored until a scan has produced at least one video.
        if (!mLoadDone) return;

        // Toggles between all-selected and none-selected. From normal it enters edit mode with
        // nothing selected, and from a partial selection it selects everything.
        switch (mCurrentStatus) {
            case STATUS_SELECT_ALL_CANCEL:
                mCurrentStatus = STATUS_SELECT_ALL;
                break;
            case STATUS_SELECT_ALL:
                mCurrentStatus = STATUS_SELECT_ALL_CANCEL;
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

    @OnClick(R.id.leftFl)
    public void onExitEdit(View view) {
        updateStatus(STATUS_NORMAL);
    }

    @OnClick(R.id.bottomEditCv)
    public void onDelete(View view) {
        showDeleteTipDialog();
    }

    private void showDeleteTipDialog() {
        // Nothing selected means no dialog.
        if (mSelectedData.size() == 0) return;
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new DeleteTipDialog(VideoBackupExploreByDeviceActivity.this);
        }
        mDeleteTipDialog.show();
        // Texts are set after show(), on the dialog's public views, each time because the dialog
        // object is reused.
        mDeleteTipDialog.tipTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video));
        mDeleteTipDialog.tipContentTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video_unrecover));
        mDeleteTipDialog.setListener(new DeleteTipDialog.OnItemClickListener() {
            @Override
            public void onClick(int code) {
                // Only code -1 starts the delete; any other code leaves the dialog to handle
                // itself.
                if (code == -1) {
                    mDeleteTipDialog.dismiss();
                    mLoadingDialog.show();
                    deleteFile(mSelectedData);
                }
            }
        });
    }

    /**
     * The state is stored before switchBottom, which reads mCurrentStatus to decide whether to
     * slide the bottom bar in or out.
     */
    private void updateStatus(int status) {
        mCurrentStatus = status;
        switchBottom();
        switch (status) {
            case STATUS_SELECT_ALL_CANCEL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll_cancel));
                mAdapter.setMode(true);
                // The count returned by the adapter after checking everything fills the "chosen"
                // title.
                int data = selectAll();
                setBaseTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), data));
                break;
            case STATUS_SELECT_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
                mAdapter.setMode(true);
                selectNone();
                setBaseTitle(String.format(getSourceString(SrcStringManager.SRC_chosen_number), 0));
                break;
            case STATUS_NORMAL:
                backFl.setVisibility(View.VISIBLE);
                leftFl.setVisibility(View.GONE);
                rightTv.setText(getSourceString(SrcStringManager.SRC_edit));
                mAdapter.setMode(false);
                selectNone();
                setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
                break;
            // Only labels change here: the adapter mode and the current partial selection are kept
            // as they are.
            case STATUS_CLICK_CANCEL_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
                rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
                break;
        }
    }

    /**
     * Acts only when the current visibility disagrees with the state, so repeated calls in the
     * same state do not animate again.
     */
    private void switchBottom() {
        if (mCurrentStatus == STATUS_NORMAL) {
            if (bottomEditCv.getVisibility() == View.VISIBLE) {//需要隐藏
                scrollView(bottomEditCv, DOWN);
            }
        } else {
            if (bottomEditCv.getVisibility() == View.GONE) {//需要显示
                scrollView(bottomEditCv, UP);
            }
        }
    }

    private void scrollView(final View view, int which) {
        switch (which) {
            case DOWN:
                // Moves the view down by 1.5 times its own height over 300 ms, and hides it with
                // GONE once the animation ends.
                final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1.5f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                view.startAnimation(animation);
                break;
            case UP:
                // Made visible first so the slide-in from 1.5 heights below can be seen.
                view.setVisibility(View.VISIBLE);
                final TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f,
                        Animation.RELATIVE_TO_SELF, 0);
                animation1.setDuration(300);
                view.setAnimation(animation1);
                break;
        }
    }

    /**
     * Copies every displayed item into the selection before asking the adapter to check them all.
     */
    private int selectAll() {
        mSelectedData.clear();
        mSelectedData.addAll(mData);
        updateBottomStatus();
        return mAdapter.setAllCheck(true);
    }

    private void selectNone() {
        mAdapter.setAllCheck(false);
        mSelectedData.clear();
        updateBottomStatus();
    }

    /**
     * The bar stays tappable at 0.6 alpha when nothing is selected; showDeleteTipDialog then
     * returns early.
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

    @OnClick(R.id.backFl)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onResourceRefresh(int position) {

        LocalResourceInfo delInfo = mData.get(position);
        mSelectedData.clear();
        mSelectedData.add(delInfo);
        deleteFile(mSelectedData);
    }

    /**
     * True when the item is the very object stored last in its group.
     */
    private boolean isGroupEnd(int position) {

        LocalResourceInfo info = mData.get(position);

        List<LocalResourceInfo> group = mGroupData.get(info.getGroupKey());

        return group != null && group.size() > 0 && group.get(group.size() - 1) == info;
    }

    /**
     * Encodes an item's place inside its group for the header decoration: 0 for the first item, 10
     * + (i + 1) for i from 1 to 3, and past index 4 either 2 at a row start or 30 + (i % 4 + 1).
     * Index 4, or a missing group, yields 10.
     */
    private int getItemColumn(int position) {

        LocalResourceInfo info = mData.get(position);

        List<LocalResourceInfo> group = mGroupData.get(info.getGroupKey());

        if (group == null) return 10;

        for (int i = 0; i < group.size(); i++) {
            if (info == group.get(i)) {
                if (i == 0) {
                    return 0;
                } else if (i < mSpanCount) {
                    return 10 + (i + 1);
                } else if (i > mSpanCount) {
                    // Example: i = 9 gives 9 % 4 = 1, so the code is 32; i = 8 gives 0 and returns
                    // 2.
                    int temp = i % mSpanCount;
                    if (temp == 0) {
                        return 2;
                    } else if (temp != 0) {
                        return 30 + (temp + 1);
                    }
                } else {
                    break;
                }
            }
        }

        return 10;
    }

    /**
     * True for items in the group's trailing partial row. Example: a group of 6 has remainder 2,
     * so indexes 4 and 5 have 2 and 1 items left, both at most 2. A group that is a multiple of 4
     * has remainder 0 and always returns false.
     */
    private boolean isLastRow(int itemPosition) {
        LocalResourceInfo info = mData.get(itemPosition);

        // Assumes every displayed item still has its group in the map.
        List<LocalResourceInfo> group = mGroupData.get(info.getGroupKey());

        int remainder = group.size() % mSpanCount;

        for (int i = 0; i < group.size(); i++) {
            if (info == group.get(i)) {
                int lastNum = (group.size() - i);
                if (lastNum <= remainder) {
                    Log.d(TAG, "group:" + info.getGroupKey() + " isLastRow:" + i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares group keys against the last item in mData, so the list must not be empty when this
     * is called.
     */
    private boolean isLastGroup(int position) {

        String groupKey = mData.get(position).getGroupKey();

        String lastGroupKey = mData.get(mData.size() - 1).getGroupKey();

        return groupKey.equals(lastGroupKey);
    }

    /**
     * Returns the group size only for the last item of its group and 0 for every other item, which
     * feeds the span lookup.
     */
    private int getGroupSize(int position) {

        LocalResourceInfo info = mData.get(position);

        List<LocalResourceInfo> group = mGroupData.get(info.getGroupKey());

        return group != null && group.size() > 0 && group.get(group.size() - 1) == info ? group.size() : 0;
    }

    /**
     * Reads a timestamp from the numeric prefix of a file name, up to its first underscore.
     * Example: "123_a.mp4" gives 123. A missing underscore, a prefix with a letter such as
     * "ab12_x.mp4", or an empty prefix that parseLong rejects each give -1.
     */
    private long getFileTimeStamp(String filePath) {
        long timeStamp = -1;

        if (TextUtils.isEmpty(filePath)) return timeStamp;

        try {
            int index = filePath.indexOf("_");
            if (index <= -1 || index >= filePath.length()) return timeStamp;
            String lastStampTextStr = filePath.substring(0, index);
            Pattern pittern = Pattern.compile(".*[a-zA-Z]+.*");
            Matcher ma = pittern.matcher(lastStampTextStr);
            boolean b = ma.matches();

            // A letter anywhere in the prefix rejects it before parsing.
            if (b) {
                return timeStamp;
            }

            // Other non-numeric prefixes or overflowing values throw here and fall through to -1
            // via the catch.
            timeStamp = Long.parseLong(lastStampTextStr);
            return timeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    /**
     * Strips everything up to and including the first underscore. Example: "cam_front" gives
     * "front", "cam" stays "cam", and "cam_" gives an empty title.
     */
    private String getGroupTitle(String dirKey) {
        String groupTitle = dirKey;

        if (TextUtils.isEmpty(groupTitle)) return groupTitle;

        int index = groupTitle.indexOf("_");
        if (index <= -1 || index >= groupTitle.length()) return groupTitle;

        groupTitle = groupTitle.substring(index + 1, groupTitle.length());

        return groupTitle;
    }

    /**
     * In edit states a tap adjusts the selection, using the item's checked flag at the time of the
     * call. Outside them it opens the gallery.
     */
    final LocalResourcesRecycleAdapter.OnItemClickListener mOnItemClickListener = new LocalResourcesRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, int eventCode) {
            if (mCurrentStatus == STATUS_SELECT_ALL || mCurrentStatus == STATUS_SELECT_ALL_CANCEL || mCurrentStatus == STATUS_CLICK_CANCEL_ALL) {
                if (mData.get(position).isChecked()) {
                    mSelectedData.add(mData.get(position));
                    // Selecting the last unselected item switches to the all-selected state;
                    // unchecking any item drops to the partial state.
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
                Bundle b = new Bundle();
                // Passes the whole aligned mAllData list with the tapped mData position, so the
                // gallery can start at that video and page through the rest.
                b.putSerializable("INTENT_FILE_LIST", (ArrayList) mAllData);
                b.putInt("INTENT_FILE_INDEX", position);
                Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity").with(b).go(VideoBackupExploreByDeviceActivity.this);
            }
        }
    };

    /**
     * Set only when a scan finishes with items, and cleared when it finds none or deletion empties
     * the list. It gates the edit button.
     */
    private boolean mLoadDone = false;

    /**
     * Receives message 1 from the scan task and runs on the main looper so it can touch the
     * dialog, prompt and adapter.
     */
    final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                mLoadingDialog.dismiss();
                if (mData.size() > 0) {
                    mAdapter.setData(mData);
                    mLoadDone = true;
                } else {
                    mPrompt.setVisibility(View.VISIBLE);
                    mLoadDone = false;
                }
            }
        }
    };
}
