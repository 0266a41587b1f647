/*
 * Shows the full-screen toggle on the landscape playback page only when the uid in the arguments
 * names a known device or group, so setArguments has to run before configFunction.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.mvpdisplay.contact.EventConfig4LandContact;

/**
 * 回放界面(横屏)的功能配置: 横屏回放只多一个全屏切换按钮
 */
public class EventConfig4LandPresenter extends BasePresenter<EventConfig4LandContact.IView> implements EventConfig4LandContact.Presenter {

    private boolean mHasDevice;

    @Override
    public void setArguments(Bundle bundle) {
        // A null bundle or an unknown uid leaves the flag false, and configFunction then binds
        // nothing.
        mHasDevice = bundle != null && LiveConfigPresenter.findWrapper(bundle.getString("uid_key")) != null;
    }

    @Override
    protected void init() {
    }

    @Override
    public void configFunction() {
        if (getView() != null && mHasDevice) {
            getView().bindFullScreenFunction();
        }
    }
}
