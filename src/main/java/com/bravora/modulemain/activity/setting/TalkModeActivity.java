/*
 * Lets the user pick between two call modes, "call" and "intercom". The mode arrives in an intent
 * extra and is returned as the activity result. setTalkMode highlights the chosen tile; each tile
 * click changes mTalkMode and redraws. Both back paths go through handleClickBack, which finishes
 * with result code 26 and puts the mode under BUNDLE_KEY_TALK_MODE.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

public class TalkModeActivity extends BaseActivity {

    /**
     * These values are stored in mTalkMode and exchanged through BUNDLE_KEY_TALK_MODE. The
     * layout_talk tile selects "call" and the layout_phone tile selects "intercom".
     */
    public static final String TALK_MODE_CALL = "call";
    public static final String TALK_MODE_PHONE = "intercom";
    public static final String BUNDLE_KEY_TALK_MODE = "bundle_key_talk_mode";

    @BindView(R2.id.talk_title)
    TextView mTalkTitle;
    @BindView(R2.id.talk_content1)
    TextView mTalkContent1;
    @BindView(R2.id.talk_content2)
    TextView mTalkContent2;
    @BindView(R2.id.talk_content3)
    TextView mTalkContent3;
    @BindView(R2.id.layout_talk)
    LinearLayout mLayoutTalk;
    @BindView(R2.id.iv_talk)
    ImageView mIvTalk;
    @BindView(R2.id.tv_talk)
    TextView mtvTalk;
    @BindView(R2.id.layout_phone)
    LinearLayout mLayoutPhone;
    @BindView(R2.id.iv_phone)
    ImageView mIvtPhone;
    @BindView(R2.id.tv_phone)
    TextView mTvtPhone;

    private String mTalkMode = TALK_MODE_CALL;

    /**
     * The views are set up before initData, because initData immediately styles the tiles for the
     * starting mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_talk_mode);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Call_mode));
        mTalkTitle.setText(SrcStringManager.SRC_devicesetting_Call_mode_camera);
        mTalkContent1.setText(SrcStringManager.SRC_devicesetting_phone_other_same_call);
        mTalkContent2.setText(SrcStringManager.SRC_devicesetting_intercom_speaking_voice);
        mTalkContent3.setText(SrcStringManager.SRC_devicesetting_recommended_suitable_call);
        mtvTalk.setText(SrcStringManager.SRC_devicesetting_Intercom_mode);
        mTvtPhone.setText(SrcStringManager.SRC_devicesetting_Phone_mode);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the default with the extra; if the extra is missing, the default is kept.
            String talkMode = intent.getStringExtra(BUNDLE_KEY_TALK_MODE);
            if (talkMode != null) {
                mTalkMode = talkMode;
            }
            setTalkMode();
        }

    }

    /**
     * 设置对讲模式背景
     */
    private void setTalkMode() {
        // Any mode other than "call" highlights the phone tile. In each state, the selected tile
        // gets the blue background, the pressed icon and white text, and the other tile gets the
        // white background and the src_text_c38 colour.
        if (mTalkMode.equals(TALK_MODE_CALL)) {
            mLayoutTalk.setBackgroundResource(R.drawable.circle_blue_shape_10_bg);
            mIvTalk.setImageResource(R.mipmap.talk_mode_press);
            mtvTalk.setTextColor(Color.WHITE);
            mLayoutPhone.setBackgroundResource(R.drawable.circle_white_shape_10_bg);
            mIvtPhone.setImageResource(R.mipmap.phone_mode);
            mTvtPhone.setTextColor(getResources().getColor(R.color.src_text_c38));
        } else {
            mLayoutTalk.setBackgroundResource(R.drawable.circle_white_shape_10_bg);
            mIvTalk.setImageResource(R.mipmap.talk_mode);
            mtvTalk.setTextColor(getResources().getColor(R.color.src_text_c38));
            mLayoutPhone.setBackgroundResource(R.drawable.circle_blue_shape_10_bg);
            mIvtPhone.setImageResource(R.mipmap.phone_mode_press);
            mTvtPhone.setTextColor(Color.WHITE);
        }
    }

    /**
     * Both tiles share this handler. Their ids map to the two modes, and the highlight is redrawn
     * on every click, even when the selected mode does not change.
     */
    @OnClick({R2.id.layout_talk, R2.id.layout_phone})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.layout_talk) {
            mTalkMode = TALK_MODE_CALL;
        } else if (viewId == R.id.layout_phone) {
            mTalkMode = TALK_MODE_PHONE;
        }
        setTalkMode();
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack() {
        handleClickBack();
    }

    /**
     * This does not call super. handleClickBack finishes the activity itself, after it has set the
     * result.
     */
    @Override
    public void onBackPressed() {
        handleClickBack();
    }

    /**
     * The current mode is always returned, even if the user changed nothing, so the caller can
     * read the extra without checking for it.
     */
    private void handleClickBack() {
        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_TALK_MODE, mTalkMode);
        setResult(26, data);
        finish();
    }
}
