/*
 * Holds the rows of a home or away switch and draws each row from its title, progress and
 * procedure state. setData copies the given list without notifying, so callers must refresh the
 * adapter themselves. updateItem redraws one row found by equality. A tap goes to the listener
 * with the row's item and position, as long as the position is still valid.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the home / away switch, each with how far its switch has got and how it ended.
 */
public class ChangingHomeRecyclerAdapter extends RecyclerView.Adapter<ChangingHomeRecyclerAdapter.ItemHolder> {

    private final Context mContext;
    /**
     * Owned copy of the caller's list; setData replaces its contents but never notifies the view.
     */
    private final List<ChangingHomeItemInfo> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public ChangingHomeRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<ChangingHomeItemInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Redraws the row of the item.
     */
    public void updateItem(ChangingHomeItemInfo info) {
        // Found by equals; an item not in the list causes no redraw.
        int index = mData.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_changing_home_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ChangingHomeItemInfo info = mData.get(position);
        holder.mTitleTv.setText(info.getTitle());
        // Progress is set on every bind, so a redraw through updateItem shows the latest value.
        holder.mProgressPb.setProgress(info.getProgress());
        // Success and Fail show their result icons. Any other state shows the loading icon,
        // visible only above 20: progress 20 is invisible and 21 is visible. INVISIBLE keeps the
        // icon's space in the row.
        switch (info.getProcedure()) {
            case Success:
                holder.mStateIv.setVisibility(View.VISIBLE);
                holder.mStateIv.setImageResource(R.mipmap.icon_update_success);
                break;
            case Fail:
                holder.mStateIv.setVisibility(View.VISIBLE);
                holder.mStateIv.setImageResource(R.mipmap.icon_login_no);
                break;
            default:
                holder.mStateIv.setVisibility(info.getProgress() > 20 ? View.VISIBLE : View.INVISIBLE);
                holder.mStateIv.setImageResource(R.mipmap.icon_loading_device);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_home_title_tv)
        TextView mTitleTv;
        @BindView(R2.id.item_home_progress_pb)
        ProgressBar mProgressPb;
        @BindView(R2.id.item_home_state_iv)
        ImageView mStateIv;

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_home_bg_ll)
        void onItemClicked(View view) {
            // The position can be -1 or stale while the list changes, so the bounds check skips
            // such taps.
            int position = getAdapterPosition();
            if (mListener != null && position >= 0 && position < mData.size()) {
                mListener.onItemClick(view, mData.get(position), position);
            }
        }
    }

    /**
     * Receives the tapped row's view, its item and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ChangingHomeItemInfo info, int position);
    }
}
