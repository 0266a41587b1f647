/*
 * Lists demo devices in a two-column grid that reloads on pull-down, and opens a tapped demo
 * either in an external video player or in the in-app display screen. A demo with ddns mode 2 and
 * a URL containing "teach" goes to the system player. Every other demo first passes a
 * storage-permission check and, on mobile data, an optional confirm dialog, then is routed to the
 * display screen. Both launches use REQUEST_PLAY_DEMO, so onActivityResult adds one to the play
 * count of the demo held in mOperateDemo. mIsPlaying is raised on launch and cleared in onResume,
 * and ignores taps until the user is back.
 */
package com.bravora.modulemain.activity.democenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.listener.OnListChangedListener;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DemoDeviceRecyclerAdapter;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class DemoCenterActivityV2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DemoDeviceRecyclerAdapter.OnItemClickListener {
    /**
     * Shared by both launch paths. onActivityResult checks only this code and not the result code,
     * so any return from either screen counts as one play.
     */
    private static final int REQUEST_PLAY_DEMO = 1234;

    private static final String TAG = "DemoCenterActivityV2";

    @BindView(R2.id.main_activity_demo_swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.main_activity_demo_center_rv)
    RecyclerView mDemoRecycler;

    private DemoDeviceRecyclerAdapter mAdapter;
    private CheckAlertDialog mMobileAlertDialog;
    private AlertDialog mSDWriteDialog;
    /**
     * Demo most recently launched. It is kept after the result is handled, so only the next launch
     * replaces it, and onDestroy clears it.
     */
    private DemosInfo mOperateDemo;
    /**
     * Fetched once in initView and may be null, so every use checks it first.
     */
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;
    /**
     * True from a successful launch until the next onResume. While it is true, onItemClick returns
     * at once, which stops a quick second tap from opening another screen.
     */
    private boolean mIsPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_demo_center);

        // Must follow setContentView so the bound views exist before initView uses them.
        ButterKnife.bind(this);

        initView();
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_square));

        // Starts the first load right away. onRefresh repeats the same call on pull-down.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any return to the foreground, from the player or otherwise, re-enables taps.
        mIsPlaying = false;

        // 检查是否已拦截，拦截则关闭拦截
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(themeColorId);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new DemoDeviceRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(this));
        mDemoRecycler.setLayoutManager(manager);
        mDemoRecycler.setAdapter(mAdapter);

        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    private void getData() {
        // Turns the spinner on by hand so the first load, not only a pull-down, shows it.
        // onRefreshCompleted turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // Only onRefreshCompleted does anything. The grid is rebuilt from the whole list the demo
        // manager holds, whether or not the refresh came back empty.
        DeviceListManager.getDefault().getDemo().refresh(new OnListChangedListener() {
            @Override
            public void onDeviceAdded(DeviceWrapper wrapper) {
            }

            @Override
            public void onDeviceRemoved(DeviceWrapper wrapper) {
            }

            @Override
            public void onRefreshCompleted(int page, boolean isEmpty) {
                // Stops here once the activity is finishing, so no list is read for a screen that
                // is going away.
                if (isFinishing()) {
                    return;
                }
                final List<DemosInfo> demosInfos = DeviceListManager.getDefault().getDemo().getList();
                // Posts the update so views are touched only on the main thread, whatever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity can start finishing between posting
                        // and running.
                        if (isFinishing()) {
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.setData(demosInfos);
                    }
                });
            }

            @Override
            public void onCommandResult(int cmd) {

            }

            @Override
            public void onDeviceInfoChanged(DeviceWrapper wrapper) {
            }

            @Override
            public void onCameraCountChanged(DeviceWrapper wrapper, int originCount, int newCount) {
            }
        }, this);
    }

    @Override
    public void onItemClick(View view, final DemosInfo demosInfo, int position) {
        if (mIsPlaying) {
            return;
        }
        // Picks the external player only when ddns mode is 2, a URL exists and it contains "teach"
        // in any letter case. For example, a mode-2 URL ending "/Teach/intro.mp4" matches, while a
        // mode-2 demo whose URL lacks that word takes the display-screen path.
        if (demosInfo.getDdns_mode() == 2 && demosInfo.getUrl() != null && demosInfo.getUrl().toLowerCase().contains("teach")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(demosInfo.getUrl()), "video/*");
            // If no installed app handles video for this URI, nothing happens, and taps stay
            // enabled because mIsPlaying is not set.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_PLAY_DEMO);
                if (mDetectInterceptor != null) {
                    // Raised before leaving for the player; onActivityResult or onResume lowers it
                    // again.
                    mDetectInterceptor.setInterceptFlag(true, 0);
                }
                mIsPlaying = true;
                // This must be set before the result comes back, because onActivityResult only
                // updates the count when mOperateDemo is set.
                mOperateDemo = demosInfo;
            }
        } else {
            // Without storage write permission the demo is not opened. The dialog offers the
            // settings page, and the user must tap the demo again afterwards.
            if (!PermissionUtil.isHasSDCardWritePermission(this)) {
                showSDWriteDialog();
            } else {
                final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(this, "setting");
                // The confirm dialog appears only on mobile data and only while the stored setting
                // still asks for it. On any other network, or with the setting off, the demo opens
                // at once.
                if (NetworkUtil.isMobile(this) && settingsManager.isAlarmForMobileNetwork()) {
                    showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View v) {
                            if (v.getId() == R.id.dialog_confirm_btn) {
                                if (v.getId() == R.id.dialog_confirm_btn) {
                                    // Ticking the box turns the setting off, so later taps on
                                    // mobile data skip this dialog.
                                    if (mMobileAlertDialog.getChecked()) {
                                        settingsManager.setAlarmForMobileNetwork(false);
                                    }
                                    startDisplayActivity(demosInfo);
                                }
                            }
                        }
                    });
                } else {
                    startDisplayActivity(demosInfo);
                }
            }
        }
    }

    private void startDisplayActivity(DemosInfo demosInfo) {
        // Gives up when the top activity of the task has a simple class name ending in "V3". A
        // confirm that arrives once the display screen is already on top therefore does not push a
        // second one, and mOperateDemo and mIsPlaying are left as they were.
        List<Activity> task = ApplicationHelper.getInstance().getCurrentTask();
        if (null != task && !task.isEmpty() && task.get(task.size() - 1).getClass().getSimpleName().endsWith("V3")) {
            return;
        }

        // Stored before routing so the result handler counts the demo that was actually opened.
        mOperateDemo = demosInfo;
        Bundle bundle = new Bundle();
        // The target gets the demo's UID and channel plus fixed flag values, all under string keys
        // it must read back by the same names.
        bundle.putInt("from", 11);
        bundle.putString("uid_key", demosInfo.getUID());
        bundle.putInt("channel", demosInfo.getChannelid());
        bundle.putBoolean("return_pre_page", true);

        // Routed by class-name string with the request code, so the result comes back to
        // onActivityResult under REQUEST_PLAY_DEMO.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with(bundle).requestCode(REQUEST_PLAY_DEMO)
                .go(this);
        mIsPlaying = true;
    }

    private void showSDWriteDialog() {
        // Built and styled once, then reused. Its listener is set only here because it does not
        // depend on the tapped demo.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(this);
            // Shown at creation, so the isShowing check below skips a second show on first use.
            mSDWriteDialog.show();
            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_access_readAndWrite_toWatch));
            mSDWriteDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
            mSDWriteDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mSDWriteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mSDWriteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mSDWriteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));

            mSDWriteDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    // Only the positive button acts. It opens the app's permission page and raises
                    // the interceptor flag, which onResume lowers when the user comes back.
                    if (v.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(DemoCenterActivityV2.this);
                        if (mDetectInterceptor != null) {
                            mDetectInterceptor.setInterceptFlag(true, 0);
                        }
                    }
                }
            });
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    private void showMobileAlertDialog(AlertDialog.OnAlertDialogClickListener listener) {
        if (mMobileAlertDialog == null) {
            mMobileAlertDialog = new CheckAlertDialog(this);
            mMobileAlertDialog.show();
            mMobileAlertDialog.checkTv.setText(getSourceString(SrcStringManager.SRC_do_not_tip_always));
            // The box starts unticked when the dialog is first built.
            mMobileAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mMobileAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_myDevice_mobileNetworkAlert));
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);
            mMobileAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_interface_continue));
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mMobileAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }
        // Unlike the storage dialog, the listener is replaced on every call, because the reused
        // dialog must open the demo just tapped and not the first one.
        mMobileAlertDialog.setOnAlertDialogClickListener(listener);
        if (!mMobileAlertDialog.isShowing()) {
            mMobileAlertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PLAY_DEMO) {
            // 关闭拦截
            if (mDetectInterceptor != null) {
                mDetectInterceptor.setInterceptFlag(false, 0);
            }
            // 更新播放次数数据
            if (mOperateDemo == null) {
                return;
            }
            // Adds one locally, for example 41 becomes 42, and redraws only that item instead of
            // reloading the list.
            mOperateDemo.setPlaycount(mOperateDemo.getPlaycount() + 1L);
            mAdapter.notifyItem(mOperateDemo);

            // Reports the play to the server by share id. The local count has already been
            // updated, so the screen does not wait on this call.
            OpenAPIManager.getInstance().getDeviceController().getShareIdToPlayCount(mOperateDemo.getShareid(), BaseInfo.class, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen when the activity is destroyed would leak its window, so it is
        // dismissed first, and the fields are nulled so the dialogs are not held.
        if (mMobileAlertDialog != null) {
            if (mMobileAlertDialog.isShowing()) {
                mMobileAlertDialog.dismiss();
            }
            mMobileAlertDialog = null;
        }

        if (mSDWriteDialog != null) {
            if (mSDWriteDialog.isShowing()) {
                mSDWriteDialog.dismiss();
            }
            mSDWriteDialog = null;
        }

        mOperateDemo = null;
    }
}
