/*
 * Shows a bottom-anchored dialog of help tips for failed preview or playback, and can open an
 * online support screen for the given device ID. onCreate sets the content view, binds the views,
 * fills the thirteen tip views from a matching string array, and then asks the help utility
 * whether online service is supported. onStart resizes the window each time the dialog is shown.
 * Both click handlers dismiss the dialog, and onlineServiceClick also launches the support screen
 * for eseeId.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * 预览/回看出现异常时用于提示错误帮助选项的对话框
 */

public class PlayErrorHelpDialog extends CommonDialog {

    /**
     * Device ID that is passed to the support check and to the online-service intent; it stays
     * null when the one-argument constructor is used.
     */
    private String eseeId;

    public PlayErrorHelpDialog(Context context ) {
        this(context, null);
    }

    public PlayErrorHelpDialog(Context context, String eseeDeviceId) {
        super(context);
        eseeId = eseeDeviceId;
    }

    @BindView(R2.id.confirm_tv)
    TextView mConfirm;
    @BindView(R2.id.online_service_tv)
    TextView mTvOnlineService;

    @BindViews({R2.id.help_tip1_tv, R2.id.help_tip2_tv, R2.id.help_tip3_tv, R2.id.help_tip4_tv, R2.id.help_tip5_tv,
                R2.id.help_tip6_tv, R2.id.help_tip7_tv, R2.id.help_tip8_tv, R2.id.help_tip9_tv, R2.id.help_tip10_tv,
                R2.id.help_tip11_tv, R2.id.help_tip12_tv, R2.id.help_tip13_tv})
    List<TextView> mTipView;

    /**
     * String resources for the tip views, listed in the same order as the IDs in the BindViews
     * list, so entry i goes to the view at index i.
     */
    private int[] mTipRes = new int[]{
            SrcStringManager.SRC_devicelist_Offline_help_view,
            SrcStringManager.SRC_preview_no_video_detect_network_status,
            SrcStringManager.SRC_preview_no_video_refer_to_internet,
            SrcStringManager.SRC_preview_no_video_check_wireless_network,
            SrcStringManager.SRC_preview_no_video_check_mobile_data,
            SrcStringManager.SRC_preview_no_video_connect_wireless_LAN,
            SrcStringManager.SRC_preview_no_video_wireless_LAN_detail,
            SrcStringManager.SRC_preview_no_video_channel_open_fail,
            SrcStringManager.SRC_preview_no_video_channel_open_fail_detail,
            SrcStringManager.SRC_preview_no_video_open_service,
            SrcStringManager.SRC_preview_no_video_open_service_detail,
            SrcStringManager.SRC_preview_help_4,
            SrcStringManager.SRC_preview_help_4_detail
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the bottom-sheet style animation applies when the window
        // first appears.
        getWindow().getAttributes().windowAnimations = R.style.common_dialog_fragment_bottom_default;
        setContentView(R.layout.main_dialog_play_error_help_layout);
        // Binding has to come after setContentView, because the views are looked up in the
        // inflated content.
        ButterKnife.bind(this);
        // The loop is bounded by the view list but also indexes mTipRes, so both must keep the
        // same length; a fourteenth view without a fourteenth string would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mTipView.size(); i++) {
            mTipView.get(i).setText(mTipRes[i]);
        }
        mConfirm.setText(SrcStringManager.SRC_newbie_guide_text_1);
        // The online-service entry is changed only when the callback reports support; otherwise it
        // keeps the visibility set in the layout.
        HelpCenterUtils.getInstance().getAndCheckSupportSdk(getContext(), eseeId, isSupported -> {
            if (isSupported) {
                mTvOnlineService.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(getContext().getResources().getText(SrcStringManager.SRC_person_online_service));
                UnderlineSpan urlSpan = new UnderlineSpan();
                // The span covers the whole text, from 0 to length, so the entire label is
                // underlined.
                spannableString.setSpan(urlSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvOnlineService.setText(spannableString);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        resize();
    }

    /**
     * Expects the dialog's context to be an Activity, because the cast is needed to reach its
     * WindowManager.
     */
    public void resize(){
        WindowManager m = ((Activity)mContext).getWindowManager();
        if (null == m) {
            return;
        }
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        if (null == getWindow()) {
            return;
        }
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;

        p.width = d.getWidth(); // 宽度为屏幕宽度
        // For a 1080x1920 display, the dialog becomes 1080 wide and (int)(1920 * 0.7) = 1344 tall,
        // pinned to the bottom edge.
        p.height = (int) (d.getHeight() * 0.7); // 高度为屏幕高度70%
        getWindow().setAttributes(p);     // 设置生效
    }

    @OnClick(R2.id.confirm_tv)
    public void confirm() {
        dismiss();
    }

    @OnClick(R2.id.online_service_tv)
    public void onlineServiceClick() {
        Intent intent = SupportCenterActivity.intentOnlineService(getContext(), eseeId, "当前设备预览播放失败", true);
        // Needed so the activity can be started from the dialog's context even when that context
        // is not an Activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // Dismisses after launching, so the dialog does not stay over the support screen.
        dismiss();
    }
}
