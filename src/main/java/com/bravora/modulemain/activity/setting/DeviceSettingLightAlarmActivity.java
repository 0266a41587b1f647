/*
 * Lets the user pick how long the white-light alarm flashes. onCreate builds one list row per
 * entry of DURATIONS and checks the row matching the duration the options report. A tap calls
 * setDuration, which commits a set session for that value that closes once finished. The session
 * callback runs on the main thread: it dismisses the dialog, shows the failure toast on a non-zero
 * code, and re-checks the rows from the options.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.SrcStringManager;

/**
 * 白光灯报警闪烁时长
 * Lists the flash durations of the white-light alarm with the device's current one checked; a tap
 * sends the chosen duration to the device. The caller (DeviceMotionSettingManagerActivity) reads
 * the duration back from the options when this screen closes.
 */
public class DeviceSettingLightAlarmActivity extends BaseSettingActivity {

    private static final String TAG = "SettingLightAlarm";

    /**
     * 可选时长(秒)
     */
    private static final int[] DURATIONS = {5, 10, 15, 20, 30, 60};

    @BindView(R2.id.light_alarm_duration_lv)
    ListView mDurationLv;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_light_alarm_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_set_flash_time));
        // Without options the list stays empty and no click listener is attached.
        if (mDeviceOption == null) {
            return;
        }
        String[] items = new String[DURATIONS.length];
        for (int i = 0; i < DURATIONS.length; i++) {
            items[i] = durationText(DURATIONS[i]);
        }
        // Single-choice mode lets setItemChecked keep just one row marked as current.
        mDurationLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDurationLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        checkCurrent();
        mDurationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions equal DURATIONS indices, because the items were built in the same
                // order.
                setDuration(DURATIONS[position]);
            }
        });
    }

    private String durationText(int seconds) {
        try {
            // The format string takes the seconds as its one integer argument; if formatting
            // throws, the bare number is shown instead, e.g. 30 becomes "30".
            return String.format(getSourceString(SrcStringManager.SRC_plural), seconds);
        } catch (Exception e) {
            return "" + seconds;
        }
    }

    private void checkCurrent() {
        // A null value, or one not in DURATIONS such as 45, leaves every row unchecked.
        Integer current = mDeviceOption.getLightAlarmDuration(true);
        for (int i = 0; i < DURATIONS.length; i++) {
            // The null test comes first, so the Integer is unboxed only when it is present.
            mDurationLv.setItemChecked(i, current != null && current == DURATIONS[i]);
        }
    }

    private void setDuration(int seconds) {
        mSettingLoadingDialog.show();
        // The session is kept in the inherited mSetSession field.
        mSetSession = mDeviceOption.newSetSession();
        mSetSession.setLightAlarmDuration(seconds).closeAfterFinish().addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, final int code, int kind, int failed) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mSettingLoadingDialog.dismiss();
                        if (code != 0) {
                            mSettingFailTipToast.show();
                        }
                        // Re-checking after either outcome shows what the options now hold, so the
                        // check moves off the tapped row when the stored value did not change.
                        checkCurrent();
                    }
                });
            }
        }).commit();
    }
}
