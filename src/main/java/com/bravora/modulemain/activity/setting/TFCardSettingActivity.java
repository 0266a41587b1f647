/*
 * Shows a device's TF card status, its free space as a percentage and a format entry, and lets the
 * user format or repair the card. A get-option session fetches the card data, and its callback
 * runs updateUI. updateUI fills or refreshes the SettingItemInfo rows, then posts list and dialog
 * changes through mHandler. Choosing format commits a set session; on success, a background thread
 * re-commits the get session until updateUI reports the card "ok", or until ten seconds pass with
 * no card. mCurrentTFStatus, mIsFormatOver and mQueryThread are shared between the session
 * callbacks, the polling thread and the UI.
 */
package com.bravora.modulemain.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.GetOptionSession;
import com.dalvafen.bussiness.device.option.OptionSessionCallback;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.log.SettingLogger;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe tf卡设置页面
 */
public class TFCardSettingActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String BUNDLE_DEVICE_INFO = "device_info";

    /**
     * Message codes for mHandler that stop or start the pull-to-refresh spinner.
     */
    private static final int WHAT_SWI_HIDE = 0;
    private static final int WHAT_SWI_SHOW = 1;

    @BindView(2131427800)
    FrameLayout mBackFl;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    SettingItemInfo mTFCardStatusInfo;
    SettingItemInfo mTFCardSizeInfo;
    SettingItemInfo mTFFormatInfo;
    private List<SettingItemInfo> mData;
    private SettingItemRecyclerAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private AlertDialog mFormatDialog;
    private AlertDialog mRepairDialog;
    /**
     * The raw status string last read from the device. It stays null until the first successful
     * query, which is why onItemClick ignores the format row until then. It is compared against
     * "ok", "no_tfcard", "formatting", "abnormal" and "exception".
     */
    private String mCurrentTFStatus = null;
    /**
     * Set when a format starts from the repair dialog, so the next updateUI knows to close the
     * loading dialog.
     */
    private boolean mRepairing;
    private GetOptionSession mGetSession;
    /**
     * Cleared when polling starts and set by updateUI whenever the status is "ok". The polling
     * thread reads it to decide that formatting has finished. It is written from the session
     * callback and read from the polling thread.
     */
    private boolean mIsFormatOver;
    /**
     * Becomes true once polling sees a finished format. setResult then reports RESULT_OK to the
     * caller.
     */
    private boolean isFormat;
    private static final String TAG = "TFCardSetting";


    /**
     * The single polling thread. Dismissing the loading dialog interrupts it and sets it to null,
     * so that checkTFCardStatus can start a fresh one later.
     */
    private Thread mQueryThread = null;
    /**
     * Counts re-commits after failed get-session responses. The callback stops after three
     * retries, and onRefresh resets the count to zero.
     */
    private int mRetryCount = 0;
    /**
     * Created while the activity is constructed, so the handler is bound to the main thread's
     * looper. updateUI relies on this to touch views from session callbacks.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SWI_HIDE:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_SWI_SHOW:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_tfcard);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * Closes the get session and stops any polling thread, so that neither keeps calling into a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        mGetSession.close();
        if (mQueryThread != null) {
            mQueryThread.interrupt();
            mQueryThread = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the spinner before the first query returns. It then builds one reusable get session
     * that is committed again on failure, on refresh and by the polling thread.
     */
    private void initData() {
        mData = new ArrayList<>();
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);

        mSettingLogger = SettingLogger.restoreFromMemory();

        // On a non-zero code, the callback commits the same session again, up to three extra
        // tries. For example, three failures followed by a success give four commits and one
        // updateUI.
        mGetSession = mDeviceOption.newGetSession().usePassword().appendTFCardManager(false).addListener(new OptionSessionCallback() {
            @Override
            public void onSessionListener(MonitorDevice device, int code, int bizCode, int reqId) {
                if (code == 0) {
                    updateUI();
                } else {
                    if (mRetryCount < 3) {
                        mRetryCount++;
                        mGetSession.commit();
                    }
                }
            }
        });

        mGetSession.commit();
    }

    /**
     * Hides mBackFl and builds the loading dialog, the list and the refresh layout. The refresh
     * layout is disabled here, so a user swipe does not start a refresh.
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage));
        mBackFl.setVisibility(View.GONE);

        mLoadingDialog = new LoadingDialog(this);
        // The loading dialog stops the polling thread, however it is closed. This covers a user
        // cancel, a format failure and the thread's own dismiss.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mQueryThread != null) {
                    mQueryThread.interrupt();
                    mQueryThread = null;
                }

            }
        });

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Each row's isEnablePadding flag controls its padding. Every row gets a divider.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * Sets RESULT_OK only after a format was seen to complete. Otherwise no result is set here.
     */
    private void setResult() {
        if (isFormat) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Runs in the get-session callback. It reads the card status and space from mDeviceOption and
     * updates rows that were created once and reused. The rows are added in order: status,
     * capacity, then format, which is only added while a card is present. View work is posted to
     * mHandler.
     */
    private void updateUI() {
        // This is captured before any row is added. It decides below whether the adapter receives
        // the list for the first time or is only told that the data changed.
        final boolean isFirst = mData.isEmpty();

        mCurrentTFStatus = mDeviceOption.getTFCardStatus();
        String status = SettingUtil.getTFStateValue(this, mCurrentTFStatus);
        if (mTFCardStatusInfo == null) {
            mTFCardStatusInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_tfCard_status), status);
            mTFCardStatusInfo.setNextIcon(false);
            mTFCardStatusInfo.setEnablePadding(true);
            mData.add(mTFCardStatusInfo);
        } else {
            mTFCardStatusInfo.setContent(status);
        }

        // The "exception" and "no card" texts get the src_c23 colour. The exception text also
        // shows the next arrow, so the row looks tappable.
        if (status.equals(getSourceString(SrcStringManager.SRC_alarm_tf_exception)) || status.equals(getSourceString(SrcStringManager.SRC_tfCard_nothing))) {
            mTFCardStatusInfo.setContentColor(R.color.src_c23);
        }

        if (status.equals(getSourceString(SrcStringManager.SRC_alarm_tf_exception))) {
            mTFCardStatusInfo.setNextIcon(true);
        }

        String capacity;
        // Capacity is only computed when the status is "ok", which also marks a running format as
        // finished. Any other status shows the "unknown" text.
        if ("ok".equals(mCurrentTFStatus)) {
            mIsFormatOver = true;
            capacity = getTotalOrLeave(mDeviceOption.getTFCardTotalSpace(), mDeviceOption.getTFCardLeaveSpace());
        } else {
            capacity = getSourceString(SrcStringManager.SRC_devicesetting_4G_device_unknown);
        }
        if (mTFCardSizeInfo == null) {
            mTFCardSizeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_remain_available_capacity), capacity);
            mTFCardSizeInfo.setNextIcon(false);
            mTFCardSizeInfo.setEnablePadding(true);
            mData.add(mTFCardSizeInfo);
        } else {
            mTFCardSizeInfo.setContent(capacity);
        }

        if (mTFFormatInfo == null && !"no_tfcard".equals(mCurrentTFStatus)) {
            mTFFormatInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_format), "", getSourceString(SrcStringManager.SRC_tfCard_format_alert));
            mTFFormatInfo.setNextIcon(true);
            mTFFormatInfo.setEnablePadding(true);
            mData.add(mTFFormatInfo);
        }

        // With no card inserted, the format row is taken out of the list, because there is nothing
        // to format.
        if ("no_tfcard".equals(mCurrentTFStatus)) {
            if (mTFFormatInfo != null)
                mData.remove(mTFFormatInfo);
        }


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first result hands mData to the adapter and stops the spinner that initData
                // started. Later results only need a refresh.
                if (isFirst) {
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.setItemData(mData);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                if (mRepairing) {
                    mRepairing = false;
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }

                // An "abnormal" or "exception" card opens the repair prompt automatically after
                // every refresh.
                if ("abnormal".equals(mCurrentTFStatus) || "exception".equals(mCurrentTFStatus)) {
                    showRepairTFCardDialog();
                }
            }
        });
    }

    /**
     * Rows are identified by their title text. A tap on the format row is ignored until a status
     * is known, and it shows a toast while the card is already formatting. Otherwise it asks for
     * confirmation before sending the format command. A tap on the status row opens the repair
     * prompt only when the status is "abnormal".
     */
    @Override
    public void onItemClick(View v, SettingItemInfo item, int position) {
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_format))) {
            if (TextUtils.isEmpty(mCurrentTFStatus)) {
                return;
            }

            if ("formatting".equals(mCurrentTFStatus)) {
                Toast.makeText(this, SettingUtil.getTFStateValue(this, mCurrentTFStatus), Toast.LENGTH_SHORT).show();
            } else {
                showTFCardDialog(view -> {
                    if (view.getId() == R.id.dialog_confirm_btn) {
                        mFormatDialog.dismiss();
                        mLoadingDialog.show();

                        if (mSettingLogger != null) {
                            mSettingLogger.formatTFCard();
                        }

                        mDeviceOption.newSetSession().closeAfterFinish().usePassword().formatTFCard()
                                .addListener(new OptionSessionCallback() {
                                    @Override
                                    public void onSessionListener(MonitorDevice device, int code, int bizCode, int reqId) {

                            /* 格式化指令成功后轮询卡状态，直到格式化完成 */
                                        if (code == 0) {
                                            // Comments in this file are in Chinese. This one notes
                                            // that, after the format command succeeds, the code
                                            // polls the card status until formatting finishes. On
                                            // failure, the loading dialog closes, and its dismiss
                                            // listener stops any polling.
                                            checkTFCardStatus();
                                        } else {
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                }).commit();
                    }
                });
            }
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_tfCard_status)) && "abnormal".equals(mCurrentTFStatus)) {
            showRepairTFCardDialog();
        }
    }

    /**
     * Resets the retry budget, so a manual refresh gets three fresh retries.
     */
    @Override
    public void onRefresh() {
        mRetryCount = 0;
        mGetSession.commit();
    }

    /**
     * Builds the repair prompt once and reuses it. Confirming it leads to the same format
     * confirmation dialog. After a successful format, the app routes to MainActivity with "from"
     * set to 23 and FLAG_ACTIVITY_CLEAR_TOP, instead of polling.
     */
    private void showRepairTFCardDialog() {
        if (mRepairDialog == null) {
            mRepairDialog = new AlertDialog(this);
            mRepairDialog.show();
            mRepairDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
            mRepairDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_TF_card_need_formatte_prompt));
            mRepairDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mRepairDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mRepairDialog.confirmBtn.setText(SrcStringManager.SRC_format);
            mRepairDialog.confirmBtn.setOnClickListener(view -> {
                mRepairDialog.dismiss();
                showTFCardDialog(view1 -> {
                    if (view1.getId() == R.id.dialog_confirm_btn) {
                        mRepairing = true;
                        mLoadingDialog.show();
                        mDeviceOption.newSetSession().closeAfterFinish().usePassword().formatTFCard()
                                .addListener((device, code, bizCode, reqId) -> {
                                    mLoadingDialog.dismiss();
                                    if (code == 0) {
                                        Router.build("com.bravora.modulemain.activity.MainActivity").with("from", Integer.valueOf(23)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(TFCardSettingActivity.this);
                                    }
                                }).commit();
                    }
                });
            });
        }

        // Prevents a second show when the prompt is already on screen, for example when updateUI
        // runs again while it is open.
        if (!mRepairDialog.isShowing()) {
            mRepairDialog.show();
        }
    }

    /**
     * Builds the format confirmation dialog once. Its views are filled after the first show()
     * call, and the isShowing check below prevents a duplicate show.
     */
    private void showTFCardDialog(AlertDialog.OnAlertDialogClickListener listener) {
        if (mFormatDialog == null) {
            mFormatDialog = new AlertDialog(this);
            mFormatDialog.show();
            mFormatDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_tfCard_format_alert_tips));
            mFormatDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mFormatDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mFormatDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mFormatDialog.setOnAlertDialogClickListener(listener);
        }
        if (!mFormatDialog.isShowing()) {
            mFormatDialog.show();
        }
    }

    /**
     * Resets mIsFormatOver and starts one polling thread unless one is already running. The thread
     * wakes every second and commits the get session when more than five seconds have passed since
     * the last commit. For example, with a format that succeeds at 0 s, commits happen near 6 s
     * and 12 s. If a reply reports "ok" in between, the check near 12 s sets isFormat and closes
     * the dialog. If the status is "no_tfcard" after 10 s, the thread shows a format-failed toast
     * and ends instead.
     */
    final void checkTFCardStatus() {
        mIsFormatOver = false;
        if (mQueryThread == null) {
            mQueryThread = new Thread() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    long lastCmdCommitTime = start;
                    while (!isInterrupted()) {
                        final long nowTime = System.currentTimeMillis();
                        if ("no_tfcard".equals(mCurrentTFStatus) &&
                                nowTime - start > 10 * 1000) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingDialog.dismiss();
                                    Toast.makeText(TFCardSettingActivity.this,
                                            getSourceString(SrcStringManager.SRC_tfCard_format_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        if (nowTime - lastCmdCommitTime > 5 * 1000) {
                            if (mIsFormatOver) {
                                isFormat = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingDialog.dismiss();
                                    }
                                });

                                return;
                            }
                            mGetSession.commit();
                            lastCmdCommitTime = nowTime;
                        }
                        // An interrupt during sleep, from onDestroy or the dialog's dismiss
                        // listener, ends the thread.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.d(TAG, "run: Interrupted");
                            return;
                        }
                    }
                    Log.d(TAG, "run: Interrupted");
                }
            };
            mQueryThread.start();
        }
    }


    /**
     * Both arguments are parsed as integers and the free share is truncated to a whole percent.
     * For example, total "32000" and leave "8000" give 8000 / 32000 * 100 = 25, so the method
     * returns "25%". For total 3 and leave 1, 33.33 becomes "33%".
     */
    private String getTotalOrLeave(String totle, String leave) {
        int total = Integer.parseInt(totle);
        int leaveSize = Integer.parseInt(leave);
        int percentage = (int) (leaveSize * 1.0f / total * 100);
        return percentage + "%";
    }

}
