/*
 * Fills a CloudServiceActivityV2's fields with the views of its cloud service screen: the title
 * bar, description, channel picker, service day counts, switch, time, order, explanation, renew
 * button, and the error and reload parts. It attaches debounced click listeners that forward the
 * clicked view to the activity's help, channel, order, explanation, renew and reload handlers.
 * Each view with a listener is also held in a private field so unbind() can detach it. unbind()
 * then nulls every field and listener and throws if called again.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;

public class CloudServiceActivityV2_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind(); a null here means the bindings were already
     * cleared.
     */
    private CloudServiceActivityV2 target;

    /**
     * One field per view given a listener here, read only by unbind(); the channel text and the
     * channel icon each get their own.
     */
    private View view7f0b01d7;
    private View view7f0b0173;
    private View view7f0b0172;
    private View view7f0b018e;
    private View view7f0b019e;
    private View view7f0b0a59;
    private View view7f0b0a4d;

    /**
     * Uses the window's decor view as the search root, so the layout must be set before this runs
     * or the first required lookup throws.
     */
    public CloudServiceActivityV2_ViewBinding(CloudServiceActivityV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public CloudServiceActivityV2_ViewBinding(final CloudServiceActivityV2 target, View source) {
        this.target = target;

        // Every lookup is required: a missing id, or a view of another class, throws
        // IllegalStateException whose message carries the quoted field or method description, and
        // any fields set earlier keep their values.
        View view;
        target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleFl'", FrameLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
        // The help area in the title bar is found once, typed as a FrameLayout for the field and
        // kept untyped for its listener.
        view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mHelpFl' and method 'onHelpClicked'");
        target.mHelpFl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mHelpFl'", FrameLayout.class);
        view7f0b01d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpClicked(v);
            }
        });
        target.mHelpIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mHelpIv'", ImageView.class);
        // Looked up as a FrameLayout, so the layout must declare this id with a FrameLayout or a
        // subclass.
        target.mCloudServiceDesLl = Utils.findRequiredViewAsType(source, R.id.cloud_service_des_fl, "field 'mCloudServiceDesLl'", FrameLayout.class);
        target.mCloudServiceDesTv = Utils.findRequiredViewAsType(source, R.id.cloud_service_des_tv, "field 'mCloudServiceDesTv'", TextView.class);
        target.mCloudCameraNameTv = Utils.findRequiredViewAsType(source, R.id.cloud_dev_name_tv, "field 'mCloudCameraNameTv'", TextView.class);
        // The channel text and the channel icon both call onChannelClicked. Each passes itself as
        // v, so the handler sees which of the two was tapped. Each has a separate listener, so
        // both can be detached.
        view = Utils.findRequiredView(source, R.id.cloud_channel_tv, "field 'mCloudChannelTv' and method 'onChannelClicked'");
        target.mCloudChannelTv = Utils.castView(view, R.id.cloud_channel_tv, "field 'mCloudChannelTv'", TextView.class);
        view7f0b0173 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChannelClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cloud_channel_iv, "field 'mCloudChannelIv' and method 'onChannelClicked'");
        target.mCloudChannelIv = Utils.castView(view, R.id.cloud_channel_iv, "field 'mCloudChannelIv'", ImageView.class);
        view7f0b0172 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChannelClicked(v);
            }
        });
        target.mCloudServiceInfoLl = Utils.findRequiredViewAsType(source, R.id.cloud_service_info_ll, "field 'mCloudServiceInfoLl'", LinearLayout.class);
        target.mCloudServiceDayTv = Utils.findRequiredViewAsType(source, R.id.cloud_service_day_tv, "field 'mCloudServiceDayTv'", TextView.class);
        target.mCloudServiceDay = Utils.findRequiredViewAsType(source, R.id.cloud_service_day, "field 'mCloudServiceDay'", TextView.class);
        target.mCloudServiceHasdayTv = Utils.findRequiredViewAsType(source, R.id.cloud_service_hasday_tv, "field 'mCloudServiceHasdayTv'", TextView.class);
        target.mCloudServiceHasday = Utils.findRequiredViewAsType(source, R.id.cloud_service_hasday, "field 'mCloudServiceHasday'", TextView.class);
        target.mCloudSwitchTv = Utils.findRequiredViewAsType(source, R.id.cloud_switch_tv, "field 'mCloudSwitchTv'", TextView.class);
        // The SwitchButton gets no listener here; only the view reference is stored.
        target.mCloudSwitchSbtn = Utils.findRequiredViewAsType(source, R.id.cloud_switch_sbtn, "field 'mCloudSwitchSbtn'", SwitchButton.class);
        target.mCloudSwitchTipsTv = Utils.findRequiredViewAsType(source, R.id.cloud_switch_tips_tv, "field 'mCloudSwitchTipsTv'", TextView.class);
        target.mCloudTimeTv = Utils.findRequiredViewAsType(source, R.id.cloud_time_tv, "field 'mCloudTimeTv'", TextView.class);
        target.mCloudTimeDetailTv = Utils.findRequiredViewAsType(source, R.id.cloud_time_detail_tv, "field 'mCloudTimeDetailTv'", TextView.class);
        target.mExpireTipTv = Utils.findRequiredViewAsType(source, R.id.expire_tip_tv, "field 'mExpireTipTv'", TextView.class);
        target.mCloudOrderTv = Utils.findRequiredViewAsType(source, R.id.cloud_order_tv, "field 'mCloudOrderTv'", TextView.class);
        target.mCloudOrderTipTv = Utils.findRequiredViewAsType(source, R.id.cloud_order_tip_tv, "field 'mCloudOrderTipTv'", TextView.class);
        target.mCloudOrderIv = Utils.findRequiredViewAsType(source, R.id.cloud_order_iv, "field 'mCloudOrderIv'", ImageView.class);
        target.mCloudMoredesIv = Utils.findRequiredViewAsType(source, R.id.cloud_service_moredes_iv, "field 'mCloudMoredesIv'", ImageView.class);
        // The order row is a LinearLayout with its own listener, so a tap in the row that no child
        // consumes reaches onOrderClicked.
        view = Utils.findRequiredView(source, R.id.cloud_order_ll, "field 'mCloudOrderLl' and method 'onOrderClicked'");
        target.mCloudOrderLl = Utils.castView(view, R.id.cloud_order_ll, "field 'mCloudOrderLl'", LinearLayout.class);
        view7f0b018e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderClicked(v);
            }
        });
        // The explanation row forwards clicks to onExplanationClicked; the icon and text fields
        // bound on either side of it get no listeners.
        view = Utils.findRequiredView(source, R.id.cloud_service_moredes_ll, "field 'mCloudServiceMOreDes' and method 'onExplanationClicked'");
        target.mCloudServiceMOreDes = Utils.castView(view, R.id.cloud_service_moredes_ll, "field 'mCloudServiceMOreDes'", RelativeLayout.class);
        view7f0b019e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExplanationClicked(v);
            }
        });
        target.mCloudServiceMoredesTv = Utils.findRequiredViewAsType(source, R.id.cloud_service_moredes_tv, "field 'mCloudServiceMoredesTv'", TextView.class);
        // The renew button is typed as Button, so the cast fails if the layout places another view
        // class under this id.
        view = Utils.findRequiredView(source, R.id.renew_btn, "field 'mRenewBtn' and method 'onRenewClicked'");
        target.mRenewBtn = Utils.castView(view, R.id.renew_btn, "field 'mRenewBtn'", Button.class);
        view7f0b0a59 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRenewClicked(v);
            }
        });
        // Stored without listeners, as are most views in this method.
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", RelativeLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.data_scroll, "field 'mScrollView'", ScrollView.class);
        // The reload button has a handler but no field, so view7f0b0a4d is the only reference kept
        // to it.
        view = Utils.findRequiredView(source, R.id.reload_btn, "method 'onReloadClicked'");
        view7f0b0a4d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads and clears target before anything else, so a repeated call throws at once. It then
        // nulls each activity field the constructor set and detaches every click listener it
        // installed, leaving views that no longer refer to the activity.
        CloudServiceActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleFl = null;
        target.mTitleTv = null;
        target.mHelpFl = null;
        target.mHelpIv = null;
        target.mCloudServiceDesLl = null;
        target.mCloudServiceDesTv = null;
        target.mCloudCameraNameTv = null;
        target.mCloudChannelTv = null;
        target.mCloudChannelIv = null;
        target.mCloudServiceInfoLl = null;
        target.mCloudServiceDayTv = null;
        target.mCloudServiceDay = null;
        target.mCloudServiceHasdayTv = null;
        target.mCloudServiceHasday = null;
        target.mCloudSwitchTv = null;
        target.mCloudSwitchSbtn = null;
        target.mCloudSwitchTipsTv = null;
        target.mCloudTimeTv = null;
        target.mCloudTimeDetailTv = null;
        target.mExpireTipTv = null;
        target.mCloudOrderTv = null;
        target.mCloudOrderTipTv = null;
        target.mCloudOrderIv = null;
        target.mCloudMoredesIv = null;
        target.mCloudOrderLl = null;
        target.mCloudServiceMOreDes = null;
        target.mCloudServiceMoredesTv = null;
        target.mRenewBtn = null;
        target.mErrorLayout = null;
        target.mScrollView = null;

        // Listener removal goes through the views saved in the constructor. The activity's own
        // fields are already null at this point, so they could not be used for it.
        view7f0b01d7.setOnClickListener(null);
        view7f0b01d7 = null;
        view7f0b0173.setOnClickListener(null);
        view7f0b0173 = null;
        view7f0b0172.setOnClickListener(null);
        view7f0b0172 = null;
        view7f0b018e.setOnClickListener(null);
        view7f0b018e = null;
        view7f0b019e.setOnClickListener(null);
        view7f0b019e = null;
        view7f0b0a59.setOnClickListener(null);
        view7f0b0a59 = null;
        view7f0b0a4d.setOnClickListener(null);
        view7f0b0a4d = null;
    }
}
