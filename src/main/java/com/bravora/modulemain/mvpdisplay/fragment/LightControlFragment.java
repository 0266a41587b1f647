/*
 * Shows a light-control panel in one of two layouts and passes the user's choices to
 * LightControlPresenter. The double-light layout offers infrared, full-colour and smart buttons.
 * The lamp layout offers on, off, auto and smart buttons plus a brightness seek bar. The init
 * methods build a layout, the show methods refresh which button is highlighted, and button clicks
 * and seek-bar releases go to the presenter. The last shown mode, switch state, adjust flag and
 * progress are kept in fields, sent over ContactBridge under the tag Light_Value when the screen
 * turns to landscape, and applied from incoming bridge bundles only when they differ.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.dalvafen.bussiness.bus.ContactBridge;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.mvpdisplay.contact.LightControlContact;
import com.bravora.modulemain.mvpdisplay.contact.SurfaceConfigContact;
import com.bravora.modulemain.mvpdisplay.presenter.LightControlPresenter;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * 设备灯光控制详情界面
 */
public class LightControlFragment extends BaseMVPFragment implements LightControlContact.IView, SeekBar.OnSeekBarChangeListener, ContactBridge.Bridge {

    @BindView(R2.id.light_control_title_tv)
    TextView mLightControlTitleTv;//设备灯光详情界面标题
    @BindView(R2.id.progress_num_tv)
    TextView mProgressTv;//进度条数值
    @BindView(R2.id.light_progress_bar)
    SeekBar mLightProgressBar;//灯光亮度进度条
    @BindView(R2.id.light_control_bottom_fl)
    FrameLayout mLightBottomFl;//灯光模式下方视图
    @BindView(R2.id.light_control_bright_tv)
    TextView mLightControlBrightTv;
    /**
     * Index order matters: 0 is on, 1 is off, 2 is auto and 3 is intelligent, and
     * updateLampLightState uses these positions as selection indexes.
     */
    @BindViews({R2.id.light_control_switch_on, R2.id.light_control_switch_off, R2.id.light_control_auto, R2.id.light_control_intelligent})
    List<TextView> mListTv;

    /**
     * Used only to log clicks; it may be null and is cleared in onDestroyView.
     */
    private SurfaceConfigContact.IView mIDisplayView;

    private boolean mAdjustEnable;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private final LightControlContact.Presenter mLightControlPresenter = new LightControlPresenter();
    //设备灯光模式
    private String mLightMode = "";
    /**
     * Mode strings matched in updateLampLightState; any other non-empty mode selects button 0.
     */
    private static final String LIGHT_STANDARD = "standard";
    private static final String LIGHT_AUTO = "auto";
    private static final String LIGHT_INTELLIGENT = "intelligent";
    //灯光开关状态
    private boolean mSwitchEnable;
    //灯光进度
    private int mLightProgress;

    /**
     * A null bundle is not forwarded, so the presenter keeps whatever arguments it had.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args != null) {
            mLightControlPresenter.setArguments(args);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_light_ctrl_layout;
    }

    @Override
    protected void addPresenters() {
        addToPresenters(mLightControlPresenter);
    }

    @Override
    protected void init() {
        // Views are prepared before the presenter is enabled and the bridge registration is made,
        // since both can lead to calls that touch these views.
        initView();

        mLightControlPresenter.setEnabled(true);
        ContactBridge.register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops bridge bundles from reaching views that are about to be
        // released.
        mIDisplayView = null;
        ContactBridge.unregister(this);

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The channel is re-read on every visibility change and defaults to 0 when the key is
        // missing; the presenter is then enabled only while the page is visible.
        if(getArguments() != null) {
            int channel = getArguments().getInt("channel", 0);
            mLightControlPresenter.selectChannel(channel);
        }

        mLightControlPresenter.setEnabled(isVisibleToUser);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Only a switch to landscape publishes the current state; a portrait change sends nothing.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            notifyLightChange();
        }
    }

    private void initView() {
        mLightControlTitleTv.setText(SrcStringManager.SRC_play_lamp_control);//设置标题
        mLightProgressBar.setOnSeekBarChangeListener(this);//滑动监听
    }

    public final void setIDisplayView(SurfaceConfigContact.IView iDisplayView) {
        mIDisplayView = iDisplayView;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void initDoubleLight(String lightMode, boolean supportSmart) {
        showDoubleLightLayout(lightMode, supportSmart);
    }

    @Override
    public void initLampLight(int supportSwitch, int supportAuto, String lightMode, boolean switchEnable, int progress) {
        showLampLightLayout(supportSwitch, supportAuto, lightMode, switchEnable, progress);
    }

    @Override
    public void showDoubleLight(String lightType) {
        updateDoubleLightState(lightType);
    }

    /**
     * The progress bar is made INVISIBLE, keeping its space, while the bottom frame and button 3
     * are removed with GONE.
     */
    private void showDoubleLightLayout(String lightMode, boolean supportSmart) {
        mLightBottomFl.setVisibility(View.GONE);
        mLightProgressBar.setVisibility(View.INVISIBLE);
        mListTv.get(3).setVisibility(View.GONE);

        mListTv.get(0).setText(SrcStringManager.SRC_infrared);
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportFullColorMode()) {
            mListTv.get(1).setText(SrcStringManager.SRC_color_full);
        } else {
            // Without full-colour support only button 1 stays visible; button 2 becomes INVISIBLE
            // and stays so even when smart is supported, because the code below only ever hides it
            // further.
            mListTv.get(0).setVisibility(View.GONE);
            mListTv.get(1).setText(SrcStringManager.SRC_color_full);
            mListTv.get(1).setVisibility(View.VISIBLE);

            mListTv.get(2).setVisibility(View.INVISIBLE);
            mListTv.get(3).setVisibility(View.GONE);
        }
        mListTv.get(2).setText(SrcStringManager.SRC_smart);

        if (!supportSmart) {
            mListTv.get(2).setVisibility(View.GONE);
        }

        updateDoubleLightState(lightMode);
    }

    /**
     * SettingUtil turns the mode into a label, and every button whose text equals that label is
     * highlighted; if no text matches, all buttons look unselected.
     */
    private void updateDoubleLightState(String lightMode) {
        mLightMode = lightMode;
        String selectMode = SettingUtil.getIRCutFilterValue(getContext(), lightMode);
        for (TextView tv : mListTv) {
            if (selectMode.equals(tv.getText().toString())) {
                tv.setTextColor(getResources().getColor(R.color.src_c1));
                tv.setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
            } else {
                tv.setTextColor(getResources().getColor(R.color.src_text_c2));
                tv.setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
            }
        }
    }

    @Override
    public void showLampLight(String lightMode, boolean switchEnable, boolean adjustEnable) {
        updateLampLightState(lightMode, switchEnable, adjustEnable);
    }

    /**
     * supportSwitch of 0 dims and disables the brightness bar, and any other value enables it.
     * supportAuto decides whether button 3, labelled smart, is shown.
     */
    private void showLampLightLayout(int supportSwitch, int supportAuto, String lightMode, boolean switchEnable, int progress) {
        mListTv.get(0).setText(SrcStringManager.SRC_play_open);
        mListTv.get(1).setText(SrcStringManager.SRC_play_close);
        mListTv.get(2).setText(SrcStringManager.SRC_auto);

        mLightControlBrightTv.setText(SrcStringManager.SRC_play_lamp_brightness);//设置显示亮度
        mProgressTv.setText(progress + "");//设置进度条值
        mLightProgressBar.setProgress(progress);
        mLightProgress = progress;

        boolean adjustEnable = false;
        if(supportSwitch == 0) {
            seekBarEnable(mLightProgressBar, mLightControlBrightTv, false);
            mLightControlBrightTv.setTextColor(getResources().getColor(R.color.common_utils_white_50_transparent));
            mProgressTv.setTextColor(getResources().getColor(R.color.common_utils_white_50_transparent));
        } else {
            adjustEnable = true;
            seekBarEnable(mLightProgressBar, mLightControlBrightTv, true);
            mLightControlBrightTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            mProgressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
        if(supportAuto == 0) {
            mListTv.get(3).setVisibility(View.GONE);
        } else {
            mListTv.get(3).setVisibility(View.VISIBLE);
            mListTv.get(3).setText(getResources().getString(SrcStringManager.SRC_smart));
        }

        // The adjustEnable worked out above is stored by this call, so later refreshes know
        // whether the bar may be re-enabled.
        updateLampLightState(lightMode, switchEnable, adjustEnable);
    }

    private void updateLampLightState(String lightMode, boolean switchEnable, boolean adjustEnable) {
        mLightMode = lightMode;
        mSwitchEnable = switchEnable;
        mAdjustEnable = adjustEnable;

        int selectIndex;//光线模式的选择项
        // An empty or null mode hides the auto button and picks on or off from the switch. For
        // example, an empty mode with switchEnable false gives index 1.
        if (TextUtils.isEmpty(lightMode)) {
            mListTv.get(2).setVisibility(View.INVISIBLE);
            //未返回灯光控制模式，灯光状态由灯光开关回调为准
            selectIndex = switchEnable ? 0 : 1;
        } else {
            // For example, "standard" with switchEnable true gives 0, "auto" gives 2,
            // "intelligent" gives 3, and an unknown string gives 0.
            switch (lightMode) {
                case LIGHT_STANDARD:
                    selectIndex = switchEnable ? 0 : 1;
                    break;
                case LIGHT_AUTO:
                    selectIndex = 2;
                    break;
                case LIGHT_INTELLIGENT:
                    selectIndex = 3;
                    break;
                default:
                    selectIndex = 0;
                    break;
            }
        }

        //根据开关状态更新进度条的使能状态
        if (selectIndex == 1) {//关闭
            // Off always disables the bar. Any other selection enables it only when adjustEnable
            // is true; otherwise the bar keeps its previous enabled state.
            seekBarEnable(mLightProgressBar, mLightControlBrightTv, false);
        } else if (adjustEnable) {//开启
            seekBarEnable(mLightProgressBar, mLightControlBrightTv, true);
        }

        //更新当前选中的文字和背景
        for (int i = 0; i < mListTv.size(); i++) {
            if (selectIndex == i) {
                mListTv.get(i).setTextColor(getResources().getColor(R.color.src_c1));
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
            } else {
                mListTv.get(i).setTextColor(getResources().getColor(R.color.src_text_c2));
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
            }
        }
    }

    private void seekBarEnable(SeekBar seekBar, TextView textView, boolean enable) {
        if (enable) {//可以使用
            // Enabled views are fully opaque; disabled ones drop to 0.6 alpha.
            textView.setAlpha(1.0f);
            seekBar.setAlpha(1.0f);
        } else {//不可以使用
            textView.setAlpha(0.6f);
            seekBar.setAlpha(0.6f);
        }

        seekBar.setEnabled(enable);
    }

    @OnClick(R2.id.light_control_back_iv)
    public void onBackClicked() {
        if (mOnDismissListener != null) {
            // The listener is given a null dialog, so it must not rely on that argument.
            mOnDismissListener.onDismiss(null);
        }
    }

    @OnClick({R2.id.light_control_switch_on, R2.id.light_control_switch_off, R2.id.light_control_auto, R2.id.light_control_intelligent})
    void onLightClicked(View view) {
        if(mIDisplayView != null) {
            mIDisplayView.getLogger().lightCtrl();
        }

        int id = view.getId();
        // Each button only sends a command to the presenter; no highlight changes here until a
        // show method is called.
        if (id == R.id.light_control_switch_on) {//开
            mLightControlPresenter.turnOn();
        }else if (id == R.id.light_control_switch_off) {//关
            mLightControlPresenter.turnOff();
        } else if (id == R.id.light_control_auto) {//自动
            mLightControlPresenter.auto();
        } else if (id == R.id.light_control_intelligent) {//智能
            mLightControlPresenter.intelligent();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic setProgress calls as well as drags, so the label and
        // mLightProgress always follow the bar.
        mProgressTv.setText(progress + "");
        mLightProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The presenter is told once, when the drag ends, not on every intermediate value.
        int progress = seekBar.getProgress();
        mLightControlPresenter.adjust(progress);//设置灯光亮度
    }

    @Override
    public Object onContactAvailable(Bundle bundle) {
        // A null bundle is ignored; in both cases the method returns null.
        if(bundle == null) {
            return null;
        }

        String lightMode = bundle.getString("light_mode");
        // In double-light mode only the mode is compared, because notifyLightChange sends nothing
        // else there.
        if(mLightControlPresenter.isDoubleLight()) {
            // lightMode and mLightMode may be null here; a null mode triggers an update unless the
            // current mode is null as well.
            if(!TextUtils.equals(mLightMode, lightMode)) {
                updateDoubleLightState(lightMode);
            }
        } else {
            // Missing keys read as false, and a missing progress reads as 0.
            boolean switchEnable = bundle.getBoolean("light_switch_enable");
            boolean adjustEnable = bundle.getBoolean("light_adjust_enable");
            if(!TextUtils.equals(mLightMode, lightMode) || mSwitchEnable != switchEnable || mAdjustEnable != adjustEnable) {
                updateLampLightState(lightMode, switchEnable, adjustEnable);
            }

            int progress = bundle.getInt("light_progress");
            // setProgress triggers onProgressChanged, which already updates the label and
            // mLightProgress, so the assignment below repeats that value.
            if(progress != mLightProgressBar.getProgress()) {
                mLightProgressBar.setProgress(progress);
                mLightProgress = progress;
            }
        }

        return null;
    }

    /**
     * Double-light state is sent as the mode alone; lamp state also carries the switch, adjust
     * flag and progress, using the same keys that onContactAvailable reads.
     */
    private void notifyLightChange() {
        Bundle bundle = new Bundle();
        bundle.putString("light_mode", mLightMode);
        if(!mLightControlPresenter.isDoubleLight()) {
            bundle.putBoolean("light_switch_enable", mSwitchEnable);
            bundle.putBoolean("light_adjust_enable", mAdjustEnable);
            bundle.putInt("light_progress", mLightProgress);
        }
        ContactBridge.sendByStick(this, bundle);
    }

    @Override
    public String bridgeTag() {
        // Senders and receivers are paired through this tag, so it must match on both sides.
        return "Light_Value";
    }

    /**
     * All four toast overloads are empty, so messages sent to this view are never shown.
     */
    @Override
    public void showToast(String content, boolean forceUpdate) {

    }

    @Override
    public void showToast(String content) {

    }

    @Override
    public void showToast(int resId, boolean forceUpdate) {

    }

    @Override
    public void showToast(int resId) {

    }
}
