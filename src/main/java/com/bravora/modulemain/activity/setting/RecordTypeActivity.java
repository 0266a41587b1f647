/*
 * Builds one switch row for each record mode the device reports and writes every switch change
 * into mSetSession and, when present, mSettingLogger. Both are restored in onCreate, the session
 * from mDeviceOption and the logger from SettingLogger's memory, so this screen works on the state
 * the calling screen left there instead of loading its own.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像类型
 * Opened from the channel settings of a gateway ("uid_key", "channel"): switches for motion
 * recording and timed recording. The changes go into the channel settings' set session, which
 * that screen sends when the user saves.
 */
public class RecordTypeActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnCheckBoxChangeListener {

    @BindView(R2.id.record_type_rv)
    RecyclerView mRecyclerView;

    private SettingItemRecyclerAdapter mAdapter;
    private SettingItemInfo mMotionRecordInfo;
    private SettingItemInfo mTimeRecordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_record_type_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_record));
        // Without a device option the screen keeps only its title and back button; no adapter is
        // set, so onCheckBoxChange never runs with a null session.
        if (mDeviceOption == null) {
            return;
        }
        mSetSession = mDeviceOption.restoreSession();
        mSettingLogger = SettingLogger.restoreFromMemory();

        List<SettingItemInfo> data = new ArrayList<>();
        // A null result means the device does not report this mode, and its row is left out; the
        // two rows are independent, so either may be the only one.
        Boolean motionRecord = mDeviceOption.isMotionRecordEnabled(true);
        if (motionRecord != null) {
            mMotionRecordInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record), "");
            mMotionRecordInfo.setCheckBoxEnable(motionRecord);
            mMotionRecordInfo.setEnablePadding(true);
            data.add(mMotionRecordInfo);
        }
        Boolean timeRecord = mDeviceOption.isTimeRecordEnabled(true);
        if (timeRecord != null) {
            mTimeRecordInfo = SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management), "");
            mTimeRecordInfo.setCheckBoxEnable(timeRecord);
            data.add(mTimeRecordInfo);
        }
        // The listener is set before the data so every row's switch reports to this activity.
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemData(data);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // The new state is read from the item; rows are told apart by identity against the two
        // fields, so a null field for a row not shown never matches.
        boolean enable = info.isCheckBoxEnable();
        if (info == mMotionRecordInfo) {
            mSetSession.enableMotionRecord(enable);
            // The logger may be missing after restore; the setting still reaches the session.
            if (mSettingLogger != null) {
                mSettingLogger.enableMotionRecord(enable);
            }
        } else if (info == mTimeRecordInfo) {
            mSetSession.enableTimeRecord(enable);
            if (mSettingLogger != null) {
                mSettingLogger.enableTimeRecord(enable);
            }
        }
    }
}
