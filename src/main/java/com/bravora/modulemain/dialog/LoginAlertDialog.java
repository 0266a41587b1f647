package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Shown when a function needs an account while the app runs without one (local mode): confirm
 * leaves local mode and opens the login screen in a new task.
 */
public class LoginAlertDialog extends CommonTipDialog {

    public LoginAlertDialog(Context context) {
        super(context);
        mTitleTv.setVisibility(View.GONE);
        mContentTv.setText(R.string.modulemain_login_alert_content);
        mCancelBtn.setText(SrcStringManager.SRC_cancel);
        mConfirmBtn.setText(SrcStringManager.SRC_confirm);
        mConfirmBtn.setTextColor(context.getResources().getColor(R.color.src_c1));
    }

    @Override
    public void onClick(View v) {
        // The base class handles every button first; only confirm goes on to the login screen.
        super.onClick(v);
        if (v.getId() == POSITIVE_ID) {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        // Local mode is switched off before the activities are closed and the login screen starts.
        OpenAPIManager.getInstance().enableLocalAPI(false);
        ApplicationHelper.getInstance().finishAllActivity();
        // Every activity has just been finished and the context may not be an activity, so the
        // login screen needs a task of its own.
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(getContext());
    }
}
