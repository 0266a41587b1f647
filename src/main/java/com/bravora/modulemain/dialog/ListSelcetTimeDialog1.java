package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.weight.TextPickerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Bottom-anchored, full-width dialog with a scrolling text picker of twenty year entries that
 * returns the picked entry on confirm. onCreate binds the views, fills the picker, sets the button
 * texts and colours, and then registers this class as the picker listener so workYearStr follows
 * the picker. Confirm first settles a picker that is still moving, then gives workYearStr to the
 * OnListSelectedListener, and closes only if that listener returns true.
 */
public class ListSelcetTimeDialog1 extends CommonDialog implements TextPickerView.OnPickerChangedListener{
    @BindView(R2.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R2.id.confirm_btn)
    Button mConfirmBtn;
    private OnListSelectedListener mOnListSelectedListener;
    @BindView(R2.id.work_year_tpv)
    TextPickerView workYearTpv;
    /**
     * Starts as the first entry, so confirming without scrolling returns the entry for 1.
     */
    private String workYearStr;
    private String mContent;
    public ListSelcetTimeDialog1(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_list_select1);
        ButterKnife.bind(this);
        // Must run after bind, because it fills the bound picker.
        initData();
        initView();
        addListener();
    }

    private void addListener() {
        workYearTpv.setOnPickerChangedListener(this);
    }
    private void initData() {
        // Slot i-1 holds the number i followed by a localized suffix, so the slots run 1 to 20.
        String[] year = new String[20];
        for (int i = 1; i <= 20; i++) {
            year[i - 1] = i + mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY);
        }
        workYearTpv.setTextItems(year);
        workYearStr=year[0];
    }
    private void initView() {
        mCancelBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mCancelBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        mConfirmBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(com.dalvafen.device.R.color.src_c11));
    }
    @Override
    public void onStart(){
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//没有背景
    }

    @OnClick(R2.id.cancel_btn)
    public void onViewClicked() {
        dismiss();

    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked() {
        // A picker still flinging is stopped and told to pick, so the value sent matches where it
        // stops rather than the last settled entry.
        if(workYearTpv.isFling()){
            workYearTpv.stopScroll();
            workYearTpv.onPicker();
        }
        if(mOnListSelectedListener!=null) {
            if(mOnListSelectedListener.onListSelected(workYearStr))
                dismiss();
        }

    }

    public void setOnListSelectedListener(OnListSelectedListener onListSelectedListener){
        this.mOnListSelectedListener=onListSelectedListener;
    }

    public interface OnListSelectedListener{
        boolean onListSelected(String str);
    }

    @Override
    public void OnPickerChanged(View v, String text) {
        // The id check lets only the year picker update workYearStr.
        if (v.getId() == R.id.work_year_tpv) {
            workYearStr = text;
        }
    }
}
