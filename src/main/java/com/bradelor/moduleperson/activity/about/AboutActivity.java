/*
 * Shows a titled page whose body is a web page loaded into a WebView, with the URL picked by
 * whether the app language is Chinese. Views are bound and the router parameters injected before
 * the title bar is styled and the page is loaded, because initView reads both. A WebViewClient
 * shows a loading indicator when each page starts and dismisses it when it finishes. On destroy
 * the WebView is blanked, detached from its parent and destroyed.
 */
package com.bradelor.moduleperson.activity.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.http.api.VRCamOpenApi;
import com.bravora.commonutils.utils.LanguageUtil;

/**
 * <p>文件描述：关于页面</p>
 */
public class AboutActivity extends BaseActivity {
    public static final String PAGE_TITLE = "page_title";

    /**
     * Static, so the URL assigned in initWebView stays in place across later instances of this
     * screen.
     */
    private static String WEB_URL = "http://www.privacy-host.example/privacypolicy/app/Imperssum_de.html";

    /**
     * Set by Router.injectParams from the PAGE_TITLE extra; it stays null until that call in
     * onCreate.
     */
    @InjectParam(key = PAGE_TITLE)
    String mTitle;

    @BindView(R2.id.person_web_view)
    WebView mWebView;
    @BindView(R2.id.title_fl)
    FrameLayout mTitleFl;
    @BindView(R2.id.back_iv)
    ImageView mBackIv;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_about_info);
        ButterKnife.bind(this);
        // Must run before initView, which passes mTitle to the title text view.
        Router.injectParams(this);

        bindBack();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading empty HTML and clearing history before detaching and destroying leaves no
            // page content running; the cast needs the WebView to still have a ViewGroup parent.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空历史记录。
            mWebView.clearHistory();
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            // Nulled so the null check above skips any later cleanup of the destroyed view.
            mWebView = null;
        }

    }

    private void initView() {
        mTitleFl.setBackgroundColor(getResources().getColor(R.color.src_c8));
        mBackIv.setImageResource(R.mipmap.icon_login_arrow_left);
        mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c1));
        mTitleTv.setText(mTitle);

        initWebView();
    }


    private void initWebView() {
        // A Chinese locale picks ODM_company_zh; any other language falls back to ODM_company_de.
        WEB_URL = LanguageUtil.isZh(this) ? VRCamOpenApi.ODM_company_zh : VRCamOpenApi.ODM_company_de;
        mWebView.loadUrl(WEB_URL);
        WebSettings webSettings = mWebView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
        });
    }

}
