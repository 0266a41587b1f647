/*
 * A static explanation screen: after the layout is inflated and its views bound, it sets the title
 * and fills three text views with the online, offline and unknown descriptions from string
 * resources. Nothing is loaded from the device or the server.
 */
package com.bravora.modulemain.activity.lte;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;

import static com.bravora.modulesrc.SrcStringManager.SRC_devicesetting_4G_card_sim_card_online_status;

/**
 * 4G卡在线状态说明
 * Opened from the online-status row of LTEManagerActivity; explains what the online, offline and
 * unknown states of the 4G card mean.
 */
public class SimCardStatusActivity extends BaseActivity {

    @BindView(R2.id.sim_status_online_tv)
    TextView mOnlineTv;
    @BindView(R2.id.sim_status_offline_tv)
    TextView mOfflineTv;
    @BindView(R2.id.sim_status_unknown_tv)
    TextView mUnknownTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_sim_card_status_layout);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // inflated layout; before it the three fields are still null.
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SRC_devicesetting_4G_card_sim_card_online_status));
        mOnlineTv.setText(R.string.modulemain_sim_status_online);
        mOfflineTv.setText(R.string.modulemain_sim_status_offline);
        mUnknownTv.setText(R.string.modulemain_sim_status_unknown);
    }
}
