/*
 * Looks up the views of an AlarmDisplayActivity's playback screen and stores them in the
 * activity's fields. It routes clicks on the sound, full-screen, replay, completed-video, back and
 * capture views, and check changes on the record box, to the activity's handlers. A view that both
 * fills a field and has a handler is found once and cast, and is also kept in a private field here
 * so unbind() can detach its listener. unbind() clears everything and refuses a second call.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.R;

public class AlarmDisplayActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity; it is null after unbind(), which is how a repeated unbind is detected.
     */
    private AlarmDisplayActivity target;

    /**
     * Views whose listeners this binding installed, kept only so unbind() can remove those
     * listeners. Each listener holds the activity, so a listener left attached keeps the activity
     * reachable from its view.
     */
    private View view7f0b08f1;
    private View view7f0b08e1;
    private View view7f0b08dd;
    private View view7f0b08e9;
    private View view7f0b08fc;
    private View view7f0b01c8;
    private View view7f0b08ee;

    /**
     * Uses the window's decor view as the search root, so the layout must be set before this runs
     * or the first required lookup throws.
     */
    public AlarmDisplayActivity_ViewBinding(AlarmDisplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlarmDisplayActivity_ViewBinding(final AlarmDisplayActivity target, View source) {
        this.target = target;

        // Lookups run in order, and each throws IllegalStateException naming the field or method
        // when its view is missing or of the wrong type; fields assigned before the failure stay
        // set.
        View view;
        target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleFl'", FrameLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
        target.mDisplay = Utils.findRequiredViewAsType(source, R.id.person_alarm_ja_display, "field 'mDisplay'", JAGLSurfaceView.class);
        target.mDisplayFl = Utils.findRequiredViewAsType(source, R.id.person_alarm_display_container_fl, "field 'mDisplayFl'", FrameLayout.class);
        target.mMenuLl = Utils.findRequiredViewAsType(source, R.id.person_alarm_display_menu_ll, "field 'mMenuLl'", LinearLayout.class);
        // Found as a plain View first, so the same instance serves both the typed field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.person_alarm_voice_tv, "field 'mSoundTv' and method 'onSoundClicked'");
        target.mSoundTv = Utils.castView(view, R.id.person_alarm_voice_tv, "field 'mSoundTv'", TextView.class);
        view7f0b08f1 = view;
        // A debounced listener drops a click that arrives while another debounced click is still
        // pending, which guards the handler against double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSoundClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.person_alarm_full_screen_iv, "field 'mFullScreenIv' and method 'onFullScreenClicked'");
        target.mFullScreenIv = Utils.castView(view, R.id.person_alarm_full_screen_iv, "field 'mFullScreenIv'", ImageView.class);
        view7f0b08e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFullScreenClicked();
            }
        });
        // Bound with no type check; the view is stored as found.
        target.mTitleDivideLineV = Utils.findRequiredView(source, R.id.person_alarm_title_divide_line, "field 'mTitleDivideLineV'");
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.person_alarm_duration_tv, "field 'mDurationTv'", TextView.class);
        target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.person_alarm_display_progress_tv, "field 'mProgressTv'", TextView.class);
        target.mProgressSb = Utils.findRequiredViewAsType(source, R.id.person_alarm_progress_sb, "field 'mProgressSb'", SeekBar.class);
        target.mDisplayFloatRecordStatusV = Utils.findRequiredView(source, R.id.person_alarm_record_status_v, "field 'mDisplayFloatRecordStatusV'");
        target.mDisplayFloatRecordStatusTv = Utils.findRequiredViewAsType(source, R.id.person_alarm_record_status_tv, "field 'mDisplayFloatRecordStatusTv'", TextView.class);
        target.mDisplayFloatRecordStatusLl = Utils.findRequiredViewAsType(source, R.id.person_alarm_record_status_ll, "field 'mDisplayFloatRecordStatusLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.person_alarm_display_play_iv, "field 'mReplayIv' and method 'onReplayClicked'");
        target.mReplayIv = Utils.castView(view, R.id.person_alarm_display_play_iv, "field 'mReplayIv'", ImageView.class);
        view7f0b08dd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReplayClicked();
            }
        });
        target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.person_alarm_play_ll, "field 'mPlayLl'", LinearLayout.class);
        target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.person_alarm_display_title_ll, "field 'mTitleLl'", LinearLayout.class);
        // The record box reports check changes rather than clicks, so the handler also runs when
        // the checked state is changed in code, and it is not debounced. Only the new state is
        // passed on.
        view = Utils.findRequiredView(source, R.id.person_alarm_record_cb, "field 'mRecordCb' and method 'onRecordCheckedChanged'");
        target.mRecordCb = Utils.castView(view, R.id.person_alarm_record_cb, "field 'mRecordCb'", CheckBox.class);
        view7f0b08e9 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onRecordCheckedChanged(isChecked);
            }
        });
        target.mWaitTipsLl = Utils.findRequiredViewAsType(source, R.id.person_alarm_wait_tips_ll, "field 'mWaitTipsLl'", LinearLayout.class);
        target.mWaitTimeTv = Utils.findRequiredViewAsType(source, R.id.person_alarm_wait_time_tv, "field 'mWaitTimeTv'", TextView.class);
        target.noVideoRv = Utils.findRequiredViewAsType(source, R.id.no_vide_rv, "field 'noVideoRv'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.person_display_look_over_completed_video_tv, "field 'lookOverCompletedVideoTv' and method 'onCompletedVideoClicked'");
        target.lookOverCompletedVideoTv = Utils.castView(view, R.id.person_display_look_over_completed_video_tv, "field 'lookOverCompletedVideoTv'", TextView.class);
        view7f0b08fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompletedVideoClicked();
            }
        });

        // The back and capture views have handlers but no activity field, so this binding holds
        // the only reference used to detach them.
        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
        view7f0b01c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.person_alarm_screen_shot_tv, "method 'onClickCapture'");
        view7f0b08ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCapture();
            }
        });
    }

    @Override
    public void unbind() {
        // Clears this binding's target first, so a second call fails fast with
        // IllegalStateException instead of clearing fields twice. The activity's view fields are
        // then nulled and every installed listener is removed.
        AlarmDisplayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleFl = null;
        target.mTitleTv = null;
        target.mDisplay = null;
        target.mDisplayFl = null;
        target.mMenuLl = null;
        target.mSoundTv = null;
        target.mFullScreenIv = null;
        target.mTitleDivideLineV = null;
        target.mDurationTv = null;
        target.mProgressTv = null;
        target.mProgressSb = null;
        target.mDisplayFloatRecordStatusV = null;
        target.mDisplayFloatRecordStatusTv = null;
        target.mDisplayFloatRecordStatusLl = null;
        target.mReplayIv = null;
        target.mPlayLl = null;
        target.mTitleLl = null;
        target.mRecordCb = null;
        target.mWaitTipsLl = null;
        target.mWaitTimeTv = null;
        target.noVideoRv = null;
        target.lookOverCompletedVideoTv = null;

        // Removing each listener drops the anonymous listener's hold on the activity before the
        // stored view reference is cleared.
        view7f0b08f1.setOnClickListener(null);
        view7f0b08f1 = null;
        view7f0b08e1.setOnClickListener(null);
        view7f0b08e1 = null;
        view7f0b08dd.setOnClickListener(null);
        view7f0b08dd = null;
        ((CompoundButton) view7f0b08e9).setOnCheckedChangeListener(null);
        view7f0b08e9 = null;
        view7f0b08fc.setOnClickListener(null);
        view7f0b08fc = null;
        view7f0b01c8.setOnClickListener(null);
        view7f0b01c8 = null;
        view7f0b08ee.setOnClickListener(null);
        view7f0b08ee = null;
    }
}
