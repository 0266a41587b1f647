// Stand-in for the NewbieGuide library (com.app.hubert.guide.core.Controller), which is not served
// by any registry: shows the guide's pages one after another in an overlay over the activity's
// window, and removes it; reports both to the OnGuideChangedListener.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Builder mBuilder;
    private GuideLayout mGuideLayout;
    private int mPageIndex;

    Controller(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Shows the first page. A guide with a label and without alwaysShow that was shown before is
     * not shown again.
     */
    public void show() {
        if (mGuideLayout != null || mBuilder.mPages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = mBuilder.mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!mBuilder.mAlwaysShow && mBuilder.mLabel != null && prefs.getBoolean(mBuilder.mLabel, false)) {
            return;
        }
        if (mBuilder.mLabel != null) {
            prefs.edit().putBoolean(mBuilder.mLabel, true).apply();
        }
        mPageIndex = 0;
        showPage();
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onShowed(this);
        }
    }

    /** Takes the overlay off the window; a guide not showing is left as it is. */
    public void remove() {
        if (mGuideLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mGuideLayout.getParent();
        if (parent != null) {
            parent.removeView(mGuideLayout);
        }
        mGuideLayout = null;
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onRemoved(this);
        }
    }

    /** Goes on to the next page, or removes the guide after the last. */
    void next() {
        if (mPageIndex + 1 >= mBuilder.mPages.size()) {
            remove();
            return;
        }
        ((ViewGroup) mGuideLayout.getParent()).removeView(mGuideLayout);
        mPageIndex++;
        showPage();
    }

    private void showPage() {
        mGuideLayout = new GuideLayout(mBuilder.mActivity, mBuilder.mPages.get(mPageIndex), this);
        if (mBuilder.mPages.get(mPageIndex).layoutResId != 0) {
            View view = LayoutInflater.from(mBuilder.mActivity)
                    .inflate(mBuilder.mPages.get(mPageIndex).layoutResId, mGuideLayout, false);
            mGuideLayout.addView(view);
            if (mBuilder.mPages.get(mPageIndex).onLayoutInflatedListener != null) {
                mBuilder.mPages.get(mPageIndex).onLayoutInflatedListener.onLayoutInflated(view, this);
            }
        }
        ViewGroup decor = (ViewGroup) mBuilder.mActivity.getWindow().getDecorView();
        decor.addView(mGuideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
