/*
 * Lists selectable Wi-Fi networks from one of two sources. setAPList loads hotspot entries and
 * setWifiList loads phone scan results, each call replacing whatever the other loaded. Each row
 * shows the SSID and a check mark when it matches the value given to setCurrentSSID. A tap reports
 * the raw item and whether it is the current network.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.APHotShotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选wifi列表：设备报告的热点（APHotShotInfo）或手机扫描到的wifi（ScanResult），当前选中的打勾
 */
public class SsidListAdapter extends RecyclerView.Adapter<SsidListAdapter.SsidHolder> {

    public interface ItemClickListener {
        /**
         * @param data      APHotShotInfo 或 ScanResult
         * @param isCurrent 是否为当前选中的wifi
         */
        void clickedItem(int position, Object data, boolean isCurrent);
    }

    private final Context mContext;
    /**
     * Holds APHotShotInfo or ScanResult objects. ssidOf is where they are told apart.
     */
    private final List<Object> mItems = new ArrayList<>();
    private String mCurrentSSID;
    private ItemClickListener mListener;

    public SsidListAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Like setWifiList and setCurrentSSID, this does not notify observers, so rows change only
     * after the caller refreshes the adapter.
     */
    public void setAPList(List<APHotShotInfo> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
    }

    public void setWifiList(List<ScanResult> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
    }

    public void setCurrentSSID(String ssid) {
        mCurrentSSID = ssid;
    }

    /**
     * Returns null for objects of any other type, so such rows can never be reported as current.
     */
    private static String ssidOf(Object item) {
        if (item instanceof APHotShotInfo) {
            return ((APHotShotInfo) item).getSsid();
        }
        return item instanceof ScanResult ? ((ScanResult) item).SSID : null;
    }

    @Override
    public SsidHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SsidHolder(LayoutInflater.from(mContext).inflate(R.layout.device_item_ssid, parent, false));
    }

    @Override
    public void onBindViewHolder(SsidHolder holder, int position) {
        String ssid = ssidOf(mItems.get(position));
        holder.ssidTv.setText(ssid);
        // INVISIBLE keeps the check mark's space, so the names stay aligned. An empty or null SSID
        // never gets a check.
        holder.checkIv.setVisibility(!TextUtils.isEmpty(ssid) && ssid.equals(mCurrentSSID) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class SsidHolder extends RecyclerView.ViewHolder {
        final TextView ssidTv;
        final ImageView checkIv;

        SsidHolder(View itemView) {
            super(itemView);
            ssidTv = itemView.findViewById(R.id.device_item_ssid_tv);
            checkIv = itemView.findViewById(R.id.device_item_ssid_check_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mListener == null || position < 0 || position >= mItems.size()) {
                        return;
                    }
                    Object item = mItems.get(position);
                    String ssid = ssidOf(item);
                    // isCurrent is true only when the row's SSID is non-null and equals the
                    // current SSID.
                    mListener.clickedItem(position, item, ssid != null && ssid.equals(mCurrentSSID));
                }
            });
        }
    }
}
