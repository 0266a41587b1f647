/*
 * Builds a settings list: one row opens the mobile data statistics page, and the toggle rows are
 * read from a preferences store and written back to it. Clicks are dispatched by comparing the row
 * title with the same localized strings used to add the rows. A hidden test toggle row is added
 * when the title is tapped at least five times and then long-pressed. The logout button turns off
 * local API mode, unbinds push for the current token, clears the token, closes every activity and
 * starts the login screen in a new task.
 */
package com.bradelor.moduleperson.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.SettingRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;

/**
 * <p>文件描述：设置</p>
 * The app settings: mobile data statistics (opens its page), shake to add a device, find new
 * devices nearby, warn before playing on mobile data; and logging out. Five taps on the title and
 * a long press show the test switch.
 */
public class SettingActivity extends BaseActivity implements SettingRecycleAdapter.onItemClickListener {

    /**
     * Number of title taps needed before a long press reveals the test row.
     */
    private static final int TITLE_TAPS_FOR_TEST = 5;

    /** True while a jump from the settings to the WeChat binding page is pending; that page clears it. */
    public static boolean mIsJumpBind;

    @BindView(R2.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.setting_recyclerview)
    JARecyclerView mSettingRecyclerView;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mTitleRightFl;
    @BindView(R2.id.logout_ll)
    LinearLayout mTitleLogoutLl;
    @BindView(R2.id.logout_tv)
    TextView mTitleLogoutTv;

    private SettingRecycleAdapter mAdapter;
    private SettingSharePreferencesManager mSettingManager;
    /**
     * Counts title taps since the last long press; every long press resets it to zero.
     */
    private int mTitleTaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_setting);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_setting);
        mTitleRightFl.setVisibility(View.GONE);
        mTitleLogoutTv.setText(R.string.person_logout);
        // The toggle rows are seeded from this store, and each click writes the row's checked
        // state back to it.
        mSettingManager = new SettingSharePreferencesManager(this, SettingSharePreferencesManager.SETTING);

        mAdapter = new SettingRecycleAdapter(this);
        // The first row is clickable with no state; the three toggle rows start from the stored
        // values, in this order.
        mAdapter.addClickableItem(getSourceString(SrcStringManager.SRC_userSettings_mobileData_trafficStat));
        mAdapter.addUnClickableItem(getSourceString(R.string.person_setting_shake), mSettingManager.isShakeEnabled());
        mAdapter.addUnClickableItem(getSourceString(R.string.person_setting_find_new_device), mSettingManager.isDiscoverDeviceNearbyEnabled());
        mAdapter.addUnClickableItem(getSourceString(R.string.person_setting_mobile_network_alarm), mSettingManager.isAlarmForMobileNetwork());
        mAdapter.setOnItemClickListener(this);
        mSettingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSettingRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View v, SettingRecycleAdapter.SettingItemInfo item) {
        String title = item.getTitle();
        // Matching by title means the text must equal the string built in onCreate; when two rows
        // share the same localized text, only the first matching branch runs.
        if (title.equals(getSourceString(SrcStringManager.SRC_userSettings_mobileData_trafficStat))) {
            Router.build("com.bradelor.moduleperson.activity.setting.MobileDataStatisticsActivity").go(this);
        } else if (title.equals(getSourceString(R.string.person_setting_shake))) {
            // The row's checked state, as the adapter reports it on the click, is saved directly.
            mSettingManager.setShakeEnable(item.isCheck());
        } else if (title.equals(getSourceString(R.string.person_setting_find_new_device))) {
            mSettingManager.setDiscoverDeviceNearbyEnable(item.isCheck());
        } else if (title.equals(getSourceString(R.string.person_setting_mobile_network_alarm))) {
            mSettingManager.setAlarmForMobileNetwork(item.isCheck());
        } else if (title.equals(getSourceString(R.string.person_setting_test))) {
            mSettingManager.setTestEnable(item.isCheck());
        }
    }

    @OnClick(R2.id.common_title_tv)
    void onTitleClicked() {
        mTitleTaps++;
    }

    @OnLongClick(R2.id.common_title_tv)
    boolean onTitleLongClicked() {
        String test = getSourceString(R.string.person_setting_test);
        // Both conditions must hold, and the second keeps a repeated gesture from adding a second
        // test row; e.g. four taps and then a long press add nothing and reset the count.
        if (mTitleTaps >= TITLE_TAPS_FOR_TEST && mAdapter.findItemPosition(test) < 0) {
            mAdapter.addUnClickableItem(test, mSettingManager.isTestEnabled());
            mAdapter.notifyDataSetChanged();
        }
        mTitleTaps = 0;
        // Returning true consumes the long press, so no click is delivered for it as well.
        return true;
    }

    @OnClick(R2.id.logout_ll)
    void OnClickLogout(View view) {
        //退出时取消本地模式设置
        OpenAPIManager.getInstance().enableLocalAPI(false);
        //解除本机推送绑定并结束会话，下次启动回到登录页
        ApplicationHelper.getPushIntentServiceListener().unBindPush(UserCache.getInstance().getAccessToken());
        // The token is handed to the push unbind above before it is cleared here; the unbind needs
        // the token while it is still set.
        UserCache.getInstance().setAccessToken("");
        // All open activities are finished before the login screen is started, and NEW_TASK is
        // added because the existing stack is being torn down.
        ApplicationHelper.getInstance().finishAllActivity();
        Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(this);
    }
}
