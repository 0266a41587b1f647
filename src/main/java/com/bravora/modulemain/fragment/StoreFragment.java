/*
 * Shows a configurable store page in a WebView and lets other parts of the app steer it through
 * in-process broadcasts. onCreateView inflates and binds the layout, loads the page, then
 * registers a receiver that maps an integer extra to back, forward or reload. onDestroyView
 * reverses this, unregistering the receiver before tearing down the WebView.
 */
package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseFragment;

public class StoreFragment extends BaseFragment {
    private static final String TAG = "StoreFragment";

    /**
     * Senders must use this action with LocalBroadcastManager and put one of the STORE_WEB_VIEW_*
     * codes under KEY_HANDLE_WEB_VIEW.
     */
    public static final String ACTION_HANDLE_WEB_VIEW = "action_handle_web_view";
    
    public static final String KEY_HANDLE_WEB_VIEW = "key_handle_web_view";

    public static final int STORE_WEB_VIEW_BACK = 1;

    public static final int STORE_WEB_VIEW_NEXT = 2;

    public static final int STORE_WEB_VIEW_REFRESH = 3;

    @BindView(R2.id.sw_wv)
    WebView mWebView;
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_store_layout, null);
        // Binding has to run before loadView, which uses mWebView.
        ButterKnife.bind(this , mRootView);
        loadView();
        initData();
        return mRootView;
    }

    private void loadView(){
        String storeURL = mODMManager.getJaodmConfigInfo().getStoreURL();
        // An empty or null configured URL is replaced by a fixed default address.
        storeURL = TextUtils.isEmpty(storeURL) ? "http://www.baidu.com" : storeURL;
        mWebView.loadUrl(storeURL);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser; the overrides here add no behaviour of their own.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        });
    }

    private void initData(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HANDLE_WEB_VIEW);
        mReceiver = new WebViewBroadcastReceiver();
        // The local manager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no command can reach the handle* methods after mWebView is set
        // to null below.
        if (null != mReceiver)
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        
        if (null != mWebView) {
            // Loading an empty page stops the current page before the view is dismantled.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);

            // destroy runs only after the view was removed from its parent just above, as the
            // platform requires for a WebView being destroyed.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    private void handleBack(){
        mWebView.goBack();
    }

    private void handleNext(){
        mWebView.goForward();
    }

    private void handleRefresh(){
        mWebView.reload();
    }

    private class WebViewBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_HANDLE_WEB_VIEW.equals(intent.getAction())){
                // A missing extra reads as 0, which matches no code and falls to the default
                // branch.
                int handleType = intent.getExtras().getInt(KEY_HANDLE_WEB_VIEW);
                Log.d(TAG, "onReceive: ------->" + handleType);
                switch (handleType){
                    case STORE_WEB_VIEW_BACK:
                        handleBack();
                        break;
                    case STORE_WEB_VIEW_NEXT:
                        handleNext();
                        break;
                    case STORE_WEB_VIEW_REFRESH:
                        handleRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
