package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 搜索不到设备时的帮助：可能的原因和处理办法
 */
public class SearchDeviceHelpV2Activity extends BaseActivity {

    @BindView(R2.id.device_help_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.device_help_content_tv)
    TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_search_device_help);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_help));
        mTitleTv.setText(SrcStringManager.SRC_addevice_no_device_found);
        // The three tips are shown in one text view, with a blank line between them.
        mContentTv.setText(getSourceString(SrcStringManager.SRC_addevice_no_device_found_tip_1) + "\n\n"
                + getSourceString(SrcStringManager.SRC_addevice_no_device_found_tip_2) + "\n\n"
                + getSourceString(SrcStringManager.SRC_adddevice_reset_help));
    }
}
