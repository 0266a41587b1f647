/*
 * Lists devices found over Wi-Fi scans, Bluetooth and the LAN in one RecyclerView, with items held
 * by the nested ScanData store and laid out as LAN entries first, then Bluetooth, then Wi-Fi.
 * Callers feed data through addData and setData; each accepted change calls the optional
 * listener's onAdapterNotify and then notifyDataSetChanged. onCreateViewHolder picks the original
 * or v2 row layout from the UI level, and onBindViewHolder dispatches on item class to per-kind
 * bind methods. Row taps either toggle the checked flag of enabled LAN entries (check mode) or
 * pass the item's id, hardware object and enabled flag to onDeviceItemClicked. When
 * DisplayUtil.USE_UNION_ENTRANCE is on, the store drops ids already present in another channel and
 * disables ids found in the supplied DeviceListInfo.
 */
package com.dalvafen.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.utils.DeviceTool;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @des 设备配网列表
 */
public class DeviceScanRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by getLevelIndex from a Wi-Fi scan's signal level: index 0 when the absolute level
     * is above 80, 1 when above 60, otherwise 2.
     */
    private static final int[] WIFI_IMG_LIST = new int[]{
            R.mipmap.icon_add_wifi_1,
            R.mipmap.icon_add_wifi_2,
            R.mipmap.icon_add_wifi_3
    };

    /**
     * Created once in the constructor; it is the only source of rows, and its get method defines
     * what each adapter position means.
     */
    private final ScanData mDataCollection;
    private Context mContext;
    /**
     * Changes both click handling and how LAN rows are drawn; setting it does not rebind rows that
     * are already shown.
     */
    private boolean mCheckEnabled;
    /**
     * Read only in onCreateViewHolder: Origin gives DeviceItemHolder rows, any other level gives
     * DeviceItemV2Holder rows, so setUIUpgradeLevel has to be called before holders are created to
     * affect every row.
     */
    private UIUpgrade mUIUpgradeLevel = UIUpgrade.Origin;

    /**
     * Holds the views both row layouts share and the row click logic that both holder types reuse.
     */
    public class BaseDeviceItemHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.device_item_device_scan_rl)
        RelativeLayout itemRl;
        @BindView(R2.id.device_item_device_scan_iv)
        ImageView iconIv;
        @BindView(R2.id.device_item_device_scan_tv)
        TextView contentTv;

        public BaseDeviceItemHolder(View itemView) {
            super(itemView);
            // Subclass constructors touch bound views (nextIv, addBtn) right after super returns,
            // so binding has to happen here first.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.device_item_device_scan_rl)
        public void onItemClicked(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // changed; ScanData.get returns null for it and the tap is ignored.
            int position = getAdapterPosition();
            Object item = mDataCollection.get(position);
            if(item == null) {
                return;
            }
            // In check mode only enabled LAN entries react; Wi-Fi and Bluetooth rows ignore the
            // tap.
            if(mCheckEnabled) {
                if(item instanceof LanDeviceInfo) {
                    LanDeviceInfo data = (LanDeviceInfo) item;
                    if(data.isEnabled()) {
                        data.setChecked(!data.isChecked());
                        // Rebinding the single row swaps the checked/unchecked icon drawn in
                        // bindLanData.
                        notifyItemChanged(position);
                    }
                }
            } else {
                boolean enable = false;
                String id = "";
                Object hardware = null;
                if (item instanceof ScanData.WifiData) {
                    ScanData.WifiData data = (ScanData.WifiData) item;
                    enable = data.isEnable();
                    // Without union entrance a disabled item swallows the tap; with it the
                    // listener still receives the tap, with enabled set to false.
                    if(!DisplayUtil.USE_UNION_ENTRANCE) {
                        if(!data.isEnable()) {
                            return;
                        }
                    }
                    id = data.getEseeId();
                    // The hardware object passed on is the ScanResult for Wi-Fi, the
                    // BluetoothDevice for Bluetooth and the LanDeviceInfo itself for LAN rows.
                    hardware = data.getResult();
                } else if (item instanceof ScanData.BTData) {
                    ScanData.BTData data = (ScanData.BTData) item;
                    enable = data.isEnable();
                    if(!DisplayUtil.USE_UNION_ENTRANCE) {
                        if(!data.isEnable()) {
                            return;
                        }
                    }
                    id = data.getEseeId();
                    hardware = data.getBt();
                } else {
                    // ScanData only ever returns Wi-Fi, Bluetooth or LanDeviceInfo items, so the
                    // remaining case is a LAN entry.
                    LanDeviceInfo data = (LanDeviceInfo) item;
                    enable = data.isEnabled();
                    hardware = data;
                    if(!DisplayUtil.USE_UNION_ENTRANCE) {
                        if(!data.isEnabled()) {
                            return;
                        }
                    }
                    id = data.getEseeId();
                }
                // With no listener set, taps outside check mode have no effect.
                if (mOnDeviceItemChangedListener != null) {
                    mOnDeviceItemChangedListener.onDeviceItemClicked(view, id, hardware, enable);
                }
            }
        }
    }

    /**
     * Row for the original layout, adding a second text line (used for NVR models) and a trailing
     * arrow.
     */
    public class DeviceItemHolder extends BaseDeviceItemHolder {
        @BindView(R2.id.device_item_device_scan_content_2)
        TextView content2Tv;
        @BindView(R2.id.device_item_device_scan_next)
        ImageView nextIv;

        public DeviceItemHolder(View itemView) {
            super(itemView);
            // The locale is read when the holder is created; under a right-to-left locale the
            // arrow is turned so it points in the reading direction.
            if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                nextIv.setRotation(180);
            }
        }
    }

    /**
     * Row for upgraded layouts, with an add button in place of the arrow.
     */
    public class DeviceItemV2Holder extends BaseDeviceItemHolder {
        @BindView(R2.id.device_item_device_scan_v2_btn)
        Button addBtn;

        public DeviceItemV2Holder(View itemView) {
            super(itemView);
            addBtn.setText(SrcStringManager.SRC_add);
        }

        @OnClick(R2.id.device_item_device_scan_v2_btn)
        void onAddClicked(View view) {
            // The button runs the same logic as a row tap, including the check-mode toggle.
            super.onItemClicked(view);
        }
    }

    private OnDeviceItemChangedListener mOnDeviceItemChangedListener;

    public DeviceScanRecyclerAdapter(Context context) {
        mContext = context;
        mDataCollection = new ScanData();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseDeviceItemHolder itemHolder = null;
        if(mUIUpgradeLevel.is(UIUpgrade.Origin)) {
            // Inflating with a null parent means the root element's layout_ attributes from the
            // XML are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_scan, null);
            itemHolder = new DeviceItemHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_scan_v2, null);
            itemHolder = new DeviceItemV2Holder(view);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For an out-of-range position nothing is bound and a recycled view keeps its previous
        // content.
        Object item = mDataCollection.get(position);
        if(item == null) {
            return;
        }

        // getItemViewType is not overridden, so all rows share one view type; binding is therefore
        // chosen by holder class rather than by view type.
        if(holder instanceof DeviceItemHolder) {
            bindDeviceItem(item, (DeviceItemHolder) holder);
        } else if(holder instanceof DeviceItemV2Holder) {
            bindDeviceItemV2(item, (DeviceItemV2Holder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // Total of the LAN, Bluetooth and Wi-Fi lists, matching the position ranges used by
        // ScanData.get.
        return mDataCollection.size();
    }

    public boolean isEmpty() {
        return mDataCollection.size() == 0;
    }

    public void setUIUpgradeLevel(UIUpgrade level) {
        mUIUpgradeLevel = level;
    }

    /**
     * The overloads called here are chosen at compile time from the DeviceItemHolder type; any
     * item that is not Wi-Fi or Bluetooth is bound as LAN.
     */
    private void bindDeviceItem(Object item, DeviceItemHolder holder) {
        if (item instanceof ScanData.WifiData) {
            bindWifiData(item, holder);
        } else if (item instanceof ScanData.BTData) {
            bindBTData(item, holder);
        } else {
            bindLanData(item, holder);
        }
    }

    /**
     * Unlike the original path, an item of no known class is left unbound here.
     */
    private void bindDeviceItemV2(Object item, DeviceItemV2Holder holder) {
        if (item instanceof ScanData.WifiData) {
            bindWifiData(item, holder);
        } else if (item instanceof ScanData.BTData) {
            bindBTData(item, holder);
        } else if(item instanceof LanDeviceInfo) {
            bindLanData(item, holder);
        }
    }

    /**
     * Takes a plain ViewHolder because both row paths call it, so it branches on holder class at
     * runtime.
     */
    private void bindWifiData(Object item, RecyclerView.ViewHolder holder) {
        ScanData.WifiData data = (ScanData.WifiData) item;
        // ScanResult.level is in dBm and negative; for example -55 gives index 2, -70 gives 1 and
        // -85 gives 0.
        int level = data.getResult().level;
        int index = getLevelIndex(level);
        if(holder instanceof DeviceItemHolder) {
            DeviceItemHolder itemHolder = (DeviceItemHolder) holder;
            // A recycled holder may have been drawn as a LAN row with a hidden icon, a changed
            // color or a visible second line, so those defaults are restored first.
            resetDeviceItem(itemHolder);
            itemHolder.iconIv.setImageResource(WIFI_IMG_LIST[index]);
            itemHolder.contentTv.setText(data.getEseeId());
        } else {
            DeviceItemV2Holder itemHolder = (DeviceItemV2Holder) holder;
            itemHolder.iconIv.setImageResource(R.mipmap.icon_add_device_scan_list);
            itemHolder.contentTv.setText(data.getEseeId());
            // The 0.5 alpha for disabled entries is applied only in union mode; otherwise alpha is
            // never changed on this path.
            if(DisplayUtil.USE_UNION_ENTRANCE) {
                if (data.isEnable()) {
                    itemHolder.contentTv.setAlpha(1);
                } else {
                    itemHolder.contentTv.setAlpha(0.5f);
                }
            }
        }
    }

    /**
     * Original-layout Bluetooth rows always show the Bluetooth icon and ignore the enable flag.
     */
    private void bindBTData(Object item, DeviceItemHolder holder) {
        ScanData.BTData data = (ScanData.BTData) item;
        resetDeviceItem(holder);
        holder.iconIv.setImageResource(R.mipmap.device_icon_bluetooth);
        holder.contentTv.setText(data.getEseeId());
    }

    private void resetDeviceItem(DeviceItemHolder holder) {
        holder.iconIv.setVisibility(View.VISIBLE);
        // Restores the primary text color because bindLanData switches it between two
        // transparencies.
        holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
        holder.content2Tv.setVisibility(View.GONE);
        holder.nextIv.setVisibility(View.VISIBLE);
    }

    /**
     * Text color marks enabled entries darker (80%) and disabled ones lighter (20%).
     */
    private void bindLanData(Object item, DeviceItemHolder holder) {
        LanDeviceInfo data = (LanDeviceInfo) item;
        if(data.isEnabled()) {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_80_transparent));
        } else {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        }
        // Outside check mode, iconIv visibility set here is overwritten by the wired check below.
        if(mCheckEnabled) {
            holder.nextIv.setVisibility(View.INVISIBLE);
            holder.iconIv.setVisibility(View.VISIBLE);
            // The icon reflects the entry's checked flag, which onItemClicked toggles.
            holder.iconIv.setImageResource(data.isChecked() ? R.mipmap.icon_profile_elect : R.mipmap.icon_profile_choose_2);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
        holder.contentTv.setText(data.getEseeId());
        // The model is null-checked first, and the second line appears only when it equals the NVR
        // type name.
        if(data.getModel() != null && data.getModel().equals(DeviceType.NVR.getName())) {
            holder.content2Tv.setVisibility(View.VISIBLE);
            holder.content2Tv.setText(data.getModel());
        } else {
            holder.content2Tv.setVisibility(View.GONE);
        }
        // A getWired() value of 1 reuses the same image as the strongest Wi-Fi signal
        // (WIFI_IMG_LIST index 2).
        if(!mCheckEnabled && data.getWired() == 1) {
            holder.iconIv.setVisibility(View.VISIBLE);
            holder.iconIv.setImageResource(R.mipmap.icon_add_wifi_3);
        } else if(!mCheckEnabled) {
            holder.iconIv.setVisibility(View.GONE);
        }
    }

    /**
     * v2 LAN rows use the shared list icon and show only the id, dimmed when disabled in union
     * mode.
     */
    private void bindLanData(Object item, DeviceItemV2Holder holder) {
        LanDeviceInfo data = (LanDeviceInfo) item;
        holder.iconIv.setImageResource(R.mipmap.icon_add_device_scan_list);
        holder.contentTv.setText(data.getEseeId());
        if(DisplayUtil.USE_UNION_ENTRANCE) {
            if (data.isEnabled()) {
                holder.contentTv.setAlpha(1);
            } else {
                holder.contentTv.setAlpha(0.5f);
            }
        }
    }

    /**
     * Same treatment as the v2 LAN row, based on the Bluetooth entry's enable flag.
     */
    private void bindBTData(Object item, DeviceItemV2Holder holder) {
        ScanData.BTData data = (ScanData.BTData) item;
        holder.iconIv.setImageResource(R.mipmap.icon_add_device_scan_list);
        holder.contentTv.setText(data.getEseeId());
        if(DisplayUtil.USE_UNION_ENTRANCE) {
            if (data.isEnable()) {
                holder.contentTv.setAlpha(1);
            } else {
                holder.contentTv.setAlpha(0.5f);
            }
        }
    }

    /**
     * Does not notify the adapter, so rows already shown keep their old icons and arrows until
     * they are rebound.
     */
    public void setCheckEnabled(boolean enabled) {
        mCheckEnabled = enabled;
    }

    /**
     * Only LAN entries can be checked; outside check mode the result is empty even if entries
     * still carry a checked flag from earlier.
     */
    public List<Object> getCheckedItem() {
        List<Object> result = new ArrayList<>();
        if(mCheckEnabled) {
            List<LanDeviceInfo> lanList = mDataCollection.getLanList();
            for(LanDeviceInfo data : lanList) {
                if(data != null && data.isChecked()) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the store rejects the device (null or duplicate). After a successful add
     * the size is at least 1, so the listener is called whenever one is set, before the list
     * refreshes.
     */
    public boolean addData(BluetoothDevice bt) {
        if (mDataCollection.addBTData(bt)) {
            if(mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Returns the entry's index in the LAN list, which is also its adapter position because LAN
     * entries come first, or -1 when it was rejected.
     */
    public int addData(LanDeviceInfo info) {
        int index = mDataCollection.addLanData(info);
        if (index >= 0) {
            if(mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
        }
        return index;
    }

    /**
     * A null list leaves the Wi-Fi entries unchanged and returns false; an empty list clears them,
     * returns true and refreshes without calling onAdapterNotify when everything is now empty.
     */
    public boolean setData(List<ScanResult> list) {
        if (mDataCollection.setWifiList(list)) {
            if(mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Searches LAN entries only, in display order, returning the first match or null.
     */
    public Object findData(String id) {
        Object result = null;
        for(int i = 0;i < mDataCollection.size();i ++) {
            Object item = mDataCollection.get(i);
            if(item instanceof LanDeviceInfo) {
                if(((LanDeviceInfo) item).getEseeId().equals(id)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts only Wi-Fi entries kept after union filtering, so it can be true even when the scan
     * had results.
     */
    public boolean isEmptyWifi() {
        return mDataCollection.getWifiList().size() == 0;
    }

    /**
     * Boundaries are exclusive: -80 gives index 1 and -60 gives index 2.
     */
    private int getLevelIndex(int level) {
        int index = 2;
        level = Math.abs(level);
        if (level > 80) {
            index = 0;
        } else if (level > 60) {
            index = 1;
        }
        return index;
    }

    public void setOnDeviceItemChangedListener(OnDeviceItemChangedListener mOnDeviceItemChangedListener) {
        this.mOnDeviceItemChangedListener = mOnDeviceItemChangedListener;
    }

    /**
     * onAdapterNotify fires after accepted data when the store is not empty; onDeviceItemClicked
     * receives the id, hardware object and enabled flag chosen in onItemClicked.
     */
    public interface OnDeviceItemChangedListener {
        void onAdapterNotify();
        void onDeviceItemClicked(View view, String eseeId, Object data, boolean enabled);
    }

    public DeviceListInfo getDeviceList() {
        if(mDataCollection != null) {
            return mDataCollection.getDeviceList();
        }
        return null;
    }

    /**
     * Only entries added afterwards are checked against this list; the enable flags of entries
     * already stored are not recomputed.
     */
    public void setDeviceList(DeviceListInfo list) {
        if(mDataCollection != null) {
            mDataCollection.setDeviceList(list);
        }
    }

    /**
     * Empties all three lists but keeps the device list; the listener is not called.
     */
    public void clearData() {
        if(mDataCollection != null) {
            mDataCollection.clearAll();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the three per-channel lists plus the account device list that union mode uses to
     * disable entries.
     */
    private static class ScanData {
        private List<WifiData> wifiList = new ArrayList<>();
        private List<BTData> btList = new ArrayList<>();
        private List<LanDeviceInfo> lanList = new ArrayList<>();
        private DeviceListInfo mDeviceList;

        public void clearAll() {
            this.wifiList.clear();
            this.btList.clear();
            this.lanList.clear();
        }

        public int size() {
            return btList.size() + wifiList.size() + lanList.size();
        }

        /**
         * Both branches use the same order. For example, with 2 LAN, 1 Bluetooth and 3 Wi-Fi
         * entries, position 4 becomes 2 after the LAN entries, then 1 after Bluetooth, so it
         * returns wifiList[1].
         */
        private Object get(int position) {
            if (position < 0 || position >= size()) {
                return null;
            }
            if(DisplayUtil.USE_UNION_ENTRANCE) {
                if(position < lanList.size()) {
                    return lanList.get(position);
                }
                position = position - lanList.size();
                if (position >= 0 && position < btList.size()) {
                    return btList.get(position);
                }
                position = position - btList.size();
                if (position >= 0 && position < wifiList.size()) {
                    return wifiList.get(position);
                }
            } else {
                if(position < lanList.size()) {
                    return lanList.get(position);
                }
                position = position - lanList.size();
                if(position < btList.size()) {
                    return btList.get(position);
                }
                position = position - btList.size();
                if (position >= 0 && position < wifiList.size()) {
                    return wifiList.get(position);
                }
            }
            return null;
        }

        private List<WifiData> getWifiList() {
            return wifiList;
        }

        private List<LanDeviceInfo> getLanList() {
            return lanList;
        }

        private boolean addBTData(BluetoothDevice device) {
            if (device == null) {
                return false;
            }
            // The id is derived from the advertised name and is used for the cross-channel checks
            // and the device-list lookup.
            String eseeId = DeviceTool.getEseeIdFromSSID(device.getName());
            for (BTData item : btList) {
                BluetoothDevice dev = item.getBt();
                // The same hardware address is always treated as a duplicate.
                if (dev.getAddress().equals(device.getAddress())) {
                    return false;
                }
                // 同名且类型相同（或新设备为低功耗蓝牙）的设备不重复添加
                if (dev.getName().equals(device.getName()) &&
                        (dev.getType() == device.getType() || device.getType() == 2)) {
                    return false;
                }
            }
            boolean enable = true;
            // In union mode, an id already held by a Wi-Fi or LAN entry rejects the device, and an
            // id in the account list keeps it but disabled.
            if(DisplayUtil.USE_UNION_ENTRANCE) {
                for (WifiData item : wifiList) {
                    if (item.getEseeId().equals(eseeId)) {
                        return false;
                    }
                }
                for (LanDeviceInfo item : lanList) {
                    if (item.getEseeId().equals(eseeId)) {
                        return false;
                    }
                }
                if (mDeviceList != null && mDeviceList.getList() != null && !mDeviceList.getList().isEmpty()) {
                    for (DeviceInfo item : mDeviceList.getList()) {
                        // An empty or null id never matches the device list, so such entries stay
                        // enabled.
                        if (!TextUtils.isEmpty(eseeId) && eseeId.equals(item.getEseeid())) {
                            enable = false;
                            break;
                        }
                    }
                }
            }
            BTData data = new BTData();
            data.setEseeId(eseeId);
            data.setBt(device);
            data.setEnable(enable);
            btList.add(data);
            return true;
        }

        private boolean setWifiList(List<ScanResult> list) {
            if (list != null) {
                // The whole Wi-Fi list is replaced on every call; the union checks compare against
                // the LAN and Bluetooth entries present at this moment.
                wifiList.clear();
                String eseeId;
                for (ScanResult result : list) {
                    eseeId = DeviceTool.getEseeIdFromSSID(result.SSID);
                    boolean enable = true;
                    boolean canAdd = true;
                    if(DisplayUtil.USE_UNION_ENTRANCE) {
                        for (LanDeviceInfo item : lanList) {
                            if (item.getEseeId().equals(eseeId)) {
                                canAdd = false;
                                break;
                            }
                        }
                        for (BTData item : btList) {
                            if (item.getEseeId().equals(eseeId)) {
                                canAdd = false;
                                break;
                            }
                        }
                        if(mDeviceList != null && mDeviceList.getList() != null && !mDeviceList.getList().isEmpty()) {
                            for (DeviceInfo item : mDeviceList.getList()) {
                                if (!TextUtils.isEmpty(eseeId) && eseeId.equals(item.getEseeid())) {
                                    enable = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Filtered results are skipped silently, and the method still reports success.
                    if(canAdd) {
                        WifiData data = new WifiData();
                        data.setEseeId(eseeId);
                        data.setResult(result);
                        data.setEnable(enable);
                        wifiList.add(data);
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns -1 for null input, for an entry whose id cannot be derived, or for a duplicate;
         * otherwise it appends the entry and returns its index.
         */
        private int addLanData(LanDeviceInfo data) {
            if (data == null) {
                return -1;
            }
            if (data.getEseeId() == null) {
                String id = DeviceTool.getEseeIdFromSSID(data.getDeviceID());
                if (id == null) {
                    return -1;
                } else {
                    // The derived id is written into the caller's object, so every stored LAN
                    // entry has a non-null id when it is added.
                    data.setEseeId(id);
                }
            }
            // Duplicate ids within the LAN list are rejected in every mode.
            for (LanDeviceInfo item : lanList) {
                if (item.getEseeId().equals(data.getEseeId())) {
                    return -1;
                }
            }
            if(DisplayUtil.USE_UNION_ENTRANCE) {
                for (WifiData item : wifiList) {
                    if (item.getEseeId().equals(data.getEseeId())) {
                        return -1;
                    }
                }
                for (BTData item : btList) {
                    if (item.getEseeId().equals(data.getEseeId())) {
                        return -1;
                    }
                }
                if(mDeviceList != null && mDeviceList.getList() != null && !mDeviceList.getList().isEmpty()) {
                    for (DeviceInfo item : mDeviceList.getList()) {
                        if (data.getEseeId().equals(item.getEseeid())) {
                            // Unlike Bluetooth and Wi-Fi entries, which get a new enable flag,
                            // this changes the caller's own object, which bindLanData and
                            // onItemClicked then read.
                            data.setEnabled(false);
                            break;
                        }
                    }
                }

            }
            lanList.add(data);
            // Because the entry is appended last, this index equals its position in the LAN list.
            return lanList.size() - 1;
        }

        public DeviceListInfo getDeviceList() {
            return mDeviceList;
        }

        public void setDeviceList(DeviceListInfo list) {
            this.mDeviceList = list;
        }

        /**
         * Couples a BluetoothDevice with its derived id and an enable flag that is true unless
         * union mode finds the id in the device list.
         */
        private static class BTData {
            private String eseeId;
            private BluetoothDevice bt;
            private boolean enable = true;

            public BTData() {

            }

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public BluetoothDevice getBt() {
                return bt;
            }

            public void setBt(BluetoothDevice bt) {
                this.bt = bt;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }

        /**
         * Couples a Wi-Fi ScanResult with the id derived from its SSID and an enable flag, set the
         * same way as for Bluetooth.
         */
        private static class WifiData {
            private String eseeId;
            private ScanResult result;
            private boolean enable = true;

            public WifiData() {

            }

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public ScanResult getResult() {
                return result;
            }

            public void setResult(ScanResult result) {
                this.result = result;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }

    }

}
