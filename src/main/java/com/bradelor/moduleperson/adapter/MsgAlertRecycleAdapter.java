/*
 * Shows device alert messages in a RecyclerView, one row per message. The constructor reads a
 * product flag that turns on five bracelet alert types. It then builds a list of display strings
 * that lines up by index with a resource array of type codes. For each row, onBindViewHolder uses
 * that pairing through getCNString to build the title and picks the title colour and type icon
 * from the message's type code. A row's thumbnail comes from a local cache file when one exists
 * and from its URL otherwise, and a successful load is saved to that cache. Row taps go through
 * the holder to an optional ItemClickListener.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bradelor.moduleperson.R;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.BitmapCache;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgAlertRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MsgAlertRecycleAdapter.class.getSimpleName();

    /**
     * Type codes compared with AlertMessageInfo.getType() in onBindViewHolder; a code not listed
     * in the chain there keeps the general colour and the other-type icon.
     */
    private static final String MESSAGE_TYPE_CLOUD_PAST_DUE   = "osscloud";            // 云服务快到期
    private static final String MESSAGE_TYPE_NOFLOW       = "noflow";               // 云服务流量告警
    private static final String MESSAGE_TYPE_PACKAGE          = "ppackageexpired";      // 即将到期
    private static final String MESSAGE_TYPE_HUMANOID_DETECTION      = "hd";            // 人形检测
    private static final String MESSAGE_TYPE_FACE_DETECTION      = "fd";                // 人脸检测
    private static final String MESSAGE_TYPE_VIDEO_LOST = "lv";                         //视频丢失
    private static final String MESSAGE_TYPE_MOTION_DETECT    = "md";             // 移动侦测
    private static final String MESSAGE_TYPE_DOOR_BELL        = "dk";             // 门铃
    private static final String MESSAGE_TYPE_BC_LOWPOWER     = "bc_lowpower";     // 低电量
    private static final String MESSAGE_TYPE_BC_LOWPOWER2     = "bc_lowpower2";
    private static final String MESSAGE_TYPE_TF_NOT_EXIST     = "tf_not_exist";   // 消息——SD卡不存在
    private static final String MESSAGE_TYPE_TF_ERROR         = "tf_error";       // 消息——SD卡异常

    private static final String MESSAGE_TYPE_NO_DISK         = "nd";         // 消息——硬盘不存在
    private static final String MESSAGE_TYPE_DISK_ERROR_FALL         = "de";      // 消息——硬盘坏死
    private static final String MESSAGE_TYPE_DISK_LOW_SPACE         = "db";     // 消息——硬盘空间不足

    private static final String MESSAGE_TYPE_YWBD         = "ywbd";   // 手环跌落
    private static final String MESSAGE_TYPE_YWBF         = "ywbf";   // 手环发烧检测
    private static final String MESSAGE_TYPE_YWBB         = "ywbb";   // 手环低电量
    private static final String MESSAGE_TYPE_YWBO         = "ywbo";   // 手环血氧检测
    private static final String MESSAGE_TYPE_YWBH         = "ywbh";   // 手环心率检测

    /**
     * Backing list for every row. getAlertMsgList hands it out live and setAlertMsgList refills it
     * in place, so the list object itself is never replaced.
     */
    private List<AlertMessageInfo> mAlertMsgList;
    private Context mContext;
    /**
     * One formatter shared by all rows; onBindViewHolder sets its time zone right before each
     * format, so each row is shown in its own message's zone.
     */
    private SimpleDateFormat mSDF;
    /**
     * String resource ids in a fixed order: entry i must describe the type code at index i of the
     * code array read from ENCODE or ENCODE2.
     */
    private int[] mTypeList = {
            SrcStringManager.SRC_alarmMessage_msgType_md,
            SrcStringManager.SRC_aperson_alarm_Doorbell_push,
            SrcStringManager.SRC_person_alarm_Low_battery_alarm,
            SrcStringManager.SRC_person_alarm_Low_battery_alarm,
            SrcStringManager.SRC_play_video_loss,
            SrcStringManager.SRC_play_video_keepOut,
            SrcStringManager.SRC_play_video_cover,
            SrcStringManager.SRC_devSetting_hardDisk_cannotFind,
            SrcStringManager.SRC_devSetting_hardDisk_error,
            SrcStringManager.SRC_devSetting_hardDisk_insufficient,
            SrcStringManager.SRC_devPlay_video_error,
            SrcStringManager.SRC_magnetic_door,
            SrcStringManager.SRC_infrared,
            SrcStringManager.SRC_smoke,
            SrcStringManager.SRC_voice_control,
            SrcStringManager.SRC_remote_control,
            SrcStringManager.SRC_alarmMessage_msgType_bi,
            SrcStringManager.SRC_person_alarm_tf_abnormal,
            SrcStringManager.SRC_person_alarm_not_exist,
            SrcStringManager.SRC_cloud_is_about_expire,
            SrcStringManager.SRC_devicesetting_flow_alarm_push,
            SrcStringManager.SRC_setting_4G_package_expire,
            SrcStringManager.SRC_devicesetting_Humanoid_detection1,
            SrcStringManager.SRC_devicesetting_face_detection
    };
    /**
     * Text resolved from mTypeList in the same order (24 entries), with five bracelet strings
     * appended when supportBabyBedDisplay is true (29 entries).
     */
    private List<String> mTypeStringList;
    /**
     * Type codes read from resources. getCNString finds a code's index here and reads the text at
     * that index from mTypeStringList, so the two must share their order, and this array must not
     * be longer than that list.
     */
    private String[] mTypeENList;
    private static final int ENCODE = R.array.alert_type_en_code_list;
    private static final int ENCODE2 = R.array.alert_type_en_code_list2;//婴儿床报警

    private ItemClickListener mListener;
    private static final int COLOR_DOOR_BELL = R.color.src_c22;
    private static final int COLOR_MOTION_DETECT = R.color.src_blue;
    private static final int COLOR_LOW_POWER = R.color.src_c23;
    private static final int COLOR_GENERAL = R.color.src_c24;
    private static final int COLOR_CLOUD = R.color.src_c23;

    private static final int DEFAULT_IMAGE_LOW_POWER = R.mipmap.icon_photo_low_power;
    private static final int DEFAULT_IMAGE_GENERAL = R.mipmap.icon_photo_unloading_list;
    private static final int TYPE_HUMANOID_DETECTION = R.mipmap.icon_humanoid_detection;
    private static final int TYPE_FACE_DETECTION = R.mipmap.icon_face_detection;
    private static final int TYPE_IMAGE_MOTION_DETECT = R.mipmap.icon_alert_mobile_detective;
    private static final int TYPE_IMAGE_DOOR_BELL = R.mipmap.icon_alert_alarm_push_doorbell;
    private static final int TYPE_IMAGE_LOW_POWER = R.mipmap.icon_alert_low_power;
    private static final int TYPE_IMAGE_OTHER = R.mipmap.icon_alert_other;
    private static final int TYPE_TFCARD_ABNORMAL = R.mipmap.icon_alert_tf_exception;
    private static final int TYPE_NO_TFCARD = R.mipmap.icon_alert_tf_none;
    private static final int TYPE_CLOUD_PAST_DUE = R.mipmap.icon_alert_cloud;
    private static final int TYPE_CLOUD_ALERT_FLOW = R.mipmap.icon_alert_flow;
    private static final int TYPE_CLOUD_ALERT_HARD_DISK_FALL = R.mipmap.icon_alert_hard_disk_fall;
    private static final int TYPE_CLOUD_ALERT_HARD_DISK_NONE = R.mipmap.icon_alert_hard_disk_none;
    private static final int TYPE_CLOUD_ALERT_HARD_DISK_SPANCE = R.mipmap.icon_alert_hard_disk_spance;
    private static final int TYPE_CLOUD_ALERT_HUMAN_FACE = R.mipmap.icon_alert_human_face;
    private static final int TYPE_CLOUD_ALERT_PEDESTRIAN = R.mipmap.icon_alert_pedestrian;
    private static final int TYPE_CLOUD_ALERT_VIDEO_LOST = R.mipmap.icon_alert_video_lost;

    private static final int TYPE_YWBD = R.mipmap.icon_baby_bracelet_fall;//手环跌落
    private static final int TYPE_YWBF = R.mipmap.icon_baby_fever;//手环发烧
    private static final int TYPE_YWBB = R.mipmap.icon_bracelet_low_battery;//手环低电量
    private static final int TYPE_YWBO = R.mipmap.blood_oxygen_icon;//血氧异常
    private static final int TYPE_YWBH = R.mipmap.heart_rate_icon;//心率异常

    /**
     * Stays false when JAGeneral is unavailable, which gives no extra bracelet strings, the ENCODE
     * code array, and no bracelet icons.
     */
    private boolean supportBabyBedDisplay;//婴儿床报警：true 手环跌落，发烧

    public MsgAlertRecycleAdapter(Context context) {
        mContext = context;
        mAlertMsgList = new ArrayList<>();

        mSDF = new SimpleDateFormat("HH:mm:ss");
        JAGeneral mJAGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        if (mJAGeneral != null){
            supportBabyBedDisplay = mJAGeneral.isSupportBabyBedDisplay();
        }
        // initData must run after the flag is read, because it appends the bracelet strings only
        // when the flag is set.
        initData();

        if (supportBabyBedDisplay){
            mTypeENList = mContext.getResources().getStringArray(ENCODE2);
        }else{
            mTypeENList = mContext.getResources().getStringArray(ENCODE);
        }
    }

    private void initData() {
        mTypeStringList = new ArrayList<>();
        for (int i = 0; i < mTypeList.length; i++) {
            mTypeStringList.add(mContext.getResources().getString(mTypeList[i]));
        }

        if (supportBabyBedDisplay){
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_bracelet_fall));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_fever_warning));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_bracelet_power_low));
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_ox_blood));//血氧异常
            mTypeStringList.add(mContext.getResources().getString(SrcStringManager.SRC_alarm_baby_heart));//心率异常
        }
    }

    public void addAlertMsgList(List<AlertMessageInfo> list) {
        addAlertMsgList(list, false);
    }

    public void addAlertMsgList(List<AlertMessageInfo> list, boolean isAddToFirst) {
        // Null or empty input returns before notifying, so nothing is redrawn.
        if (null == list || list.isEmpty()) {
            return;
        }
        if (isAddToFirst) {
            // Inserting at index 0 puts the new items, in their given order, ahead of the existing
            // ones.
            mAlertMsgList.addAll(0, list);
        } else {
            mAlertMsgList.addAll(list);
        }
        // A full refresh, so RecyclerView rebinds every visible row instead of animating the
        // inserted range.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; a caller that changes it must notify the adapter
     * itself.
     */
    public List<AlertMessageInfo> getAlertMsgList() {
        return mAlertMsgList;
    }

    public void setAlertMsgList(List<AlertMessageInfo> list) {
        // Clearing and refilling keeps the same list object, so a reference taken earlier from
        // getAlertMsgList still matches what the adapter shows.
        mAlertMsgList.clear();
        mAlertMsgList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mAlertMsgList.clear();
        notifyDataSetChanged();
    }

    private String getCNString(String enString) {
        // Starting at the array length marks "not found" until the loop matches a code.
        int index = mTypeENList.length;
        for (int i = 0; i < mTypeENList.length; i++) {
            if (enString.equals(mTypeENList[i])) {
                index = i;
                break;
            }
        }
        // Unknown codes fall back to the generic "other" text. A matched code returns the text at
        // the same position: a code at index 2 of mTypeENList returns the third entry of
        // mTypeStringList.
        if (index >= mTypeENList.length) {
            return mContext.getResources().getString(SrcStringManager.SRC_other);
        }

        return mTypeStringList.get(index);
    }

    @Override
    public MsgAlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes layout params from the RecyclerView, while
        // RecyclerView itself adds the view to the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_item_message_alert, parent, false);
        return new MsgAlertHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgAlertHolder mHolder = (MsgAlertHolder) holder;
        final AlertMessageInfo alertMsg = mAlertMsgList.get(position);

        // Default title colour; the type checks below replace it only for known codes.
        int resId_color = COLOR_GENERAL;

        String nameStr = alertMsg.getName();
        // Visibility is set in both branches because holders are reused and may keep the state of
        // an earlier row.
        if (!TextUtils.isEmpty(nameStr)) {
            mHolder.mNameTv.setVisibility(View.VISIBLE);
            mHolder.mNameTv.setText(nameStr);
        } else {
            mHolder.mNameTv.setVisibility(View.GONE);
        }
        String typeStr = alertMsg.getType();
        // Default icon for codes that none of the checks below match.
        int pushTypeResId = TYPE_IMAGE_OTHER;

        // Only the first matching code applies; the two low-power codes get the same colour and
        // icon.
        if (MESSAGE_TYPE_BC_LOWPOWER2.equals(typeStr)) {
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_IMAGE_LOW_POWER;
        } else if (MESSAGE_TYPE_BC_LOWPOWER.equals(typeStr)) {
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_IMAGE_LOW_POWER;
        } else if (MESSAGE_TYPE_DOOR_BELL.equals(typeStr)) {
            resId_color = COLOR_DOOR_BELL;
            pushTypeResId = TYPE_IMAGE_DOOR_BELL;
        } else if (MESSAGE_TYPE_MOTION_DETECT.equals(typeStr)) {
            resId_color = COLOR_MOTION_DETECT;
            pushTypeResId = TYPE_IMAGE_MOTION_DETECT;
        } else if(MESSAGE_TYPE_TF_NOT_EXIST.equals(typeStr)){
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_NO_TFCARD;
        } else if(MESSAGE_TYPE_TF_ERROR.equals(typeStr)){
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_TFCARD_ABNORMAL;
        } else if (MESSAGE_TYPE_CLOUD_PAST_DUE.equals(typeStr)) {
            resId_color = COLOR_CLOUD;
            pushTypeResId = TYPE_CLOUD_PAST_DUE;
        } else if (MESSAGE_TYPE_NOFLOW.equals(typeStr)) {
            resId_color = COLOR_CLOUD;
            pushTypeResId = TYPE_CLOUD_ALERT_FLOW;
        } else if (MESSAGE_TYPE_PACKAGE.equals(typeStr)) {
            resId_color = COLOR_CLOUD;
            pushTypeResId = TYPE_CLOUD_PAST_DUE;
        } else if (MESSAGE_TYPE_HUMANOID_DETECTION.equals(typeStr)) {
            resId_color = COLOR_MOTION_DETECT;
            pushTypeResId = TYPE_CLOUD_ALERT_PEDESTRIAN;
        } else if (MESSAGE_TYPE_FACE_DETECTION.equals(typeStr)) {
            resId_color = COLOR_MOTION_DETECT;
            pushTypeResId = TYPE_CLOUD_ALERT_HUMAN_FACE;
        } else if (MESSAGE_TYPE_VIDEO_LOST.equals(typeStr)) {
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_CLOUD_ALERT_VIDEO_LOST;
        } else if(MESSAGE_TYPE_NO_DISK.equals(typeStr)){
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_CLOUD_ALERT_HARD_DISK_NONE;
        } else if(MESSAGE_TYPE_DISK_ERROR_FALL.equals(typeStr)){
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_CLOUD_ALERT_HARD_DISK_FALL;
        } else if(MESSAGE_TYPE_DISK_LOW_SPACE.equals(typeStr)){
            resId_color = COLOR_LOW_POWER;
            pushTypeResId = TYPE_CLOUD_ALERT_HARD_DISK_SPANCE;
        }

        // The bracelet codes are checked after the main chain, which never matches them. When the
        // flag is off, these types keep the general colour and the other-type icon.
        if (supportBabyBedDisplay) {
            //手环跌落
            if (MESSAGE_TYPE_YWBD.equals(typeStr)) {
                resId_color = COLOR_LOW_POWER;
                pushTypeResId = TYPE_YWBD;
            } else if (MESSAGE_TYPE_YWBF.equals(typeStr)) {
                resId_color = COLOR_LOW_POWER;
                pushTypeResId = TYPE_YWBF;
            } else if (MESSAGE_TYPE_YWBB.equals(typeStr)) {
                resId_color = COLOR_LOW_POWER;
                pushTypeResId = TYPE_YWBB;
            } else if (MESSAGE_TYPE_YWBO.equals(typeStr)) {
                resId_color = COLOR_LOW_POWER;
                pushTypeResId = TYPE_YWBO;
            }else if (MESSAGE_TYPE_YWBH.equals(typeStr)) {
                resId_color = COLOR_LOW_POWER;
                pushTypeResId = TYPE_YWBH;
            }
        }
        mHolder.mPushTypeIv.setImageResource(pushTypeResId);
        mHolder.mTypeTv.setTextColor(mContext.getResources().getColor(resId_color));

        final String threeImageUrl = alertMsg.getOssImageUrl();
        /**
         *加载图片
         */
        if (!TextUtils.isEmpty(threeImageUrl)) {
            //映射名，用于在本地存储该缩略图（去掉查询参数）
            int queryIndex = threeImageUrl.indexOf("?");
            // The cache file name is the encoded bytes of the URL with its query string removed,
            // so "a.jpg?sig=1" and "a.jpg?sig=2" share one cache file.
            final String mappingFileName = EncryptionUtil.encode((queryIndex >= 0 ? threeImageUrl.substring(0, queryIndex) : threeImageUrl).getBytes());
            String filePath = null;
            if (!TextUtils.isEmpty(mappingFileName)) {
                final File mappingFile = new File(FileUtil.getCacheMessageDir() + mappingFileName);
                // When the cache file is present its path replaces the URL below, so the image
                // loads from disk.
                if (mappingFile.exists()) {
                    //本地存在此图片
                    filePath = mappingFile.getAbsolutePath();
                }
            }

		    // Visibility is set on every bind because a recycled holder may have been hidden by
		    // the empty-URL branch.
		    mHolder.mMessageIv.setVisibility(View.VISIBLE);
            // Loads the cached file if found, else the URL. The placeholder shows until the bitmap
            // arrives, and dontAnimate swaps the bitmap in without a transition.
            Glide.with(mContext)
                    .asBitmap()
                    .load(TextUtils.isEmpty(filePath) ? threeImageUrl : filePath)
                    .apply(new RequestOptions()
                            .placeholder(DEFAULT_IMAGE_GENERAL)
                            .dontAnimate())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            //加载失败时，记下标记
                            alertMsg.setLoadImageException(true);
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            if (null == resource) {
                                alertMsg.setLoadImageException(true);
                            } else {
                                alertMsg.setLoadImageException(false);
                                // Checked again here because this callback runs later, after
                                // onBindViewHolder has returned.
                                if (mappingFileName != null && !TextUtils.isEmpty(mappingFileName)) {
                                    //保存到本地
                                    final String mappingFilePath = FileUtil.getCacheMessageDir() + mappingFileName;
                                    final File mappingFile2 = new File(mappingFilePath);
                                    // Written only when the file is absent, so a bitmap that came
                                    // from the cache file, or a repeat load of the same URL, does
                                    // not write it again.
                                    if (!mappingFile2.exists()) {
                                        // The maximum duration is 3 * 24 * 60 * 60 * 1000 =
                                        // 259,200,000 ms, which is three days.
                                        new LocalCacheManager.Builder()
                                                .setCache(new BitmapCache())
                                                .setMaxDuration(3 * 24 * 60 * 60 * 1000L)
                                                .build()
                                                .put(new BitmapCache.BitmapSource(mappingFile2, resource), mappingFilePath, 11);
                                    }
                                }
                            }
                            // Returning false lets Glide still set the bitmap into mMessageIv.
                            return false;
                        }
                    })
                    .into(mHolder.mMessageIv);
        } else {
			mHolder.mMessageIv.setVisibility(View.GONE);
        }

        String eseeIdStr = mContext.getResources().getString(SrcStringManager.SRC_text_ID) + ": " + alertMsg.getEseeid();
        mHolder.mDeviceIdTv.setText(eseeIdStr);

        AlertMessageInfo.HandledTime handledTime = alertMsg.getHandledTime();
        // The time zone must be set before format, because mSDF still holds the zone from the
        // previously bound row.
        mSDF.setTimeZone(handledTime.getFormatTimezone());
        String timeString = mSDF.format(handledTime.time());
        mHolder.mTimeTv.setText(timeString);

        String text;

        AlertMessageInfo.extraParam extraParam = alertMsg.getExtraParam();
        String ywkeyString = null;
        String bckeyString = null;
        // extraParam may be null, and then both keys stay null.
        if (extraParam != null){
            ywkeyString = extraParam.getYwkey();
            bckeyString = extraParam.getBckey();
        }

        StringBuilder sb = new StringBuilder();
        // The title always starts with the type's display text from getCNString.
        sb.append(getCNString(typeStr));
        // These suffixes depend only on the type code, not on supportBabyBedDisplay. For example,
        // ywbh with key 90 reads as the title, then "(", then 90, the per-minute unit text and
        // ")".
        if (MESSAGE_TYPE_YWBF.equals(typeStr) || MESSAGE_TYPE_YWBB.equals(typeStr) || MESSAGE_TYPE_YWBO.equals(typeStr)){
            sb.append("(").append(ywkeyString).append(")");
            text = sb.toString();
        }else if (MESSAGE_TYPE_YWBH.equals(typeStr)){
            sb.append("(").append(ywkeyString).append(mContext.getResources().getString(SrcStringManager.SRC_alarm_heart_rate_times_min)).append(")");
            text = sb.toString();
        }else if(MESSAGE_TYPE_BC_LOWPOWER2.equals(typeStr)){
            sb.append("(").append(bckeyString).append(")");
            text = sb.toString();
        }else{
            text = sb.toString();
        }

        mHolder.mTypeTv.setText(text);

        // Channels are zero-based in the message and shown one-based, so channel 0 displays as the
        // channel label followed by 1.
        String channelString = mContext.getResources().getString(SrcStringManager.SRC_channel)
                + (alertMsg.getChannel() + 1);
        mHolder.mChannelTv.setText(channelString);
        int invisibleOrGone = View.VISIBLE;
        // INVISIBLE rather than GONE keeps the indicator's space, so read and unread rows line up.
        if (alertMsg.isRead()) {
            invisibleOrGone = View.INVISIBLE;
        } else {
            invisibleOrGone = View.VISIBLE;
        }
        mHolder.mItemReadIndicateV.setVisibility(invisibleOrGone);
    }

    @Override
    public int getItemCount() {
        return mAlertMsgList.size();
    }

    public ItemClickListener getItemClickListener() {
        return mListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Inner (non-static) class, so click handling can read the adapter's list and listener
     * directly.
     */
    public class MsgAlertHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_bg_ll)
        LinearLayout mItemBgLl;
        @BindView(R.id.item_name_tv)
        TextView mNameTv;
        @BindView(R.id.item_device_id_tv)
        TextView mDeviceIdTv;
        @BindView(R.id.item_time_tv)
        TextView mTimeTv;
        @BindView(R.id.item_read_indicate_v)
        View mItemReadIndicateV;
        @BindView(R.id.item_type_tv)
        TextView mTypeTv;
        @BindView(R.id.item_channel_tv)
        TextView mChannelTv;
        @BindView(R.id.item_alert_message_iv)
        ImageView mMessageIv;
        @BindView(R.id.item_push_type_iv)
        ImageView mPushTypeIv;

        public MsgAlertHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and connects the click binding for this row view.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_bg_ll)
        void onClickItemBg() {
            // Returns NO_POSITION (-1) while the row is unbound or waiting for layout, and the
            // list may have shrunk since the row was bound. Both cases are ignored.
            int clickPosition = getAdapterPosition();
            if (clickPosition < 0 || clickPosition >= mAlertMsgList.size()) {
                return;
            }
            // The listener is optional; with none set, taps are dropped after the position check.
            if (null != mListener) {
                mListener.onItemClick(clickPosition, mAlertMsgList.get(clickPosition));
            }
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the adapter position at tap time together with the message at that position.
         */
        void onItemClick(int position, AlertMessageInfo alertMsg);
    }

}
