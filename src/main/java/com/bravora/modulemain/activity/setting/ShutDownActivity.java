/*
 * Lets the user edit a weekly shutdown schedule, shown as one tab per day and a six-column grid of
 * hour cells. The schedule comes from the inherited device option as one integer per day, indexed
 * by tab position with Sunday at 0. Selecting a tab loads that day's integer into the hour
 * adapter. Dragging across cells or pressing the left label writes the adapter's integer back into
 * the same slot. The left label works as select all or cancel, driven by the isAllSelectHour flag
 * that updateSelectState keeps in step with its text.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class ShutDownActivity extends BaseSettingActivity implements HourIndicateRecyclerAdapter.OnHourItemChangeListener,
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    @BindView(2131427890)
    TabLayout mDayTabTl;
    @BindView(2131430157)
    TextView mShutShow;
    @BindView(R2.id.hour_indicate_left_tv)
    TextView mHourIndicateLeftTv;
    @BindView(R2.id.hour_indicate_right_tv)
    TextView mHourIndicateRightTv;
    @BindView(R2.id.hour_indicate_layout)
    LinearLayout mHourLayout;
    @BindView(R2.id.hour_indicate_rv)
    DragRecyclerView mHourIndicateRv;
    @BindView(2131430043)
    CardView mScheduleCv;
    @BindView(2131427849)
    ScrollView mContentSv;
    @BindView(2131429824)
    TextView mPrompt1Tv;
    @BindView(2131429826)
    TextView mPrompt3Tv;
    @BindView(2131430156)
    SwitchButton mShutCheckbox;
    @BindView(2131430158)
    RelativeLayout mShutSwitch;

    private HourIndicateRecyclerAdapter mHourAdapter;

    /**
     * One integer per weekday, in the same order as WEEK_LIST and the tabs. If it is null, tab
     * changes leave the grid as it was and edits are not stored.
     */
    private List<Integer> mShutSchedule;
    /**
     * True when the current day's hours are all on, which decides whether the left label fills or
     * clears the grid.
     */
    private boolean isAllSelectHour;
    /**
     * Order matters: position i here is tab i and index i in mShutSchedule, so Sunday is slot 0.
     */
    private final static int[] WEEK_LIST = new int[] {
            SrcStringManager.SRC_Sunday, SrcStringManager.SRC_Monday, SrcStringManager.SRC_Tuesday,
            SrcStringManager.SRC_Wednesday, SrcStringManager.SRC_Thursday, SrcStringManager.SRC_Friday,
            SrcStringManager.SRC_Saturday};

    private boolean isOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_shut_down);
        ButterKnife.bind(this);
        setBaseTitle("\u5b9a\u65f6\u5f00\u5173");
        bindFinish();
        initView();
        initEvent();
    }

    private void initView() {
        mShutShow.setText("\u8bf7\u8bbe\u7f6e\u5b9a\u65f6\u5173\u673a\u65f6\u95f4");
        mHourIndicateLeftTv.setText(SrcStringManager.SRC_selectAll);
        mHourIndicateRightTv.setText(SrcStringManager.SRC_devicesetting_alarm_copy);

        // Fetched before the adapter and tabs are built, so the first onTabSelected call from
        // initEvent has data to load.
        mShutSchedule = mDeviceOption.getShutDownSchedule(true);

        mHourAdapter = new HourIndicateRecyclerAdapter(this);
        mHourAdapter.setHourItemChangeListener(this);
        mHourIndicateRv.setLayoutManager(new GridLayoutManager(this, 6));
        // The decoration gets the same column count, 6, as the layout manager, so its spacing
        // lines up with the grid columns.
        mHourIndicateRv.addItemDecoration(new PIRScheduleDecoration(this, 6));
        mHourIndicateRv.setHasFixedSize(true);
        // The width is 0 until the view is laid out, so the read is posted to run after layout.
        // This lets the adapter size its cells from the real width before it is attached.
        mHourIndicateRv.post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = mHourIndicateRv.getWidth();
                mHourAdapter.setParentWidth(parentWidth);
                mHourIndicateRv.setAdapter(mHourAdapter);
            }
        });

        // 初始化 Day Tab
        mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.src_c1));
        for (int i = 0; i < WEEK_LIST.length; i++) {
            // -2 is WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER;
            TextView view = new TextView(this);
            // 默认第一个 Tab 为选中颜色
            view.setTextColor(getResources().getColor(i == 0 ? R.color.src_c1 : R.color.src_text_c2));
            view.setText(WEEK_LIST[i]);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops the size from being
            // scaled a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            TabLayout.Tab tab = mDayTabTl.newTab();
            tab.setCustomView(view);
            mDayTabTl.addTab(tab);
        }

    }

    private void initEvent() {
        // Only the visibility of the hour grid follows the switch; the stored schedule is not
        // touched here.
        mShutCheckbox.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    mHourLayout.setVisibility(View.VISIBLE);
                } else {
                    mHourLayout.setVisibility(View.GONE);
                }
            }
        });

        mHourIndicateRv.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean getItemValue(int position) {
                return mHourAdapter.getItemVal(position);
            }

            @Override
            public void updateItemValue(int position, boolean isOn, boolean isLastSelected) {
                mHourAdapter.changeItemTo(position, isOn);
                if (isLastSelected) {
                    int selectPosition = mDayTabTl.getSelectedTabPosition();
                    int value = mHourAdapter.toIntegerValue();
                    if (mShutSchedule != null) {
                        mShutSchedule.set(selectPosition, value);
                    }
                    updateSelectState(mHourAdapter.isAllChecked());
                    mHourAdapter.notifyDataSetChanged();
                }
            }
        });

        mHourIndicateLeftTv.setOnClickListener(this);
        mHourIndicateRightTv.setOnClickListener(this);
        mDayTabTl.addOnTabSelectedListener(this);
        // The tabs were added before this listener was registered, so the first tab's automatic
        // selection never reached onTabSelected. Calling it here loads day 0 into the grid and
        // sets the label.
        TabLayout.Tab selectedTab = mDayTabTl.getTabAt(mDayTabTl.getSelectedTabPosition());
        if (selectedTab != null) {
            onTabSelected(selectedTab);
        }

        // 处理滑动冲突
        mHourIndicateRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 滑动事件，禁止父 View 拦截滑动事件
                        mContentSv.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mContentSv.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        mContentSv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the RecyclerView's own drag handling; this
                // listener only toggles the ScrollView's interception.
                return false;
            }
        });
    }

    @Override
    public boolean onHourItemChanged(boolean isOn, int position) {
        return false;
    }

    /**
     * Highlights the tab text, then loads that day's integer into the adapter. The label shows the
     * all-selected state only when the value equals 0x00ffffff exactly; any other value, including
     * 0, shows select all.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tabView = (TextView) tab.getCustomView();
        if (tabView != null) {
            tabView.setTextColor(getResources().getColor(R.color.src_c1));
        }
        if (mShutSchedule == null) {
            return;
        }
        isOperate = true;
        int selectPosition = tab.getPosition();
        //Set Selected Sch
        int sch = mShutSchedule.get(selectPosition);
        mHourAdapter.setData(sch);
        updateSelectState(sch == 0x00ffffff);
    }

    /**
     * Restores the unselected colour so only the current tab stays highlighted.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tabView = (TextView) tab.getCustomView();
        if (tabView != null) {
            tabView.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int selectPosition;
        if (id == R.id.hour_indicate_left_tv) {
            // Read before the cells change, so the result is stored for the day currently on
            // screen.
            selectPosition = mDayTabTl.getSelectedTabPosition();
            // The choice depends on isAllSelectHour, not on the cells' current values, so a day
            // with some hours on is filled and a full day is cleared.
            if (!isAllSelectHour) {
                updateSelectState(true);
                // Like a drag, select-all changes the grid and then writes mShutSchedule for the
                // current day.
                for (int position = 0; position < mHourAdapter.getData().size(); position++) {
                    mHourAdapter.changeItemTo(position, true);
                }
            } else {
                updateSelectState(false);
                for (int position = 0; position < mHourAdapter.getData().size(); position++) {
                    mHourAdapter.changeItemTo(position, false);
                }
            }
            // One redraw after every cell has changed, rather than one per cell.
            mHourAdapter.notifyDataSetChanged();
            if (mShutSchedule != null) {
                mShutSchedule.set(selectPosition, mHourAdapter.toIntegerValue());
            }

        } else if (id == R.id.hour_indicate_right_tv) {

        }
    }

    /**
     * Keeps the flag and the label text together: true shows cancel and false shows select all.
     * Setting isAllSelectHour without this method would leave the label saying the opposite of
     * what the next press does.
     */
    private void updateSelectState(boolean isAllSelect) {
        isAllSelectHour = isAllSelect;
        mHourIndicateLeftTv.setText(getSourceString(isAllSelectHour ? SrcStringManager.SRC_cancel : SrcStringManager.SRC_selectAll));
    }
}
