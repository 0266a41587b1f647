/*
 * Shows input and output volume sliders for a device, each only when the device reports that
 * volume. The slider values are written into the setting session when the screen closes.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.SrcStringManager;

public class AudioVolumeActivity extends BaseSettingActivity {
    /**
     * Set once at least one volume has been reported; finish saves values and reports RESULT_OK
     * only in that case.
     */
    private boolean mSettingProgress;

    public static final String BUNDLE_REMOTE_INFO = "remote_info";
    public static final String INPUT_VALUE = "input_value";
    public static final String OUTPUT_VALUE = "output_value";

    @BindView(R.id.main_sb_vol_input)
    SeekBar mInputBar;

    @BindView(R.id.main_ll_vol_input)
    LinearLayout mInputLayout;

    @BindView(R.id.main_tv_title_input)
    TextView mInputTv;

    @BindView(R.id.main_sb_vol_output)
    SeekBar mOutputBar;

    @BindView(R.id.main_ll_vol_output)
    LinearLayout mOutputLayout;

    @BindView(R.id.main_tv_title_output)
    TextView mOutputTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_volum_layout);
        ButterKnife.bind(this);
        initBase();
    }

    void initBase() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_device_volume));
        mInputTv.setText(SrcStringManager.SRC_devicesetting_device_receive_volume);
        mOutputTv.setText(SrcStringManager.SRC_devicesetting_device_emitted_volume);
        // The session is restored before any values are read, so that finish can write into it.
        mSetSession = mDeviceOption.restoreSession();
        Integer inputValue = mDeviceOption.getInputVolume(true);
        Integer outputValue = mDeviceOption.getOutputVolume(true);
        // A null volume means the device lacks that control, so its row is not made visible.
        if (null != inputValue) {
            mInputLayout.setVisibility(View.VISIBLE);
            mInputBar.setProgress(inputValue);
            mSettingProgress = true;
        }
        if (null != outputValue) {
            mOutputLayout.setVisibility(View.VISIBLE);
            mOutputBar.setProgress(outputValue);
            mSettingProgress = true;
        }
    }

    @OnClick(R.id.title_view_back_cl)
    void onClickBack(View view) {
        finish();
    }

    /**
     * Each value is saved only if its layout is visible, which initBase arranges when that volume
     * was reported; the back button also leads here.
     */
    @Override
    public void finish() {
        if (mSettingProgress) {
            if (mInputLayout.getVisibility() == View.VISIBLE) {
                mSetSession.setInputVolume(mInputBar.getProgress());
            }
            if (mOutputLayout.getVisibility() == View.VISIBLE) {
                mSetSession.setOutputVolume(mOutputBar.getProgress());
            }
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
