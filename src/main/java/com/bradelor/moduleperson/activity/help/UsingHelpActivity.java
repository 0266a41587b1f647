/*
 * Presents the help menu: it fills the row labels from localized strings, shows the cloud storage
 * row only when HabitCache enables it, and routes each row to its help screen by class name. The
 * teaching video row builds a view intent whose URI depends on the device language. On a mobile
 * network, with the "alert for mobile network" setting still on, a reusable check dialog asks for
 * confirmation first. Confirming with the box ticked turns that setting off, so later taps open
 * the video directly. mMobileAlertDialog is built on first use and then reused, sharing its state
 * across taps.
 */
package com.bradelor.moduleperson.activity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.http.api.VRCamOpenApi;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Locale;

/**
 * @Description 使用帮助界面
 **/
public class UsingHelpActivity extends BaseActivity {
    @BindView(R2.id.cloud_store_label_tv)
    TextView mCloudTv;
    @BindView(R2.id.common_problem_tv)
    TextView mProblemTv;
    @BindView(R2.id.add_device_tv)
    TextView mAddDeviceTv;
    @BindView(R2.id.teach_video_tv)
    TextView mTeachVideoTv;
    @BindView(R2.id.common_preview_tv)
    TextView mPreviewTv;
    @BindView(R2.id.cloud_store_ll)
    LinearLayout mCloudStoreLl;
    @BindView(R2.id.cloud_store_line_view)
    View mCloudStoreLineView;

    private static final int MIP_PITCH_ON = R.mipmap.icon_add_pitch_on;
    private static final int MIP_PITCH = R.mipmap.icon_add_pitch;
    private static final int COL_THEME = R.color.src_c1;
    private static final int COL_BLACK_20_TRANS = R.color.common_utils_black_20_transparent;
    /**
     * Created on first use by showMobileAlertDialog and kept for later calls.
     */
    private CheckAlertDialog mMobileAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_help);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(getSourceString(SrcStringManager.SRC_help));
        initView();
    }

    private void initView() {
        mTeachVideoTv.setText(getSourceString(SrcStringManager.SRC_help_teach_video));
        mAddDeviceTv.setText(getSourceString(SrcStringManager.SRC_help_addDevice));
        mPreviewTv.setText(getSourceString(SrcStringManager.SRC_help_generalDevice_preview));
        mCloudTv.setText(getSourceString(SrcStringManager.SRC_help_cloud_storage_function));
        mProblemTv.setText(getSourceString(SrcStringManager.SRC_help_normal_problem));

        // Hides both the row and its separator line together when cloud storage is disabled.
        if (null != mCloudStoreLl) {
            if (HabitCache.enableCloudStore()) {
                mCloudStoreLl.setVisibility(View.VISIBLE);
                mCloudStoreLineView.setVisibility(View.VISIBLE);
            } else {
                mCloudStoreLl.setVisibility(View.GONE);
                mCloudStoreLineView.setVisibility(View.GONE);
            }
        }
    }

    private void showMobileAlertDialog(AlertDialog.OnAlertDialogClickListener listener) {
        // The listener is attached only when the dialog is built, so later calls reuse the first
        // listener and ignore the new one.
        if (null == mMobileAlertDialog) {
            mMobileAlertDialog = new CheckAlertDialog(this);
            mMobileAlertDialog.show();
            mMobileAlertDialog.setOnAlertDialogClickListener(listener);
            mMobileAlertDialog.checkTv.setText(getSourceString(SrcStringManager.SRC_do_not_tip_always));
            // The box starts unticked, and the two pitch icons are passed for its checked and
            // unchecked looks.
            mMobileAlertDialog.setChecked(false, MIP_PITCH_ON, MIP_PITCH);
            mMobileAlertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_myDevice_mobileNetworkAlert));
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);
            mMobileAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_interface_continue));
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(COL_THEME));
            mMobileAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(COL_BLACK_20_TRANS));
        }
        // A dialog dismissed earlier is shown again, and one already on screen is left alone.
        if (!mMobileAlertDialog.isShowing()) {
            mMobileAlertDialog.show();
        }
    }

    @OnClick(R2.id.teach_video_ll)
    void onClickTeachVideo(View view) {
        // Reads and writes the preferences file named "setting", where the mobile-network alert
        // flag is stored.
        SettingSharePreferencesManager settingsManager =
                new SettingSharePreferencesManager(this, "setting");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        String language = Locale.getDefault().getLanguage();
        // getLanguage returns the bare language code, so zh_CN and zh_TW both pick the Chinese
        // video and every other language gets the English one.
        if (language.contains("zh")) {
            uri = Uri.parse(VRCamOpenApi.TEACHING_VIDEO_ZH);
        } else {
            uri = Uri.parse(VRCamOpenApi.TEACHING_VIDEO_EN);
        }
        intent.setDataAndType(uri, "video/*");

        // The warning appears only on a mobile connection while the alert setting is enabled.
        // Otherwise the video opens at once.
        if (NetworkUtil.isMobile(this) && settingsManager.isAlarmForMobileNetwork()) {
            showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    // Only the confirm button opens the video, so any other button just closes the
                    // dialog.
                    if (v.getId() == R.id.dialog_confirm_btn) {
                        // A ticked "do not tip" box turns the mobile warning off for later taps.
                        if (mMobileAlertDialog.getChecked()) {
                            settingsManager.setAlarmForMobileNetwork(false);
                        }
                        UsingHelpActivity.this.startActivity(intent);
                    }
                }
            });
        } else {
            this.startActivity(intent);
        }
    }

    @OnClick(R2.id.help_add_device)
    void onClickAddDevice(View view) {
        // Routes by class-name string, so renaming the target activity requires changing this
        // string too.
        Router.build("com.bradelor.moduleperson.activity.help.AddDeviceHelpActivity").go(this);
    }

    @OnClick(R2.id.common_preview_help)
    void onClickCommonPreview(View view) {
        Router.build("com.bradelor.moduleperson.activity.help.CommonPreviewActivity").go(this);
    }

    @OnClick(R2.id.cloud_store_ll)
    void onClickCloud(View view) {
        Router.build("com.bradelor.moduleperson.activity.help.CloudFunctionHelp").go(this);
    }

    @OnClick(R2.id.common_problem_help)
    void onClickCommonProblem(View view) {
        Router.build("com.bradelor.moduleperson.activity.help.CommonProblemActivity").go(this);
    }


}
