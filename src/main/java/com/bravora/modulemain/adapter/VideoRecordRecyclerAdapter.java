/*
 * Lists backup time ranges mixed with tip rows. Each VideoBackupInfo's layout type picks the row:
 * 10 gives a selectable start–end range and 11 gives a plain title. Tapping a selectable row flips
 * its selected flag, reports the item to OnItemClickListener, then rebinds the whole list. Records
 * in state 2 show a check icon, and both of their click targets are disabled, so they cannot be
 * toggled.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.VideoBackupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoRecordRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<VideoBackupInfo> mData;

    public VideoRecordRecyclerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Copies t's elements into the adapter's own list; t must not be null, because addAll would
     * throw.
     */
    public void setItemData(List<VideoBackupInfo> t) {
        mData.clear();
        mData.addAll(t);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 10: record content item, 11: tip item
        switch (viewType) {
            // 10 is a time-range row and 11 a tip row; getItemViewType reads the same codes from
            // the data.
            case 10:
                viewHolder = new VideoBackupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_backup_item_video_record_layout, parent, false));
                break;
            case 11:
                viewHolder = new TipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_backup_item_setting_tips_layout, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 10:
                bindContentHolder((VideoBackupViewHolder) holder, position);
                break;
            case 11:
                bindTipHolder((TipViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own layout type decides which holder shows it.
        return mData.get(position).getLayoutType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private boolean mIsGMT = false;

    private void bindContentHolder(final VideoBackupViewHolder holder, final int pos) {
        // Start and end are seconds turned into milliseconds. For example, 3600 and 3900 give
        // 01:00:00-01:05:00.
        holder.titleTv.setText(formatTime(mData.get(pos).getStartTime() * 1000L) + "-" + formatTime(mData.get(pos).getEndTime() * 1000L));
        // In state 2 both clickable views are disabled, so select never runs for that row.
        if (mData.get(pos).getState() == 2) {
            holder.stateIv.setImageResource(R.mipmap.icon_check);
            holder.stateIv.setColorFilter(mContext.getResources().getColor(R.color.src_c1));
            holder.itemBgLL.setEnabled(false);
            holder.stateIv.setEnabled(false);
        } else {
            // Enabled again explicitly because a recycled holder may have been disabled by an
            // earlier state-2 row.
            holder.itemBgLL.setEnabled(true);
            holder.stateIv.setEnabled(true);
            if (mData.get(pos).isSelected()) {
                holder.stateIv.setImageResource(com.bravora.modulesrc.R.mipmap.icon_video_backup_select);
                holder.stateIv.setColorFilter(mContext.getResources().getColor(R.color.src_c1));
            } else {
                holder.stateIv.setImageResource(com.bravora.modulesrc.R.mipmap.icon_video_backup_unselect);
                // Clearing the filter also matters for recycled holders that still carry the tint.
                holder.stateIv.clearColorFilter();
            }
        }
    }

    public void setIsGMT(boolean isGMT) {
        mIsGMT = isGMT;
    }

    private void bindTipHolder(final TipViewHolder holder, final int pos) {
        holder.titleTv.setText(mData.get(pos).getTitle());
    }

    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // GMT keeps the device's zone offset out of the printed clock time.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    public class VideoBackupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_select_iv)
        ImageView stateIv;
        @BindView(R.id.item_bg_ll)
        LinearLayout itemBgLL;

        public VideoBackupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.item_bg_ll, R.id.item_select_iv})
        public void select(View view) {
            // A click while the position is not known (for example after the item has been
            // removed) is ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The flag is flipped before the listener runs, so the listener sees the new value.
            mData.get(adapterPosition).setSelected(!mData.get(adapterPosition).isSelected());
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mData.get(adapterPosition), adapterPosition);
            }
            // A full rebind redraws every row's icon and enabled state from the data.
            notifyDataSetChanged();
        }
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        public TipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoBackupInfo info, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
