/*
 * Shows the screen reached once a device is on the network, and adds the device to the account
 * when its button is pressed by running the inherited task chain of the ID setup type. init reads
 * the DeviceSetupInfo from the intent, closes the screen if there is none, and fills the title,
 * prompt and button texts from it. getTaskParam gives that same setup info to the ID format check
 * step and leaves every other step to the parent. onDestroy clears anything posted to the handler
 * created in init.
 */
package com.dalvafen.device.activity.server;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskExecParam;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 配网成功页：设备已连上网络，点按钮把设备添加到账户（ID添加的任务链）
 * 参数："INTENT_SETUP_INFO"（或 intent_setup_info）为 DeviceSetupInfo
 */
public class AddDeviceSuccessV2Activity extends Add2ServerActivity {

    @BindView(R2.id.device_common_title_tv)
    protected TextView mCommonTitleTv;
    @BindView(R2.id.device_success_prompt_title_tv)
    protected TextView mPromptTitleTv;
    @BindView(R2.id.device_success_prompt_msg_tv)
    protected TextView mPromptMsgTv;
    @BindView(R2.id.device_success_btn)
    protected Button mSuccessBtn;

    protected Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_device_success;
    }

    @Override
    protected void init() {
        super.init();
        // The literal key is tried first and the inherited INTENT_SETUP_INFO constant second, so a
        // sender using either key is accepted.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        if (mSetupInfo == null) {
            mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(INTENT_SETUP_INFO);
        }
        // With no setup info there is nothing to show or add, so the screen closes before any view
        // or task is set up. mHandler stays null in this case, which is why onDestroy checks it.
        if (mSetupInfo == null) {
            finish();
            return;
        }
        mHandler = new Handler();
        // The task chain is prepared as the ID type here, before any click can reach doFirstTask
        // through complete().
        initTask(DeviceSetupType.ID);
        mShowCover = true;
        bindBack();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        mPromptTitleTv.setText(SrcStringManager.SRC_addDevice_success);
        // The prompt message shows the ID held in the setup info.
        mPromptMsgTv.setText(mSetupInfo.getEseeId());
        mSuccessBtn.setText(SrcStringManager.SRC_completion);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when init returned early because no setup info was passed.
        if (mHandler != null) {
            // A null token removes every pending callback and message of this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始把设备添加到账户
     */
    protected void complete() {
        // The chain starts only while the inherited mIsFinish flag is false.
        if (!mIsFinish) {
            doFirstTask();
        }
    }

    @Override
    protected void getTaskParam(DeviceSetupTag tag, TaskExecParam param) {
        // The format check receives the setup info as its single object; the parent fills the
        // parameters for all other tags.
        if (tag == DeviceSetupTag.CHECK_ID_FORMAT) {
            param.objects = new Object[]{mSetupInfo};
        } else {
            super.getTaskParam(tag, param);
        }
    }

    @OnClick(R2.id.device_success_btn)
    public void onSuccessClicked(View view) {
        complete();
    }
}
