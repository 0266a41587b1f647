/*
 * Shows recording segments as rows in a RecyclerView, with a placeholder row at each end that can
 * carry a refresh button. setData copies the caller's list, sorts it by start time and resolves
 * overlaps. When a type 0 segment overlaps a segment of another type, the type 0 one is trimmed,
 * split or dropped and the other is left whole. The result is stored in mItemInfos, and binding,
 * time lookup, selection and clicks all read that list by adapter position. Selection is tracked
 * both in mCurrentSelectedIndex and in each item's selected flag, which binding reads to pick
 * icons. Orientation and mSpecialScale set row width and margins, and clicks reach the caller
 * through ItemClickListener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.RoundSelectImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.RecordItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecordThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RecordThumbnailAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * After setData with non-null data, index 0 and the last index hold placeholder entries and
     * the real segments lie between them. Every index used by this class is an adapter position in
     * this list.
     */
    private List<RecordItemInfo> mItemInfos;
    /**
     * Formats start times in GMT+0, so 3,725,000 ms shows as 01:02:05 whatever the device's time
     * zone is.
     */
    private SimpleDateFormat mDateFormat;

    private boolean mPortScreen;
    private ItemClickListener mListener;

    /**
     * Controls both whether the last placeholder row shows refresh and whether a refresh click
     * reaches the listener. The one-argument setData sets it to whether the data is non-empty.
     */
    private boolean mShowRefresh = true;

    /**
     * Only the portrait row width is multiplied by this; the landscape width ignores it.
     */
    private float mSpecialScale = 1.0f;

    /**
     * -1 means nothing is selected. setData resets it because old positions no longer match the
     * rebuilt list.
     */
    private int mCurrentSelectedIndex = -1;

    public RecordThumbnailAdapter(Context context, boolean portScreen, float specialScale) {
        mContext = context;
        mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        mItemInfos = new ArrayList<>();

        mPortScreen = portScreen;
        mSpecialScale = specialScale;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item type 0 gets the record layout; every other item type gets the empty layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_record_layout, parent, false);
            return new ItemVH(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_empty_record_layout, parent, false);
            return new EmptyItemVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
        if (vh instanceof ItemVH) {
            RecordItemInfo itemInfo = mItemInfos.get(vh.getAdapterPosition());
            ItemVH holder = ((ItemVH) vh);

            // This image is shown while a thumbnail loads or when there is none. Record type 1
            // uses an icon chosen by orientation, and other record types use a translucent black
            // that differs when the item is selected.
            int defaultIconId;
            if (itemInfo.getRecordType() == 1) {
                if (mPortScreen) {
                    defaultIconId = R.mipmap.tf_vertical_screen_icon;
                } else {
                    defaultIconId = R.mipmap.hp_tf_vertical_screen_icon;
                }
            } else {
                if (itemInfo.isSelected()) {
                    defaultIconId = R.color.common_utils_black_40_transparent;
                } else {
                    defaultIconId = R.color.common_utils_black_50_transparent;
                }
            }

            // With a thumbnail path, Glide shows the placeholder until the image arrives; with
            // none, the placeholder is set directly.
            if (!TextUtils.isEmpty(itemInfo.getThumbnail())) {
                Glide.with(mContext)
                        .load(itemInfo.getThumbnail())
                        .apply(new RequestOptions().placeholder(defaultIconId))
                        .into(holder.mThumbnailIv);
            } else {
                holder.mThumbnailIv.setImageResource(defaultIconId);
            }

            // Type 0 and every other type each have their own icon pair, and the check variant is
            // used while the item is selected.
            if (itemInfo.getType() == 0) {
                if (!itemInfo.isSelected()) {
                    holder.mTypeIv.setImageResource(R.mipmap.tf_videotape_icon);
                } else {
                    holder.mTypeIv.setImageResource(R.mipmap.tf_videotape_check_icon);
                }
            } else {
                if (!itemInfo.isSelected()) {
                    holder.mTypeIv.setImageResource(R.mipmap.mobile_detective_icon);
                } else {
                    holder.mTypeIv.setImageResource(R.mipmap.mobile_detective_check_icon);
                }
            }

            holder.mStartTimeTv.setText(mDateFormat.format(itemInfo.getStartTime()));

            // The stored duration is in ms and is shown in whole seconds, so anything under 1000
            // ms counts as 0 and is recomputed from the span. Example: duration 0, start 10,000,
            // end 45,500 gives 35, shown as 35". An end before the start is clamped to 0.
            long duration = itemInfo.getDuration() / 1000;
            // duration为0则重新计算
            if (duration == 0) {
                duration = (itemInfo.getEndTime() - itemInfo.getStartTime()) / 1000;
                if (duration < 0) {
                    duration = 0;
                }
            }
            holder.mDurationTv.setText(duration + "\"");

            // Mirrors the item's selected flag, which setSelectedItemIndex maintains.
            if (itemInfo.isSelected()) {
                holder.mThumbnailIv.setSelected(true);
            } else {
                holder.mThumbnailIv.setSelected(false);
            }

            // 修改每一个item的参数
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mContentFl.getLayoutParams();
            if (mPortScreen) {
                holder.mThumbnailIv.setShowDefaultBorder(false);
                if (layoutParams != null) {
                    layoutParams.width = getDefaultItemWidth();
                    layoutParams.rightMargin = layoutParams.leftMargin = getItemMargin();
                }
            } else {
                holder.mThumbnailIv.setShowDefaultBorder(true);
                if (layoutParams != null) {
                    int width = getDefaultItemWidth();
                    layoutParams.width = width;
                    layoutParams.rightMargin = layoutParams.leftMargin = getItemMargin();
                }
            }
        } else {
            // Refresh shows only on the last row, in portrait, with mShowRefresh set. With three
            // records the list has five rows and only row 4 can show it, so the leading
            // placeholder never does.
            boolean hideRefresh = true;
            if (mShowRefresh && mPortScreen && vh.getAdapterPosition() == getItemCount() - 1) {
                hideRefresh = false;
            }
            EmptyItemVH emptyItemVH = (EmptyItemVH) vh;
            ViewGroup.LayoutParams layoutParams = emptyItemVH.mRefreshRootFl.getLayoutParams();
            if (layoutParams != null) {
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                // Half the screen width in pixels, so a 1080 px wide screen gives a 540 px
                // placeholder row.
                layoutParams.width = displayMetrics.widthPixels / 2;
                emptyItemVH.mRefreshRootFl.setLayoutParams(layoutParams);
            }
            if (hideRefresh) {
                emptyItemVH.mRefreshLl.setVisibility(View.GONE);
            } else {
                emptyItemVH.mRefreshLl.setVisibility(View.VISIBLE);
                emptyItemVH.mRefreshTv.setText(SrcStringManager.SRC_devicesetting_refresh);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfos == null ? 0 : mItemInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's item type decides the layout in onCreateViewHolder.
        return mItemInfos.get(position).getItemType();
    }

    public void setData(List<RecordItemInfo> data) {
        // Sorts and merges, and shows refresh only when the data is non-null and non-empty.
        setData(data, true, data != null && !data.isEmpty());
    }

    public void setData(List<RecordItemInfo> data, boolean showRefresh) {
        setData(data, true, showRefresh);
    }

    /**
     * Rebuilds mItemInfos from data. Null data leaves the list empty with no placeholders, while
     * non-null data, even an empty list, gets one placeholder at each end. The list is copied, but
     * the RecordItemInfo objects inside are shared, so the trims below also change the caller's
     * objects. With sort false the caller's order is kept and overlaps are not merged.
     */
    public void setData(List<RecordItemInfo> data, boolean sort, boolean showRefresh) {
        mShowRefresh = showRefresh;

        if (mItemInfos != null) {
            mItemInfos.clear();
            mCurrentSelectedIndex = -1;
            if (data != null) {
                List<RecordItemInfo> itemInfoList = new ArrayList<>(data);
                // Merging compares neighbours, so it runs only when sorting and only with at least
                // two entries.
                if (sort && itemInfoList.size() >= 2) {
                    // 排序方法  start 升序
                    Collections.sort(itemInfoList, new Comparator<RecordItemInfo>() {
                        @Override
                        public int compare(RecordItemInfo o1, RecordItemInfo o2) {
                            // Orders by start time ascending; on equal starts the lower type comes
                            // first, so a type 0 entry precedes a non-zero one.
                            int result = (int) (o1.getStartTime() - o2.getStartTime());
                            if (result == 0) {
                                result = o1.getType() - o2.getType();
                            }
                            return result;
                        }
                    });
                    // Walks neighbouring pairs, and after sorting the current entry never starts
                    // after the next one. Each removal does i-- so the i++ below rechecks the same
                    // position against its new neighbour. Pairs that don't overlap match no branch
                    // and simply advance. Adjusted boundaries keep a 1000 ms gap from the kept
                    // segment.
                    int i = 0;
                    boolean setAgain = false;
                    while (i < itemInfoList.size() - 1) {
                        // 先进行TF卡录像与人形录像的合并操作
                        RecordItemInfo currentInfo = itemInfoList.get(i);
                        RecordItemInfo nextInfo = itemInfoList.get(i + 1);
                        // 时间完全吻合
                        if (currentInfo.getStartTime() == nextInfo.getStartTime()
                                && currentInfo.getEndTime() == nextInfo.getEndTime()) {
                            // 两种录像是不同的，那么只保留人形录像
                            if (nextInfo.getType() != currentInfo.getType()) {
                                if (currentInfo.getType() == 0) {
                                    itemInfoList.remove(i);
                                } else {
                                    itemInfoList.remove(i + 1);
                                }
                                i--;
                            } else {
                                itemInfoList.remove(i + 1);
                                i--;
                            }
                        } else if (currentInfo.getStartTime() < nextInfo.getStartTime()
                                && currentInfo.getEndTime() > nextInfo.getEndTime()) {
                            // TF卡录像包裹人形录像
                            if (nextInfo.getType() == currentInfo.getType()) {
                                itemInfoList.remove(i + 1);
                                i--;
                            } else {
                                // 修改TF卡录像，拆分TF卡录像
                                if (currentInfo.getType() == 0) {
                                    // The tail segment is a copy, so trimming the head below
                                    // leaves its start and end as they were.
                                    currentInfo = new RecordItemInfo(currentInfo.getItemType());
                                    currentInfo.setType(itemInfoList.get(i).getType());
                                    currentInfo.setRecordType(itemInfoList.get(i).getRecordType());
                                    currentInfo.setThumbnail(itemInfoList.get(i).getThumbnail());
                                    currentInfo.setStartTime(itemInfoList.get(i).getStartTime());
                                    currentInfo.setEndTime(itemInfoList.get(i).getEndTime());
                                    // Example: type 0 at [0, 60,000] around type 1 at [20,000,
                                    // 30,000] becomes [0, 19,000] with duration 19,000. A tail
                                    // copy at [31,000, 60,000] with duration 29,000 goes in after
                                    // the type 1 entry.
                                    itemInfoList.get(i).setEndTime(nextInfo.getStartTime() - 1000L);
                                    itemInfoList.get(i).setDuration(nextInfo.getStartTime() - 1000L - currentInfo.getStartTime());
                                    currentInfo.setStartTime(nextInfo.getEndTime() + 1000L);
                                    currentInfo.setDuration(currentInfo.getEndTime() - currentInfo.getStartTime());

                                    // 每次修改都要重新遍历
                                    itemInfoList.add(i + 2, currentInfo);
                                    // The inserted tail can start after entries further on, so
                                    // scanning stops and the whole list is sorted and checked
                                    // again.
                                    setAgain = true;
                                    break;
                                } else {
                                    // A non-zero entry that strictly contains a type 0 entry
                                    // absorbs it.
                                    itemInfoList.remove(i + 1);
                                    i--;
                                }
                            }
                        } else if (currentInfo.getStartTime() < nextInfo.getStartTime()
                                && currentInfo.getEndTime() < nextInfo.getEndTime()
                                && currentInfo.getEndTime() >= nextInfo.getStartTime()) {
                            // 两种录像之间有重叠，start小endTime大
                            if (nextInfo.getType() == currentInfo.getType()) {
                                // 修改同一种录像的结束时间
                                itemInfoList.get(i).setEndTime(nextInfo.getStartTime() - 1000L);
                                itemInfoList.get(i).setDuration(nextInfo.getStartTime() - 1000L - currentInfo.getStartTime());
                            } else {
                                // 人形录像优先，调整TF卡录像的时间
                                if (currentInfo.getType() == 0) {
                                    // Only the earlier entry's end moves, so the order still holds
                                    // and the scan goes on. Example: type 0 at [0, 30,000] before
                                    // type 1 at [20,000, 50,000] ends at 19,000.
                                    itemInfoList.get(i).setEndTime(nextInfo.getStartTime() - 1000L);
                                    itemInfoList.get(i).setDuration(nextInfo.getStartTime() - 1000L - currentInfo.getStartTime());
                                } else {
                                    // The later type 0 entry is pushed to start 1000 ms after the
                                    // non-zero one ends. Its new start can pass entries further
                                    // on, hence the restart.
                                    itemInfoList.get(i + 1).setStartTime(currentInfo.getEndTime() + 1000L);
                                    itemInfoList.get(i + 1).setDuration(nextInfo.getEndTime() - (currentInfo.getEndTime() + 1000L));
                                    setAgain = true;
                                    break;
                                }
                            }
                        } else if (currentInfo.getStartTime() == nextInfo.getStartTime() && currentInfo.getEndTime() > nextInfo.getEndTime()) {
                            // 两者开始时间一样，前者结束时间较大，包裹后者
                            if (nextInfo.getType() == currentInfo.getType()) {
                                // 同一种录像，直接删除
                                itemInfoList.remove(i + 1);
                                i--;
                            } else {
                                // TF卡录像在前，修改TF卡录像的开始时间
                                if (currentInfo.getType() == 0) {
                                    // Example: type 0 at [0, 40,000] and type 1 at [0, 10,000]
                                    // leave type 0 at [11,000, 40,000] with duration 29,000. It
                                    // now belongs after the other entry, so the list is sorted
                                    // again.
                                    itemInfoList.get(i).setStartTime(nextInfo.getEndTime() + 1000L);
                                    itemInfoList.get(i).setDuration(currentInfo.getEndTime() - (nextInfo.getEndTime() + 1000L));
                                    setAgain = true;
                                    break;
                                } else {
                                    itemInfoList.remove(i + 1);
                                    i--;
                                }
                            }

                        } else if (currentInfo.getStartTime() == nextInfo.getStartTime() && currentInfo.getEndTime() < nextInfo.getEndTime()) {
                            // 开始时间一样，后者结束时间较大，包裹了前者
                            if (nextInfo.getType() == currentInfo.getType()) {
                                // 种类相同，直接删除小的
                                itemInfoList.remove(i);
                                i--;
                            } else {
                                // 种类不同，TF卡录像在前则删除，否则修改TF卡录像的start时间
                                if (currentInfo.getType() == 0) {
                                    itemInfoList.remove(i);
                                    i--;
                                } else {
                                    // The longer type 0 entry now starts 1000 ms after the shorter
                                    // non-zero one ends, and the restart puts it back in order.
                                    itemInfoList.get(i + 1).setStartTime(currentInfo.getEndTime() + 1000L);
                                    itemInfoList.get(i + 1).setDuration(nextInfo.getEndTime() - (currentInfo.getEndTime() + 1000L));
                                    setAgain = true;
                                    break;
                                }
                            }
                        } else if (currentInfo.getStartTime() < nextInfo.getStartTime()
                                && currentInfo.getEndTime() == nextInfo.getEndTime()) {
                            // 结束时间一样，前者开始时间较早
                            if (nextInfo.getType() != currentInfo.getType()) {
                                // With a shared end, an earlier-starting type 0 entry keeps its
                                // part up to 1000 ms before the other starts; in every other case
                                // the later-starting entry is dropped.
                                if (currentInfo.getType() == 0) {
                                    itemInfoList.get(i).setEndTime(nextInfo.getStartTime() - 1000L);
                                    itemInfoList.get(i).setDuration(nextInfo.getStartTime() - 1000L - currentInfo.getStartTime());
                                } else {
                                    itemInfoList.remove(i + 1);
                                    i--;
                                }
                            } else {
                                itemInfoList.remove(i + 1);
                                i--;
                            }
                        }
                        i++;
                    }

                    // The recursive call clears mItemInfos again and reprocesses the edited list
                    // from scratch. Returning here keeps this call from adding a second copy.
                    if (setAgain) {
                        setData(itemInfoList, true, showRefresh);
                        return;
                    }
                }
                mItemInfos.addAll(itemInfoList);
                // 加入起始和结束的占位标识
                mItemInfos.add(0, new RecordItemInfo(1));
                mItemInfos.add(new RecordItemInfo(1));
            }
        }
        // Runs for null data as well, so the view empties.
        notifyDataSetChanged();
    }

    public void setScreenOrientation(boolean portScreen) {
        mPortScreen = portScreen;
        notifyDataSetChanged();
    }

    public boolean isPortScreen() {
        return mPortScreen;
    }

    public RecordItemInfo getMatchItemInfo(long time) {
        return getMatchItemInfo(time, false);
    }

    /**
     * Returns the first non-placeholder entry whose span contains time, with both ends inclusive,
     * and stamps its position with setIndex. With returnNear, the first entry starting after time
     * is taken if no earlier entry contains it. Example: [10,000, 20,000] at 1 and [30,000,
     * 40,000] at 2 with time 25,000 give null, or the entry at 2 with returnNear. A time of 0 or
     * less gives null.
     */
    private RecordItemInfo getMatchItemInfo(long time, boolean returnNear) {
        RecordItemInfo recordItemInfo = null;
        if (mItemInfos != null && !mItemInfos.isEmpty() && time > 0) {

            // Stops before the last index, which holds the trailing placeholder after setData.
            for (int i = 0; i < mItemInfos.size() - 1; i++) {
                RecordItemInfo itemInfo = mItemInfos.get(i);
                if (itemInfo.getItemType() == 1) {
                    continue;
                }
                if (time >= itemInfo.getStartTime() && time <= itemInfo.getEndTime()) {
                    itemInfo.setIndex(i);
                    recordItemInfo = itemInfo;
                    break;
                }
                if (returnNear) {
                    if (itemInfo.getStartTime() > time && itemInfo.getEndTime() > time) {
                        itemInfo.setIndex(i);
                        recordItemInfo = itemInfo;
                        break;
                    }
                }
            }
        }
        return recordItemInfo;
    }

    /**
     * Ignores a repeat of the current index, index 0 and indexes past the end. The previous item's
     * flag is cleared first if its index is still in range, and then the whole list rebinds.
     */
    public void setSelectedItemIndex(int selectedItemIndex) {
        if (mItemInfos != null) {
            if (selectedItemIndex == mCurrentSelectedIndex) {
                return;
            }
            if (selectedItemIndex > 0 && mItemInfos.size() > selectedItemIndex) {
                if (mCurrentSelectedIndex != -1) {
                    if (mItemInfos.size() > mCurrentSelectedIndex) {
                        mItemInfos.get(mCurrentSelectedIndex).setSelected(false);
                    }
                }
                mItemInfos.get(selectedItemIndex).setSelected(true);
                mCurrentSelectedIndex = selectedItemIndex;
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedItemIndex() {
        return mCurrentSelectedIndex;
    }

    public RecordItemInfo getItem(int index) {
        RecordItemInfo itemInfo = null;
        if (mItemInfos != null && !mItemInfos.isEmpty() && index >= 0 && index < mItemInfos.size()) {
            itemInfo = mItemInfos.get(index);
        }
        return itemInfo;
    }

    public RecordItemInfo getCurrentSelectedItem() {
        RecordItemInfo recordItemInfo = null;
        // Relies on setData resetting the index to -1 whenever the list is rebuilt.
        if (mItemInfos != null && !mItemInfos.isEmpty() && mCurrentSelectedIndex != -1) {
            recordItemInfo = mItemInfos.get(mCurrentSelectedIndex);
        }
        return recordItemInfo;
    }

    public RecordItemInfo getNearNextRecordItem(long time) {
        return getMatchItemInfo(time, true);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public int getDefaultItemWidth() {
        // Example: if dip2px gives 267 for 89 and mSpecialScale is 1.2, the portrait width is
        // 320.4, cast to 320. Landscape uses 105 dp unscaled.
        return (int) (mPortScreen ? DisplayUtil.dip2px(mContext, 89) * mSpecialScale : DisplayUtil.dip2px(mContext, 105));
    }

    public int getItemMargin() {
        // Applied to both the left and right margins: 1 dp in portrait, 0.5 dp in landscape, cast
        // to int.
        return (int) (mPortScreen ? DisplayUtil.dip2px(mContext, 1) : DisplayUtil.dip2px(mContext, 0.5f));
    }

    public void setShowRefresh(boolean showRefresh) {
        // Rebinds only on an actual change.
        if (mShowRefresh != showRefresh) {
            mShowRefresh = showRefresh;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a record row's views; ButterKnife fills these fields and wires the content-frame click
     * in the constructor.
     */
    public class ItemVH extends RecyclerView.ViewHolder {

        @BindView(R2.id.record_item_thumbnail_iv)
        RoundSelectImageView mThumbnailIv;
        @BindView(R2.id.record_item_type_iv)
        ImageView mTypeIv;
        @BindView(R2.id.record_item_start_time_tv)
        TextView mStartTimeTv;
        @BindView(R2.id.record_item_duration_tv)
        TextView mDurationTv;
        @BindView(R2.id.record_item_content_fl)
        FrameLayout mContentFl;

        public ItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


        /**
         * Ignores position 0 and positions outside the list, including RecyclerView.NO_POSITION
         * (-1) while a change is pending. The entry gets its position via setIndex before it
         * reaches the listener.
         */
        @OnClick(R2.id.record_item_content_fl)
        public void onViewClicked(View view) {
            if (mListener != null && mItemInfos != null) {
                int position = getAdapterPosition();

                if (position <= 0 || position >= mItemInfos.size()) {
                    return;
                }

                RecordItemInfo itemInfo = mItemInfos.get(position);
                itemInfo.setIndex(position);
                mListener.clickedItem(itemInfo);
            }
        }
    }

    /**
     * clickedItem receives a record entry with its index set, and clickedRefresh fires from the
     * placeholder row's refresh icon.
     */
    public static interface ItemClickListener {
        public void clickedItem(RecordItemInfo info);

        public void clickedRefresh();
    }

    public class EmptyItemVH extends RecyclerView.ViewHolder {
        @BindView(R2.id.refresh_iv)
        ImageView mRefreshIv;
        @BindView(R2.id.refresh_tv)
        TextView mRefreshTv;
        @BindView(R2.id.refresh_ll)
        LinearLayout mRefreshLl;
        @BindView(R2.id.refresh_root_fl)
        FrameLayout mRefreshRootFl;

        public EmptyItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        /**
         * Checks mShowRefresh again so a click arriving between a change of that flag and the
         * rebind is dropped.
         */
        @OnClick(R2.id.refresh_iv)
        public void onViewClicked(View view) {
            if (mListener != null) {
                if (!mShowRefresh) {
                    return;
                }
                mListener.clickedRefresh();
            }
        }
    }
}
