/*
 * Builds the add-device type picker from the ODM `JAAddDeviceKinds` configuration. `init` first
 * runs `initData`, which uses `initAdapter` to map each kind's configWay code to a `DeviceType`
 * and resolve its resource names to ids; the resulting entries fill a main grid or list adapter
 * and a bottom list adapter. `initView` runs afterwards because it reads the tip text found while
 * building the adapters. The configuration also sets the static `sUIUpdateLevel` and
 * `DeviceSetupInfo.passwordSetupType`, which outlive this activity instance. Taps on either list
 * reach `onTypeClicked2`, which picks the next activity. A share-device tap without camera
 * permission is parked in `mTmpInfo` and replayed by `onRequestPermissionsResult` once permission
 * is granted.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivity;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.activity.scan.CodeScanV4Activity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.activity.wired.SelectTypeAddDevice;
import com.dalvafen.device.adapter.DeviceTypeBottomRecyclerAdapter;
import com.dalvafen.device.adapter.DeviceTypeRecyclerAdapter2;
import com.dalvafen.device.decoration.DeviceTypeDecoration;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.dalvafen.http.api.OpenAPIManager;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both adapter listeners, so the main and bottom lists share a single click path.
 */
public class AddDeviceTypeActivity extends DeviceTaskActivity implements DeviceTypeRecyclerAdapter2.OnTypeItemClickListener2, DeviceTypeBottomRecyclerAdapter.OnTypeItemClickListener {

    /**
     * Extra key under which the clicked `DeviceTypeInfo` is passed to whichever activity
     * `onTypeClicked2` starts.
     */
    public static final String INTENT_DEVICE_TYPE = "INTENT_DEVICE_TYPE";
    /**
     * Extra key for the fresh `DeviceSetupInfo` sent to `ResetQrPairDeviceActivity` in the
     * scan-device flow.
     */
    protected static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    @BindView(R2.id.layout_recycler_view_rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.layout_recycler_view_bottom_rv)
    RecyclerView mAddDeviceBottomRv;
    @BindView(R2.id.add_device_root_ll)
    LinearLayout mRootLl;
    @BindView(R2.id.add_device_tip_content_tv)
    TextView mAddDeviceTipContentTv;
    @BindView(R2.id.common_title_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.device_type_online_tv)
    TextView onlineTv;

    /**
     * Starts at 2 but `initAdapter` overwrites it from the configuration and clamps it to at least
     * 1. It then decides between the linear and grid layout, the offsets of the grid decoration
     * and the default item type.
     */
    private int mColumnCount = 2;
    /**
     * Read from the configuration; when true, a `WIRELESS_V2` tap opens `CodeScanV4Activity`
     * instead of the guide page.
     */
    private boolean mIsStandAloneUseUnionEntrance;
    /**
     * Filled from a content-tip kind. When non-empty, the bottom list is hidden and this text is
     * shown with a leading asterisk.
     */
    private String addDeviceContentTip;

    /**
     * Static, so a value set by one instance persists into later ones. It is left unchanged when
     * the configured index is out of range.
     */
    public static UIUpgrade sUIUpdateLevel = UIUpgrade.Origin;  // 更新等级

    /**
     * Holds the tapped share-device entry while the camera permission request is pending, so the
     * tap can be replayed.
     */
    private DeviceTypeInfo mTmpInfo;
    private AlertDialog mCameraDialog;
    private CommonTipDialog mLoginDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_device_type;
    }

    @Override
    protected void init() {
        super.init();
        // `initData` must run before `initView`, because `initView` reads `addDeviceContentTip`,
        // which is set during `initAdapter`.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending entry and dismisses any dialog still on screen before the references
        // are cleared.
        mTmpInfo = null;
        if (mCameraDialog != null) {
            if (mCameraDialog.isShowing()) {
                mCameraDialog.dismiss();
            }
            mCameraDialog = null;
        }
        if (mLoginDialog != null){
            if (mLoginDialog.isShowing()) mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        System.gc();
    }

    /**
     * Gets the main adapter from `initAdapter`. A null result, meaning the configuration is
     * missing, leaves the main list with no adapter at all. An empty adapter hides both the list
     * and its parent container instead of showing a blank area.
     */
    private void initData() {
        final int dividerHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
        RecyclerView.Adapter mAdapter = initAdapter(dividerHeight);
        if (mAdapter == null) {
            return;
        }
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ViewGroup mRecyclerLayout = ((ViewGroup) mRecyclerView.getParent());
            if (mRecyclerLayout != null) {
                mRecyclerLayout.setVisibility(View.GONE);
            }
            try {
                // With the main list hidden, the bottom list's top margin is set equal to its
                // bottom margin. If the layout params are not margin params, the cast fails and
                // the exception is only logged.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAddDeviceBottomRv.getLayoutParams();
                params.topMargin = params.bottomMargin;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A single column uses a linear list, and divider decorations are added only when the
        // level is `Origin`.
        if (mColumnCount == 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (!isIntegration())
                mRecyclerView.addItemDecoration(new DeviceTypeDecoration(this, dividerHeight));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, mColumnCount));
            mRecyclerView.setHasFixedSize(true);//让RecyclerView避免重新计算大小,提高流畅性
            // Offsets the grid cells with dividerHeight gaps, mirroring left and right under RTL.
            // Example with 2 columns, divider 8, LTR, `Origin`: position 0 gets bottom 8 and right
            // 8; position 1 gets bottom 8 and right 0, so a gap appears only between columns. In
            // integration mode every cell also gets top 8, first-column cells get left 8 and
            // last-column cells get right 8, giving outer margins too.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // The direction is computed once from the default locale when the decoration
                    // is created, not for each layout pass.
                    private boolean mRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int position = parent.getChildAdapterPosition(view);
                        if (isIntegration()) {
                            outRect.top = dividerHeight;
                            if (position % mColumnCount == 0) {
                                if (mRTL) {
                                    outRect.right = dividerHeight;
                                } else {
                                    outRect.left = dividerHeight;
                                }
                            }
                        }
                        outRect.bottom = dividerHeight;
                        if ((position + 1) % mColumnCount == 0) {
                            if (mRTL) {
                                outRect.left = isIntegration()? dividerHeight : 0;
                            } else {
                                outRect.right = isIntegration() ? dividerHeight : 0;
                            }
                        } else {
                            if (mRTL) {
                                outRect.left = dividerHeight;
                            } else {
                                outRect.right = dividerHeight;
                            }
                        }
                    }
                }
            );
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns null before touching any state if the kinds object or its list is missing, so
     * `mColumnCount` stays 2 and both static settings keep their previous values.
     */
    private RecyclerView.Adapter initAdapter(int dividerHeight) {
        JAAddDeviceKinds kinds = mODMManager.getJaAddDeviceKinds();
        if (kinds == null) {
            return null;
        }
        List<JAAddDeviceKinds.KindsBean> kindsBeans = kinds.getKinds();
        if (kindsBeans == null) {
            return null;
        }
        mIsStandAloneUseUnionEntrance = kinds.isStandAloneUseUnionEntrance();
        mColumnCount = kinds.getColumns();
        // A zero or negative column count from the configuration falls back to a single-column
        // list.
        mColumnCount = mColumnCount > 0 ? mColumnCount : 1;

        int addDeviceTime = kinds.getAddDeviceType();
        // The configured number indexes the `UIUpgrade` enum directly. For example, 1 selects the
        // second constant, while -1 or a value past the end keeps the current level.
        if (addDeviceTime >= 0 && addDeviceTime < UIUpgrade.values().length){
            sUIUpdateLevel = UIUpgrade.values()[addDeviceTime];
        }

        int passwordConfigWay = kinds.getPasswordConfigWay();
        // Sets a static shared through `DeviceSetupInfo`, using the same index-with-bounds-check
        // rule as the UI level.
        if (passwordConfigWay >= 0 && passwordConfigWay < PasswordSetupType.values().length){
            DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[passwordConfigWay];
        }

        DeviceTypeRecyclerAdapter2 mAdapter = new DeviceTypeRecyclerAdapter2(this, mColumnCount, dividerHeight);
        mAdapter.setTypeItemClickListener2(this);

        DeviceTypeBottomRecyclerAdapter mBottomAdapter = new DeviceTypeBottomRecyclerAdapter(this);
        mBottomAdapter.setTypeItemClickListener(this);
        // The bottom list always uses a linear layout, whatever the column count.
        mAddDeviceBottomRv.setLayoutManager(new LinearLayoutManager(this));

        float scale = kinds.getScale();
        // Scale and picture height are only passed on when positive; zero or negative values leave
        // the adapter's own defaults.
        if (scale > 0) {
            mAdapter.setScale(scale);
        }
        int picHeight = kinds.getPicHeight();
        if (picHeight > 0){
            mAdapter.setPicHeight(picHeight);
        }

        // Builds one entry per kind. Kinds whose configWay has no mapping (getDeviceType returns
        // null) are skipped, and so are `TUYA_DEVICE` kinds.
        for (JAAddDeviceKinds.KindsBean kindsBean : kindsBeans) {
            DeviceType mDeviceType = getDeviceType(kindsBean.getConfigWay());
            if (mDeviceType == null) {
                continue;
            }
            if (mDeviceType == DeviceType.TUYA_DEVICE) {
                continue;
            }
            // A content-tip kind with item type 1 and a name becomes the screen's tip text instead
            // of a row, even when the name resolves to no string. Without a name it falls through
            // and is built like any other kind.
            if (kindsBean.getItemType() ==1 && mDeviceType == DeviceType.CONTENT_TIP) {
                if (!TextUtils.isEmpty(kindsBean.getName())) {
                    int mDeviceNameId = getResources().getIdentifier(kindsBean.getName(), "string", getPackageName());
                    if (mDeviceNameId > 0){
                        addDeviceContentTip = getString(mDeviceNameId);
                    }
                    continue;
                }
            }
            try {
                int mDeviceNameId = 0;

                // With no configured name, only ID and LAN kinds get a default title; other types
                // keep id 0.
                if (TextUtils.isEmpty(kindsBean.getName())) {
                    if (mDeviceType == DeviceType.ID) {
                        mDeviceNameId = SrcStringManager.SRC_addDevice_networked;
                    } else if (mDeviceType == DeviceType.LAN) {
                        mDeviceNameId = SrcStringManager.SRC_scan_LAN;
                    }
                } else {
                    // `getIdentifier` returns 0 when no string of that name exists, so an unknown
                    // name yields title id 0 rather than an error.
                    mDeviceNameId = getResources().getIdentifier(kindsBean.getName(), "string", getPackageName());
                }
                int mLabelId = 0;
                if (!TextUtils.isEmpty(kindsBean.getDescription())) {
                    mLabelId = getResources().getIdentifier(kindsBean.getDescription(), "string", getPackageName());
                }
                int mImageSrcId = 0;
                if (!TextUtils.isEmpty(kindsBean.getImage())) {
                    mImageSrcId = getResources().getIdentifier(kindsBean.getImage(), "mipmap", getPackageName());
                }
                // Each of these lists comes back null, never empty, when none of its names
                // resolve.
                List<Integer> mFlashingIds = getODMImageIds(kindsBean.getLightFlashImages());
                List<Integer> mFlashingTextIds = getODMImageTexts(kindsBean.getLightFlashTexts());
                List<Integer> mGuideBtns = getODMImageTexts(kindsBean.getLightFlashBtns());
                int mButtonImageId = getODMImageId(kindsBean.getResetImages());
                List<Integer> mButtonTextIds = getODMImageTexts(kindsBean.getResetTexts());
                int mNetworkedId = getODMImageId(kindsBean.getNetworkedImages());
                List<Integer> mNetworkedTextIds = getODMImageTexts(kindsBean.getNetworkedTexts());
                int mNetworkInterfaceId = getODMImageId(kindsBean.getNetworkInterfaceImages());
                List<Integer> mNetworkInterfaceTextIds = getODMImageTexts(kindsBean.getNetworkInterfaceTexts());

                List<DeviceTypeInfo.MultipleButton> multipleButtons = null;
                // Sub-buttons whose name has no string resource or whose configWay is unmapped are
                // dropped. If none survive, the list stays null.
                List<JAAddDeviceKinds.KindsBean.NetworkInterfaceBtnBean> btnBeans = kindsBean.getNetworkInterfaceBtns();
                if (btnBeans != null) {
                    for (JAAddDeviceKinds.KindsBean.NetworkInterfaceBtnBean mButton : btnBeans) {
                        int id = getResources().getIdentifier(mButton.getName(), "string", getPackageName());
                        DeviceType type = getDeviceType(mButton.getConfigWay());
                        if (id == 0 || type == null) {
                            continue;
                        }
                        DeviceTypeInfo.MultipleButton button = new DeviceTypeInfo.MultipleButton();
                        button.setTextId(id);
                        button.setType(type);
                        if (multipleButtons == null) {
                            multipleButtons = new ArrayList<>();
                        }
                        multipleButtons.add(button);
                    }
                }
                DeviceTypeInfo mDeviceTypeInfo;
                mDeviceTypeInfo = new DeviceTypeInfo(mDeviceType,
                        mDeviceNameId, mLabelId, mImageSrcId,
                        mFlashingIds, mFlashingTextIds,
                        mButtonImageId, mButtonTextIds);
                mDeviceTypeInfo.setGuideBtns(mGuideBtns);
                mDeviceTypeInfo.setNetworkId(mNetworkedId);
                mDeviceTypeInfo.setNetworkTextIds(mNetworkedTextIds);
                mDeviceTypeInfo.setNetworkInterfaceId(mNetworkInterfaceId);
                mDeviceTypeInfo.setNetworkInterfaceTextIds(mNetworkInterfaceTextIds);
                mDeviceTypeInfo.setTargetClass(getTargetClass(mDeviceType));
                mDeviceTypeInfo.setMultipleButtons(multipleButtons);
                mDeviceTypeInfo.setLightFlashImageSize(kindsBean.getLightFlashImageSize());
                mDeviceTypeInfo.setResetImageSize(kindsBean.getResetImageSize());

                // The default item type is 3 at any level other than `Origin`, otherwise 2 for a
                // grid or 1 for a single column. A configured item type of 1 or 3 overrides this
                // default below.
                if (isIntegration()) {
                    mDeviceTypeInfo.setItemType(3);
                } else {
                    if (mColumnCount > 1) {
                        mDeviceTypeInfo.setItemType(2);
                    } else {
                        mDeviceTypeInfo.setItemType(1);
                    }
                }
                // Item type 1 goes to the bottom list, as type 3 under `LevelV2` or type 0
                // otherwise. Under `LevelV2` the first such item is preceded by a title-only
                // "other add" header of type 4.
                if (kindsBean.getItemType() == 1){
                    mDeviceTypeInfo.setItemType(sUIUpdateLevel.is(UIUpgrade.LevelV2) ? 3 : 0);
                    if (sUIUpdateLevel.is(UIUpgrade.LevelV2) && mBottomAdapter.getItemCount() == 0){
                        DeviceTypeInfo mOtherAddInfo = new DeviceTypeInfo(null, SrcStringManager.SRC_addDevice_other_add,0,0,null,null,0,null);
                        mOtherAddInfo.setItemType(4);
                        mBottomAdapter.addData(mOtherAddInfo);
                    }
                    mBottomAdapter.addData(mDeviceTypeInfo);
                }else if (kindsBean.getItemType() == 3){
                    mDeviceTypeInfo.setItemType(4);
                    mAdapter.addData(mDeviceTypeInfo);
                }else {
                    mAdapter.addData(mDeviceTypeInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The bottom adapter is attached only when there is no tip text. With a tip, the whole
        // bottom list is hidden, including any items added to it.
        if (TextUtils.isEmpty(addDeviceContentTip)) {
            mAddDeviceBottomRv.setAdapter(mBottomAdapter);
        } else {
            mAddDeviceBottomRv.setVisibility(View.GONE);
        }
        return mAdapter;
    }

    private void initView(){
        bindBack();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        // The tip view stays in its layout state unless a content-tip kind supplied text.
        if (!TextUtils.isEmpty(addDeviceContentTip)){
            mAddDeviceTipContentTv.setVisibility(View.VISIBLE);
            mAddDeviceTipContentTv.setText("*" + addDeviceContentTip);
        }
        // The white background applies only when the level `is(Integration)`, which is narrower
        // than `isIntegration()`.
        if (sUIUpdateLevel.is(UIUpgrade.Integration)){
            mRootLl.setBackgroundColor(getResources().getColor(R.color.src_white));
        }
        onlineTv.setText(getResources().getString(SrcStringManager.SRC_person_online_service));
        // Underlines the online-service label so it reads as a link; its tap is handled by
        // `onOnlineClick`.
        onlineTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        onlineTv.getPaint().setAntiAlias(true);
    }

    @OnClick(R2.id.device_type_online_tv)
    void onOnlineClick(View view){
        Bundle bundle = new Bundle();
        Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                .with("go_uri", "HelpCenter_Chat")
                .with("is_on_line_service", true)
                .with("extra_bundle", bundle)
                .go(this);
    }

    @Override
    public void onTypeClicked(View view, int position, DeviceTypeInfo info) {
        onTypeClicked2(view, position, info);
    }

    @Override
    public void onTypeClicked2(View view, int position, DeviceTypeInfo info) {
        Class targetClass = null;
        if (info.hasGuidePage() ){
            targetClass = AddDeviceGuideActivity.class;
        }
        switch (info.getType()) {
            case MULTIPLE:
                // Without wired support, a `MULTIPLE` entry keeps the guide page or falls back to
                // its own target class.
                if (info.isSupportAddViaWireline()){
                    targetClass = SelectTypeAddDevice.class;
                }
                break;
            case SHARE_DEVICE:
                //扫一扫，先做权限认证
                if (!PermissionUtil.isHasCameraPermission(this)){
                    PermissionUtil.requestCameraPermission(this);
                    mTmpInfo = info;
                    return;
                }
                break;
            case WIRELESS_V2:
                // The union entrance overrides even an available guide page with
                // `CodeScanV4Activity`.
                if (mIsStandAloneUseUnionEntrance) {
                    targetClass = CodeScanV4Activity.class;
                } else {
                    if (info.hasGuidePage())
                        targetClass = AddDeviceGuideActivity.class;
                }
                break;
            case NVR:
            case TABLENVR:
            case ID:
            case LAN:
                if (info.hasGuidePage() ){
                    targetClass = AddDeviceGuideActivity.class;
                }
                break;
            case MULTIPLE_INTEGRATION:
                if (info.hasGuidePage() ){
                    targetClass = AddDeviceGuideActivity.class;
                }
                break;
            case SCAN_DEVICE:
                //本地模式，不允许添加设备
                if (OpenAPIManager.getInstance().isLocalMode()){
                    showLoginDialog();
                    return;
                }
                //扫一扫，跳转到二次配对页
                Intent intent = new Intent(this, ResetQrPairDeviceActivity.class);
                //扫一扫需要新的SetUpInfo 类
                mSetupInfo = new DeviceSetupInfo();
                // Uses a fresh setup object stored in the inherited `mSetupInfo`: empty id and
                // password, one channel, device type 0 and user admin. The extras mark the device
                // as not reset and its id as unknown.
                mSetupInfo.setEseeId("");
                mSetupInfo.setChannelCount(1);
                mSetupInfo.setDeviceType(0);
                mSetupInfo.setDeviceUser("admin");
                mSetupInfo.setDevicePassword("");
                intent.putExtra(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo);
                intent.putExtra("bundle_reset_device", false);
                intent.putExtra("bundle_unknown_id", true);
                startActivity(intent);
                // Returns so the generic start below does not also launch an activity for this
                // type.
                return;
        }
        // A target class is null for types `getTargetClass` does not map, such as `MULTIPLE` or
        // `WIRELINE`, so those taps do nothing unless a guide page exists.
        if (targetClass == null) {
            targetClass = info.getTargetClass();
        }

        if (targetClass != null) {
            Intent intent = new Intent(this, targetClass);
            intent.putExtra(INTENT_DEVICE_TYPE, info);
            startActivity(intent);
        }
    }

    public static boolean isIntegration() {
        // Static, so any class can test it; it is true for every level except `Origin`.
        return sUIUpdateLevel.isNot(UIUpgrade.Origin);
    }

    private int getODMImageId(List<String> ids) {
        // Resolves only the first name, as a mipmap. It returns 0 if the list is null or empty,
        // the first name is empty, or no such resource exists.
        int imageId = 0;
        if (ids != null && ids.size() > 0) {
            if (!TextUtils.isEmpty(ids.get(0))) {
                imageId = getResources().getIdentifier(ids.get(0), "mipmap", getPackageName());
            }
        }
        return imageId;
    }

    private List<Integer> getODMImageIds(List<String> ids) {
        // Resolves every non-empty name as a mipmap and drops names that do not resolve. It
        // returns null rather than an empty list when nothing resolves.
        List<Integer> mImageIds = null;
        if (ids != null && ids.size() > 0) {
            int imageId = 0;
            for (String id : ids) {
                if (TextUtils.isEmpty(id))
                    continue;
                imageId = getResources().getIdentifier(id, "mipmap", getPackageName());
                if (imageId == 0)
                    continue;
                if (mImageIds == null) {
                    mImageIds = new ArrayList<>();
                }
                mImageIds.add(imageId);
            }
        }
        return mImageIds;
    }

    private List<Integer> getODMImageTexts(List<String> ids) {
        // Same rules as `getODMImageIds` but resolves string resources; used for texts and button
        // labels.
        List<Integer> mImageIds = null;
        if (ids != null && ids.size() > 0) {
            int imageId = 0;
            for (String id : ids) {
                if (TextUtils.isEmpty(id))
                    continue;
                imageId = getResources().getIdentifier(id, "string", getPackageName());
                if (imageId == 0)
                    continue;
                if (mImageIds == null) {
                    mImageIds = new ArrayList<>();
                }
                mImageIds.add(imageId);
            }
        }
        return mImageIds;
    }

    //不同设备类型对应的跳转Activity
    private static Class<?> getTargetClass(DeviceType type) {
        // Maps each type to the activity it opens. Types without a case, such as `MULTIPLE`,
        // `WIRELINE`, `CONTENT_TIP` and `SCAN_DEVICE`, return null. Callers only pass non-null
        // types already returned by `getDeviceType`.
        Class<?> mClass = null;
        switch (type) {
            case SHARE_DEVICE:
                mClass = CodeScanV2Activity.class;
                break;
            case WIRELESS_V2:
            case WIRELESS:
            case MULTIPLE_HUAYI:
                mClass = AddCommonDeviceActivity.class;
                break;
            case NVR:
                mClass = AddIDDeviceActivity.class;
                break;
            case TABLENVR:
                mClass = AddLanDeviceActivity.class;
                break;
            case ID:
                mClass = AddIDDeviceActivity.class;
                break;
            case LAN:
                mClass = AddLanDeviceActivity.class;
                break;
            case MULTIPLE_INTEGRATION:
                mClass = AddCommonDeviceActivity.class;
                break;
            case BLUETOOTH:
                mClass = AddCommonDeviceActivity.class;
                break;
            case GATEWAY:
                mClass = AddLanDeviceActivity.class;
                break;
            default:
                break;
        }
        return mClass;
    }

    //根据代号配置每个设备类型属于哪种DeviceType
    public static DeviceType getDeviceType(int configWay) {
        // Translates configuration codes 0 to 10 and 20 to 24. Any other code, for example 11 or
        // 19, returns null and the kind is skipped when lists are built.
        switch (configWay) {
            case 0:
                return DeviceType.WIRELESS;
            case 1:
                return DeviceType.GATEWAY;
            case 2:
                return DeviceType.BLUETOOTH;
            case 3:
                return DeviceType.NVR;
            case 4:
                return DeviceType.ID;
            case 5:
                return DeviceType.LAN;
            case 6:
                return DeviceType.TABLENVR;
            case 7:
                return DeviceType.WIRELINE;
            case 8:
                return DeviceType.CONTENT_TIP;
            case 9:
                return DeviceType.SHARE_DEVICE;
            case 10:
                return DeviceType.WIRELESS_V2;
            case 20:
                return DeviceType.MULTIPLE;
            case 21:
                return DeviceType.MULTIPLE_HUAYI;
            case 22:
                return DeviceType.MULTIPLE_INTEGRATION;
            case 23:
                return DeviceType.SCAN_DEVICE;
            case 24:
                return DeviceType.TUYA_DEVICE;
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 103 is handled; empty results and other request codes are ignored.
        if (grantResults == null || grantResults.length <= 0 || requestCode != 103){
            return;
        }
        // Only the first grant result is checked.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //认证同意后，重新识二维码
            if (mTmpInfo != null){
                // Replays the parked share-device tap now that the camera is allowed; `mTmpInfo`
                // is not cleared here, only in `onDestroy`.
                onTypeClicked2(null, -1, mTmpInfo);
            }
        } else {
            showNoCameraDialog();
        }
    }

    private void showNoCameraDialog() {
        // The dialog is built and styled once, then reused; its fields are filled after the first
        // `show()` call.
        if (null == mCameraDialog) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();
            mCameraDialog.titleTv.setVisibility(View.VISIBLE);
            mCameraDialog.titleTv.setText(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.contentTv.setText(SrcStringManager.SRC_addDevice_allow_access_camera);
            mCameraDialog.contentTv.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mCameraDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mCameraDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mCameraDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_40_transparent));
            mCameraDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mCameraDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mCameraDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    // Only the confirm button acts, opening the system permission page; cancel
                    // just closes the dialog.
                    if (v.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(AddDeviceTypeActivity.this);
                    }
                }
            });
        }
        // Shows the existing dialog again if it was built earlier and has since been closed.
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    private void showLoginDialog(){
        // Built once and reused, the same way as the camera dialog.
        if (mLoginDialog == null){
            mLoginDialog = new CommonTipDialog(this);
            mLoginDialog.show();
            mLoginDialog.mContentTv.setText(SrcStringManager.SRC_local_mode_tips);
            mLoginDialog.mConfirmBtn.setText(SrcStringManager.SRC_login);
            mLoginDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mLoginDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mLoginDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    // Finishes every open activity, then routes to the login screen by class name
                    // with `FLAG_ACTIVITY_NEW_TASK`.
                    ApplicationHelper.getInstance().finishAllActivity();
                    Router.build("com.dalvafen.modulelogin.activity.UserLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .go(AddDeviceTypeActivity.this);
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void dismiss(boolean b) {
                }
            });
        }
        // Re-shows the existing dialog when it was built but is not currently showing.
        if (!mLoginDialog.isShowing()){
            mLoginDialog.show();
        }
    }
}
