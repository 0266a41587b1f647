/*
 * Lets the user make a custom alarm sound for one device, either by holding a button to record or
 * by picking an audio file, then sends the result to the device. A held touch records through
 * VoiceRecordHelper while mTickHandler counts elapsed time in 200 ms steps. A picked file goes
 * through a chain driven by the shared mAudioCallback: decode to PCM, resample, downmix to mono,
 * wrap as WAV, then re-encode to ADTS AAC. Either path ends in setAudioPath, which enables Play
 * and Done. Done streams mAudioPath to the device through a VirtualChannel and closes the screen
 * once sending completes.
 */
package com.bravora.modulemain.activity.setting;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.audio.AudioTransUtil;
import com.app.jagles.audio.SSRC;
import com.app.jagles.helper.VirtualChannel;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.VoiceRecordHelper;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class RecordAlarmVoiceActivity extends BaseActivity {

    @BindView(R2.id.main_record_alarm_voice_duration)
    TextView mDurationTv;

    @BindView(R2.id.main_record_alarm_voice_record_bg)
    ImageView mRecordIv;

    @BindView(R2.id.main_record_alarm_voice_record_tip)
    TextView mRecordTipTv;

    @BindView(R2.id.main_record_alarm_voice_record_fl)
    FrameLayout mVoiceRecordFl;

    @BindView(R2.id.main_record_alarm_voice_play)
    Button mPlayBtn;

    @BindView(R2.id.main_record_alarm_voice_done)
    Button mDoneBtn;

    @BindView(R2.id.main_record_alarm_voice_select_local_sound)
    RelativeLayout mSelectAudioRl;

    @BindView(R2.id.main_record_alarm_voice_select_local_sound_tv)
    TextView mSelectLocalAudioTv;

    /**
     * Links the chooser started in selectLocalAudio to the result check in onActivityResult.
     */
    private final int REQUEST_CODE = 10;

    private final int MSG_WHAT_TICK = 1;
    private final int TICK_DELAY = 200;
    /**
     * Recording limits are compared against mTickDuration, which grows by TICK_DELAY per tick. A
     * recording needs at least 15 ticks (3000) and at most 54 ticks (10800 = 3 * 60 * 60) to be
     * kept.
     */
    private final int MIN_DURATION = 3000;
    private final int MAX_DURATION = 3 * 60 * 60;
    /**
     * 3 * 1024 * 1024 = 3145728 bytes. onOutputFrame stops the encoder once the bytes written
     * reach this.
     */
    private final int MAX_FILE_SIZE = 3 * 1024 * 1024;

    /**
     * Sample rate used for recording, resampling and AAC encoding. It comes from the device
     * options in initBase.
     */
    private int mAudioSample;
    /**
     * Dimmed text colour for disabled buttons. It is the theme colour with its top alpha bit
     * cleared, so an alpha of 0xFF becomes 0x7F.
     */
    private int mShowColor;

    private String mSelectFile;
    private boolean mUseAACEnc;

    private int mTickDuration;
    public static final String INTENT_ENABLE_LOCAL_AUDIO = "enable_local_audio";

    private String mAudioPath;

    private VoiceRecordHelper mVoiceHelper;
    /**
     * Overwritten in initBase from the intent (default 5), and set to 1 in complete for
     * single-channel devices before it is passed to the VirtualChannel builder.
     */
    private int fileType = 105;
    private MediaPlayer mMediaPlayer;

    private DeviceWrapper mDeviceWrapper;
    private AlertDialog mDeleteTipDialog;
    private LoadingDialog mLoadingDialog;
    private VirtualChannel mVirtualChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_record_alarm_voice);
        ButterKnife.bind(this);

        initView();
        initBase();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            final String tmpPath = getPathOnKitKat(data.getData());
            if (!TextUtils.isEmpty(tmpPath)) {
                showDeleteTipDialog(tmpPath);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops playback when the screen leaves the foreground so audio does not continue in the
        // background.
        super.onStop();
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) also drops posted Runnables, such as the delayed finish
        // and the delayed re-encode start. Without it, they could run after destruction.
        mTickHandler.removeMessages(MSG_WHAT_TICK);
        mTickHandler.removeCallbacksAndMessages(null);
        if (mAudioTransUtil != null) {
            mAudioTransUtil.stopEncode();
        }
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
        }
        stopPlay();
        super.onDestroy();
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        finish();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record_tip));
        // Clearing bit 31 halves the alpha, which gives the disabled look used by
        // setAudioPath(null).
        mShowColor = getResources().getColor(R.color.src_c1) & 0x7FFFFFFF;
        mPlayBtn.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_voice_Custom_play));
        mPlayBtn.setTextColor(mShowColor);
        mPlayBtn.setEnabled(false);
        mPlayBtn.setAlpha(0.5f);

        mDoneBtn.setText(getSourceString(SrcStringManager.SRC_completion));
        mDoneBtn.setTextColor(mShowColor);
        mDoneBtn.setEnabled(false);
        mDoneBtn.setAlpha(0.5f);

        mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_press_and_hold_to_record));

        mSelectLocalAudioTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_select_system_sound));
        mSelectLocalAudioTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSelectLocalAudioTv.getPaint().setAntiAlias(true);

        mVoiceRecordFl.setOnTouchListener(mRecordTouchListener);

        mLoadingDialog = new LoadingDialog(this);

        // In right-to-left locales, the back arrow is rotated 180 degrees so it points the right
        // way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View backView = findViewById(R.id.common_title_back_fl);
            if (backView != null) {
                backView.setRotation(180f);
            }
        }
    }

    private void initBase() {
        // Expects the device id under "uid_key". The device is looked up without a null check, so
        // the id must match a listed device.
        final String mDeviceId = getIntent().getStringExtra("uid_key");
        fileType = getIntent().getIntExtra("f_type", 5);
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(mDeviceId);
        // Single-channel devices report their own talk codec and sample rate. All other devices
        // are treated as AAC at 8000 Hz.
        if (mDeviceWrapper.getChannelCount() == 1) {
            Options caps = mDeviceWrapper.getDevice().getOptions();
            mUseAACEnc = "AAC".equals(caps.getWTType());
            mAudioSample = caps.getWTSample();
        } else {
            mUseAACEnc = true;
            mAudioSample = 8000;
        }
        // The "select local sound" row appears only when the ODM flag allows picking a file.
        mSelectAudioRl.setVisibility(ListConstants.ODM_SUPPORT_CUSTOM_ALARM_SOUND_VIA_SELECTED_FILE ? View.VISIBLE : View.GONE);
    }

    @OnClick(R2.id.main_record_alarm_voice_select_local_sound_tv)
    public void selectLocalAudio() {
        try {
            Intent intent = new Intent();
            intent.setType("audio/*");
            // Below API 19, ACTION_GET_CONTENT is used. From API 19 on, ACTION_OPEN_DOCUMENT is
            // used, and getPathOnKitKat turns the returned document Uri into a path. Any failure
            // to launch is printed and ignored.
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select music"), REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.main_record_alarm_voice_play)
    public void play() {
        if (TextUtils.isEmpty(mAudioPath)) {
            return;
        }
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                return;
            }
            String tmpPath = mAudioPath.replace("aac", "wav");
            if (mAudioPath.indexOf("PushAudioSystem") >= 0) {
                tmpPath = FileUtil.getDownloadAudio("PushAudioSystem.wav");
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // The player is reused across taps, so reset() returns it to idle before a new data
            // source is set. Failures are printed and ignored.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(tmpPath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.main_record_alarm_voice_done)
    public void complete() {
        if (TextUtils.isEmpty(mAudioPath)) {
            finish();
            return;
        }
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
        }
        if(mDeviceWrapper.getChannelCount() == 1) {
            // For single-channel devices that do not use AAC, the matching .pcm file is sent
            // instead. For example, PushAudioRecord.aac becomes PushAudioRecord.pcm.
            if (!mUseAACEnc) {
                mAudioPath = mAudioPath.replace(".aac", ".pcm");
            }
            fileType = 1;
        }
        mVirtualChannel = new VirtualChannel.Builder(mDeviceWrapper.getDevice(), mAudioPath, 1024)
                .setFileType(fileType)
                .build();
        mVirtualChannel.init();
        mLoadingDialog.show();
        mVirtualChannel.setCallback(new VirtualChannel.SendCallback() {
            @Override
            public void onComplete() {
                mTickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        finish();
                    }
                }, 300);
            }
        });
        mVirtualChannel.send();
    }

    /**
     * Press-and-hold recording. ACTION_DOWN returns true so this view keeps receiving the UP or
     * CANCEL of the same gesture. Returning false when permission is missing ends the gesture
     * after the permission request.
     */
    final View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stopPlay();
                if (!PermissionUtil.isHasRecordPermission(RecordAlarmVoiceActivity.this)) {
                    PermissionUtil.requestRecordPermission(RecordAlarmVoiceActivity.this);
                    return false;
                }
                startRecordAnimation();
                mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_time_length));
                // On an IllegalStateException, and only if permission is now granted, any helper
                // is stopped and recording is retried once. A second failure is swallowed.
                try {
                    mVoiceHelper = VoiceRecordHelper.create(mAudioSample);
                    mVoiceHelper.setEnableAAc(true);
                    mVoiceHelper.startRecord();
                } catch (IllegalStateException e) {
                    if(PermissionUtil.isHasRecordPermission(RecordAlarmVoiceActivity.this)){
                        try {
                            if (mVoiceHelper != null) {
                                mVoiceHelper.stopRecord();
                                mVoiceHelper = null;
                            }
                            mVoiceHelper = VoiceRecordHelper.create(mAudioSample);
                            mVoiceHelper.setEnableAAc(true);
                            mVoiceHelper.startRecord();
                        } catch (IllegalStateException e2) {
                        }
                    }
                }
                // Restarts the elapsed-time counter. The first tick arrives after TICK_DELAY and
                // then re-posts itself until the finger lifts.
                mTickDuration = 0;
                mTickHandler.sendEmptyMessageDelayed(MSG_WHAT_TICK, TICK_DELAY);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mVoiceHelper.stopRecord();
                mTickHandler.removeMessages(MSG_WHAT_TICK);
                mDurationTv.setText("");
                mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_press_and_hold_to_record));
                // Recordings outside MIN_DURATION..MAX_DURATION are deleted, a toast is shown, and
                // Play and Done are disabled. A 1 s hold gives 5 ticks, or 1000, which is rejected
                // as too short.
                if (mTickDuration < MIN_DURATION) {
                    deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                    JAToast.show(RecordAlarmVoiceActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
                    setAudioPath(null);
                    return false;
                }

                if (mTickDuration > MAX_DURATION) {
                    deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                    JAToast.show(RecordAlarmVoiceActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
                    setAudioPath(null);
                    return false;
                }

                // A valid recording becomes the current audio and enables Play and Done.
                setAudioPath(FileUtil.getDownloadAudio("PushAudioRecord.aac"));

            }
            return false;
        }
    };

    /**
     * Releases the player only while it is playing. A stopped player stays alive and is reused by
     * play.
     */
    private void stopPlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler mTickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_TICK) {
                mTickDuration += TICK_DELAY;
                mTickHandler.sendEmptyMessageDelayed(MSG_WHAT_TICK, TICK_DELAY);
                updateDuration();
            }
        }
    };

    private void showDeleteTipDialog(final String tmpPath) {
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new AlertDialog(RecordAlarmVoiceActivity.this);
        }
        // The listener is replaced on every call so confirm uses the latest picked path. Confirm
        // resets the duration and size counters, then starts a decode of the picked file.
        // mAudioCallback carries the chain on from there.
        mDeleteTipDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view == mDeleteTipDialog.confirmBtn) {
                    mSelectFile = tmpPath;
                    mAudioTransUtil = AudioTransUtil.getInstance(true, tmpPath, null, null);
                    mAudioTransUtil.setCallback(mAudioCallback);
                    mAudioDuration = 0;
                    mLastFrameTime = 0;
                    mFileSize = 0;
                    stopPlay();
                    mLoadingDialog.show();
                    mAudioTransUtil.startEncode();
                }
            }
        });
        // The dialog is shown before its buttons and text are set.
        mDeleteTipDialog.show();
        mDeleteTipDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteTipDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_completion));
        mDeleteTipDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record_select_phone_decide));
        mDeleteTipDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
    }

    private void startRecordAnimation() {
        // One 300 ms shrink-and-return pulse on both axes as recording starts.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVoiceRecordFl, "scaleX", 1.0f, 0.9f, 0.8f, 0.9f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVoiceRecordFl, "scaleY", 1.0f, 0.9f, 0.8f, 0.9f, 1.0f);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        scaleX.start();
        scaleY.start();
    }

    private void deleteAudioFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty path disables Play and Done with the dimmed colour. Any other path enables
     * both in full colour. complete and play both read mAudioPath.
     */
    private void setAudioPath(String tmpPath) {
        mAudioPath = tmpPath;
        if (TextUtils.isEmpty(tmpPath)) {
            mPlayBtn.setTextColor(mShowColor);
            mPlayBtn.setEnabled(false);
            mPlayBtn.setAlpha(0.5f);
            mDoneBtn.setTextColor(mShowColor);
            mDoneBtn.setEnabled(false);
            mDoneBtn.setAlpha(0.5f);
        } else {
            mPlayBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mPlayBtn.setEnabled(true);
            mPlayBtn.setAlpha(1.0f);
            mDoneBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mDoneBtn.setEnabled(true);
            mDoneBtn.setAlpha(1.0f);
        }
    }

    private final int mBufferSize = 1024;

    private MediaFormat getOutputFormat(int bitWidth) {
        MediaFormat format;
        String formatString;
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioSample, 1);
        formatString = "audio/mp4a-latm";
        format.setString(MediaFormat.KEY_MIME, formatString);
        // The bit rate is the sample rate times bitWidth, for one channel. For example, 8000 Hz
        // with bitWidth 16 gives 128000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioSample * 1 * bitWidth);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
        return format;
    }

    private void updateDuration() {
        // The timer text changes only while the helper reports it is recording.
        if (mVoiceHelper.isRecording()) {
            mDurationTv.setText(stringForTime(mTickDuration));
        }
    }

    /**
     * Shows minutes and seconds, both wrapping at 60. For example, 125000 ms gives 125 s, which
     * shows as "02:05".
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        StringBuffer mFormatBuilder = new StringBuffer();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @SuppressLint("NewApi")
    private String getPathOnKitKat(Uri uri) {
        String tmpPath = null;
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media Document
                String selection = MediaStore.Audio.Media._ID + "=" + docId.split(":")[1];
                tmpPath = getRealFilePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download id that is not numeric is printed and leaves the result null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    tmpPath = getRealFilePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = docId.split(":");
                tmpPath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            tmpPath = getRealFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            tmpPath = uri.getPath();
        }
        return tmpPath;
    }

    /**
     * Returns the path part for file or scheme-less Uris. Content Uris are queried, and the DATA
     * column of the first row is read. It returns null when there is no row or no such column.
     */
    private String getRealFilePath(final Uri uri, final String selection) {
        String tmpPath = null;
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        if (scheme == null) {
            tmpPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            tmpPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        tmpPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return tmpPath;
    }

    /**
     * Keeps the first channel of interleaved stereo. In 8-bit mode, every even byte is copied to
     * half the index. In 16-bit mode, each 4-byte frame gives its first 2 bytes, so bytes 0..1 and
     * 4..5 of sBuf land at 0..1 and 2..3 of dBuf.
     */
    private void stereoToMono(int readLength, int bitWidth, byte[] sBuf, byte[] dBuf) {
        if (bitWidth == AudioFormat.ENCODING_PCM_8BIT) {
            for (int i = 0; i < readLength; i += 2) {
                dBuf[i / 2] = sBuf[i];
            }
        } else {
            for (int i = 0; i < readLength / 2; i += 2) {
                dBuf[i] = sBuf[i * 2];
                dBuf[i + 1] = sBuf[i * 2 + 1];
            }
        }
    }

    /**
     * Channel count of the current source. It is set from the decoded file's format, reset to 1
     * after downmixing, and passed into each ADTS header.
     */
    private int mSourceChannelCount = 1;
    /**
     * Opened lazily by the first output frame of each pass, and closed when a pass completes. Its
     * being null is what makes the next pass create a fresh file.
     */
    private FileOutputStream mFileStream;
    private int mFileSize;
    private long mAudioDuration;
    private long mLastFrameTime;
    private AudioTransUtil mAudioTransUtil;
    /**
     * A single callback serves both passes, and each method branches on isDecode(). The decode
     * pass writes PushAudioSystem.pcm. The encode pass writes ADTS AAC to PushAudioSystem.aac.
     */
    final AudioTransUtil.Callback mAudioCallback = new AudioTransUtil.Callback() {
        @Override
        public boolean isDropFrame(long timeStamp) {
            // Only when decoding, the absolute gap between frame timestamps is divided by 1000 and
            // summed. Frames are dropped once the sum reaches MAX_DURATION. The first frame only
            // records its timestamp, because mLastFrameTime starts at 0.
            if (mAudioTransUtil.isDecode()) {
                if (mLastFrameTime != 0) {
                    mAudioDuration += Math.abs(timeStamp - mLastFrameTime) / 1000;
                    Log.d("isDropFrame", "mAudioDuration: " + mAudioDuration + " mLastFrameTime:" + mLastFrameTime);
                }
                mLastFrameTime = timeStamp;
                if (mAudioDuration >= MAX_DURATION) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOutputFrame(byte[] frame) {
            // On the first frame of a pass, any old output file is deleted and a new one opened.
            // If that fails, the frames are not written, but they are still counted.
            if (mFileStream == null) {
                try {
                    String filePath;
                    if (mAudioTransUtil.isDecode()) {
                        filePath = FileUtil.getDownloadAudio("PushAudioSystem.pcm");
                    } else {
                        filePath = FileUtil.getDownloadAudio("PushAudioSystem.aac");
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    mFileStream = new FileOutputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mFileStream != null) {
                try {
                    if (!mAudioTransUtil.isDecode()) {
                        // each raw AAC frame is written behind a 7-byte ADTS header
                        byte[] buffer = new byte[7];
                        // ADTS sampling-frequency index: 8 for 16 kHz and 11 otherwise, matching
                        // the 8 kHz used by enSample.
                        int mode = (mAudioSample == 16000) ? 8 : 11;
                        // The length passed covers the header plus the frame. For example, a
                        // 200-byte frame gives an ADTS length of 207.
                        mAudioTransUtil.addADTStoPacket(buffer, buffer.length + frame.length, 2, mode, mSourceChannelCount);
                        mFileStream.write(buffer);
                        mFileSize += buffer.length;
                    }
                    mFileStream.write(frame);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The count includes headers and frames. Once it reaches MAX_FILE_SIZE, the encoder is
            // stopped, which limits the size of the output file.
            mFileSize += frame.length;
            if (mFileSize >= MAX_FILE_SIZE) {
                mAudioTransUtil.stopEncode();
            }
        }

        @Override
        public void onError() {
            // Called from coder callbacks and from onComplete, so dismissal is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onComplete() {
            // The decode pass has finished. The PCM file is closed, and the picked file's track
            // format is read to get the sample rate, channel count and PCM encoding. Without a
            // format, the chain ends through onError.
            if (mAudioTransUtil.isDecode()) {
                try {
                    mFileStream.close();
                    mFileStream = null;
                    MediaFormat mediaFormat = null;
                    MediaExtractor mFileMediaExtractor = new MediaExtractor();
                    try {
                        mFileMediaExtractor.setDataSource(mSelectFile);
                        int trackIndex = MediaUtil.selectTrack(mFileMediaExtractor, true);
                        mediaFormat = mFileMediaExtractor.getTrackFormat(trackIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mFileMediaExtractor.release();
                    }

                    if (mediaFormat == null) {
                        onError();
                        return;
                    }
                    String sPath = FileUtil.getDownloadAudio("PushAudioSystem.pcm");
                    String dPath = FileUtil.getDownloadAudio("PushAudioSystem_resample.pcm");
                    // The PCM encoding defaults to 16-bit when the format does not state one, and
                    // bitSize becomes 16 or 8 to match.
                    int bitWidth = mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
                    int bitSize = (bitWidth == AudioFormat.ENCODING_PCM_16BIT) ? 16 : 8;
                    // Output is 16000 Hz only for 16 kHz devices and 8000 Hz for the rest. For
                    // example, a 44100 Hz file on an 8 kHz device is resampled from 44100 to 8000.
                    int enSample = (mAudioSample == 16000) ? 16000 : 8000;
                    mSourceChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                    File file = new File(sPath);
                    // resample the decoded PCM to the device sample rate
                    if (sampleRate != enSample) {
                        deleteAudioFile(dPath);
                        File desFile = new File(dPath);
                        FileInputStream fis = new FileInputStream(file);
                        FileOutputStream fos = new FileOutputStream(desFile);
                        new SSRC(fis, fos, sampleRate, enSample, 2, 2,
                                mSourceChannelCount, Integer.MAX_VALUE, 0.0,
                                0, true);
                        fis.close();
                        fos.close();
                        // The resampled file replaces the original so later steps always read
                        // sPath.
                        file.delete();
                        desFile.renameTo(file);
                    }
                    // Multi-channel PCM is rewritten through stereoToMono in buffer-sized chunks,
                    // and the mono result replaces sPath. mSourceChannelCount then becomes 1 for
                    // the encode pass headers.
                    if (mSourceChannelCount != 1) {
                        String monPath = FileUtil.getDownloadAudio("PushAudioSystem_single.pcm");
                        File monFile = new File(monPath);
                        if (monFile.exists()) {
                            monFile.delete();
                        }
                        monFile.createNewFile();
                        FileInputStream fis = new FileInputStream(file);
                        FileOutputStream fos = new FileOutputStream(monFile);
                        byte[] rBuf = new byte[AudioRecord.getMinBufferSize(enSample, 1, bitWidth)];
                        byte[] tBuf = new byte[rBuf.length / 2];
                        int ret;
                        while ((ret = fis.read(rBuf)) != -1) {
                            if (mSourceChannelCount == 1) {
                                fos.write(rBuf);
                            } else {
                                stereoToMono(ret, bitWidth, rBuf, tBuf);
                                fos.write(tBuf);
                            }
                        }
                        mSourceChannelCount = 1;
                        fis.close();
                        fos.close();
                        file.delete();
                        monFile.renameTo(file);
                    }
                    final String wavPath = FileUtil.getDownloadAudio("PushAudioSystem.wav");
                    // Wraps the final PCM as PushAudioSystem.wav. That is the file play uses for
                    // picked audio and the input to the encode pass.
                    VoiceRecordHelper.pcmToWave(sPath, wavPath, mBufferSize, mAudioSample);
                    // After 100 ms, a new encode instance is created on the main looper. It feeds
                    // the WAV to AAC with the same callback, and mFileSize is reset so the size
                    // limit applies to the AAC output alone.
                    mTickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioTransUtil = AudioTransUtil.getInstance(false, wavPath, "audio/mp4a-latm", getOutputFormat(bitSize));
                            mAudioTransUtil.setCallback(mAudioCallback);
                            mFileSize = 0;
                            mAudioTransUtil.startEncode();
                        }
                    }, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                    onError();
                }
            } else {
                // The encode pass has finished. PushAudioSystem.aac becomes the current audio and
                // the loading dialog closes. The stream is closed 200 ms later on the tick
                // handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTickHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mFileStream != null) {
                                    try {
                                        mFileStream.close();
                                        mFileStream = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 200);
                        setAudioPath(FileUtil.getDownloadAudio("PushAudioSystem.aac"));
                        mLoadingDialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showRecordDialog();
                }
            }
        }
    }

    private AlertDialog mRecordDialog;

    /**
     * The dialog is built once and reused. Later calls only show it again if it is hidden. Its
     * positive button opens the app's permission page.
     */
    private void showRecordDialog() {
        if (mRecordDialog == null) {
            mRecordDialog = new AlertDialog(this);
            mRecordDialog.show();
            mRecordDialog.titleTv.setVisibility(View.VISIBLE);
            mRecordDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_preview_APP_record_permiddion));
            mRecordDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_preview_allow_audio_permission));
            mRecordDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_40_transparent));
            mRecordDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_13));
            mRecordDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mRecordDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mRecordDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mRecordDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
            mRecordDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == CommonDialog.POSITIVE_ID) {
                        PermissionUtil.gotoPermissionPage(RecordAlarmVoiceActivity.this);
                    }
                }
            });
        }
        if (!mRecordDialog.isShowing()) {
            mRecordDialog.show();
        }
    }
}
