/*
 * Process-wide holder of one listener slot that reports a finished third-party login back to the
 * screen that started it: the starter registers, and the callback screen fetches the listener and
 * calls success or failure.
 */
package com.dalvafen.modulelogin.event;

/**
 * 第三方登录（微信、网页登录）完成的通知：发起登录的界面注册监听，登录回调界面完成后通知它
 */
public class WXLoginEvent {

    private static final WXLoginEvent sInstance = new WXLoginEvent();

    private WXLoginListener mWXLoginListener;

    public static WXLoginEvent getInstance() {
        return sInstance;
    }

    public WXLoginListener getWXLoginListener() {
        return mWXLoginListener;
    }

    /**
     * Only one listener is kept, so a new one replaces the last, and getWXLoginListener returns
     * null until one is set.
     */
    public void setWXLoginListener(WXLoginListener listener) {
        mWXLoginListener = listener;
    }

    public interface WXLoginListener {
        /**
         * @param type 登录方式：4 微信，5 网页登录
         */
        void wxLoginSuccessCallback(int type);

        /**
         * @param cancelString 登录未完成的原因
         */
        void wxLoginFailCallback(String cancelString);
    }
}
