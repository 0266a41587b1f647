/*
 * Shows a pull-to-refresh list of demo video sections and opens a demo when an item is tapped.
 * Sections come from the shared device-list manager's demo list, and each time a refresh completes
 * the adapter is rebuilt on the UI thread with one entry per section name and icon. A teaching
 * item with a direct URL opens an external video player. Other items first pass a
 * storage-permission check and an optional mobile-network warning, then go through the router to
 * the V3 display activity. The tapped demo is held in mOperateInfo until playback returns through
 * onActivityResult or onNewIntent, when its play count is bumped locally and reported once.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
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
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class DemoCenterFragment2 extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, DemoCenterRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "DemoCenterFragment";

    /**
     * Request codes let onActivityResult tell the launched screens apart; REQUEST_PLAY_DEMO covers
     * both the external player and the routed display activity.
     */
    private static final int REQUEST_PLAY_DEMO = 1234;
    private static final int REQUEST_SHOW_MORE_DEMO = 1235;

    @BindView(R2.id.demos_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.demos_recycler_view)
    RecyclerView mDemoRecycler;

    private DemoCenterRecyclerAdapter mAdapter;

    /**
     * Demo currently being played, set when playback starts and cleared once its play count is
     * credited, so a return is counted at most once and a return with nothing pending does
     * nothing.
     */
    private DemosInfo mOperateInfo;
    /**
     * Obtained in getData. Its intercept flag is raised while playback or the permission settings
     * page is open, and lowered on resume or when playback returns.
     */
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private AlertDialog mSDWriteDialog;
    private CheckAlertDialog mMobileAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied. Binding
        // must follow inflation and come before initView, which uses the bound views.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_demo_center_fragment2, null);
        ButterKnife.bind(this, mRootView);

        initView();
        // Starts the first load at once, showing the refresh spinner until it completes.
        getData();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lowers any raised intercept flag when the fragment comes back to the foreground, for
        // example after returning from the permission settings page.
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    private void initView() {
        // mThemeColorId comes from BaseFragment.
        mSwipeRefreshLayout.setColorSchemeColors(mThemeColorId);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new DemoCenterRecyclerAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(mContext));
        mDemoRecycler.setLayoutManager(layoutManager);
        mDemoRecycler.setAdapter(mAdapter);

        // The adapter reports taps back through onItemClick and onMoreClick.
        mAdapter.setListener(this);
    }

    private void getData() {
        mSwipeRefreshLayout.setRefreshing(true);

        // Only completion matters here; the per-device callbacks stay empty because the whole list
        // is rebuilt from the section list when the refresh finishes.
        DeviceListManager.getDefault().getDemo().refresh(new OnListChangedListener() {
            @Override
            public void onDeviceAdded(DeviceWrapper device) {

            }

            @Override
            public void onDeviceInfoChanged(DeviceWrapper device) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper device) {

            }

            @Override
            public void onCameraCountChanged(DeviceWrapper device, int position, int count) {

            }

            @Override
            public void onRefreshCompleted(int result, boolean completed) {
                // The callback may arrive after the fragment has left its activity, and without an
                // activity there is no UI thread to post to.
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again inside the posted runnable because the fragment can be
                        // detached between posting and running.
                        if (isDetached() || isRemoving()) {
                            return;
                        }

                        // Old entries are dropped before re-adding, so a refresh replaces the list
                        // rather than appending to it; a single notify below redraws it.
                        mAdapter.clearData(false);

                        final List<String> sections = DeviceListManager.getDefault().getDemo().getVideoSectionList();

                        // A null section list leaves the adapter empty, yet the spinner still
                        // stops below. For example, sections ["A","B"] give two adapter items,
                        // each with its icon looked up by section name.
                        if (sections != null) {
                            for (int i = 0; i < sections.size(); i++) {
                                String section = sections.get(i);
                                String icon = DeviceListManager.getDefault().getDemo().getVideoSectionIcon(section);
                                mAdapter.ADDItem(icon, section);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onCommandResult(int errorCode) {

            }
        }, mContext);

        // Assigned only after the first refresh is started and null before that, so every use is
        // null-checked.
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Acts only if a demo launched here is still pending; clearing it at the end stops a later
        // onActivityResult from counting the same play again.
        if (mOperateInfo == null) {
            return;
        }

        // The local increment shows the new count at once. The server call passes a null callback,
        // so its reply is not handled here.
        mOperateInfo.setPlaycount(mOperateInfo.getPlaycount() + 1);
        mAdapter.notifyDataSetChanged();
        OpenAPIManager.getInstance().getDeviceController().getShareIdToPlayCount(
                mOperateInfo.getShareid(),
                BaseInfo.class,
                null);

        mOperateInfo = null;
    }

    private void startDisplayActivity(DemosInfo info, int position) {
        // Walks the app's tracked activity list and treats the last entry as the top.
        List<Activity> tasks = ApplicationHelper.getInstance().getCurrentTask();
        if (tasks != null && !tasks.isEmpty()) {
            Activity topActivity = tasks.get(tasks.size() - 1);
            String topActivityName = topActivity.getClass().getSimpleName();
            // Any top activity whose simple class name ends in V3 blocks a second launch, for
            // example a repeated tap while the display screen is already open.
            if (topActivityName.endsWith("V3")) {
                // 顶部已是V3播放界面时不再打开
                return;
            }
        }

        Bundle bundle = new Bundle();
        // Extras for the display activity: source code 11, the demo device UID and its channel.
        bundle.putInt("from", 11);
        bundle.putString("uid_key", info.getUID());
        bundle.putInt("channel", info.getChannelid());

        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with(bundle)
                .requestCode(REQUEST_PLAY_DEMO)
                .go(mContext);

        // Recorded only after the launch call, so the early return above leaves any earlier
        // pending demo untouched.
        mOperateInfo = info;
    }

    private void showSDWriteDialog() {
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(mContext);
            // On first creation the dialog is already shown here, so the isShowing check below
            // avoids showing it a second time.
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
                public void onAlertDialogClick(View view) {
                    // Only the positive button acts: it opens the app's permission page and raises
                    // the intercept flag, which onResume lowers when the user comes back.
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(mContext);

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

    private void showMobileAlertDialog(AlertDialog.OnAlertDialogClickListener clickListener) {
        // Built once, but the listener is replaced on every call, so confirming always acts on the
        // most recently tapped demo.
        if (mMobileAlertDialog == null) {
            mMobileAlertDialog = new CheckAlertDialog(mContext);
            mMobileAlertDialog.show();
            mMobileAlertDialog.checkTv.setText(getSourceString(SrcStringManager.SRC_do_not_tip_always));
            mMobileAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mMobileAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_myDevice_mobileNetworkAlert));
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);
            mMobileAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_interface_continue));
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mMobileAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }

        mMobileAlertDialog.setOnAlertDialogClickListener(clickListener);

        if (!mMobileAlertDialog.isShowing()) {
            mMobileAlertDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View v, String section, final DemosInfo demosInfo, int index) {
        // The direct-player path needs DDNS mode 2, a non-null URL, and a section name containing
        // one of the two teaching markers. For example, mode 2 with a URL in section "Teach
        // videos" opens an external player, while the same item in another section falls through
        // to the permission and network checks.
        if (demosInfo.getDdns_mode() == 2 && demosInfo.getUrl() != null && !TextUtils.isEmpty(section) && (section.contains("教学") || section.contains("Teach"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The request goes ahead only if some installed app resolves the VIEW intent;
            // otherwise the tap is ignored and no demo is marked pending.
            intent.setDataAndType(Uri.parse(demosInfo.getUrl()), "video/*");
            // 验证是否有Activity可以启动此Intent
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_PLAY_DEMO);
                if (mDetectInterceptor != null) {
                    //更改全局狂热播放标记
                    mDetectInterceptor.setInterceptFlag(true, 0);
                }
                mOperateInfo = demosInfo;
            }
        } else {
            // Routed playback needs storage write permission; without it the user only sees the
            // dialog and nothing is launched.
            if (!PermissionUtil.isHasSDCardWritePermission(mContext)) {
                // 缺少存储写入权限的情况
                showSDWriteDialog();
            } else {
                // The "setting" preferences hold whether the user still wants the mobile-data
                // warning.
                SettingSharePreferencesManager settingHelper = new SettingSharePreferencesManager(mContext, "setting");
                // Warns only on a mobile connection with the warning still enabled; on other
                // networks, or after opting out, the demo starts directly.
                if (NetworkUtil.isMobile(mContext) && settingHelper.isAlarmForMobileNetwork()) {
                    showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View v) {
                            if (v.getId() == R.id.dialog_confirm_btn) {  // 点击继续按钮
                                if (v.getId() == R.id.dialog_confirm_btn) {
                                    // Ticking the checkbox before continuing turns off future
                                    // mobile-network warnings.
                                    if (mMobileAlertDialog.getChecked()) {
                                        settingHelper.setAlarmForMobileNetwork(false);
                                    }

                                    startDisplayActivity(demosInfo, index);
                                }
                            }
                        }
                    });
                } else {
                    startDisplayActivity(demosInfo, index);
                }
            }
        }
    }

    @Override
    public void onMoreClick(View v, String section) {
        Bundle bundle = new Bundle();
        // The section name tells the list activity which demos to show.
        bundle.putString("video_type", section);

        Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity")
                .with(bundle)
                .requestCode(REQUEST_SHOW_MORE_DEMO)
                .go(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the full section list reloads the sections here.
        if (requestCode == REQUEST_SHOW_MORE_DEMO && resultCode == Activity.RESULT_OK) {
            getData();
        } else if (requestCode == REQUEST_PLAY_DEMO) {
            // Lowered whatever the result code, since playback has ended either way.
            if (mDetectInterceptor != null) {
                //更改全局狂热播放标记
                mDetectInterceptor.setInterceptFlag(false, 0);
            }

            if (mOperateInfo == null) {
                return;
            }

            // Same crediting as onNewIntent: bump the count locally, report it by share id, then
            // clear the pending demo.
            mOperateInfo.setPlaycount(mOperateInfo.getPlaycount() + 1);
            mAdapter.notifyDataSetChanged();
            OpenAPIManager.getInstance().getDeviceController().getShareIdToPlayCount(mOperateInfo.getShareid(),
                    BaseInfo.class,
                    null);

            mOperateInfo = null;
        }
    }
}
