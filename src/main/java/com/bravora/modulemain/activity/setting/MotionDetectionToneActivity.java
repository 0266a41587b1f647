/*
 * Shows a title row and three prompt-sound switches, one for each channel 0–2, for the current
 * device. The list is rebuilt from the device options in every onResume, so changes made in the
 * schedule screen it opens appear on return. Tapping a sound row routes to ScheduleSettingActivity
 * with the device UID and that row's channel. Until a row has been tapped, each refresh also
 * records every switch state in the setting logger.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class MotionDetectionToneActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "MotionDetectionToneActivity";
    @BindView(R.id.ac_motion_list)
    JARecyclerView mRvList;


    private SettingItemRecyclerAdapter mAdapter;
    private List<SettingItemInfo> mList;
    /**
     * Set to true when the schedule screen is opened and never reset, so after that refreshList
     * stops writing to the logger.
     */
    private boolean isJupeToNextAct; //记录是否跳转了下级页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_motion_detection_tone);
        ButterKnife.bind(this);

        // initView can come before initData because the decoration reads mList only when it draws.
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt here rather than in onCreate so it shows current option values after
        // the schedule screen closes.
        refreshList();
    }

    @SuppressWarnings("all")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mAdapter = null;
    }


    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSetting_motion_tips));
        bindFinish();
        mRvList.setLayoutManager(new LinearLayoutManager(MotionDetectionToneActivity.this));
        mRvList.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Padding follows each item's flag; the sound rows set it to true.
                return mList.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                //所有项都启用分隔线
                return true;
            }

        }));
    }

    private void initData() {
        mList = new ArrayList<>();
        //设置点击回调接口，否则设置项不会响应点击事件
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRvList.setAdapter(mAdapter);
        // The logger must be set before onResume, where refreshList writes to it; onResume always
        // comes after onCreate.
        mSettingLogger = SettingLogger.restoreFromMemory();
    }

    private void refreshList() {
        if (mList == null || mAdapter == null) {
            return;
        }
        mList.clear();
        // 提示音
        SettingItemInfo item = new SettingItemInfo();
        item.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_prompt_list));
        item.setItemType(0);
        // Channel -1 marks the title row, so the channel check in onItemClick ignores it.
        item.setChannel(-1);
        mList.add(item);
        for (int i = 0; i < 3; i++) {
            Boolean prompt = mDeviceOption.isWTSchEnable(true, i);
            // A missing value is shown and logged as off.
            prompt = prompt == null ? false : prompt;
            // Each row title is the prompt-sound text followed by 1–3, and onItemClick relies on
            // that text to find sound rows.
            item = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_prompt_sounds) + (i + 1), SettingUtil.getSwitchState(this, prompt));
	        item.setEnablePadding(true);
            //记录该项属于哪个通道
            item.setChannel(i);
	        mList.add(item);
            if (!isJupeToNextAct) {
                // Logs under the keys "sw1" to "sw3", with 1 for on and 0 for off.
                mSettingLogger.setWarnTome("sw" + (i + 1), prompt ? 1 : 0);
                isJupeToNextAct = false;
            }
        }

        mAdapter.setItemData(mList);
    }


    @SuppressWarnings("all")
    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        //判断标题
        if (item.getTitle().toString().contains(getSourceString(SrcStringManager.SRC_prompt_sounds))) {
            int channel = item.getChannel();
            if (channel >= 0) {
                isJupeToNextAct = true;
                // The target screen gets the device UID and the channel of the row that was
                // tapped.
                Router.build("com.bravora.modulemain.activity.setting.ScheduleSettingActivity")
                        .with("uid_key", mDeviceWrapper.getUID())
                        .with("channel", channel)
                        .go(this);
            }

        }
    }


}
