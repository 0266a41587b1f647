/*
 * Pauses the fragment's float-view timed action while the full-screen guide is on screen; on
 * removal it resumes that action, clears the fragment's guide reference and writes false to the
 * full-screen-guide setting.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;

class LiveControl4LandFragmentGuideListener implements OnGuideChangedListener {

    final LiveControl4LandFragment fragment;
    final SettingSharePreferencesManager manager;

    LiveControl4LandFragmentGuideListener(LiveControl4LandFragment fragment,
                                     SettingSharePreferencesManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public void onShowed(Controller controller) {//显示引导罩
        // onRemoved is the counterpart of this call, so the action stays off for the guide's whole
        // time on screen.
        fragment.setFloatViewTimeAction(false);
    }

    @Override
    public void onRemoved(Controller controller) {//引导罩移除
        fragment.setFloatViewTimeAction(true);
        // Timing resumes, the guide reference is released and the guide is marked as shown so it
        // does not appear again.
        fragment.mScreenGuide = null;

        //更新已展的状态
        manager.setShowFullScreenGuide(false);
    }
}
