package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 警戒线帮助
 * Opened from CordonSettingActivity with "max_line", the most warning lines the device takes;
 * tells how a warning line is drawn, how its direction works and how many lines can be drawn.
 */
public class CordonHelpActivity extends BaseActivity {

    @BindView(R2.id.cordon_help_draw_tv)
    TextView mDrawTv;
    @BindView(R2.id.cordon_help_max_tv)
    TextView mMaxTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_cordon_help_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_warn_line));
        // Falls back to 4 when the caller passes no "max_line".
        int maxLine = getIntent().getIntExtra("max_line", 4);
        mDrawTv.setText(R.string.modulemain_cordon_help_draw);
        // The count goes in as a String, so the placeholder in the resource must take a string.
        // For example, max_line 6 fills it with "6".
        mMaxTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicesetting_up_to_4_warn_line), String.valueOf(maxLine)));
    }
}
