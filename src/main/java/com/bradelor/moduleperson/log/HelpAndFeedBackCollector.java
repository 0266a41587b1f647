package com.bradelor.moduleperson.log;

/**
 * <p>文件描述：帮助与反馈页面操作统计</p>
 * Counts what the user does on the help and feedback page (the H5 page names each action) and
 * uploads the counts when the page closes.
 */
public abstract class HelpAndFeedBackCollector {

    /**
     * Each method adds one to its action's count; upload() reports the totals.
     */
    public abstract void HelpCat();

    public abstract void FeedbackCnt();

    public abstract void DoFeedbackCnt();

    public abstract void SuggestCnt();

    public abstract void DoSuggestCnt();

    public abstract void FBRecordCnt();

    public abstract void ViewRecordsCnt();

    public abstract void upload();
}
