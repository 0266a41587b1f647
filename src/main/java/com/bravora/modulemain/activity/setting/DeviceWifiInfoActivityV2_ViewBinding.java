/*
 * Connects the views of a DeviceWifiInfoActivityV2 to its fields and click handlers, implementing
 * ButterKnife's Unbinder. The constructor looks up each required view by id in the source tree,
 * casts it to the field's type and assigns it. For four clickable views it installs a
 * DebouncingOnClickListener that forwards to the activity's handler. Those four views are also
 * kept here, so that unbind can detach their listeners after clearing the activity's fields.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceWifiInfoActivityV2_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private DeviceWifiInfoActivityV2 target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View eyeIvView;
    private View connectDeviceBtnView;
    private View inputSsidTvView;
    private View refreshIvView;

    public DeviceWifiInfoActivityV2_ViewBinding(DeviceWifiInfoActivityV2 target) {
        // Uses the activity window's decor view as the root in which the ids are searched.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceWifiInfoActivityV2_ViewBinding(final DeviceWifiInfoActivityV2 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is missing
        // or the view has another type.
        target.mCurrentWifiLl = Utils.findRequiredViewAsType(source, R.id.current_wifi_ll, "field 'mCurrentWifiLl'", LinearLayout.class);
        target.mCurrentWifiTv = Utils.findRequiredViewAsType(source, R.id.current_wifi_tv, "field 'mCurrentWifiTv'", TextView.class);
        target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.ssid_edt, "field 'mSSIDEdt'", EditText.class);
        target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
        View eyeIv = Utils.findRequiredView(source, R.id.eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
        target.mEyeIv = Utils.castView(eyeIv, R.id.eye_iv, "field 'mEyeIv'", ImageView.class);
        eyeIvView = eyeIv;
        // The debouncing listener drops rapid repeated clicks before calling the handler.
        eyeIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEyeClicked();
            }
        });
        target.mTipsNot5gTv = Utils.findRequiredViewAsType(source, R.id.tips_not_5g_tv, "field 'mTipsNot5gTv'", TextView.class);
        View connectDeviceBtn = Utils.findRequiredView(source, R.id.connect_device_btn, "field 'mConnectDeviceBtn' and method 'onClickNext'");
        target.mConnectDeviceBtn = Utils.castView(connectDeviceBtn, R.id.connect_device_btn, "field 'mConnectDeviceBtn'", Button.class);
        connectDeviceBtnView = connectDeviceBtn;
        connectDeviceBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only onClickNext receives the clicked view; the other handlers take no
                // arguments.
                target.onClickNext(p0);
            }
        });
        target.mSsidListRv = Utils.findRequiredViewAsType(source, R.id.ssid_list_rv, "field 'mSsidListRv'", JARecyclerView.class);
        View inputSsidTv = Utils.findRequiredView(source, R.id.input_ssid_tv, "field 'mInputSsidTv' and method 'onClickInput'");
        target.mInputSsidTv = Utils.castView(inputSsidTv, R.id.input_ssid_tv, "field 'mInputSsidTv'", TextView.class);
        inputSsidTvView = inputSsidTv;
        inputSsidTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInput();
            }
        });
        View refreshIv = Utils.findRequiredView(source, R.id.refresh_iv, "field 'mRefreshIv' and method 'onClickRefresh'");
        target.mRefreshIv = Utils.castView(refreshIv, R.id.refresh_iv, "field 'mRefreshIv'", ImageView.class);
        refreshIvView = refreshIv;
        refreshIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceWifiInfoActivityV2 target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCurrentWifiLl = null;
        target.mCurrentWifiTv = null;
        target.mSSIDEdt = null;
        target.mPasswordEdt = null;
        target.mEyeIv = null;
        target.mTipsNot5gTv = null;
        target.mConnectDeviceBtn = null;
        target.mSsidListRv = null;
        target.mInputSsidTv = null;
        target.mRefreshIv = null;

        // Removing the listeners stops these views from keeping target reachable through the
        // anonymous listener classes.
        eyeIvView.setOnClickListener(null);
        eyeIvView = null;
        connectDeviceBtnView.setOnClickListener(null);
        connectDeviceBtnView = null;
        inputSsidTvView.setOnClickListener(null);
        inputSsidTvView = null;
        refreshIvView.setOnClickListener(null);
        refreshIvView = null;
    }
}
