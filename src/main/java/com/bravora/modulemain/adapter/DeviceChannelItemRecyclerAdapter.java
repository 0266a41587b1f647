/*
 * Shows the channels of one device as a row of cards. Each card has a thumbnail, a title, a play
 * icon, a settings icon, a PIR switch and an overlay for offline or unpaired channels. bindDevice
 * must be called before the RecyclerView asks for items, because the item count, titles,
 * thumbnails and click guards all read the bound DeviceWrapper. onBindViewHolder sets each card
 * from the wrapper's connection description, pre-connect flag, per-channel status, PIR status and
 * share permission. Taps pass that state's guards and then go, with the adapter position, to a
 * single OnChannelItemClickListener, which tells them apart by the clicked view.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Locale;

public class DeviceChannelItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DeviceWrapper mDeviceWrapper;
    private Context mContext;
    /**
     * Read from the default locale once, at construction. It decides whether the last card's
     * trailing gap is a right margin or a left margin.
     */
    private final int mDirection;

    private OnChannelItemClickListener mListener;

    /**
     * Click type codes. In this adapter only TYPE_CLICK_GW_ITEM_UNPAIR and
     * TYPE_CLICK_GW_ITEM_OFFLINE are used, as tags on the offline button, so the listener can tell
     * which overlay was tapped.
     */
    public static final int TYPE_CLICK_CONTENT = 0x01;
    public static final int TYPE_CLICK_MORE = 0x2;

    public static final int TYPE_CLICK_CLOUD = 0x03;
    public static final int TYPE_CLICK_OFFLINE = 0x04;
    public static final int TYPE_CLICK_SHARE = 0x05;
    public static final int TYPE_CLICK_ALARM = 0x06;
    public static final int TYPE_CLICK_PLAYBACK = 0x07;
    public static final int TYPE_CLICK_SETTING = 0x08;
    public static final int TYPE_CLICK_VIDEO_SERVICE = 0x09;
    public static final int TYPE_CLICK_GW_ITEM_UNPAIR = 0x0A;
    public static final int TYPE_CLICK_GW_ITEM_OFFLINE = 0x0B;
    public static final int TYPE_CLICK_NVR_UPDATE_AGAIN = 0x0C;
    public static final int TYPE_CLICK_CHANG_MORE = 0x0D;

    /**
     * In the non-ODM layout, the card at position MAX_ITEM_COUNT - 1 (that is, 3) gets the
     * trailing margin. Nothing here limits the item count to this value.
     */
    public static final int MAX_ITEM_COUNT = 4;

    /**
     * An inner class rather than a static one, so the click handlers and the constructor can read
     * mContext, mDeviceWrapper and mListener.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.item_item_bg)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_item_card_view)
        CardView itemCardView;
        @BindView(R2.id.item_item_thumb_iv)
        JAImageView itemThumbIv;
        @BindView(R2.id.item_item_title_tv)
        TextView itemTitleTv;
        @BindView(R2.id.item_item_play_iv)
        ImageView itemPlayIv;
        @BindView(R2.id.item_item_setting_iv)
        ImageView itemSettingIv;
        @BindView(R2.id.pir_state)
        TextView itemPirState;
        @BindView(R2.id.pir_checkbox_cb)
        SwitchButton itemSwitchButton;
        @BindView(R2.id.pirLayout)
        LinearLayout pirLayout;

        @BindView(R2.id.item_offline_fl)
        FrameLayout mOfflineFl;
        @BindView(R2.id.item_offline_btn)
        Button mOfflineBtn;


        public ChannelViewHolder(View itemView) {
            super(itemView);


            ButterKnife.bind(this, itemView);

            // Sets the overlay's bottom margin to 35dp, converted to pixels with the adapter's
            // context. The step is skipped if the overlay has no layout params yet.
            ViewGroup.MarginLayoutParams moreTip = (ViewGroup.MarginLayoutParams) mOfflineFl.getLayoutParams();
            if (null != moreTip) {
                moreTip.bottomMargin = (int) DisplayUtil.dip2px(mContext, 35);
            }
        }

        @OnClick(R2.id.item_item_thumb_iv)
        void onThumbClicked(View button) {
            // getAdapterPosition returns a negative value (NO_POSITION) while the holder is being
            // removed, or after the data changed and before the next layout pass. In those cases
            // the click is ignored.
            int pos = getAdapterPosition();
            if (pos < 0) {
                return;
            }
            // A thumbnail tap does nothing while the whole device is marked offline.
            // onSettingClicked has no such check.
            if (mDeviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline){
                return;
            }
            // This applies to a pre-connected gateway whose options have been fetched. A channel
            // status of 0 or 2 blocks the tap; these are the values onBindViewHolder shows as
            // unpaired and offline. A null status, or options not yet fetched, lets the tap
            // through.
            if (mDeviceWrapper.isGateway()&&mDeviceWrapper.isPreConnect()) {
                Options options = mDeviceWrapper.getDevice().getOptions();
                if (options.isGot()) {
                    if (options.getChannelStatus(pos)!=null && (options.getChannelStatus(pos) == 0 ||options.getChannelStatus(pos)==2)){
                        return;
                    }
                }
            }

            if (null != mListener) {
                mListener.onChannelItemClicked(button, pos);
            }
        }

        @OnClick(R2.id.item_item_setting_ll)
        void onSettingClicked(View button) {
            int pos = getAdapterPosition();
            if (pos < 0) {
                return;
            }

            if (mDeviceWrapper.isGateway()&&mDeviceWrapper.isPreConnect()) {
                Options options = mDeviceWrapper.getDevice().getOptions();
                if (options.isGot()) {
                    if (options.getChannelStatus(pos)!=null && (options.getChannelStatus(pos) == 0 || options.getChannelStatus(pos)==2)){
                        return;
                    }
                }
            }

            if (null != mListener) {
                mListener.onChannelItemClicked(button, pos);
            }
        }

        /**
         * The overlay button. The listener can read the tag that onBindViewHolder set on it to
         * tell the unpaired case from the offline case.
         */
        @OnClick(R2.id.item_offline_btn)
        public void onOfflineClicked(View button) {
            int pos = getAdapterPosition();
            if (null != mListener && pos >= 0) {
                mListener.onChannelItemClicked(button, pos);
            }
        }

        /**
         * The tap is forwarded without any status check. For a shared device where isAllow(8) is
         * false, onBindViewHolder disables the switch, and a disabled view does not deliver
         * clicks.
         */
        @OnClick(R2.id.pir_checkbox_cb)
        public void onPIRSwitchClicked(View button){
            int pos = getAdapterPosition();
            if (null != mListener && pos >= 0) {
                mListener.onChannelItemClicked(button, pos);
            }
        }
    }

    public interface OnChannelItemClickListener {
        void onChannelItemClicked(View button, int pos);
    }

    /**
     * The context is used for inflation, for resources, for Glide and for dip-to-pixel conversion.
     */
    public DeviceChannelItemRecyclerAdapter(Context context) {
        mContext = context;
        mDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Only stores the device; no notify call is made here. Until this is called, mDeviceWrapper is
     * null and getItemCount would throw NullPointerException.
     */
    public void bindDevice(DeviceWrapper device) {
        mDeviceWrapper = device;
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
        mListener = listener;
    }

    /**
     * ODM_STYLE picks one of two item layouts, and both must contain every id that
     * ChannelViewHolder binds. viewType is not used, because every item is a ChannelViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ListConstants.ODM_STYLE){
            return new ChannelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_device_gateway_item_layout_forstyle, parent, false));
        }
        return new ChannelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_device_gateway_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        // The cast expects the card's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.itemCardView.getLayoutParams();
        if (!ListConstants.ODM_STYLE) {
            // Example in left-to-right order: position 3 gets main_device_gateway_margin as its
            // right margin, and positions 0 to 2 are reset to 0. The reset is needed because
            // recycled holders keep the margins of their earlier position. In right-to-left order
            // the left margin is used instead. In ODM style the margins are not touched.
            if (position == (MAX_ITEM_COUNT - 1)) {
                if (mDirection == View.LAYOUT_DIRECTION_LTR) {
                    params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_device_gateway_margin);
                } else {
                    params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_device_gateway_margin);
                }
            } else {
                if (mDirection == View.LAYOUT_DIRECTION_LTR) {
                    params.rightMargin = 0;
                } else {
                    params.leftMargin = 0;
                }
            }
        }
        CameraInfo cameraInfo = mDeviceWrapper.getCameraInfo(position);
        viewHolder.itemCardView.setLayoutParams(params);
        viewHolder.itemTitleTv.setText(cameraInfo.getName());


        // Thumbnails are looked up by the device's connect key and the channel number. A cached
        // thumbnail is loaded without animation, with the device's default image shown as a
        // placeholder. Without a cached thumbnail, the default image is loaded directly.
        ThumbInfo thumbInfo = ThumbManager.getInstance().getThumb(mDeviceWrapper.getDevice().getConnectKey(),
                cameraInfo.getChannel());
        if (null != thumbInfo) {
            Glide.with(mContext)
                    .load(thumbInfo.getPath())
                    .apply(new RequestOptions().dontAnimate().placeholder(mDeviceWrapper.getDefaultThumbId()))
                    .into(viewHolder.itemThumbIv);
        } else {
            Glide.with(mContext).load(mDeviceWrapper.getDefaultThumbId()).into(viewHolder.itemThumbIv);
        }
        // The overlay is hidden first so that a recycled holder does not keep an earlier channel's
        // overlay. showOfflineTip shows it again for status 0 or 2.
        viewHolder.mOfflineFl.setVisibility(View.GONE);
        // Online and not pre-connected: the play icon is shown and the PIR row is hidden. Not
        // online: the play icon is made invisible and the PIR row is hidden. Online and
        // pre-connected with options fetched: the play icon is shown, and gateway channels are
        // then set by their status. Online and pre-connected with options not yet fetched: these
        // views keep whatever state an earlier binding left.
        if (mDeviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online){
            if (mDeviceWrapper.isPreConnect()) {
                Options options = mDeviceWrapper.getDevice().getOptions();
                if (options.isGot()) {
                    viewHolder.itemPlayIv.setVisibility(View.VISIBLE);
                    if (mDeviceWrapper.isGateway()){
                        Integer state = options.getChannelStatus(position);
                        // a missing channel status is treated as unpaired
                        switch (state == null ? 0 : state) {
                            case 0://未配对
                                showOfflineTip(viewHolder, SrcStringManager.SRC_devicelist_Unpaired);
                                viewHolder.mOfflineBtn.setTag(TYPE_CLICK_GW_ITEM_UNPAIR);
                                if (ListConstants.ODM_STYLE){
                                    viewHolder.itemSettingIv.setImageResource(R.mipmap.set_disble_icon);
                                }
                                break;
                            case 1:
                            case 3:
                                viewHolder.pirLayout.setVisibility(View.GONE);
                                if (ListConstants.ODM_STYLE){
                                    viewHolder.itemSettingIv.setImageResource(R.mipmap.set_icon_style);

                                }
                                break;
                            case 2://离线
                                showOfflineTip(viewHolder, SrcStringManager.SRC_myDevice_offline);
                                viewHolder.mOfflineBtn.setTag(TYPE_CLICK_GW_ITEM_OFFLINE);
                                if (ListConstants.ODM_STYLE){
                                    viewHolder.itemSettingIv.setImageResource(R.mipmap.set_disble_icon);
                                }
                                break;
                        }

                        // The PIR row is shown only when the PIR status is neither null nor 0 and
                        // the channel status is neither null, 0 nor 2. Example: state 1 with
                        // pirState 2 shows the switch checked, and state 1 with pirState 1 shows
                        // it unchecked. For state 0 or 2 the row stays hidden by showOfflineTip.
                        Integer pirState = options.getChannelPIRStatus(position);
                        if (pirState!=null&&pirState!=0 &&state!=null&&state!=2&&state!=0){

                            viewHolder.pirLayout.setVisibility(View.VISIBLE);
                            viewHolder.itemPirState.setText(SrcStringManager.SRC_devicelist_pir);
                            viewHolder.itemSwitchButton.setVisibility(View.VISIBLE);
                            boolean isOnPir = pirState == 2;

                            boolean pirIsOpen = viewHolder.itemSwitchButton.isChecked();
                            if (pirIsOpen != isOnPir) {
                                // Toggled only when the current checked state differs from
                                // isOnPir, so binding never flips a switch that already matches.
                                viewHolder.itemSwitchButton.toggle(false);
                            }
                        }

                    } else {
                        viewHolder.pirLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.itemPlayIv.setVisibility(View.VISIBLE);
                viewHolder.pirLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.itemPlayIv.setVisibility(View.INVISIBLE);
            viewHolder.pirLayout.setVisibility(View.GONE);
        }



        // For a shared device, isAllow(8) controls the settings icon, the PIR switch's enabled
        // state and the PIR row. Without it, the settings icon is hidden, the switch is disabled
        // and the PIR row is hidden, even if the status branch above showed it. For an owned
        // device, the settings icon is always shown and the switch is always enabled.
        if (mDeviceWrapper.isFromShare()) {
            if (mDeviceWrapper.getShare().isAllow(8)) {
                viewHolder.itemSettingIv.setVisibility(View.VISIBLE);
                viewHolder.itemSwitchButton.setEnabled(true);
            } else {
                viewHolder.itemSettingIv.setVisibility(View.GONE);
                viewHolder.itemSwitchButton.setEnabled(false);
                viewHolder.pirLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.itemSettingIv.setVisibility(View.VISIBLE);
            viewHolder.itemSwitchButton.setEnabled(true);
        }
        setViewBackground(viewHolder.itemBgLl, mDeviceWrapper.getSettingTopPriority());
    }

    /**
     * Used for channel status 0 and 2. It hides the PIR row, makes the play icon invisible (it
     * still takes its space), and shows the overlay button. resId is a string resource id, passed
     * to setText(int).
     */
    private void showOfflineTip(ChannelViewHolder holder, int resId) {
        holder.pirLayout.setVisibility(View.GONE);
        holder.itemPlayIv.setVisibility(View.INVISIBLE);
        holder.mOfflineFl.setVisibility(View.VISIBLE);
        holder.mOfflineBtn.setText(resId);
    }

    /**
     * A null view is ignored. A priority of -1 gives src_white; any other value, such as 0 or 5,
     * gives src_c35.
     */
    public static void setViewBackground(View view, int priority) {
        if (null == view) {
            return;
        }
        if (-1 != priority) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.src_c35));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.src_white));
        }
    }

    @Override
    public int getItemCount() {
        // One card for each channel of the bound device.
        return mDeviceWrapper.getChannelCount();
    }
}
