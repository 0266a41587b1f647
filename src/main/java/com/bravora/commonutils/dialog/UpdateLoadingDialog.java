package com.bravora.commonutils.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Progress dialog of the app update: a message and an update icon that the caller shows or hides.
 */
public class UpdateLoadingDialog extends CommonDialog {

    public TextView contentTv;
    public ImageView updateIv;

    public UpdateLoadingDialog(Context context) {
        super(context, R.style.commonutils_loading_dialog);
        setContentView(R.layout.common_utils_dialog_update_loading_layout);
        contentTv = findViewById(R.id.dialog_content_tv);
        updateIv = findViewById(R.id.dialog_update_iv);
        // Outside touches do not close it; back still does, because cancelable is left as it is.
        setCanceledOnTouchOutside(false);
    }
}
