/*
 * Shows the web page linked from one system message inside a WebView. onCreate binds the view,
 * initData reads the link from the SystemMsgInfo extra, and initView loads it only if it is
 * non-empty. Every page, including each followed link, stays in this same WebView at 260% text
 * zoom. onDestroy blanks and destroys the WebView before the activity goes away.
 */
package com.bradelor.moduleperson.activity.systemmessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.SystemMsgInfo;

/**
 * 系统消息详情页，H5显示响应页面详情
 */
public class SystemMessageDetailActivity extends BaseActivity
{
    private SystemMsgInfo messageInfofo;

    @BindView(R2.id.activity_system_msg_detail_webview)
    WebView mWebView;

    private String goParamUrl;//打开的链接

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_system_msg_detail);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * The message comes from the list screen under SYSTEM_MSG_INFO; without it initView loads
     * nothing.
     */
    private void initData()
    {
        // getSerializableExtra gives null when the extra is absent, and goParamUrl then stays
        // null.
        messageInfofo = (SystemMsgInfo) getIntent().getSerializableExtra(SystemMessageTypeActivity.SYSTEM_MSG_INFO);
        if (getIntent().getExtras() != null && messageInfofo != null) {
            goParamUrl = messageInfofo.getGoParamUrl();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mWebView != null) {
            // Loading an empty page first replaces the current content, so the old page is gone
            // before the history is cleared and the view destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化UI
     */
    private void initView()
    {
        if (!TextUtils.isEmpty(goParamUrl)) {
            mWebView.loadUrl(goParamUrl);
            // The zoom is set again in shouldOverrideUrlLoading below, so every followed link
            // shows at the same 260% size.
            mWebView.getSettings().setTextZoom(260);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the url here keeps each clicked link inside
                    // this WebView instead of passing it to another app.
                    mWebView.loadUrl(url);
                    mWebView.getSettings().setTextZoom(260);
                    return true;
                }
            });
        }
    }
}
