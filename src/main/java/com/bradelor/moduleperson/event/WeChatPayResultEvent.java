package com.bradelor.moduleperson.event;

/**
 * <p>文件描述：微信支付结果通知</p>
 * Hands the WeChat pay result code (0 paid, -1 failed, -2 cancelled) from the WeChat pay callback
 * to the screen that started the payment.
 */
public class WeChatPayResultEvent {

    private static final WeChatPayResultEvent INSTANCE = new WeChatPayResultEvent();

    /**
     * This is a single slot. Each set replaces the previous listener, and null clears it.
     */
    private OnWeChatPayResultListener mOnWeChatPayResultListener;

    public interface OnWeChatPayResultListener {
        void onWeChatPayResult(int errCode);
    }

    private WeChatPayResultEvent() {
    }

    public static WeChatPayResultEvent getInstance() {
        return INSTANCE;
    }

    public void setmOnWeChatPayResultListener(OnWeChatPayResultListener listener) {
        mOnWeChatPayResultListener = listener;
    }

    /**
     * Called by the WeChat pay callback with the response's error code.
     */
    public void notifyResult(int errCode) {
        // A result that arrives with no listener set is lost. The listener runs on the caller's
        // thread.
        if (mOnWeChatPayResultListener != null) {
            mOnWeChatPayResultListener.onWeChatPayResult(errCode);
        }
    }
}
