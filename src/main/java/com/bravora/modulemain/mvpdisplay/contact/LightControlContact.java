/*
 * Contract for light control on two kinds of camera, a dual light source and a bulb. The
 * presenter, after setArguments, setEnabled and selectChannel, sets up the view with the init*
 * calls and updates it with the show* calls. turnOn, turnOff, auto, intelligent and adjust carry
 * the user's commands.
 */
package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;

/**
 * 灯光控制契约类(双光源摄像机 / 灯泡摄像机)
 */
public class LightControlContact {

    /**
     * 灯光控制View层
     */
    public interface IView extends IBaseView {

        /**
         * 双光源: 当前模式
         * @param lightMode    灯光模式
         * @param supportSmart 是否支持智能模式
         */
        void initDoubleLight(String lightMode, boolean supportSmart);

        /**
         * 灯泡: 开关、自动、亮度
         */
        void initLampLight(int supportSwitch, int supportAuto, String lightMode, boolean switchEnable, int progress);

        void showDoubleLight(String lightType);

        void showLampLight(String lightMode, boolean switchEnable, boolean adjustEnable);

        void showToast(int resId);

        void showToast(int resId, boolean forceUpdate);

        void showToast(String content);

        void showToast(String content, boolean forceUpdate);
    }

    /**
     * 灯光控制Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        void setArguments(Bundle arguments);

        void setEnabled(boolean enabled);

        void selectChannel(int channel);

        void turnOn();

        void turnOff();

        void auto();

        void intelligent();

        /**
         * 亮度
         */
        void adjust(int value);

        /**
         * True selects the double-light calls on the view, false the lamp calls.
         */
        boolean isDoubleLight();
    }
}
