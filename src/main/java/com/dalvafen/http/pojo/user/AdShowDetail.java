/*
 * Holds three integer ad display values. splashAd can be read and written, while devTopBanner and
 * devBottomBanner have setters only.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

public class AdShowDetail extends BaseInfo {
    private int splashAd;
    private int devTopBanner;
    private int devBottomBanner;

    public int getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(int splashAd) {
        this.splashAd = splashAd;
    }

    public void setDevTopBanner(int devTopBanner) {
        this.devTopBanner = devTopBanner;
    }

    public void setDevBottomBanner(int devBottomBanner) {
        this.devBottomBanner = devBottomBanner;
    }
}
