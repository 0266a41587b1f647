/*
 * Connects a PresetDialog to its layout: the constructor looks up each required view by id, stores
 * it in the dialog's matching field and, for clickable views, attaches a listener that forwards
 * taps to a dialog method. Views that get a listener are also kept in this object's own fields,
 * because unbind needs them to detach the listeners after the dialog's fields are cleared. The
 * binding is made once the dialog's content is set and undone once; a second unbind throws. Every
 * lookup is required, so a layout missing any listed id fails at construction instead of leaving a
 * null field.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class PresetDialog_ViewBinding implements Unbinder {
    /**
     * Dialog being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private PresetDialog target;

    /**
     * Views that received a click listener, held only so unbind can remove those listeners; for
     * the two views bound just to a method, these fields are the only references this object
     * keeps.
     */
    private View view902;
    private View view908;
    private View view921;
    private View view933;
    private View view878;
    private View view888;
    private View view922;
    private View view929;

    /**
     * Searches from the dialog window's decor view, so the dialog's content view must already be
     * set or the required lookups below fail.
     */
    public PresetDialog_ViewBinding(PresetDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Field assignments and listeners are made in layout order; each click handler captures the
     * final target, so it calls the dialog this binding was built for.
     */
    public PresetDialog_ViewBinding(final PresetDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description when the id is absent or the
        // view is not of the given class, so a layout mismatch shows up here rather than as a
        // later null or cast error.
        target.mPresetRootLl = Utils.findRequiredViewAsType(source, R.id.display_preset_ll, "field 'mPresetRootLl'", LinearLayout.class);
        target.mPresetContentLl = Utils.findRequiredViewAsType(source, R.id.preset_content_ll, "field 'mPresetContentLl'", LinearLayout.class);
        // The display-mode row is both a field and a click source, so it is looked up once as a
        // plain View, cast for the field, and kept in view902 for unbind.
        View view = Utils.findRequiredView(source, R.id.display_preset_display_mode_ll, "field 'mPresetDisplayModeLl' and method 'onClickDisplayMode'");
        target.mPresetDisplayModeLl = Utils.castView(view, R.id.display_preset_display_mode_ll, "field 'mPresetDisplayModeLl'", LinearLayout.class);
        view902 = view;
        // DebouncingOnClickListener ignores further clicks, on this or any other debouncing
        // listener, until the main thread has run its posted re-enable, so a rapid double tap
        // reaches onClickDisplayMode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDisplayMode();
            }
        });
        target.mPresetNormalFl = Utils.findRequiredViewAsType(source, R.id.display_preset_normal_fl, "field 'mPresetNormalFl'", FrameLayout.class);
        target.mPresetConvenientLl = Utils.findRequiredViewAsType(source, R.id.display_preset_convenient_ll, "field 'mPresetConvenientLl'", LinearLayout.class);
        target.mPresetDisplayModeTv = Utils.findRequiredViewAsType(source, R.id.display_preset_display_mode_tv, "field 'mPresetDisplayModeTv'", TextView.class);
        target.mPresetNumEt = Utils.findRequiredViewAsType(source, R.id.display_preset_convenient_preset_num_et, "field 'mPresetNumEt'", EditText.class);
        // The delete, setting and call buttons follow the same field-plus-listener pattern, each
        // routed to its own handler and remembered for unbind.
        view = Utils.findRequiredView(source, R.id.display_preset_convenient_del_tv, "field 'mPresetConvenientDelTv' and method 'onClickConvenientDel'");
        target.mPresetConvenientDelTv = Utils.castView(view, R.id.display_preset_convenient_del_tv, "field 'mPresetConvenientDelTv'", TextView.class);
        view908 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConvenientDel();
            }
        });
        view = Utils.findRequiredView(source, R.id.display_preset_convenient_setting_tv, "field 'mPresetConvenientSetTv' and method 'onClickConvenientSetting'");
        target.mPresetConvenientSetTv = Utils.castView(view, R.id.display_preset_convenient_setting_tv, "field 'mPresetConvenientSetTv'", TextView.class);
        view921 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConvenientSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.display_preset_convenient_call_tv, "field 'mPresetConvenientCallTv' and method 'onClickConvenientCall'");
        target.mPresetConvenientCallTv = Utils.castView(view, R.id.display_preset_convenient_call_tv, "field 'mPresetConvenientCallTv'", TextView.class);
        view933 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConvenientCall();
            }
        });
        target.mPresetRl = Utils.findRequiredViewAsType(source, R.id.display_preset_rl, "field 'mPresetRl'", RelativeLayout.class);
        // Cancel and add buttons: same pattern, forwarding to onClickCancel and onClickAddPreset.
        view = Utils.findRequiredView(source, R.id.display_preset_cancel_tv, "field 'mPresetCancelTv' and method 'onClickCancel'");
        target.mPresetCancelTv = Utils.castView(view, R.id.display_preset_cancel_tv, "field 'mPresetCancelTv'", TextView.class);
        view878 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.display_preset_add_tv, "field 'mPresetAddTv' and method 'onClickAddPreset'");
        target.mPresetAddTv = Utils.castView(view, R.id.display_preset_add_tv, "field 'mPresetAddTv'", TextView.class);
        view888 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddPreset();
            }
        });
        // The direction arrows and their frames are only stored as fields; no listener is attached
        // to any of them here.
        target.mDisplayPtzUpIv = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_up_iv, "field 'mDisplayPtzUpIv'", ImageView.class);
        target.mDisplayPtzDownIv = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_down_iv, "field 'mDisplayPtzDownIv'", ImageView.class);
        target.mDisplayPtzLeftIv = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_left_iv, "field 'mDisplayPtzLeftIv'", ImageView.class);
        target.mDisplayPtzRightIv = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_right_iv, "field 'mDisplayPtzRightIv'", ImageView.class);
        target.mDisplayPtzCruiseIv = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_cruise_iv, "field 'mDisplayPtzCruiseIv'", ImageView.class);
        target.mDisplayPtzUpFl = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_up_fl, "field 'mDisplayPtzUpFl'", FrameLayout.class);
        target.mDisplayPtzDownFl = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_down_fl, "field 'mDisplayPtzDownFl'", FrameLayout.class);
        target.mDisplayPtzLeftFl = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_left_fl, "field 'mDisplayPtzLeftFl'", FrameLayout.class);
        target.mDisplayPtzRightFl = Utils.findRequiredViewAsType(source, R.id.preset_display_ptz_right_fl, "field 'mDisplayPtzRightFl'", FrameLayout.class);
        target.mPtrRl = Utils.findRequiredViewAsType(source, R.id.display_ptr_rl, "field 'mPtrRl'", RelativeLayout.class);
        target.mPresetListJaRv = Utils.findRequiredViewAsType(source, R.id.display_preset_ja_rv, "field 'mPresetListJaRv'", JARecyclerView.class);
        // The cruise frame and the usage icon are looked up only to attach listeners; the dialog
        // has no field for either, so removing the listener in unbind is their only cleanup.
        view = Utils.findRequiredView(source, R.id.preset_display_ptz_cruise_fl, "method 'onClickCruise'");
        view929 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCruise();
            }
        });
        // Taps on the usage icon go to onClickCancelItem.
        view = Utils.findRequiredView(source, R.id.display_preset_usage_iv, "method 'onClickCancelItem'");
        view922 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelItem();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied locally before this.target is cleared, so the null check rejects a
        // second call while the dialog's fields can still be cleared through the copy.
        PresetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the dialog's references to its views so those fields no longer hold the unbound
        // layout.
        target.mPresetRootLl = null;
        target.mPresetContentLl = null;
        target.mPresetDisplayModeLl = null;
        target.mPresetNormalFl = null;
        target.mPresetConvenientLl = null;
        target.mPresetDisplayModeTv = null;
        target.mPresetNumEt = null;
        target.mPresetConvenientDelTv = null;
        target.mPresetConvenientSetTv = null;
        target.mPresetConvenientCallTv = null;
        target.mPresetRl = null;
        target.mPresetCancelTv = null;
        target.mPresetAddTv = null;
        target.mDisplayPtzUpIv = null;
        target.mDisplayPtzDownIv = null;
        target.mDisplayPtzLeftIv = null;
        target.mDisplayPtzRightIv = null;
        target.mDisplayPtzCruiseIv = null;
        target.mDisplayPtzUpFl = null;
        target.mDisplayPtzDownFl = null;
        target.mDisplayPtzLeftFl = null;
        target.mDisplayPtzRightFl = null;
        target.mPtrRl = null;
        target.mPresetListJaRv = null;

        // Each listener is removed before its reference is dropped; nulling the field first would
        // leave no way to reach the view.
        view902.setOnClickListener(null);
        view902 = null;
        view908.setOnClickListener(null);
        view908 = null;
        view921.setOnClickListener(null);
        view921 = null;
        view933.setOnClickListener(null);
        view933 = null;
        view878.setOnClickListener(null);
        view878 = null;
        view888.setOnClickListener(null);
        view888 = null;
        view929.setOnClickListener(null);
        view929 = null;

        // The two method-only views are detached the same way.
        view922.setOnClickListener(null);
        view922 = null;
    }
}
