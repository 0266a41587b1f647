/*
 * Loads the page given as the url extra in an embedded WebView with JavaScript turned on. Back
 * first walks the page history and only leaves once there is none, setting RESULT_OK so the caller
 * can read the bind state again.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;

/**
 * <p>文件描述：LINE 账号授权绑定</p>
 * Runs the LINE authorisation page ("url") inside the app; the calling screen reads the bind state
 * again when this one closes.
 */
public class LineOAuthActivity extends BaseActivity {

    @BindView(R2.id.person_line_web_view)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_line_oauth);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle("LINE");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // RESULT_OK is set on every exit through back, whether or not the authorisation
            // finished.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        // The view is detached from its parent before destroy, so the hierarchy no longer holds a
        // destroyed WebView.
        mWebView.destroy();
        super.onDestroy();
    }
}
