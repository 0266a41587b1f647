/*
 * Lets the user choose remote or local use for a device about to be paired. The setup info comes
 * from the intent, gets its temporary flag set by the chosen button (true for local, false for
 * remote) and is forwarded to the Wi-Fi selection screen. A bottom popup explains the difference
 * while dimming the window behind it. Each pause logs the whole seconds elapsed since the screen
 * was created.
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.manager.AddDeviceLogManage;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.modulesrc.SrcStringManager;

public class AddQrPairDeviceTypeActivity extends BaseActivity {
    private static final String TAG = AddQrPairDeviceTypeActivity.class.getSimpleName();
    private static final int[] IDS = new int[]{SrcStringManager.SRC_adddevice_remote_use
            , SrcStringManager.SRC_adddevice_deecription_remote_use
            , SrcStringManager.SRC_adddevice_local_use
            , SrcStringManager.SRC_adddevice_deecription_local_use
    };

    @BindView(R2.id.add_remote_tv)
    TextView mAddRemoteTv;
    @BindView(R2.id.description_layout)
    LinearLayout mDescriptionLayout;
    @BindView(R2.id.show_difference_tv)
    TextView mShowDifferenceTv;
    @BindView(R2.id.add_local_tv)
    TextView mAddLocalTv;
    /**
     * Built lazily on first use and reused for every later showing.
     */
    private PopupWindow popupWindowShow;
    private DeviceSetupInfo mSetupInfo;
    private static final String BUNDLE_DEVICE_SETUP_INFO = "bundle_device_setup_info";
    /**
     * Set once in onCreate, so every pause reports time since creation, not since the last resume.
     */
    private long mStartTime;
    private long mEndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_qr_pair_type);
        ButterKnife.bind(this);

        mStartTime = System.currentTimeMillis();

        initData();
        initView();
    }

    private void initView() {
        bindBack();
        setBaseTitle(getSourceString(SrcStringManager.SRC_adddevice_select_add_mode));

        TextView tv_remote = (TextView) findViewById(R.id.tv_remote);
        TextView tv_remote_detail = (TextView) findViewById(R.id.tv_remote_detail);
        TextView tv_local = (TextView) findViewById(R.id.tv_local);
        TextView tv_local_detail = (TextView) findViewById(R.id.tv_local_detail);

        tv_remote.setText(SrcStringManager.SRC_adddevice_remote_use);
        tv_remote_detail.setText(SrcStringManager.SRC_adddevice_deecription_remote_use);

        tv_local.setText(SrcStringManager.SRC_adddevice_local_use);
        tv_local_detail.setText(SrcStringManager.SRC_adddevice_deecription_local_use);

        mShowDifferenceTv.setText(SrcStringManager.SRC_adddevice_understand_difference_add_methods);
        mShowDifferenceTv.getPaint().setAntiAlias(true);//抗锯齿
        mShowDifferenceTv.getPaint().setUnderlineText(true); // 下划线

        mAddLocalTv.setText(SrcStringManager.SRC_adddevice_local_use_alone);
        mAddRemoteTv.setText(SrcStringManager.SRC_adddevice_remote_use_alone);
    }

    private void initData() {
        // Callers pass a DeviceSetupInfo under this key; onViewClicked uses it directly.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_SETUP_INFO);
    }

    @OnClick({R2.id.add_local_tv, R2.id.add_remote_tv})
    public void onViewClicked(View view) {
        int curId = view.getId();
        // Only two views are bound here, so any view other than the local button means remote. The
        // same object is passed on with only its temp flag changed.
        if(curId == R.id.add_local_tv){
            mSetupInfo.setTemp(true);
        }else{
            mSetupInfo.setTemp(false);
        }
        Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity")
                .with(BUNDLE_DEVICE_SETUP_INFO, mSetupInfo)
                .go(this);
    }

    @OnClick(R2.id.show_difference_tv)
    public void onClick() {
        showPopMenu(this, mShowDifferenceTv);
    }

     public void showPopMenu(Context context, View view) {
        // Any open popup is closed first, which also restores window alpha through the dismiss
        // listener.
        dismissPopupWindow();
        if (popupWindowShow == null) {

            // Fixed popup height of 400 dp, converted to pixels for this screen's density.
            int ph = (int) DisplayUtil.dip2px(this,400);

            View root = LayoutInflater.from(context).inflate(R.layout.device_diff_popwindow, null);//取得布局文件

            popupWindowShow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ph,true);

            popupWindowShow.setOutsideTouchable(true);//点穿透处理
            // Every dismissal, by the button or otherwise, resets the window alpha to fully
            // opaque. This undoes the 0.5 dim applied when the popup is shown.
            popupWindowShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            TextView add_mode_differ = (TextView) root.findViewById(R.id.add_style_differ);
            TextView tv_show_remote = (TextView) root.findViewById(R.id.tv_show_remote);
            TextView tv_show_remote_detail = (TextView) root.findViewById(R.id.tv_show_remote_detail);
            TextView tv_show_local = (TextView) root.findViewById(R.id.tv_show_local);
            TextView tv_show_local_detail = (TextView) root.findViewById(R.id.tv_show_local_detail);
            TextView tv_pop_know = (TextView) root.findViewById(R.id.tv_pop_know);

            add_mode_differ.setText(SrcStringManager.SRC_addevice_difference_description);
            tv_show_remote.setText(SrcStringManager.SRC_adddevice_remote_use);
            tv_show_remote_detail.setText(SrcStringManager.SRC_addevice_remote_use_description);
            tv_show_local.setText(SrcStringManager.SRC_adddevice_local_use);
            tv_show_local_detail.setText(SrcStringManager.SRC_addevice_direct_connection_description);
            tv_pop_know.setText(SrcStringManager.SRC_newbie_guide_text_1);



            tv_pop_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupWindow();
                }
            });
        }
        // Dims the activity to half opacity behind the popup, then anchors the popup to the bottom
        // of the window that holds view.
        if (!popupWindowShow.isShowing()) {
            //设置背景透明   1.0不透明
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);

            popupWindowShow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissPopupWindow() {
        if (popupWindowShow != null && popupWindowShow.isShowing()) {
            popupWindowShow.dismiss();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        // Integer division drops the remainder: 65,400 ms gives 65 seconds.
        long time = (mEndTime - mStartTime)/1000;
        AddDeviceLogManage.getInstance().setPageTime("2040",time);
    }
}
