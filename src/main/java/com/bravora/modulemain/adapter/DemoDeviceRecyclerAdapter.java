/*
 * Lists demo devices as cards showing a description, a play count and a thumbnail, optionally
 * capped at a maximum number of cards. For each card it first looks for a stored snapshot through
 * ThumbManager, keyed by a device id derived from the DDNS mode and by the channel id. If there is
 * none, it loads the server preview image. Taps are forwarded with the DemosInfo and position to
 * the OnItemClickListener, and notifyItem refreshes one card when that device's data changes.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class DemoDeviceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DemosInfo> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Zero or below means no cap; a positive value limits how many cards are shown.
     */
    private int mMaxCount = -1;

    public DemoDeviceRecyclerAdapter(Context context) {
        mContext = context;
    }

    public DemoDeviceRecyclerAdapter(Context context, int maxCount) {
        mContext = context;
        mMaxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_demo_device_layout2, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemosInfo info = mData.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.itemNameTv.setText(info.getDesc());
        // The text is the localized label, then a colon, then the raw play count.
        itemHolder.itemPlayCountTv.setText(mContext.getResources().getString(SrcStringManager.SRC_video_plays) + ":" + info.getPlaycount());

        ThumbInfo thumbInfo = null;
        String deviceID;
        // Mode 0 keys thumbnails by the eseeid, mode 2 by the encoded URL bytes, and any other
        // mode gives a null id.
        if (info.getDdns_mode() == 0) {
            deviceID = info.getEseeid();
        } else if (info.getDdns_mode() == 2) {
            //domain to deviceId
            deviceID = EncryptionUtil.encode(info.getUrl().getBytes());
        } else {
            deviceID = null;
        }
        // Multi-channel devices in demo mode 1 skip the snapshot lookup and always use the preview
        // URL.
        if (!(info.getDemo_mode() == 1 && info.getChannelCount() > 1)) {
            //use channelId
            thumbInfo = ThumbManager.getInstance().getThumb(deviceID, info.getChannelid());
        }

        if (thumbInfo != null) {
            // Using the current drawable as the placeholder, with no animation, keeps the old
            // image on screen until the snapshot loads.
            Glide.with(mContext).load(thumbInfo.getPath()).apply(new RequestOptions()
                    .dontAnimate()
                    .placeholder(itemHolder.itemThumbIv.getDrawable())).into(itemHolder.itemThumbIv);
        } else {
            // Fallback path: the server preview, with the default demo picture shown while it
            // loads.
            Glide.with(mContext).load(info.getPreviewUrl()).apply(new RequestOptions()
                    .placeholder(R.mipmap.icon_demo_picture))
                    .into(itemHolder.itemThumbIv);
        }

    }

    @Override
    public int getItemCount() {
        // With a cap of 4 and 10 devices, 4 cards show; with a cap of 4 and 3 devices, 3 cards
        // show.
        if (mMaxCount > 0) {
            return (mData != null) ? Math.min(mData.size(), mMaxCount) : 0;
        } else {
            return (mData != null) ? mData.size() : 0;
        }
    }

    public void setData(List<DemosInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        JAImageView itemThumbIv;
        @BindView(R2.id.item_thumb_tv)
        TextView itemThumbTv;
        @BindView(R2.id.item_device_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_device_play_count_tv)
        TextView itemPlayCountTv;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            itemThumbTv.setVisibility(View.GONE);
        }

        @OnClick(R2.id.item_bg_ll)
        void onItemClicked(View view) {
            int pos = getAdapterPosition();
            // NO_POSITION (-1) means the card is not bound to a current item, so the tap is
            // ignored.
            if (pos < 0) return;

            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(view, mData.get(pos), pos);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, DemosInfo info, int position);
    }

    //Notify the device data in the list
    public void notifyItem(DemosInfo demoInfo) {
        // indexOf matches by equals, so the argument must equal an element of mData; when nothing
        // matches, no item is refreshed.
        int index = (mData != null) ? mData.indexOf(demoInfo) : -1;
        if(index >= 0) {
            notifyItemChanged(index);
        }
    }
}
