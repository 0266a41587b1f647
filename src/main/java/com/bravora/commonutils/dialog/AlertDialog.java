package com.bravora.commonutils.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Alert with an optional title, a content text and a cancel / confirm pair. The views exist as
 * soon as the dialog is built, so callers style them before or after show(). Either button closes
 * the dialog and then reports the clicked view to the listener; callers tell the buttons apart by
 * id ({@link #POSITIVE_ID} / {@link #NEGATIVE_ID}) or by comparing with the fields.
 */
public class AlertDialog extends CommonDialog implements View.OnClickListener {

    public LinearLayout alertRootLayout;
    public TextView titleTv;
    public TextView contentTv;
    /** Line between the content and the buttons. */
    public View line;
    /** Line between the two buttons. */
    public View dividerLine;
    public TextView cancelBtn;
    public TextView confirmBtn;

    private OnAlertDialogClickListener mListener;
    private boolean mFixWidth;
    private String mSign;

    public AlertDialog(Context context) {
        this(context, R.layout.common_utils_dialog_alert_layout);
    }

    protected AlertDialog(Context context, int layoutId) {
        super(context);
        // The layout must contain every id looked up below. Both buttons use this dialog as their
        // click listener.
        setContentView(layoutId);
        alertRootLayout = findViewById(R.id.dialog_root_ll);
        titleTv = findViewById(R.id.dialog_title_tv);
        contentTv = findViewById(R.id.dialog_content_tv);
        line = findViewById(R.id.dialog_line);
        dividerLine = findViewById(R.id.dialog_divider_line);
        cancelBtn = findViewById(R.id.dialog_cancel_btn);
        confirmBtn = findViewById(R.id.dialog_confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a window the default size is kept.
        if (window == null) {
            return;
        }
        // 80% of the screen width; with a fixed width the shorter side is used, so the dialog keeps
        // its portrait width in landscape.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // On a 1080×1920 screen both cases give 864 px. In landscape at 1920×1080 the width is
        // 1536 px, or 864 px with a fixed width.
        int base = mFixWidth ? Math.min(dm.widthPixels, dm.heightPixels) : dm.widthPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (base * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a listener that shows it again is
        // not closed by this call.
        dismiss();
        if (mListener != null) {
            mListener.onAlertDialogClick(v);
        }
    }

    public void setOnAlertDialogClickListener(OnAlertDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Read in onStart, so it takes effect the next time the dialog is shown.
     */
    public void setFixWidth(boolean fixWidth) {
        mFixWidth = fixWidth;
    }

    /**
     * Marks what the dialog is currently about, so a later event can tell whether it still concerns
     * the shown dialog.
     */
    public void setSign(String sign) {
        // Null until first set.
        mSign = sign;
    }

    public String getSign() {
        return mSign;
    }

    public interface OnAlertDialogClickListener {
        void onAlertDialogClick(View v);
    }

    public interface OnChannelAlertDialogClickListener {
        void onChannelAlertDialogClick(View view, int position);
    }
}
