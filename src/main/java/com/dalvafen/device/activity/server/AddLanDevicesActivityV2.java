/*
 * Gives the LAN-add screen its own layout and title, plus an underlined link that opens the
 * IP/DDNS add screen.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.bravora.modulesrc.SrcStringManager;

public class AddLanDevicesActivityV2 extends AddLanDevicesActivity {

    private static final String TAG = "AddLanDevicesActivityV2";

    @BindView(R2.id.tv_add_lan_v2_other)
    TextView mOtherTv;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_lan_v2;
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so the list and adapter are already set up before the title is
        // replaced.
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_ID_addition));

        mOtherTv.getPaint().setUnderlineText(true);
        mOtherTv.getPaint().setAntiAlias(true);
        mOtherTv.setText(SrcStringManager.SRC_addDevice_process_IP_DDNS_add);
    }

    @OnClick(R2.id.tv_add_lan_v2_other)
    public void onOtherClicked() {
        // After finishing, the link does nothing; otherwise it starts AddIPDeviceActivity without
        // a result and leaves this screen open.
        if (!mIsFinish) {
            startActivity(new Intent(this, AddIPDeviceActivity.class));
        }
    }
}
