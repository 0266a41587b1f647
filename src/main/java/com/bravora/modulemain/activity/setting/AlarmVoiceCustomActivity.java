/*
 * Shows a settings screen for one device's doorbell or motion alarm tone. It has a switch row,
 * then default, custom and record rows, which appear according to the switch and the custom
 * choice. initBase must run before initView, because initView reads the fileType, device wrapper
 * and session that initBase sets up. Row taps and the switch update isDoorbellRingEnabled and
 * isCustom, and finish writes both into the setting session before closing. The voice dialog
 * callbacks record audio while a button is held, check its length against a 3 to 10 second window,
 * play it back and send it to the device through a VirtualChannel.
 */
package com.bravora.modulemain.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.VirtualChannel;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.helper.VoiceRecordHelper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.DeviceVoiceSettingDialog;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;

/**
 * Serves as listener for adapter row clicks, the switch row's checkbox and the voice dialog's
 * touch callbacks.
 */
public class AlarmVoiceCustomActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, DeviceVoiceSettingDialog.OnTouchVoiceDialogListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener {

    private final String TAG = "AlarmVoice";

    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_FILE_TYPE = "f_type";
    public static final String INTENT_ALARM_ENABLE = "intent_alarm_enable";
    public static final String INTENT_ALARM_CUSTOM = "intent_alarm_custom";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_REMOTE_SOURCE_JSON = "remote_source_json";
    public static final String BUNDLE_VOICE_TYPE = "voice_type";
    /**
     * Created lazily on the first playback and reused after that; onDestroy stops it, releases it
     * and sets it back to null.
     */
    private MediaPlayer mMediaPlayer;
    @BindView(2131430128)
    ImageView mTalkIv;
    @BindView(2131430127)
    FrameLayout mTalkFl;
    private DeviceVoiceSettingDialog mVoiceSettingDialog;
    @BindView(R.id.app_setting_items_srl)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.app_setting_items_recycler_view)
    JARecyclerView mRecyclerView;

    private SettingItemRecyclerAdapter mAdapter;
    private SettingItemInfo mDiverHolder;
    private SettingItemInfo mDefaultVoiceItemInfo;
    private SettingItemInfo mCustomVoiceItemInfo;
    private SettingItemInfo mVoiceRecorder;
    private DeviceWrapper mDeviceWrapper;
    private VirtualChannel mVirtualChannel;
    private AnimationDrawable mTalkAnimDraw;
    private VoiceRecordHelper mVoiceHelper;
    /**
     * Buffer size handed to VirtualChannel.Builder when the recording is sent.
     */
    private final int mBufferSize = 1024;
    /**
     * Whole seconds of the last recording, updated on each chronometer tick; playback and sending
     * both require a value from 3 to 10 inclusive.
     */
    private int mTimeValue;
    /**
     * Overwritten from the intent in initBase; 105 selects the doorbell-ring settings and any
     * other value selects the motion-ring settings.
     */
    private int fileType = 5;

    /**
     * Holds the switch state for whichever ring fileType selects, so it is not limited to the
     * doorbell.
     */
    private boolean isDoorbellRingEnabled = false;
    /**
     * True while the custom tone is selected; finish writes it only if the device reports a custom
     * setting for that ring.
     */
    private boolean isCustom = false;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_alarm_voice_custom_layout);
        ButterKnife.bind(this);

        // initBase must come first, because initView reads fileType, mDeviceWrapper and the
        // session that it sets.
        initBase();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @OnClick(R.id.title_view_back_cl)
    void onClickBack(View view) {
        finish();
    }

    /**
     * Every exit, including the back button, passes through here and saves the pending switch and
     * custom-tone choices into mSetSession, then reports RESULT_OK. The custom flag is pushed only
     * when the matching custom query returns non-null.
     */
    @Override
    public void finish() {
        if (fileType == 105) {
            mSetSession.enableDoorbellRing(isDoorbellRingEnabled);
            if (mDeviceOption.isDoorbellRingCustom(false) != null) {
                mSetSession.customDoorbellRing(isCustom);
            }
        } else {
            // The gateway flag lets the session choose between the gateway and the single-device
            // motion setting.
            mSetSession.enableMotionRing(isDoorbellRingEnabled, mDeviceWrapper.isGateway());
            if (mDeviceWrapper.isGateway()) {
                if (mDeviceOption.isGatewayMotionRingCustom(false) != null) {
                    mSetSession.customMotionRing(isCustom, true);
                }
            } else {
                if (mDeviceOption.isMotionRingCustom(false) != null) {
                    mSetSession.customMotionRing(isCustom, false);
                }
            }
        }
        setResult(RESULT_OK);
        super.finish();
    }

    private void initView() {
        // Pull-to-refresh is switched off for this screen.
        mRefreshLayout.setEnabled(false);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int index) {
                // Padding follows each row's own flag, while every row gets a divider.
                return mAdapter.getData().get(index).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int index) {
                return true;
            }
        }));
        // An exception while building the rows is printed and initView stops, which can leave the
        // list partly built.
        try {

            if (fileType == 105) {
                setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone));
                isDoorbellRingEnabled = mDeviceOption.isDoorbellRingEnabled(true);
                // A null custom flag means the device has no custom setting, and it is treated as
                // false.
                Boolean isCustom = mDeviceOption.isDoorbellRingCustom(true);
                this.isCustom = isCustom == null ? false : isCustom;

            } else {
                setBaseTitle(getSourceString(SrcStringManager.SRC_devSetting_motion_tips));
                // Single devices read the per-device motion settings, and all other devices read
                // the gateway ones.
                isDoorbellRingEnabled = mDeviceWrapper.isSingleDev() ? mDeviceOption.isMotionRingEnabled(true) : mDeviceOption.isGatewayMotionRingEnabled(true);
                Boolean isCustom = mDeviceWrapper.isSingleDev() ? mDeviceOption.isMotionRingCustom(true) : mDeviceOption.isGatewayMotionRingCustom(true);
                this.isCustom = isCustom == null ? false : isCustom;
            }

            // Only the switch row, carrying its checkbox state, is added to the list here. The
            // other rows are kept in fields for openAlarm to append, and openAlarm's removal loop
            // depends on this row staying at index 0.
            SettingItemInfo boiinfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(fileType == 105 ? SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone : SrcStringManager.SRC_devSetting_motion_tips), "");
            boiinfo.setCheckBoxEnable(isDoorbellRingEnabled);
            boiinfo.setEnablePadding(false);
            mAdapter.getData().add(boiinfo);

            mDiverHolder = SettingItemRecyclerAdapter.addItem(6, "", "");

            mDefaultVoiceItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default), "");
            mDefaultVoiceItemInfo.setEnablePadding(false);
            mDefaultVoiceItemInfo.setNextIcon(false);
            mCustomVoiceItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom), "");
            mCustomVoiceItemInfo.setEnablePadding(false);
            mCustomVoiceItemInfo.setNextIcon(false);

            // Exactly one of the default and custom rows shows the selected mark.
            mCustomVoiceItemInfo.setSuccessIcon(isCustom);
            mDefaultVoiceItemInfo.setSuccessIcon(!isCustom);

            mVoiceRecorder = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);


            mVoiceSettingDialog = new DeviceVoiceSettingDialog();
            mVoiceSettingDialog.setOnTouchVoiceDialogListener(this);
            // On dismiss, any playback and the talk animation are stopped and the recording
            // overlay is hidden.
            mVoiceSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != mMediaPlayer) {
                        mMediaPlayer.stop();
                    }

                    if (null != mTalkAnimDraw && mTalkAnimDraw.isRunning()) {
                        mTalkAnimDraw.stop();
                        mTalkFl.setVisibility(View.GONE);
                    }
                }
            });
            mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
            // The animation is taken from the view's background so that handleVoiceRecord can
            // start and stop it.
            mTalkAnimDraw = (AnimationDrawable) mTalkIv.getBackground();

            // Appends the remaining rows when the switch starts out on.
            openAlarm(isDoorbellRingEnabled);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase() {
        // The recording helper records AAC; fileType falls back to 5 when the intent lacks it, and
        // the device is looked up by the "uid_key" extra.
        mVoiceHelper = VoiceRecordHelper.create();
        mVoiceHelper.setEnableAAc(true);
        Intent intent = getIntent();
        fileType = intent.getIntExtra(BUNDLE_FILE_TYPE, 5);
        String devUid = intent.getStringExtra("uid_key");
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(devUid);

        // The failure toast shows text only.
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);
        // Changes collect in mSetSession until finish writes them.
        mSetSession = mDeviceOption.restoreSession();
    }

    /**
     * Builds the record row if it is missing, then appends it at the end only if it is absent, so
     * repeated custom taps add it once.
     */
    private void initVoiceRecorder() {
        if (null == mVoiceRecorder) {
            mVoiceRecorder = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
        }

        if (!mAdapter.getData().contains(mVoiceRecorder)) {
            mAdapter.addItem(mVoiceRecorder, mAdapter.getItemCount());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Rows are matched by their title text, so these strings must equal the ones used when the
        // rows were created.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))) {
            mCustomVoiceItemInfo.setSuccessIcon(true);
            mDefaultVoiceItemInfo.setSuccessIcon(false);
            mAdapter.notifyDataSetChanged();
            isCustom = true;
            initVoiceRecorder();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))) {
            mCustomVoiceItemInfo.setSuccessIcon(false);
            mDefaultVoiceItemInfo.setSuccessIcon(true);
            // Choosing default drops the record row; List.remove simply returns false if the row
            // is not there.
            mAdapter.getData().remove(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
            isCustom = false;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record))) {
            showRecorderDialog();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // The switch row's checkbox state either rebuilds the list or trims it through openAlarm.
        openAlarm(info.isCheckBoxEnable());
    }

    @Override
    public void onTouchVoiceButton(View view, MotionEvent event, String action) {
        if (view.getId() == R.id.dialog_voice_record_fl) {
            handleVoiceRecord(view, event);
        } else if (view.getId() == R.id.dialog_voice_left_tv) {
            // Play and send are ignored while a recording is still in progress.
            if (mVoiceHelper.isRecording()) {
                return;
            }
            handlePlayVoice(view, event);
        } else if (view.getId() == R.id.dialog_voice_right_tv) {
            if (mVoiceHelper.isRecording()) {
                return;
            }
            // Send acts only on release and refuses a recording outside 3 to 10 seconds; for
            // example, mTimeValue 2 or 11 shows a toast and sends nothing.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mTimeValue < 3) {
                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
                } else if (mTimeValue > 10) {
                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
                } else {
                    // Any previous channel is released before a new one is built for the AAC
                    // recording with this fileType, then initialised and sent.
                    if (null != mVirtualChannel) {
                        mVirtualChannel.release();
                    }
                    mVirtualChannel = new VirtualChannel.Builder(mDeviceWrapper.getDevice(), FileUtil.getDownloadAudio("PushAudioRecord.aac"), mBufferSize)
                            .setFileType(fileType).build();
                    mVirtualChannel.init();
                    mVirtualChannel.send();
                    // The .wav and .pcm files with the same base name are deleted, while the .aac
                    // file is kept so it can be played again.
                    File file = new File(FileUtil.getDownloadAudio("PushAudioRecord.wav"));
                    File file1 = new File(FileUtil.getDownloadAudio("PushAudioRecord.pcm"));
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file1.exists()) {
                        file1.delete();
                    }
                    mVoiceSettingDialog.dismiss();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handlePlayVoice(View view, MotionEvent event) {
        // Plays only on release, silently skips a recording outside 3 to 10 seconds, and does
        // nothing while already playing. reset comes before setDataSource so that one player can
        // be reused.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mTimeValue < 3) {
                return;
            } else if (mTimeValue > 10) {
                return;
            }
            try {
                if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                    return;
                } else {
                    if (null == mMediaPlayer) {
                        mMediaPlayer = new MediaPlayer();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the rows after the switch row. With true it appends the divider and the default
     * row, then the custom row, then the record row when isCustom is set. With false it removes
     * everything after index 0.
     */
    private void openAlarm(boolean isChecked) {
        isDoorbellRingEnabled = isChecked;
        if (isChecked) {
            mAdapter.getData().add(mDiverHolder);
            mAdapter.getData().add(mDefaultVoiceItemInfo);
            Boolean doorCustom = mDeviceOption.isDoorbellRingCustom(true);
            Boolean motionCustom = mDeviceWrapper.isSingleDev() ? mDeviceOption.isMotionRingCustom(true) : mDeviceOption.isGatewayMotionRingCustom(true);
            // The custom row is left out only when both the doorbell and the motion custom queries
            // return null.
            if (!(null == doorCustom && null == motionCustom)) {
                mAdapter.getData().add(mCustomVoiceItemInfo);
                if (isCustom) {
                    mAdapter.getData().add(mVoiceRecorder);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // keep only the switch item at position 0
            for (int i = mAdapter.getData().size() - 1; i > 0; i--) {
                mAdapter.removeItem(i);
            }
        }
    }

    /**
     * Opens the record activity through Router, passing the device's eseeid and fileType.
     */
    private void showRecorderDialog() {
        Bundle mBundle = new Bundle();
        mBundle.putString("uid_key", mDeviceWrapper.getInfo().getEseeid());
        mBundle.putInt(BUNDLE_FILE_TYPE, fileType);
        Router.build("com.bravora.modulemain.activity.setting.RecordAlarmVoiceActivity").with(mBundle).go(this);
    }

    private void handleVoiceRecord(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without record permission the helper requests it and drops this press, so the user
            // has to press again.
            if (!PermissionUtil.isHasRecordPermission(this)) {
                PermissionUtil.requestRecordPermission(this);
                return;
            }
            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_time_length));
            mVoiceSettingDialog.dialogCountTimeTv.setFormat("%s");
            // The timer base is reset to now, and each tick stores the elapsed whole seconds; for
            // example, 3,900 ms gives 3.
            mVoiceSettingDialog.dialogCountTimeTv.setBase(SystemClock.elapsedRealtime());
            mVoiceSettingDialog.dialogCountTimeTv.start();
            mVoiceSettingDialog.dialogCountTimeTv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    mTimeValue = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                    Log.i(TAG, "onChronometerTick: ------>" + mTimeValue);
                }
            });

            mTalkFl.setVisibility(View.VISIBLE);
            if (!mTalkAnimDraw.isRunning()) {
                mTalkAnimDraw.run();
            }
            // If startRecord throws IllegalStateException while permission is held, it is retried
            // once, and a second failure is ignored.
            try {
                mVoiceHelper.startRecord();
            } catch (IllegalStateException e) {
                if (PermissionUtil.isHasRecordPermission(this)) {
                    try {
                        mVoiceHelper.startRecord();
                    } catch (IllegalStateException ex) {

                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_set));
            mTalkFl.setVisibility(View.GONE);
            mTalkAnimDraw.stop();
            mVoiceHelper.stopRecord();
            mVoiceSettingDialog.dialogCountTimeTv.stop();
            if (mTimeValue < 3) {
                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
            } else if (mTimeValue > 10) {
                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
            }
        }
    }
}
