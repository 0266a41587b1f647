// Stand-in for the Alipay SDK (com.alipay.sdk.util.H5PayResultModel), which is not served by any
// registry: the outcome of a web page's payment, with the page to return to.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String mReturnUrl;

    public H5PayResultModel(String returnUrl) {
        mReturnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return mReturnUrl;
    }
}
