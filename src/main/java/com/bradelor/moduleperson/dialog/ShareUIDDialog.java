package com.bradelor.moduleperson.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * <p>文件描述：分享账号 ID 的对话框</p>
 * Declared by the personal information screen, which never opens it.
 */
public class ShareUIDDialog extends Dialog {

    /**
     * Adds nothing to Dialog; its content must be set by whoever creates it.
     */
    public ShareUIDDialog(Context context) {
        super(context);
    }
}
