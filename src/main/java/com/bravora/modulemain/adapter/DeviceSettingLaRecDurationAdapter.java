/*
 * Shows a single-choice list of recording durations, drawing a check mark next to the item whose
 * ItemInfo is flagged selected. The adapter remembers the selected row's position while binding. A
 * tap clears the old item's flag and sets the new one, redraws both rows and passes the chosen
 * duration and position to the registered listener. addItem replaces the whole list but does not
 * notify, so callers must refresh the view afterwards.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像时长Adapter
 */
public class DeviceSettingLaRecDurationAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ItemInfo> mItemInfoList;
    private OnDurationSecItemClickListener mOnDurationSecItemClickListener;
    /**
     * Position of the item flagged selected. It stays 0 until a selected item is bound or a row is
     * tapped, and the click handler reads it to find the row it must clear.
     */
    private int mCurrentSelectedPos;

    public DeviceSettingLaRecDurationAdapter(Context context) {
        mContext = context;
        mItemInfoList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DurationSecSelectItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_setting_la_rec_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemInfo itemInfo = mItemInfoList.get(position);
        if (itemInfo != null) {
            DurationSecSelectItemHolder durationSecSelectItemHolder = (DurationSecSelectItemHolder) holder;
            boolean isSelected = itemInfo.isSelected();
            durationSecSelectItemHolder.mCheckIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // The int duration is formatted into the SRC_plural string resource, so the resource's
            // format specifier must accept an integer.
            String formatter = String.format(mContext.getResources().getString(SrcStringManager.SRC_plural), itemInfo.getDuration());
            durationSecSelectItemHolder.mDurationSecondTv.setText(formatter);
            // Recording the position here means a tap can clear the previous selection without
            // scanning the list; this works only once the selected row has been bound.
            if (isSelected) {
                mCurrentSelectedPos = position;
            }
            // The listener captures the bind-time position, which is compared against
            // mCurrentSelectedPos to ignore taps on the row that is already selected.
            durationSecSelectItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击已选中的item,不做处理
                    if (mCurrentSelectedPos == position) return;
                    // The old item is cleared and redrawn before the new one is set. For example,
                    // with row 1 selected and row 3 tapped: item 1 is unflagged and rebound, item
                    // 3 is flagged and rebound, and the listener receives item 3's duration and 3.
                    ItemInfo lastSelectedItemInfo = mItemInfoList.get(mCurrentSelectedPos);
                    lastSelectedItemInfo.setSelected(false);
                    notifyItemChanged(mCurrentSelectedPos);
                    mCurrentSelectedPos = position;
                    ItemInfo currentSelectedItemInfo = mItemInfoList.get(mCurrentSelectedPos);
                    currentSelectedItemInfo.setSelected(true);
                    notifyItemChanged(mCurrentSelectedPos);
                    if (mOnDurationSecItemClickListener != null) {
                        mOnDurationSecItemClickListener.onDurationSecItemClick(currentSelectedItemInfo.getDuration(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfoList.size();
    }

    /**
     * 增加item
     *
     * @param list 数据源集合
     */
    public void addItem(List<ItemInfo> list) {
        // A null or empty list leaves the current items untouched; any other list replaces the
        // contents completely rather than appending.
        if (list != null){
            if (list.isEmpty()) {
                return;
            }
            if (mItemInfoList == null) {
                mItemInfoList = new ArrayList<>();
            } else {
                mItemInfoList.clear();
            }
            mItemInfoList.addAll(list);
        }
    }

    public void setOnItemClickListener(OnDurationSecItemClickListener onDurationSecItemClickListener) {
        mOnDurationSecItemClickListener = onDurationSecItemClickListener;
    }

    /**
     * Holds the duration label and the check mark, which only selected items show.
     */
    static class DurationSecSelectItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.duration_second_tv)
        TextView mDurationSecondTv;
        @BindView(R2.id.check_iv)
        ImageView mCheckIv;

        DurationSecSelectItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain per-row data: the duration shown in the label and whether the row carries the check
     * mark.
     */
    public static class ItemInfo {
        private int mDuration;
        private boolean mSelected;

        public int getDuration() {
            return mDuration;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }
    }

    /**
     * Receives the newly selected duration and its row position, only when the selection actually
     * changes.
     */
    public interface OnDurationSecItemClickListener {
        void onDurationSecItemClick(int duration, int position);
    }
}
