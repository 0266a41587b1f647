package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Alert whose text scrolls inside a bounded area (for example a long update log). Either button
 * closes it unless the caller replaces the button's click listener.
 */
public class ScrollAlertDialog extends CommonDialog implements View.OnClickListener {

    public TextView titleTv;
    public TextView scrollTv;
    public TextView cancelBtn;
    public TextView confirmBtn;

    public ScrollAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.common_utils_dialog_scroll_alert_layout);
        titleTv = findViewById(R.id.dialog_title_tv);
        scrollTv = findViewById(R.id.dialog_scroll_tv);
        cancelBtn = findViewById(R.id.dialog_cancel_btn);
        confirmBtn = findViewById(R.id.dialog_confirm_btn);
        // Both buttons share one listener, and the listener only closes the dialog.
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fitWidthToShorterSide(0.8f);
    }

    @Override
    public void onClick(View v) {
        // Which button was tapped is not reported; a caller who needs it sets its own listener on
        // that button.
        dismiss();
    }
}
