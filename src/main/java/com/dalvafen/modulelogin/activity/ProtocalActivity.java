/*
 * Shows a user or privacy policy page in a WebView under a title bar whose back button closes the
 * screen. onCreate binds the views and injects router parameters. initBase then reads the intent
 * extras for the policy type and a colour style. initView sets the title and picks a page address
 * by device language, using addresses from mODMManager over built-in defaults when present, and a
 * progress bar tracks loading until it completes. onDestroy blanks and destroys the WebView.
 */
package com.dalvafen.modulelogin.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Locale;

public class ProtocalActivity extends BaseActivity {

    @BindView(R2.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.prompt_show_loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R2.id.login_protocal_wv)
    WebView mWebView;
    @BindView(R2.id.common_protocal_fl)
    FrameLayout commonProtocalFl;
    @BindView(R2.id.common_title_back_iv)
    ImageView commonTitleBackIv;

    public static final String INTENT_PROTOCAL_TYPE = "intent_protocal_type";

    public static final int TYPE_USER_PROTOCAL = 0;
    public static final int TYPE_PRIVACY_PROTOCAL = 1;

    @InjectParam(key = INTENT_PROTOCAL_TYPE)
    int mProtocalType;

    private boolean  isDifferentStyle=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompatUtil.setNoSystemStatusBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity_protocal);
        ButterKnife.bind(this);
        Router.injectParams(this);
        // initBase must follow ButterKnife.bind because it styles bound views; it also rereads the
        // type from the extras, so that value replaces the injected one whenever extras exist.
        initBase();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Loading empty HTML and clearing history replaces the current page before the WebView is
        // destroyed, all while the activity is still alive ahead of super.onDestroy.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // In right-to-left locales the back button container is turned 180 degrees so its arrow
        // points the other way.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            findViewById(R.id.common_title_back_fl).setRotation(180);
        }
        // The type only decides the title: 0 shows the user policy title, any other value the
        // privacy policy title.
        mTitleTv.setText(getSourceString(mProtocalType == TYPE_USER_PROTOCAL ? SrcStringManager.SRC_person_userPolicy : SrcStringManager.SRC_person_privacyPolicy));

        String urlZh = "http://www.policy-site.example/privacypolicy/pp_cn.html";
        String urlHe = null;
        String urlEn = "http://www.policy-site.example/privacypolicy/pp_en.html";
        String url = null;
        // Each configured address replaces its default only when non-empty; the Hebrew address
        // stays null unless configured.
        if(mODMManager != null && mODMManager.getJaLoginRegisterForgot() != null
                && mODMManager.getJaLoginRegisterForgot().getLogin() != null
                && mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy() != null) {
            urlEn = !TextUtils.isEmpty(mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getEn())
                    ? mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getEn() : urlEn;
            urlZh = !TextUtils.isEmpty(mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getZhhans())
                    ? mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getZhhans() : urlZh;
            urlHe = !TextUtils.isEmpty(mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getHe())
                    ? mODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getHe() : urlHe;
        }
        String language = Locale.getDefault().getLanguage();
        // Chooses by language code: "iw" uses the Hebrew address or falls back to English, "zh"
        // uses Chinese, and anything else, such as "fr", uses English.
        if (language.endsWith("iw")) {
            url = urlHe != null ? urlHe : urlEn;
        } else if (language.endsWith("zh")) {
            url = urlZh;
        }else {
            url = urlEn;
        }
        // Zoom, loading and both clients are set up only when the chosen address is non-empty;
        // otherwise the WebView loads nothing.
        if (!TextUtils.isEmpty(url)) {
            // Scales page text to 150 percent of normal size.
            mWebView.getSettings().setTextZoom(150);
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new WebViewClient() {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it elsewhere.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    mWebView.loadUrl(url);
                    return true;
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(final WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                    // Once the activity is finishing, progress callbacks no longer touch its
                    // views.
                    if (isFinishing()) {
                        return;
                    }
                    // Progress runs from 0 to 100; at 100 the bar is hidden, and this visibility
                    // check then ignores later callbacks. The animated setProgress overload needs
                    // API 24.
                    if (mLoadingPb.getVisibility() == View.VISIBLE) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            mLoadingPb.setProgress(i, true);
                        } else {
                            mLoadingPb.setProgress(i);
                        }
                        if (i == 100) {
                            mLoadingPb.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        showSystemStatus(true);
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        finish();
    }

    private void initBase() {

        // Without extras the type keeps its injected or default value and no colour style is
        // applied.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            return;
        }

        mProtocalType = bundle.getInt(INTENT_PROTOCAL_TYPE);

        isDifferentStyle = bundle.getBoolean("isDifferentStyle",false);

        // The isDifferentStyle extra, false when absent, chooses between two sets of background
        // colour, title colour and back icon.
        if (isDifferentStyle) {
            commonProtocalFl.setBackgroundColor(getResources().getColor(R.color.src_c57));
            mTitleTv.setTextColor(getResources().getColor(R.color.src_c8));
            commonTitleBackIv.setBackgroundResource(R.mipmap.icon_setting_arrow_left);
        } else {
            commonProtocalFl.setBackgroundColor(getResources().getColor(R.color.common_utils_white));
            mTitleTv.setTextColor(getResources().getColor(R.color.src_c9));
            commonTitleBackIv.setBackgroundResource(R.mipmap.icon_login_arrow_left);
        }

    }
}
