/*
 * Binds the recharge screen's views into fields of LteRechargeActivity: the web view, two progress
 * indicators, the loading and error layouts and the back controls. It wires three click targets.
 * The back image and the title back container both call the activity's no-argument onClick, and
 * the reload text calls onReload. unbind can run once: it nulls every bound field and detaches the
 * three listeners.
 */
package com.bravora.modulemain.activity.lte;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;

public class LteRechargeActivity_ViewBinding implements Unbinder {
    private LteRechargeActivity target;

    /**
     * The three views that carry listeners are kept so unbind can detach them.
     */
    private View view7f0b00d0;
    private View view7f0b0a4f;
    private View view7f0b01c8;

    public LteRechargeActivity_ViewBinding(LteRechargeActivity target) {
        // Uses the decor view as the lookup root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public LteRechargeActivity_ViewBinding(final LteRechargeActivity target, View source) {
        this.target = target;

        View view;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.iotshop_wv, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.horizontal_view, "field 'mProgressBar'", HorizontalProgressBar.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        view7f0b00d0 = view;
        // The clicked view is ignored, so the back image and the back container trigger the same
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
        target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.layout_load, "field 'mLayoutLoad'", LinearLayout.class);
        target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'mErrorTv'", TextView.class);
        // The reload text is both a field of the activity and a click target, so it is cast and
        // also stored for unbind.
        view = Utils.findRequiredView(source, R.id.reload_tv, "field 'mReloadTv' and method 'onReload'");
        target.mReloadTv = Utils.castView(view, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
        view7f0b0a4f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReload();
            }
        });
        target.mWebViewErrorLl = Utils.findRequiredViewAsType(source, R.id.webView_error_ll, "field 'mWebViewErrorLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "field 'mBackFl' and method 'onClick'");
        target.mBackFl = Utils.castView(view, R.id.common_title_back_fl, "field 'mBackFl'", FrameLayout.class);
        view7f0b01c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        LteRechargeActivity target = this.target;
        // Target is nulled right after this check, so a second unbind throws instead of clearing
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mWebView = null;
        target.mProgressBar = null;
        target.mBack = null;
        target.mProgress = null;
        target.mLayoutLoad = null;
        target.mErrorTv = null;
        target.mReloadTv = null;
        target.mWebViewErrorLl = null;
        target.mBackFl = null;

        // Detaching the listeners drops the views' references to the anonymous listeners and
        // through them to the activity.
        view7f0b00d0.setOnClickListener(null);
        view7f0b00d0 = null;
        view7f0b0a4f.setOnClickListener(null);
        view7f0b0a4f = null;
        view7f0b01c8.setOnClickListener(null);
        view7f0b01c8 = null;

    }
}
