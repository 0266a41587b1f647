/*
 * Each action method adds one to its own counter. upload() gathers all seven into one JSON object,
 * logs it at info level and then resets them, so consecutive records do not overlap.
 */
package com.bradelor.moduleperson.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：帮助与反馈页面操作统计</p>
 * Keeps the counts in memory; upload() writes them out as one JSON record to the log and starts
 * counting again.
 */
public class HelpAndFeedBackLogger extends HelpAndFeedBackCollector {

    private static final String TAG = "HelpAndFeedBackLogger";

    /**
     * Counters start at 0 and change only by increments or the reset in upload().
     */
    private int mHelpCat;
    private int mFeedbackCnt;
    private int mDoFeedbackCnt;
    private int mSuggestCnt;
    private int mDoSuggestCnt;
    private int mFBRecordCnt;
    private int mViewRecordsCnt;

    @Override
    public void HelpCat() {
        mHelpCat++;
    }

    @Override
    public void FeedbackCnt() {
        mFeedbackCnt++;
    }

    @Override
    public void DoFeedbackCnt() {
        mDoFeedbackCnt++;
    }

    @Override
    public void SuggestCnt() {
        mSuggestCnt++;
    }

    @Override
    public void DoSuggestCnt() {
        mDoSuggestCnt++;
    }

    @Override
    public void FBRecordCnt() {
        mFBRecordCnt++;
    }

    @Override
    public void ViewRecordsCnt() {
        mViewRecordsCnt++;
    }

    @Override
    public void upload() {
        JSONObject record = new JSONObject();
        try {
            // Each key has the same spelling as the method that feeds its counter.
            record.put("HelpCat", mHelpCat);
            record.put("FeedbackCnt", mFeedbackCnt);
            record.put("DoFeedbackCnt", mDoFeedbackCnt);
            record.put("SuggestCnt", mSuggestCnt);
            record.put("DoSuggestCnt", mDoSuggestCnt);
            record.put("FBRecordCnt", mFBRecordCnt);
            record.put("ViewRecordsCnt", mViewRecordsCnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged even if a put failed, with the keys added up to that point.
        Log.i(TAG, record.toString());
        // Two FeedbackCnt calls and then upload log FeedbackCnt 2. The next upload logs 0 unless
        // it is called again.
        mHelpCat = mFeedbackCnt = mDoFeedbackCnt = mSuggestCnt = 0;
        mDoSuggestCnt = mFBRecordCnt = mViewRecordsCnt = 0;
    }
}
