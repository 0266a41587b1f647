/*
 * Shows the service map agreement page in a WebView. onCreate binds the views and loads a page
 * chosen by the device language. A chrome client then advances a progress bar until loading
 * completes. The title bar's back button finishes the activity, and onDestroy empties and destroys
 * the WebView.
 */
package com.bravora.modulemain.activity.networkmap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Locale;

public class PlatformInActivity extends CommonV2Activity {


    @BindView(R2.id.common_title_back_iv)
    ImageView commonTitleBackIv;
    @BindView(R2.id.loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R2.id.webView)
    WebView mWebView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_platform_in);
        ButterKnife.bind(this);
        initView();
        // The status bar is initialised only when the ODM style flag is on.
        if (ListConstants.ODM_STYLE){
            initStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading empty content and clearing history stop the current page and drop its back stack
        // before destroy. All of this runs before super.onDestroy.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    //初始化页面
    private void initView() {
        //适配rtl模式
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())== View.LAYOUT_DIRECTION_RTL){
            // Rotating the whole back frame by 180 degrees turns the left arrow set below so it
            // points the other way in right-to-left layouts.
            findViewById(R.id.common_title_back_fl).setRotation(180);
        }
        setBaseTitle(getString(SrcStringManager.SRC_Service_map_agreement));
        commonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        String url = null;
        // Only the language code is tested, using endsWith. zh gets the Chinese page, and every
        // other language, iw included, gets the English page.
        String language = Locale.getDefault().getLanguage();
        if (language.endsWith("iw")) {
            if (TextUtils.isEmpty(url)) {
                url = "http://www.maps-portal.example/OutletMap/app_en.html";
            }
        } else if (language.endsWith("zh")) {
            url = "http://www.maps-portal.example/OutletMap/app_cn.html";
        } else {
            url = "http://www.maps-portal.example/OutletMap/app_en.html";
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            // Text zoom is a percentage, so 260 shows text at 2.6 times its normal size.
            mWebView.getSettings().setTextZoom(260);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in this same WebView and returning true keeps navigation
                    // inside the activity. The zoom is applied again for each new page.
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setTextZoom(260);
                    return true;
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress callbacks that arrive while the activity is finishing are ignored.
                    if (isFinishing()) {
                        return;
                    }
                    // The bar is updated only while it is visible. It is hidden once progress
                    // reaches 100, so pages loaded afterwards in this WebView show no progress.
                    if (mLoadingPb.getVisibility() == View.VISIBLE) {
                        mLoadingPb.setProgress(newProgress, true);
                        if (newProgress == 100) {
                            mLoadingPb.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    //返回
    @OnClick(R2.id.common_title_back_fl)
        void onClickBack() {
        // finish leads to onDestroy, which tears down the WebView.
        finish();
    }
}
