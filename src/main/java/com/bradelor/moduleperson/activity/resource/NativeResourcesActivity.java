/*
 * Lists the photo and video files found in the subfolders of the download directory, grouped by
 * local calendar day, and runs a selection mode over them. onCreate creates the lists and starts a
 * background scan. The scan keeps files of at least 1024 bytes whose name before the last dot
 * parses as a millisecond timestamp. It sorts them newest first, buckets them by formatted date
 * and hands the groups to mAdapter02 on the UI thread. The title-bar button moves
 * mEditButtonStatus between edit, select-all and select-none, and item clicks either adjust the
 * selected count or open the gallery at that position. A bottom popup carries the delete control,
 * and showing or dismissing it animates the height of mResourceLl.
 */
package com.bradelor.moduleperson.activity.resource;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter02;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;
import com.bradelor.moduleperson.event.ResourceRefreshEvent;
import com.bradelor.moduleperson.pojo.LocalResourceGroupInfo;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.weight.JARecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gets item clicks from mAdapter02 through onClickGroupItem and position refreshes through
 * onResourceRefresh.
 */
public class NativeResourcesActivity extends BaseActivity implements ResourceRefreshEvent.OnResourceRefreshListener,
        LocalResourcesRecycleAdapter02.OnClickGroupListener {
    private static final String TAG = "NativeResourcesActivity";
    /**
     * Normal browsing state with selection off; the right title button enters selection mode from
     * here.
     */
    public static final int STATUS_EDIT = 0;
    /**
     * Selection mode in which the next press of the right title button checks every item.
     */
    public static final int STATUS_CHECK_ALL = 1;
    /**
     * Selection mode in which the next press of the right title button clears every check.
     */
    public static final int STATUS_CHECK_NONE = 2;

    /**
     * Copy of mAdapter's data, replaced after each delete or refresh.
     */
    private List<LocalResourcesRecycleAdapter.ResourceInfo> mHourInfoList;

    private ValueAnimator mVpAnimDeleteWindowShow, mVpAnimDeleteWindowDismiss;
    private PopupWindow mDeleteWindow;
    /**
     * Index 0 colours the delete text when something is selected, index 1 when nothing is.
     */
    private static final int[] colorIds = {R.color.common_utils_black_80_transparent, R.color.common_utils_black_20_transparent};

    public static final int REQUEST_DELETE_FLAG = 1010;

    /**
     * Created with the popup in initWindow, so it stays null until the delete window is first
     * shown.
     */
    private DeleteHolder mDeleteHolder;

    /**
     * Flat list of scanned files, filled by the worker thread in getResourceList and then sorted
     * newest first.
     */
    private List<LocalResourceInfo> mResourceList;
    /**
     * One entry per distinct date string, in the order the sorted files first reach that date, so
     * newest day first.
     */
    private List<LocalResourceGroupInfo> mGroupList;

    /**
     * Selected-item count shown in the title: 0 on entering or leaving selection, getTotalAmount()
     * after select-all, and moved by one per item click.
     */
    private int mCount;
    /**
     * Holds one of the three STATUS_ constants and drives the back button, the right button and
     * item clicks.
     */
    private int mEditButtonStatus;

    @BindView(R.id.title_bar_back_iv)
    ImageView mTitleBarBackIv;
    @BindView(R.id.common_title_right_fl)
    FrameLayout mEditFl;
    @BindView(R.id.common_title_right_tv)
    TextView mEditTv;
    @BindView(R.id.common_title_left_fl)
    FrameLayout mCancelFl;
    @BindView(R.id.common_title_left_tv)
    TextView mCancelTv;
    @BindView(R.id.title_bar_theme_tv)
    TextView mTitleBarThemeTv;

    @BindView(R.id.resource_recycler_view)
    JARecyclerView mResourceRecyclerView;
    @BindView(R.id.prompt_ll)
    LinearLayout mPromptLl;
    @BindView(R.id.resource_ll)
    LinearLayout mResourceLl;

    private LocalResourcesRecycleAdapter mAdapter;
    private LocalResourcesRecycleAdapter02 mAdapter02;

    /**
     * Compares only the language code, so a "zh" locale returns true whatever its region, and "en"
     * returns false.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_native_resources);
        ButterKnife.bind(this);
        // initData creates mResourceList and mGroupList, so it runs before the scan, which writes
        // into them on a worker thread.
        initData();
        getResourceList();
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While any selection state is active, back leaves selection mode instead of closing the
        // screen.
        if (mEditButtonStatus != STATUS_EDIT) {
            setNormalMode();
        } else {
            finish();
        }
    }

    private void addListener() {
    }

    /**
     * Sets the title texts, attaches mAdapter02 to the recycler view and adds a sticky header
     * decoration.
     */
    private void initView() {
        mTitleBarThemeTv.setText("截图/录像");
        mEditFl.setVisibility(View.VISIBLE);
        mEditTv.setText("编辑");
        mAdapter02 = new LocalResourcesRecycleAdapter02(this);
        mAdapter02.setOnClickGroupListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mResourceRecyclerView.setLayoutManager(linearLayoutManager);
        mResourceRecyclerView.setAdapter(mAdapter02);

        // Only getDate returns real data, the date string of the group at pos; the other callbacks
        // return fixed values.
        StickyHeaderItemDecoration.Callback callback = new StickyHeaderItemDecoration.Callback() {
            @Override
            public String getDate(int pos) {
                Log.d(TAG, "getDate: " + mGroupList.get(pos).getGroupDate());
                return mGroupList.get(pos).getGroupDate();
            }

            @Override
            public int getPosCode(int pos) {
                return 0;
            }

            @Override
            public String getResourseSize(int pos) {
                return null;
            }

            @Override
            public boolean isLastRow(int pos) {
                return false;
            }
        };

        mResourceRecyclerView.addItemDecoration(new StickyHeaderItemDecoration(this, 4, callback));
    }

    /**
     * Prepares the empty result lists and starts in STATUS_EDIT before any scan or click can touch
     * them.
     */
    private void initData() {
        SimpleDateFormat mDateFormat;
        if (isZh(this)) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        } else {
            mDateFormat = new SimpleDateFormat("MMM d", Locale.US);
        }

        // Dates are formatted in the device time zone, so files are grouped by local calendar day.
        mDateFormat.setTimeZone(TimeZone.getDefault());

        mResourceList = new ArrayList<>();

        mGroupList = new ArrayList<>();

        mEditButtonStatus = STATUS_EDIT;
    }

    /**
     * 获取本地的资源 数据
     */
    private void getResourceList() {
        // The date string is the grouping key. It holds only month and day, for example "03月05日"
        // under Chinese or "Mar 5" otherwise.
        SimpleDateFormat mDateFormat;
        if (isZh(this)) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        } else {
            mDateFormat = new SimpleDateFormat("MMM d", Locale.US);
        }

        mDateFormat.setTimeZone(TimeZone.getDefault());

        // The top-level listing runs on the calling thread; a missing or unreadable directory
        // gives null, and then no scan runs and the adapter gets no data.
        final String filePath = FileUtil.getDownloadDir(null);
        File file = new File(filePath);
        String[] dirList = file.list();
        if (dirList == null) {
            Log.d(TAG, "dirList is null");
            return;
        }

        final SimpleDateFormat finalMDateFormat = mDateFormat;

        // File I/O and video duration reads run on a new thread, and the results go back to the
        // views through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "遍历开始");
                for (String s : dirList) {
                    Log.d(TAG, "run: dir-->" + s);
                    // Each top-level entry is treated as a folder; listFiles returns null for
                    // plain files, and the null check skips those.
                    final File[] files = new File(filePath + "/" + s).listFiles();
                    if (files != null) {
                        for (File file1 : files) {
                            Log.d("tmp", "run: name->" + file1.getName() + "---length->" + file1.length());
                            // Files under 1024 bytes are skipped before the name is parsed.
                            if (file1.length() < 1024) {
                                continue;
                            }
                            // For example "1700000000000.jpg" yields 1700000000000, while
                            // "clip.mp4" yields -1 and is skipped.
                            long time = getFileTimeStamp(file1.getName());
                            if (time != -1) {
                                Log.d(TAG, "initData: name = " + file1.getName() + ", time = " + time);
                                LocalResourceInfo localResourceInfo = new LocalResourceInfo();
                                localResourceInfo.setFilePath(file1.getAbsolutePath());
                                localResourceInfo.setTimeMillis(time);

                                // Only a ".jpg" suffix counts as an image; any other numerically
                                // named file is treated as a video and its duration is read.
                                if (file1.getName().endsWith(".jpg")) {
                                    localResourceInfo.setImage(true);
                                } else {
                                    long videoLen = MediaUtil.getVideoDuration(localResourceInfo.getFilePath());
                                    localResourceInfo.setImage(false);
                                    localResourceInfo.setVideoDuration(videoLen);
                                }

                                mResourceList.add(localResourceInfo);
                            }

                        }
                    }
                }


                // Sorting before grouping makes groups appear newest day first and keeps the items
                // within each group newest first.
                sortList(mResourceList);

                // Each file is matched to an existing group by a linear search over mGroupList; if
                // none matches, a new group is appended.
                for (LocalResourceInfo info : mResourceList) {
                    boolean isContains = false;
                    int index = 0;
                    for (int j = 0; j < mGroupList.size(); j++) {
                        // Two files whose timestamps fall on the same local day format to the same
                        // string, such as "Mar 5", and end up in one group.
                        if (finalMDateFormat.format(info.getTimeMillis()).equals(mGroupList.get(j).getGroupDate())) {
                            isContains = true;
                            index = j;
                            break;
                        }
                    }

                    if (isContains) {
                        mGroupList.get(index).getListInfo().add(info);
                    } else {
                        LocalResourceGroupInfo localResourceGroupInfo = new LocalResourceGroupInfo();
                        localResourceGroupInfo.setGroupDate(finalMDateFormat.format(info.getTimeMillis()));
                        List<LocalResourceInfo> list = new ArrayList<>();
                        list.add(info);
                        localResourceGroupInfo.setListInfo(list);
                        mGroupList.add(localResourceGroupInfo);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no qualifying files the list is hidden and the empty prompt is
                        // shown; otherwise the groups go to the adapter.
                        if (mResourceList.size() == 0) {
                            mResourceRecyclerView.setVisibility(View.GONE);
                            mPromptLl.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter02.setData(mGroupList);
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Orders by timeMillis descending, so items at 200 and 100 end up as 200 then 100; equal times
     * compare as 0.
     */
    private void sortList(List<LocalResourceInfo> mResourceList) {
        try {
            Collections.sort(mResourceList, new Comparator<LocalResourceInfo>() {
                @Override
                public int compare(LocalResourceInfo o1, LocalResourceInfo o2) {
                    if (o1.getTimeMillis() > o2.getTimeMillis()) {
                        return -1;
                    } else if (o1.getTimeMillis() == o2.getTimeMillis()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 切换到非编辑状态
     */
    private void setNormalMode() {
        // The popup is dismissed before the early return, so it closes even when the state is
        // already STATUS_EDIT.
        dismissDeleteWindow();
        if (mEditButtonStatus == STATUS_EDIT) return;
        // Clears the adapter's selection display, greys the delete text and restores the normal
        // title bar, then zeroes the count.
        mAdapter02.setEditMode(false);
        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(false);
        }
        mTitleBarBackIv.setVisibility(View.VISIBLE);
        mCancelFl.setVisibility(View.GONE);
        mEditTv.setText("编辑");
        mTitleBarThemeTv.setText("截图/录像");
        mEditButtonStatus = STATUS_EDIT;
        mCount = 0;
    }

    /*
     * 切换到编辑状态
     */
    private void setEditMode() {
        // The first press enters selection with 0 selected and arms select-all; later presses
        // toggle all items through setCheckChange.
        if (mEditButtonStatus == STATUS_EDIT) {
            mAdapter02.setEditMode(true);
            showDeleteWindow(mEditTv);
            mCancelFl.setVisibility(View.VISIBLE);
            mTitleBarBackIv.setVisibility(View.GONE);
            mEditTv.setText("全选");
            mTitleBarThemeTv.setText("已选择0项");
            mEditButtonStatus = STATUS_CHECK_ALL;
        } else if (mEditButtonStatus == STATUS_CHECK_ALL) {
            setCheckChange(true);
        } else {
            setCheckChange(false);
        }
    }

    /*
     * change the state of the checkBox and relative adapter
     * @param isChecked flags added to remove or check
     */
    private void setCheckChange(boolean isChecked) {
        // true checks everything and arms the next press to clear; false clears everything and
        // arms the next press to check all.
        if (isChecked) {
            mEditTv.setText("不全选");
            mEditButtonStatus = STATUS_CHECK_NONE;
        } else {
            mEditTv.setText("全选");
            mEditButtonStatus = STATUS_CHECK_ALL;
        }
        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(isChecked);
        }
        mAdapter02.setAllChecked(isChecked);
        // The count is read after setAllChecked, so select-all shows getTotalAmount() and clear
        // shows 0.
        mCount = isChecked ? mAdapter02.getTotalAmount() : 0;
        mTitleBarThemeTv.setText("已选择" + mCount + "项");
    }

    /**
     * Same three-way cycle as setEditMode, but the count comes from calCheckCount, and
     * mDeleteHolder must already exist.
     */
    private void changeMode() {
        switch (mEditButtonStatus) {
            case STATUS_EDIT:
                mAdapter02.setEditMode(true);
                showDeleteWindow(mEditTv);
                mTitleBarBackIv.setVisibility(View.GONE);
                mCancelFl.setVisibility(View.VISIBLE);
                mTitleBarThemeTv.setText("已选择0项");
                mEditTv.setText("全选");
                mEditButtonStatus = STATUS_CHECK_ALL;
                break;
            case STATUS_CHECK_ALL:
                mAdapter02.setAllChecked(true);
                // calCheckCount runs while the status is still STATUS_CHECK_ALL, so mCount becomes
                // the total; the status changes only afterwards.
                calCheckCount();
                mEditTv.setText("不全选");
                mDeleteHolder.updateDeleteView(true);
                mEditButtonStatus = STATUS_CHECK_NONE;
                break;
            case STATUS_CHECK_NONE:
                mAdapter02.setAllChecked(false);
                // Here the status is still STATUS_CHECK_NONE when calCheckCount runs, so mCount
                // becomes 0.
                calCheckCount();
                mEditTv.setText("全选");
                mDeleteHolder.updateDeleteView(false);
                mEditButtonStatus = STATUS_CHECK_ALL;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the count to the total only when the current status is STATUS_CHECK_ALL and to 0
     * otherwise, then updates the title and delete colour.
     */
    private void calCheckCount() {
        mCount = 0;
        if (mEditButtonStatus == STATUS_CHECK_ALL) {
            mCount = mAdapter02.getTotalAmount();
        }
        mTitleBarThemeTv.setText("已选择" + mCount + "项");
        mDeleteHolder.updateDeleteView(mCount != 0);
    }

    /*
     * delete selected files
     */
    public int deleteFileGroup() {
        // Returns the number reported by mAdapter.deleteFile(); a result of 0 shows the empty
        // prompt.
        int num = mAdapter.deleteFile();
        mHourInfoList = mAdapter.getData();
        if (num == 0) {
            mPromptLl.setVisibility(View.VISIBLE);
        }
        return num;
    }

    /*
     * judge if any item are checked
     * @return boolean true if any item are checked else false
     */
    public boolean hasChecked() {
        return mAdapter.hasChecked();
    }

    /**
     * Called from onResourceRefresh; once mAdapter has no items left, the empty prompt is shown.
     */
    public void notifyDelete(int position) {
        mAdapter.notifyDelete(position);
        mHourInfoList = mAdapter.getData();
        if (mAdapter.getItemCount() == 0) {
            mPromptLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过文件名获取时间
     */
    private long getFileTimeStamp(String fileName) {
        // Returns -1 for an empty name, a name without a dot or a non-numeric base: "123.mp4"
        // gives 123, and "a.b.jpg" fails to parse "a.b" and gives -1.
        if (!TextUtils.isEmpty(fileName)) {
            try {
                int index = fileName.lastIndexOf('.');
                if (index > -1 && index < fileName.length()) {
                    String tmp = fileName.substring(0, index);
                    return Long.parseLong(tmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void onClickGroupItem(View view, int groupPosition, int childPosition) {
        // In selection mode the item's checked flag is read as it stands when the click arrives:
        // checked adds one and unchecked subtracts one.
        if (mEditButtonStatus != STATUS_EDIT) {
            // 编辑状态下点击：更新选中数量
            mCount += mAdapter02.getGroupData().get(groupPosition).getListInfo().get(childPosition).isChecked() ? 1 : -1;
            mTitleBarThemeTv.setText("已选择" + mCount + "项");
            mDeleteHolder.updateDeleteView(mCount != 0);
            // When every item is checked, the next button press clears all; otherwise it is set to
            // select all.
            if (mCount == mAdapter02.getTotalAmount()) {
                mEditButtonStatus = STATUS_CHECK_NONE;
                mEditTv.setText("不全选");
            } else {
                if (mEditButtonStatus != STATUS_CHECK_ALL) {
                    mEditButtonStatus = STATUS_CHECK_ALL;
                    mEditTv.setText("全选");
                }
            }

        } else {
            // In normal mode the file must exist, be non-empty and not be flagged broken before
            // the gallery opens.
            Toast.makeText(this, mAdapter02.getGroupData().get(groupPosition).getListInfo().get(childPosition).getFilePath(), Toast.LENGTH_SHORT).show();

            LocalResourceInfo tmp = mAdapter02.getGroupData().get(groupPosition).getListInfo().get(childPosition);

            File file = new File(tmp.getFilePath());
            if (!file.exists()) {
                Toast.makeText(this, "the file is not exists", Toast.LENGTH_SHORT).show();
                return;
            }

            if (file.length() == 0 || tmp.isBroken()) {
                Toast.makeText(this, "the file is damaged", Toast.LENGTH_SHORT).show();
                return;
            }

            // The gallery gets the group and child positions as extras, not the file path.
            Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity")
                    .with("INTENT_GROUP_LIST", groupPosition)
                    .with("INTENT_FILE_INDEX", childPosition)
                    .go(this);
        }
    }

    /*
     * click the back button on the top left
     */
    @OnClick(R.id.title_bar_back_iv)
    void onBackClicked() {
        // Same behaviour as onBackPressed, for the title bar back icon.
        if (mEditButtonStatus != STATUS_EDIT) {
            setNormalMode();
        } else {
            finish();
        }
    }

    /*
     * click the cancel button on the top left
     */
    @OnClick(R.id.common_title_left_fl)
    void onCancelClicked() {
        setNormalMode();
    }

    /*
     * click the right button on the top right corner
     */
    @OnClick(R.id.common_title_right_tv)
    void OnEditTvClicked(View view) {
        // Ignores the press while no groups are loaded, so an empty list cannot enter selection
        // mode.
        if (mAdapter02.getGroupData().size() == 0) return;
        setEditMode();
    }

    @Override
    public void onResourceRefresh(int position) {
        notifyDelete(position);
    }

    /*
     * show the delete window at the bottom
     * @param anchor the view which the delete window based
     */
    private void showDeleteWindow(View anchor) {
        // A popup that is already showing is left as it is; the first call builds it lazily, after
        // mResourceLl has been laid out.
        if (mDeleteWindow != null && mDeleteWindow.isShowing()) return;
        if (mDeleteWindow == null) {
            initWindow();
        }
        mDeleteWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        mVpAnimDeleteWindowShow.start();
    }

    /*
     * dismiss the delete window at the bottom
     */
    private void dismissDeleteWindow() {
        if (mDeleteWindow != null && mDeleteWindow.isShowing()) {
            mDeleteWindow.dismiss();
        }
    }

    /*
     * initialize the delete window and its animation when show or dismiss
     */
    private void initWindow() {
        // The content is measured without constraints to learn its height before it is shown. For
        // example, a 1600 px list and a 200 px popup give a show animation from 1600 to 1400, so
        // the popup does not cover the list.
        View contentView = LayoutInflater.from(this).inflate(R.layout.person_popup_bottom_dialog, null);
        mDeleteHolder = new DeleteHolder(contentView);

        int widthMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthMode, widthMode);
        int viewHeight = contentView.getMeasuredHeight();

        int height = mResourceLl.getHeight();
        Log.d(TAG, "height is " + height + ", and view height is " + viewHeight);
        initAnim(height, height - viewHeight);

        mDeleteWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
        mDeleteWindow.setOutsideTouchable(true);
        mDeleteWindow.setTouchable(true);
        mDeleteWindow.setAnimationStyle(R.style.common_dialog_fragment_bottom_default);
        // Consuming ACTION_OUTSIDE stops the window's own outside-touch handling, so tapping the
        // list does not dismiss the popup.
        mDeleteWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        // Every dismissal, including the one from setNormalMode, runs the reverse height
        // animation.
        mDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVpAnimDeleteWindowDismiss.start();
            }
        });
    }

    /**
     * Wraps the popup's delete icon and text; updateDeleteView changes only the text colour.
     */
    public class DeleteHolder {
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;
        @BindView(R.id.delete_tv)
        TextView mDeleteTv;

        DeleteHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void updateDeleteView(boolean enable) {
            int colorId = enable ? colorIds[0] : colorIds[1];
            mDeleteTv.setTextColor(getResources().getColor(colorId));

        }
    }

    /**
     * The animators are built once, from the heights measured on the first show; later calls
     * return early.
     */
    private void initAnim(int srcHeight, int destHeight) {
        if (mVpAnimDeleteWindowShow != null) return;
        mVpAnimDeleteWindowShow = AnimatorUtil.getHeightTransactionAni(srcHeight, destHeight, 500, mResourceLl);
        mVpAnimDeleteWindowDismiss = AnimatorUtil.getHeightTransactionAni(destHeight, srcHeight, 200, mResourceLl);
    }

    /**
     * Deletes the checked items through mAdapter02 and resets the count; if nothing remains, it
     * leaves selection mode and swaps the list for the empty prompt.
     */
    private void showConfirmDialog() {
        mAdapter02.deleteFileGroup();
        mCount = 0;
        mTitleBarThemeTv.setText("已选择" + mCount + "项");
        mDeleteHolder.updateDeleteView(mCount != 0);

        Log.d("tahlia", "onClickGroupItem: mCount->" + mCount + "  total->" + mAdapter02.getTotalAmount());
        if (mAdapter02.getTotalAmount() == 0) {
            setNormalMode();
            mPromptLl.setVisibility(View.VISIBLE);
            mResourceRecyclerView.setVisibility(View.GONE);
        }
    }
}
