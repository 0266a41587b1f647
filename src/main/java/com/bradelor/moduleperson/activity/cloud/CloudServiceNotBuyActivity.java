/*
 * Tells the user that a device channel has no cloud plan and sends them to the cloud store for it.
 * onCreate keeps the uid_key and channel extras. onClickBuy forwards both to the store route,
 * together with a from value of 10, and then closes this screen.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;

/**
 * <p>文件描述：未购买云存储</p>
 * Shown for a channel (uid_key, channel) that has no cloud plan: says so and offers the cloud
 * store, which opens on that device and channel.
 */
public class CloudServiceNotBuyActivity extends BaseActivity {

    @BindView(R2.id.person_cloud_not_buy_tv)
    TextView mPromptTv;
    @BindView(R2.id.person_cloud_buy_tv)
    TextView mBuyTv;

    private String mUid;
    private int mChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_not_buy);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_help_cloud_storage_function);
        mUid = getIntent().getStringExtra("uid_key");
        // The channel defaults to 0 when the extra is missing.
        mChannel = getIntent().getIntExtra("channel", 0);
        mPromptTv.setText(SrcStringManager.SRC_CLOUD_NO_PURCHASE);
        mBuyTv.setText(SrcStringManager.SRC_playback_go_buy_cloud);
    }

    @OnClick(R2.id.person_cloud_buy_tv)
    void onClickBuy() {
        // The from value 10 is passed to the store screen unchanged.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                .with("from", 10)
                .with("uid_key", mUid)
                .with("channel", mChannel)
                .go(this);
        // Finished after routing, so going back from the store does not return to this prompt.
        finish();
    }
}
