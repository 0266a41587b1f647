/*
 * A settings screen that lets the user pick one of four device work modes and returns the choice
 * to the screen that opened it. On creation it reads the current mode and a device uid from the
 * launching intent, looks the device up, and shows only the mode rows that device's options list.
 * Each row tap stores the mode and moves the single visible arrow to that row. Leaving through the
 * back arrow, the confirm button or the system back key returns the stored mode as an intent
 * extra. The one exception is when the help popup is open: that path only closes the popup.
 */
package com.bravora.modulemain.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.WorkModeHelpPopupWindow;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;
import java.util.Locale;

public class WorkModeActivity extends BaseActivity {

    /**
     * The same key is read from the launching intent in initView and written into the result
     * intent in handleClickBack.
     */
    public static final String BUNDLE_KEY_WORK_MODE = "work_mode";

    /**
     * These values also serve as indexes into mArrowIvs, whose views are bound in this same 0..3
     * order.
     */
    public static final int ULTRA_LOW_BATTERY_WORK_MODE = 0;
    public static final int LOW_BATTERY_WORK_MODE = 1;
    public static final int NORMAL_WORK_MODE = 2;
    public static final int AUTO_LONG_ALIVE_BATTERY_WORK_MODE = 3;

    @BindView(R2.id.main_setting_work_mode_normal_rl)
    RelativeLayout mNormalModeRl;
    @BindView(R2.id.main_setting_work_mode_low_battery_rl)
    RelativeLayout mLowBatteryModeRl;
    @BindView(R2.id.main_setting_work_mode_ultra_low_battery_rl)
    RelativeLayout mUltraLowBatteryModeRl;
    @BindView(R2.id.main_setting_work_mode_auto_long_alive_rl)
    RelativeLayout mAutoLongAliveModeRl;

    @BindView(R2.id.main_setting_work_mode_title)
    TextView mBatteryModeTitleTv;
    @BindView(R2.id.main_setting_work_mode_normal_tv)
    TextView mNormalModeTv;
    @BindView(R2.id.main_setting_work_mode_low_battery_tv)
    TextView mLowBatteryModeTv;
    @BindView(R2.id.main_setting_work_mode_ultra_low_battery_tv)
    TextView mUltraLowBatteryModeTv;
    @BindView(R2.id.main_setting_work_mode_auto_long_alive_tv)
    TextView mAutoLongAliveModeTv;

    @BindView(R2.id.common_title_right2_fl)
    FrameLayout mHelp;
    @BindView(R2.id.common_title_right_iv)
    ImageView mHelpIv;

    /**
     * The list order must match the mode constants, because setWorkMode shows the arrow at index
     * workMode.
     */
    @BindViews({R2.id.main_setting_work_mode_ultra_low_battery_iv
            , R2.id.main_setting_work_mode_low_battery_iv
            , R2.id.main_setting_work_mode_normal_iv
            , R2.id.main_setting_work_mode_auto_long_alive_iv})
    List<ImageView> mArrowIvs;

    @BindView(R2.id.pop_show_tv)
    TextView showView;

    /**
     * The selected mode, starting as normal until the intent overrides it; this value is what goes
     * back to the caller.
     */
    private int mWorkMode = NORMAL_WORK_MODE;

    private DeviceWrapper mDeviceWrapper;
    /**
     * Stays null when the uid matches no device, and is only ever assigned once a device wrapper
     * has been found.
     */
    private Options mDeviceOption;

    /**
     * Built on first use and reused afterwards; onDestroy dismisses it and drops it.
     */
    private CommonTipDialog mNormalModeDialog;
    private WorkModeHelpPopupWindow helpPopupWindow;

    @OnClick(R2.id.main_setting_work_mode_ultra_low_battery_rl)
    void onClickUltraLowBatteryMode() {
        setWorkMode(ULTRA_LOW_BATTERY_WORK_MODE);
    }

    @OnClick(R2.id.main_setting_work_mode_low_battery_rl)
    void onClickLowBatteryMode() {
        setWorkMode(LOW_BATTERY_WORK_MODE);
    }

    @OnClick(R2.id.main_setting_work_mode_normal_rl)
    void onClickNormalMode() {
        // The tip is shown on every tap of the normal row, even when normal is already selected.
        showNormalModeTip();
        setWorkMode(NORMAL_WORK_MODE);
    }

    @OnClick(R2.id.main_setting_work_mode_auto_long_alive_rl)
    void onClickAutoLongAliveMode() {
        setWorkMode(AUTO_LONG_ALIVE_BATTERY_WORK_MODE);
    }

    @OnClick(R2.id.common_title_right2_fl)
    void onClickHelp() {
        popWindowShow();
    }

    @OnClick({R2.id.common_title_back_fl, R2.id.confirm_btn})
    void onClickBack() {
        handleClickBack();
    }

    @Override
    public void onBackPressed() {
        handleClickBack();

    }

    /**
     * If the help popup is open, the first back action only closes it and the screen stays. A
     * second back action then finishes with RESULT_OK, so every exit through here reports success
     * with the current mode.
     */
    private void handleClickBack() {
        if (helpPopupWindow != null && helpPopupWindow.isShowing()) {
            helpPopupWindow.dismiss();
            return;
        }
        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_WORK_MODE, mWorkMode);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_work_mode);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // In right-to-left locales the back icon is rotated 180 degrees so its arrow points the
        // other way.
        boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (rtl){
            View backView =  findViewById(R.id.common_title_back_fl);
            if (backView!=null){
                backView.setRotation(180);
            }
        }
        mHelp.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.mipmap.help_icon);
        // The white tint is applied only in the non-ODM style; ODM builds keep the icon's own
        // colours.
        if (!ListConstants.ODM_STYLE) {
            @SuppressLint("UseCompatLoadingForColorStateLists") ColorStateList csl = getResources().getColorStateList(R.color.white_tint_color);
            mHelpIv.setImageTintList(csl);
        }
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to normal mode. A missing or unknown uid leaves both
            // mDeviceWrapper and mDeviceOption null, which sends the code into the fallback branch
            // below.
            mWorkMode = intent.getIntExtra(BUNDLE_KEY_WORK_MODE, NORMAL_WORK_MODE);
            String deviceUID = getIntent().getStringExtra("uid_key");
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(deviceUID);
            if (mDeviceWrapper != null) {
                mDeviceOption = mDeviceWrapper.getDevice().getOptions();
            }
        }

        // With no work-mode list, only the ultra low battery row (hidden just for single devices)
        // and the auto long alive row are hidden. The normal and low battery rows keep their
        // layout visibility.
        if (isNotSupportWorkMode()) {
            if (mDeviceWrapper != null && mDeviceWrapper.isSingleDev()) {
                mUltraLowBatteryModeRl.setVisibility(View.GONE);
            }
            mAutoLongAliveModeRl.setVisibility(View.GONE);
        } else {
            // This branch runs only when mDeviceOption is non-null, which implies mDeviceWrapper
            // is non-null too, so isSupportWorkMode can read the channel count.
            mNormalModeRl.setVisibility(isSupportWorkMode("normalMode") ?
                    View.VISIBLE : View.GONE);
            mLowBatteryModeRl.setVisibility(isSupportWorkMode("lowPowerMode") ?
                    View.VISIBLE : View.GONE);
            mUltraLowBatteryModeRl.setVisibility(isSupportWorkMode("ultraLowPowerMode") ?
                    View.VISIBLE : View.GONE);
            mAutoLongAliveModeRl.setVisibility(isSupportWorkMode("autoLongAliveMode") ?
                    View.VISIBLE : View.GONE);
        }

        mNormalModeTv.setText(SrcStringManager.SRC_devicesetting_Plug_in);
        mLowBatteryModeTv.setText(SrcStringManager.SRC_devicesetting_Best_video);
        mUltraLowBatteryModeTv.setText(SrcStringManager.SRC_devicesetting_Longest_battery_life);

        mBatteryModeTitleTv.setText(SrcStringManager.SRC_devicesetting_select_mode);

        mAutoLongAliveModeTv.setText(SrcStringManager.SRC_devicesetting_Adaptive_mode);
        // Applies the mode from the intent so the arrow matches it before any tap. The selected
        // row may be one that was hidden above.
        setWorkMode(mWorkMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNormalModeDialog != null) {
            if (mNormalModeDialog.isShowing()) {
                mNormalModeDialog.dismiss();
            }
            mNormalModeDialog = null;
        }
    }

    private void popWindowShow() {
        if (helpPopupWindow == null) {
            helpPopupWindow = new WorkModeHelpPopupWindow(this);
        }

        helpPopupWindow.show(showView);
    }

    /**
     * The index guard skips the update for values of 4 or more; a negative value passes the guard
     * but hides every arrow. Example: workMode 2 shows index 2 (normal) and hides indexes 0, 1 and
     * 3.
     */
    private void setWorkMode(int workMode) {
        mWorkMode = workMode;
        if (mArrowIvs != null && workMode < mArrowIvs.size()) {
            for (int i = 0; i < mArrowIvs.size(); i++) {
                mArrowIvs.get(i).setVisibility(i == workMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean isSupportWorkMode(String workMode) {
        // An empty or null key is never supported.
        if (!TextUtils.isEmpty(workMode)) {
            // Multi-channel devices always offer ultra low power mode and never auto long alive mode
            if ("ultraLowPowerMode".equals(workMode)) {
                if (mDeviceWrapper.getChannelCount() > 1) {
                    return true;
                }
            } else if ("autoLongAliveMode".equals(workMode)) {
                if (mDeviceWrapper.getChannelCount() > 1) {
                    return false;
                }
            }
            // For all other cases the answer depends on the device's list containing the exact
            // key. For example, "lowPowerMode" is shown only if that string is in getWorkModes().
            return mDeviceOption != null &&
                    mDeviceOption.getWorkModes() != null &&
                    !mDeviceOption.getWorkModes().isEmpty() &&
                    mDeviceOption.getWorkModes().contains(workMode);

        }

        return false;
    }

    private boolean isNotSupportWorkMode() {
        // True when the device is unknown, has no options, or lists no modes; initView uses this
        // to choose the fallback layout.
        return mDeviceOption == null ||
                mDeviceOption.getWorkModes() == null ||
                mDeviceOption.getWorkModes().isEmpty();
    }

    private void showNormalModeTip() {
        // On first use the dialog is shown before its title, content, button and margins are set.
        // Later calls skip this block and reuse the configured dialog.
        if (mNormalModeDialog == null) {
            mNormalModeDialog = new CommonTipDialog(this);
            mNormalModeDialog.show();
            mNormalModeDialog.hideCancelBtn();
            mNormalModeDialog.mTitleTv.setVisibility(View.VISIBLE);
            mNormalModeDialog.mTitleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mNormalModeDialog.mTitleTv.setTextColor(getResources().getColor(R.color.src_black));
            mNormalModeDialog.mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
            mNormalModeDialog.setTitleTopMargin(23);
            mNormalModeDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_always_recording_mode_influences);
            mNormalModeDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mNormalModeDialog.setContentMargins(40, 8, 40, 22);
        }
        // Re-shows the dialog only if it is hidden, so repeated taps do not stack show calls.
        if (!mNormalModeDialog.isShowing()) {
            mNormalModeDialog.show();
        }
    }

}
