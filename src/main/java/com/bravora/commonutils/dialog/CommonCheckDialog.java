package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravora.commonutils.R;

/**
 * Tip dialog with a check row ("do not show again") between the content and the buttons.
 * Tapping the row flips the check; callers read it with {@link #getChecked()}.
 */
public class CommonCheckDialog extends CommonTipDialog {

    public TextView mCheckTv;
    private final ImageView mCheckIv;
    private final View mCheckLl;

    private boolean mChecked;
    private int mCheckedRes;
    private int mUncheckedRes;

    public CommonCheckDialog(Context context) {
        // The layout must hold dialog_check_tv, dialog_check_iv and dialog_check_ll.
        super(context, R.layout.common_utils_dialog_tip_check_layout);
        mCheckTv = findViewById(R.id.dialog_check_tv);
        mCheckIv = findViewById(R.id.dialog_check_iv);
        mCheckLl = findViewById(R.id.dialog_check_ll);
        mCheckLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips both the state and its icon.
                setChecked(!mChecked);
            }
        });
    }

    public void setChecked(boolean checked, int checkedRes, int uncheckedRes) {
        mCheckedRes = checkedRes;
        mUncheckedRes = uncheckedRes;
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        int res = checked ? mCheckedRes : mUncheckedRes;
        // Resource 0 means no icon was given, so the layout's own image is left as it is.
        if (res != 0) {
            mCheckIv.setImageResource(res);
        }
    }

    public boolean getChecked() {
        return mChecked;
    }

    /**
     * Start, top and bottom margins of the check row in dp; a negative value keeps that side.
     */
    public void setCheckMargins(float start, float top, float bottom) {
        // The cast only holds while the row's parent hands out MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCheckLl.getLayoutParams();
        // A start margin rather than a left one, so it follows right-to-left layouts.
        if (start >= 0) lp.setMarginStart(dp2px(start));
        if (top >= 0) lp.topMargin = dp2px(top);
        if (bottom >= 0) lp.bottomMargin = dp2px(bottom);
        // Setting the params again makes the row lay itself out anew.
        mCheckLl.setLayoutParams(lp);
    }
}
