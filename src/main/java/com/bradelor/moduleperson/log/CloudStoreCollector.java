package com.bradelor.moduleperson.log;

/**
 * <p>文件描述：云存储商城页面访问统计</p>
 * Counts the visits of each page of the cloud store (the H5 page names them) and uploads the
 * counts when the store closes.
 */
public abstract class CloudStoreCollector {

    /**
     * Each page method adds one visit to its page; upload() reports the totals.
     */
    public abstract void packagePageCnt();

    public abstract void iotPageCnt();

    public abstract void exchangePageCn();

    public abstract void orderPageCnt();

    public abstract void detailPageCnt();

    public abstract void fBPageCnt();

    public abstract void descPageCnt();

    public abstract void upload();
}
