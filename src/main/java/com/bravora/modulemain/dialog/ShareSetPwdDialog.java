/*
 * Shows a title, a message and a cancel/confirm button pair, and forwards each button press to a
 * listener. The dialog never dismisses itself on a press, so the listener decides what happens
 * next. Text setters do nothing until the views are bound in onCreate. Methods that hide a button
 * also hide the divider line between the two buttons.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

public class ShareSetPwdDialog extends CommonDialog {

    @BindView(R2.id.share_dialog_title)
    TextView mTitle;
    @BindView(R2.id.share_dialog_content)
    TextView mContent;
    @BindView(R2.id.share_dialog_cancel_btn)
    TextView cancel_btn;
    @BindView(R2.id.share_dialog_conmit_btn)
    TextView conmit_btn;

    @BindView(R2.id.share_dialog_btn_line)
    TextView line;

    private OnShareSetPwdClickListener listener;

    public void setOnShareSetPwdClickListener(OnShareSetPwdClickListener listener) {
        this.listener = listener;
    }

    public ShareSetPwdDialog(Context context) {
        super(context);
    }

    public ShareSetPwdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_set_pwd_dialog);
        ButterKnife.bind(this);
    }

    public interface OnShareSetPwdClickListener {
        void onCancle(View view);

        void onSetting(View view);
    }

    /**
     * Only forwards the press; with no listener the button has no effect.
     */
    @OnClick(R2.id.share_dialog_cancel_btn)
    public void cancle(View view) {
        if (null != listener) {
            listener.onCancle(view);
        }
    }

    @OnClick(R2.id.share_dialog_conmit_btn)
    public void conmit(View view) {
        if (null != listener) {
            listener.onSetting(view);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (null != mTitle) {
            mTitle.setText(titleId);
        }
    }

    /**
     * Reads the bound button directly, so it needs onCreate to have run first.
     */
    public String getConmitText() {
        return conmit_btn.getText().toString();
    }

    public void setContent(int contentId) {
        if (null != mContent) {
            mContent.setText(contentId);
        }
    }

    public void setContent(String contentText) {
        if (null != mContent) {
            mContent.setText(contentText);
        }
    }

    public void setCancel_btn(int couceldBtnId) {
        if (null != conmit_btn) {
            cancel_btn.setText(couceldBtnId);
        }
    }

    public void setConmit_btn(int conmitBtnId) {
        if (null != conmit_btn) {
            conmit_btn.setText(conmitBtnId);
        }
    }

    public void setConmit_btn(String conmitBtnText) {
        if (null != conmit_btn) {
            conmit_btn.setText(conmitBtnText);
        }
    }

    /**
     * Hides the cancel button and the divider so the confirm button stands alone; nothing here
     * makes them visible again.
     */
    public void setCancelVisibility() {
        cancel_btn.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * Hides the confirm button and the divider, leaving only the cancel button.
     */
    public void setConmitVisibility() {
        conmit_btn.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

}
