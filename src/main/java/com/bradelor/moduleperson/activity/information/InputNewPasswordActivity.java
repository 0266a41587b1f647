/*
 * Lets the user set a new password, given the old one in the "oldPwdStr" intent extra.
 * onClickConfirm checks both typed passwords locally, then calls modifyPasswordByOld with the
 * cached access token. Its callback never touches views: it stores any error value in mFailCode
 * and sends a message to mHandler, which shows the outcome and closes the screen on success. Two
 * eye icons each switch one field between masked and plain text.
 */
package com.bradelor.moduleperson.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;

/**
 *  设置新密码界面，输入新密码
 */
public class InputNewPasswordActivity extends BaseActivity {

    /**
     * Message what values sent from the request callback to mHandler.
     */
    private static final int MODIFY_SUCCESS = 0;
    private static final int MODIFY_ERROR = 1;

    private static final int SHOW_IMG = R.mipmap.person_icon_eye_show;
    private static final int HIDE_IMG = R.mipmap.person_icon_eye_hidden;

    @BindView(R2.id.new_pwd_show_or_hide_iv)
    ImageView mNewPwdIv;
    @BindView(R2.id.new_pwd_et)
    EditText mNewPwdEt;

    @BindView(R2.id.again_pwd_show_or_hide_iv)
    ImageView mAgainPwdIv;
    @BindView(R2.id.again_pwd_et)
    EditText mAgainPwdEt;

    private String mAccessToken;
    private String oldPwdStr;
    /**
     * Error value of the last failed change, 0 when the server gave none; written in the callback
     * before the message is sent and read in handleMessage.
     */
    private int mFailCode;

    /**
     * Says how the change ended: on success the screen closes, on an error the server's message
     * (a network failure has no error value) shows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handling runs on the thread that created the handler, the one that builds this
            // activity, so the toast and finish happen there rather than on the callback's thread.
            switch (msg.what) {
                case MODIFY_SUCCESS:
                    Toast.makeText(InputNewPasswordActivity.this, R.string.person_password_changed, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case MODIFY_ERROR:
                    Toast.makeText(InputNewPasswordActivity.this, mFailCode == 0 ? getSourceString(SrcStringManager.SRC_network_anomalies)
                            : ServerErrorCodeToString.getBackString(InputNewPasswordActivity.this, mFailCode), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.person_activity_input_new_password);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Read once here and sent unchanged with the change request; if the extra is absent this
        // is null.
        oldPwdStr = intent.getStringExtra("oldPwdStr");
        mAccessToken = UserCache.getInstance().getAccessToken();

        // Both fields start masked with the hidden icon, matching the toggles, which treat any
        // method other than HideReturnsTransformationMethod as masked.
        mNewPwdIv.setImageResource(HIDE_IMG);
        mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 将光标定位到文本的最后
        mNewPwdEt.setSelection(mNewPwdEt.getText().length());
        mAgainPwdIv.setImageResource(HIDE_IMG);
        mAgainPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mAgainPwdEt.setSelection(mAgainPwdEt.getText().length());
    }

    @OnClick(R2.id.cancel_set_pwd)
    void onClickCancel(View v) {
        finish();
    }

    @OnClick(R2.id.confirm_set_pwd)
    void onClickConfirm(View v) {
        String newPwd = mNewPwdEt.getText().toString();
        String againPwd = mAgainPwdEt.getText().toString();
        // 校验新的密码是否符合格式
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(againPwd)) {
            Toast.makeText(this, "Password can not be blank", Toast.LENGTH_SHORT).show();
            return;
        } else if (newPwd.length() < 6 || newPwd.length() > 20 || againPwd.length() < 6 || againPwd.length() > 20) {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
            return;
        } else if (RegularUtil.isContainChinese(newPwd) || RegularUtil.isContainChinese(againPwd)) {
            Toast.makeText(this, "can not contain chinese", Toast.LENGTH_SHORT).show();
            return;
        } else if (RegularUtil.isContainSpace(newPwd) || RegularUtil.isContainSpace(againPwd)) {
            Toast.makeText(this, "can not contain space", Toast.LENGTH_SHORT).show();
            return;
        } else if (!newPwd.equals(againPwd)) {
            Toast.makeText(this, "Two inputted password inconsistencies", Toast.LENGTH_SHORT).show();
            return;
        }

        OpenAPIManager.getInstance().getUserController().modifyPasswordByOld(mAccessToken, oldPwdStr, newPwd,
                new TypeToken<LoginUserInfo>(){}.getType(), new JAResultListener<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginUserInfo info, IOException e) {
                        // Code 1 is success; any other code is an error, with the server's error
                        // value when it answered.
                        if (code != 1) {
                            // Set before the message is sent so the handler reads this failure's
                            // value; with no info, for example when the request itself failed, it
                            // is 0 and the network text shows.
                            mFailCode = info == null ? 0 : info.getError();
                            mHandler.sendEmptyMessage(MODIFY_ERROR);
                            return;
                        }
                        mHandler.sendEmptyMessage(MODIFY_SUCCESS);
                    }
                });

    }

    @OnClick(R2.id.new_pwd_show_or_hide_iv)
    void onClickNewPwdHideOrShow(ImageView iv) {
        // The field is compared against the shared instance: plain text switches to masked with
        // the hidden icon, anything else switches to plain with the shown icon. The cursor is put
        // back at the end of the text after either switch.
        if (mNewPwdEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mNewPwdEt.setSelection(mNewPwdEt.getText().length());
            iv.setImageResource(HIDE_IMG);
        } else {
            mNewPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mNewPwdEt.setSelection(mNewPwdEt.getText().length());
            iv.setImageResource(SHOW_IMG);
        }
    }

    @OnClick(R2.id.again_pwd_show_or_hide_iv)
    void onClickAgainPwdHideOrShow(ImageView iv) {
        // Same toggle for the confirmation field and its own icon.
        if (mAgainPwdEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mAgainPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mAgainPwdEt.setSelection(mAgainPwdEt.getText().length());
            iv.setImageResource(HIDE_IMG);
        } else {
            mAgainPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mAgainPwdEt.setSelection(mAgainPwdEt.getText().length());
            iv.setImageResource(SHOW_IMG);
        }
    }
}
