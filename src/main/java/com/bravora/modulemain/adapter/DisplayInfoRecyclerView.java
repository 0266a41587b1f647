/*
 * Shows ItemInfo entries as thumbnail tiles and reports two kinds of event to one
 * OnInfoItemClickListener. onBindViewHolder sets each tile's image and either tints it with the
 * item's colour or removes the tint. Each holder calls onInfoItemInit whenever its background view
 * is laid out again, and calls onInfoItemClick when tapped, unless the item is flagged unCheck.
 * getData hands out the adapter's own list, so callers edit the same list that is displayed.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

public class DisplayInfoRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<ItemInfo> mData;

    public OnInfoItemClickListener mOnInfoItemClickListener;

    public DisplayInfoRecyclerView(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
    }

    public List<ItemInfo> getData() {
        return mData;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list change
     * what getItemCount and binding see. A null list makes getItemCount throw.
     */
    public void setData(List<ItemInfo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_base_display_info_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemInfo info = mData.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.itemThumbIv.setImageResource(info.getThumbID());
        // A colour of 0 means no tint. The filter must be cleared in that case because holders are
        // recycled: a holder that showed a tinted item would otherwise keep that tint for an
        // untinted one.
        if(info.getBackgroundColor() != 0) {
            itemViewHolder.itemThumbIv.setColorFilter(info.getBackgroundColor());
        }else {
            itemViewHolder.itemThumbIv.clearColorFilter();
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // This fires on every layout pass of the background, so onInfoItemInit can run many
            // times for the same item. The bounds check skips a position of -1 or one past the end
            // of the current list after it has shrunk.
            itemBgLl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int position = getAdapterPosition();
                    if(position >= 0 && position < mData.size()) {
                        if(mOnInfoItemClickListener != null) {
                            mOnInfoItemClickListener.onInfoItemInit(itemBgLl,mData.get(position),position);
                        }
                    }
                }
            });
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickBg(View view) {
            int position = getAdapterPosition();
            if(position < 0) {
                return;
            }
            // Items flagged unCheck swallow taps: the listener is not told about them.
            if(mData.get(position).isUnCheck()) {
                return;
            }
            if(mOnInfoItemClickListener != null) {
                mOnInfoItemClickListener.onInfoItemClick(view,mData.get(position),position);
            }
        }
    }


    public void setOnInfoItemClickListener(OnInfoItemClickListener listener) {
        this.mOnInfoItemClickListener = listener;
    }

    /**
     * Holds one tile's data. thumbID is passed to setImageResource, and a backgroundColor of 0
     * leaves the thumbnail untinted.
     */
    public static class ItemInfo {
        private ItemKey key;
        private int thumbID;

        private boolean unCheck;
        private int backgroundColor;

        public ItemKey getKey() {
            return key;
        }

        public void setKey(ItemKey key) {
            this.key = key;
        }

        public int getThumbID() {
            return thumbID;
        }

        public void setThumbID(int thumbID) {
            this.thumbID = thumbID;
        }

        public boolean isUnCheck() {
            return unCheck;
        }

        public void setUnCheck(boolean unCheck) {
            this.unCheck = unCheck;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "thumbID=" + thumbID +
                    ", key=" + key +
                    ", unCheck=" + unCheck +
                    ", backgroundColor=" + backgroundColor +
                    '}';
        }
    }

    public enum ItemKey {
        Channel,Calendar,FullScreen,Sound,Definition,Cruise,WallMode,Capture,Record,RealTime,DisplayMode,Light,Talking,PresetPosition,PTZSpeed,DisplayAspect
    }

    /**
     * onInfoItemInit passes the background view on layout changes, and onInfoItemClick passes the
     * tapped view. Both also pass the item and its adapter position.
     */
    public interface OnInfoItemClickListener {
        void onInfoItemInit(View view,ItemInfo info,int position);
        void onInfoItemClick(View view,ItemInfo info,int position);
    }
}
