/*
 * Progress dialog shown while the video record search activity downloads videos. It binds its
 * labels in onCreate. From show onward, a main-looper handler rereads the activity's speed every
 * second and rewrites the speed label. That self-rescheduling message is removed on dismiss and on
 * window detach. Back presses and outside touches are ignored, so the cancel label, which asks the
 * activity to cancel, is the only control it offers. setVideoInfo and setProgress update labels
 * and need the views bound by a first show.
 */
package com.bravora.modulemain.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.backup.VideoRecordSearchActivity;
import com.bravora.modulesrc.SrcStringManager;

public class DownloadingVideoDialog extends CommonDialog implements DialogInterface.OnDismissListener {

    private final String TAG = "DownloadingVideoDialog";

    private VideoRecordSearchActivity mActivity;

    @BindView(R2.id.video_number_tv)
    TextView videoNumberTv;
    @BindView(R2.id.progress_tv)
    TextView progressTv;
    @BindView(R2.id.speed_tv)
    TextView speedTv;
    @BindView(R2.id.video_name_tv)
    TextView videoNameTv;
    @BindView(R2.id.cancel_tv)
    TextView cancelTv;
    @BindView(R2.id.video_downloading_tv)
    TextView videoDownloadingTv;

    public DownloadingVideoDialog(@NonNull VideoRecordSearchActivity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_downloading_layout);
        ButterKnife.bind(this);
        //点击旁边背景不能关闭
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        videoDownloadingTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_loading));
        cancelTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_cancelLoading));
        // The label shows 0 KB/S until the first tick, one second after show.
        speedTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_networkRate) + " " + 0 + "KB/S");
    }

    @Override
    public void onBackPressed() {
    }

    @OnClick(R2.id.cancel_tv)
    public void onClickedCancel(){
        if (mActivity != null) {
            mActivity.cancelDownload(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on first display, so the views exist before the first tick
        // reads speedTv.
        mSpeedHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Together with onDismiss, this stops the repeating tick, which would otherwise keep
        // posting and touching the views.
        mSpeedHandler.removeMessages(1);
    }

    /**
     * 下载速度显示
     */
    final Handler mSpeedHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if (mActivity != null){
                        long speed = mActivity.getSpeed();
                        Log.d(TAG, "Speed:" + speed);
                        // Integer division truncates the value. For example, a speed of 5000 gives
                        // 4 KB/S.
                        speedTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_networkRate) + " " + speed/1024 + "KB/S");
                    }
                    // Each tick schedules the next one, giving a one-second loop until message 1
                    // is removed.
                    mSpeedHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        mSpeedHandler.removeMessages(1);
    }

    public void setVideoInfo(int index, String startTime) {
        videoNameTv.setText(startTime);
        // The localized template receives the index as its format argument.
        videoNumberTv.setText(String.format(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_videos), index));
    }

    public void setProgress(int progress) {
        // Writes the value with a percent sign; for example, 42 shows as 42%.
        progressTv.setText(progress + "%");
    }
}
