/*
 * Shows ModeItemInfo entries as tiles with a thumbnail and a title, and reports taps through
 * OnModeItemClickListener. The adapter remembers the last tapped position in mLastIndex and passes
 * it along with each new tap, so the listener sees both the current and the previous choice.
 * setData copies the entries into the adapter's own list and resets that memory, because old
 * positions no longer match the new data.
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
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

public class DisplayModeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ModeItemInfo> mData;

    public OnModeItemClickListener mOnModeItemClickListener;

    /**
     * -1 means no tile has been tapped since construction or since the last setData.
     */
    private int mLastIndex = -1;

    public DisplayModeRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
    }

    public List<ModeItemInfo> getData() {
        return mData;
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's list, so later
     * changes to the argument do not affect the adapter. A null argument makes addAll throw
     * NullPointerException, after the list has already been emptied.
     */
    public void setData(List<ModeItemInfo> data) {
        this.mData.clear();
        mLastIndex = -1;
        this.mData.addAll(data);
        notifyDataSetChanged();
    }


    public void setOnModeItemClickListener(OnModeItemClickListener listener) {
        this.mOnModeItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ModeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_base_display_mode_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ModeViewHolder itemHolder = (ModeViewHolder) viewHolder;
        ModeItemInfo info = mData.get(i);

        itemHolder.itemThumbIv.setImageResource(info.getThumbId());
        itemHolder.itemTitleTv.setText(info.getTitle());
        // titleColor is treated as a color resource id and resolved through getColor. A value of 0
        // skips the call, so the text colour is left as it is.
        if(info.getTitleColor() != 0) {
            itemHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(info.getTitleColor()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ModeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;
        @BindView(R2.id.item_title_tv)
        TextView itemTitleTv;

        public ModeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickBg(View view) {
            // Clicks at NO_POSITION (-1) are ignored, since mData.get would throw.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) {
                return;
            }
            if(mOnModeItemClickListener != null) {
                mOnModeItemClickListener.onModeItemClick(view,mData.get(position),position,mLastIndex);
            }
            // The update happens after the callback, so the listener receives the previous
            // position. For example, taps on 2 and then 5 give a first call of (2, -1) and a
            // second of (5, 2). The value is updated even when no listener is set.
            mLastIndex = position;
        }
    }

    /**
     * Unlike ItemInfo, the key here is a free-form String.
     */
    public static class ModeItemInfo {
        private String key;
        private int thumbId;
        private String title;
        private int titleColor;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getThumbId() {
            return thumbId;
        }

        public void setThumbId(int thumbId) {
            this.thumbId = thumbId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }
    }

    public interface OnModeItemClickListener {
        void onModeItemClick(View view,ModeItemInfo info,int position,int lastIndex);
    }
}
