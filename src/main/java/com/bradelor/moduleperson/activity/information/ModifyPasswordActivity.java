/*
 * Asks for the current password and, once it is non-empty, routes to the new-password screen with
 * it as the "oldPwdStr" extra, then closes itself.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;

/**
 * <p>文件描述：修改密码（输入旧密码）</p>
 * First step of changing the password: the current password, which the next screen
 * (InputNewPasswordActivity, "oldPwdStr") sends along with the new one.
 */
public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R2.id.person_old_pwd_edt)
    EditText mOldPwdEdt;
    @BindView(R2.id.person_modify_next_btn)
    Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_modify_password);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_userInfo_change_password);
    }

    @OnClick(R2.id.person_modify_next_btn)
    void onClickNext() {
        String oldPwd = mOldPwdEdt.getText().toString();
        // An empty field stops here with a toast and no navigation; whitespace-only input is not
        // empty and passes this check.
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_addDevice_enter_password), Toast.LENGTH_SHORT).show();
            return;
        }
        Router.build("com.bradelor.moduleperson.activity.information.inputNewPasswordActivity")
                .with("oldPwdStr", oldPwd)
                .go(this);
        // Finishing after routing takes this step off the back stack, so going back from the next
        // screen skips past it.
        finish();
    }
}
