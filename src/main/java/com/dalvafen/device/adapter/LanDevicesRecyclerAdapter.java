/*
 * Edits a batch of LAN devices before they are added. setData copies the LanDeviceSetupInfo
 * references, and each card writes name, password and panorama edits straight into its entry, so
 * getData returns the edited objects. A scan or channel tap records the card's position in
 * mOperatePosition and notifies the listener. The result must come back through notifyIDChanged or
 * notifyChannelChanged, which apply it to the recorded card. A second tap before the result
 * arrives sends that result to the newer card.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceSetupInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网批量添加：每台设备一张卡片，可修改ID（扫码）、名称、密码、通道数和单路全景
 * 选择通道数或扫码后，结果写回最后一次点击的那张卡片
 */
public class LanDevicesRecyclerAdapter extends RecyclerView.Adapter<LanDevicesRecyclerAdapter.LanHolder> {

    /**
     * Passed as the first argument of the DeviceAddItemInfo built for a scan request.
     */
    public static final String ITEM_DEV_ID = "item_dev_id";
    /**
     * Device type stored while the panorama switch is on. The off state stores 0.
     */
    private static final int PANORAMA_DEVICE_TYPE = 46;

    public interface OnLanItemClickListener {
        void onImageClicked(DeviceAddItemInfo addItemInfo);

        void onChannelClicked(String channels);
    }

    private final Context mContext;
    private final List<LanDeviceSetupInfo> mData = new ArrayList<>();
    private OnLanItemClickListener mListener;
    /**
     * Read only at bind time, so a change shows only on cards bound afterwards.
     */
    private boolean mSingleChannelPanorama;
    /**
     * Adapter position of the card whose scan or channel control was tapped last. It stays -1
     * until the first such tap.
     */
    private int mOperatePosition = -1;

    public LanDevicesRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnLanItemClickListener(OnLanItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<LanDeviceSetupInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so callers see the edits that the cards wrote.
     */
    public List<LanDeviceSetupInfo> getData() {
        return mData;
    }

    public void setSingleChannelPanorama(boolean singleChannelPanorama) {
        mSingleChannelPanorama = singleChannelPanorama;
    }

    /**
     * 通道数选择的结果写回最后操作的设备；多于一个通道时取消单路全景
     */
    public void notifyChannelChanged(String channel) {
        // Nothing happens when no tap has been recorded, when the position is outside the list, or
        // when the result is null.
        if (mOperatePosition < 0 || mOperatePosition >= mData.size() || channel == null) {
            return;
        }
        try {
            int count = Integer.parseInt(channel);
            LanDeviceSetupInfo info = mData.get(mOperatePosition);
            info.setChannelCount(count);
            // A panorama card that receives "4" gets 4 channels and device type 0, because
            // panorama is offered only for single-channel devices.
            if (count > 1 && info.getDeviceType() == PANORAMA_DEVICE_TYPE) {
                info.setDeviceType(0);
            }
            // Rebinding updates the channel text and shows or hides the panorama row for the new
            // count.
            notifyItemChanged(mOperatePosition);
        } catch (NumberFormatException e) {
            // 非数字忽略
        }
    }

    /**
     * 扫码得到的ID写回最后操作的设备
     */
    public void notifyIDChanged(String id) {
        if (mOperatePosition < 0 || mOperatePosition >= mData.size() || id == null) {
            return;
        }
        mData.get(mOperatePosition).setEseeId(id);
        notifyItemChanged(mOperatePosition);
    }

    /**
     * 默认昵称已生成，刷新名称提示
     */
    public void notifyDefaultNick(int position) {
        // Rebinds every card, so each one picks up the current default nickname as its hint.
        notifyDataSetChanged();
    }

    @Override
    public LanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanHolder(LayoutInflater.from(mContext).inflate(R.layout.device_item_lan_device, parent, false));
    }

    @Override
    public void onBindViewHolder(LanHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class LanHolder extends RecyclerView.ViewHolder {
        final TextView idTv;
        final ImageView scanIv;
        final EditText nameEt;
        final EditText pwdEt;
        final View channelLl;
        final TextView channelTv;
        final View panoramaLl;
        final SwitchCompat panoramaSc;
        private boolean mBinding;

        LanHolder(View itemView) {
            super(itemView);
            idTv = itemView.findViewById(R.id.device_item_lan_id_tv);
            scanIv = itemView.findViewById(R.id.device_item_lan_scan_iv);
            nameEt = itemView.findViewById(R.id.device_item_lan_name_et);
            pwdEt = itemView.findViewById(R.id.device_item_lan_pwd_et);
            channelLl = itemView.findViewById(R.id.device_item_lan_channel_ll);
            channelTv = itemView.findViewById(R.id.device_item_lan_channel_tv);
            panoramaLl = itemView.findViewById(R.id.device_item_lan_panorama_ll);
            panoramaSc = itemView.findViewById(R.id.device_item_lan_panorama_sc);
            scanIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before the listener call, so an ID returned later
                    // through notifyIDChanged lands on this card.
                    mOperatePosition = getAdapterPosition();
                    LanDeviceSetupInfo info = current();
                    if (info != null && mListener != null) {
                        mListener.onImageClicked(new DeviceAddItemInfo(ITEM_DEV_ID, SrcStringManager.SRC_addDevice_ID_addition,
                                info.getEseeId(), (String) null, true));
                    }
                }
            });
            channelLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperatePosition = getAdapterPosition();
                    LanDeviceSetupInfo info = current();
                    if (info != null && mListener != null) {
                        // The chosen count is expected back as a string through
                        // notifyChannelChanged.
                        mListener.onChannelClicked(String.valueOf(info.getChannelCount()));
                    }
                }
            });
            nameEt.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    LanDeviceSetupInfo info = current();
                    // bind() sets the field text, which fires this watcher. Skipping while
                    // mBinding is set keeps that programmatic text from being stored as a user
                    // edit.
                    if (!mBinding && info != null) {
                        info.setDeviceNick(s.toString());
                    }
                }
            });
            pwdEt.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    LanDeviceSetupInfo info = current();
                    if (!mBinding && info != null) {
                        info.setDevicePassword(s.toString());
                    }
                }
            });
            panoramaSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LanDeviceSetupInfo info = current();
                    if (!mBinding && info != null) {
                        info.setDeviceType(isChecked ? PANORAMA_DEVICE_TYPE : 0);
                    }
                }
            });
        }

        /**
         * Looks up the entry from the holder's current adapter position, so edits follow whichever
         * entry the recycled card now shows. Returns null while the position is -1 or out of
         * range.
         */
        private LanDeviceSetupInfo current() {
            int position = getAdapterPosition();
            return position >= 0 && position < mData.size() ? mData.get(position) : null;
        }

        void bind(LanDeviceSetupInfo info) {
            // The flag brackets every programmatic setText and setChecked, so the listeners above
            // ignore the changes these calls trigger.
            mBinding = true;
            idTv.setText(info.getEseeId());
            nameEt.setText(info.getDeviceNick());
            nameEt.setHint(DeviceSetupInfo.defaultNick);
            pwdEt.setText(info.getDevicePassword());
            channelTv.setText(String.valueOf(info.getChannelCount()));
            // The panorama row appears only when the feature is on and the device has exactly one
            // channel: 1 channel shows it, 4 hides it.
            boolean panorama = mSingleChannelPanorama && info.getChannelCount() == 1;
            panoramaLl.setVisibility(panorama ? View.VISIBLE : View.GONE);
            panoramaSc.setChecked(info.getDeviceType() == PANORAMA_DEVICE_TYPE);
            mBinding = false;
        }
    }

    /**
     * Empty before and during callbacks, so the watchers above need only afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
