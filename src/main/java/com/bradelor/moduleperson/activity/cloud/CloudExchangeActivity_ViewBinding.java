/*
 * Connects CloudExchangeActivity to its layout, in the generated ButterKnife style. The
 * constructor first runs the CaptureActivity binding for the base class's views. It then stores
 * each required view in its activity field by id and gives the clickable ones debounced listeners
 * that call the activity's handlers. Views that carry listeners are kept in fields of the binding
 * so unbind can detach them. unbind nulls the activity fields and detaches the listeners before
 * calling the base unbind.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.zxing.android.CaptureActivity_ViewBinding;

public class CloudExchangeActivity_ViewBinding extends CaptureActivity_ViewBinding {

    /**
     * Stays set until unbind. A null value means the bindings were already cleared.
     */
    private CloudExchangeActivity target;

    /**
     * Only views with click listeners are kept, since unbind must reach them again to remove the
     * listeners.
     */
    private View rightEditView;
    private View lightView;
    private View manullyView;
    private View albumView;

    public CloudExchangeActivity_ViewBinding(CloudExchangeActivity target) {
        // The window's decor view is the lookup root, covering the title bar and the scan controls
        // alike.
        this(target, target.getWindow().getDecorView());
    }

    public CloudExchangeActivity_ViewBinding(final CloudExchangeActivity target, View source) {
        // The base binding runs first, so the base class's views are ready before these fields.
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws when the id is missing or the view has the wrong type. The
        // message names the field given here.
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
        target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
        target.mCommonTitleRightFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
        target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
        target.mAlbumTv = Utils.findRequiredViewAsType(source, R.id.album_tv, "field 'mAlbumTv'", TextView.class);
        target.mAddManullyTv = Utils.findRequiredViewAsType(source, R.id.add_manully_tv, "field 'mAddManullyTv'", TextView.class);
        // This frame is both stored in a field and wired to onClickEdit, so the same view also
        // goes into rightEditView for unbind.
        view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mRightImageViewFl' and method 'onClickEdit'");
        target.mRightImageViewFl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mRightImageViewFl'", FrameLayout.class);
        rightEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEdit();
            }
        });
        target.mInputImage = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mInputImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.light_iv, "field 'mLightIv' and method 'onLightClicked'");
        target.mLightIv = Utils.castView(view, R.id.light_iv, "field 'mLightIv'", ImageView.class);
        lightView = view;
        // The debouncing listener suppresses rapid repeated taps, so toggleFlash is not called
        // twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLightClicked();
            }
        });
        target.mAddManullyIv = Utils.findRequiredViewAsType(source, R.id.add_manully_iv, "field 'mAddManullyIv'", ImageView.class);
        target.mAlbumIv = Utils.findRequiredViewAsType(source, R.id.album_iv, "field 'mAlbumIv'", ImageView.class);
        // The add_manully and album rows are bound only for their clicks and get no activity
        // field.
        view = Utils.findRequiredView(source, R.id.add_manully_ll, "method 'onManullayClicked'");
        manullyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManullayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.album_ll, "method 'onAlbumClicked'");
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumClicked();
            }
        });
    }

    @Override
    public void unbind() {

        CloudExchangeActivity target = this.target;
        // A second unbind throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTitleTv = null;
        target.mCommonTitleRightTv = null;
        target.mCommonTitleRightFl = null;
        target.mPromptTv = null;
        target.mAlbumTv = null;
        target.mAddManullyTv = null;
        target.mRightImageViewFl = null;
        target.mInputImage = null;
        target.mLightIv = null;
        target.mAddManullyIv = null;
        target.mAlbumIv = null;

        // Removing each listener releases the anonymous listener's reference to the activity.
        rightEditView.setOnClickListener(null);
        rightEditView = null;
        lightView.setOnClickListener(null);
        lightView = null;
        manullyView.setOnClickListener(null);
        manullyView = null;
        albumView.setOnClickListener(null);
        albumView = null;

        // The base unbind runs last, after this binding's own fields and listeners are released.
        super.unbind();
    }

}
