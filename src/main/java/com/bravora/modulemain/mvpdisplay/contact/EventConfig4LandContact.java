/*
 * Landscape playback contract: given its Bundle through setArguments, the presenter's
 * configFunction decides the controls to bind, and full screen is the only one this view offers.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 回放界面(横屏)功能配置契约类
 */
public class EventConfig4LandContact {

    /**
     * 横屏回放功能配置View层
     */
    public interface IView extends IBaseView {

        void bindFullScreenFunction();
    }

    /**
     * 横屏回放功能配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        void configFunction();
    }
}
