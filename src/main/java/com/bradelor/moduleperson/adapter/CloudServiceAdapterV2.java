/*
 * Shows cloud service subscriptions in a RecyclerView, one row per CloudServiceInfo. setData
 * replaces the adapter's own list and refreshes it. onBindViewHolder fills each row with the
 * service name, a status worked out by comparing the start and end times with the current clock,
 * and the bound device name and channel. Each row's click is handled in the holder, which reads
 * the shared list and the listener field at click time and passes that row's order id on.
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

import com.bradelor.moduleperson.R;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class CloudServiceAdapterV2 extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The adapter owns this list: setData copies entries into it instead of keeping the caller's
     * list, and getData returns this same instance, so edits made through it show only after a
     * notify call.
     */
    private List<CloudServiceInfo> mList;
    private ItemClickListener mItemClickListener;

    public CloudServiceAdapterV2(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceItemHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.person_item_cloud_service_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceItemHolder serviceItemHolder = (ServiceItemHolder) holder;
        CloudServiceInfo info = mList.get(position);
        if (info.getCloud_name() != null && !info.getCloud_name().isEmpty()) {
            serviceItemHolder.mServiceNameTv.setText(info.getCloud_name());
        } else {
            serviceItemHolder.mServiceNameTv.setText("");
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Start and end are in seconds and are scaled to milliseconds, with both bounds inclusive.
        // Take start 100 and end 200: at now 150000 ms the row shows in use. A start of 300 gives
        // not yet used. An end of 120 falls through to a blank status.
        if (info.getCloud_starttime() * 1000L <= currentTimeMillis
                && info.getCloud_endtime() * 1000L >= currentTimeMillis) {
            serviceItemHolder.mServiceStatusTv.
                    setText(mContext.getResources().getString(SrcStringManager.SRC_cloud_in_use));
            serviceItemHolder.mServiceStatusTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c11));
        } else if (info.getCloud_starttime() * 1000L > currentTimeMillis) {
            serviceItemHolder.mServiceStatusTv.
                    setText(mContext.getResources().getString(SrcStringManager.SRC_cloud_not_used));
            serviceItemHolder.mServiceStatusTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
        } else {
            serviceItemHolder.mServiceStatusTv.setText("");
        }
        serviceItemHolder.mServiceDeviceTv.setText(info.getBind_status().getDev_name());
        // The channel is stored zero-based and shown one-based, so channel 0 appears as the label
        // followed by 1.
        serviceItemHolder.mServiceChannelTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel)
                + (info.getBind_status().getChannel() + 1));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<CloudServiceInfo> getData() {
        return mList;
    }

    public void setData(List<CloudServiceInfo> list) {
        mList.clear();
        // A null or empty list leaves the adapter empty instead of failing.
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * It is an inner, non-static class so the click handler can reach mList and
     * mItemClickListener.
     */
    public class ServiceItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_cloud_service_name_tv)
        TextView mServiceNameTv;
        @BindView(R.id.person_cloud_service_status_tv)
        TextView mServiceStatusTv;
        @BindView(R.id.person_cloud_service_device_tv)
        TextView mServiceDeviceTv;
        @BindView(R.id.person_cloud_service_channel_tv)
        TextView mServiceChannelTv;
        @BindView(R.id.person_item_view_ll)
        LinearLayout mItemViewLl;

        public ServiceItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemViewLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns a negative value when the holder is no longer
                    // tied to an item, for example while it is being removed. The click is dropped
                    // so mList is never indexed with it.
                    if (pos < 0) {
                        return;
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mList.get(pos).getOrder_id());
                    }
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int order_id);
    }

    /**
     * This can be set or replaced at any time, because each click reads the field anew.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

}
