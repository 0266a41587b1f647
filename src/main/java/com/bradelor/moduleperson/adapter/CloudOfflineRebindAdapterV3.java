/*
 * Shows cloud services grouped by device in a list of lists, so the user can pick channels whose
 * cloud service will be rebound. The outer adapter makes one row per DeviceItemInfo, and each row
 * holds a nested ChannelItemAdapter over that device's ChannelInfo list. Clicks flip the select
 * flag on the shared ChannelInfo objects and update a selection count kept across all devices. The
 * getter methods later scan those same flags. A maxCheck of 1 gives single choice across every
 * device, and a larger value gives multiple choice capped at that count.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 云服务离线绑定的适配器
 */

public class CloudOfflineRebindAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DeviceItemInfo> mData;
    /**
     * Counts selected channels across all devices. Every nested adapter reads and writes it, and
     * the listener receives it after each handled click.
     */
    private int mHasCheck = 0;  // 已经选中的数目
    private int mMaxCheck = 0;  // 最多可以选中的数目
    /**
     * Used only in single-choice mode, to clear the previous choice, which may sit in another
     * device's nested list.
     */
    private ChannelInfo mLastCheckChannelInfo; // 上次被选中的channel

    /**
     * Reused on each getCheckCloudIdList call, so callers get the same list instance back each
     * time.
     */
    private List<Integer> mCheckCloudIdList = new ArrayList<>();
    /**
     * Holds the indexes of devices that have at least one selected channel, so getCheckCloudIdList
     * can tell whether the selection spans several devices.
     */
    private Set<Integer> mCheckIdSet = new HashSet<>();
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private onOfflineCheckListener mOnOfflineCheckListener;

    public CloudOfflineRebindAdapterV3(Context context, List<DeviceItemInfo> data, int maxCheck) {
        mContext = context;
        mData = data;
        mMaxCheck = maxCheck;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and every row is a device title
        // holder.
        return new TitleHolder(
                LayoutInflater.from(mContext).inflate(R.layout.person_item_rebind_title_layoutv2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TitleHolder titleHolder = (TitleHolder) holder;
        DeviceItemInfo itemInfo = mData.get(position);

        titleHolder.name.setText(itemInfo.getDeviceName());
        String deviceEseeId = itemInfo.getDeviceEseeId();
        titleHolder.id.setText(deviceEseeId);

        // A new nested adapter is built on every bind. It wraps the device's own channel list, so
        // selections change the same ChannelInfo objects that the getters scan.
        ChannelItemAdapter channelItemAdapter = new ChannelItemAdapter(itemInfo.getChannel());
        titleHolder.channelRv.setLayoutManager(new LinearLayoutManager(mContext));
        titleHolder.channelRv.setAdapter(channelItemAdapter);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnOfflineCheckListener(onOfflineCheckListener onOfflineCheckListener) {
        this.mOnOfflineCheckListener = onOfflineCheckListener;
    }

    /**
     * Gathers the cloud ids of selected channels and notes which device indexes they came from. If
     * channels are selected in device 0 and device 2, the set is {0, 2} and the list comes back
     * empty. The result is therefore either the ids from one device or nothing.
     */
    public List<Integer> getCheckCloudIdList() {
        mCheckCloudIdList.clear();
        mCheckIdSet.clear();
        for (int i = 0; i < mData.size(); i++) {
            for (int i1 = 0; i1 < mData.get(i).getChannel().size(); i1++) {
                if (mData.get(i).getChannel().get(i1).isSelect()) {
                    ChannelInfo channelInfo = mData.get(i).getChannel().get(i1);
                    mCheckCloudIdList.add(channelInfo.getCloudId());
                    mCheckIdSet.add(i);
                }
            }
        }
        if (mCheckIdSet.size() > 1) { // 不是同一个eseeId
            mCheckCloudIdList.clear();
        }
        return mCheckCloudIdList;
    }

    /**
     * Returns the eseeId of the first device, in list order, that has any selected channel, or ""
     * when nothing is selected.
     */
    public String getEseeId() {
        for (DeviceItemInfo deviceItemInfo : mData) {
            for (ChannelInfo channelInfo : deviceItemInfo.getChannel()) {
                if (channelInfo.isSelect()) {
                    return deviceItemInfo.getDeviceEseeId();
                }
            }
        }
        return "";
    }

    /**
     * Channel numbers of all selected channels, ordered by device and then by channel, with no
     * check for duplicates across devices.
     */
    public List<Integer> getChannelList() {
        List<Integer> result = new ArrayList<>();
        for (DeviceItemInfo deviceItemInfo : mData) {
            for (ChannelInfo channelInfo : deviceItemInfo.getChannel()) {
                if (channelInfo.isSelect()) {
                    result.add(channelInfo.getChannel());
                }
            }
        }
        return result;
    }

    /**
     * Keyed by channel number. If two devices both have a selected channel with the same number,
     * the later device's cloud id replaces the earlier one.
     */
    public SparseIntArray getChannelAndCloudIdArray() {
        SparseIntArray channelCloudIdArray = new SparseIntArray();
        for (DeviceItemInfo deviceItemInfo : mData) {
            for (ChannelInfo channelInfo : deviceItemInfo.getChannel()) {
                if (channelInfo.isSelect()) {
                    channelCloudIdArray.put(channelInfo.getChannel(), channelInfo.getCloudId());
                }
            }
        }
        return channelCloudIdArray;
    }

    private class ChannelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ChannelInfo> mChannelData;

        public ChannelItemAdapter(List<ChannelInfo> channelInfoList) {
            mChannelData = channelInfoList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelItemHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.person_item_rebind_channel_item_layoutv2,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChannelItemHolder channelItemHolder = (ChannelItemHolder) holder;
            ChannelInfo info = mChannelData.get(position);
            // endTime is in seconds and is turned into milliseconds for the formatter. For
            // example, 86400 becomes 86400000 ms, one day after the epoch, shown in the device's
            // default time zone.
            String endTimeFrom1970 = sdfDate.format(info.getEndTime() * 1000);
            channelItemHolder.mTimeTv.setText(mContext.getString(SrcStringManager.SRC_cloud_will_expire, endTimeFrom1970));
            channelItemHolder.mOrderNameTv.setText(info.getCloudName());
            // In single-choice mode the icon shows only on the chosen row. In multiple-choice mode
            // it always shows, in one of three states: selected, unselected but blocked because
            // the cap is reached, or still selectable.
            if (mMaxCheck == 1) {
                if (info.isSelect()) {
                    channelItemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_single);
                    channelItemHolder.mCheckIv.setVisibility(View.VISIBLE);
                } else {
                    channelItemHolder.mCheckIv.setVisibility(View.INVISIBLE);
                }
            } else {
                channelItemHolder.mCheckIv.setVisibility(View.VISIBLE);
                if (info.isSelect()) {
                    channelItemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many);
                } else {
                    if (mHasCheck == mMaxCheck) {
                        channelItemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many_no);
                    } else {
                        channelItemHolder.mCheckIv.setImageResource(R.mipmap.icon_check_cloud_service_many_select);
                    }
                }
            }

            channelItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the chosen row again clears it and sets the count to 0. Choosing a
                    // new row sets the count to 1 and clears the previous choice.
                    if (mMaxCheck == 1) { // 最大可以选择的数目等于1 ---> 互斥 ---> 单选框
                        if (info.isSelect()) {   // 当前是选中操作 ---> 取消选中
                            info.setSelect(false);
                            mHasCheck = 0;
                        } else { // 当前是未选中操作 ---> 选中
                            info.setSelect(true); // 1. 设置当前为选中
                            mHasCheck = 1;        // 2. 表示已经选择好了

                            // 3. 取消上次的选中
                            if (mLastCheckChannelInfo != null && mLastCheckChannelInfo != info) {
                                mLastCheckChannelInfo.setSelect(false);
                                // The previous choice may belong to another device's nested list,
                                // which this adapter cannot refresh. In that case the whole outer
                                // list is redrawn.
                                if (!mChannelData.contains(mLastCheckChannelInfo)) {
                                    CloudOfflineRebindAdapterV3.this.notifyDataSetChanged();
                                }
                            }
                            mLastCheckChannelInfo = info; // 4. 记录这次选择
                        }
                    } else { // 最大可以选择的数目大于1 ---> 不互斥 ---> 多选框
                        // Once the cap is reached, only deselection is allowed. With maxCheck 3
                        // and mHasCheck 3, clicking an unselected row returns early, with no
                        // refresh and no listener call.
                        if (mHasCheck == mMaxCheck) {
                            if (info.isSelect()) { // 当前选了 ---> 取消选中 ---> 点击本次选中项
                                info.setSelect(false);
                                mHasCheck--;
                            } else { // 当前没选 ---> 已达到选中最大 ---> 不处理
                                return;
                            }
                        } else {
                            if (info.isSelect()) { // 当前选了 ---> 取消选中
                                info.setSelect(false);
                                mHasCheck--;
                            } else { // 当前没选 ---> 选中
                                info.setSelect(true);
                                mHasCheck++;
                            }
                        }
                    }
                    // This refreshes only the list of this device. A single choice cleared in
                    // another device's list has refreshed the outer list above.
                    notifyDataSetChanged();
                    // Reports the running total after every click that changed the selection.
                    if (mOnOfflineCheckListener != null) {
                        mOnOfflineCheckListener.onOfflineCheck(mHasCheck);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChannelData == null ? 0 : mChannelData.size();
        }
    }

    public final class ChannelItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.check_iv)
        ImageView mCheckIv;
        @BindView(R2.id.order_name_tv)
        TextView mOrderNameTv;
        @BindView(R2.id.time_tv)
        TextView mTimeTv;
        @BindView(R2.id.item_ll)
        LinearLayout mItemLl;

        public ChannelItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public final class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.name)
        TextView name;
        @BindView(R2.id.id)
        TextView id;
        @BindView(R2.id.channel_rv)
        RecyclerView channelRv;

        private DeviceItemInfo mSubInfo;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mSubInfo = new DeviceItemInfo();
        }
    }

    /**
     * Callback that receives the number of selected channels after each change.
     */
    public interface onOfflineCheckListener {
        void onOfflineCheck(int checkedCount);
    }

    // ---------------------------- 中间层 ------------------------------------------
    public static class DeviceItemInfo {
        /**
         * Channels of this device, shown in its nested list and scanned by the getters. The
         * getters do not check it for null.
         */
        private List<ChannelInfo> channel;
        private String deviceName;
        private String deviceEseeId;

        public List<ChannelInfo> getChannel() {
            return channel;
        }

        public void setChannel(List<ChannelInfo> channel) {
            this.channel = channel;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceEseeId() {
            return deviceEseeId;
        }

        public void setDeviceEseeId(String deviceEseeId) {
            this.deviceEseeId = deviceEseeId;
        }
    }

    /**
     * One channel's cloud service entry. The adapter's selection state is held in its select flag.
     */
    public static class ChannelInfo {

        private int channel;   // 通道号
        private boolean select; // 是否被选中
        private int cloudId;    // 云服务Id
        /**
         * Expiry time in seconds since the epoch, multiplied by 1000 before display.
         */
        private long endTime;
        /**
         * Shown as the order name on the channel row.
         */
        private String cloudName;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getCloudId() {
            return cloudId;
        }

        public void setCloudId(int cloudId) {
            this.cloudId = cloudId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getCloudName() {
            return cloudName;
        }

        public void setCloudName(String cloudName) {
            this.cloudName = cloudName;
        }
    }
}
