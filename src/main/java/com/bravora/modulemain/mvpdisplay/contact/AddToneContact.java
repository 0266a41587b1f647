package com.bravora.modulemain.mvpdisplay.contact;

import android.os.Bundle;

import com.bravora.commonutils.mvpbase.IBasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;

import java.util.List;

/**
 * 报警提示音选择契约类
 */
public class AddToneContact {

    /**
     * 提示音选择View层
     */
    public interface IView extends IBaseView {

        /**
         * 保存结果
         * @param success true为保存成功
         */
        void handleSaveResult(boolean success);

        /**
         * 保存按钮是否可用
         */
        void enableSaveBtn(boolean enable);

        /**
         * 当前为设备默认提示音
         */
        void showToneFromDefault();

        /**
         * 当前为自己录制的提示音
         * @param itemName 录音名称
         * @param selected 是否选中
         */
        void showToneFromRecorder(String itemName, boolean selected);

        /**
         * 显示服务器提示音列表
         * @param warnVoiceList 提示音列表
         * @param curTone       当前选中的提示音, 可为空
         */
        void showToneList(List<WarnVoiceListInfo.VoiceListData> warnVoiceList, WarnVoiceListInfo.VoiceListData curTone);

        /**
         * 提示音下载失败
         */
        void showDownloadFailed();

        /**
         * Like the other view calls, this may arrive off the main thread, so its view work goes
         * through runOnUiThread.
         */
        void showLoading();

        /**
         * Follows the same thread rule as showLoading.
         */
        void dismissLoading();

        /**
         * Presenter callbacks arrive off the main thread; the view runs its updates through this.
         */
        void runOnUiThread(Runnable action);
    }

    /**
     * 提示音选择Presenter层
     */
    public interface Presenter extends IBasePresenter<IView> {

        /**
         * 设备uid、通道等参数
         */
        void setArguments(Bundle arguments);

        /**
         * 读取设备当前的提示音配置
         */
        void configToneStatus();

        /**
         * 选择提示音
         * @param toneId 服务器提示音id
         */
        void selectTone(String toneId);

        /**
         * @return 设备音频采样率
         */
        int getAudioSample();

        /**
         * 清除已选提示音
         */
        void clearTone();

        /**
         * 保存到设备
         */
        void saveTone();
    }
}
