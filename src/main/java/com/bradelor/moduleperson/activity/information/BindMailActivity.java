/*
 * Binds an email address to the account using the shared code-entry screen from BaseBindActivity.
 * Tapping the code link checks the address format and the 30-second resend limit, then asks the
 * server to mail a code. On success it starts the base countdown and shows a prompt naming the
 * address. Confirm checks the address and that a code was entered, then verifies the code; on
 * success it caches the address, returns RESULT_OK and closes. Failures in either request are
 * turned into a toast by handleError.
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
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

public class BindMailActivity extends BaseBindActivity {

    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.account_tv)
    TextView mAccountTv;
    /**
     * These two fields hide the base class fields of the same name; methods in BaseBindActivity
     * read the base copies, while code in this class reads these.
     */
    @BindView(R2.id.account_edt)
    EditText mAccountEdt;
    @BindView(R2.id.verify_edt)
    EditText mVerifyEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate has set the layout and bound the views; this private
        // initView is separate from the base one and only adds the title and prompt text.
        initView();
    }

    private void initView() {
        setThemeTitle(getSourceString(SrcStringManager.SRC_email_address));
        mAccountTv.setText(getSourceString(SrcStringManager.SRC_email));
        mPromptTv.setText(getSourceString(SrcStringManager.SRC_userInfo_tips_text_1));
    }

    @OnClick(R2.id.verify_tv)
    public void onVerifyClicked(View v) {
        String email = mAccountEdt.getText().toString();
        if (!RegularUtil.checkMailFormat(email)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_email_error_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares against the static time set by startTimer. A send 20 s ago gives 20000 < 30000
        // and is refused, while a send 31 s ago is allowed.
        if (System.currentTimeMillis() - mLastSendRequestTime < 30000) {
            // 30秒内重试
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_acquisition_frequency), Toast.LENGTH_SHORT).show();
            return;
        }
        sendVerify2Mailbox(email);
    }

    @OnClick(R2.id.confirm_btn)
    public void onConfirmClicked(View v) {
        String email = mAccountEdt.getText().toString();
        String verify = mVerifyEdt.getText().toString();
        if (!RegularUtil.checkMailFormat(email)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_email_error_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(verify)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_enter_verify_code), Toast.LENGTH_SHORT).show();
            return;
        }
        verifyMailbox(verify);
    }

    private void sendVerify2Mailbox(String mail) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().sendVerify2Mailbox(mUserCache.getAccessToken(), mail,BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo baseInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
                // Skips all UI work when the response arrives after the screen has been destroyed.
                if (BindMailActivity.this.isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the timer can be started and the prompt
                        // view changed.
                        if (what == 1) {
                            startTimer();
                            String content = getSourceString(SrcStringManager.SRC_verify_code_sentAndChect);
                            try {
                                // If formatting with the address throws, the exception is logged
                                // and the unformatted string is kept.
                                content = String.format(content, mail);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            content = content + "." + getSourceString(SrcStringManager.SRC_userInfo_tips_text_2);
                            mPromptTv.setText(content);
                        } else {
                            handleError(baseInfo);
                        }
                    }
                });
            }
        });
    }

    private void verifyMailbox(String verify) {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getUserController().verifyMailbox(mUserCache.getAccessToken(), verify, BaseInfo.class, new JAResultListener<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer what, BaseInfo baseInfo, IOException e) {
                mHttpTag = 0;
                dismissLoading();
                if (BindMailActivity.this.isDestroyed()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (what == 1) {
                            Toast.makeText(BindMailActivity.this, SrcStringManager.SRC_binding_success, Toast.LENGTH_SHORT).show();
                            // Caches whatever the account field holds at this moment, not
                            // necessarily the address the code was sent to.
                            mUserCache.setBindMail(mAccountEdt.getText().toString());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleError(baseInfo);
                        }
                    }
                });
            }
        });
    }

    private int handleError(BaseInfo info) {
        // A null body leaves error at 0, which falls through to the default branch.
        int error = 0;
        if (info != null) {
            error = info.getError();
        }
        String toast = "";
        switch (error) {
            case 3203:
                toast = getSourceString(SrcStringManager.SRC_verify_error_caseSensitive);
                break;
            case 3209:
                toast = getSourceString(SrcStringManager.SRC_email_error_tips);
                break;
            case 3223:
            case 3234:
                toast = getSourceString(SrcStringManager.SRC_password_bindingFailed_email);
                break;
            default:
                // For example, error 0 gives the plain failure text, error 12 gives it with "(12)"
                // appended, and a negative code leaves the toast text empty.
                if (error >= 0) {
                    toast = getSourceString(SrcStringManager.SRC_binding_failure);
                    if (error > 0) {
                        toast = toast + "(" + error + ")";
                    }
                }
                break;
        }
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        return error;
    }
}
