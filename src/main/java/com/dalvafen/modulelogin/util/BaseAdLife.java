/*
 * Base for splash ads driven by the hosting screen: the screen sets an AdListener, calls
 * showSplash, and forwards its lifecycle, result and permission callbacks, which do nothing here.
 */
package com.dalvafen.modulelogin.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * 开屏广告：跟随所在界面的生命周期
 */
public abstract class BaseAdLife {

    protected AdListener mAdListener;

    public void setAdvertListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * 请求并展示开屏广告，结果经 {@link AdListener} 回调
     */
    public abstract void showSplash();

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Clearing the listener here is why subclasses check it for null before reporting a
        // result.
        mAdListener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
