/*
 * Shows the demos of one section, named by the BUNDLE_TYPE extra, in a two-column grid filled once
 * from the demo manager with no refresh. A tap opens the system video player when the item has
 * ddns mode 2, a URL, and the section name contains a teaching keyword. Otherwise it passes the
 * storage-permission check and, on mobile data, the confirm dialog before routing to the display
 * screen. Both launches share REQUEST_PLAY_DEMO, and onActivityResult bumps the play count of the
 * demo in mOperateDemo. Once any demo has been launched, leaving by the title back button or the
 * back key returns RESULT_OK to the caller.
 */
package com.bravora.modulemain.activity.democenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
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
import java.util.Locale;

public class ShowDemoCenterActivity extends BaseActivity implements DemoDeviceRecyclerAdapter.OnItemClickListener {
    private static final int REQUEST_PLAY_DEMO = 1234;
    /**
     * Extra key under which the caller passes the section name, which becomes both the title and
     * the filter for the list.
     */
    public static final String BUNDLE_TYPE = "video_type";

    @BindView(R2.id.main_activity_demo_center_rv)
    RecyclerView mDemoRecycler;
    private DemoDeviceRecyclerAdapter mAdapter;
    private CheckAlertDialog mMobileAlertDialog;
    private AlertDialog mSDWriteDialog;
    /**
     * Set by each launch and cleared only in onDestroy. It also marks that some demo was launched,
     * which decides the result sent back on exit.
     */
    private DemosInfo mOperateDemo;
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;
    /**
     * Section name from the intent; it is null if the caller left out the extra.
     */
    private String mSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_demo_center);

        ButterKnife.bind(this);

        initView();
        // Resolves to the override below, which also sets the result on the way out.
        bindBack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查是否已拦截，拦截则关闭拦截
        if (mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    private void initView() {
        mAdapter = new DemoDeviceRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(this));
        mDemoRecycler.setLayoutManager(manager);

        // No refresh is requested on this screen, so the grid shows only what the demo manager
        // already holds for this section.
        mSection = getIntent().getStringExtra(BUNDLE_TYPE);
        setThemeTitle(mSection);
        mAdapter.setData(DeviceListManager.getDefault().getDemo().getVideoDemoBySection(mSection));

        mDemoRecycler.setAdapter(mAdapter);
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    @Override
    public void onItemClick(View view, final DemosInfo demosInfo, int position) {
        // Here the choice depends on the section, not the URL. A mode-2 demo with a URL in a
        // section named "Teaching" goes to the external player, while the same demo in another
        // section goes to the display screen. The isEmpty check keeps contains from running on a
        // missing section.
        if (demosInfo.getDdns_mode() == 2 && demosInfo.getUrl() != null && !TextUtils.isEmpty(mSection)
                && (mSection.contains("教学") || mSection.contains("Teach"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(demosInfo.getUrl()), "video/*");
            // With no app to play video, the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_PLAY_DEMO);
                if (mDetectInterceptor != null) {
                    // Raised before leaving for the player; onResume or onActivityResult lowers it
                    // again.
                    mDetectInterceptor.setInterceptFlag(true, 0);
                }
                // Recorded only after the player starts, so a failed resolve keeps the previous
                // demo.
                mOperateDemo = demosInfo;
            }
        } else {
            // Without write permission the demo is not opened; the user must grant it and tap
            // again.
            if (!PermissionUtil.isHasSDCardWritePermission(this)) {
                showSDWriteDialog();
            } else {
                final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(this, "setting");
                // The confirm dialog appears only on mobile data while the stored setting still
                // asks for it.
                if (NetworkUtil.isMobile(this) && settingsManager.isAlarmForMobileNetwork()) {
                    showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View v) {
                            if (v.getId() == R.id.dialog_confirm_btn) {
                                if (v.getId() == R.id.dialog_confirm_btn) {
                                    // Ticking the box turns the setting off, so later taps on
                                    // mobile data skip the dialog.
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
        List<Activity> task = ApplicationHelper.getInstance().getCurrentTask();
        // Returns without launching when the top activity's simple class name ends in "V3", so a
        // late confirm does not stack a second display screen and mOperateDemo stays unchanged.
        if (null != task && !task.isEmpty() && task.get(task.size() - 1).getClass().getSimpleName().endsWith("V3")) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("from", 11);
        bundle.putString("uid_key", demosInfo.getUID());
        bundle.putInt("channel", demosInfo.getChannelid());
        bundle.putBoolean("return_pre_page", true);

        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with(bundle).requestCode(REQUEST_PLAY_DEMO)
                .go(this);
        // Setting it here is what later makes the back handlers report RESULT_OK.
        mOperateDemo = demosInfo;
    }

    private void showSDWriteDialog() {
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
                    // The positive button opens the permission page and raises the interceptor
                    // flag, which onResume lowers on return.
                    if (v.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(ShowDemoCenterActivity.this);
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
            mMobileAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mMobileAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_myDevice_mobileNetworkAlert));
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);
            mMobileAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_interface_continue));
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mMobileAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }
        // Replaced on every call so the reused dialog opens the demo just tapped.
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
            if (mOperateDemo != null) {
                // Adds one locally, for example 7 becomes 8, and redraws only that item.
                mOperateDemo.setPlaycount(mOperateDemo.getPlaycount() + 1L);
                mAdapter.notifyItem(mOperateDemo);

                // Reports the play to the server by share id; the screen does not wait for it.
                OpenAPIManager.getInstance().getDeviceController().getShareIdToPlayCount(mOperateDemo.getShareid(), BaseInfo.class, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog still on screen avoids leaking its window once the activity is gone.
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

    @Override
    public void bindBack() {
        // Takes over the shared title back button so leaving this way also reports the result; the
        // base version is not called.
        View backView = findViewById(com.bravora.commonutils.R.id.common_title_back_fl);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is sent only after at least one launch. Otherwise the caller gets
                // Android's default result, RESULT_CANCELED, unless something else set it.
                if (mOperateDemo != null) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // For right-to-left locales the back icon is turned 180 degrees to point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            backView.setRotation(180);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title button, so both ways out give the caller the same result.
        if (mOperateDemo != null) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
