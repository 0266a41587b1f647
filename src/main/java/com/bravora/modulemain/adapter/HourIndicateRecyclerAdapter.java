/*
 * Holds 24 hourly on/off flags for a schedule grid, converting to and from int bitmasks where bit
 * i stands for hour i. setData unpacks a selected mask and a disabled mask into two Boolean lists,
 * and onBindViewHolder colors each cell from them. Taps ask the listener whether a cell may flip
 * and update it only on approval. toIntegerValue packs the selected list back and records whether
 * every hour was set, so isAllChecked reflects the last toIntegerValue call, not the current list.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

public class HourIndicateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cells per row; onCreateViewHolder divides mParentWidth by it, so a 360 px parent gives 60 px
     * cells.
     */
    public static final int COLUMN_COUNT = 6;

    /**
     * Stays 0 until setParentWidth is called; while it is 0 inflated cells keep their layout
     * width.
     */
    private int mParentWidth;

    private Context mContext;

    /**
     * One entry per hour 0..23, true when selected. The constructor fixes the size at 24 and later
     * code only replaces entries, so the position doubles as the hour.
     */
    private List<Boolean> mData;

    /**
     * Affects only the text color of unselected cells; it does not stop a disabled hour from being
     * clicked.
     */
    private List<Boolean> mDisableData;

    private OnHourItemChangeListener mOnHourItemChangeListener;

    // 是否全部勾选
    private boolean mIsAllChecked;

    public HourIndicateRecyclerAdapter(Context context){
        mContext = context;

        mData = new ArrayList<>();
        mDisableData = new ArrayList<>();

        // Filling both lists with 24 entries up front lets setData use set(i) for every hour and
        // lets getItemCount always return 24.
        Boolean bValue = false;
        for (int i = 0; i < 24; i++) {
            mData.add(bValue);
            mDisableData.add(bValue);
        }
    }

    @Override
    public HourHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_pir_schedule_hour_layout, parent, false);
        if (mParentWidth > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = mParentWidth / COLUMN_COUNT;
            view.setLayoutParams(lp);
        }
        return new HourHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HourHolder hourHolder = (HourHolder) holder;

        hourHolder.hourTv.setText(position + "h");

        // 选中，显示图标，文字为白色
        if (mData.get(position)) {
            hourHolder.hourIv.setVisibility(View.VISIBLE);
            hourHolder.hourTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_white));
        }
        // 取消选中，图标隐藏，文字颜色根据禁用还是启用设置
        else {
            hourHolder.hourIv.setVisibility(View.GONE);
            if (mDisableData.get(position)) {
                hourHolder.hourTv.setTextColor(mContext.getResources().getColor(R.color.src_line_c9));
            } else {
                hourHolder.hourTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setParentWidth(int mParentWidth) {
        this.mParentWidth = mParentWidth;
        notifyDataSetChanged();
    }

    public void setData(int hours) {
        setData(hours, 0);
    }

    /**
     * Tests the lowest bit and then shifts right, so bit i lands in index i: hours = 5 (binary
     * 101) selects hours 0 and 2. Bits above 23 are ignored, and the disabled mask is unpacked the
     * same way.
     */
    public void setData(int hours, int disableHours) {
        int flag = 1;   // 勾选标志 0x:0000 0000 0000 0000 0000 0000 0000 0001

        for (int i = 0; i < 24; i++) {
            if ((flag & hours) > 0) {
                mData.set(i, true);
            } else {
                mData.set(i, false);
            }
            hours >>= 1;
        }

        for (int i = 0; i < 24; i++) {
            if ((flag & disableHours) > 0) {
                mDisableData.set(i, true);
            } else {
                mDisableData.set(i, false);
            }
            disableHours >>= 1;
        }

        notifyDataSetChanged();
    }

    /**
     * 设置Item勾选状态变化的监听
     */
    public void setHourItemChangeListener(OnHourItemChangeListener hourItemChangeListener) {
        this.mOnHourItemChangeListener = hourItemChangeListener;
    }

    /**
     * Returns the live list, so edits made through it change the adapter without any redraw
     * notification.
     */
    public List<Boolean> getData() {
        return mData;
    }

    public boolean getItemVal(int position) {
        Boolean value = mData.get(position);
        return value != null ? value : false;
    }

    /**
     * Positions out of range are ignored. No notification is sent, so the caller must refresh the
     * view.
     */
    public void changeItemTo(int position, boolean value) {
        if (position >= 0 && position < mData.size()) {
            mData.set(position, value);
        }
    }

    public boolean isAllChecked() {
        return mIsAllChecked;
    }

    /**
     * Walks from hour 23 down to 0, setting bit 0 and then shifting left except after hour 0, so
     * hour i ends in bit i. Hours 0 and 2 alone give 5, and all 24 give 0xFFFFFF. mIsAllChecked
     * starts true and is cleared by any unselected hour.
     */
    public int toIntegerValue() {
        int value = 0;
        mIsAllChecked = true;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i)) {
                value |= 0x0001;
            } else {
                mIsAllChecked = false;
            }
            if (i != 0) {
                value <<= 1;
            }
        }
        return value;
    }

    public class HourHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_hour_rl) RelativeLayout hourLl;

        @BindView(R2.id.item_hour_tv) TextView hourTv;

        @BindView(R2.id.item_hour_iv) ImageView hourIv;

        public HourHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_hour_rl)
        void onItemClicked() {
            // getAdapterPosition returns -1 while the holder is not attached to a position, which
            // the range check rejects.
            int itemPosition = getAdapterPosition();
            if (itemPosition < 0 || itemPosition >= mData.size()) {
                return;
            }
            // 当前状态反值
            boolean val = !mData.get(itemPosition);
            // 未设置监听时不更改
            boolean result = false;
            if (mOnHourItemChangeListener != null) {
                result = mOnHourItemChangeListener.onHourItemChanged(val, itemPosition);
            }
            // The flag and the redraw change only when the listener returns true; with no listener
            // set, a tap does nothing.
            if (result) {
                mData.set(itemPosition, val);
                notifyItemChanged(itemPosition);
            }
        }
    }

    public interface OnHourItemChangeListener {
        /**
         * 当Item勾选状态发生改变时，进行回调
         * 若返回false，将不会对界面进行更改
         *
         * @param val       勾选状态, true:勾选, false:取消勾选
         * @param position  对应Item所在下标
         *
         * @return          true:允许更改, false:禁止
         */
        boolean onHourItemChanged(boolean val, int position);
    }

}
