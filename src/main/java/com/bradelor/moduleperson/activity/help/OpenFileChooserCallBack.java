package com.bradelor.moduleperson.activity.help;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p>文件描述：网页选择文件的回调</p>
 * A web page's file input asks the screen for files: the old single-file form and the Android 5+
 * form.
 */
public interface OpenFileChooserCallBack {

    /**
     * The older form, which takes a single Uri.
     */
    void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

    /**
     * The newer form, which answers with an array of Uris.
     */
    void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);
}
