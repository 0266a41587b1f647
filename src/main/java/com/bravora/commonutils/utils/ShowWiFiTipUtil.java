package com.bravora.commonutils.utils;

import android.content.Context;

import com.bravora.commonutils.dialog.ShowTipCommonDialog;
import com.bravora.modulesrc.SrcStringManager;

/**
 * The tip shown when the Wi-Fi password typed for a device is too short or too long.
 */
public class ShowWiFiTipUtil {

    /**
     * Shows the tip (a router password has 8 to 128 characters) with a button to type it again
     * and one to cancel; the caller sets what the buttons do.
     */
    public static ShowTipCommonDialog getShowTipComminDialog(Context context) {
        ShowTipCommonDialog dialog = new ShowTipCommonDialog(context);
        // The texts are set after show(), on the dialog's own views; the caller gets a dialog that
        // is already on screen.
        dialog.show();
        dialog.mTitleTv.setText(SrcStringManager.SRC_adddevice_set_wifi_password);
        dialog.mContentTv.setText(SrcStringManager.SRC_adddevice_router_password_8_to_128);
        dialog.mSettingBtn.setText(SrcStringManager.SRC_adddevice_re_enter_password);
        dialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
        return dialog;
    }
}
