/*
 * Lists system messages in a RecyclerView, and every row uses one inflated layout held by
 * MyViewHolder. Tapping a row's item layout looks up that row's SystemMessageInfo and hands it,
 * with its index, to the listener set through setOnItemClickListener. With no listener set, taps
 * do nothing.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.SystemMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called, and is checked before each use.
     */
    private OnSystemMessageItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<SystemMessageInfo> mInfoList;

    public SystemMessageAdapter(Context context) {
        mContext = context;
        mInfoList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position gets the same holder type, since getItemViewType is not overridden here
        // and viewType is ignored.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.person_activity_item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        SystemMessageInfo systemMessageInfo = mInfoList.get(position);


    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.is_overdue_tv)
        TextView isOverdueTv;
        @BindView(R.id.system_message_title)
        TextView systemMessageTitle;
        @BindView(R.id.system_message_time)
        TextView systemMessageTime;
        @BindView(R.id.red_tv)
        TextView redTv;
        @BindView(R.id.system_message_content)
        TextView systemMessageContent;
        @BindView(R.id.go_detail_tv)
        TextView goDetailTv;
        @BindView(R.id.system_message_item_ll)
        LinearLayout systemMessageItemLl;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding fills the @BindView fields and wires the @OnClick method through the
            // matching view binding class.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.system_message_item_ll)
        void onClickItemProvider(View view){
            if (mOnItemClickListener != null) {
                // getAdapterPosition can return -1 (NO_POSITION) during adapter updates, so the
                // range check ignores such taps instead of reading a wrong or missing row.
                int index = getAdapterPosition();
                if (index >= 0 && index < mInfoList.size()) {
                    SystemMessageInfo info = mInfoList.get(index);
                    mOnItemClickListener.onItemClick(info, index);
                }
            }
        }

    }

    public void setOnItemClickListener(OnSystemMessageItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row's data together with its adapter position.
     */
    public interface OnSystemMessageItemClickListener {
        void onItemClick(SystemMessageInfo info, int position);
    }

}
