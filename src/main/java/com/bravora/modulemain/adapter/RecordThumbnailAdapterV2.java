/*
 * Each setData rebuilds mItemInfos as RecordItemInfoV2 wrappers, type 0 for a recording and type 1
 * for the two padding cells, and drops any selection. Selection is tracked both by a flag on the
 * chosen item and by mCurrentSelectedIndex. For that reason setSelectedItemIndex clears the old
 * cell before marking the new one, and redraws both. Cell width and margin depend on the
 * orientation and the scale given at construction, while padding cells are set to half the display
 * width on every bind. Taps on recordings and on the refresh button go to one listener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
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

import com.dalvafen.bussiness.device.event.EventProperty;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.RoundSelectImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Horizontal strip of the cloud recordings of a day, in the order the device events give them.
 * After setData the strip holds an empty cell (item type 1) at each end, half a screen wide, so
 * that the first and the last recording can scroll to the middle; record i sits at position i + 1.
 * The trailing empty cell carries a refresh button while refresh is shown.
 */
public class RecordThumbnailAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<RecordItemInfoV2> mItemInfos = new ArrayList<>();
    /**
     * Formats only the time of day with seconds; no date is shown.
     */
    private final SimpleDateFormat mDateFormat;

    private final boolean mPortScreen;
    private final float mSpecialScale;

    private boolean mShowRefresh = true;
    /**
     * Adapter position of the selected recording, or -1 for none; it counts the leading padding
     * cell, so record i is selected at i + 1.
     */
    private int mCurrentSelectedIndex = -1;

    private OnItemClickListener mListener;

    /**
     * @param specialScale multiplies the item width in portrait
     */
    public RecordThumbnailAdapterV2(Context context, boolean portScreen, float specialScale) {
        mContext = context;
        mPortScreen = portScreen;
        mSpecialScale = specialScale;
        mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Event times are already shifted to the device's clock, so they are shown as GMT.
        mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * @param events      the recordings, or null to empty the strip
     * @param showRefresh true to offer the refresh button at the end
     */
    public void setData(List<EventProperty> events, boolean showRefresh) {
        // The flag is stored before rebuilding so the trailing cell binds with the new value.
        mShowRefresh = showRefresh;
        setData(events);
    }

    public void setData(List<EventProperty> events) {
        mItemInfos.clear();
        mCurrentSelectedIndex = -1;
        // A null or empty list leaves the strip with no cells at all, not even the padding ones.
        if (events != null && !events.isEmpty()) {
            mItemInfos.add(new RecordItemInfoV2(1, null));
            for (EventProperty event : events) {
                mItemInfos.add(new RecordItemInfoV2(0, event));
            }
            mItemInfos.add(new RecordItemInfoV2(1, null));
        }
        notifyDataSetChanged();
    }

    public boolean isShowRefresh() {
        return mShowRefresh;
    }

    /**
     * Selects the cell at the position; an end cell or a position outside the strip selects
     * nothing.
     *
     * @return the selected recording, or null
     */
    public RecordItemInfoV2 setSelectedItemIndex(int index) {
        RecordItemInfoV2 item = getItem(index);
        // The type check rejects the padding cells at positions 0 and size - 1.
        if (item == null || item.getItemType() != 0) {
            return null;
        }
        // Clearing the previous flag first keeps at most one cell marked as selected.
        if (mCurrentSelectedIndex != -1 && mCurrentSelectedIndex < mItemInfos.size()) {
            mItemInfos.get(mCurrentSelectedIndex).setSelected(false);
            notifyItemChanged(mCurrentSelectedIndex);
        }
        item.setSelected(true);
        mCurrentSelectedIndex = index;
        notifyItemChanged(index);
        return item;
    }

    public int getSelectedItemIndex() {
        return mCurrentSelectedIndex;
    }

    public RecordItemInfoV2 getItem(int index) {
        if (index >= 0 && index < mItemInfos.size()) {
            return mItemInfos.get(index);
        }
        return null;
    }

    public RecordItemInfoV2 getCurrentSelectedItem() {
        return getItem(mCurrentSelectedIndex);
    }

    /**
     * Example: at density 2 with scale 1.5, portrait gives 89 dp = 178 px, times 1.5 = 267 px; the
     * cast drops any fraction.
     */
    public int getDefaultItemWidth() {
        // Portrait is 89dp scaled; landscape is a fixed 105dp.
        return (int) (mPortScreen ? DisplayUtil.dip2px(mContext, 89) * mSpecialScale : DisplayUtil.dip2px(mContext, 105));
    }

    public int getItemMargin() {
        // Portrait leaves 1 dp and landscape half a dp, applied to both the left and the right
        // side.
        return (int) (mPortScreen ? DisplayUtil.dip2px(mContext, 1) : DisplayUtil.dip2px(mContext, 0.5f));
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 inflates a recording cell, and any other type inflates the padding cell.
        return mItemInfos.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_record_layout, parent, false);
            return new ItemVH(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_empty_record_layout, parent, false);
        return new EmptyItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof ItemVH) {
            ItemVH holder = (ItemVH) vh;
            RecordItemInfoV2 info = mItemInfos.get(position);
            // The thumbnail shows a translucent black fill rather than an image, with a different
            // shade when selected.
            holder.mThumbnailIv.setImageResource(info.isSelected()
                    ? R.color.common_utils_black_40_transparent : R.color.common_utils_black_50_transparent);
            holder.mThumbnailIv.setSelected(info.isSelected());
            holder.mThumbnailIv.setShowDefaultBorder(!mPortScreen);
            holder.mTypeIv.setImageResource(info.isSelected() ? R.mipmap.mobile_detective_check_icon : R.mipmap.mobile_detective_icon);
            // Start times are in seconds, hence the factor 1000 for milliseconds; they are shown
            // in GMT as set in the constructor.
            holder.mStartTimeTv.setText(mDateFormat.format(info.getStartTime() * 1000L));
            int duration = info.getDuration();
            // A missing duration is taken from end minus start and kept non-negative; start 100
            // and end 130 give 30, shown as 30 followed by a double quote.
            if (duration <= 0) {
                duration = Math.max(0, info.getEndTime() - info.getStartTime());
            }
            holder.mDurationTv.setText(duration + "\"");

            // Size and margins are set on every bind so recycled cells follow this adapter's
            // orientation and scale; null params leave the layout's own size.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mContentFl.getLayoutParams();
            if (params != null) {
                params.width = getDefaultItemWidth();
                params.leftMargin = params.rightMargin = getItemMargin();
                holder.mContentFl.setLayoutParams(params);
            }
        } else {
            EmptyItemVH holder = (EmptyItemVH) vh;
            ViewGroup.LayoutParams params = holder.mRefreshRootFl.getLayoutParams();
            if (params != null) {
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                // Half the display width lets the first or the last recording scroll to the
                // centre; on a 1080 px wide screen each padding cell is 540 px.
                params.width = metrics.widthPixels / 2;
                holder.mRefreshRootFl.setLayoutParams(params);
            }
            // Only the trailing padding cell in portrait can show refresh; the leading cell and
            // landscape never do.
            boolean showRefresh = mShowRefresh && mPortScreen && position == getItemCount() - 1;
            holder.mRefreshLl.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
            if (showRefresh) {
                holder.mRefreshTv.setText(SrcStringManager.SRC_devicesetting_refresh);
            }
        }
    }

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

        ItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.record_item_content_fl)
        void onViewClicked(View view) {
            int position = getAdapterPosition();
            // Positions 0 and size - 1 are the padding cells, and a negative position means the
            // cell is leaving, so only real recordings reach the listener.
            if (mListener == null || position <= 0 || position >= mItemInfos.size() - 1) {
                return;
            }
            mListener.onItemClicked(mItemInfos.get(position), position);
        }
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

        EmptyItemVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.refresh_iv)
        void onRefreshClicked(View view) {
            // Refresh is reported only while mShowRefresh is set.
            if (mListener != null && mShowRefresh) {
                mListener.onRefresh();
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClicked(RecordItemInfoV2 itemInfo, int position);

        void onRefresh();
    }
}
