// Stand-in for the NewbieGuide library (com.app.hubert.guide.core.Builder), which is not served by
// any registry: gathers a guide's pages and settings.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity mActivity;
    final List<GuidePage> mPages = new ArrayList<>();
    boolean mAlwaysShow;
    String mLabel;
    OnGuideChangedListener mListener;

    public Builder(Activity activity) {
        mActivity = activity;
    }

    public Builder addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    /** Without it, a guide is shown once per label. */
    public Builder alwaysShow(boolean alwaysShow) {
        mAlwaysShow = alwaysShow;
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        mListener = listener;
        return this;
    }

    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Controller build() {
        return new Controller(this);
    }
}
