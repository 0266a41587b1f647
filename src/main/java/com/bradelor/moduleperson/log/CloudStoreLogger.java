/*
 * Each page method adds one to its own counter. upload() puts all seven counters into one JSON
 * object under fixed keys, writes it to the log at info level and then zeroes every counter. Each
 * record therefore covers only the visits since the previous upload.
 */
package com.bradelor.moduleperson.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：云存储商城页面访问统计</p>
 * Keeps the page counts in memory; upload() writes them out as one JSON record to the log and
 * starts counting again.
 */
public class CloudStoreLogger extends CloudStoreCollector {

    private static final String TAG = "CloudStoreLogger";

    /**
     * Counters start at 0 and are only reset by upload().
     */
    private int mPackagePageCnt;
    private int mIotPageCnt;
    private int mExchangePageCnt;
    private int mOrderPageCnt;
    private int mDetailPageCnt;
    private int mFBPageCnt;
    private int mDescPageCnt;

    @Override
    public void packagePageCnt() {
        mPackagePageCnt++;
    }

    @Override
    public void iotPageCnt() {
        mIotPageCnt++;
    }

    @Override
    public void exchangePageCn() {
        mExchangePageCnt++;
    }

    @Override
    public void orderPageCnt() {
        mOrderPageCnt++;
    }

    @Override
    public void detailPageCnt() {
        mDetailPageCnt++;
    }

    @Override
    public void fBPageCnt() {
        mFBPageCnt++;
    }

    @Override
    public void descPageCnt() {
        mDescPageCnt++;
    }

    @Override
    public void upload() {
        JSONObject record = new JSONObject();
        try {
            // The JSON keys, not the field names, are what readers of the logged record see.
            record.put("PackagePageCnt", mPackagePageCnt);
            record.put("IOTPageCnt", mIotPageCnt);
            record.put("ExchangePageCnt", mExchangePageCnt);
            record.put("OrderPageCnt", mOrderPageCnt);
            record.put("DetailPageCnt", mDetailPageCnt);
            record.put("FBPageCnt", mFBPageCnt);
            record.put("DescPageCnt", mDescPageCnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged even if a put failed, with whatever keys were added before it.
        Log.i(TAG, record.toString());
        // Zeroed after logging. Three packagePageCnt calls and then upload log PackagePageCnt 3,
        // and a second upload with no new visits logs all zeros.
        mPackagePageCnt = mIotPageCnt = mExchangePageCnt = mOrderPageCnt = 0;
        mDetailPageCnt = mFBPageCnt = mDescPageCnt = 0;
    }
}
