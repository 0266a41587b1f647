/*
 * Builds the rows of a device list RecyclerView. onCreateViewHolder picks a layout and holder
 * class from the view type, and each holder's handleItem fills its views from a DeviceWrapper or
 * ADInfo taken from mData. Device holders extend DeviceViewHolder, and each subclass binds its own
 * views and then calls super, so the shared action bar is set up on every device row. Adapter
 * fields set before binding (local mode, disabled-item visibility, focus answer, status colors)
 * steer that setup. Taps go to mOnItemChangedListener with a TYPE_CLICK code, and ad rows run an
 * auto-advancing carousel that times how long each ad stays in front.
 */
package com.bravora.modulemain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.http.log.collector.ADLogCollector;
import com.dalvafen.http.log.collector.ADLogger;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAViewPager;
import com.bravora.commonutils.weight.ScrollTextView;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ScrollTextView.NeedFocusCallBack so every ScrollTextView registered by the holders
 * below asks this adapter, through isNeed, whether it should take focus.
 */
public class DeviceRecyclerAdapterV2 extends DeviceBaseRecyclerAdapter implements ScrollTextView.NeedFocusCallBack {

    /**
     * Click codes handed to mOnItemChangedListener.onItemClicked as the type argument, so one
     * listener can tell which part of a row was tapped. The values 1 to 17 are all distinct.
     * AddViewODMHolder passes view ids in this slot instead of one of these codes.
     */
    public static final int TYPE_CLICK_CONTENT = 1;
    public static final int TYPE_CLICK_ALARM = 6;

    public static final int TYPE_CLICK_MORE = 2;
    public static final int TYPE_CLICK_CLOUD = 3;
    public static final int TYPE_CLICK_OFFLINE = 4;
    public static final int TYPE_CLICK_SHARE = 5;
    public static final int TYPE_CLICK_PLAYBACK = 7;
    public static final int TYPE_CLICK_SETTING = 8;
    public static final int TYPE_CLICK_VIDEO_SERVICE = 9;
    public static final int TYPE_CLICK_GW_ITEM_UNPAIR = 10;
    public static final int TYPE_CLICK_GW_ITEM_OFFLINE = 11;
    public static final int TYPE_CLICK_NVR_UPDATE_AGAIN = 12;
    public static final int TYPE_CLICK_CHARGE = 13;
    public static final int TYPE_CLICK_TFCARDEX = 14;
    public static final int TYPE_CLICK_SERVICE = 15;
    public static final int TYPE_CLICK_SCENE = 16;
    public static final int TYPE_CLICK_ONLINE_SERVICE = 17;

    /**
     * Read only inside handleBindEntry: when true, the share entry is disabled on every device row
     * and the message entry is enabled only for a shared device that grants the permission checked
     * with isAllow(16).
     */
    protected boolean mIsLocalMode;
    /**
     * When true, disabled share and message entries stay visible at half alpha; when false, the
     * local, shared, TUTK and temporary branch of handleBindEntry hides them instead. Other
     * disable paths only dim.
     */
    private boolean mShowDisableItem = true;
    /**
     * Returned unchanged from isNeed; defaults to true, so registered ScrollTextViews are told to
     * take focus until obtainFocus(false) is called.
     */
    private boolean mObtainFocus = true;

    /**
     * Text colors for the connection states, fixed once in the constructor and applied in
     * handleBindTitle.
     */
    protected int mConnectingColor, mOnlineColor, mOfflineColor, mAuthFailColor;
    /**
     * Formats the offline time shown in handleBindOffline, at minute resolution.
     */
    protected SimpleDateFormat mOfflineDateFormat;

    /**
     * Converts the screen width from pixels to dp by dividing by the display density and adding
     * 0.5. Example: 1080 px at density 3 gives 360.5. The result stays a float, so the 0.5 is
     * never truncated away. A density of zero or below is treated as 1, which prevents a division
     * by zero and returns the pixel width plus 0.5.
     */
    public static float getScreenWidthDp(Context context) {
        float denDpi = context.getResources().getDisplayMetrics().density;
        if (denDpi <= 0) {
            denDpi = 1;
        }
        return (context.getResources().getDisplayMetrics().widthPixels / denDpi) + 0.5f;
    }

    public DeviceRecyclerAdapterV2(Context context) {
        super(context);
        Resources resources = context.getResources();
        int connectingColor = resources.getColor(R.color.src_c14);
        int onlineColor = resources.getColor(R.color.src_blue);
        int offlineColor = resources.getColor(R.color.src_c11);
        int authFailColor = resources.getColor(R.color.src_c11);

        // Overrides the resource colors with those from the ODM JSON config. Any exception,
        // whether from a null link in the getter chain or from Color.parseColor on a malformed
        // string, is caught and printed. Colors already parsed before the failing one keep their
        // config value. Example: if the online string is malformed, connecting takes the config
        // color while online, offline and auth-fail keep the resource defaults.
        try {
            JAIndex.MyDeviceBean.ColorBean.DeviceStatusColorBean colorBean = JAODMManager.mJAODMManager.getJaIndex().getMyDevice().getColor().getDeviceStatusColor();
            if (colorBean != null) {
                connectingColor = Color.parseColor(colorBean.getConnecting());
                onlineColor = Color.parseColor(colorBean.getOnline());
                offlineColor = Color.parseColor(colorBean.getOffline());
                authFailColor = Color.parseColor(colorBean.getAuthFail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied to the fields only after the try block, so the fields always hold a value whether
        // or not the config was read.
        mConnectingColor = connectingColor;
        mOnlineColor = onlineColor;
        mOfflineColor = offlineColor;
        mAuthFailColor = authFailColor;

        // Locale.ENGLISH keeps the digits in the offline timestamp as ASCII whatever the device
        // locale is.
        mOfflineDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    }

    /**
     * Read during binding, so rows already on screen keep their entry state until they are bound
     * again.
     */
    public void setLocalMode(boolean localMode) {
        mIsLocalMode = localMode;
    }

    /**
     * Like setLocalMode, this takes effect only for rows bound after the call.
     */
    public void setShowDisableItem(boolean enable) {
        mShowDisableItem = enable;
    }

    /**
     * Changes the value isNeed returns to every ScrollTextView that registered this adapter as its
     * callback.
     */
    public void obtainFocus(boolean state){
        mObtainFocus = state;
    }

    /**
     * Maps each view type to a layout and holder. Types 1, 2, 3, 4, 7 and 6 pick the NVR cards
     * with 4, 6, 8, 9, 12 and 16 thumbnails. 0 is the single camera card, 8 is the gateway, 9 is
     * the add card, 10 is the ad carousel and 12 is the Tuya row. Any other type, for example 5 or
     * 11, leaves holder null and returns null.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        switch (viewType) {
            case 0: {
                View view = getView(R.layout.main_item_device_card_layout, parent);
                holder = new CardViewHolder(view);
                break;
            }
            case 1: {
                View view = getView(R.layout.main_item_device_card_nvr_4_layout, parent);
                holder = new CardViewNVR4(view);
                break;
            }
            case 2: {
                View view = getView(R.layout.main_item_device_card_nvr_6_layout, parent);
                holder = new CardViewNVR6(view);
                break;
            }
            case 3: {
                View view = getView(R.layout.main_item_device_card_nvr_8_layout, parent);
                holder = new CardViewNVR8(view);
                break;
            }
            case 4: {
                View view = getView(R.layout.main_item_device_card_nvr_9_layout, parent);
                holder = new CardViewNVR9(view);
                break;
            }
            case 7: {
                View view = getView(R.layout.main_item_device_card_nvr_12_layout, parent);
                holder = new CardViewNVR12(view);
                break;
            }
            case 6: {
                View view = getView(R.layout.main_item_device_card_nvr_16_layout, parent);
                holder = new CardViewNVR16(view);
                break;
            }
            case 8: {
                View view = getView(R.layout.main_item_device_gateway_layout, parent);
                holder = new GatewayViewHolder(view);
                break;
            }
            case 9: {
                View view;
                // The configuration flag chooses between the ODM add card, which has separate
                // connect, LAN and teaching-video entries, and the plain add card.
                if (ListConstants.ODM_ADD_ITEM) {
                    view = getView(R.layout.main_item_device_add_odm_layout, parent);
                    holder = new AddViewODMHolder(view);
                } else {
                    view = getView(R.layout.main_item_device_add_layout, parent);
                    holder = new AddViewHolder(view);
                }
                break;
            }
            case 10: {
                View view = getView(R.layout.main_item_device_ad_layout, parent);
                holder = new AdViewHolder(view);
                break;
            }
            case 12: {
                View view = getView(R.layout.main_item_device_tuya_layout, parent);
                holder = new TuyaViewHolder(view);
                break;
            }
            default: {
                break;
            }
        }
        return holder;
    }

    /**
     * Called back by each ScrollTextView that was passed this adapter through setNeedFocusCallBack
     * in the holders' constructors and in handleBindEntry.
     */
    @Override
    public boolean isNeed() {
        return mObtainFocus;
    }

    /**
     * Pager adapter for the ad carousel. Pages are the inflated banner views themselves, so each
     * page's key object is its View and isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private List<View> mViewList;
        public View mCurrentView;

        public ViewPagerAdapter(List<View> viewList) {
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        /**
         * Pages no longer in mViewList answer POSITION_NONE, which makes the ViewPager destroy
         * them after notifyDataSetChanged. Pages still present get PagerAdapter's default answer
         * of POSITION_UNCHANGED. refreshLoopAd relies on this to swap in new ad views while
         * keeping the same adapter.
         */
        @Override
        public int getItemPosition(Object object) {
            return mViewList.contains(object) ? super.getItemPosition(object) : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are removed only while the backing list still holds them. refreshLoopAd clears
            // and refills this same list, so the page object itself is removed rather than the view
            // now at that position.
            if (mViewList != null && !mViewList.isEmpty()) {
                container.removeView((View) object);
            }
        }

        /**
         * Adds the view at this position to the pager and returns that same view as the page key,
         * matching the identity test in isViewFromObject.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        /**
         * Records the page the ViewPager treats as current. The dwell timer in AdViewHolder reads
         * it through getPrimaryItem to decide which ad's time to increase.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        //获取当前展示布局
        public View getPrimaryItem() {
            return mCurrentView;
        }

        /**
         * Page keys are the views themselves, so identity is the whole test.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Base holder for every device row. It binds the title, the cloud and online-service links,
     * and the row of action entries (service, share, charge, message, playback, setting, scene),
     * and maps taps on them to TYPE_CLICK codes. Subclasses bind their extra views and then call
     * this handleItem through super.
     */
    public class DeviceViewHolder extends CommonViewHolder {
        //通用
        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;//背景
        @BindView(R2.id.item_discript_ll)
        LinearLayout itemDiscripll;
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;//设备名称
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;//设备联网状态标识
        @BindView(R2.id.item_state_tv)
        ScrollTextView itemStateTv;//设备连网状态描述
        @BindView(R2.id.item_cloud_fl)
        FrameLayout itemCloudFl;//云存储view
        @BindView(R2.id.item_cloud_tv)
        TextView itemCloudTv;//云存储文案
        @BindView(R2.id.service_iv)
        ImageView service_iv;//服务图标
        @BindView(R2.id.item_online_fl)
        FrameLayout itemOnlineFl;//在线服务view
        @BindView(R2.id.iv_service)
        ImageView scene_iv;//场景图标
        @BindView(R2.id.item_online_tv)
        TextView itemOnlineTv;//在线服务文案
        @BindView(R2.id.item_func_0_tv)
        ScrollTextView itemFunc0Tv;//服务按钮
        @BindView(R2.id.item_func_1_tv)
        ScrollTextView itemFunc1Tv;//设备分享按钮
        @BindView(R2.id.item_func_scene_tv)
        ScrollTextView itemFuncSceneTv;//场景按钮
        @BindView(R2.id.item_func_more_tv)
        TextView itemMoreTv;//设备更多按钮
        @BindView(R2.id.share_iv)
        ImageView share_iv;//分享图标
        @BindView(R2.id.item_func_more_iv)
        ImageView itemMoreiv;//设备更多按钮图标
        @BindView(R2.id.item_more_fl)
        FrameLayout itemMoreFl;//设备更多布局
        @BindView(R2.id.item_func_0_ll)
        LinearLayout itemFunc0Ll;
        @BindView(R2.id.item_func_1_ll)
        LinearLayout itemFunc1Ll;
        @BindView(R2.id.item_func_scene_ll)
        LinearLayout itemFuncSceneLl;
        @BindView(R2.id.item_func_charge_tv)
        ScrollTextView itemFuncChargeTv;//流量充值按钮
        @BindView(R2.id.charge_iv)
        ImageView charge_iv;//流量充值图标
        @BindView(R2.id.item_func_charge_ll)
        LinearLayout itemFuncChargeLl;
        @BindView(R2.id.setting_iv)
        ImageView setting_iv;//设置图标
        @BindView(R2.id.item_func_2_ll)
        LinearLayout itemFunc2Ll;
        @BindView(R2.id.item_func_2_tv)
        ScrollTextView itemFunc2Tv;//设备消息按钮
        @BindView(R2.id.message_iv)
        ImageView message_iv;//消息图标
        @BindView(R2.id.item_func_2_indicate_tv)
        TextView itemFunc2IndicateTv;
        @BindView(R2.id.item_func_3_tv)
        ScrollTextView itemFunc3Tv;//回看按钮
        @BindView(R2.id.item_func_3_ll)
        LinearLayout itemFunc3Ll;
        @BindView(R2.id.playback_iv)
        ImageView playback_iv;//回看图标
        @BindView(R2.id.item_func_4_tv)
        ScrollTextView itemFunc4Tv;//设置按钮
        @BindView(R2.id.item_func_4_fl)
        FrameLayout itemFunc4Fl;

        /**
         * Sets fixed labels once per holder rather than on each bind, and registers the adapter as
         * focus callback for each ScrollTextView. Every bound view is null-checked here because
         * the several layouts that use this holder do not all contain the same entries.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            if (itemCloudTv != null) {
                TextPaint textPaint = itemCloudTv.getPaint();
                // Underlines the cloud-video link text through its paint flags; antialiasing keeps
                // the underlined glyphs smooth.
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textPaint.setAntiAlias(true);//抗锯齿
                itemCloudTv.setText(SrcStringManager.SRC_devicelist_cloud_video);
            }
            if (itemFunc1Tv != null) {
                itemFunc1Tv.setText(SrcStringManager.SRC_share);
                itemFunc1Tv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemFuncChargeTv != null) {
                itemFuncChargeTv.setText(SrcStringManager.SRC_devicelist_recharge);
                itemFuncChargeTv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemFunc2Tv != null) {
                itemFunc2Tv.setText(SrcStringManager.SRC_massage);
                itemFunc2Tv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemFunc3Tv != null) {
                itemFunc3Tv.setText(SrcStringManager.SRC_devicelis_playback);
                itemFunc3Tv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemFunc4Tv != null) {
                itemFunc4Tv.setText(SrcStringManager.SRC_setting);
                itemFunc4Tv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemStateTv != null) {
                itemStateTv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            if (itemMoreTv != null) {
                // With ODM_STYLE_LIEJU the "more" entry shows a text label and its icon is hidden;
                // in every other style the icon is shown and the label is left as the layout
                // defines it.
                if (ListConstants.ODM_STYLE_LIEJU){
                    itemMoreTv.setText(SrcStringManager.SRC_more);
                    if (itemMoreiv != null){
                        itemMoreiv.setVisibility(View.GONE);
                    }
                }else{
                    if (itemMoreiv != null){
                        itemMoreiv.setVisibility(View.VISIBLE);
                    }
                }
                // itemMoreTv is declared as a TextView, so the focus callback is registered only
                // when the layout actually provides a ScrollTextView there.
                if (itemMoreTv instanceof ScrollTextView) {
                    ((ScrollTextView) itemMoreTv).setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
                }
            }
            if (itemFuncSceneTv != null) {
                itemFuncSceneTv.setText(SrcStringManager.SRC_smart);
                itemFuncSceneTv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
        }

        @Override
        protected View getBackgroundView() {
            return itemBgLl;
        }

        /**
         * Fills the name, online-service and cloud links and the service icon, then sets up the
         * action entries through handleBindEntry before calling the base class.
         */
        @Override
        protected void handleItem(ListItemInfo item, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) item;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();
            // Shared devices get the localized share word in parentheses before the nickname.
            // Example: a shared device nicknamed "Door" shows as "(" + share text + ")Door"; a
            // device the user owns shows just "Door".
            StringBuilder nameStringBuilder = new StringBuilder();
            if (deviceWrapper.isFromShare()) {
                nameStringBuilder.append("(").append(mContext.getResources().getString(SrcStringManager.SRC_share)).append(")");
            }
            nameStringBuilder.append(deviceInfo.getNickname());
            itemNameTv.setText(nameStringBuilder.toString());
            if (itemOnlineTv != null){ //设备在线服务文字设置
                itemOnlineTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicelist_online_service));
                itemOnlineTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                itemOnlineTv.getPaint().setAntiAlias(true);
            }
            if (itemOnlineFl != null){
                itemOnlineTv.setVisibility(deviceWrapper.isSupportServiceSdk() ? View.VISIBLE : View.GONE);
            }
            // In the LIEJU style the online-service block is hidden. The cloud link is hidden for
            // shared devices and otherwise shown only when cloud storage is supported.
            if (ListConstants.ODM_STYLE_LIEJU){
                if (itemOnlineFl != null){
                    itemOnlineFl.setVisibility(View.GONE);
                }
                if (deviceWrapper.isFromShare()) {
                    itemCloudFl.setVisibility(View.GONE);
                } else {
                    itemCloudFl.setVisibility(deviceWrapper.getCloud().isSupport() ? View.VISIBLE : View.GONE);
                    // The link color reflects whether any channel has bought cloud storage:
                    // findFirstBoughtChannel returns a channel index of 0 or more when one exists,
                    // which picks src_c1; otherwise src_no_cloud is used.
                    itemCloudTv.setTextColor(mContext.getResources().getColor(deviceWrapper.getCloud().findFirstBoughtChannel() >= 0 ? R.color.src_c1 : R.color.src_no_cloud));
                }
            }
            // The icon is reset to the cloud-service image on every bind, so a recycled row never
            // keeps the SIM icon of an earlier device. It switches to the SIM flow icon only when
            // LTE is supported, an ICCID is known, the card can be recharged and the cached IOT4G
            // flag equals 1.
            if (service_iv != null){
                service_iv.setImageResource(R.mipmap.icon_cloud_service);
                LTEAPI lteapi = deviceWrapper.getLTE();
                if (lteapi.isSupport() && !TextUtils.isEmpty(lteapi.getICCID()) && lteapi.canRecharge()  && HabitCache.getIOT4G()==1){
                    service_iv.setImageResource(R.mipmap.icon_devicelist_sim_flow);
                }
            }
            // Passes this holder's own views in explicitly, so handleBindEntry works only on views
            // bound here; the holder is passed too so that icon images can be swapped in the
            // ODM_STYLE branch.
            handleBindEntry(deviceWrapper, itemFunc0Ll, itemFunc1Ll, itemFuncChargeLl, itemFunc2Ll, itemFunc2IndicateTv, itemFunc3Ll, itemFunc4Fl, itemFuncSceneLl, DeviceViewHolder.this);
            super.handleItem(item, position);
            // Runs after super.handleItem, so in the LIEJU style this setting icon is the last
            // value written to setting_iv by this method.
            if (ListConstants.ODM_STYLE_LIEJU){
                if (setting_iv != null){  //设置按钮图标
                    setting_iv.setImageResource(R.mipmap.device_list_set);
                }
            }
        }

        /**
         * getAdapterPosition returns NO_POSITION (-1) when the holder is no longer tied to an
         * item, for example after the item was removed, so the guard keeps mData.get from being
         * called with a negative index. Every click handler below uses the same guard.
         */
        @OnClick(R2.id.item_cloud_fl)
        void onCloudClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CLOUD);
            }
        }

        @OnClick(R2.id.item_online_fl)
        @Optional
        void onOnlineClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_ONLINE_SERVICE);
            }
        }

        /**
         * Decides visibility, enabled state and alpha of each action entry. Each entry is first
         * reset to enabled and opaque, because holders are recycled between devices; later checks
         * then only ever dim or hide. Half alpha (0.5) marks a disabled entry, and the ODM_STYLE
         * block at the end reads alpha rather than isEnabled to choose icons, so any new disable
         * path must set alpha as well.
         */
        private void handleBindEntry(DeviceWrapper deviceWrapper, LinearLayout itemFunc0Ll, LinearLayout itemFunc1Ll, LinearLayout itemFuncChargeLl, LinearLayout itemFunc2Ll, TextView itemFunc2IndicateTv, LinearLayout itemFunc3Ll, FrameLayout itemFunc4Fl, LinearLayout itemFuncSceneLl, DeviceViewHolder holder) {
            LTEAPI lteapi = deviceWrapper.getLTE();
            //服务图标处理
            if (itemFunc0Ll != null) {
                itemFunc0Ll.setEnabled(true);
                itemFunc0Ll.setAlpha(1f);
                itemFunc0Ll.setVisibility(View.VISIBLE);
                // The service entry is hidden when neither cloud nor LTE is supported, when cloud
                // storage is switched off and the IOT4G flag is 0, when a shared device has no
                // LTE, or for TUTK, temporary and IP/DDNS devices. Example: a shared device with
                // LTE support passes the third test and stays visible, provided no other test
                // hides it.
                if ((!deviceWrapper.getCloud().isSupport() && !lteapi.isSupport()) || (!HabitCache.enableCloudStore() && HabitCache.getIOT4G() == 0) || (deviceWrapper.isFromShare() && !lteapi.isSupport()) || deviceWrapper.isTutkDev() || deviceWrapper.isTemporaryDev() || deviceWrapper.isIPDDNSDev()) {
                    itemFunc0Ll.setVisibility(View.GONE);
                }
            }
            if (ListConstants.ODM_STYLE_LIEJU){//列举图标单独处理
                if (itemFunc0Ll != null) {
                    itemFunc0Ll.setVisibility(View.GONE);
                }
            }
            //分享图标处理
            if (itemFunc1Ll != null) {
                // Share, charge, message and playback are reset to enabled and opaque before any
                // rule below may dim them, so a row reused from a disabled device does not stay
                // grey.
                itemFunc1Ll.setEnabled(true);
                itemFunc1Ll.setAlpha(1f);
            }
            //流量充值图标处理
            if (itemFuncChargeLl != null) {
                itemFuncChargeLl.setEnabled(true);
                itemFuncChargeLl.setAlpha(1f);
            }
            //设置消息图标处理
            if (itemFunc2Ll != null) {
                itemFunc2Ll.setEnabled(true);
                itemFunc2Ll.setAlpha(1f);
            }
            //回看图标处理
            if (itemFunc3Ll != null) {
                itemFunc3Ll.setEnabled(true);
                itemFunc3Ll.setAlpha(1f);
            }
            // The setting entry is shown only in one of the three ODM styles; in every other style
            // it is hidden here, and the later code never makes it visible outside those styles.
            if (itemFunc4Fl != null) {
                itemFunc4Fl.setEnabled(true);
                itemFunc4Fl.setAlpha(1f);
                //不同UI样式
                if (ListConstants.ODM_DIFFERENT_STYLE || ListConstants.ODM_STYLE || ListConstants.ODM_STYLE_LIEJU) {
                    itemFunc4Fl.setVisibility(View.VISIBLE);
                } else {
                    itemFunc4Fl.setVisibility(View.GONE);
                }
            }

            // Set when the NVR or multi-channel rule hides the setting entry. It stops the LTE
            // charge branch further down from showing that entry again.
            boolean configNeed4gChangeSim = false;
            //分享者设备处理
            if (mIsLocalMode || deviceWrapper.getPort() >= 0 || deviceWrapper.isFromShare() || deviceWrapper.isTutkDev() || deviceWrapper.isTemporaryDev()) {
                // 本地或添加分享设备，分享、消息功能不可用
                if (itemFunc1Ll != null) {
                    itemFunc1Ll.setEnabled(false);
                    itemFunc1Ll.setAlpha(0.5f);
                    // Only this branch honours mShowDisableItem; the offline and never-connected
                    // rules below dim entries but never hide them.
                    if (!mShowDisableItem) {
                        itemFunc1Ll.setVisibility(View.GONE);
                    }
                }
                if (itemFunc2Ll != null) {
                    // A shared device may open messages only when its share grants the permission
                    // checked with isAllow(16); in local mode, with a port set, or for TUTK and
                    // temporary devices that are not shared, messages stay disabled.
                    boolean allowAlarm = deviceWrapper.isFromShare() && deviceWrapper.getShare().isAllow(16);
                    itemFunc2Ll.setEnabled(allowAlarm);
                    itemFunc2Ll.setAlpha(allowAlarm ? 1f : 0.5f);
                    if (!mShowDisableItem) {
                        itemFunc2Ll.setVisibility(View.GONE);
                    }
                }
            }
            //设备从未连接过，消息图标不可用
            if (!deviceWrapper.hasConnectedBefore() && itemFunc2Ll != null) {
                // A device that has never connected has no messages, so the entry is dimmed even
                // if the share permission above enabled it.
                itemFunc2Ll.setEnabled(false);
                itemFunc2Ll.setAlpha(0.5f);
            }
            //设备离线
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                // Offline devices lose setting and share. Playback is dimmed only in ODM_STYLE,
                // and messages only when the LTE card in use is not the supported one.
                if (itemFunc4Fl != null) {
                    itemFunc4Fl.setEnabled(false);
                    itemFunc4Fl.setAlpha(0.5f);
                }
                if (itemFunc1Ll != null) {
                    itemFunc1Ll.setEnabled(false);
                    itemFunc1Ll.setAlpha(0.5f);
                }
                if (ListConstants.ODM_STYLE && itemFunc3Ll != null) {
                    itemFunc3Ll.setEnabled(false);
                    itemFunc3Ll.setAlpha(0.5f);
                }
                if (lteapi.isLimitByUsingOtherCard() && itemFunc2Ll != null) {
                    itemFunc2Ll.setEnabled(false);
                    itemFunc2Ll.setAlpha(0.5f);
                }
            } else {
                // When the device is not offline, a shared device's playback follows isAllow(2)
                // and its setting entry follows isAllow(8). Example: a share granting playback but
                // not settings leaves playback opaque and the setting entry at 0.5 alpha.
                if (deviceWrapper.isFromShare()) {
                    boolean allowPlayback = deviceWrapper.getShare().isAllow(2);
                    if (itemFunc3Ll != null) {
                        itemFunc3Ll.setEnabled(allowPlayback);
                        itemFunc3Ll.setAlpha(allowPlayback ? 1f : 0.5f);
                    }
                    boolean allowSetting = deviceWrapper.getShare().isAllow(8);
                    if (itemFunc4Fl != null) {
                        itemFunc4Fl.setEnabled(allowSetting);
                        itemFunc4Fl.setAlpha(allowSetting ? 1f : 0.5f);

                    }
                }
            }
            //不支持云存储且设备离线或连接中，回看置灰
            if (!ListConstants.ODM_STYLE && (!deviceWrapper.getCloud().isSupport() &&
                    (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline
                            || deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_connection))
                    && itemFunc3Ll != null) {
                // Outside ODM_STYLE, a device without cloud storage that is offline or still
                // connecting has nothing to play back, so playback is dimmed.
                itemFunc3Ll.setEnabled(false);
                itemFunc3Ll.setAlpha(0.5f);
            }

            // Tuya devices show the scene entry in place of playback, and other devices the
            // reverse. Both branches set both views, so a recycled row always ends up with exactly
            // one of the two.
            if (deviceWrapper.isTuyaDevice()) {
                if (itemFuncSceneLl != null) {
                    itemFuncSceneLl.setVisibility(View.VISIBLE);//涂鸦设备显示场景图标
                }
                itemFunc3Ll.setVisibility(View.GONE);
            } else {
                if (itemFuncSceneLl != null) {
                    itemFuncSceneLl.setVisibility(View.GONE);
                }
                itemFunc3Ll.setVisibility(View.VISIBLE);
            }

            // NVR或多通道设备，不显示设置功能
            if (deviceWrapper.isNVR() || (deviceWrapper.getChannelCount() > 1 && !deviceWrapper.isTouchNVR() && !deviceWrapper.isGateway())) {
                // NVRs, and multi-channel devices other than touch NVRs and gateways, get no
                // setting entry on the card; it is dimmed and hidden, and the flag below keeps it
                // hidden.
                if (itemFunc4Fl != null) {
                    itemFunc4Fl.setEnabled(false);
                    itemFunc4Fl.setAlpha(0.5f);
                    itemFunc4Fl.setVisibility(View.GONE);
                }
                configNeed4gChangeSim = true;
            }

            //绑定消息红点
            if (deviceWrapper.getAlarm().getUnreadCount() > 0) {
                // The red badge shows the unread alarm count as text from getUnreadCountString
                // when there is at least one unread alarm, and is hidden at zero.
                itemFunc2IndicateTv.setVisibility(View.VISIBLE);
                itemFunc2IndicateTv.setText(deviceWrapper.getAlarm().getUnreadCountString());
            } else {
                itemFunc2IndicateTv.setVisibility(View.GONE);
            }
            // The label is set on each bind rather than in the constructor, as are the other
            // entries' labels there.
            if (itemFunc0Tv != null) {
                itemFunc0Tv.setText(SrcStringManager.SRC_cloud_service);
                itemFunc0Tv.setNeedFocusCallBack(DeviceRecyclerAdapterV2.this);
            }
            // The charge entry is managed only in ODM_STYLE or when the list is configured to show
            // LTE card changes; otherwise its visibility stays as the layout or an earlier bind
            // left it.
            if (ListConstants.ODM_STYLE || ListConstants.ODM_SHOW_LTE_CHANGE_AT_DEVICE_LIST) {
                if (itemFuncChargeLl != null) {
                    // Shown when LTE is supported with a known ICCID and either the device options
                    // have not been fetched yet or they report an LTE ICCID. Example: options
                    // fetched with an empty LTE ICCID hide the entry even though the LTE API has
                    // an ICCID.
                    if (lteapi.isSupport() && !TextUtils.isEmpty(lteapi.getICCID()) && (!deviceWrapper.getDevice().getOptions().isGot() || !TextUtils.isEmpty(deviceWrapper.getDevice().getOptions().getLTEICCID()))) {
                        itemFuncChargeLl.setVisibility(View.VISIBLE);
                        itemFuncChargeLl.setEnabled(true);
                        itemFuncChargeLl.setAlpha(1f);
                        // Visible but dimmed when the device is limited to a card other than its
                        // own, so the user still sees why charging is unavailable.
                        if (lteapi.isLimitByUsingOtherCard()) {
                            itemFuncChargeLl.setEnabled(false);
                            itemFuncChargeLl.setAlpha(0.5f);
                        }
                    } else {
                        itemFuncChargeLl.setVisibility(View.GONE);
                        // Without a charge entry, the setting entry is made visible in the
                        // LTE-change configuration, unless the NVR rule hid it and set
                        // configNeed4gChangeSim.
                        if (itemFunc4Fl != null && ListConstants.ODM_SHOW_LTE_CHANGE_AT_DEVICE_LIST && !configNeed4gChangeSim && (ListConstants.ODM_DIFFERENT_STYLE || ListConstants.ODM_STYLE || ListConstants.ODM_STYLE_LIEJU)) {
                            itemFunc4Fl.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // In ODM_STYLE each entry's icon switches to its greyed variant when the entry's alpha
            // is anything but 1. These calls have no null checks, so layouts bound with ODM_STYLE
            // set must contain all of these entries and icons.
            if (ListConstants.ODM_STYLE) {//主题为四代
                //分享图标处理
                if (itemFunc1Ll.getAlpha() != 1f) {
                    holder.share_iv.setImageResource(R.mipmap.share_disble_icon);
                } else {
                    holder.share_iv.setImageResource(R.mipmap.share_icon_style);
                }
                //充值图标处理
                if (itemFuncChargeLl.getAlpha() != 1f) {
                    holder.charge_iv.setImageResource(R.mipmap.flow_dible_icon);
                } else {
                    holder.charge_iv.setImageResource(R.mipmap.flow_icon);
                }
                //消息图标处理
                if (itemFunc2Ll.getAlpha() != 1f) {
                    holder.message_iv.setImageResource(R.mipmap.new_disble_icon);
                } else {
                    holder.message_iv.setImageResource(R.mipmap.new_icon);
                }
                //设置图标处理
                if (itemFunc4Fl.getAlpha() != 1f) {
                    holder.setting_iv.setImageResource(R.mipmap.set_disble_icon);
                } else {
                    holder.setting_iv.setImageResource(R.mipmap.set_icon_style);
                }
                //回看图标处理
                if (itemFunc3Ll.getAlpha() != 1f) {
                    holder.playback_iv.setImageResource(R.mipmap.replay_disble_icon);
                } else {
                    holder.playback_iv.setImageResource(R.mipmap.replay_icon);
                }
            }
        }

        /**
         * Sets the name color and the connection state text, color, dot icon and outline for the
         * title area. itemPlayIv may be null, as the gateway holder passes, and is shown only for
         * online or dormant devices. The connect description is a string resource id, so each
         * state is matched by comparing ids.
         */
        protected void handleBindTitle(DeviceWrapper deviceWrapper, ImageView itemPlayIv, ImageView itemNetworkTipIv, TextView itemStateTv, TextView itemNameTv) {
            if (itemPlayIv != null) {
                itemPlayIv.setVisibility(View.INVISIBLE);
            }

            // Temporary devices get the dimmer name color src_text_c5; every other device gets
            // src_text_c1.
            itemNameTv.setTextColor(mContext.getResources().getColor(deviceWrapper.isTemporaryDev() ? R.color.src_text_c5 : R.color.src_text_c1));

            //设置连网状态描述
            itemStateTv.setText(deviceWrapper.getConnectDescription());
            // Dormant devices share the online color, green dot and green outline; connecting uses
            // orange; offline and wrong credentials both use red, with their own text colors. A
            // description matching none of these four keeps whatever color and icon the view
            // already had.
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online || deviceWrapper.getConnectDescription() == SrcStringManager.SRC_devicelist_dormancy) {
                if (itemPlayIv != null) {
                    itemPlayIv.setVisibility(View.VISIBLE);
                }
                itemStateTv.setTextColor(mOnlineColor);
                itemNetworkTipIv.setImageResource(R.drawable.circle_green_bg);
                if (itemDiscripll != null) {
                    itemDiscripll.setBackgroundResource(R.drawable.circle_green_line_bg);
                }
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_connection) {
                if (itemPlayIv != null) {
                    itemPlayIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mConnectingColor);
                itemNetworkTipIv.setImageResource(R.drawable.circle_org_bg);
                if (itemDiscripll != null) {
                    itemDiscripll.setBackgroundResource(R.drawable.circle_org_line_bg);
                }
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                if (itemPlayIv != null) {
                    itemPlayIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mOfflineColor);
                itemNetworkTipIv.setImageResource(R.drawable.circle_red_bg);
                if (itemDiscripll != null) {
                    itemDiscripll.setBackgroundResource(R.drawable.circle_red_line_bg);
                }
            } else if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_devicelist_wrong_user_name_password) {
                if (itemPlayIv != null) {
                    itemPlayIv.setVisibility(View.INVISIBLE);
                }
                itemStateTv.setTextColor(mAuthFailColor);
                itemNetworkTipIv.setImageResource(R.drawable.circle_red_bg);
                if (itemDiscripll != null) {
                    itemDiscripll.setBackgroundResource(R.drawable.circle_red_line_bg);
                }
            }

        }

        /**
         * Shows the TF-card warning only when device options have been fetched, a TF status
         * exists, and SettingUtil turns that status into exactly the localized TF-exception text.
         * The match is on display strings, so both sides use the current locale. In every other
         * case the banner is hidden.
         */
        protected void hindTfCardStautsError(LinearLayout itemTfCardExLl, TextView itemTfCardExTv, ImageView itemTfCardExiv, DeviceWrapper deviceWrapper) {
            if (itemTfCardExLl != null) {
                Options options = deviceWrapper.getDevice().getOptions();
                String Stauts = mContext.getResources().getString(SrcStringManager.SRC_alarm_tf_exception);
                if (options.isGot() && (options.getTFCardStatus()) != null && SettingUtil.getTFStateValue(mContext, options.getTFCardStatus()).equals(Stauts)) {
                    itemTfCardExLl.setVisibility(View.VISIBLE);
                    itemTfCardExTv.setText(SrcStringManager.SRC_devicelist_TF_card_need_formatte);
                    // Tints the warning icon with src_c81 whenever the banner is shown.
                    itemTfCardExiv.setColorFilter(mContext.getResources().getColor(R.color.src_c81));
                } else {
                    itemTfCardExLl.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Opens the more menu for this row with TYPE_CLICK_MORE.
         */
        @OnClick(R2.id.item_more_fl)
        void onMoreClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_MORE);
            }
        }

        /**
         * Share entry tap; it is reported even when the entry is dimmed only if the view stays
         * clickable, since setEnabled(false) on the layout normally suppresses its click.
         */
        @OnClick(R2.id.item_func_1_ll)
        void onFunction1Clicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_SHARE);
            }
        }

        @OnClick(R2.id.item_func_0_ll)
        @Optional
        void onFunction0Clicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_SERVICE);
            }
        }

        @OnClick(R2.id.item_func_scene_ll)
        @Optional
        void onFunctionSceneClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_SCENE);
            }
        }

        /**
         * Charge entry tap, reported as TYPE_CLICK_CHARGE.
         */
        @OnClick(R2.id.item_func_charge_ll)
        void onFunctionChargeClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CHARGE);
            }
        }


        /**
         * Message entry tap; the message entry is reported as TYPE_CLICK_ALARM.
         */
        @OnClick(R2.id.item_func_2_ll)
        void onFunction2Clicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_ALARM);
            }
        }

        /**
         * Playback entry tap, reported as TYPE_CLICK_PLAYBACK.
         */
        @OnClick(R2.id.item_func_3_ll)
        void onFunction3Clicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_PLAYBACK);
            }
        }

        /**
         * Setting entry tap, reported as TYPE_CLICK_SETTING.
         */
        @OnClick(R2.id.item_func_4_fl)
        void onFunction4Clicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_SETTING);
            }
        }
    }

    /**
     * Adds the device ID line and the offline help panel on top of DeviceViewHolder. Card, NVR and
     * gateway holders extend it.
     */
    public class CommonDeviceViewHolder extends DeviceViewHolder {
        @BindView(2131428786)
        TextView itemEseeId;
        @BindView(R2.id.item_offline_fl)
        FrameLayout itemOfflineFl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_offline_time_tv)
        TextView itemOfflineTimeTv;
        @BindView(R2.id.item_offline_btn)
        Button itemOfflineBtn;

        public CommonDeviceViewHolder(View view) {
            super(view);
        }

        /**
         * The ID is written before the base bind and the offline panel after it, so the offline
         * panel reflects the same DeviceWrapper state the action entries were computed from.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();
            if (itemEseeId != null) {
                // The ID is shown as "ID:" followed by the eseeid; the view is made visible every
                // time because the layout may start it hidden.
                itemEseeId.setText("ID:" + deviceInfo.getEseeid());
                itemEseeId.setVisibility(View.VISIBLE);
            }
            super.handleItem(info, position);
            handleBindOffline(deviceWrapper, itemOfflineFl, itemOfflineTimeTv, itemOfflineBtn);
        }

        /**
         * Offline help tap, reported as TYPE_CLICK_OFFLINE; CardViewHolder's no-flow banner
         * reports the same code.
         */
        @OnClick(R2.id.item_offline_btn)
        void onOfflineHelpClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_OFFLINE);
            }
        }


        /**
         * For an offline device the panel is shown and the text chosen by the device's LTE state.
         * A card limited to a third-party SIM gets that notice. A device with a data plan (total
         * flow above 0) gets a details button and a 4G-offline text, which may be replaced. Any
         * other device gets the help label followed by the formatted offline time. Online devices
         * hide the panel and clear the text so a recycled row shows nothing stale. None of the
         * views is null-checked, so layouts using this holder must contain all three.
         */
        private void handleBindOffline(DeviceWrapper deviceWrapper, FrameLayout offlineFl, TextView offlineTimeTv, Button offlineBtn) {
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                offlineFl.setVisibility(View.VISIBLE);
                offlineBtn.setText(SrcStringManager.SRC_devicelist_Offline_help_view);
                LTEAPI lteapi = deviceWrapper.getLTE();
                if (lteapi.isLimitByUsingOtherCard()) {
                    offlineTimeTv.setText(SrcStringManager.SRC_devicelist_not_support_third_party_4G_cards);
                } else if (lteapi.getAllFlow() > 0) {
                    // The later checks overwrite the default text in order, so the last matching
                    // one wins. Example: total 1024, left 0 and no expiry shows the no-traffic
                    // text; if the plan has a stop time and has expired, the expired text replaces
                    // it.
                    offlineBtn.setText(SrcStringManager.SRC_devicesetting_see_details);
                    offlineTimeTv.setText(mContext.getResources().getString(SrcStringManager.SRC_setting_4G_device_offline));
                    // A card with data left and card status 3 shows the lock-card text instead.
                    if (lteapi.getLeftFlow() == 0) {
                        offlineTimeTv.setText(mContext.getString(SrcStringManager.SRC_devicesetting_no_traffic));
                    } else if (lteapi.getLeftFlow() > 0 && lteapi.getCardStatus() == 3) {
                        offlineTimeTv.setText(SrcStringManager.SRC_devicesetting_lock_card);
                    }
                    if (lteapi.getFlowStopTime() > 0 && lteapi.isExpired()) {
                        offlineTimeTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_4G_card_package_expired));
                    }
                } else {
                    // getOfflineTime is formatted with the yyyy-MM-dd HH:mm pattern and appended
                    // directly after the help label, with no separator added.
                    String timestamp = mOfflineDateFormat.format(deviceWrapper.getOfflineTime());
                    offlineTimeTv.setText(mContext.getString(SrcStringManager.SRC_devicelist_Offline_help_time) + timestamp);
                }
            } else {
                offlineFl.setVisibility(View.GONE);
                offlineTimeTv.setText("");
            }
        }
    }

    /**
     * Gateway row: title, TF warning and a horizontal list of the gateway's channels, whose taps
     * are mapped back to this row's adapter position.
     */
    public class GatewayViewHolder extends CommonDeviceViewHolder implements DeviceChannelItemRecyclerAdapter.OnChannelItemClickListener {

        @BindView(R2.id.item_recycler_view)
        JARecyclerView itemRecyclerView;
        @BindView(R2.id.item_tfcard_ex_ll)
        LinearLayout itemTfCardExLl;
        @BindView(R2.id.item_tfcard_ex_tv)
        TextView itemTfCardExTv;
        @BindView(R2.id.item_tfcard_ex_iv)
        ImageView itemTfCardExiv;

        /**
         * Each gateway holder owns its own channel adapter, created with the outer adapter's
         * context as soon as the holder is built, so channel rows are never shared between gateway
         * rows.
         */
        public DeviceChannelItemRecyclerAdapter channelItemAdapter = new DeviceChannelItemRecyclerAdapter(mContext);

        public GatewayViewHolder(View view) {
            super(view);
            channelItemAdapter.setOnChannelItemClickListener(this);
            // A horizontal LinearLayoutManager makes the channels scroll sideways inside the card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemRecyclerView.setLayoutManager(layoutManager);
            itemRecyclerView.setAdapter(channelItemAdapter);
        }

        /**
         * Passes null for the play icon because gateway rows have none. The channel list is
         * rebound and fully refreshed on every bind before the common device bind runs through
         * super.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            handleBindTitle(deviceWrapper, null, itemNetworkTipIv, itemStateTv, itemNameTv);
            hindTfCardStautsError(itemTfCardExLl, itemTfCardExTv, itemTfCardExiv, deviceWrapper);
            channelItemAdapter.bindDevice(deviceWrapper);
            channelItemAdapter.notifyDataSetChanged();
            super.handleItem(info, position);
        }

        /**
         * Routes a channel tap by the id of the view tapped. The PIR switch reports its checked
         * state with the channel index. The setting area reports type 2. The offline button
         * reports the Integer stored in its tag and is skipped when the tag is null. Anything else
         * reports TYPE_CLICK_CONTENT. Taps are dropped when the holder has no adapter position or
         * no listener is set.
         */
        @Override
        public void onChannelItemClicked(View view, int channelIndex) {
            int index = getAdapterPosition();
            if (mOnItemChangedListener != null && index >= 0) {
                if (view.getId() == R.id.pir_checkbox_cb) {
                    SwitchButton checkBox = (SwitchButton) view;
                    mOnItemChangedListener.onItemCheckChanged(view, mData.get(index), channelIndex, checkBox.isChecked(), index);
                } else if (view.getId() == R.id.item_item_setting_ll) {
                    mOnItemChangedListener.onChannelItemClicked(view, mData.get(index), index, channelIndex, 2);
                } else if (view.getId() == R.id.item_offline_btn) {
                    // The tag is cast to int, so it must be an Integer; any other type would throw
                    // ClassCastException here.
                    Object type = view.getTag();
                    if (type != null) {
                        mOnItemChangedListener.onChannelItemClicked(view, mData.get(index), index, channelIndex, (int) type);
                    }
                } else {
                    mOnItemChangedListener.onChannelItemClicked(view, mData.get(index), index, channelIndex, TYPE_CLICK_CONTENT);
                }
            }
        }

    }

    /**
     * Single-camera card: thumbnail, play icon, battery PIR switch, AP marker, low-data and TF
     * warnings, and the video-off panel, on top of the common device views.
     */
    public class CardViewHolder extends CommonDeviceViewHolder {

        @BindView(R2.id.item_thumb_fl)
        JAImageView itemThumbIv;
        @BindView(R2.id.item_play_iv)
        ImageView itemPlayIv;

        @BindView(R2.id.item_ap_iv)
        ImageView itemApIv;

        @BindView(R2.id.item_tfcard_ex_ll)
        LinearLayout itemTfCardExLl;
        @BindView(R2.id.item_tfcard_ex_tv)
        TextView itemTfCardExTv;
        @BindView(R2.id.item_tfcard_ex_iv)
        ImageView itemTfCardExiv;
        @BindView(R2.id.item_no_flow_tv)
        TextView itemNoFlowTv;
        @BindView(R2.id.item_no_flow_ll)
        LinearLayout itemNoFlowLl;
        @BindView(R2.id.item_pir_ll)
        LinearLayout itemPIRLl;
        @BindView(R2.id.switch_view)
        SwitchButton itemPIRSwitch;
        @BindView(R2.id.item_vs_ll)
        LinearLayout itemVsLl;
        @BindView(R2.id.item_vs_tv)
        TextView itemVsTv;
        @BindView(R2.id.item_sub_vs_tv)
        TextView itemVsSubTv;
        @BindView(R2.id.item_vs_btn)
        Button itemVsBtn;

        public CardViewHolder(View view) {
            super(view);
        }

        /**
         * Binds the thumbnail first, then the title, then the video-service panel. That order
         * matters because itemVideoServiceHelper may hide the play icon that handleBindTitle just
         * showed.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();
            // Thumbnails of IP/DDNS devices are cached under the numeric device id as a string and
            // all others under the UID; channel 0 is used because the card shows one picture.
            ThumbInfo thumbInfo = ThumbManager.getInstance().getThumb(deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceInfo.getDevice_id()) : deviceWrapper.getUID(), 0);
            if (thumbInfo != null) {
                // A cached snapshot loads without animation, and the device's default image is
                // shown as placeholder until the file is decoded.
                Glide.with(mContext).load(thumbInfo.getPath()).apply(new RequestOptions()
                        .dontAnimate().placeholder(deviceWrapper.getDefaultThumbId())).into(itemThumbIv);
            } else {
                // With no cached snapshot, the default image is loaded and center-cropped to fill
                // the card.
                Glide.with(mContext).load(deviceWrapper.getDefaultThumbId()).apply(new RequestOptions().centerCrop()).into(itemThumbIv);
            }
            handleBindTitle(deviceWrapper, itemPlayIv, itemNetworkTipIv, itemStateTv, itemNameTv);
            itemVideoServiceHelper(deviceWrapper);
            // The PIR row is hidden first and shown only for battery devices whose options report
            // a motion setting. isMotionEnabled(false) returns a Boolean, and null means no
            // setting is known, which leaves the row hidden.
            if (itemPIRLl != null) {
                itemPIRLl.setVisibility(View.GONE);
                if (deviceWrapper.isBatteryDev()) {
                    Boolean enable = deviceWrapper.getDevice().getOptions().isMotionEnabled(false);
                    if (enable != null) {
                        itemPIRLl.setVisibility(View.VISIBLE);
                        itemPIRSwitch.setChecked(enable.booleanValue());
                        // When the device is offline, both the row and the switch are disabled and
                        // dimmed, so the motion setting is visible but cannot be changed.
                        if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_offline) {
                            itemPIRLl.setEnabled(false);
                            itemPIRLl.setAlpha(0.5f);
                            itemPIRSwitch.setEnabled(false);
                        } else {
                            itemPIRLl.setEnabled(true);
                            itemPIRLl.setAlpha(1f);
                            itemPIRSwitch.setEnabled(true);
                        }
                    } else {
                        itemPIRLl.setVisibility(View.GONE);
                    }
                }
            }
            // When the AP marker is shown, the PIR row gets a 40 dp end margin so the two do not
            // overlap; otherwise the margin is reset to 0. The cast assumes the PIR row sits in a
            // FrameLayout.
            if (itemApIv != null) {
                itemApIv.setVisibility(View.GONE);
                if (deviceWrapper.getAp().isEnable()) {
                    itemApIv.setVisibility(View.VISIBLE);
                    if (itemPIRLl != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemPIRLl.getLayoutParams();
                        layoutParams.setMarginEnd((int) DisplayUtil.dip2px(mContext, 40));
                        itemPIRLl.setLayoutParams(layoutParams);
                    }
                } else {
                    itemApIv.setVisibility(View.GONE);
                    if (itemPIRLl != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemPIRLl.getLayoutParams();
                        // Layout params are reassigned only when the margin actually changes, so
                        // most binds of non-AP devices skip a relayout request.
                        if (layoutParams.getMarginEnd() != 0) {
                            layoutParams.setMarginEnd(0);
                            itemPIRLl.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            // The low-data banner is cleared on every bind and shown only for online devices with
            // a data plan, that is used flow 0 or more and total above 0.
            if (itemNoFlowLl != null) {
                itemNoFlowLl.setVisibility(View.GONE);
                if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                    LTEAPI lteapi = deviceWrapper.getLTE();
                    // Left flow 0 shows the out-of-data text, and left flow up to 300 shows the
                    // low-data text. Example: left 0 gives the first text, 120 gives the second,
                    // and 500 leaves the banner hidden.
                    if (lteapi.getUsedFlow() >= 0 && lteapi.getAllFlow() > 0) {
                        float leftFlow = lteapi.getLeftFlow();
                        if (leftFlow == 0) {
                            itemNoFlowLl.setVisibility(View.VISIBLE);
                            if (itemNoFlowTv != null) {
                                itemNoFlowTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_out);
                            }
                        } else if (leftFlow <= 300) {
                            itemNoFlowLl.setVisibility(View.VISIBLE);
                            if (itemNoFlowTv != null) {
                                itemNoFlowTv.setText(SrcStringManager.SRC_devicelist_Insufficient_traffic_less_100);
                            }
                        }
                    }
                }
            }
            // The TF warning is bound last, after the other card-specific views and before the
            // common device bind.
            hindTfCardStautsError(itemTfCardExLl, itemTfCardExTv, itemTfCardExiv, deviceWrapper);

            super.handleItem(info, position);
        }

        /**
         * Tap on the card body, reported as TYPE_CLICK_CONTENT.
         */
        @OnClick(2131428748)
        void onBgClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }

        /**
         * The low-data banner reuses TYPE_CLICK_OFFLINE, so the listener gets the same code as for
         * the offline help button.
         */
        @OnClick(R2.id.item_no_flow_ll)
        void onNoFlowClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_OFFLINE);
            }
        }

        /**
         * TF warning tap, reported as TYPE_CLICK_TFCARDEX.
         */
        @OnClick(R2.id.item_tfcard_ex_ll)
        void onTfCardExClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_TFCARDEX);
            }
        }

        /**
         * Tap on the open-video button of the video-off panel, reported as
         * TYPE_CLICK_VIDEO_SERVICE.
         */
        @OnClick(R2.id.item_vs_btn)
        void onVideoServiceClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_VIDEO_SERVICE);
            }

        }

        /**
         * Reports the switch's checked state as read when the click arrives, with channel 0 since
         * the card represents a single channel.
         */
        @OnClick(R2.id.switch_view)
        void onPIRClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                SwitchButton checkBox = (SwitchButton) view;
                mOnItemChangedListener.onItemCheckChanged(view, mData.get(index), 0, checkBox.isChecked(), index);
            }
        }

        /**
         * The video-off panel replaces the play icon only for online devices whose options report
         * live and playback both disabled. When either value is missing (null) or true, the play
         * icon is shown. For devices that are not online the panel is hidden and the play icon is
         * left as handleBindTitle set it.
         */
        private void itemVideoServiceHelper(DeviceWrapper deviceWrapper) {
            if (deviceWrapper.getConnectDescription() == SrcStringManager.SRC_myDevice_online) {
                Boolean playbackEnable = deviceWrapper.getDevice().getOptions().isPlaybackFeatureEnabled(false);
                Boolean liveEnable = deviceWrapper.getDevice().getOptions().isLiveFeatureEnabled(false);
                if (playbackEnable != null && liveEnable != null && !playbackEnable && !liveEnable) {
                    itemPlayIv.setVisibility(View.INVISIBLE);
                    itemVsLl.setVisibility(View.VISIBLE);
                    // Owners, and sharers granted the permission checked with isAllow(8), get the
                    // prompt with the open button; other sharers get an explanatory line and no
                    // button.
                    if (!deviceWrapper.isFromShare() || deviceWrapper.getShare().isAllow(8)) {
                        itemVsTv.setText(SrcStringManager.SRC_devicelist_video_off_prompt);
                        itemVsSubTv.setVisibility(View.GONE);
                        itemVsBtn.setText(SrcStringManager.SRC_devicelist_open_video_button);
                        itemVsBtn.setVisibility(View.VISIBLE);
                    } else {
                        itemVsTv.setText(SrcStringManager.SRC_preview_device_video_turn_off);
                        itemVsSubTv.setText(SrcStringManager.SRC_devicelist_view_preview);
                        itemVsSubTv.setVisibility(View.VISIBLE);
                        itemVsBtn.setVisibility(View.GONE);
                    }
                } else {
                    itemPlayIv.setVisibility(View.VISIBLE);
                    itemVsLl.setVisibility(View.GONE);
                }
            } else {
                itemVsLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Multi-thumbnail NVR card. Subclasses provide the thumbnail views through getThumbIvList, and
     * this class loads one cached snapshot per channel, binds the title, and shows the retry
     * banner when the device's update failed.
     */
    public abstract class CardViewNVRHolder extends CommonDeviceViewHolder {

        @BindView(R2.id.item_play_iv)
        ImageView itemPlayIv;
        @BindView(R2.id.item_dive_rl)
        LinearLayout updateFailLayout;
        @BindView(R2.id.item_status_des_tv)
        TextView updateFailTv;


        public CardViewNVRHolder(View view) {
            super(view);
        }

        @Override
        protected void handleItem(ListItemInfo info, int position) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) info;
            DeviceInfo deviceInfo = deviceWrapper.getInfo();
            // Channel i's snapshot goes into the i-th view, so the list order from @BindViews
            // (thumb_0, thumb_1, …) decides which channel appears where.
            List<JAImageView> thumbFlList = getThumbIvList();
            for (int i = 0; i < thumbFlList.size(); i++) {
                // The same cache key rule as CardViewHolder applies, with the loop index as the
                // channel number.
                ThumbInfo thumbInfo = ThumbManager.getInstance().getThumb(deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceInfo.getDevice_id()) : deviceWrapper.getUID(), i);
                if (thumbInfo != null) {
                    Glide.with(mContext).load(thumbInfo.getPath()).apply(new RequestOptions()
                            .dontAnimate().placeholder(deviceWrapper.getDefaultThumbId())).into(thumbFlList.get(i));
                } else {
                    Glide.with(mContext).load(deviceWrapper.getDefaultThumbId()).apply(new RequestOptions().centerCrop()).into(thumbFlList.get(i));
                }
            }
            handleBindTitle(deviceWrapper, itemPlayIv, itemNetworkTipIv, itemStateTv, itemNameTv);
            // When isNVRFixFailed reports true, the banner asks the user to retry; a tap on it is
            // reported as TYPE_CLICK_NVR_UPDATE_AGAIN.
            if (deviceWrapper.isNVRFixFailed()) {
                updateFailLayout.setVisibility(View.VISIBLE);
                updateFailTv.setText(SrcStringManager.SRC_devicelist_firmware_fail_again);
            } else {
                updateFailLayout.setVisibility(View.GONE);
            }

            super.handleItem(info, position);
        }

        /**
         * Card body tap, reported as TYPE_CLICK_CONTENT like the single-camera card.
         */
        @OnClick(2131428748)
        void onBgClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_dive_rl)
        void onUpdateFailClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_NVR_UPDATE_AGAIN);
            }
        }

        /**
         * Must return the thumbnail views in channel order; the list size sets how many channels
         * handleItem loads.
         */
        protected abstract List<JAImageView> getThumbIvList();
    }

    public class CardViewNVR4 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR4(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR6 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl, R2.id.item_thumb_4_fl, R2.id.item_thumb_5_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR6(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR8 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl, R2.id.item_thumb_4_fl, R2.id.item_thumb_5_fl, R2.id.item_thumb_6_fl, R2.id.item_thumb_7_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR8(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR9 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl, R2.id.item_thumb_4_fl, R2.id.item_thumb_5_fl, R2.id.item_thumb_6_fl, R2.id.item_thumb_7_fl, R2.id.item_thumb_8_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR9(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR12 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl, R2.id.item_thumb_4_fl, R2.id.item_thumb_5_fl, R2.id.item_thumb_6_fl, R2.id.item_thumb_7_fl, R2.id.item_thumb_8_fl, R2.id.item_thumb_9_fl, R2.id.item_thumb_10_fl, R2.id.item_thumb_11_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR12(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    public class CardViewNVR16 extends CardViewNVRHolder {
        @BindViews({R2.id.item_thumb_0_fl, R2.id.item_thumb_1_fl, R2.id.item_thumb_2_fl, R2.id.item_thumb_3_fl, R2.id.item_thumb_4_fl, R2.id.item_thumb_5_fl, R2.id.item_thumb_6_fl, R2.id.item_thumb_7_fl, R2.id.item_thumb_8_fl, R2.id.item_thumb_9_fl, R2.id.item_thumb_10_fl, R2.id.item_thumb_11_fl, R2.id.item_thumb_12_fl, R2.id.item_thumb_13_fl, R2.id.item_thumb_14_fl, R2.id.item_thumb_15_fl})
        List<JAImageView> itemThumbIvs;

        public CardViewNVR16(View view) {
            super(view);
        }

        @Override
        protected List<JAImageView> getThumbIvList() {
            return itemThumbIvs;
        }
    }

    /**
     * Plain add card with an add prompt and an optional teaching-video link. All three tap targets
     * report TYPE_CLICK_CONTENT, so the listener tells them apart by the view it receives.
     */
    public class AddViewHolder extends CommonViewHolder {

        @BindView(R2.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_add_tv)
        TextView itemAddTv;
        @BindView(R2.id.item_teach_tv)
        TextView itemTeachTv;

        @BindView(R2.id.bottom_ll)
        LinearLayout mBottom_ll;

        /**
         * The demo-video list is read again on each bind, so the link follows the current ODM
         * config and not only the one seen when the holder was created.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            List<JAODMConfigInfo.DemoVideoBean> demoVideoBeanList = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
            itemTeachTv.setVisibility(demoVideoBeanList != null && !demoVideoBeanList.isEmpty() ? View.VISIBLE : View.GONE);
            super.handleItem(info, position);
        }

        /**
         * Labels are set once here. In ODM_STYLE the teaching link is underlined through the
         * paint, with antialias and dither set for smoother text.
         */
        public AddViewHolder(View itemView) {
            super(itemView);
            itemTeachTv.setText(SrcStringManager.SRC_help_teach_video);
            List<JAODMConfigInfo.DemoVideoBean> demoVideoBeanList = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
            itemTeachTv.setVisibility(demoVideoBeanList != null && !demoVideoBeanList.isEmpty() ? View.VISIBLE : View.GONE);
            if (ListConstants.ODM_STYLE) {
                itemTeachTv.getPaint().setUnderlineText(true);
                itemTeachTv.getPaint().setAntiAlias(true);// 抗锯齿
                itemTeachTv.getPaint().setDither(true);// 防抖动
            }
            itemAddTv.setText(SrcStringManager.SRC_devicelist_add_smart_device);
        }

        /**
         * Tap on the card area, reported as TYPE_CLICK_CONTENT.
         */
        @OnClick(2131428736)
        void onAddClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_add_tv)
        void onAddTvClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_teach_tv)
        void onTeachClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * ODM variant of the add card with separate connect, LAN-scan and teaching-video entries.
     */
    public class AddViewODMHolder extends CommonViewHolder {

        @BindView(R2.id.item_connect_tv)
        TextView itemConnectTv;
        @BindView(R2.id.item_lan_tv)
        TextView itemLanTv;
        @BindView(R2.id.item_teach_tv)
        TextView itemTeachTv;


        @Override
        protected void handleItem(ListItemInfo info, int position) {
            super.handleItem(info, position);
        }

        public AddViewODMHolder(View itemView) {
            super(itemView);
            itemConnectTv.setText(SrcStringManager.SRC_addDevice_networked);
            itemLanTv.setText(SrcStringManager.SRC_scan_LAN);
            itemTeachTv.setText(SrcStringManager.SRC_help_teach_video);
        }

        /**
         * Passes the tapped view's id as the click type, so the listener must recognise these ids,
         * which lie outside the TYPE_CLICK range.
         */
        @OnClick(2131428762)
        public void onConnectClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, view.getId());
            }

        }

        /**
         * Same as onConnectClicked: the LAN-scan tap reports the view id as its type.
         */
        @OnClick(2131428825)
        public void onLanClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, view.getId());
            }
        }

        /**
         * The teaching-video tap reports TYPE_CLICK_CONTENT, unlike the two entries above.
         */
        @OnClick(R2.id.item_teach_tv)
        void onTeachClicked(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }

            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * Ad row: turns the entries of an ADInfo into a looping ViewPager with dots, advances it every
     * 5 seconds, tracks each page's on-screen time in mJuanAdTime, and reports clicks with the
     * ad's DataBean.
     */
    public class AdViewHolder extends CommonViewHolder {

        public ImageView itemAdIv;
        /**
         * The Message.what value that asks the handler to move to the next page.
         */
        public static final int SHOW_NEXT_PAGE = 0;
        private long mNativeAdExDur;
        /**
         * Period of the dwell timer in milliseconds, and the amount added to the current page's
         * time on each tick.
         */
        public long mSpaceTime = 20L;
        /**
         * The pages handed to ViewPagerAdapter. With more than one ad it holds the ad pages plus a
         * second reference to the first page at the end, so the last page is a copy of the first
         * for wrap-around.
         */
        public List<View> viewList;
        public JAViewPager mViewPager;
        private LinearLayout mLlDots;

        /**
         * One inflated banner per ad with a non-empty image URL, in data order; mJuanAdTime holds
         * each page's dwell time at the same index, so the two lists must always be cleared and
         * filled together.
         */
        private final List<View> mJuanViewList;//广告界面集合
        private final List<Long> mJuanAdTime;//广告时间集合
        /**
         * Image URLs whose successful load has already been logged, so each URL is logged as shown
         * only once per holder.
         */
        private final List<String> mLoadAdSuccess;
        /**
         * ADInfo objects this holder has bound. A new one drops the pager adapter, so startShow
         * builds a fresh pager instead of refreshing the old one.
         */
        private final List<ADInfo> mADInfoList;

        private long mNativeAdTime;
        private Timer mAdTimer;

        private ViewPagerAdapter mPagerAdapter;
        private boolean mFirstLoad = false;

        /**
         * Created with the no-argument constructor, so it runs on the looper of the thread that
         * builds the holder; the auto-advance messages and timer posts are handled there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 循环切换图片
                    case SHOW_NEXT_PAGE:
                        showNextPage();
                        break;
                    default:
                        break;
                }
            }
        };

        public AdViewHolder(View view) {
            super(view);
            mViewPager = view.findViewById(R.id.view_pager);
            mLlDots = view.findViewById(R.id.ll_dots);
            mJuanViewList = new ArrayList<>();
            mJuanAdTime = new ArrayList<>();
            // A Timer started while the holder's view is attached adds mSpaceTime (20 ms) to the
            // dwell time of whichever ad page is primary, every 20 ms. The update runs on the main
            // thread, and the timer is cancelled when the view is detached. Example: a page left
            // in front for 5 seconds collects about 250 ticks, giving 5000 ms in mJuanAdTime.
            mLoadAdSuccess = new ArrayList<>();
            mADInfoList = new ArrayList<>();
            // The dwell timer runs only while the row is on screen; detaching cancels it and
            // clears the field so the next attach can start a new one.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startAdTimer();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mAdTimer != null) {
                        mAdTimer.cancel();
                        mAdTimer = null;
                    }
                }
            });
        }

        /**
         * Returns early when a timer already exists, so repeated attach calls never stack several
         * timers on one holder.
         */
        private void startAdTimer() {
            if (mAdTimer != null) {
                return;
            }
            mAdTimer = new Timer();
            // 累计当前展示广告的停留时长
            mAdTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run is called on the Timer's own thread; posting through the
                    // handler moves the read of getPrimaryItem and the list updates onto the
                    // handler's thread, where binding also changes those lists.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPagerAdapter != null) {
                                View curView = mPagerAdapter.getPrimaryItem();
                                for (int i = 0; i < mJuanViewList.size(); i++) {
                                    if (curView == mJuanViewList.get(i)) {
                                        Long adTime = mJuanAdTime.get(i);
                                        adTime = adTime + mSpaceTime;
                                        mJuanAdTime.set(i, adTime);
                                    }
                                }
                            }
                        }
                    });
                }
            }, 0, mSpaceTime);
        }

        /**
         * Rebuilds all ad pages on each bind. Entries with an empty image URL are removed from the
         * ADInfo itself, each remaining entry gets a freshly inflated page with a dwell time of 0,
         * and the pager is hidden when nothing is left.
         */
        @Override
        protected void handleItem(ListItemInfo info, int position) {
            super.handleItem(info, position);
            mViewPager.setVisibility(View.VISIBLE);
            ADInfo nativeAdInfo = (ADInfo) info;
            // contains uses ADInfo.equals. Only an ADInfo not seen before clears mPagerAdapter; an
            // already known one keeps it, and startShow then refreshes in place.
            if (!mADInfoList.contains(nativeAdInfo)) {
                mADInfoList.add(nativeAdInfo);
                if (mPagerAdapter != null) {
                    mPagerAdapter = null;
                }
            }

            // Both lists are cleared together so that mJuanAdTime stays index-aligned with
            // mJuanViewList; this also resets every dwell time on each rebind.
            mJuanViewList.clear();
            mJuanAdTime.clear();
            for (int i = 0; i < nativeAdInfo.getData().size(); i++) {
                // Removing shifts the next entry down, so i is decremented to test that entry on
                // the following pass. Example: URLs [A, "", B] — at i = 1 the empty one is
                // removed, i returns to 1 and B is examined, giving pages for A and B.
                if (TextUtils.isEmpty(nativeAdInfo.getData().get(i).getADImageUrl())) {
                    nativeAdInfo.getData().remove(i);
                    i--;
                } else {
                    // Inflates through the Activity's layout inflater, so mContext must be an
                    // Activity or this cast throws ClassCastException.
                    View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.activity_banner1, null);
                    mJuanViewList.add(view);
                    mJuanAdTime.add(0L);
                    loadNativeBanner(nativeAdInfo.getData().get(i), view);
                }
            }
            // The size is read after the empty entries were removed, so an ad whose every URL is
            // empty hides the pager and never starts the carousel.
            if (nativeAdInfo.getData().size() == 0) {
                mViewPager.setVisibility(View.GONE);
            } else {
                startShow();
            }
        }

        /**
         * Loads the banner as a bitmap with corners rounded by 5 dp, at the image's original size
         * and with every disk cache strategy enabled. The listener hides the pager on failure or
         * sizes the view on success, and uploads an ADLogger record in both cases.
         */
        private void loadNativeBanner(final ADInfo.DataBean adInfo, final View view) {
            final ImageView imageView = view.findViewById(R.id.item_ad_iv);
            int radius = (int) DisplayUtil.dip2px(mContext, 5F);

            Glide.with(mContext).asBitmap()
                    .load(adInfo.getADImageUrl())
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(radius))
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // One failed image hides the whole carousel, and the error is reported
                            // with the media and skip URLs. Returning false lets Glide go on with
                            // its normal failure handling for the target.
                            handleGlideException(view);
                            ADLogCollector logger = new ADLogger(1);
                            logger.mediaUrl(adInfo.getADImageUrl());
                            logger.skipUrl(adInfo.getADSkipUrl());
                            logger.error(false, e.getMessage());
                            logger.upload();
                            // Returning false leaves the request to Glide's default handling of
                            // the failed load.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            setAdImage(bitmap, view, imageView, adInfo);
                            // The show record is uploaded only on the first successful load of
                            // each URL in this holder; its adId is the current time in
                            // milliseconds as a string, and the exposure duration is sent as 0.
                            if (!mLoadAdSuccess.contains(adInfo.getADImageUrl())) {
                                mLoadAdSuccess.add(adInfo.getADImageUrl());
                                ADLogCollector logger = new ADLogger(1);
                                logger.adId(System.currentTimeMillis() + "");
                                logger.mediaUrl(adInfo.getADImageUrl());
                                logger.skipUrl(adInfo.getADSkipUrl());
                                logger.show(false);
                                logger.ExDur(0);
                                logger.upload();
                            }
                            return false;
                        }
                    }).into(imageView);
        }

        /**
         * Reuses the existing pager when one exists and the ADInfo is already known; otherwise it
         * builds a new adapter and listeners.
         */
        private void startShow() {
            if (mPagerAdapter != null) {
                refreshLoopAd();
            } else {
                loopAdPlay();
            }
        }

        /**
         * Builds the loop. With more than one ad the first page is appended again and one dot is
         * made per real ad. Example: ads A, B, C give viewList [A, B, C, A] and three dots. A
         * single ad gets no copy and no dots.
         */
        private void loopAdPlay() {
            viewList = new ArrayList<>();
            for (int i = 0; i < mJuanViewList.size(); i++) {
                viewList.add(mJuanViewList.get(i));
            }
            //清空底部指示点
            mLlDots.removeAllViews();
            if (viewList.size() > 1) {
                viewList.add(mJuanViewList.get(0));
                initDot();
                changeDotAndDesc(0);//初始化第一个点 (默认)
            }

            mPagerAdapter = new ViewPagerAdapter(viewList);//轮播图填充
            // The offscreen limit equals the page count so every page stays attached and none is
            // destroyed while the carousel runs.
            mViewPager.setOffscreenPageLimit(viewList.size());
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(0); //设置开始播放图片
            handler.removeMessages(SHOW_NEXT_PAGE);
            // Any pending advance is removed before the new one is queued, so the pager never has
            // two five-second timers in flight.
            handler.sendEmptyMessageDelayed(SHOW_NEXT_PAGE, 5000);
            // A press pauses auto-advance and lifting the finger restarts the five-second wait.
            // Returning false lets the ViewPager still handle the swipe itself.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://用户按下，设为手动操作
                            handler.removeMessages(SHOW_NEXT_PAGE);
                            break;
                        case MotionEvent.ACTION_UP:// 用户手离开,重发延时消息
                            handler.sendEmptyMessageDelayed(SHOW_NEXT_PAGE, 5000);
                            break;
                    }

                    return false;
                }
            });

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Reaching the trailing copy of the first page jumps back to index 0 without
                    // animation; both show the same view, so the wrap is not visible. Example:
                    // with [A, B, C, A], scrolling onto index 3 snaps to index 0.
                    if (position == viewList.size() - 1) {//是最后一页时关闭动画过程，这时滑到了第一页
                        mViewPager.setCurrentItem(0, false);
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Dots exist only when there is more than one ad, so changeDotAndDesc, whose
                    // modulo needs at least one dot, is called only then.
                    if (viewList.size() > 1) {
                        changeDotAndDesc(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }

        /**
         * Refills the list the adapter already holds, so viewList must still be the same list
         * instance passed to ViewPagerAdapter in loopAdPlay; pages, dots and the auto-advance
         * delay are reset as in loopAdPlay.
         */
        private void refreshLoopAd() {
            viewList.clear();
            for (int i = 0; i < mJuanViewList.size(); i++) {
                viewList.add(mJuanViewList.get(i));
            }
            //清空底部指示点
            mLlDots.removeAllViews();
            if (viewList.size() > 1) {
                viewList.add(mJuanViewList.get(0));
                initDot();
                changeDotAndDesc(0);//初始化第一个点 (默认)
            }

            // notifyDataSetChanged makes the ViewPager ask getItemPosition about every old page,
            // and pages no longer in the list are then removed.
            mPagerAdapter.notifyDataSetChanged();//轮播图重新填充
            mViewPager.setCurrentItem(0); //设置开始播放图片
            handler.removeMessages(SHOW_NEXT_PAGE);
            handler.sendEmptyMessageDelayed(SHOW_NEXT_PAGE, 5000);
        }

        //初始化底部状态点
        private void initDot() {
            // Loops to size minus 1 because the last entry is the copy of the first page. Each dot
            // is a 5 dp square with a 5 dp left margin, drawn by a selector, so setSelected alone
            // switches its look.
            for (int i = 0; i < viewList.size() - 1; i++) {
                int dotSize = (int) DisplayUtil.dip2px(mContext, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = dotSize;
                View view = new View(mContext);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.circle_selector_dot);
                mLlDots.addView(view);
            }
        }

        //改变底部状态点
        public void changeDotAndDesc(int pos) {
            // Maps a pager position to a dot, so the trailing copy lights the first dot. Example:
            // with 3 dots, position 3 gives 3 % 3 = 0. A layout with no dots would make this
            // modulo divide by zero.
            int id = pos % mLlDots.getChildCount(); //几个点循环置亮即可实现


            for (int i = 0; i < mLlDots.getChildCount(); i++) {
                mLlDots.getChildAt(i).setSelected(i == id);
            }
        }

        //显示下一页
        public void showNextPage() {
            // Moves one page on with animation, and queues the next advance 5 seconds later;
            // onPageScrolled then handles the wrap from the trailing copy back to the start.
            int nowIndex = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(nowIndex + 1); //设置跳到下一页
            handler.removeMessages(SHOW_NEXT_PAGE);
            handler.sendEmptyMessageDelayed(SHOW_NEXT_PAGE, 5000); //延迟5秒再次发送消息到handle里,循环实现图片按时切换
        }

        /**
         * A null bitmap hides the carousel. Otherwise the view is sized to the image's aspect
         * ratio once it has been laid out, and the click handler is set up. The click handler
         * reports the dwell time of the current page with the clicked ad.
         */
        public void setAdImage(final Bitmap resource, final View view, final ImageView itemAdIv, final ADInfo.DataBean adInfo) {
            if (resource == null) {
                handleGlideException(view);
                return;
            }
            final int width = resource.getWidth();
            final int height = resource.getHeight();
            itemAdIv.post(new Runnable() {
                @Override
                public void run() {
                    int imageViewWidth = itemAdIv.getWidth();//获取宽度
                    // Integer arithmetic on the bitmap's size and the view's measured width.
                    // Example: a 1200x400 bitmap in a 1080 px wide view gives 400 * 1080 / 1200 =
                    // 360 px. The runnable is posted so the width is read after layout. The layout
                    // params cast assumes the image sits in a LinearLayout.
                    int imageViewHeight = height * imageViewWidth / width;//根据图片的原始宽高以及目标宽度，计算出目标高度
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemAdIv.getLayoutParams();
                    lp.topMargin = (int) DisplayUtil.dip2px(mContext, 10F);
                    lp.height = imageViewHeight;
                    lp.width = imageViewWidth;
                    itemAdIv.setLayoutParams(lp);
                    itemAdIv.setImageBitmap(resource);
                }
            });

            // Each page sets its own listener with the DataBean it shows; the ADInfo passed on is
            // the row's item from mData, not the DataBean.
            itemAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    if (index < 0) {
                        return;
                    }
                    if (mOnItemChangedListener != null) {
                        ADInfo info = (ADInfo) mData.get(index);
                        int curIndex = mViewPager.getCurrentItem();
                        // The bound check skips the trailing copy, whose index equals the number
                        // of real ads. Otherwise the page's accumulated time is stored on the
                        // DataBean as exDur and reset to 0, so the next click counts only time
                        // spent since this one.
                        if (curIndex < mJuanAdTime.size()) {
                            long adTime = mJuanAdTime.get(curIndex);
                            adInfo.setExDur(adTime);
                            mJuanAdTime.set(curIndex, 0L);
                        }
                        mOnItemChangedListener.onItemClicked(v, info, index, TYPE_CLICK_CONTENT, adInfo);
                    }
                }
            });
        }

        /**
         * Hides the whole ViewPager whatever view failed; the next bind with at least one entry
         * makes it visible again.
         */
        private void handleGlideException(View view) {
            mViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Tuya device row. It adds a content area and a device-name view and relies on
     * DeviceViewHolder for all binding; the scene entry replaces playback there.
     */
    public class TuyaViewHolder extends DeviceViewHolder {
        @BindView(R2.id.item_tuya_content_ll)
        LinearLayout itemTuYaContentLl;
        @BindView(R2.id.item_device_name_tv)
        TextView itemDeviceName;

        public TuyaViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void handleItem(ListItemInfo item, int position) {
            super.handleItem(item, position);
        }

        /**
         * Tap on the Tuya content area, reported as TYPE_CLICK_CONTENT after the usual position
         * and listener guards.
         */
        @OnClick(R2.id.item_tuya_content_ll)
        void onAdClickTuyaDevice(View view) {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }
            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemClicked(view, mData.get(index), index, TYPE_CLICK_CONTENT);
            }
        }
    }
}
