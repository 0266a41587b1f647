/*
 * Adapts a device list to a RecyclerView laid out as a grid, picking a different card layout for
 * each item view type. The constructor makes ad rows span the full width when the layout manager
 * is a GridLayoutManager. onCreateViewHolder maps each view type to a holder class, and each
 * holder's handleItem fills its views and then calls super.handleItem. Click handlers look up the
 * item at the holder's adapter position and forward it to mOnItemChangedListener with an integer
 * action code. The holders share the inherited mData, mContext and colour fields.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * Description : 设备列表适配器的变体实现类
 */
public class DeviceChangeRecyclerAdapterV2 extends DeviceRecyclerAdapterV2 {

    /**
     * Holds the grid manager passed to the constructor. It stays null when the manager is a plain
     * LinearLayoutManager, and in that case no span lookup is installed.
     */
    private GridLayoutManager mLinearLayoutManager;

    /**
     * The layoutManager parameter is typed as LinearLayoutManager, which GridLayoutManager
     * extends. Only a grid gets the custom span sizes.
     */
    public DeviceChangeRecyclerAdapterV2(Context context, LinearLayoutManager layoutManager) {
        super(context);
        if (layoutManager instanceof GridLayoutManager) {
            mLinearLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup reads mData at layout time, so it always reflects the current list rather
            // than the list at construction.
            mLinearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 广告项占满整行
                    if (mData.get(position).getViewType() == 10) {
                        // View type 10 (the ad row) takes every span of the row. For example, with
                        // a span count of 2, an ad at position 4 returns 2 and each device card
                        // returns 1.
                        return mLinearLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }

    }

    /**
     * View type that onCreateViewHolder maps to BlankHolder, the empty filler cell used to pad an
     * odd device count.
     */
    private static final int DEVICE_ADD_ITEM = 11;
    /**
     * View type for a single-device card, which onCreateViewHolder maps to CardViewHolder.
     */
    private static final int DEVICE_ITEM_TYPE = 0;

    /**
     * Balances a two-column grid by padding with one blank cell. For example, 5 devices gives 5 %
     * 2 == 1 and a filler is added, while 4 devices gives 0 and any existing fillers are cleared.
     */
    @Override
    public void onClick(View v) {
        //【设备列表滑动布局】 针对【2列】布局，当【设备列表数量】为【奇数】时，末项【补充空项】
        if (mData.devices.size() % 2 == 1) {
            // A filler is added only when mData.empty has no entries. This check keeps repeated
            // calls from stacking a second blank cell on top of an existing one.
            if (mData.empty.size() == 0) {
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.setViewType(DEVICE_ADD_ITEM);
                mData.add(listItemInfo);
            }
        } else {
            // With an even count, any leftover filler in mData.empty is removed so that a stale
            // blank cell does not leave a gap.
            if (!mData.empty.isEmpty()) {
                mData.empty.clear();
            }
        }
    }

    /**
     * Returns null for any view type not listed in the switch. Every type the list produces must
     * therefore appear here.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder commonViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case DEVICE_ADD_ITEM:
                commonViewHolder = new BlankHolder(inflater.inflate(R.layout.main_item_blankview_change_layout, parent, false));
                break;
            case DEVICE_ITEM_TYPE:
                commonViewHolder = new CardViewHolder(inflater.inflate(R.layout.main_item_device_card_change_layout, parent, false));
                break;
            // Type 8 gets GatewayViewHolder, which inflates the same four-pane layout as types 1
            // to 7 but also binds per-channel status overlays.
            case 8:
                commonViewHolder = new GatewayViewHolder(inflater.inflate(R.layout.main_item_nvr_4_change_layout, parent, false));
                break;
            // Types 1 through 7 all share the four-thumbnail layout and CardViewNVR4.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                commonViewHolder = new CardViewNVR4(inflater.inflate(R.layout.main_item_nvr_4_change_layout, parent, false));
                break;
            // Type 10 is the ad row, which the span lookup in the constructor stretches across the
            // full width.
            case 10:
                commonViewHolder = new AdViewHolder(inflater.inflate(R.layout.main_item_device_ad_change_layout, parent, false));
                break;
        }
        return commonViewHolder;
    }

    /**
     * Binds nothing. Its only purpose is to fill the empty second column when the device count is
     * odd.
     */
    public class BlankHolder extends CommonViewHolder {
        public BlankHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows an optional ad image and a teaching-video link. The image view's height is driven by
     * code, not by the layout, so that it matches the bitmap's aspect ratio or collapses when
     * there is no ad.
     */
    public class AdViewHolder extends CommonViewHolder {

        @BindView(R2.id.item_ad_iv)
        ImageView itemAdIv;
        @BindView(R2.id.item_teach_tv)
        TextView itemTeachTv;

        public AdViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both the ad image and the teach text report action code 1 with the ad item. The listener
         * tells them apart by the clicked view.
         */
        @OnClick(R2.id.item_ad_iv)
        void onAddClicked(View v) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
            // detached or being removed. Returning here avoids mData.get(-1).
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 1);
            }
        }

        /**
         * Uses the same action code and position guard as onAddClicked.
         */
        @OnClick(R2.id.item_teach_tv)
        void onTeachClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 1);
            }
        }

        /**
         * Sets the teach-link visibility on every bind, because recycled holders keep the state
         * they had for their previous item.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            itemTeachTv.setText(SrcStringManager.SRC_help_teach_video);

            // The teach link appears only when the ODM config lists at least one demo video. A
            // null or empty list hides it.
            List<JAODMConfigInfo.DemoVideoBean> demoVideoBeans = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
            if (null != demoVideoBeans && !demoVideoBeans.isEmpty()) {
                itemTeachTv.setVisibility(View.VISIBLE);
            } else {
                itemTeachTv.setVisibility(View.GONE);
            }

            // The cast relies on view type 10 items being ADInfo instances.
            ADInfo adInfo = (ADInfo) info;
            // Only the first data entry is read. The placeholder row that the list adds when no ad
            // is available holds no data, so its image is hidden like one without a URL.
            ADInfo.DataBean dataBean = null == adInfo.getData() ? null : adInfo.getData().get(0);
            // An ad without data, or with a blank image URL, collapses the image instead of
            // leaving a recycled holder's old bitmap at full size.
            if (null == dataBean || TextUtils.isEmpty(dataBean.getADImageUrl())) {
                hideAdImage();
            } else {
                // The corner radius is 5dp converted to pixels for the current screen density.
                int propUpMargin = (int) DisplayUtil.dip2px(mContext, 5);
                // Loads the ad as a Bitmap at its original size, with no downscaling to the view.
                // This keeps the real width and height available for setAdImage's aspect-ratio
                // math. Results are cached on disk in both source and transformed forms.
                Glide.with(mContext)
                        .asBitmap()
                        .load(dataBean.getADImageUrl())
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(propUpMargin))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(Target.SIZE_ORIGINAL))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure the image row collapses. Returning false lets Glide
                                // carry on with its normal failure handling.
                                hideAdImage();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false still lets Glide set the bitmap into itemAdIv.
                                // setAdImage then resizes the view and sets the same bitmap again
                                // after layout.
                                setAdImage(resource);
                                return false;
                            }
                        }).into(itemAdIv);
            }
            super.handleItem(info, position);
        }

        /**
         * A null bitmap falls back to hideAdImage. Otherwise the view is resized to the bitmap's
         * aspect ratio and given a 10dp top margin.
         */
        public void setAdImage(Bitmap resource) {
            if (null == resource) {
                hideAdImage();
            } else {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // The bitmap's width and height are captured before posting, so the Runnable uses
                // the loaded image's size together with the view's post-layout width.
                itemAdIv.post(new Runnable() {
                    @Override
                    public void run() {
                        int targetWidth = itemAdIv.getWidth();
                        // Keeps the ad image's aspect ratio at the cell's current width, e.g. a
                        // 600x300 bitmap in a 360px-wide view gives 300*360/600 = 180px.
                        // Multiplying before dividing keeps integer precision. The work is posted
                        // so that getWidth is read after layout rather than returning 0.
                        int targetHeight = height * targetWidth / width;
                        // The cast assumes that itemAdIv's parent is a LinearLayout. Any other
                        // parent type would throw a ClassCastException here.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemAdIv.getLayoutParams();
                        params.topMargin = (int) DisplayUtil.dip2px(mContext, 10);
                        params.height = targetHeight;
                        params.width = targetWidth;
                        itemAdIv.setLayoutParams(params);
                        itemAdIv.setImageBitmap(resource);
                    }
                });
            }
        }

        /**
         * Collapses the image to 1px high and removes the top margin. This undoes the sizing that
         * setAdImage applies, so a holder that earlier showed an ad no longer reserves space for
         * it.
         */
        public void hideAdImage() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemAdIv.getLayoutParams();
            params.height = 1;
            params.topMargin = 0;
            itemAdIv.setLayoutParams(params);
        }
    }

    /**
     * Base holder for every device card. It holds the name, ID and offline views shared by the
     * single, four-channel and gateway layouts, plus the shared title and offline binding helpers
     * that subclasses call from their own handleItem.
     */
    public class DeviceViewHolder extends CommonViewHolder {

        @BindView(R2.id.item_set_name_tv)
        TextView setNameTv;

        @BindView(R2.id.item_set_id_tv)
        TextView setIdTv;

        @BindView(R2.id.item_fl_offline)
        FrameLayout itemOfflineFl;

        @BindView(R2.id.item_offline_time_tv)
        TextView itemOfflineTimeTv;

        @BindView(R2.id.item_offline_btn)
        Button itemOfflineBtn;

        @BindView(R2.id.card_view)
        View itemCardView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();

            // Shared devices get a bracketed prefix. For example, the nickname "Door" becomes "("
            // + the share string + ")Door". Unshared devices show the plain nickname.
            StringBuilder nameBuilder = new StringBuilder();
            if (deviceWrapper.isFromShare()) {
                nameBuilder.append("(");
                nameBuilder.append(mContext.getResources().getString(SrcStringManager.SRC_share));
                nameBuilder.append(")");
            }
            nameBuilder.append(deviceInfo.getNickname());
            setNameTv.setText(nameBuilder.toString());

            // The ID view is null-checked before use, so layouts without it are still supported.
            if (setIdTv != null) {
                setIdTv.setText("ID:" + deviceInfo.getEseeid());
                setIdTv.setVisibility(View.VISIBLE);
            }
            // Subclasses call this after their own binding. The call chain therefore runs
            // subclass, then this method, then the base adapter holder.
            super.handleItem(info, position);
        }


        /**
         * Supplies the card view to the inherited holder code in place of the default background
         * view.
         */
        @Override
        protected View getBackgroundView() {
            return itemCardView;
        }

        /**
         * 设备名称及连接状态
         */
        protected void handleBindTitle(DeviceWrapper deviceWrapper, ImageView playIv, ImageView networkTipIv
                , TextView itemStateTv, TextView setNameTv) {

            //名称设置
            setNameTv.setTextColor(mContext.getResources().getColor(deviceWrapper.isTemporaryDev() ? R.color.src_text_c5 : R.color.src_text_c1));

            //状态设置
            itemStateTv.setText(deviceWrapper.getConnectDescription());
            // The connect description is a string resource ID compared with ==. A description that
            // matches none of the four branches leaves the play icon, state colour and tip icon as
            // they were from the holder's previous item.
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                //在线
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                itemStateTv.setTextColor(mOnlineColor);
                networkTipIv.setImageResource(R.mipmap.icon_add_sign);
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_connection) {
                //连接中
                if (playIv != null) {
                    playIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mConnectingColor);
                networkTipIv.setImageResource(R.mipmap.icon_add_sign_connection);
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                //离线
                if (playIv != null) {
                    playIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mOfflineColor);
                networkTipIv.setImageResource(R.mipmap.icon_add_sign_offline);
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
                //未授权
                if (playIv != null) {
                    playIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mAuthFailColor);
                networkTipIv.setImageResource(R.mipmap.icon_add_sign_offline);
            }
        }

        //处理设备离线View
        protected void handleBindOffline(DeviceWrapper deviceWrapper, FrameLayout itemOfflineFl, TextView itemOfflineTimeTv, Button itemOfflineBtn) {
            // Only the offline state shows the overlay. In every other state the overlay is hidden
            // and its text cleared, so a recycled card carries no stale offline message.
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                itemOfflineFl.setVisibility(View.VISIBLE);
                itemOfflineBtn.setText(SrcStringManager.SRC_devicelist_Offline_help_view);
                // The date is formatted up front but is used only in the non-LTE branch below.
                String date = mOfflineDateFormat.format(deviceWrapper.getOfflineTime());
                // A positive total flow marks a 4G device. Its overlay explains traffic or card
                // problems instead of showing the offline time.
                if (deviceWrapper.getLTE().getAllFlow() > 0) {
                    itemOfflineTimeTv.setText(mContext.getResources().getString(SrcStringManager.SRC_setting_4G_device_offline));
                    if (0 == deviceWrapper.getLTE().getLeftFlow()) {
                        itemOfflineTimeTv.setText(mContext.getString(SrcStringManager.SRC_devicesetting_no_traffic));
                    } else if (deviceWrapper.getLTE().getLeftFlow() > 0 && deviceWrapper.getLTE().getCardStatus() == 3) {
                        // A locked card (status 3) with remaining flow shows the lock message. The
                        // button text set here is overwritten a few lines later anyway.
                        itemOfflineTimeTv.setText(SrcStringManager.SRC_devicesetting_lock_card);
                        itemOfflineBtn.setText(SrcStringManager.SRC_devicesetting_see_details);
                    }

                    // Checked last, so an expired package message replaces the no-traffic or
                    // locked-card text whenever both conditions hold.
                    if (deviceWrapper.getLTE().getFlowStopTime() > 0 && deviceWrapper.getLTE().isExpired()) {
                        itemOfflineTimeTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_4G_card_package_expired));
                    }
                    // Every 4G branch ends with the button reading "see details", replacing the
                    // help-view text set at the top.
                    itemOfflineBtn.setText(SrcStringManager.SRC_devicesetting_see_details);

                } else {
                    // Non-4G devices show the help text, a line break, then the formatted offline
                    // time.
                    itemOfflineTimeTv.setText(mContext.getString(SrcStringManager.SRC_devicelist_Offline_help_time) + "\n" + date);
                }
            } else {
                // Clears the text as well as hiding the overlay, because holders are recycled
                // between devices.
                itemOfflineFl.setVisibility(View.GONE);
                itemOfflineTimeTv.setText("");
            }
        }

        /**
         * Tapping the card body reports action code 1 with the device item.
         */
        @OnClick(R2.id.card_view)
        void onBgClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 1);
            }
        }

        /**
         * The offline-help button reports action code 4. CardViewHolder's no-flow tip reuses that
         * same code.
         */
        @OnClick(R2.id.item_offline_btn)
        void onOfflineHelpClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 4);
            }
        }

        /**
         * The more-functions area reports action code 2.
         */
        @OnClick(R2.id.item_set_more_function_fl)
        void onMoreClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 2);
            }
        }

    }

    /**
     * Single-device card (view type 0). It redeclares setIdTv and setNameTv, and these subclass
     * fields are the ones handed to handleBindTitle here.
     */
    public class CardViewHolder extends DeviceViewHolder {
        @BindView(R2.id.item_name_id_rl)
        RelativeLayout item_name_id_rl;
        @BindView(R2.id.item_thumb_iv)
        JAImageView itemThumbIv;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        @BindView(R2.id.item_play_btn)
        ImageView itemPlayIv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_set_more_iv)
        ImageView moreIv;
        @BindView(R2.id.item_set_more_function_fl)
        FrameLayout more_function_fl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_vs_ll)
        LinearLayout itemVideoServiceLl;
        @BindView(R2.id.item_video_service_no_tv)
        TextView itemVideoServiceTv;
        @BindView(R2.id.item_video_service_sub_tv)
        TextView itemVideoServiceSubTv;
        @BindView(R2.id.item_video_service_btn)
        Button itemVideoServiceBtn;
        @BindView(R2.id.item_set_no_flow_tip_ll)
        LinearLayout noFlowTipLl;
        @BindView(R2.id.item_set_no_flow_tip_tv)
        TextView noFlowTipTv;
        @BindView(R2.id.item_set_id_tv)
        TextView setIdTv;
        @BindView(R2.id.item_set_name_tv)
        TextView setNameTv;

        public CardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binding order matters. handleBindTitle may make the play icon VISIBLE for an online
         * device, and itemVideoServiceHelper then sets it INVISIBLE for any online device. The
         * final state for online devices therefore comes from the video-service step.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();
            //不显示播放icon
            itemPlayIv.setVisibility(View.GONE);

            // The thumbnail key for IP/DDNS devices is the numeric device_id as a string. For
            // every other device it is the UID. This card shows channel 0 only.
            String eseeid = deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceInfo.getDevice_id()) : deviceWrapper.getUID();
            //缩略图设置
            ThumbInfo thumb = ThumbManager.getInstance().getThumb(eseeid, 0);
            // With a cached thumbnail, the file path is loaded without a fade, and the default
            // image serves as the placeholder while it loads.
            if (null != thumb) {
                Glide.with(mContext)
                        .load(thumb.getPath())
                        .apply(new RequestOptions().dontAnimate().placeholder(deviceWrapper.getDefaultThumbId()))
                        .into(itemThumbIv);
            } else {
                // Without a cached thumbnail, the device's default drawable is loaded
                // center-cropped to fill the view.
                Glide.with(mContext)
                        .load(deviceWrapper.getDefaultThumbId())
                        .apply(new RequestOptions().transform(new CenterCrop()))
                        .into(itemThumbIv);
            }

            //标题部分
            handleBindTitle(deviceWrapper, itemPlayIv, itemNetworkTipIv, itemStateTv, setNameTv);
            //离线部分
            handleBindOffline(deviceWrapper, itemOfflineFl, itemOfflineTimeTv, itemOfflineBtn);
            //视频服务部分
            itemVideoServiceHelper(deviceWrapper);
            // 设置流量不足状态
            noFlowTipLl.setVisibility(View.GONE);
            // The tip is reset to GONE before this check, so it shows only for online 4G devices
            // with a non-negative used flow and a positive total. A left flow of 0 gives the "out"
            // message.
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                if (deviceWrapper.getLTE().getUsedFlow() >= 0 && deviceWrapper.getLTE().getAllFlow() > 0) {
                    float currentLTEFlow = deviceWrapper.getLTE().getLeftFlow();
                    if (currentLTEFlow == 0) {
                        noFlowTipLl.setVisibility(View.VISIBLE);
                        noFlowTipTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_out);
                    } else {
                        // Any nonzero left flow up to 100 shows the low-traffic tip. For example,
                        // 50 shows it, 150 leaves it hidden, and a negative value also passes this
                        // check and shows it.
                        if (currentLTEFlow <= 100) {
                            noFlowTipLl.setVisibility(View.VISIBLE);
                            noFlowTipTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_less_100);
                        }
                    }
                }
            }
            super.handleItem(info, position);
        }

        /**
         * Shows the video-off panel only for online devices whose playback and live features both
         * report false. A null from either option hides the panel, as does any state other than
         * online.
         */
        private void itemVideoServiceHelper(DeviceWrapper deviceWrapper) {
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                Boolean playbackFeatureEnabled = deviceWrapper.getDevice().getOptions().isPlaybackFeatureEnabled(false);
                Boolean liveFeatureEnabled = deviceWrapper.getDevice().getOptions().isLiveFeatureEnabled(false);
                // Both Boolean values must be non-null before they are unboxed. This prevents a
                // NullPointerException when the options have not reported yet.
                if (playbackFeatureEnabled != null && liveFeatureEnabled != null && !playbackFeatureEnabled && !liveFeatureEnabled) {
                    itemPlayIv.setVisibility(View.INVISIBLE);
                    itemVideoServiceLl.setVisibility(View.VISIBLE);
                    // A shared device lacking share permission 8 gets an explanatory message and
                    // no button. Otherwise an "open video" button is shown, which reports action
                    // code 9 when tapped.
                    if (deviceWrapper.isFromShare() && !deviceWrapper.getShare().isAllow(8)) {
                        itemVideoServiceTv.setText(SrcStringManager.SRC_preview_device_video_turn_off);
                        itemVideoServiceSubTv.setText(SrcStringManager.SRC_devicelist_view_preview);
                        itemVideoServiceBtn.setVisibility(View.GONE);
                        itemVideoServiceSubTv.setVisibility(View.VISIBLE);
                    } else {
                        itemVideoServiceTv.setText(SrcStringManager.SRC_devicelist_video_off_prompt);
                        itemVideoServiceBtn.setText(SrcStringManager.SRC_devicelist_open_video_button);
                        itemVideoServiceSubTv.setVisibility(View.GONE);
                        itemVideoServiceBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Video is on, so the panel is hidden. The play icon still ends up INVISIBLE,
                    // replacing what handleBindTitle set.
                    itemPlayIv.setVisibility(View.INVISIBLE);
                    itemVideoServiceLl.setVisibility(View.GONE);
                }
            } else {
                // Only the panel is touched here. For states other than online, handleBindTitle
                // has already set the play icon.
                itemVideoServiceLl.setVisibility(View.GONE);
            }
        }

        /**
         * The open-video button reports action code 9.
         */
        @OnClick(R2.id.item_video_service_btn)
        void onVideoServiceClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 9);
            }
        }

        /**
         * Tapping the low-traffic tip reports action code 4, the same code the offline-help button
         * uses.
         */
        @OnClick(R2.id.item_set_no_flow_tip_ll)
        void onNoFlowClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            if (null != mOnItemChangedListener) {
                mOnItemChangedListener.onItemClicked(v, mData.get(adapterPosition), adapterPosition, 4);
            }
        }
    }

    /**
     * Four-thumbnail card used for view types 1 to 7. All four play icons stay hidden, and null is
     * passed as playIv to handleBindTitle so that it never shows one.
     */
    public class CardViewNVR4 extends DeviceViewHolder {

        @BindView(R2.id.item_name_id_rl)
        RelativeLayout itemNameIdRl;
        /**
         * ButterKnife fills this list in the order given, so index i matches channel i when
         * thumbnails load.
         */
        @BindViews({R2.id.item_nvr_01_iv, R2.id.item_nvr_02_iv, R2.id.item_nvr_03_iv, R2.id.item_nvr_04_iv})
        List<JAImageView> itemThumbIvs;
        @BindView(R2.id.item_nvr_01_iv)
        JAImageView itemNvr01Iv;
        @BindView(R2.id.item_nvr_02_iv)
        JAImageView itemNvr02Iv;
        @BindView(R2.id.item_nvr_03_iv)
        JAImageView itemNvr03Iv;
        @BindView(R2.id.item_nvr_04_iv)
        JAImageView itemNvr04Iv;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        @BindView(R2.id.item_play_btn_1)
        ImageView itemPlayIv1;
        @BindView(R2.id.item_play_btn_2)
        ImageView itemPlayIv2;
        @BindView(R2.id.item_play_btn_3)
        ImageView itemPlayIv3;
        @BindView(R2.id.item_play_btn_4)
        ImageView itemPlayIv4;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_set_more_iv)
        ImageView moreIv;
        @BindView(R2.id.item_set_more_function_fl)
        FrameLayout moreFunctionFl;
        @BindView(R2.id.item_nvr_01_fl)
        FrameLayout nvr1Fl;
        @BindView(R2.id.item_nvr_02_fl)
        FrameLayout nvr2Fl;
        @BindView(R2.id.item_nvr_03_fl)
        FrameLayout nvr3Fl;
        @BindView(R2.id.item_nvr_04_fl)
        FrameLayout nvr4Fl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.view_stu)
        View viewStu;

        public CardViewNVR4(View itemView) {
            super(itemView);
        }

        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();

            //不显示播放icon
            itemPlayIv1.setVisibility(View.GONE);
            // All four play icons are hidden on every bind. handleBindTitle receives null for
            // playIv, so nothing later makes them visible.
            itemPlayIv2.setVisibility(View.GONE);
            itemPlayIv3.setVisibility(View.GONE);
            itemPlayIv4.setVisibility(View.GONE);

            String eseeid = deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceInfo.getDevice_id()) : deviceWrapper.getUID();
            //缩略图设置
            for (int i = 0; i < itemThumbIvs.size(); i++) {
                // Thumbnails are looked up per channel using the same key rule as CardViewHolder.
                // Each of the four views falls back to the default drawable independently.
                ThumbInfo thumb = ThumbManager.getInstance().getThumb(eseeid, i);
                if (null != thumb) {
                    Glide.with(mContext)
                            .load(thumb.getPath())
                            .apply(new RequestOptions().dontAnimate().placeholder(deviceWrapper.getDefaultThumbId()))
                            .into(itemThumbIvs.get(i));
                } else {
                    Glide.with(mContext)
                            .load(deviceWrapper.getDefaultThumbId())
                            .apply(new RequestOptions().transform(new CenterCrop()))
                            .into(itemThumbIvs.get(i));
                }
            }

            //标题部分
            handleBindTitle(deviceWrapper, null, itemNetworkTipIv, itemStateTv, setNameTv);
            //离线部分
            handleBindOffline(deviceWrapper, itemOfflineFl, itemOfflineTimeTv, itemOfflineBtn);

            // Title and offline binding run before this call, and the offline views used are the
            // ones inherited from DeviceViewHolder.
            super.handleItem(info, position);
        }
    }

    /**
     * Gateway card (view type 8). It shows four channel panes, each with its own play icon and an
     * optional status overlay for unpaired or offline channels. Thumbnails are always keyed by
     * UID.
     */
    public class GatewayViewHolder extends DeviceViewHolder {
        @BindView(R2.id.item_name_id_rl)
        RelativeLayout itemNameIdRl;
        @BindViews({R2.id.item_nvr_01_iv, R2.id.item_nvr_02_iv, R2.id.item_nvr_03_iv, R2.id.item_nvr_04_iv})
        List<JAImageView> itemThumbIvs;
        @BindView(R2.id.item_nvr_01_iv)
        JAImageView itemNvr01Iv;
        @BindView(R2.id.item_nvr_02_iv)
        JAImageView itemNvr02Iv;
        @BindView(R2.id.item_nvr_03_iv)
        JAImageView itemNvr03Iv;
        @BindView(R2.id.item_nvr_04_iv)
        JAImageView itemNvr04Iv;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        /**
         * The play icons, status buttons, status frames and channel frames are parallel
         * four-element lists. Index i in each refers to the same channel.
         */
        @BindViews({R2.id.item_play_btn_1, R2.id.item_play_btn_2, R2.id.item_play_btn_3, R2.id.item_play_btn_4})
        List<ImageView> preIvs;
        /**
         * Each status button carries a tag (10 or 11) that is set during binding and read back
         * when the button is clicked.
         */
        @BindViews({R2.id.item_status_1_bt, R2.id.item_status_2_bt, R2.id.item_status_3_bt, R2.id.item_status_4_bt})
        List<Button> statusBtns;
        /**
         * The status overlays are reset to GONE per channel on every bind, before the channel's
         * status decides whether to show one.
         */
        @BindViews({R2.id.item_status_1_fl, R2.id.item_status_2_fl, R2.id.item_status_3_fl, R2.id.item_status_4_fl})
        List<FrameLayout> statusfls;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_set_more_iv)
        ImageView moreIv;
        @BindView(R2.id.item_set_more_function_fl)
        FrameLayout moreFunctionFl;
        /**
         * The channel frames are used only by onChannelItemClicked to turn the clicked view into a
         * channel index.
         */
        @BindViews({R2.id.item_nvr_01_fl, R2.id.item_nvr_02_fl, R2.id.item_nvr_03_fl, R2.id.item_nvr_04_fl})
        List<FrameLayout> nvrFls;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_set_no_flow_tip_ll)
        LinearLayout noFlowTipLl;
        @BindView(R2.id.item_set_no_flow_tip_tv)
        TextView noFlowTipTv;
        @BindView(R2.id.item_set_id_tv)
        TextView setIdTv;
        @BindView(R2.id.item_set_name_tv)
        TextView setNameTv;
        @BindView(R2.id.view_stu)
        View viewStu;

        public GatewayViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binding order: thumbnails, the low-traffic tip, the per-channel play and status state,
         * then the shared title and offline sections.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;

            //缩略图设置
            for (int i = 0; i < itemThumbIvs.size(); i++) {
                // Unlike the other cards, the thumbnail key here is always the UID, with no
                // IP/DDNS device_id branch.
                ThumbInfo thumbInfo = ThumbManager.getInstance().getThumb(deviceWrapper.getUID(), i);
                if (null != thumbInfo) {
                    Glide.with(mContext)
                            .load(thumbInfo.getPath())
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(deviceWrapper.getDefaultThumbId()))
                            .into(itemThumbIvs.get(i));
                } else {
                    Glide.with(mContext)
                            .load(deviceWrapper.getDefaultThumbId())
                            .apply(new RequestOptions().transform(new CenterCrop()))
                            .into(itemThumbIvs.get(i));
                }
            }

            //是否流量不足的提示
            noFlowTipLl.setVisibility(View.GONE);
            // Uses the same flow thresholds as CardViewHolder. The tip shows when left flow is 0,
            // or when it is nonzero and at most 100, for online 4G devices.
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                if (deviceWrapper.getLTE().getUsedFlow() >= 0 && deviceWrapper.getLTE().getAllFlow() > 0) {
                    float currentLTEFlow = deviceWrapper.getLTE().getLeftFlow();
                    if (currentLTEFlow == 0) {
                        noFlowTipLl.setVisibility(View.VISIBLE);
                        noFlowTipTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_out);
                    } else {
                        if (currentLTEFlow <= 100) {
                            noFlowTipLl.setVisibility(View.VISIBLE);
                            noFlowTipTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_less_100);
                        }
                    }
                }
            }

            //通道部分
            for (int i = 0; i < preIvs.size(); i++) {
                // Channels are processed independently. A status that matches no branch leaves
                // that channel's overlay hidden from the reset just above.
                ImageView preIv = preIvs.get(i);
                statusfls.get(i).setVisibility(View.GONE);
                // With pre-connect, the play icon depends on whether channel 0 of the device is
                // connected and on each channel's reported status. Otherwise it depends only on
                // whether the whole device is online.
                if (deviceWrapper.isPreConnect()) {
                    // If the device is connected, the play icon starts out visible. An unpaired or
                    // offline channel status then hides it again.
                    if (deviceWrapper.getDevice().isConnected(0)) {
                        preIv.setVisibility(View.VISIBLE);
                        Options options = deviceWrapper.getDevice().getOptions();
                        // Channel status is read only once the options have been fetched. A null
                        // or unknown status leaves the overlay hidden.
                        if (options.isGot()) {
                            Integer ivChannelStatus = options.getChannelStatus(i);
                            if (ivChannelStatus != null) {
                                // Status 0 shows the unpaired overlay and tags its button with 10.
                                // Status 2 shows the offline overlay with tag 11. Statuses 1 and 3
                                // keep the overlay hidden.
                                if (ivChannelStatus == 0) {
                                    //未配对
                                    statusfls.get(i).setVisibility(View.VISIBLE);
                                    statusBtns.get(i).setText(SrcStringManager.SRC_devicelist_Unpaired);
                                    // The tag is read back in onChannelStatusItemClicked and
                                    // passed to the listener as the action code.
                                    statusBtns.get(i).setTag(10);
                                    preIv.setVisibility(View.INVISIBLE);
                                } else if (ivChannelStatus == 1 || ivChannelStatus == 3) {
                                    //已配对
                                    statusfls.get(i).setVisibility(View.GONE);
                                } else if (ivChannelStatus == 2) {
                                    //通道离线
                                    statusfls.get(i).setVisibility(View.VISIBLE);
                                    statusBtns.get(i).setText(SrcStringManager.SRC_myDevice_offline);
                                    statusBtns.get(i).setTag(11);
                                    preIv.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } else {
                        // If the device is not connected, every channel's play icon becomes
                        // invisible and its status overlay stays hidden.
                        preIv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Without pre-connect, no status overlays appear at all. Play icons follow the
                    // device's online state alone.
                    if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                        preIv.setVisibility(View.VISIBLE);
                    } else {
                        preIv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            //标题部分
            handleBindTitle(deviceWrapper, null, itemNetworkTipIv, itemStateTv, setNameTv);
            //离线部分
            handleBindOffline(deviceWrapper, itemOfflineFl, itemOfflineTimeTv, itemOfflineBtn);

            // The shared title and offline binding run before this call, and null is passed as
            // playIv so that handleBindTitle leaves the per-channel icons alone.
            super.handleItem(info, position);
        }

        /**
         * The channel index comes from the clicked frame's position in nvrFls. For example,
         * item_nvr_03_fl gives 2. The action code is 1.
         */
        @OnClick({R2.id.item_nvr_01_fl, R2.id.item_nvr_02_fl, R2.id.item_nvr_03_fl, R2.id.item_nvr_04_fl})
        void onChannelItemClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            // Unlike the other handlers, this call does not null-check mOnItemChangedListener
            // first.
            mOnItemChangedListener.onChannelItemClicked(v, mData.get(adapterPosition), adapterPosition, nvrFls.indexOf(v), 1);
        }

        /**
         * The status buttons share one handler. The index comes from statusBtns and the action
         * code comes from the tag set during binding.
         */
        @OnClick({R2.id.item_status_1_bt, R2.id.item_status_2_bt, R2.id.item_status_3_bt, R2.id.item_status_4_bt})
        void onChannelStatusItemClicked(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }
            // The tag is cast to Integer. It holds 10 or 11 for a button whose overlay was shown
            // during binding.
            mOnItemChangedListener.onChannelItemClicked(v, mData.get(adapterPosition), adapterPosition, statusBtns.indexOf(v), (Integer) v.getTag());
        }
    }
}
