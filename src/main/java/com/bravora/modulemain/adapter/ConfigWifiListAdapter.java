/*
 * Shows a list of Wi-Fi networks as rows with an SSID label, and puts a check mark on the row
 * whose SSID matches mCurrentSSID. The owner supplies the list, the current SSID and a click
 * listener. Neither data setter notifies the adapter, so their changes appear only after the
 * caller refreshes it. Each row tap is turned into the item, its position and whether it is the
 * current network, and then passed to the ItemClickListener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import com.dalvafen.device.pojo.APHotShotInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2;

import java.util.List;

public class ConfigWifiListAdapter extends RecyclerView.Adapter<ConfigWifiListAdapter.ViewHolder> {

    private Context mContext;
    private List<DeviceWifiInfoActivityV2.DeviceLocalWifiInfo> mList;
    private ItemClickListener mListener;
    private String mCurrentSSID;

    public ConfigWifiListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_item_ssid_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Entries are read as APHotShotInfo, so DeviceLocalWifiInfo must be that type or a
        // subtype; a null entry leaves the recycled row showing its previous content.
        APHotShotInfo info = mList.get(i);
        if (null != info) {
            viewHolder.mSsidTv.setText(info.getSsid());
            // The check mark shows only on an exact, case-sensitive SSID match, and with no
            // current SSID set every row hides it.
            if (!TextUtils.isEmpty(mCurrentSSID)) {
                if (mCurrentSSID.equals(info.getSsid())) {
                    viewHolder.mCheckIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mCheckIv.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mCheckIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty rather than causing a crash.
        return null == mList ? 0 : mList.size();
    }

    public void setAPList(List<DeviceWifiInfoActivityV2.DeviceLocalWifiInfo> list) {
        this.mList = list;
    }

    public void setCurrentSSID(String ssid) {
        mCurrentSSID = ssid;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void clickedItem(int position, APHotShotInfo info, boolean isCurrent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_rl)
        RelativeLayout mItemRl;
        @BindView(R2.id.ssid_tv)
        TextView mSsidTv;
        @BindView(R2.id.check_iv)
        ImageView mCheckIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_rl)
        public void onItemClicked(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the row is detached or waiting for
            // an update, so the bounds check skips such taps.
            if (position >= 0 && position < mList.size()) {
                APHotShotInfo info = mList.get(position);
                // isCurrent is worked out the same way as the check mark in onBindViewHolder, so
                // it matches what the row shows.
                boolean isCurrent = !TextUtils.isEmpty(mCurrentSSID) && mCurrentSSID.equals(info.getSsid());
                if (null != mListener) {
                    mListener.clickedItem(position, info, isCurrent);
                }
            }
        }

    }
}
