/*
 * Shows a device's LTE data packages in two tabs, available and unavailable, each backed by a
 * LtePackageFragment in a ViewPager. onCreate binds views, then initData resolves the device from
 * the "uid_key" extra, builds or restores the fragments and starts an asynchronous package
 * refresh, and initView sets up the tabs and the pager. The refresh callback never touches views:
 * it posts UPDATE_PACKAGE, DISMISS_LOADING or SHOW_EMPTY to mHandler, which updates the fragments.
 * onDestroy drops pending messages and nulls mHandler and mFragments, and the callback and the
 * adapter check for those nulls.
 */
package com.bravora.modulemain.activity.lte;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.dalvafen.bussiness.listener.CommandResultListener;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.absInterface.LTEAPI;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PackageAdapter;
import com.bravora.modulemain.fragment.LtePackageFragment;
import com.bravora.modulesrc.SrcStringManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LtePackageActivity extends BaseActivity {

    private static final String TAG = LtePackageActivity.class.getSimpleName();

    @BindView(R2.id.package_type_tl)
    TabLayout mPackageTypeTl;
    @BindView(R2.id.package_list_vp)
    ViewPager mPackageListVp;

    private Handler mHandler;
    private List<LtePackageFragment> mFragments;
    private PackageAdapter.ItemClickListener mItemClickListener;

    private DeviceWrapper mDeviceWrapper;

    /**
     * Message codes understood by mHandler's handleMessage.
     */
    private final static int DISMISS_LOADING = 0;
    private final static int UPDATE_PACKAGE = 1;
    private final static int SHOW_EMPTY = 2;

    /**
     * Tab titles; their count also fixes how many fragments initData builds. Index 0 is the
     * available tab and index 1 the unavailable one, matching the list order built in the refresh
     * callback.
     */
    private static final int[] TITLES = {SrcStringManager.SRC_devicesetting_4G_card_package_available, SrcStringManager.SRC_devicesetting_4G_card_package_unavailable};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_lte_package);

        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because initData reads mPackageListVp's id to find
        // restored fragments.
        initData();
        initView();
    }

    private void initView() {
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_devicesetting_4G_card_view_package));

        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab currentTab = mPackageTypeTl.newTab();
            // Only the first tab is added in the selected state.
            mPackageTypeTl.addTab(currentTab.setText(TITLES[i]), i == 0);
        }
        //修改下划线的宽度
        mPackageTypeTl.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the TabLayout has been laid out and tab widths are
                // known. It reaches the tab strip as the first child and reads each tab view's
                // private mTextView by reflection; if that field is absent, the exception is
                // caught and the tabs keep their default sizing.
                try {
                    LinearLayout ll = (LinearLayout) mPackageTypeTl.getChildAt(0);
                    for (int i = 0; i < ll.getChildCount(); i++) {
                        View child = ll.getChildAt(i);
                        Field mTextViewField = child.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView)mTextViewField.get(child);
                        //把tabLayout前后内边距设置为0
                        child.setPadding(0, 0, 0, 0);
                        // A text view that has not been laid out reports width 0, so it is
                        // measured with unspecified specs to get its natural width.
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        //修改宽度 并给两边添加间距
                        params.width = width;
                        // child.getWidth() is still the tab's old laid-out width here. Example: a
                        // 300 px tab with 100 px text gets width 100 and margins of 300/2 - 100 =
                        // 50 on each side; 200 px text would give -50, clamped to 0.
                        int margin = child.getWidth() / 2 - width;
                        margin = margin < 0 ? 0 : margin;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        // Tab selection drives the pager and page selection drives the tabs. The round trip ends
        // because selecting the tab that is already selected goes to onTabReselected, which does
        // nothing.
        mPackageTypeTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mPackageListVp.setCurrentItem(position, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // FragmentPagerAdapter tags the fragments it adds as
        // "android:switcher:<pagerId>:<position>", and initData relies on that tag when the
        // activity is recreated.
        mPackageListVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                // Returns 0 once onDestroy has nulled the list.
                return mFragments == null ? 0 : mFragments.size();
            }
        });
        mPackageListVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPackageTypeTl.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        Bundle intentParameter = getIntent().getExtras();
        if (intentParameter != null) {
            // If the extras or the device are missing, mDeviceWrapper stays null and initData
            // shows empty layouts without loading.
            String uid = intentParameter.getString("uid_key");
            mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        }

        mItemClickListener = new PackageAdapter.ItemClickListener() {
            @Override
            public void clickedItem(PackageListInfo.DataBean item) {
                if (item != null) {
                    item.getStatus();
                }
            }
        };

        // Created in onCreate, so it runs on the main thread's looper. This lets the refresh
        // callback hand over results from whichever thread it runs on.
        mHandler = new Handler (){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_PACKAGE:
                        // Expects exactly two lists: index 0 for the available fragment and index
                        // 1 for the unavailable one.
                        List<List<PackageListInfo.DataBean>> packageList = (List<List<PackageListInfo.DataBean>>) msg.obj;
                        if (mFragments != null) {
                            mFragments.get(0).updateList(packageList.get(0));
                            mFragments.get(1).updateList(packageList.get(1));
                        }
                        break;
                    case SHOW_EMPTY:
                        if (mFragments != null) {
                            for (LtePackageFragment fragment : mFragments) {
                                fragment.showOrHideEmptyLayout(true);
                            }
                        }
                        break;
                    case DISMISS_LOADING:
                        dismissLoading();
                        break;
                }
            }
        };

        mFragments = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // After recreation the fragment manager already holds fragments under the pager's
            // tags, and the adapter reuses those instead of calling getItem. Reusing them here
            // makes updateList reach the fragments actually on screen.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPackageListVp.getId() + ":" + i);
            LtePackageFragment fragment = restored instanceof LtePackageFragment ? (LtePackageFragment) restored : new LtePackageFragment();
            fragment.setItemClickListener(mItemClickListener);
            mFragments.add(fragment);
        }

        // With no device, every tab shows its empty layout at once, and no refresh or loading
        // indicator is started.
        if (mDeviceWrapper == null) {
            for (LtePackageFragment fragment : mFragments) {
                fragment.showOrHideEmptyLayout(true);
            }
            return ;
        }

        // Loading is dismissed from the callback through DISMISS_LOADING on both success and
        // failure.
        showLoading();
        LTEAPI lteApi = mDeviceWrapper.getLTE();
        lteApi.refreshPackList(new CommandResultListener() {
            @Override
            public void onCommandResult(String command, int resultStatus, int errorCode) {
                // A resultStatus of 0 counts as success; every other value leads to SHOW_EMPTY.
                boolean isSuccessful = resultStatus == 0;
                if (isSuccessful) {
                    // Lists read with indices 1 and 0 are joined, in that order, into the
                    // available tab, and the index 2 list goes to the unavailable tab.
                    List<PackageListInfo.DataBean> validPackList = lteApi.getPackList(0);
                    List<PackageListInfo.DataBean> checkedPackList = lteApi.getPackList(1);
                    List<PackageListInfo.DataBean> invalidPackList = lteApi.getPackList(2);

                    List<List<PackageListInfo.DataBean>> packageList = new ArrayList<>();
                    // An empty first list is swapped for a new ArrayList before the next line
                    // appends to it. Example: 2 items at index 1 and 3 at index 0 give 5 available
                    // items, with the index 1 items first.
                    packageList.add(checkedPackList.isEmpty() ? new ArrayList<PackageListInfo.DataBean>() : checkedPackList);      // 可用套餐
                    packageList.get(0).addAll(validPackList);
                    packageList.add(invalidPackList);                                           // 不可用套餐

                    // A null handler means the activity was destroyed, so late results are
                    // dropped.
                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = UPDATE_PACKAGE;
                        msg.obj = packageList;
                        mHandler.sendMessage(msg);
                    }
                }

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(DISMISS_LOADING);
                    if (!isSuccessful) {
                        // On failure, no UPDATE_PACKAGE is sent; both tabs switch to the empty
                        // layout 50 ms after the loading dismissal is queued.
                        mHandler.sendEmptyMessageDelayed(SHOW_EMPTY, 50);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending message, including a delayed SHOW_EMPTY, so
            // nothing reaches fragments after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFragments != null) {
            // Cleared and nulled so the adapter's getCount reports 0 and the handler's null checks
            // skip fragment updates.
            mFragments.clear();
            mFragments = null;
        }
        mItemClickListener = null;
    }
}
