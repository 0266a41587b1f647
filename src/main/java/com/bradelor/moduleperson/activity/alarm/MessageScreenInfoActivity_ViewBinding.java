/*
 * Connects MessageScreenInfoActivity to its layout, in the generated ButterKnife style. The
 * constructor runs once per activity. It first lets the base binding bind its own views, then
 * looks up each required view by id. It writes the typed view into the activity's field and
 * attaches a debounced click listener that calls the matching activity method. Every view that
 * gets a listener is also kept in a field of the binding. unbind later uses those fields to detach
 * the listeners. It nulls the activity fields, detaches every listener and calls the base unbind
 * last.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class MessageScreenInfoActivity_ViewBinding extends BaseMessageScreenInfoActivity_ViewBinding {

    /**
     * Non-null from construction until unbind, and unbind relies on that. A null value means the
     * bindings have already been cleared.
     */
    private MessageScreenInfoActivity target;

    /**
     * These hold only views that carry click listeners, so unbind can remove the listeners without
     * looking the views up again.
     */
    private View leftArrowView;
    private View rightArrowView;
    private View lookOverVideoView;
    private View saveView;
    private View shareView;

    public MessageScreenInfoActivity_ViewBinding(MessageScreenInfoActivity target) {
        // The window's decor view is the search root, so any id anywhere in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public MessageScreenInfoActivity_ViewBinding(final MessageScreenInfoActivity target, View source) {
        // The base binding runs first, so the base class's fields are already set when the fields
        // below are bound.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout. The description string names
        // the field and the method so the error message points at what is missing.
        view = Utils.findRequiredView(source, R.id.person_screen_info_left_arrow_iv, "field 'mLeftArrowIv' and method 'onClickLeftArrow'");
        // castView checks that the found view is an ImageView before it is stored, and reports a
        // wrong type with the same field name.
        target.mLeftArrowIv = Utils.castView(view, R.id.person_screen_info_left_arrow_iv, "field 'mLeftArrowIv'", ImageView.class);
        leftArrowView = view;
        // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a quick double
        // tap calls onClickLeftArrow only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeftArrow();
            }
        });
        view = Utils.findRequiredView(source, R.id.person_screen_info_right_arrow_iv, "field 'mRightArrowIv' and method 'onClickRightArrow'");
        target.mRightArrowIv = Utils.castView(view, R.id.person_screen_info_right_arrow_iv, "field 'mRightArrowIv'", ImageView.class);
        rightArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRightArrow();
            }
        });
        target.mDeviceTypeTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_type_tv, "field 'mDeviceTypeTv'", TextView.class);
        target.mMessageTimeTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_message_time_tv, "field 'mMessageTimeTv'", TextView.class);
        target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_name_tv, "field 'mDeviceNameTv'", TextView.class);
        target.mDeviceTimeLl = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_time_ll, "field 'mDeviceTimeLl'", LinearLayout.class);
        target.mDeviceTimePromptTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_time_prompt_tv, "field 'mDeviceTimePromptTv'", TextView.class);
        target.mDeviceTimeTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_time_tv, "field 'mDeviceTimeTv'", TextView.class);
        target.mDeviceChannelTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_channel_tv, "field 'mDeviceChannelTv'", TextView.class);
        target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.person_screen_info_device_id_tv, "field 'mDeviceIdTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.person_screen_info_look_over_video_tv, "field 'mLookOverVideoTv' and method 'onClickLookOver'");
        target.mLookOverVideoTv = Utils.castView(view, R.id.person_screen_info_look_over_video_tv, "field 'mLookOverVideoTv'", TextView.class);
        lookOverVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLookOver();
            }
        });
        target.mImageGalleryVp = Utils.findRequiredViewAsType(source, R.id.person_screen_info_vp, "field 'mImageGalleryVp'", ViewPager.class);
        // The save button is bound only for its click. No activity field receives it, so only
        // saveView keeps a reference for unbind.
        view = Utils.findRequiredView(source, R.id.person_screen_info_save_tv, "method 'onClickSave'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        // The share action is the second right-hand frame in the shared title bar, so the id comes
        // from the common title layout and not a person_screen_info id.
        view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "method 'onClickShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShare();
            }
        });
    }

    @Override
    public void unbind() {

        MessageScreenInfoActivity target = this.target;
        // A second unbind fails at once instead of dereferencing the already cleared view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLeftArrowIv = null;
        target.mRightArrowIv = null;
        target.mDeviceTypeTv = null;
        target.mMessageTimeTv = null;
        target.mDeviceNameTv = null;
        target.mDeviceTimeLl = null;
        target.mDeviceTimePromptTv = null;
        target.mDeviceTimeTv = null;
        target.mDeviceChannelTv = null;
        target.mDeviceIdTv = null;
        target.mLookOverVideoTv = null;
        target.mImageGalleryVp = null;

        // Detaching each listener drops the anonymous listener's reference to the activity, so the
        // views no longer keep it reachable.
        leftArrowView.setOnClickListener(null);
        leftArrowView = null;
        rightArrowView.setOnClickListener(null);
        rightArrowView = null;
        lookOverVideoView.setOnClickListener(null);
        lookOverVideoView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        // The base unbind runs last, undoing the binding in the reverse of the order the
        // constructor built it.
        super.unbind();
    }
}
