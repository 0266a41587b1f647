/*
 * Adapter for the month grid. It holds the DateDayInfo cells supplied by setData or
 * setDataAndNotify, and binds each cell's title, title color, selected background and record dot
 * into a DayViewHolder. Taps reach DayViewHolder.onClickBg, which passes only clickable cells,
 * with their position, to the registered OnDayItemClickListener. getData returns the list itself,
 * so a caller's edits show after the matching notify call.
 */
package com.bravora.modulemain.dialog.date;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.List;

public class DatePickerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DatePickerRecyclerAdapter.class.getSimpleName();

    private Context mContext;

    private List<DateDayInfo> mData;

    private OnDayItemClickListener mListener;

    /**
     * -1 means no tint is applied to selected backgrounds.
     */
    private int mSelectedColor = -1;

    public DatePickerRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public List<DateDayInfo> getData() {
        return mData;
    }

    public void setData(List<DateDayInfo> data) {
        this.mData = data;
    }

    public void setDataAndNotify(List<DateDayInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_date_picker_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }

        DateDayInfo day = mData.get(position);
        if (day == null) {
            return;
        }
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        dayViewHolder.itemDayTv.setText(day.getTitle());
        dayViewHolder.itemDayTv.setTextColor(day.getTitleColor());
        if (day.isSelected()) {
            // Selected cells use the drawable named by their backgroundId, tinted with the
            // selected color over its shape.
            dayViewHolder.itemDayTv.setBackground(mContext.getResources().getDrawable(day.getBackgroundId()));
            if (mSelectedColor != -1) {
                dayViewHolder.itemDayTv.getBackground().setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // Unselected cells get a plain white background, and any tint from an earlier binding
            // of this recycled view is cleared.
            dayViewHolder.itemDayTv.setBackgroundColor(mContext.getResources().getColor(R.color.common_utils_white));
            if (mSelectedColor != -1) {
                dayViewHolder.itemDayTv.getBackground().clearColorFilter();
            }
        }
        if (day.isHasDate()) {
            dayViewHolder.itemPointIv.setVisibility(View.VISIBLE);
        } else {
            dayViewHolder.itemPointIv.setVisibility(View.GONE);
        }
        // Measuring with 0 (an UNSPECIFIED spec) gives the text's natural size; an unequal size is
        // made square with the larger side, for example 40×30 becomes 40×40, so the background is
        // drawn on a square.
        dayViewHolder.itemDayTv.measure(0, 0);
        if (dayViewHolder.itemDayTv.getMeasuredWidth() != dayViewHolder.itemDayTv.getMeasuredHeight()) {
            int side = Math.max(dayViewHolder.itemDayTv.getMeasuredWidth(), dayViewHolder.itemDayTv.getMeasuredHeight());
            dayViewHolder.itemDayTv.setWidth(side);
            dayViewHolder.itemDayTv.setHeight(side);
        }

    }

    public void setOnDayItemClickListener(OnDayItemClickListener onDayItemClickListener) {
        this.mListener = onDayItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_day_tv)
        TextView itemDayTv;
        @BindView(R2.id.item_day_point_iv)
        ImageView itemPointIv;
        @BindView(R2.id.item_bg_fl)
        FrameLayout itemBgFl;

        public DayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_bg_fl)
        void onClickBg(View view) {
            // getAdapterPosition returns -1 while the item has no settled position, and the range
            // check rejects that.
            int position = getAdapterPosition();
            if (position < 0 || position >= mData.size()) {
                return;
            }
            DateDayInfo day = mData.get(position);
            // Padding days from neighbouring months are built non-clickable, so taps on them are
            // ignored here.
            if (!day.isClickable()) {
                return;
            }
            if (mListener != null) {
                mListener.onDayItemClick(view, day, position);
            }
        }
    }

    /**
     * Receives the tapped cell, its view and its position in the adapter's list.
     */
    public interface OnDayItemClickListener {
        void onDayItemClick(View view, DateDayInfo day, int position);
    }

    /**
     * Selected color
     */
    public void setSelectedColor(int color) {
        // Pass the resolved color value, not a resource id; -1 disables the tint.
        mSelectedColor = color;
    }
}
