/*
 * Shows a row of weekday tabs, Sunday first, with one tab highlighted and underlined as selected.
 * The constructor fills mData with localized day names and selects index 0, and setData can
 * replace those labels. A tap on an unselected tab moves mSelectedIndex, tells the
 * OnDayItemClickListener, then rebinds all rows so the old tab loses its highlight. setParentWidth
 * lets each newly created cell take one seventh of the parent's width.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class DayIndicateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of cells per row; the parent width is divided by this to size each cell.
     */
    public static final int COLUMN_COUNT = 7;

    /**
     * String resource ids for the day names in display order, so index 0 is Sunday and index 6 is
     * Saturday.
     */
    private static final int[] CONTENT_LIST =
            new int[]{
                    SrcStringManager.SRC_Sunday,
                    SrcStringManager.SRC_Monday,
                    SrcStringManager.SRC_Tuesday,
                    SrcStringManager.SRC_Wednesday,
                    SrcStringManager.SRC_Thursday,
                    SrcStringManager.SRC_Friday,
                    SrcStringManager.SRC_Saturday};

    private Context mContext;
    private List<String> mData;

    /**
     * Position of the selected tab in mData. setData does not reset it, so if the new data has
     * fewer items than this index, no tab appears selected while getSelectedDayIndex still returns
     * it.
     */
    private int mSelectedIndex;

    /**
     * Stays zero until setParentWidth is called, and then cells keep the width from their layout.
     */
    private int mParentWidth;

    private OnDayItemClickListener mOnDayItemClickListener;

    public DayIndicateRecyclerAdapter(Context context) {
        mContext = context;
        mSelectedIndex = 0;

        mData = new ArrayList<>();
        for (int content : CONTENT_LIST) {
            mData.add(context.getResources().getString(content));
        }
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View child = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_pir_schedule_day_layout, parent, false);
        if(mParentWidth > 0) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Integer division drops the remainder: a 1080 px parent gives 154 px cells, leaving 2
            // px unused.
            params.width = mParentWidth / COLUMN_COUNT;
            child.setLayoutParams(params);
        }
        return new DayHolder(child);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayHolder dayHolder = (DayHolder) holder;
        dayHolder.dayTv.setText(mData.get(position));

        // The selected tab gets the accent colour and a visible underline; the others use
        // INVISIBLE, which keeps the underline's space in the layout.
        if(mSelectedIndex == position) {
            dayHolder.dayTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
            dayHolder.lineV.setVisibility(View.VISIBLE);
        } else {
            dayHolder.dayTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            dayHolder.lineV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public int getSelectedDayIndex() {
        return mSelectedIndex;
    }

    public void setParentWidth(int parentWidth) {
        this.mParentWidth = parentWidth;
        notifyDataSetChanged();
    }

    public void setData(List<String> data) {
        mData.clear();

        if(data != null) {
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void setDayItemClickListener(OnDayItemClickListener listener) {
        mOnDayItemClickListener = listener;
    }

    public class DayHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_day_rl)
        RelativeLayout dayRl;
        @BindView(R2.id.item_day_tv)
        TextView dayTv;
        @BindView(R2.id.item_line_v)
        View lineV;

        public DayHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_day_rl)
        void onItemClicked() {
            int position = getAdapterPosition();
            // Taps with no valid adapter position and taps on the already selected tab are
            // ignored, so the listener fires only on a real change.
            if(position < 0 || position >= mData.size() ||
                    mSelectedIndex == position) {
                return;
            }
            mSelectedIndex = position;
            if(mOnDayItemClickListener != null) {
                mOnDayItemClickListener.onDayItemClicked(position);
            }
            // A full rebind is used because both the old and the new selected rows must be
            // redrawn.
            notifyDataSetChanged();
        }

    }

    public interface OnDayItemClickListener {
        void onDayItemClicked(int position);
    }

}
