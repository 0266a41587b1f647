package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Tells that the backup download broke off and offers to start it again; confirm reports
 * {@code BUTTON_POSITIVE}.
 */
public class RestartDownloadDialog extends DeleteTipDialog {

    /**
     * Reuses the delete tip layout and its confirm handling; only the title, content and confirm
     * texts change.
     */
    public RestartDownloadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts are set after the parent's onCreate, so they override the delete tip's wording
        // in the same views.
        tipTitleTv.setText(SrcStringManager.SRC_palyback_interrupt_download);
        tipContentTv.setText(R.string.modulemain_restart_download_content);
        dialogConfirmTv.setText(SrcStringManager.SRC_playback_download_again);
    }
}
