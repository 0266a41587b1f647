/*
 * Edits a weekly push schedule for the device named by the "uid_key" intent extra. mSchedule holds
 * one int per weekday tab, in tab order from Sunday, and bit n of its low 24 bits marks hour n;
 * 0xFFFFFF means every hour. Choosing a tab loads that day's value into the hour grid adapter.
 * Drags, single taps, the select-all button and the copy dialog write back into the list. Back
 * saves the list as JSON into the device options and finishes with RESULT_OK.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("all")
public class MessagePushBitScheduleActivity extends BaseActivity implements
        HourIndicateRecyclerAdapter.OnHourItemChangeListener, View.OnClickListener, TabLayout.OnTabSelectedListener, BottomListDialog.SelectedListener {

    public static final String BUNDLE_REMOTE_INFO = "remote_info";

    private static final String TAG = MessagePushBitScheduleActivity.class.getSimpleName();

    /**
     * Passed as the dialog tag in show and compared in onSelected, so a copy result is only
     * applied when it comes from this dialog.
     */
    private static final String TAG_COPY_WEEK = "CopyWeek";

    /**
     * Tab labels in tab order, so tab position, this index and the mSchedule index all mean the
     * same weekday.
     */
    private static final int[] WEEK_LIST = {SrcStringManager.SRC_Sunday, SrcStringManager.SRC_Monday, SrcStringManager.SRC_Tuesday, SrcStringManager.SRC_Wednesday, SrcStringManager.SRC_Thursday, SrcStringManager.SRC_Friday, SrcStringManager.SRC_Saturday};
    /**
     * Day names for the copy dialog rows, indexed the same way as WEEK_LIST and mSchedule.
     */
    private static int[] mDayIdList = {SrcStringManager.SRC_person_alarm_selct_time_sun, SrcStringManager.SRC_person_alarm_selct_time_monday, SrcStringManager.SRC_person_alarm_selct_time_tuesday, SrcStringManager.SRC_person_alarm_selct_time_wed, SrcStringManager.SRC_person_alarm_selct_time_thur, SrcStringManager.SRC_person_alarm_selct_time_fri, SrcStringManager.SRC_person_alarm_selct_time_sat};
    @BindView(R.id.devicesetting_prompt1_tv)
    TextView mPrompt1Tv;
    @BindView(R.id.devicesetting_prompt2_item)
    TextView mPrompt2Tv;

    /**
     * Changed in place by every edit and only saved in setResult, so leaving any other way drops
     * the edits.
     */
    private List<Integer> mSchedule;

    private HourIndicateRecyclerAdapter mHourAdapter;


    @BindView(R.id.hour_indicate_rv)
    DragRecyclerView mHourIndicateRv;
    @BindView(R.id.hour_indicate_left_tv)
    TextView mHourIndicateLeftTv;
    @BindView(R.id.hour_indicate_right_tv)
    TextView mHourIndicateRightTv;
    @BindView(R.id.day_tab_tl)
    TabLayout mDayTabTl;

    /**
     * Whether the current day has all 24 hours set; decides whether the left button selects
     * everything or clears everything.
     */
    private boolean mIsAllSelectHour;
    @Nullable
    private BottomListDialog mListDialog;
    /**
     * Maps a copy dialog row to a weekday index, because the current day is left out of the
     * dialog; with Wednesday (3) selected, row 3 is Thursday (4).
     */
    @Nullable
    private List<Integer> mCopyDays;

    private DeviceWrapper mDeviceWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_message_push_bit_schedule);
        ButterKnife.bind(this);

        // initData must come first, because initView reads mSchedule.get(0) and uses the adapter
        // it creates.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListDialog = null;
        if (mCopyDays != null) {
            mCopyDays.clear();
            mCopyDays = null;
        }
    }

    private void initEvent() {
        // Each dragged cell is changed in the adapter at once, but the day value is rebuilt only
        // when the drag ends.
        mHourIndicateRv.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean getItemValue(int position) {
                return mHourAdapter.getItemVal(position);
            }

            @Override
            public void updateItemValue(int position, boolean isSelected, boolean isLast) {
                mHourAdapter.changeItemTo(position, isSelected);

                if (isLast) {
                    int selectTab = mDayTabTl.getSelectedTabPosition();
                    // Rebuilds the whole day from the adapter's cells instead of setting bits one
                    // at a time with getNewPIRValue.
                    int newValue = mHourAdapter.toIntegerValue();
                    mSchedule.set(selectTab, newValue);
                    updateSelectState(mHourAdapter.isAllChecked());
                    mHourAdapter.notifyDataSetChanged();
                }
            }
        });

        mHourIndicateLeftTv.setOnClickListener(this);
        mHourIndicateRightTv.setOnClickListener(this);
        mDayTabTl.addOnTabSelectedListener(this);
    }

    private void initData() {
        String uid = getIntent().getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mSchedule = mDeviceWrapper.getDevice().getOptions().getPushSchedule(true);

        mHourAdapter = new HourIndicateRecyclerAdapter(this);
        mHourAdapter.setHourItemChangeListener(this);
        // The grid starts on index 0 (Sunday), which matches the first tab, selected when it is
        // added.
        mHourAdapter.setData(mSchedule.get(0));
    }

    private void initView() {
        // In right-to-left locales the back control is turned 180 degrees so its arrow points the
        // other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            try {
                findViewById(R.id.common_title_back_fl).setRotation(180);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_set));
        mPrompt1Tv.setText(SrcStringManager.SRC_deviceSetting_Alarm_Settings_select_time_period);
        mPrompt2Tv.setText(SrcStringManager.SRC_devicesetting_alarm_time_translate);
        // 设置RecyclerView
        mHourIndicateRv.setLayoutManager(new GridLayoutManager(this, 6));
        // Six columns, so the 24 hours fill four rows.
        mHourIndicateRv.addItemDecoration(new PIRScheduleDecoration(this, 6));
        mHourIndicateRv.setHasFixedSize(true);
        // The adapter is attached only after layout, because it needs the measured width, and
        // getWidth returns 0 before the first layout pass.
        mHourIndicateRv.post(new Runnable() {
            @Override
            public void run() {
                int width = mHourIndicateRv.getWidth();
                mHourAdapter.setParentWidth(width);
                mHourIndicateRv.setAdapter(mHourAdapter);
            }
        });

        // Sets the select-all label from Sunday's value, to match the grid loaded in initData.
        updateSelectState(mSchedule.get(0) == 0xFFFFFF);

        mHourIndicateRightTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_alarm_copy));
        // 添加周
        mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.src_c1));
        for (int i = 0; i < WEEK_LIST.length; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            TextView view = new TextView(this);
            // The first tab gets the selected colour here. TabLayout selects it when it is added,
            // before initEvent registers this activity as listener, so onTabSelected never runs
            // for it.
            view.setTextColor(getResources().getColor(i == 0 ? R.color.src_c1 : R.color.src_text_c2));
            view.setText(WEEK_LIST[i]);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(lp);
            TabLayout.Tab tab = mDayTabTl.newTab().setCustomView(view);
            mDayTabTl.addTab(tab);
        }
    }

    @Override
    public boolean onHourItemChanged(boolean newState, int position) {
        int selectTab = mDayTabTl.getSelectedTabPosition();
        int newValue = getNewPIRValue(mSchedule.get(selectTab), newState, position);
        mSchedule.set(selectTab, newValue);
        return true;
    }

    /**
     * 修改“全选”
     */
    private void updateSelectState(boolean isAllSelect) {
        mIsAllSelectHour = isAllSelect;
        mHourIndicateLeftTv.setText(getSourceString(isAllSelect ? SrcStringManager.SRC_cancel : SrcStringManager.SRC_selectAll));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        if (view != null) {
            view.setTextColor(getResources().getColor(R.color.src_c1));
        }

        // Switches the grid to the stored value of the newly chosen day and sets the button label
        // from it.
        int weekValue = mSchedule.get(tab.getPosition());
        mHourAdapter.setData(weekValue);
        updateSelectState(weekValue == 0xFFFFFF);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        if (view != null) {
            view.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // The left button flips the current day between all hours and none, changing the cells,
        // the stored value and the label together.
        if (v.getId() == R.id.hour_indicate_left_tv) {
            // 全选
            int selectTab = mDayTabTl.getSelectedTabPosition();
            if (!mIsAllSelectHour) {
                updateSelectState(true);
                // 全部改为选中状态
                for (int idx = 0; idx < mHourAdapter.getData().size(); idx++) {
                    mHourAdapter.changeItemTo(idx, true);
                }
                // 0xFFFFFF sets bits 0–23, which means all 24 hours.
                mSchedule.set(selectTab, 0xFFFFFF);
            } else {
                updateSelectState(false);
                // 全部改为非选中状态
                for (int idx = 0; idx < mHourAdapter.getData().size(); idx++) {
                    mHourAdapter.changeItemTo(idx, false);
                }
                mSchedule.set(selectTab, 0x000000);
            }

            mHourAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.hour_indicate_right_tv) {
            // The dialog is created once and reused on later opens.
            if (mListDialog == null) {
                mListDialog = new BottomListDialog();
                mListDialog.setSelectedListener(this);
            }

            if (mCopyDays == null) {
                mCopyDays = new ArrayList<>();
            } else {
                mCopyDays.clear();
            }

            List<BottomListDialog.ItemInfo> list = new ArrayList<>();
            // Lists the six days other than the current tab. mCopyDays is rebuilt in the same
            // order so dialog row positions can be turned back into weekdays.
            for (int i = 0; i < 7; i++) {
                BottomListDialog.ItemInfo item = new BottomListDialog.ItemInfo();
                if (i != mDayTabTl.getSelectedTabPosition()) {
                    mCopyDays.add(i);
                    item.setText(getSourceString(mDayIdList[i]));
                    item.setSelected(false);
                    list.add(item);
                }
            }

            mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_Select_copy_date));
            mListDialog.addItems(list, 1);
            mListDialog.show(getSupportFragmentManager(), TAG_COPY_WEEK);
        }
    }

    @Override
    public void onSelected(String tigger, List<Integer> selectedIndex) {
        if (TextUtils.isEmpty(tigger)
                || selectedIndex == null) {
            return;
        }

        // An index outside mCopyDays or mSchedule throws; it is caught and printed, and any days
        // copied before it stay changed.
        try {
            if (TAG_COPY_WEEK.equals(tigger)) {
                if (mCopyDays == null || mCopyDays.isEmpty()) {
                    return;
                }
                int selectTab = mDayTabTl.getSelectedTabPosition();
                int weekValue = mSchedule.get(selectTab);
                // Only other days change, so the grid, which shows the current day, needs no
                // refresh.
                for (Integer index : selectedIndex) {
                    Integer unSelectTab = mCopyDays.get(index);
                    mSchedule.set(unSelectTab, weekValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.common_title_back_fl)
    void onBackClicked(View view) {
        setResult();
    }

    @Override
    public void onBackPressed() {
        // Saves before super.onBackPressed so the result is set while finishing.
        setResult();
        super.onBackPressed();
    }

    private void setResult() {
        // Writes the whole list as a JSON array of ints into the device options.
        mDeviceWrapper.getDevice().getOptions().restoreSession().setPushSchedule(JAGson.getInstance().toJson(mSchedule));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 低 24 位分别对应一天中的 24 个小时
     */
    private int getNewPIRValue(int oldVal, boolean isChecked, int position) {
        int result = -1;
        if (position >= 0 && position <= 23) {
            if (isChecked) { // 选中
                result = oldVal | (0x1 << (position));
            } else { // 未选中
                int mask = 0;
                for (int idx = 0; idx < 24; idx++) {
                    mask <<= 1;
                    if (idx != (23 - position)) {
                        mask |= 0x01;
                    }
                }
                result = oldVal & (mask);
            }
        }
        return result;
    }

}
