/*
 * Provides the shared screen for entering an account and a verification code. It inflates the bind
 * layout, binds the views and fills in localized labels. It also drives the "obtain code" link
 * through a two-minute countdown. Subclasses call startTimer after a code request succeeds, which
 * starts the countdown and stamps the static mLastSendRequestTime that subclasses compare against
 * to limit resends. While the countdown runs, the link shows the remaining seconds and is
 * disabled, and it is re-enabled when the countdown ends. afterTextChanged enables the confirm
 * button only while both the account and code fields hold text.
 */
package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;

public abstract class BaseBindActivity extends BaseActivity implements TextWatcher {

    /**
     * Static, so the timestamp outlives a single screen and is shared by every subclass instance;
     * 0 means no request has been sent in this process, so the first resend comparison always
     * passes.
     */
    protected static long mLastSendRequestTime = 0L;

    @BindView(R2.id.title_verify_tv)
    TextView mTitleVerifyTv;
    @BindView(R2.id.verify_edt)
    EditText mVerifyEdt;
    @BindView(R2.id.verify_tv)
    TextView mVerifyTv;
    @BindView(R2.id.confirm_btn)
    protected Button mConfirmBtn;

    protected UserCache mUserCache;

    @BindView(R2.id.account_edt)
    EditText mAccountEdt;
    /**
     * Created in initData and cancelled in onDestroy, so ticks stop touching views once the screen
     * is gone.
     */
    private CountDownTimer mTimer;
    /**
     * Underlined, accent-coloured span reused for every text placed on the code link; it is
     * assigned in initView, which finishes before any tick can read it.
     */
    private ClickableSpan mSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_bind_mail);
        ButterKnife.bind(this);

        // initData must run before initView, because initView wraps whatever text the code link
        // already holds, and that is the localized label set in initData.
        bindBack();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    private void initData() {
        mTitleVerifyTv.setText(getSourceString(SrcStringManager.SRC_code));
        mVerifyTv.setText(getSourceString(SrcStringManager.SRC_obtain_code));
        mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mUserCache = UserCache.getInstance();
        // 120000 ms in total with a 1000 ms interval, so the link counts down from about 120s to
        // 1s before onFinish runs.
        mTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 119400 ms left shows as "119s" after the
                // localized prefix.
                String text = getSourceString(SrcStringManager.SRC_regain) + millisUntilFinished / 1000 + "s";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                spannableStringBuilder.setSpan(mSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mVerifyTv.setText(spannableStringBuilder);
                // The check means only the first tick actually changes the enabled state; later
                // ticks just replace the text.
                if (mVerifyTv.isEnabled()) {
                    mVerifyTv.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                String text = getSourceString(SrcStringManager.SRC_regain);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                spannableStringBuilder.setSpan(mSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mVerifyTv.setText(spannableStringBuilder);
                // Re-enabling lets the user tap the link again to request another code.
                if (!mVerifyTv.isEnabled()) {
                    mVerifyTv.setEnabled(true);
                }
            }
        };
    }

    private void initView() {
        mSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.src_c1));
            }

            @Override
            public void onClick(View widget) {
            }
        };
        mSpan.updateDrawState(new TextPaint());
        CharSequence charSequence = mVerifyTv.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        // Spanning from 0 to the full length styles the whole label; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing when text is inserted at its edges.
        spannableStringBuilder.setSpan(mSpan, 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVerifyTv.setText(spannableStringBuilder);
    }

    protected void startTimer() {
        // The send time is recorded only here, so the resend limit counts from the last successful
        // request, not from the last tap.
        mTimer.start();
        mLastSendRequestTime = System.currentTimeMillis();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Either field empty disables the button at half opacity. The isEnabled checks make the
        // change happen only on a transition, so typing a second character into an already filled
        // pair does nothing.
        if (TextUtils.isEmpty(mAccountEdt.getText()) || TextUtils.isEmpty(mVerifyEdt.getText())) {
            if (mConfirmBtn.isEnabled()) {
                mConfirmBtn.setAlpha(0.5f);
                mConfirmBtn.setEnabled(false);
            }
        } else if (!mConfirmBtn.isEnabled()) {
            mConfirmBtn.setAlpha(1f);
            mConfirmBtn.setEnabled(true);
        }
    }
}
