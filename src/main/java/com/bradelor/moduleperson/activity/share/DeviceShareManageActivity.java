/*
 * Lists the devices this account has shared out and lets the user cancel those shares, singly or
 * in bulk. onCreate binds views, builds the adapter and starts getShareDeviceList, whose result
 * fills the adapter or shows the empty prompt. The edit button moves mEditStatus from entering
 * edit mode, to select all, to clear selection, and back. Entering edit mode opens a bottom popup
 * whose DeleteHolder opens a confirm dialog. confirm then either calls deleteShareList directly
 * or, for devices whose wrapper reports isLvDevice, first removes the matching third-party share
 * through ThirdServiceManager. Network callbacks post their UI work through mHandler, and mHttpTag
 * holds the latest request so onDestroy can drop it.
 */
package com.bradelor.moduleperson.activity.share;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.DeviceShareRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.CommonItemDecoration;
import com.bradelor.moduleperson.pojo.LvShareInfo;
import com.bradelor.moduleperson.pojo.LvShareListInfo;
import com.dalvafen.bussiness.thirdService.ThirdServiceManager;
import com.dalvafen.bussiness.thirdService.listener.BindDeviceCallback;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.share.ShareRemoveInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AnimatorUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * Desc: 设备分享列表
 * <p>
 */
public class DeviceShareManageActivity extends BaseActivity implements DeviceShareRecycleAdapter.OnClickChooseListener, CommonTipDialog.ClickListener {
    private static final String TAG = "DeviceShareManageActivity";

    /**
     * The status values name what the next tap on the edit button does: STATUS_EDIT enters edit
     * mode, STATUS_CHECK_ALL selects every row, STATUS_CHECK_ALL_NOT clears the selection;
     * onClickEdit and onAllClickChange keep the button label matching this value.
     */
    private static final int STATUS_EDIT = 1;
    private static final int STATUS_CHECK_ALL = 2;
    private static final int STATUS_CHECK_ALL_NOT = 3;
    /**
     * Divider colour and sizes handed to CommonItemDecoration in initView; the right padding is
     * the zero-padding resource.
     */
    private static final int COL_DIVIDER = R.color.src_line_c9;
    private static final int DIMEN_DIVIDER_HEIGHT = R.dimen.common_utils_divider_height;
    private static final int DIMEN_PADDING_LEFT = R.dimen.common_utils_padding_left;
    private static final int DIMEN_PADDING_NULL = R.dimen.padding_0;

    //删除按钮状态资源组
    private static final int[] colorIds = new int[]{
            R.color.common_utils_black_80_transparent,
            R.color.common_utils_black_20_transparent
    };
    /**
     * As in colorIds, index 0 is the enabled look and index 1 the disabled look; updateDeleteView
     * picks the index from its canDelete flag.
     */
    private static final int[] mipmapIds = new int[]{
            R.mipmap.person_icon_profile_delete,
            R.mipmap.person_icon_profile_delete_gray
    };

    /**
     * Used instead of mipmapIds while the adapter shows its second stage, where the action cancels
     * a share rather than deleting a device row.
     */
    private static final int[] shareMipmapIds = new int[]{
            R.mipmap.icon_share_cancel,
            R.mipmap.icon_share_cancel_no
    };

    @BindView(R2.id.common_title_back_fl)
    FrameLayout mTitleBarBackFl;
    /**
     * Shown in place of the back button while edit mode is on; onClickEdit and setNormalMode swap
     * the two visibilities.
     */
    @BindView(R2.id.person_share_cancel_fl)
    FrameLayout mCancelFl;
    @BindView(R2.id.person_share_cancel_tv)
    TextView mCancelTv;
    /**
     * Besides entering edit mode, this button doubles as the select-all / clear-all toggle, so its
     * label always shows the next action.
     */
    @BindView(R2.id.person_share_edit_fl)
    FrameLayout mEditFl;
    @BindView(R2.id.person_share_edit_tv)
    TextView mEditTv;
    @BindView(R2.id.person_share_recycler_view)
    JARecyclerView mShareRecyclerView;
    @BindView(R2.id.person_share_empty_tv)
    TextView mEmptyTv;
    /**
     * Empty-state prompt, shown instead of the list when loading fails, returns no devices, or the
     * last share is deleted.
     */
    @BindView(R2.id.person_share_prompt_ll)
    LinearLayout mPromptLl;

    private DeviceShareRecycleAdapter mAdapter;
    private List<DeviceInfo> mShareDeviceList;
    /**
     * Reset to STATUS_EDIT by setNormalMode whenever edit mode ends.
     */
    private int mEditStatus = STATUS_EDIT;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * network callbacks use it before touching views.
     */
    private Handler mHandler = new Handler();
    /**
     * Id of the request in flight, or 0 for none; each callback clears it, and onDestroy uses a
     * non-zero value to remove the pending call.
     */
    private long mHttpTag;
    private CommonTipDialog mTipDialog;
    /**
     * Stays null until initWindow runs the first time edit mode is entered; several callers
     * null-check it for that reason.
     */
    private DeleteHolder mDeleteHolder;
    private PopupWindow mDeleteWindow;
    /**
     * Built once by initAnim: the show animator shrinks the list so the popup does not cover its
     * end, and the dismiss animator restores the height.
     */
    private ValueAnimator mVpAnimDeleteWindowShow;
    private ValueAnimator mVpAnimDeleteWindowDismiss;
    /**
     * Each dialog is built on first use and reused after that; onDestroy dismisses and drops all
     * three.
     */
    private CommonTipDialog mRemindDialog;
    private CommonTipDialog mWarningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before bindBack and initView use them, initData must
        // create mAdapter before initView attaches it, and the load starts only once the list is
        // ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_device_share_manage);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_me_device_share));
        initData();
        initView();
        getShareDeviceList();
    }

    @Override
    protected void onDestroy() {
        // Drops the outstanding request so its callback is not delivered for a destroyed screen,
        // then dismisses any showing dialog before the window goes away.
        super.onDestroy();
        if (0 != mHttpTag) {
            JAHttpManager.getInstance().removeCall(mHttpTag);
            mHttpTag = 0;
        }

        if (mTipDialog != null) {
            if (mTipDialog.isShowing()) {
                mTipDialog.dismiss();
            }
            mTipDialog = null;
        }

        if (mRemindDialog != null) {
            if (mRemindDialog.isShowing()) {
                mRemindDialog.dismiss();
            }
            mRemindDialog = null;
        }

        if (mWarningDialog != null) {
            if (mWarningDialog.isShowing()) {
                mWarningDialog.dismiss();
            }
            mWarningDialog = null;
        }
    }

    private void initData() {
        mShareDeviceList = new ArrayList<>();
        mAdapter = new DeviceShareRecycleAdapter(this);
        mAdapter.setOnClickChooseListener(this);
    }

    private void initView() {
        //如果是阿语系统，修改返回按钮的方向
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // In right-to-left locales the back arrow is turned 180 degrees so it points the
            // reading direction's way back.
            mTitleBarBackFl.setRotation(180.0F);
        }
        mCancelTv.setText(getSourceString(SRC_cancel));
        // ODM builds recolour the cancel text to the title-bar text colour; other builds keep the
        // layout colour.
        if (ListConstants.ODM_STYLE)
            mCancelTv.setTextColor(getResources().getColor(R.color.src_titlebar_txcolor));
        mEditTv.setText(getSourceString(SRC_edit));
        mEmptyTv.setText(getSourceString(SRC_me_nothing));

        mShareRecyclerView.setAdapter(mAdapter);
        mShareRecyclerView.addItemDecoration(new CommonItemDecoration(this, COL_DIVIDER, DIMEN_DIVIDER_HEIGHT, DIMEN_PADDING_LEFT, DIMEN_PADDING_NULL));
        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts visible and the prompt hidden; the load result may swap them.
        mShareRecyclerView.setVisibility(VISIBLE);
        mPromptLl.setVisibility(GONE);
    }

    private void getShareDeviceList() {
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getShareController().getDeviceList(UserCache.getInstance().getAccessToken(), DeviceListInfo.class, new JAResultListener<Integer, DeviceListInfo>() {
            @Override
            public void onResultBack(Integer integer, DeviceListInfo deviceListInfo, IOException e) {
                mHttpTag = 0;
                // Success needs result code 1, a non-null list and a positive count. Anything else
                // shows the empty prompt, for example code 1 with count 0. Only code -1 also shows
                // the failure toast.
                if (integer == 1 && deviceListInfo.getList() != null && deviceListInfo.getCount() > 0) {
                    // 对owner名称解明文
                    for (DeviceInfo deviceInfo : deviceListInfo.getList()) {
                        for (ShareUserInfo shareUserInfo : deviceInfo.getTarget_user()) {
                            if (shareUserInfo.getUsername() == null) {
                                shareUserInfo.setUsername(getSourceString(SRC_devicesetting_4G_device_unknown));
                            } else {
                                if (RegularUtil.isBase64(shareUserInfo.getUsername())) {
                                    shareUserInfo.setUsername(EncryptionUtil.decodeBase64(shareUserInfo.getUsername()));
                                }
                            }
                        }
                    }

                    // The UI update is skipped when the activity is already finishing, since the
                    // callback can arrive after the user has left.
                    mHandler.post(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        // The edit button is made visible only on this success path, so editing is
                        // offered only when rows exist.
                        mEditFl.setVisibility(VISIBLE);
                        mAdapter.setData(deviceListInfo.getList());
                        dismissLoading();
                    });
                } else {
                    mHandler.post(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        if (integer == -1) {
                            Toast.makeText(DeviceShareManageActivity.this, getSourceString(SRC_device_share_for_failure), Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                        mPromptLl.setVisibility(VISIBLE);
                        mShareRecyclerView.setVisibility(GONE);
                    });
                }
            }
        });
    }

    //删除分享设备
    private void deleteShareList(String shareIdStr) {
        // shareIdStr is JSON array text of share ids, as built in getBindingDevInfo or taken from
        // the adapter's checked ids. On result code 1, the checked rows are removed from the
        // adapter and the delete button is greyed out. Edit mode ends when deleteCheckedDevice
        // returns 0. When the adapter is empty, the prompt replaces the list and the edit button
        // is hidden. Any other code only shows a toast and keeps the selection for a retry.
        showLoading();
        mHttpTag = OpenAPIManager.getInstance().getShareController().deleteDevice(UserCache.getInstance().getAccessToken(), shareIdStr, 1, ShareRemoveInfo.class, new JAResultListener<Integer, ShareRemoveInfo>() {
            @Override
            public void onResultBack(Integer integer, ShareRemoveInfo shareRemoveInfo, IOException e) {
                mHttpTag = 0;
                // Returns before posting when finishing, so no view of a closing screen is
                // changed.
                if (isFinishing()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (integer == 1) {
                            int count = mAdapter.deleteCheckedDevice();
                            if (mDeleteHolder != null) {
                                mDeleteHolder.updateDeleteView(false);
                            }
                            // 处理完毕，取消删除模式
                            if (count == 0) {
                                setNormalMode();
                            }
                            if (mAdapter.isEmpty()) {
                                mShareRecyclerView.setVisibility(GONE);
                                mPromptLl.setVisibility(VISIBLE);
                                mEditFl.setVisibility(GONE);
                            }
                        } else {
                            Toast.makeText(DeviceShareManageActivity.this, getSourceString(SRC_device_share_delete_failure), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void bindBack() {
        // Back is handled in layers: first leave edit mode, then leave the adapter's second stage,
        // and only then finish; onBackPressed uses the same order.
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isEditMode()) {
                    setNormalMode();
                } else if (mAdapter.isShowingSecondStage()) {
                    mAdapter.showSecondStage(false);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mAdapter.isEditMode()) {
            setNormalMode();
        } else if (mAdapter.isShowingSecondStage()) {
            mAdapter.showSecondStage(false);
        } else {
            super.onBackPressed();
        }
    }


    private void setNormalMode() {
        // Undoes everything onClickEdit set up: greys out the delete button, closes the popup (its
        // dismiss listener then restores the list height), turns off adapter edit mode, swaps
        // cancel back for the back button and resets the status.
        mDeleteHolder.updateDeleteView(false);
        dismissDeleteWindow();
        mAdapter.setEditMode(false);
        mCancelFl.setVisibility(View.INVISIBLE);
        mTitleBarBackFl.setVisibility(VISIBLE);
        mEditTv.setText(getSourceString(SRC_edit));
        mEditStatus = STATUS_EDIT;
    }

    @Override
    public void onAllClickChange(View view, boolean isChecked, int count) {
        if (isChecked) {
            mEditTv.setText(getSourceString(SRC_selectAll_cancel));
            mEditStatus = STATUS_CHECK_ALL_NOT;
        } else {
            mEditTv.setText(getSourceString(SRC_selectAll));
            mEditStatus = STATUS_CHECK_ALL;
        }
        if (mDeleteHolder != null) {
            mDeleteHolder.updateDeleteView(count > 0);
        }
    }

    @OnClick(R2.id.person_share_edit_fl)
    void onClickEdit(View view) {
        // Ignored while the list is hidden, which happens on load failure or when no shares
        // remain.
        if (mShareRecyclerView.getVisibility() == GONE) {
            return;
        }

        // Trace: the first tap enables edit mode and the popup and sets STATUS_CHECK_ALL. The
        // second tap checks all rows; only if setAllChecked reports true does it enable delete and
        // move to STATUS_CHECK_ALL_NOT. The third tap clears the selection and returns to
        // STATUS_CHECK_ALL.
        switch (mEditStatus) {
            case STATUS_EDIT: {
                // 编辑模式
                mAdapter.setEditMode(true);
                showDeleteWindow(mEditTv);
                mTitleBarBackFl.setVisibility(View.INVISIBLE);
                mCancelFl.setVisibility(VISIBLE);
                mEditTv.setText(getSourceString(SRC_selectAll));
                mEditStatus = STATUS_CHECK_ALL;
            }
            break;
            case STATUS_CHECK_ALL: {
                if (mAdapter.setAllChecked(true)) {
                    mDeleteHolder.updateDeleteView(true);
                    mEditTv.setText(getSourceString(SRC_selectAll_cancel));
                    mEditStatus = STATUS_CHECK_ALL_NOT;
                }
            }
            break;
            case STATUS_CHECK_ALL_NOT: {
                mAdapter.setAllChecked(false);
                mDeleteHolder.updateDeleteView(false);
                mEditTv.setText(getSourceString(SRC_selectAll));
                mEditStatus = STATUS_CHECK_ALL;
            }
            break;
            default:
                break;
        }
    }

    @OnClick(R2.id.person_share_cancel_fl)
    void OnClickCancel(View view) {
        // Acts only in edit mode; any status other than STATUS_EDIT means edit mode is on.
        if (mEditStatus != STATUS_EDIT) {
            setNormalMode();
        }
    }

    /**
     * description: 显示删除框
     */
    private void showDeleteWindow(View view) {
        // Returns early if the popup is already up. Otherwise it builds the popup on first use,
        // shows it at the bottom of the anchor's window, starts with the delete button disabled,
        // and plays the list-shrinking animation.
        if (null != mDeleteWindow && mDeleteWindow.isShowing()) {
            return;
        }
        if (null == mDeleteWindow) {
            initWindow();
        }

        mDeleteWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mDeleteHolder.updateDeleteView(false);
        mVpAnimDeleteWindowShow.start();
    }

    /**
     * description: 关闭删除框销毁
     */
    private void dismissDeleteWindow() {
        // Dismissing fires the OnDismissListener set in initWindow, which plays the restoring
        // animation.
        if (null != mDeleteWindow && mDeleteWindow.isShowing()) {
            mDeleteWindow.dismiss();
        }

    }

    private void initWindow() {
        // The popup content is measured with unspecified specs to learn its natural height before
        // it is ever shown. The list is animated from its current height down by that amount, for
        // example 1200 px minus a 150 px popup gives 1200 to 1050. The heights are taken only
        // here, on first creation, and later shows reuse them.
        View v = LayoutInflater.from(this).inflate(R.layout.person_popup_bottom_dialog, null);
        mDeleteHolder = new DeleteHolder(v);

        // 测量View的高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        int toHeight = v.getMeasuredHeight();
        int fromHeight = mShareRecyclerView.getHeight();

        // 初始化动画
        initAnim(fromHeight, fromHeight - toHeight);

        mDeleteWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹框出现和退出时的背景色
        mDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
        mDeleteWindow.setOutsideTouchable(true);
        mDeleteWindow.setTouchable(true);
        mDeleteWindow.setAnimationStyle(R.style.common_dialog_fragment_bottom_default);
        // Outside touches are consumed here, so tapping the list behind the popup does not close
        // it; it closes only through dismissDeleteWindow.
        mDeleteWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    return true;
                }
                return false;
            }
        });
        mDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVpAnimDeleteWindowDismiss.start();
            }
        });
    }

    /**
     * @param fromHeight view的起始高度
     * @param toHeight   view的目标高度
     */
    private void initAnim(int fromHeight, int toHeight) {
        // Returns if already built, so the heights fixed at first creation stay in use. The second
        // argument is the final height: the show animation runs 500 ms from fromHeight to
        // toHeight, and the dismiss animation runs 200 ms back.
        if (null != mVpAnimDeleteWindowShow) {
            return;
        }
        mVpAnimDeleteWindowShow = AnimatorUtil.getHeightTransactionAni(fromHeight, toHeight, 500, mShareRecyclerView);
        mVpAnimDeleteWindowDismiss = AnimatorUtil.getHeightTransactionAni(toHeight, fromHeight, 200, mShareRecyclerView);
    }

    /**
     * 查询平台(联合验证)下绑定的IOT设备
     */
    private void getBindingDevInfo(DeviceWrapper deviceWrapper, ShareUserInfo info) {
        // Lists third-party bindings for the device's iotId, taken from its third-party property
        // map. The ids are compared by username: if an entry's identity alias equals the user's
        // name, that platform share is removed first and the server share afterwards. If no entry
        // matches, or the data list is null, only the server share is deleted. Any failure just
        // hides the loading indicator.
        showLoading();
        ThirdServiceManager.getInstance().listBindingByDev(deviceWrapper.getDevice().getProperty().getThirdProperty().get("iotId"),
                new BindDeviceCallback() {
                    @Override
                    public void onFailure() {
                        dismissLoading();
                    }

                    @Override
                    public void onResponseSuccess(int code, String response) {
                        // The single share id is wrapped as a one-element JSON array, the same
                        // format deleteShareList takes for bulk deletes.
                        JSONArray jsArray = new JSONArray();
                        jsArray.put(info.getShare_id());
                        String shareIdStr = jsArray.toString();

                        LvShareListInfo shareListInfo = JAGson.getInstance().fromJson(response, LvShareListInfo.class);
                        List<LvShareInfo> lvShareInfos = shareListInfo.getData();
                        if (null != lvShareInfos) {
                            for (LvShareInfo lvShareInfo : lvShareInfos) {
                                if (info.getUsername().equals(lvShareInfo.getIdentityAlias())) {
                                    String iotId = deviceWrapper.getDevice().getProperty().getThirdProperty().get("iotId");
                                    deleteDevOfShareOut(iotId, lvShareInfo.getIdentityId(), shareIdStr);
                                    return;
                                }
                            }
                        }
                        deleteShareList(shareIdStr);
                    }

                    @Override
                    public void onResponseFail(int code, String response) {
                        dismissLoading();
                    }
                });
    }

    private void deleteDevOfShareOut(String iotId, String identityId, String shareIdStr) {
        // Chains two deletions: the server share is deleted only after the platform accepts
        // removal, so a platform failure leaves both in place.
        showLoading();
        ThirdServiceManager.getInstance().deleteDevOfShareOut(iotId, identityId,
                new BindDeviceCallback() {
                    @Override
                    public void onFailure() {
                        dismissLoading();
                    }

                    @Override
                    public void onResponseSuccess(int code, String response) {
                        deleteShareList(shareIdStr);
                    }

                    @Override
                    public void onResponseFail(int code, String response) {
                        dismissLoading();
                    }
                });

    }

    /**
     * 弹出分享提示(二级)分享删除中间窗
     */
    private void showConfirmDialog() {
        // Built and shown on first call, then configured; its confirm button routes to
        // confirm(View) through the listener set here. Later calls only reshow it.
        if (mTipDialog == null) {
            mTipDialog = new CommonTipDialog(this);
            mTipDialog.show();
            mTipDialog.setClickListener(this);
            mTipDialog.mContentTv.setText(SrcStringManager.SRC_me_share_tips);
            mTipDialog.mConfirmBtn.setText(SRC_me_device_share_cancel);
            mTipDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c32));
            mTipDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mTipDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.src_c33));
            mTipDialog.setContentMargins(18, 27, 18, 21);
        }
        if (!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    /**
     * 底部窗删除点击
     */
    @Override
    public void confirm(View view) {
        // Decides how checked items are removed. In the second stage, the first checked device is
        // inspected: for an LV device, more than one checked user gets a remind dialog and exactly
        // one goes through getBindingDevInfo. Otherwise each checked device is scanned. At the
        // first LV device, a multi-device selection shows a warning naming it, and a single device
        // is handled by its target-user count. Each LV path returns, so only selections without LV
        // devices reach the bulk delete. For example, two devices where the second is LV only show
        // the warning.
        List<DeviceInfo> checkedDeviceList = mAdapter.getCheckedDevice();
        if (mAdapter.isShowingSecondStage()) {
            DeviceInfo info = checkedDeviceList.get(0);
            DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(info.getEseeid());
            if (deviceWrapper.isLvDevice()) {
                List<ShareUserInfo> shareUserInfos = mAdapter.getCheckedUser();
                if (shareUserInfos.size() > 1) {
                    showRemindDialog(shareUserInfos.size());
                } else {
                    getBindingDevInfo(deviceWrapper, shareUserInfos.get(0));
                }
                return;
            }
        } else {
            int size = checkedDeviceList.size();
            for (DeviceInfo info : checkedDeviceList) {
                DeviceWrapper deviceWrapper = DeviceListManager.getDefault().findDevice(info.getEseeid());
                if (deviceWrapper.isLvDevice()) {
                    if (size > 1) {
                        showWarningDialog(deviceWrapper.getInfo().getNickname());
                    } else {
                        List<ShareUserInfo> infos = info.getTarget_user();
                        if (infos.size() > 1) {
                            showRemindDialog(infos.size());
                        } else {
                            getBindingDevInfo(deviceWrapper, infos.get(0));
                        }
                    }
                    return;
                }
            }
        }

        deleteShareList(mAdapter.getCheckedDeviceShareIdsStr().toString());
    }

    /**
     * The message, including size, is set only when the dialog is first built; later calls reshow
     * that text as it was.
     */
    private void showRemindDialog(int size) {
        if (mRemindDialog == null) {
            mRemindDialog = new CommonTipDialog(this);
            mRemindDialog.show();
            mRemindDialog.hideCancelBtn();
            String content = getString(SrcStringManager.SRC_person_linkvisual_share_prompt);
            // If the template does not accept the argument, the unformatted template text is shown
            // instead.
            try {
                content = String.format(content, size + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRemindDialog.mContentTv.setText(content);
            mRemindDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mRemindDialog.setContentMargins(14, 27, 14, 21);
        }
        if (!mRemindDialog.isShowing()) {
            mRemindDialog.show();
        }
    }

    /**
     * Unlike the remind dialog, the text is re-formatted with the given nickname on every call, so
     * each warning names the current device.
     */
    private void showWarningDialog(String nickName) {
        if (mWarningDialog == null) {
            mWarningDialog = new CommonTipDialog(this);
            mWarningDialog.show();
            mWarningDialog.hideCancelBtn();
            mWarningDialog.mConfirmBtn.setText(SrcStringManager.SRC_newbie_guide_text_1);
            mWarningDialog.setContentMargins(25, 36, 25, 33);
        }

        String content = getString(SrcStringManager.SRC_person_share_device_delete);
        try {
            content = String.format(content, nickName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWarningDialog.mContentTv.setText(content);

        if (!mWarningDialog.isShowing()) {
            mWarningDialog.show();
        }
    }

    @Override
    public void cancel(View view) {

    }

    @Override
    public void dismiss(boolean cause) {
    }

    /**
     * description: 删除窗口
     * 删除控件
     */
    public class DeleteHolder {
        /**
         * Views of the bottom popup, bound in the constructor; the enabled flag of mDeleteLl
         * records whether deleting is allowed at the moment.
         */
        @BindView(R2.id.person_popup_bottom_dialog_delete_iv)
        ImageView mDeleteIv;
        @BindView(R2.id.person_popup_bottom_dialog_delete_tv)
        TextView mDeleteTv;
        @BindView(R2.id.person_popup_bottom_dialog_delete_ll)
        LinearLayout mDeleteLl;

        DeleteHolder(View v) {
            // Binding against the inflated popup view, not the activity, because these views live
            // in the popup window.
            ButterKnife.bind(this, v);
            mDeleteTv.setText(getSourceString(SRC_delete));
        }

        @OnClick(R2.id.person_popup_bottom_dialog_delete_ll)
        public void onClickDelete(View view) {
            showConfirmDialog();
        }

        /**
         * description: 更新删除控件
         *
         * @param canDelete 是否可删除
         */
        public void updateDeleteView(boolean canDelete) {
            // The icon set comes from the adapter stage and the index from canDelete. For example,
            // canDelete true in the second stage uses shareMipmapIds[0] with the cancel-share
            // label and colorIds[0]. canDelete false in the first stage uses mipmapIds[1] with the
            // delete label and colorIds[1].
            if (canDelete) {
                if (mAdapter.isShowingSecondStage()) {
                    mDeleteIv.setImageResource(shareMipmapIds[0]);
                    mDeleteTv.setText(getSourceString(SRC_me_device_share_cancel));
                } else {
                    mDeleteIv.setImageResource(mipmapIds[0]);
                    mDeleteTv.setText(getSourceString(SRC_delete));
                }
                mDeleteTv.setTextColor(getResources().getColor(colorIds[0]));
            } else {
                if (mAdapter.isShowingSecondStage()) {
                    mDeleteIv.setImageResource(shareMipmapIds[1]);
                    mDeleteTv.setText(getSourceString(SRC_me_device_share_cancel));
                } else {
                    mDeleteIv.setImageResource(mipmapIds[1]);
                    mDeleteTv.setText(getSourceString(SRC_delete));
                }
                mDeleteTv.setTextColor(getResources().getColor(colorIds[1]));
            }

            mDeleteLl.setEnabled(canDelete);
        }

        /**
         * 获取当前删除按钮状态
         *
         * @return 按钮是否可用
         */
        public boolean getDeleteViewStatus() {
            // Reads back the flag set by updateDeleteView, so it reflects the last canDelete value
            // passed in.
            return mDeleteLl.isEnabled();
        }

    }
}
