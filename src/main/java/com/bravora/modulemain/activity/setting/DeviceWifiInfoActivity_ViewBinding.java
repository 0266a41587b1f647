/*
 * Binds the Wi-Fi info screen's views to fields of DeviceWifiInfoActivity and routes two clicks to
 * its methods: the title's right frame calls onClickNext with the clicked view, and the eye icon
 * calls onEyeClicked. The constructor looks up every view by id and fails if any is missing or has
 * the wrong type. unbind reverses all of this and may run only once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceWifiInfoActivity_ViewBinding implements Unbinder {

    private DeviceWifiInfoActivity target;

    private View mView32f2;

    private View mView32f7;

    /**
     * Uses the activity window's decor view as the root for every id lookup.
     */
    public DeviceWifiInfoActivity_ViewBinding(DeviceWifiInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceWifiInfoActivity_ViewBinding(final DeviceWifiInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        // The right frame is both a field and a click target. The looked-up view is cast for the
        // field and also kept in mView32f2 so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.common_title_right_fl, "field 'mTitleRightFl' and method 'onClickNext'");
        target.mTitleRightFl = Utils.castView(view, R.id.common_title_right_fl, "field 'mTitleRightFl'", FrameLayout.class);
        mView32f2 = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not
        // call onClickNext twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext(p0);
            }
        });
        target.mTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mTitleRightTv'", TextView.class);
        target.mSSidEdt = Utils.findRequiredViewAsType(source, R.id.wifi_info_ssid_edit, "field 'mSSidEdt'", EditText.class);
        target.mWifiPwdEdt = Utils.findRequiredViewAsType(source, R.id.wifi_info_password_edt, "field 'mWifiPwdEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.wifi_info_eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
        target.mEyeIv = Utils.castView(view, R.id.wifi_info_eye_iv, "field 'mEyeIv'", ImageView.class);
        mView32f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEyeClicked();
            }
        });
        target.mSSidTipTv = Utils.findRequiredViewAsType(source, R.id.wifi_info_ssid_tip_tv, "field 'mSSidTipTv'", TextView.class);
        target.mSSidSelectTipTv = Utils.findRequiredViewAsType(source, R.id.wifi_info_ssid_select_tv, "field 'mSSidSelectTipTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceWifiInfoActivity target = this.target;
        // A second call throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mTitleRightFl = null;
        target.mTitleRightTv = null;
        target.mSSidEdt = null;
        target.mWifiPwdEdt = null;
        target.mEyeIv = null;
        target.mSSidTipTv = null;
        target.mSSidSelectTipTv = null;

        // Removing the listeners stops the views from calling into the activity after unbinding.
        mView32f2.setOnClickListener(null);
        mView32f2 = null;
        mView32f7.setOnClickListener(null);
        mView32f7 = null;
    }
}
