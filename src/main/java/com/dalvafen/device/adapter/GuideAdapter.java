/*
 * Shows guide pages for connecting to the device hotspot. setGuideInfos replaces the whole page
 * list and refreshes every page. Each page binds its text and screenshot, and a tap reports the
 * position and page item to the listener.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.GuideItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接设备热点的引导页：每页一张截图和一段说明
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {

    public interface OnItemClickListener {
        void itemClicked(int position, GuideItemInfo item);
    }

    private final Context mContext;
    private final List<GuideItemInfo> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public GuideAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list simply empties the adapter. The entries are copied into the internal list, so
     * later changes to the caller's list show only after setGuideInfos is called again.
     */
    public void setGuideInfos(List<GuideItemInfo> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuideHolder(LayoutInflater.from(mContext).inflate(R.layout.device_item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(GuideHolder holder, int position) {
        GuideItemInfo item = mItems.get(position);
        // Text comes from the styled spannable first, then from a string resource id. If neither
        // is set the text is empty, which also clears text from a recycled page.
        if (item.getSpannableString() != null) {
            holder.textTv.setText(item.getSpannableString());
        } else if (item.getTextId() != 0) {
            holder.textTv.setText(item.getTextId());
        } else {
            holder.textTv.setText("");
        }
        // An image id of 0 leaves the image view showing whatever it had before.
        if (item.getImageId() != 0) {
            holder.imageIv.setImageResource(item.getImageId());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class GuideHolder extends RecyclerView.ViewHolder {
        final TextView textTv;
        final ImageView imageIv;

        GuideHolder(View itemView) {
            super(itemView);
            textTv = itemView.findViewById(R.id.device_item_guide_tv);
            imageIv = itemView.findViewById(R.id.device_item_guide_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can be -1, or out of range during a pending update, so
                    // the position is checked before the list is read.
                    if (mListener != null && position >= 0 && position < mItems.size()) {
                        mListener.itemClicked(position, mItems.get(position));
                    }
                }
            });
        }
    }
}
