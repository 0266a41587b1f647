/*
 * Reuses the inherited confirmation dialog, its layout and buttons included, and only replaces the
 * title and content with the wording for stopping a backup download.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.modulesrc.SrcStringManager;

/**
 * Asks whether to stop the running backup download; confirm reports {@code BUTTON_POSITIVE}.
 */
public class CancelTipDialog extends DeleteTipDialog {

    public CancelTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set after super.onCreate, so they replace any text the parent put in the same
        // views.
        tipTitleTv.setText(SrcStringManager.SRC_deviceSetting_videoBackup_cancelLoading);
        tipContentTv.setText(SrcStringManager.SRC_playback_break_download);
    }
}
