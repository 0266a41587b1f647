// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served by any registry.
// Billing can't be had here: every payment answers as cancelled by the user (resultStatus 6001,
// empty result), in the SDK's result map format. Only a test may set another answer, through
// setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static Map<String, String> sTestAnswer;

    /**
     * The activity is ignored here; the SDK uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** Keys "resultStatus", "result" and "memo", as the SDK answers. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (sTestAnswer != null) {
            return new HashMap<>(sTestAnswer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }

    /**
     * Takes over an Alipay page's pay URL: the payment is cancelled, so the callback gets no page
     * to return to.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        // Any URL is taken here, so this always returns true and calls back on a new thread; the
        // SDK returns false for a URL that is not an Alipay payment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(""));
            }
        }).start();
        return true;
    }

    /** For tests only: the map that payV2 answers from now on; null goes back to cancelled. */
    public static void setAnswerForTest(Map<String, String> answer) {
        sTestAnswer = answer;
    }
}
