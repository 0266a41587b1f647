package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.io.Serializable;

/**
 * 时区选择
 * Lists the time zones; the picked one goes back to the caller with result code
 * {@link #RESULT_CODE_TIMEZONE} and a {@link TimeZoneInfo} under "result_info".
 */
public class TimeZoneActivity extends BaseActivity {

    /**
     * The callers compare the result code with their request code for this screen (10).
     */
    public static final int RESULT_CODE_TIMEZONE = 10;

    /**
     * Offsets from GMT in the device's form: hours * 100 + minutes, e.g. 800 for +8:00 and -330
     * for -3:30.
     */
    private static final int[] OFFSETS = {-1200, -1100, -1000, -930, -900, -800, -700, -600, -500, -400, -330, -300,
            -200, -100, 0, 100, 200, 300, 330, 400, 430, 500, 530, 545, 600, 630, 700, 800, 845, 900, 930, 1000,
            1030, 1100, 1200, 1245, 1300, 1400};

    @BindView(R2.id.time_zone_lv)
    ListView mTimeZoneLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_time_zone_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_setting_time_zone));
        // The rows are built from OFFSETS in order, so a list position is also an index into
        // OFFSETS; the click handler relies on this.
        String[] items = new String[OFFSETS.length];
        for (int i = 0; i < OFFSETS.length; i++) {
            items[i] = new TimeZoneInfo(OFFSETS[i]).getContent();
        }
        mTimeZoneLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        mTimeZoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // TimeZoneInfo is Serializable so it can travel as an Intent extra; the caller
                // reads it back under "result_info".
                intent.putExtra("result_info", new TimeZoneInfo(OFFSETS[position]));
                // The result code is the fixed value 10, not RESULT_OK, so callers must compare it
                // with RESULT_CODE_TIMEZONE.
                setResult(RESULT_CODE_TIMEZONE, intent);
                finish();
            }
        });
    }

    /**
     * One time zone: its offset in the device's hhmm form and its text, e.g. "GMT +8:00".
     */
    public static class TimeZoneInfo implements Serializable {

        private final int offsetTime;

        public TimeZoneInfo(int offsetTime) {
            this.offsetTime = offsetTime;
        }

        public int getOffsetTime() {
            return offsetTime;
        }

        public String getContent() {
            int abs = Math.abs(offsetTime);
            // Locale.ENGLISH keeps ASCII digits on any device. For example, -330 gives abs 330,
            // then 330 / 100 = 3 and 330 % 100 = 30, so "GMT -3:30"; 0 gives "GMT +0:00".
            return String.format(java.util.Locale.ENGLISH, "GMT %s%d:%02d", offsetTime < 0 ? "-" : "+", abs / 100, abs % 100);
        }
    }
}
