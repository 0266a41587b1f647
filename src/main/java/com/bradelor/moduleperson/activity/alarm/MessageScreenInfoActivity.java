/*
 * Shows the pictures of a list of alarm messages passed in the intent, one pager page per message,
 * and fills the text fields for whichever page is selected. onCreate reads uid_key, message_list
 * and message_position, looks up the device by uid, installs ImageAdapter and a page listener, and
 * then opens on the clamped start page. After that, every page change, whether by swipe or by
 * arrow, reaches showMessage through the listener. The arrow, look-over, save and share handlers
 * all read the pager's current item, so the pager position is the state they share with the text
 * fields. Save and share both fetch the current picture as a bitmap through loadCurrent before
 * inserting it into the media store.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.modulesrc.SrcStringManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>文件描述：告警消息截图</p>
 * The pictures of the alarm messages of one device (message_list, starting at message_position),
 * with the message's type, time, channel and the device's clock at the alarm. Arrows or a swipe
 * move between messages; "look over" plays the alarm clip, save puts the picture in the album,
 * share hands it to another app.
 */
public class MessageScreenInfoActivity extends BaseMessageScreenInfoActivity {

    @BindView(R2.id.person_screen_info_left_arrow_iv)
    ImageView mLeftArrowIv;
    @BindView(R2.id.person_screen_info_right_arrow_iv)
    ImageView mRightArrowIv;
    @BindView(R2.id.person_screen_info_device_type_tv)
    TextView mDeviceTypeTv;
    @BindView(R2.id.person_screen_info_message_time_tv)
    TextView mMessageTimeTv;
    @BindView(R2.id.person_screen_info_device_name_tv)
    TextView mDeviceNameTv;
    @BindView(R2.id.person_screen_info_device_time_ll)
    LinearLayout mDeviceTimeLl;
    @BindView(R2.id.person_screen_info_device_time_prompt_tv)
    TextView mDeviceTimePromptTv;
    @BindView(R2.id.person_screen_info_device_time_tv)
    TextView mDeviceTimeTv;
    @BindView(R2.id.person_screen_info_device_channel_tv)
    TextView mDeviceChannelTv;
    @BindView(R2.id.person_screen_info_device_id_tv)
    TextView mDeviceIdTv;
    @BindView(R2.id.person_screen_info_look_over_video_tv)
    TextView mLookOverVideoTv;
    @BindView(R2.id.person_screen_info_vp)
    ViewPager mImageGalleryVp;

    /**
     * Used by showMessage for both the message time and the device time, so both show seconds in
     * the default locale.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Never null after onCreate, because a missing extra becomes an empty list; the click handlers
     * check for empty before indexing.
     */
    private List<AlertMessageInfo> mMessageList;
    private String mUid;
    /**
     * Null when no uid was passed, no device list manager exists or the device is not found;
     * showMessage then shows the message's own id as the name.
     */
    private DeviceWrapper mDeviceWrapper;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_message_screen_info);
        ButterKnife.bind(this);
        bindBack();

        // The extras bundle may be absent, so each read below checks for null and falls back to
        // null, an empty list or position 0.
        Bundle extras = getIntent().getExtras();
        mUid = extras == null ? null : extras.getString("uid_key");
        // The cast is unchecked, so the extra must already be a serializable list of
        // AlertMessageInfo.
        mMessageList = extras == null ? null : (List<AlertMessageInfo>) extras.getSerializable("message_list");
        if (mMessageList == null) {
            mMessageList = new ArrayList<>();
        }
        int position = extras == null ? 0 : extras.getInt("message_position", 0);
        mDeviceWrapper = mUid == null || DeviceListManager.getDefault() == null ? null
                : DeviceListManager.getDefault().findDevice(mUid);
        mTitleTv.setText(SrcStringManager.SRC_AlarmMessage_alarm_type);
        mLookOverVideoTv.setText(SrcStringManager.SRC_devicelist_Offline_help_view);
        mDeviceTimePromptTv.setText(R.string.person_screen_info_device_time);

        // The adapter reads mMessageList directly, so the list has to be settled before this line.
        mImageGalleryVp.setAdapter(new ImageAdapter());
        // Fires for swipes and for setCurrentItem with a different page, so the arrows reach
        // showMessage through here rather than by calling it.
        mImageGalleryVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showMessage(position);
            }
        });
        if (!mMessageList.isEmpty()) {
            // Clamped so an out-of-range start position, such as 7 for a list of 3, opens on index
            // 2.
            position = Math.max(0, Math.min(position, mMessageList.size() - 1));
            mImageGalleryVp.setCurrentItem(position, false);
            // Called directly because for position 0 the pager does not change page, so the
            // listener would not fire. With an empty list nothing is filled in.
            showMessage(position);
        }
    }

    private void showMessage(int position) {
        // position comes from the pager or from the clamped start value, so it is always inside
        // the list.
        AlertMessageInfo info = mMessageList.get(position);
        // The message name is shown when present; otherwise the type is shown.
        mDeviceTypeTv.setText(info.getName() != null ? info.getName() : info.getType());
        // Message times are in seconds, so they are multiplied by 1000 first: 90 s becomes 90000
        // ms.
        mMessageTimeTv.setText(mTimeFormat.format(new Date(info.getTime() * 1000)));
        mDeviceNameTv.setText(mDeviceWrapper != null ? mDeviceWrapper.getInfo().getNickname() : info.getEseeid());
        // A device time of zero or less counts as not reported, and the whole row is hidden rather
        // than formatted.
        if (info.getDev_time() > 0) {
            mDeviceTimeLl.setVisibility(View.VISIBLE);
            mDeviceTimeTv.setText(mTimeFormat.format(new Date(info.getDev_time() * 1000)));
        } else {
            mDeviceTimeLl.setVisibility(View.GONE);
        }
        // Channels are zero-based in the message but shown one-based: channel 0 is displayed as
        // the channel label followed by 1.
        mDeviceChannelTv.setText(getSourceString(SrcStringManager.SRC_channel) + (info.getChannel() + 1));
        mDeviceIdTv.setText(info.getEseeid());
        // INVISIBLE keeps each arrow's space, so the layout does not shift. On a one-item list
        // both arrows are hidden.
        mLeftArrowIv.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        mRightArrowIv.setVisibility(position < mMessageList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R2.id.person_screen_info_left_arrow_iv)
    void onClickLeftArrow() {
        int current = mImageGalleryVp.getCurrentItem();
        if (current > 0) {
            // Animated move; the page listener then updates the texts and the arrows.
            mImageGalleryVp.setCurrentItem(current - 1);
        }
    }

    @OnClick(R2.id.person_screen_info_right_arrow_iv)
    void onClickRightArrow() {
        int current = mImageGalleryVp.getCurrentItem();
        // Matches the right arrow's visibility rule, so a tap on the last page does nothing.
        if (current < mMessageList.size() - 1) {
            mImageGalleryVp.setCurrentItem(current + 1);
        }
    }

    @OnClick(R2.id.person_screen_info_look_over_video_tv)
    void onClickLookOver() {
        if (mMessageList.isEmpty()) {
            return;
        }
        // Plays the clip for the page on screen, passing the device uid, the message's channel and
        // the whole message.
        AlertMessageInfo info = mMessageList.get(mImageGalleryVp.getCurrentItem());
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mUid);
        bundle.putInt("channel", info.getChannel());
        bundle.putSerializable("message_info", info);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target screen in this task
        // and closes the activities above it, instead of stacking another copy.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity").with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(this);
    }

    @OnClick(R2.id.person_screen_info_save_tv)
    void onClickSave() {
        // The picture is loaded again through Glide as a full bitmap, not taken from the ImageView
        // on the page.
        loadCurrent(new OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // insertImage returns the new content URI as a string, or null when the write
                // fails, and the toast text is chosen from that. The current time in milliseconds
                // gives each picture its own title.
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        "alarm_" + System.currentTimeMillis(), null);
                Toast.makeText(MessageScreenInfoActivity.this, uri != null ? SrcStringManager.SRC_me_photo_album_save
                        : SrcStringManager.SRC_deviceSetting_Videobackup_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R2.id.common_title_right2_fl)
    void onClickShare() {
        loadCurrent(new OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The picture is stored in the gallery first so that the receiving app can read it
                // through a content URI; if the insert fails, nothing is shared.
                String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        "alarm_" + System.currentTimeMillis(), null);
                if (uri == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri));
                // The chooser is opened with an empty title.
                startActivity(Intent.createChooser(intent, ""));
            }
        });
    }

    /**
     * Lets save and share use one loading path and differ only in what they do with the bitmap.
     */
    private interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Loads the current page's image URL and passes the bitmap to the listener once it is ready. A
     * failed load leaves onLoadFailed at its default and gives no callback.
     */
    private void loadCurrent(final OnBitmapListener listener) {
        if (mMessageList.isEmpty()) {
            return;
        }
        String url = mMessageList.get(mImageGalleryVp.getCurrentItem()).getOssImageUrl();
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onBitmap(resource);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the list, which is assigned only in onCreate.
            return mMessageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder shows until the remote image arrives. Glide.with on the activity
            // ties the load to the activity's lifecycle.
            Glide.with(MessageScreenInfoActivity.this).load(mMessageList.get(position).getOssImageUrl())
                    .placeholder(R.mipmap.icon_photo_unloading_list).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page's view when the pager drops it beyond its offscreen limit.
            container.removeView((View) object);
        }
    }
}
