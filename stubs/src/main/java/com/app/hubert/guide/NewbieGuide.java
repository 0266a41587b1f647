// Stand-in for the NewbieGuide library (com.app.hubert.guide.NewbieGuide), which is not served by
// any registry: starts building a guide overlay over an activity's window.
package com.app.hubert.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The guide covers the window of the fragment's activity. */
    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
