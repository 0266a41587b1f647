/*
 * Shows firmware update progress for a list of NVR devices in a non-cancelable DialogFragment.
 * updateList stores the list and gives it to the adapter, and notifyUpdate refreshes rows. Both
 * then call calculateCount, which, once the view exists, tallies the statuses to set the title,
 * the visibility of the help links and the mUpdating flag. While updating, the cancel button asks
 * for confirmation through a reused CommonTipDialog; otherwise it closes at once. Closing reports
 * to BottomClickListener before dismissing, and a null or empty list also closes the dialog.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.UpdateNvrAdapter;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

public class NVRUpdateDialog extends DialogFragment {

    private final static String TAG = NVRUpdateDialog.class.getSimpleName();

    private Context mContext;
    @BindView(R2.id.update_nvr_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.update_nvr_rv)
    JARecyclerView mRv;
    @BindView(R2.id.update_nvr_setting_tv)
    TextView mSettingTv;
    @BindView(R2.id.update_nvr_fail_tv)
    TextView mFailTv;
    @BindView(R2.id.update_nvr_bottom_ll)
    LinearLayout mBottomLl;

    private UpdateNvrAdapter mAdapter;

    /**
     * Guards calculateCount so it never touches bound views before onCreateView or after
     * onDestroyView.
     */
    private boolean mViewCreated;
    /**
     * Decides whether cancel asks for confirmation first; only calculateCount changes it.
     */
    private boolean mUpdating;

    /**
     * May be set by updateList before the view exists; initView then hands it to the adapter.
     */
    private List<DeviceNvrUpdateInfo> mUpdateInfos;

    private BottomClickListener mListener;

    private CommonTipDialog mTipDialog;

    public interface BottomClickListener {
        void clickCancel(boolean updateFinish);

        void clickFailHelp();

        void clickSettingHelp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_dialog_update_nvr_layout, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        initView();
        // Runs after initView has set mViewCreated, so a list supplied before showing is reflected
        // at once. If the list is still null or empty, the dialog closes itself here.
        calculateCount();
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the style must be set before the dialog is created.
        setStyle(STYLE_NO_TITLE, com.bravora.commonutils.R.style.common_utils_dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later calculateCount calls do nothing until the view is recreated. The tip dialog is
        // dropped so a new one is built for the next view.
        mViewCreated = false;
        if (mTipDialog != null) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mTipDialog = null;
        }
    }

    private void initView() {
        mSettingTv.setText(SrcStringManager.SRC_devicelist_setting_help);
        mFailTv.setText(SrcStringManager.SRC_devicelist_fail_help);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new UpdateNvrAdapter(mUpdateInfos);
        mRv.setAdapter(mAdapter);
        mViewCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Assumes the host is an Activity. Example: a display 1080 pixels wide gives a dialog
        // width of 864.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (display.getWidth() * 0.8);
            lp.dimAmount = 0.5f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before showing it again. Any exception is
            // printed and swallowed, so the dialog may silently not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.update_nvr_cancel_iv)
    public void onClickCancel(View view) {
        // The tip dialog is built once and reused. Confirm closes with updateFinish true, while
        // its cancel and dismiss callbacks do nothing.
        if (mUpdating) {
            if (mTipDialog == null) {
                mTipDialog = new CommonTipDialog(mContext);
                mTipDialog.setDim(0.5f);
                mTipDialog.show();
                mTipDialog.mContentTv.setText(SrcStringManager.SRC_devicelist_firmware_close_update_prompt);
                mTipDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
                mTipDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
                mTipDialog.setContentMargins(12, 30, 12, 22);
                mTipDialog.setClickListener(new CommonTipDialog.ClickListener() {
                    @Override
                    public void confirm(View view) {
                        closeAndCallBack(true);
                    }

                    @Override
                    public void cancel(View view) {

                    }

                    @Override
                    public void dismiss(boolean click) {

                    }
                });
            } else {
                mTipDialog.show();
            }
        } else {
            closeAndCallBack(false);
        }
    }

    @OnClick(R2.id.update_nvr_setting_tv)
    public void onClickSetting(View view) {
        if (mListener != null) {
            mListener.clickSettingHelp();
        }
    }

    @OnClick(R2.id.update_nvr_fail_tv)
    public void onClickFail(View view) {
        if (mListener != null) {
            mListener.clickFailHelp();
        }
    }

    /**
     * The listener is notified before the dialog is dismissed.
     */
    private void closeAndCallBack(boolean updateFinish) {
        if (mListener != null) {
            mListener.clickCancel(updateFinish);
        }
        dismiss();
    }

    private void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    public void notifyUpdate(int index) {
        if (mAdapter != null) {
            // -1 refreshes every row, any other index only that row. Counts are recomputed in both
            // cases because statuses may have changed.
            if (index == -1) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemChanged(index);
            }
        }
        calculateCount();
    }

    public void updateList(List<DeviceNvrUpdateInfo> updateInfos) {
        mUpdateInfos = updateInfos;
        if (mAdapter != null) {
            // If the adapter does not exist yet, initView picks up mUpdateInfos later.
            mAdapter.update(mUpdateInfos);
        }
        calculateCount();
    }

    private void calculateCount() {
        if (!mViewCreated) return;
        // Example: statuses [2, 3, 1] give 1 updating, so the second branch runs with fail help
        // shown and mUpdating true. Statuses [2, 3] give 0 updating, neither all success nor all
        // fail, so the mixed branch runs. When no item is updating, fail plus success equals the
        // size, so the last branch always holds if reached.
        if (mUpdateInfos != null && !mUpdateInfos.isEmpty()) {
            int updatingCount = 0;
            int successCount = 0;
            int failCount = 0;
            for (DeviceNvrUpdateInfo updateInfo : mUpdateInfos) {
                // 3: 失败, 2: 成功, 其余: 升级中
                switch (updateInfo.getStatus()) {
                    case 3:
                        failCount++;
                        break;
                    case 2:
                        successCount++;
                        break;
                    default:
                        updatingCount++;
                        break;
                }
            }
            if (updatingCount == mUpdateInfos.size()) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_firmware_update_prompt);
                mBottomLl.setVisibility(View.GONE);
                mUpdating = true;
            } else if (updatingCount != 0) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_firmware_update_prompt);
                mBottomLl.setVisibility(View.VISIBLE);
                // The setting help link is hidden in every branch; only the fail help link varies.
                mSettingTv.setVisibility(View.GONE);
                mFailTv.setVisibility(failCount != 0 ? View.VISIBLE : View.GONE);
                mUpdating = true;
            } else if (successCount == mUpdateInfos.size()) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_firmware_update_all_sucess_prompt);
                mBottomLl.setVisibility(View.VISIBLE);
                mSettingTv.setVisibility(View.GONE);
                mFailTv.setVisibility(View.GONE);
                mUpdating = false;
            } else if (failCount == mUpdateInfos.size()) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_firmware_update_all_fail_prompt);
                mBottomLl.setVisibility(View.VISIBLE);
                mSettingTv.setVisibility(View.GONE);
                mFailTv.setVisibility(View.VISIBLE);
                mUpdating = false;
            } else if (failCount + successCount == mUpdateInfos.size()) {
                mTitleTv.setText(SrcStringManager.SRC_devicelist_firmware_update_fail_sucess_prompt);
                mBottomLl.setVisibility(View.VISIBLE);
                mSettingTv.setVisibility(View.GONE);
                mFailTv.setVisibility(View.VISIBLE);
                mUpdating = false;
            }

            // With a single item, the list gets a 14dp bottom margin, converted to pixels.
            if (mUpdateInfos.size() == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRv.getLayoutParams();
                if (params != null) {
                    params.bottomMargin = (int) DisplayUtil.dip2px(mContext, 14);
                }
            }

            // Once nothing is updating, any open close-confirmation is dismissed, since closing no
            // longer needs it.
            if (!mUpdating && mTipDialog != null && mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
        } else {
            // A null or empty list closes the dialog and reports updateFinish false.
            closeAndCallBack(false);
        }
    }

    public void setBottomClickListener(BottomClickListener listener) {
        mListener = listener;
    }
}
