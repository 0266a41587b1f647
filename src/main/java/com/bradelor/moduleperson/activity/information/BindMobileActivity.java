/*
 * Lets the signed-in user bind a phone number in two server steps. onVerifyClicked checks the
 * number's format and a 30-second resend gap, then sendVerify4BindPhone asks the server to send a
 * code and keeps the returned token together with the number it was sent to. onConfirmClicked
 * needs that token and a typed code before verifyMobile submits both; on success the number is
 * written to the user cache and the screen returns RESULT_OK. Both request callbacks clear
 * mHttpTag, hide the loading view, drop the result if the activity is destroyed, and otherwise
 * update the views on the UI thread. handleError turns a server error value into its own toast, a
 * number to append, or a plain message.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bradelor.moduleperson.R2;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

/**
 * 绑定手机号码
 */
public class BindMobileActivity extends BaseBindActivity {

    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.account_tv)
    TextView mAccountTv;
    @BindView(R2.id.account_edt)
    EditText mAccountEdt;
    @BindView(R2.id.verify_edt)
    EditText mVerifyEdt;

    /**
     * Token from the last successful send, replaced together with mTokenPhone on each later send;
     * it stays empty until a send succeeds, and onConfirmClicked refuses to verify while it is
     * empty.
     */
    private String mToken;

    /**
     * Phone number that the code of mToken was sent to.
     */
    private String mTokenPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        setThemeTitle(getSourceString(SrcStringManager.SRC_binding_mobile_phone));
        mAccountTv.setText(getSourceString(SrcStringManager.SRC_phone_number));
        mPromptTv.setText(getSourceString(SrcStringManager.SRC_password_bindingAndReset));
        // Confirm starts disabled and dimmed; only the success branch of sendVerify4BindPhone
        // enables it and restores full alpha.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setAlpha(0.5f);
    }

    @OnClick(R2.id.verify_tv)
    public void onVerifyClicked(View v) {
        final String phone = mAccountEdt.getText().toString();
        // The format check comes first, so a badly formed number gets the format toast even inside
        // the resend gap.
        if (!RegularUtil.isMobilePhoneNumber(phone)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_register_error_numberFormatFail), Toast.LENGTH_SHORT).show();
            return;
        }

        // Resend gap measured from mLastSendRequestTime: if that was 12,000 ms ago, 12,000 <
        // 30,000 and the send is refused with the frequency toast.
        if ((System.currentTimeMillis() - mLastSendRequestTime) < 30 * 1000) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_acquisition_frequency), Toast.LENGTH_SHORT).show();
            return;
        }

        sendVerify4BindPhone(phone);
    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked(View v) {
        final String code = mVerifyEdt.getText().toString();
        // The token is checked before the code, so a user who typed a code but never got one is
        // told to request a code first.
        if (TextUtils.isEmpty(mToken)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_input_number_get_code), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_enter_verify_code), Toast.LENGTH_SHORT).show();
            return;
        }

        verifyMobile(mToken, code);
    }

    private void sendVerify4BindPhone(final String phone) {
        showLoading();
        // The request handle is kept in mHttpTag while it is pending; the callback sets it back to
        // 0.
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify4BindPhone(mUserCache.getAccessToken(),
                phone, ShareQRCodeInfo.class, new JAResultListener<Integer, ShareQRCodeInfo>() {
                    @Override
                    public void onResultBack(Integer code, final ShareQRCodeInfo info, IOException e) {
                        mHttpTag = 0L;
                        dismissLoading();
                        // A result that arrives after the activity is destroyed is dropped without
                        // touching any view.
                        if (isDestroyed()) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both conditions are needed because the token is read from info.
                                if (code == 1 && info != null) {
                                    mToken = info.getToken();
                                    // Paired with the token so verifyMobile saves the number the
                                    // code went to.
                                    mTokenPhone = phone;
                                    startTimer();
                                    String tips = getSourceString(SrcStringManager.SRC_verify_code_sentAndChect);
                                    // If the text cannot be formatted with the number, the
                                    // exception is caught and the unformatted text is still shown
                                    // with the second tip appended.
                                    try {
                                        tips = String.format(tips, phone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tips += ".";
                                    tips += getSourceString(SrcStringManager.SRC_userInfo_tips_text_2);
                                    mPromptTv.setText(tips);

                                    mConfirmBtn.setEnabled(true);
                                    mConfirmBtn.setAlpha(1f);
                                } else {
                                    // Below 0 means handleError already showed its own toast, so
                                    // nothing more is shown; above 0 the value is appended, for
                                    // example 5 gives the failure text followed by "(5)".
                                    int error = handleError(info);
                                    String tips = getSourceString(SrcStringManager.SRC_send_verify_fail);
                                    if (error < 0) {
                                        return;
                                    } else if (error > 0) {
                                        tips += "(" + error + ")";
                                    }
                                    Toast.makeText(BindMobileActivity.this, tips, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    private void verifyMobile(String token, String code) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().phoneOperation(mUserCache.getAccessToken(),
                token, code, true, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, final BaseInfo info, IOException e) {
                        mHttpTag = 0L;
                        dismissLoading();
                        if (isDestroyed()) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the code is checked here; info may be null on failure, in
                                // which case handleError returns 0 and the plain failure text
                                // shows.
                                if (code == 1) {
                                    // The stored number is the one the code was sent to, so an
                                    // edit made after the code was sent is not saved.
                                    String mobile = mTokenPhone;
                                    mUserCache.setBindMobile(mobile);
                                    // RESULT_OK tells the calling screen the bind succeeded before
                                    // this one closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    int error = handleError(info);
                                    String tips = getSourceString(SrcStringManager.SRC_binding_failure);
                                    if (error < 0) {
                                        return;
                                    } else if (error > 0) {
                                        tips += "(" + error + ")";
                                    }
                                    Toast.makeText(BindMobileActivity.this, tips, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Reads the error value from info, or 0 when info is null. 3232 is turned into 0, so the
     * caller shows its message without a number; 3216, 3217, 3215 and 3230 each show their own
     * toast and return -1 so the caller shows nothing more; any other value is returned unchanged
     * for the caller to append.
     */
    private int handleError(BaseInfo info) {
        int error = 0;
        if (info != null) {
            error = info.getError();
        }

        switch (error) {
            case 3232:
                error = 0;
                break;
            case 3216:
                Toast.makeText(this, SrcStringManager.SRC_verify_overdue, Toast.LENGTH_SHORT).show();
                error = -1;
                break;
            case 3217:
                Toast.makeText(this, SrcStringManager.SRC_verify_code_error, Toast.LENGTH_SHORT).show();
                error = -1;
                break;
            case 3215:
            case 3230:
                Toast.makeText(this, SrcStringManager.SRC_password_bindingFailed_phone, Toast.LENGTH_SHORT).show();
                error = -1;
                break;
        }

        return error;
    }
}
