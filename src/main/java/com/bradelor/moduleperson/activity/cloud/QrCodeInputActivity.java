/*
 * Takes a code typed by the user and returns it to the calling activity as the InputData extra
 * with RESULT_OK. Blank input is ignored and the screen stays open.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * <p>文件描述：手动输入兑换码</p>
 * Lets the user type the exchange code instead of scanning it; the code goes back to the scan
 * screen as the "InputData" extra.
 */
public class QrCodeInputActivity extends BaseActivity {

    @BindView(R2.id.person_qr_input_edt)
    EditText mInputEdt;
    @BindView(R2.id.person_qr_input_confirm_btn)
    Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_qr_code_input);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_confirm);
        mConfirmBtn.setText(SrcStringManager.SRC_confirm);
    }

    @OnClick(R2.id.person_qr_input_confirm_btn)
    void onClickConfirm() {
        // Trimmed first, so input made only of spaces counts as empty and surrounding spaces never
        // reach the caller.
        String code = mInputEdt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("InputData", code);
        // The caller receives the code only if it started this activity for a result; leaving with
        // back sets no data.
        setResult(RESULT_OK, intent);
        finish();
    }
}
