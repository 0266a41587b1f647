/*
 * Landscape live contract: given its Bundle and channel, the presenter's configFunction binds or
 * unbinds definition, panorama, light and PTZ, and binds full screen, call and communication,
 * which have no unbind. The capability queries match those on the portrait
 * LiveConfigContact.Presenter.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 直播界面(横屏)功能配置契约类
 */
public class LiveConfig4LandContact {

    /**
     * 横屏直播功能配置View层
     */
    public interface IView extends IBaseView {

        void bindFullScreenFunction();

        void bindDefinitionFunction();

        void unbindDefinitionFunction();

        void bindPanoramaFunction();

        void unbindPanoramaFunction();

        void bindLightFunction();

        void unbindLightFunction();

        void bindCallFunction();

        void bindCommunicationFunction();

        void bindPTZFunction();

        void unbindPTZFunction();
    }

    /**
     * 横屏直播功能配置Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle bundle);

        void selectChannel(int channel);

        int getCurrentChannel();

        void configFunction();

        boolean canSwitchDefinition();

        boolean isMultiChannelDevice();

        boolean isSingleChannel();

        boolean isSupportTwoWayTalk();

        boolean supportDoubleLight();
    }
}
