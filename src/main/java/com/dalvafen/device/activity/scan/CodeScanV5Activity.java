/*
 * Scan screen with the V5 layout on top of CodeScanV4Activity. A non-empty device ID extra
 * switches it into a sharing mode that turns off the scan sound, shows a sharing prompt and image,
 * and sends scan results to a separate handler instead of the base parser. Without that extra, a
 * flag from the ODM manager decides whether the title and prompt are shown or the "not found" link
 * is. Once the camera surface exists, a scrollable panel is moved just below the scan frame. An
 * underlined online-service label opens the support center chat.
 */
package com.dalvafen.device.activity.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.modulesrc.SrcStringManager;

public class CodeScanV5Activity extends CodeScanV4Activity {
    private static final String TAG = "CodeScanV5Activity";

    @BindView(R2.id.promptTv)
    TextView mOnlineServiceTv;
    @BindView(R2.id.nestedscrollview)
    NestedScrollView mContainerNsv;
    @BindView(R2.id.lightLl)
    LinearLayout mLightLl;


    /**
     * Intent extra key; a non-empty value enables sharing mode.
     */
    public static final String BUNDLE_KEY_DEVICE_ID = "tuyaDeviceID";
    private String mTuyaDeviceID;
    private boolean mIsTuYaDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_capture_v5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold while the base class
        // creates the screen.
        mTuyaDeviceID = getIntent().getStringExtra(BUNDLE_KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(mTuyaDeviceID)) {
            mIsTuYaDevice = true;
            mPlaySound = false;
        }
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // 二维码扫描
        if (mIsTuYaDevice) {
            setBaseTitle("");
            mNotFoundTv.setVisibility(View.GONE);
            mPromptTv.setText(SrcStringManager.SRC_share_device_scan_code);
            mPromptIv.setImageResource(R.mipmap.scan_code_clip_tuya);
        } else {
            // 定制版本显示标题
            if (mODMManager.getJaMe().isShowFengKang()) {
                setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice));
                mNotFoundTv.setVisibility(View.GONE);
                mPromptTv.setText(SrcStringManager.SRC_adddevice_align_device_body);
            } else {
                // Builds without the custom flag get no title and show the "not found" link.
                setBaseTitle("");
                mNotFoundTv.setVisibility(View.VISIBLE);
            }

        }

        mNotFoundTv.setBackground(null);
        // Moves the album row below the status bar by giving it a top margin equal to the status
        // bar height.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mAlbumLl.getLayoutParams();
        if (lp != null) {
            lp.topMargin = StatusBarCompatUtil.getStatusBarHeight(this);
            mAlbumLl.setLayoutParams(lp);
        }

        SpannableString spanStr = new SpannableString(getText(SrcStringManager.SRC_person_online_service));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers the whole label, from 0 to its length.
        spanStr.setSpan(underlineSpan, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOnlineServiceTv.setText(spanStr);
        // Opens the support center through Router with the chat target, the online-service flag
        // and an empty extra bundle.
        mOnlineServiceTv.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                    .with("go_uri", "HelpCenter_Chat")
                    .with("is_on_line_service", true)
                    .with("extra_bundle", bundle)
                    .go(this);
        });

    }

    @Override
    protected void onSurfaceCreated(boolean returnDirectly, Rect frame, Rect preview) {
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mContainerNsv.getLayoutParams();
        // A top margin of 0 means the panel has not been placed yet. If it has no height so far,
        // placement waits for a global layout pass with a positive height, and the listener
        // removes itself so it runs only once.
        if (lp != null && lp.topMargin == 0) {
            if (mContainerNsv.getHeight() > 0) {
                layoutContainer(frame);
            } else {
                ViewTreeObserver observer = mContainerNsv.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mContainerNsv.getHeight() > 0) {
                            mContainerNsv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            layoutContainer(frame);
                        }
                    }
                });
            }
        }
        // The underlined label and its click target are set again each time the surface is
        // created.
        SpannableString spanStr = new SpannableString(getText(SrcStringManager.SRC_person_online_service));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanStr.setSpan(underlineSpan, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOnlineServiceTv.setText(spanStr);
        mOnlineServiceTv.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                    .with("go_uri", "HelpCenter_Chat")
                    .with("is_on_line_service", true)
                    .with("extra_bundle", bundle)
                    .go(this);
        });
    }

    @Override
    protected Point getFrameOffsetRatio() {
        return new Point(0, 1);
    }

    private void layoutContainer(Rect frame) {
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mContainerNsv.getLayoutParams();
        if (lp == null) {
            return;
        }

        // The panel starts at the scan frame's bottom edge, so a frame ending at 900px gives a
        // 900px top margin. It becomes visible only once it is positioned.
        lp.topMargin = frame.bottom;
        mContainerNsv.setLayoutParams(lp);
        mContainerNsv.setVisibility(View.VISIBLE);
    }


    @Override
    protected void parseResult(String result, boolean fromAlbum) {
        if (mIsTuYaDevice) {
            // In sharing mode, album results are dropped while mCanScanCode is false; camera
            // results always reach the sharing handler.
            if (fromAlbum && !mCanScanCode) {
                return;
            }
            // 扫码分享TuYa设备
            tuyaShareDevice(result);
            // Returning here keeps sharing-mode results away from the base parser.
            return;
        }
        super.parseResult(result, fromAlbum);
    }

    private void tuyaShareDevice(String result) {
    }

    @Override
    public boolean onTouchAlbum(MotionEvent event) {
        return false;
    }
}
