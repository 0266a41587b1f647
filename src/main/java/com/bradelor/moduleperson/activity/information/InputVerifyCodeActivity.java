/*
 * Unbinds the phone number passed as intent_mobile from the account in two server steps.
 * onVerifyClicked asks the server to send a code, at most once every 30 seconds; on success it
 * keeps the returned token and starts the timer. onConfirmClicked sends that token with the typed
 * code and, on success, finishes with RESULT_OK. mToken is the state that links the two steps, and
 * confirm refuses to run without it. The edit fields, confirm button, send time and timer used
 * here are inherited from BaseBindActivity.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bradelor.moduleperson.R2;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

/**
 * <p>文件描述：解绑手机号时输入验证码</p>
 * Unbinding the account's phone (intent_mobile) needs a code sent to that phone: "obtain code"
 * asks the server to send it, confirm unbinds with it and returns RESULT_OK.
 */
public class InputVerifyCodeActivity extends BaseBindActivity {

    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.account_tv)
    TextView mAccountTv;

    /**
     * Token from a successful code request; confirm needs it.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mobile = getIntent().getStringExtra("intent_mobile");
        setThemeTitle(getSourceString(SrcStringManager.SRC_person_unbundle_phone_number));
        mAccountTv.setText(getSourceString(SrcStringManager.SRC_phone_number));
        mPromptTv.setText(getSourceString(SrcStringManager.SRC_person_unbundle_phone_number_description));
        // The number is shown for reference and locked; the code request itself sends only the
        // access token.
        mAccountEdt.setText(mobile);
        mAccountEdt.setEnabled(false);
        // This activity receives the code field's edits through its TextWatcher methods, while
        // confirm starts disabled and dimmed to half alpha.
        mVerifyEdt.addTextChangedListener(this);
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setAlpha(0.5f);
    }

    @OnClick(R2.id.verify_tv)
    public void onVerifyClicked(View v) {
        // If the last send was under 30 s ago, for example 12000 ms, the user is told to wait and
        // no request is made.
        if ((System.currentTimeMillis() - mLastSendRequestTime) < 30 * 1000) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_acquisition_frequency), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4UnbindPhone(mUserCache.getAccessToken(),
                ShareQRCodeInfo.class, new JAResultListener<Integer, ShareQRCodeInfo>() {
                    @Override
                    public void onResultBack(Integer code, final ShareQRCodeInfo info, IOException e) {
                        // The request handle is reset whatever the result.
                        mHttpTag = 0L;
                        dismissLoading();
                        // The reply can arrive after the screen has closed; in that case nothing
                        // is touched.
                        if (isDestroyed()) {
                            return;
                        }
                        // The listener may run off the UI thread, so the token, the timer and the
                        // toasts are handled through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A send counts as done only with code 1 and a body; the new token
                                // replaces any earlier one.
                                if (code == 1 && info != null) {
                                    mToken = info.getToken();
                                    startTimer();
                                } else {
                                    Toast.makeText(InputVerifyCodeActivity.this,
                                            getSourceString(SrcStringManager.SRC_send_verify_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked(View v) {
        final String code = mVerifyEdt.getText().toString();
        // Checked before the code itself: with no token from a code request, the user is told to
        // get a code first.
        if (TextUtils.isEmpty(mToken)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_input_number_get_code), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_enter_verify_code), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // Sends the token from the code request together with the typed code; false is passed to
        // phoneOperation as given.
        mHttpTag = OpenAPIManager.getInstance().getUserController().phoneOperation(mUserCache.getAccessToken(),
                mToken, code, false, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, final BaseInfo info, IOException e) {
                        mHttpTag = 0L;
                        dismissLoading();
                        if (isDestroyed()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only result 1 closes the screen with RESULT_OK; any other result
                                // shows the wrong-code toast and keeps the screen open.
                                if (result == 1) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(InputVerifyCodeActivity.this,
                                            getSourceString(SrcStringManager.SRC_verify_code_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }
}
