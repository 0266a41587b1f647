/*
 * One-button notice telling the user to wait for a device's firmware update. setDeviceName fills
 * the device name into a localized template, and the OK label dismisses the dialog.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class FWUpgradePromptDialog extends CommonDialog {

    @BindView(R2.id.update_fw_tv)
    TextView mUpdateFwTv;

    @BindView(R2.id.update_fw_ok_tv)
    TextView mUpdateFwOkTv;

    public FWUpgradePromptDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_update_fw_prompt_layout);
        ButterKnife.bind(this);

        // setText with a resource id loads the localized label.
        mUpdateFwOkTv.setText(SrcStringManager.SRC_newbie_guide_text_1);
    }

    /**
     * Uses mUpdateFwTv, so call it only after the dialog has been shown and bound. If the template
     * rejects the argument, the unformatted text is shown instead.
     */
    public void setDeviceName(String name) {
        String content = getContext().getResources().getString(SrcStringManager.SRC_devicelist_firmware_update_wait);
        try {
            content = String.format(content, name);
        } catch (Exception e) {}
        mUpdateFwTv.setText(content);
    }

    @OnClick(R2.id.update_fw_ok_tv)
    public void onConfirmClicked() {
        dismiss();
    }
}
