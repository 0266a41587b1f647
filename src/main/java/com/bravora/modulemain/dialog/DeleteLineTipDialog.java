/*
 * Asks the user to confirm a deletion. onCreate inflates the layout, binds four text views, and
 * fills the cancel, confirm and warning texts from shared string resources. Cancel dismisses the
 * dialog. Confirm only reports -1 to the listener set through setListener and does not close the
 * dialog itself.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

public class DeleteLineTipDialog  extends CommonDialog {

    @BindView(R2.id.dialog_cancel_tv)
    public TextView dialogCancelTv;

    @BindView(R2.id.dialog_confirm_tv)
    public TextView dialogConfirmTv;

    @BindView(R2.id.tip_title_tv)
    public TextView tipTitleTv;

    @BindView(R2.id.tip_content_tv)
    public TextView tipContentTv;

    private OnItemClickListener mListener;

    public DeleteLineTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_delete_line_tip_layout);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since the text fields are null until then.
        initView();
    }

    private void initView() {
        dialogCancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
        dialogConfirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_confirm));
        tipContentTv.setText(getContext().getResources().getString(SrcStringManager.SRC_devicesetting_delete_warn_line_prompt));

    }

    @OnClick(R2.id.dialog_cancel_tv)
    public void onCancel(View view){
        dismiss();
    }

    @OnClick(R2.id.dialog_confirm_tv)
    public void onConfirm(View view){
        if(mListener != null){
            // -1 is the only value this dialog passes. With no listener set, confirm does nothing.
            mListener.onClick(-1);
        }
    }

    /**
     * Can be called before or after show, because onConfirm reads the field at tap time.
     */
    public void setListener(OnItemClickListener listener){
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int result);
    }
}
