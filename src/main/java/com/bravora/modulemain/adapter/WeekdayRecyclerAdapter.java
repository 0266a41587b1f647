/*
 * Shows a list of weekdays, each with a check icon and a label, and lets the user toggle each one.
 * setData copies the caller's entries into an internal list. Binding picks the checked or
 * unchecked icon from each entry's select flag. A tap on an icon flips that flag in place, tells
 * the optional listener, then rebinds just that row. The holder is an inner class so it can reach
 * the list, the listener and the notify calls.
 */
package com.bravora.modulemain.adapter;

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
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

public class WeekdayRecyclerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<WeekdayInfo> mData;
    private WeekdayItemClickListener mListener;

    public WeekdayRecyclerAdapter(Context context){
        super();
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * A null list keeps the current entries but still refreshes the whole view. Only references
     * are copied, so later toggles also change the caller's WeekdayInfo objects.
     */
    public void setData(List<WeekdayInfo> data){
        if (data != null){
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so callers see the current select flags after toggles.
     */
    public List<WeekdayInfo> getData(){
        return mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_weekday_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeekdayInfo data = mData.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        if (data.isSelect()){
            viewHolder.itemIv.setImageResource(R.mipmap.icon_gw_update_check_pre);
        }else{
            viewHolder.itemIv.setImageResource(R.mipmap.icon_gw_update_check_no);
        }
        viewHolder.itemTv.setText(data.getWeekday());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setWeekdayItemClickListener(WeekdayItemClickListener listener){
        mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.item_tv)
        TextView itemTv;

        @BindView(R2.id.item_iv)
        ImageView itemIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_iv)
        void onClickItemIv(View view){
            int position = getAdapterPosition();
            // getAdapterPosition can be -1 (no position) during layout changes or after the row is
            // removed. The bounds check drops such taps.
            if (position < 0 || position >= mData.size())return;
            WeekdayInfo data = mData.get(position);
            if (data.isSelect()){
                data.setSelect(false);
            }else{
                data.setSelect(true);
            }
            // The listener receives the entry after its flag has flipped. For example, a row that
            // was checked arrives with isSelect false.
            if (mListener != null){
                mListener.onClickWeekdayItem(view, position, data);
            }
            // Rebinds only this row, so onBindViewHolder swaps the icon to match the new flag.
            notifyItemChanged(position);
        }
    }

    public static class WeekdayInfo{
        private String weekday;
        private int day;
        private boolean isSelect;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    public interface WeekdayItemClickListener{
        void onClickWeekdayItem(View view, int position, WeekdayInfo info);
    }
}
