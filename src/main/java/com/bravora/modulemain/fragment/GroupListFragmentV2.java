/*
 * Shows the user's device groups in a pull-to-refresh RecyclerView whose rows come from
 * GroupListManager. Refresh results come back through mListChangedCallback and are posted to
 * mHandler before they touch the views. Local broadcasts only set the flags mNeedFreshList and
 * mNeedUpdateThumb (or redraw at once), and onResume or setUserVisibleHint acts on those flags
 * once the fragment is both resumed and visible. Row taps go through mGroupItemListener: preview
 * and playback pass a storage-permission check and an optional mobile-network prompt, delete asks
 * for confirmation first, and add and rename open other screens through Router.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.listener.ListChangedCallback;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DeviceBaseRecyclerAdapter;
import com.bravora.modulemain.adapter.GroupRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulesrc.SrcStringManager;

public class GroupListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "GroupListFragmentV21";

    @BindView(R2.id.ll_main_list_title)
    LinearLayout mNetworkTitleLl;
    @BindView(R2.id.tv_main_list_tip)
    TextView mNetworkTipTv;
    @BindView(R2.id.swipe_to_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.rv_main_list)
    RecyclerView mGroupRecyclerView;

    /**
     * Each of the three dialogs is built on first use and then reused, so its texts and colours
     * are set only once.
     */
    private AlertDialog mSDWriteDialog;

    private CheckAlertDialog mMobileAlertDialog;
    private AlertDialog mDeleteDialog;

    /**
     * Holds the "from" extra of the latest intent passed to onNewIntent. Only the value 1 has an
     * effect, which is to force a list reload.
     */
    private int mFromType;
    /**
     * 是否强制刷新设备列表，一般删除设备的时候会需要该命令
     */
    private boolean mNeedFreshList = true;
    /**
     * Set by the LIST_THUMB_CHANGED broadcast and used only in setUserVisibleHint, to redraw the
     * rows without reloading them. A full reload clears it, because that redraws everything
     * anyway.
     */
    private boolean mNeedUpdateThumb = false;
    private GroupRecyclerAdapterV2 mListAdapter;
    /**
     * 开启预览或者回放后置为true，用于过滤连续响应的打开事件，onResume时重置
     */
    private boolean mIsPlaying = false;

    /**
     * Created with the looper of the thread that builds the fragment. Manager callbacks post their
     * view work here, and onDestroy drops whatever is still pending.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so layout params on the XML root are ignored. ButterKnife
        // must bind before initView, which reads the bound fields.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_device_list_layout, null);
        ButterKnife.bind(this, mRootView);

        initData();
        initView();

        return mRootView;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The value is 0 when the extra is missing.
        mFromType = intent.getIntExtra("from", 0);
        if (mFromType == 1) {
            mNeedFreshList = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the double-open guard once the user is back from the display screen, so a row tap
        // can open it again.
        mIsPlaying = false;

        // When the fragment is resumed but not visible, the pending reload waits until
        // setUserVisibleHint reports it visible.
        if (getUserVisibleHint() && mNeedFreshList) {
            mNeedFreshList = false;
            mNeedUpdateThumb = false;
            refreshList(true);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending posts, including the 1500 ms retry in mListChangedCallback, so none of
        // them runs against views after destroy.
        mHandler.removeCallbacksAndMessages(null);

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Listens for the three list events handled by mBroadcastReceiver and prepares the group
     * manager before the first refresh.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_REMOVED");
        filter.addAction("LIST_THUMB_CHANGED");
        filter.addAction("GROUP_THUMB_CHANGED");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);

        GroupListManager.initialize();
    }

    private void initView() {
        // This layout is shared with other lists. Here only the refresh container stays visible,
        // and the search and device-list areas are hidden.
        mRootView.findViewById(R.id.search_devices_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.device_list_fl).setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);

        mRefreshLayout.setColorSchemeColors(mThemeColorId);
        mRefreshLayout.setOnRefreshListener(this);

        mListAdapter = new GroupRecyclerAdapterV2(mContext);
        mListAdapter.setOnItemChangedListener(mGroupItemListener);
        // The adapter data starts with one EntryInfo item, so the first row shows before any group
        // data arrives.
        mListAdapter.mData.add(new EntryInfo());

        mGroupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mGroupRecyclerView.addItemDecoration(new DeviceListDecoration(mContext));
        mGroupRecyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mGroupRecyclerView.setItemAnimator(null);
        mGroupRecyclerView.setAdapter(mListAdapter);

        mGroupRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Glide.with throws for a destroyed activity, so scroll events that arrive after
                // destroy are ignored. This cast needs mContext to be an Activity.
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                switch (newState) {
                    // Image loads pause while a fling settles and resume when scrolling stops.
                    // Dragging by finger leaves them in whatever state they were in.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only acts once the fragment is resumed, because onResume covers the case where the hint
        // arrives first. A pending full reload takes priority over a redraw for thumbnails only.
        if (isVisibleToUser && isResumed()) {
            if (mNeedFreshList) {
                mNeedFreshList = false;
                mNeedUpdateThumb = false;
                refreshList(true);
            } else if (mNeedUpdateThumb) {
                mNeedUpdateThumb = false;
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner, so refreshList is not asked to turn it on.
        refreshList(false);
    }

    /**
     * The flag only decides whether the spinner is turned on here. mListChangedCallback turns it
     * off and fills the adapter.
     */
    private void refreshList(boolean refresh) {
        if (refresh) {
            mRefreshLayout.setRefreshing(true);
        }

        GroupListManager.getDefault().refresh(mListChangedCallback);
    }

    private void handleOpenDisplayActivity(DeviceWrapper wrapper, boolean isPlayBack) {
        // Set once the display screen is launched and reset in onResume, so quick repeated taps
        // open only one screen.
        if (mIsPlaying) {
            return;
        }

        // Without storage write permission, the dialog offers the permission page and no screen
        // opens.
        if (!PermissionUtil.isHasSDCardWritePermission(mContext)) {
            showSDWriteDialog();
            return;
        }

        SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(mContext,
                "setting");
        // On a mobile network with the warning setting on, only the positive button opens the
        // screen. If the "don't ask again" box is ticked, the setting is turned off for later
        // taps.
        if (NetworkUtil.isMobile(mContext) && settingsManager.isAlarmForMobileNetwork()) {
            showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == AlertDialog.POSITIVE_ID) {
                        if (mMobileAlertDialog.getChecked()) {
                            settingsManager.setAlarmForMobileNetwork(false);
                        }
                        mIsPlaying = true;
                        openDisplayActivity(wrapper, isPlayBack);
                    }
                }
            });
        } else {
            mIsPlaying = true;
            openDisplayActivity(wrapper, isPlayBack);
        }
    }

    private void openDisplayActivity(DeviceWrapper wrapper, boolean isPlayBack) {
        Bundle bundle = new Bundle();
        // The group id is passed as a string under "uid_key". "from" is 5 for playback and 4 for
        // preview.
        bundle.putString("uid_key", "" + wrapper.getGroupInfo().getGroup_id());
        bundle.putInt("from", isPlayBack ? 5 : 4);
        Intent intent = new Intent(mContext, CommonDisplayActivityV3.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showSDWriteDialog() {
        // On the first call the dialog is shown and then its views are filled in. Its click
        // listener is fixed here, unlike the delete and mobile dialogs, which take a new listener
        // on every call.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(mContext);
            mSDWriteDialog.show();

            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(SrcStringManager.SRC_access_readAndWrite);

            mSDWriteDialog.contentTv.setText(SrcStringManager.SRC_access_readAndWrite_toWatch);
            mSDWriteDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
            mSDWriteDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));

            mSDWriteDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mSDWriteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));

            mSDWriteDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));

            mSDWriteDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(mContext);
                    }
                }
            });
        }

        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    private void showDeleteDialog(AlertDialog.OnAlertDialogClickListener clickListener) {
        if (null == mDeleteDialog) {
            mDeleteDialog = new AlertDialog(mContext);
            mDeleteDialog.show();

            mDeleteDialog.contentTv.setText(SrcStringManager.SRC_device_grouping_delete);
            mDeleteDialog.confirmBtn.setText(SrcStringManager.SRC_delete);
            mDeleteDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        }

        // The listener is replaced on each call so that the positive button acts on the row tapped
        // most recently.
        mDeleteDialog.setOnAlertDialogClickListener(clickListener);
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
    }

    private void showMobileAlertDialog(AlertDialog.OnAlertDialogClickListener clickListener) {
        if (null == mMobileAlertDialog) {
            mMobileAlertDialog = new CheckAlertDialog(mContext);
            mMobileAlertDialog.show();

            mMobileAlertDialog.checkTv.setText(SrcStringManager.SRC_do_not_tip_always);
            mMobileAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mMobileAlertDialog.contentTv.setText(SrcStringManager.SRC_myDevice_mobileNetworkAlert);
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);

            mMobileAlertDialog.confirmBtn.setText(SrcStringManager.SRC_interface_continue);
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));

            mMobileAlertDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }

        mMobileAlertDialog.setOnAlertDialogClickListener(clickListener);
        if (!mMobileAlertDialog.isShowing()) {
            mMobileAlertDialog.show();
        }
    }

    /**
     * DEVICE_REMOVED and LIST_THUMB_CHANGED only set flags that take effect on the next resume or
     * visibility change. GROUP_THUMB_CHANGED redraws the rows at once.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("DEVICE_REMOVED")) {
                mNeedFreshList = true;
            } else if (action.equals("LIST_THUMB_CHANGED")) {
                mNeedUpdateThumb = true;
            } else if (action.equals("GROUP_THUMB_CHANGED")) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Receives results from GroupListManager.refresh. An errorId of -1 stops the spinner, -2
     * retries after 1500 ms without showing the spinner, and any other value leaves the spinner as
     * it is.
     */
    private final ListChangedCallback mListChangedCallback = new ListChangedCallback() {
        @Override
        public void onCommandResult(int errorId) {
            if (errorId == -1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            } else if (errorId == -2) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(false);
                    }
                }, 1500);
            }
        }

        @Override
        public void onRefreshCompleted(int count, boolean isFromCache) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    /*如果是从缓存中获取的列表数据，则不关闭下拉刷新*/
                    if (!isFromCache) {
                        mRefreshLayout.setRefreshing(false);
                    }

                    if (GroupListManager.getDefault().isListEmpty()) {
                        mListAdapter.mData.set(null);
                    } else {
                        mListAdapter.mData.set(GroupListManager.getDefault().getList());
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    private final DeviceBaseRecyclerAdapter.OnItemChangedListener mGroupItemListener = new DeviceBaseRecyclerAdapter.OnItemChangedListener() {
        @Override
        public void onItemAttach(ListItemInfo entity, int pos) {

        }

        @Override
        public void onItemClicked(View view, ListItemInfo entity, int pos, int clickSource, Object... extras) {
            // Any entity that is not a DeviceWrapper, such as the add entry, gives a null wrapper,
            // so every case except the add button returns early.
            DeviceWrapper wrapper = (entity instanceof DeviceWrapper) ? (DeviceWrapper) entity : null;
            switch (clickSource) {
                case 1: // 点击进入预览界面
                    // The add button opens the group channel picker whether or not a wrapper
                    // exists.
                    if (view.getId() == R.id.item_add_ll) {
                        Router.build("com.dalvafen.device.activity.common.GroupChannelSelectActivity").go(mContext);
                    } else {
                        // Taps on a group that is being deleted are ignored until the deletion
                        // fails and clears the flag.
                        if (wrapper == null || wrapper.isRemoving()) {
                            return;
                        }

                        handleOpenDisplayActivity(wrapper, false);
                    }
                    break;
                case 2:// 点击删除
                    if (wrapper == null || wrapper.isRemoving()) {
                        return;
                    }

                    DeviceWrapper finalWrapper = wrapper;
                    showDeleteDialog(new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View view) {
                            if (view.getId() == AlertDialog.POSITIVE_ID) {
                                // The group is marked as removing before the request, so taps on
                                // its row are ignored while the delete is in progress.
                                showLoading();
                                finalWrapper.setRemoving(true);
                                GroupListManager.getDefault().delete(finalWrapper, new ListChangedCallback() {
                                    @Override
                                    public void onCommandResult(final int result) {
                                        // The delete result is posted to mHandler. A result of 0
                                        // reloads the list with the spinner shown, and any other
                                        // value clears the removing mark and shows a failure
                                        // toast.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoading();
                                                if (result == 0) {
                                                    refreshList(true);
                                                } else {
                                                    finalWrapper.setRemoving(false);
                                                    JAToast.show(mContext, getSourceString(SrcStringManager.SRC_devSetting_delete_toFail));
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                    break;
                case 3:// 点击重命名
                    if (wrapper == null || wrapper.isRemoving()) {
                        return;
                    }
                    // The rename screen receives the same string group id under "uid_key".
                    Router.build("com.dalvafen.device.activity.server.GroupNameInputActivity")
                            .with("uid_key", "" + wrapper.getGroupInfo().getGroup_id())
                            .go(mContext);
                    break;
                case 4:// 点击进入回放界面
                    if (wrapper == null || wrapper.isRemoving()) {
                        return;
                    }
                    handleOpenDisplayActivity(wrapper, true);
                    break;
            }
        }

        // The adapter's attach, check and channel events need no handling in this list.
        @Override
        public void onItemCheckChanged(View view, ListItemInfo entity, int pos, boolean isChecked, int action) {

        }

        @Override
        public void onChannelItemClicked(View view, ListItemInfo entity, int pos, int subPos, int action) {
        }
    };

}
