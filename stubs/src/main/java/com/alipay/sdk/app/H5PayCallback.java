// Stand-in for the Alipay SDK (com.alipay.sdk.app.H5PayCallback), which is not served by any
// registry: hears the outcome of a web page's payment.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
