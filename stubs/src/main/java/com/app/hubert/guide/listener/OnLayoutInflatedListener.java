// Stand-in for the NewbieGuide library (com.app.hubert.guide.listener.OnLayoutInflatedListener),
// which is not served by any registry: hears a guide page's layout being inflated.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
