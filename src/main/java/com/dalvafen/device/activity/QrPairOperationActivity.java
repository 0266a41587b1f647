/*
 * Shows the scan-instructions step of QR pairing. It reads a DeviceSetupInfo from the launching
 * intent, fills three instruction texts and a guide image, and passes the same DeviceSetupInfo to
 * QrPairCodeActivity when Next is tapped. multiTv builds the second instruction by coloring two
 * phrases inside a longer string and making the backlight phrase open an explanation through
 * showBackLightDialog, which creates its dialog once and reuses it. onCreate binds the views
 * before initData and initView run, and onPause logs the seconds since creation to
 * AddDeviceLogManage.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.modulesrc.SrcStringManager;

public class QrPairOperationActivity extends BaseActivity {

    /**
     * Extra key read in initData and reused in onNextClicked, so this screen and the next one
     * share the same key for the setup data.
     */
    public static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";

    private static final String TAG = "QrPairOperationActivity";

    @BindView(R2.id.tv_device_qr_pair_scan_operation1)
    TextView mOperation1Tv;
    @BindView(R2.id.tv_device_qr_pair_scan_operation2)
    TextView mOperation2Tv;
    @BindView(R2.id.tv_device_qr_pair_scan_operation3)
    TextView mOperation3Tv;
    @BindView(R2.id.iv_device_qr_pair_code)
    ImageView mScanQrIv;
    @BindView(R2.id.tv_next)
    TextView mNextTv;

    /**
     * Created on the first backlight tap and kept for the activity's life, so later taps reuse the
     * same dialog.
     */
    private CommonTipDialog mTipsDialog;
    private long mStartTime;
    private long mEndTime;

    /**
     * Qr pair pass data
     */
    private DeviceSetupInfo mSetupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_qr_pair_operatrion);
        // Must run before initView, which dereferences the @BindView fields that this call
        // assigns.
        ButterKnife.bind(this);
        // Set only here, so every onPause reports the time since onCreate, not since the latest
        // resume.
        mStartTime = System.currentTimeMillis();
        initData();
        initView();
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_Operation_instructions));
        mOperation1Tv.setText(getSourceString(SrcStringManager.SRC_addDevice_device_sacn_steps));
        multiTv(mOperation2Tv);
        mOperation3Tv.setText(getSourceString(SrcStringManager.SRC_addDevice_scan_success_sound));
        mNextTv.setText(SrcStringManager.SRC_next);
        Glide.with(this).load(R.mipmap.battery_add_img_guide2).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mScanQrIv);
    }

    /**
     * Styles only the first occurrence of each phrase, found with indexOf, inside the distance
     * text.
     */
    private void multiTv(TextView tv) {
        final String temp = getSourceString(SrcStringManager.SRC_addDevice_qr_code_distance);
        String flashTemp = getSourceString(SrcStringManager.SRC_adddevice_face_device_lens);
        String backLightTemp = getSourceString(SrcStringManager.SRC_adddevice_backlight_environment);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(temp);
        int flashFirst = temp.indexOf(flashTemp);
        int backLightFirst = temp.indexOf(backLightTemp);
        // Spans are applied only when both phrases are found. If either is missing (indexOf
        // returns -1), the whole text is shown plain and neither phrase is colored.
        if (flashFirst != -1 && backLightFirst != -1) {
            ClickableSpan flashSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(R.color.src_c11));
                }

                @Override
                public void onClick(View widget) {}
            };
            ClickableSpan backLightSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String title = getSourceString(SrcStringManager.SRC_addevice_Backlight_environment);
                    String message = getSourceString(SrcStringManager.SRC_addevice_Backlight_environment_description);
                    showBackLightDialog(title, message);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.src_c11));
                    ds.setUnderlineText(true);
                }
            };
            // Each span covers [start, start + length). For example, a phrase found at index 12
            // with length 6 covers characters 12 to 17. EXCLUSIVE_INCLUSIVE extends the span over
            // text inserted at its end.
            stringBuilder.setSpan(flashSpan, flashFirst, flashFirst + flashTemp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(backLightSpan, backLightFirst, backLightFirst + backLightTemp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(stringBuilder);
            // A transparent highlight hides the tint a TextView draws over a tapped link.
            tv.setHighlightColor(getResources().getColor(R.color.src_trans));
            // Without LinkMovementMethod the TextView does not route touches to
            // ClickableSpan.onClick, so the backlight dialog would never open.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setText(temp);
        }
    }

    private void initData() {
        // Yields null if the extra is absent; the value is forwarded unchanged in onNextClicked.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
    }

    @OnClick({R2.id.tv_next})
    public void onNextClicked() {
        Router.build("com.dalvafen.device.activity.QrPairCodeActivity")
                .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                .go(this);
    }

    /**
     * The styling runs only when the dialog is first created. The message and the confirm listener
     * are set on every call, so each call can show a different message.
     */
    private void showBackLightDialog(String title, String message) {
        if (null == mTipsDialog) {
            mTipsDialog = new CommonTipDialog(this);
            // On the first call the dialog is shown before its title and content views are styled.
            mTipsDialog.show();
            mTipsDialog.mTitleTv.setVisibility(View.VISIBLE);
            mTipsDialog.mTitleTv.setText(title);
            mTipsDialog.mTitleTv.setTextSize(16);
            mTipsDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_text_c12));
            mTipsDialog.setTitleTopMargin(14f);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.mContentTv.setTextColor(getResources().getColor(R.color.src_text_c12));
            mTipsDialog.mContentTv.setTextSize(16);
            mTipsDialog.setContentMargins(10, 15, 10, 15);
            mTipsDialog.hideCancelBtn();
            mTipsDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
        }
        mTipsDialog.mContentTv.setText(message);
        // The confirm button only dismisses the dialog; the listener is replaced on each call.
        mTipsDialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsDialog.isShowing()) {
                    mTipsDialog.dismiss();
                }
            }
        });
        // Prevents a second show on the first call, where the dialog was already shown above.
        if (!mTipsDialog.isShowing()) {
            mTipsDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Integer division truncates toward zero, so 2,999 ms gives 2 and 999 ms gives 0.
        long time = (mEndTime - mStartTime) / 1000;
        AddDeviceLogManage.getInstance().setPageTime("2100", time);
    }
}
