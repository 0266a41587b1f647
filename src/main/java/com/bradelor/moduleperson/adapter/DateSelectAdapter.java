/*
 * Shows a selectable list of dates, with a check mark on the selected row, and reports taps to a
 * listener. Rows are appended with addItem, which does not notify the adapter, so they must be
 * added before the list is shown or be followed by a refresh. mCurrentSelectedPos tracks the
 * selection: binding a selected item records its position. A click moves the selected flag from
 * that position to the tapped one, refreshes both rows and passes the tapped date and position to
 * the listener.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.DateItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSelectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DateItemInfo> mItemInfoList;
    /**
     * This is 0 until an item flagged as selected is bound. The click handler clears the selected
     * flag at this index.
     */
    private int mCurrentSelectedPos;
    private OnDateItemClickListener mOnDateItemClickListener;
    /**
     * When true, tapping the date that is already selected still runs the full click path and
     * notifies the listener again.
     */
    private boolean isFromAlertMessage;

    public DateSelectAdapter(Context context, boolean isFromAlertMessage) {
        this.mContext = context;
        this.mItemInfoList = new ArrayList<>();
        this.isFromAlertMessage = isFromAlertMessage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateSelectItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_item_date_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int tmpPos) {
        final DateItemInfo tmpInfo = mItemInfoList.get(tmpPos);
        if (tmpInfo != null) {
            final DateSelectItemHolder curHolder = (DateSelectItemHolder) holder;
            final boolean isSelected = tmpInfo.isSelected();
            // The first row always shows the today string instead of its own time text.
            curHolder.mDateTv.setText(tmpPos == 0 ? mContext.getResources().getString(SrcStringManager.SRC_person_alarm_selct_time_today) : tmpInfo.getTime());
            curHolder.mWeekDayTv.setText(tmpInfo.getWeekday());
            // INVISIBLE, unlike GONE, keeps the row's layout the same whether it is checked or
            // not.
            curHolder.mCheckIv.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            if (isSelected) {
                mCurrentSelectedPos = tmpPos;
            }
            curHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非告警消息入口时，重复点击已选中的日期不处理
                    if (!isFromAlertMessage && mCurrentSelectedPos == tmpPos) {
                        return;
                    }
                    // The old row is cleared and refreshed first so its check mark goes away. If
                    // old and new positions match, which only happens on the alert-message entry,
                    // the same item is cleared, set again and refreshed twice.
                    mItemInfoList.get(mCurrentSelectedPos).setSelected(false);
                    notifyItemChanged(mCurrentSelectedPos);
                    mCurrentSelectedPos = tmpPos;
                    DateItemInfo selectedInfo = mItemInfoList.get(mCurrentSelectedPos);
                    selectedInfo.setSelected(true);
                    notifyItemChanged(mCurrentSelectedPos);
                    if (mOnDateItemClickListener != null) {
                        mOnDateItemClickListener.onDateItemClick(selectedInfo.getDate(), tmpPos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfoList.size();
    }

    class DateSelectItemHolder extends  RecyclerView.ViewHolder {

        @BindView(R.id.person_alarm_date_tv)
        TextView mDateTv;

        @BindView(R.id.person_alarm_week_day_tv)
        TextView mWeekDayTv;

        @BindView(R.id.person_alarm_check_iv)
        ImageView mCheckIv;

        public DateSelectItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This only appends, without notifying. An item added as selected becomes mCurrentSelectedPos
     * once it is bound.
     */
    public void addItem(Date date, String time, String weekday, boolean isSelected) {
        DateItemInfo tmpItemInfo = new DateItemInfo();
        tmpItemInfo.setDate(date);
        tmpItemInfo.setTime(time);
        tmpItemInfo.setWeekday(weekday);
        tmpItemInfo.setSelected(isSelected);
        mItemInfoList.add(tmpItemInfo);
    }

    public interface OnDateItemClickListener {
        void onDateItemClick(Date date, int pos);
    }

    /**
     * The listener is read on each click, so it can be set after items are shown.
     */
    public void setOnItemClickListener(OnDateItemClickListener listener) {
        mOnDateItemClickListener = listener;
    }

}
