package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Alert with a "do not show again" style check row above the buttons. Tapping the row flips the
 * check; callers read it with {@link #getChecked()} when a button is clicked.
 */
public class CheckAlertDialog extends AlertDialog {

    public TextView checkTv;
    protected ImageView mCheckIv;

    private boolean mChecked;
    /**
     * Both stay 0 until the three-argument setChecked is called.
     */
    private int mCheckedRes;
    private int mUncheckedRes;

    public CheckAlertDialog(Context context) {
        this(context, R.layout.common_utils_dialog_check_alert_layout);
    }

    /**
     * For subclasses with their own layout, which must hold dialog_check_tv, dialog_check_iv and
     * dialog_check_ll, since the row's click listener is set here.
     */
    protected CheckAlertDialog(Context context, int layoutId) {
        super(context, layoutId);
        checkTv = findViewById(R.id.dialog_check_tv);
        mCheckIv = findViewById(R.id.dialog_check_iv);
        findViewById(R.id.dialog_check_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips both the state and its icon.
                setChecked(!mChecked);
            }
        });
    }

    /**
     * Sets the state and the two icons that show it; later calls of {@link #setChecked(boolean)}
     * reuse these icons.
     */
    public void setChecked(boolean checked, int checkedRes, int uncheckedRes) {
        mCheckedRes = checkedRes;
        mUncheckedRes = uncheckedRes;
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        int res = checked ? mCheckedRes : mUncheckedRes;
        // With no icons given (0), the state changes but the layout's own image stays.
        if (res != 0) {
            mCheckIv.setImageResource(res);
        }
    }

    public boolean getChecked() {
        return mChecked;
    }
}
