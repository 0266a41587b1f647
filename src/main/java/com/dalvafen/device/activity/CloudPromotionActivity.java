package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 设备添加成功后的云存储推广页：打开添加信息中的云商城地址，“跳过”回到主页
 * 参数：intent_setup_info（DeviceSetupInfo，cloudUrl 为推广页地址）
 */
public class CloudPromotionActivity extends BaseActivity {

    @BindView(R2.id.device_cloud_promotion_wv)
    WebView mWebView;
    @BindView(R2.id.device_cloud_promotion_skip_tv)
    TextView mSkipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_cloud_promotion);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_cloud_package_promotion));
        mSkipTv.setText(SrcStringManager.SRC_completion);
        DeviceSetupInfo setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(Add2ServerActivity.INTENT_SETUP_INFO);
        // Its own client keeps followed links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a page address nothing is loaded; skipping still works.
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getCloudUrl())) {
            String url = setupInfo.getCloudUrl();
            // The separator follows any existing query: "page?x=1" continues with
            // "&access_token=".
            url += (url.contains("?") ? "&" : "?") + "access_token=" + UserCache.getInstance().getAccessToken()
                    + "&eseeid=" + setupInfo.getEseeId();
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as skip.
        onSkipClicked();
    }

    @OnClick(R2.id.device_cloud_promotion_skip_tv)
    void onSkipClicked() {
        backToMain(1, true, SrcStringManager.SRC_addDevice_success);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
