/*
 * Blocking dialog for a firmware upgrade. Back presses and outside touches cannot cancel it. It
 * shows a fixed status text and runs a rotate animator from AnimatorUtil on the icon from show
 * until dismiss. setProgress writes a seconds count in parentheses.
 */
package com.bravora.modulemain.dialog;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class FWUpgradeProgressDialog extends CommonDialog {

    @BindView(R2.id.update_fw_ll)
    LinearLayout mUpdateFwLl;

    @BindView(R2.id.update_fw_iv)
    ImageView mUpdateFwIv;

    @BindView(R2.id.update_fw_tv)
    TextView mUpdateFwTv;

    @BindView(R2.id.update_fw_process_tv)
    TextView mUpdateFwProcessTv;

    private Animator mRotateAnimator;
    public FWUpgradeProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_fw_upgrade_process_layout);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mUpdateFwTv.setText(SrcStringManager.SRC_devicelist_firmware_update_send_agreement);

        mRotateAnimator = AnimatorUtil.getRotateTransactionAni(0, 360, 1200, mUpdateFwIv);

    }

    @Override
    public void show() {
        super.show();
        // super.show triggers onCreate on first display, which creates the animator. Starting the
        // animator before that call would hit a null field.
        mRotateAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss before the dialog was ever shown, when onCreate has not
        // yet built the animator.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
    }

    public void setProgress(int progress) {
        // For example, 30 shows as (30s).
        mUpdateFwProcessTv.setText("(" + progress + "s)");
    }

}
