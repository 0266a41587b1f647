package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.dalvafen.bussiness.device.ptz.PTZPreset;
import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

import java.util.List;

/**
 * 云台控制契约类
 */
public class PTZControlContact {

    /**
     * Bundle keys read through Presenter.setArguments. A caller that fills the bundle must use
     * these same constants.
     */
    public static final String BUNDLE_PTZ_OPEN = "ptz_open";
    public static final String BUNDLE_PTZ_PRESET_OPEN = "ptz_preset_open";
    public static final String BUNDLE_PTZ_PRESET_CHANGE = "ptz_preset_change";
    public static final String BUNDLE_PTZ_SPEED_OPEN = "ptz_speed_open";
    public static final String BUNDLE_PTZ_PRESET_NUMBER = "ptz_preset_number";
    public static final String BUNDLE_PTZ_PRESET_MODE = "ptz_preset_mode";
    public static final String BUNDLE_CHANNEL_OPEN_STATE_LIST = "channel_open_state_list";
    public static final String BUNDLE_ENABLE_STATE = "bundle_enable_state";

    /**
     * Upper bound on preset positions. Positions from genNextPresetPosition are expected to stay
     * within it.
     */
    public static final int MAX_PTZ_PRESET_NUMBER = 255;

    /**
     * 云台功能控制View层
     */
    public interface IView extends IBaseView{

        /**
         * 显示、隐藏自检按钮
         * @param show 待显示状态
         */
        void showHideSelfCheck(boolean show);

        /**
         * 显示预置点列表
         * @param deviceName 设备名
         */
        void showPresetResult(List<PTZPreset> presets, String deviceName);

        /**
         * 展示新增预置点图层
         * @param show
         * @param filePath
         */
        void showNewPresetCapture(boolean show, String filePath);

        /**
         * 更新守望开启状态和开启位置
         */
        void updatePtzGuard(int position, boolean enable);

        /**
         * 更新手势开启、关闭状态
         * @param enable
         */
        void updatePtzGesture(boolean enable);

        /**
         * 更新云台速度提示框
         * @param level 速度等级
         */
        void updateSpeedDialog(int level);

        /**
         * 显示云台速度提示框
         */
        void showSpeedLevelDialog();

        /**
         * 获取视频展示区域的view
         * @return
         */
        GLSurfaceViewOrg getGLSurfaceView();

    }


    /**
     * Presenter side of the PTZ screen. The view is attached through IBasePresenter, and arguments
     * come from a bundle keyed by the constants above.
     */
    public interface Presenter extends IBasePresenter<IView> {

        /**
         * Should be called before the move, preset or guard calls, because it supplies the state
         * those calls act on.
         */
        void setArguments(Bundle bundle);

        /**
         * 控制云台方向：上
         */
        void moveUp();

        /**
         * 控制云台方向：下
         */
        void moveDown();

        /**
         * 控制云台方向：左
         */
        void moveLeft();

        /**
         * 控制云台方向：右
         */
        void moveRight();

        /**
         * 停止云台控制
         */
        void stop();

        /**
         * 焦距镜头拉近
         */
        void focusNear();

        /**
         * 焦距镜头拉远
         */
        void focusFar();

        /**
         * 放大
         */
        void zoomOut();

        /**
         * 缩小
         */
        void zoomIn();

        /**
         * 是否支持镜头变倍调焦
         * @return true为支持 false为不支持
         */
        boolean isSupportZoom();

        /**
         * 是否支持焦距调整
         * @return true为支持 false为不支持
         */
        boolean isSupportFocus();

        /**
         * 是否支持巡航设置
         * @return true为支持 false为不支持
         */
        boolean isSupportCruise();

        /**
         * 是否支持云台守望
         * @return true为支持 false为不支持
         */
        boolean isSupportGuardPosition();

        /**
         * 是否支持云台自检
         * @return true为支持 false为不支持
         */
        boolean isSupportSelfCheck();

        /**
         * 重载预置点
         */
        void loadPresetIfChanged();

        /**
         * 获取当前预置点数量
         * @return
         */
        int getPresetSize();

        /**
         * 预置点是否为空
         * @return
         */
        boolean isPresetEmpty();

        /**
         * 新增一个预置点
         */
        PTZPreset addPreset(String outPutPath);

        /**
         * 新增一个预置点
         */
        void addPreset(int voicePosition);

        /**
         * 检查预置点名称是否已存在
         */
        boolean checkPresetNameExit(String name);

        /**
         * 删除预置点
         * @param position
         */
        void removePreset(int position);

        /**
         * 获取数组中下一个可用的索引
         *
         * @return
         */
        int genNextPresetPosition();

        /**
         * 移动到对应预置点
         * @param position
         */
        void go(int position);

        /**
         * 截图保存预置图
         */
        void capture4Preset();

        /**
         * 获取云台守望的预置点索引
         *
         * @return 预置点索引
         */
        int getGuardIndex();

        /**
         * 云台守望状态
         *
         * @return true为开启
         */
        boolean isGuardEnable();

        /**
         * 配置定时守望
         *
         * @param enable    true为开启
         * @param timeLater 延迟时间(单位秒)
         */
        void settingGuard(boolean enable, int timeLater);

        /**
         * 获取当前操作的设备的ESEEID
         * @return
         */
        String getEseeId();

        /**
         * 是否为单设备
         * @return
         */
        boolean isSingleDev();

        /**
         * 是否为多通道设备
         * @return
         */
        boolean isMultiChannelDevice();

        /**
         * 是否从不提示手势设置
         * @return
         */
        boolean isNeverTipsGesture();

        /**
         * 开启手势
         */
        void setPtzGestureEnable();

        /**
         * 不再提示手势设置开启提示
         */
        void neverTipsGestureEnable();

        /**
         * 手势是否可用
         * @param defaultValue 当需要强行开启手势时
         */
        boolean isPtzGestureEnable(boolean defaultValue);

        /**
         * 选择通道
         * @param channel
         */
        void selectChannel(int channel);

        /**
         * 设置摇头速度
         * @param speed
         */
        void setSpeed(int speed);

        /**
         * 配置云台摇头速度
         */
        void configSpeed();

        /**
         * 开始自检
         */
        void selfCheck();

        /**
         * 设置速度等级值
         */
        void speedLevelSetting();

        /**
         * Enables or disables PTZ control as a whole. The matching bundle key is
         * BUNDLE_ENABLE_STATE.
         */
        void setEnabled(boolean enabled);

        /**
         * 视频放大
         * @param arg
         */
        void scaleIn(float... arg);
        /**
         * 视频缩小
         * @param arg
         */
        void scaleOut(float... arg);

        /**
         * 停止放缩
         */
        void scaleStop();
    }

}
