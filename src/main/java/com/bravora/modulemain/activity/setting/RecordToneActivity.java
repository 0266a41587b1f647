/*
 * Records a short voice tone, or converts an audio file picked on the phone into an AAC tone, then
 * sends it to a device and finishes. Holding the microphone area drives VoiceRecordHelper through
 * startRecord and stopRecord while a Handler tick fills the progress ring. Picking a file runs a
 * two-pass AudioTransUtil job: it decodes the file to PCM, resamples and downmixes it, wraps it as
 * WAV and re-encodes it to ADTS AAC. Both paths share mCurrentRecordState, mTonePath and fixed
 * PushAudioRecord/PushAudioSystem cache files, which resetState deletes. Saving asks for a name
 * once, then sendAudioDataToDevice streams the file through a VirtualChannel and reports the
 * result on DataBus.
 */
package com.bravora.modulemain.activity.setting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.jagles.audio.AudioTransUtil;
import com.app.jagles.audio.SSRC;
import com.app.jagles.helper.VirtualChannel;
import com.dalvafen.bussiness.bus.DataBus;
import com.bravora.commonutils.dialog.CommonInputDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.VoiceRecordHelper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class RecordToneActivity extends BaseSettingActivity {

    private static final String TAG = "RecordToneActivity";

    /**
     * Shortest accepted recording in milliseconds; stopRecord compares it with mTickDuration, so a
     * release after 2400 ms (12 ticks) discards the file.
     */
    private static final int MIN_DURATION = 3 * 1000;
    /**
     * Upper bound compared with mTickDuration, which grows by 200 per tick, so the tick handler
     * stops recording after 54 ticks (10800); isDropFrame uses the same 10800 limit for picked
     * files.
     */
    private static final int MAX_DURATION = 3 * 60 * 60;

    /**
     * Request code that onActivityResult matches to recognise the result of the audio chooser.
     */
    private static final int REQUEST_SYSTEM_TONE = 8878;

    /**
     * Intent extra key read in initData to override mAudioSample.
     */
    public static final String RECORD_SAMPLERATE = "audio_samplerate";

    private static final int RECORD_NONE = 0;
    private static final int RECORD_ING = 1;
    private static final int RECORD_DONE = 2;
    /**
     * Holds RECORD_NONE, RECORD_ING or RECORD_DONE; RECORD_ING is also set while a picked file is
     * being converted, which blocks reset, save and pick until the job ends.
     */
    private int mCurrentRecordState;

    private CommonInputDialog mInputDialog;

    /**
     * Milliseconds counted by mTimeHandler since startRecord, in steps of UPDATE_TIME_DELAY.
     */
    private int mTickDuration;
    private static final int UPDATE_TIME_WHAT = 1;
    private static final long UPDATE_TIME_DELAY = 200;
    private Handler mTimeHandler;

    private VoiceRecordHelper mVoiceHelper;
    /**
     * Target sample rate for recording and conversion, 8000 unless the caller passes
     * RECORD_SAMPLERATE; several conversion steps treat any value other than 16000 as 8000.
     */
    private int mAudioSample = 8000;

    @BindView(R2.id.process_cpv)
    CirclePercentView mProcessCpv;
    @BindView(R2.id.description_tv)
    TextView mDescriptionTv;
    @BindView(R2.id.reset_iv)
    ImageView mResetIv;
    @BindView(R2.id.play_tv)
    TextView mPlayTv;
    @BindView(R2.id.save_tv)
    TextView mSaveTv;
    @BindView(R2.id.select_tv)
    TextView mSelectTv;

    /**
     * An empty name makes handleToneName prompt before sending.
     */
    String mToneName;
    /**
     * An empty path means there is nothing to play or send.
     */
    String mTonePath;

    private CommonTipDialog mPermissionDialog;

    private RotateAnimation mAnimation;

    LoadingDialog mLoadingDialog;
    private MediaPlayer mMediaPlayer;
    private AudioTransUtil mAudioTransUtil;

    private String connectKey;
    private int mToneIndex;

    private VirtualChannel mVirtualChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_record_tone);

        ButterKnife.bind(this);

        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Stops the rotate animation on the reset icon before the view goes away.
        mResetIv.clearAnimation();
        super.onDestroy();

        if(null != mPermissionDialog) {
            if(mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
            mPermissionDialog = null;
        }

        if (null != mCaptureDialog) {
            if (mCaptureDialog.isShowing()) {
                mCaptureDialog.dismiss();
            }
            mCaptureDialog = null;
        }
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        if (null != mInputDialog) {
            if (mInputDialog.isShowing()) {
                mInputDialog.dismiss();
            }
            mInputDialog = null;
        }
        // Stops the recorder and removes pending ticks so the handler cannot call stopRecord after
        // the activity is gone.
        if (null != mVoiceHelper) {
            mVoiceHelper.stopRecord();
            mVoiceHelper = null;
        }
        if (null != mTimeHandler) {
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler = null;
        }
        // Releases the player if it is still playing, then stops any running conversion.
        stopAudio();
        if (null != mAudioTransUtil) {
            mAudioTransUtil.stopEncode();
            mAudioTransUtil = null;
        }

        mAnimation = null;

        // Frees the channel created by the last send, if any.
        if(null != mVirtualChannel) {

            mVirtualChannel.release();
        }

    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_record_tone));
        bindFinish();

        mDescriptionTv.setText(SrcStringManager.SRC_devicesetting_press_microphone_record_tone);
        mPlayTv.setText(SrcStringManager.SRC_deviceSetting_Alarm_voice_Custom_play);
        mSaveTv.setText(SrcStringManager.SRC_me_photo_album_save);
        mSelectTv.setText(SrcStringManager.SRC_devicesetting_select_system_sound);
        // Underlines the pick-system-sound text so it reads as a link; antialiasing and dithering
        // smooth the drawn text.
        TextPaint paint = mSelectTv.getPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setUnderlineText(true);
        // Play and save start disabled until a recording or conversion finishes.
        handleButtonStatus(false);

        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData() {
        // The tone slot index and the connection key are used only when the saved tone is reported
        // to DataBus.
        mToneIndex = getIntent().getIntExtra("tone_index", 0);
        mAudioSample = getIntent().getIntExtra(RECORD_SAMPLERATE, mAudioSample);
        connectKey = getIntent().getStringExtra("uid_key");

        // Clears leftover cache files and zeroes the progress ring before the first recording.
        resetState();
        // Created on the UI thread, so ticks and the delayed runnables posted from the conversion
        // callback run there.
        mTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UPDATE_TIME_WHAT) {
                    // Each tick adds 200 ms, and progress is that total as a share of
                    // MAX_DURATION: at 5400 ms the ring shows 50 percent. Reaching the limit stops
                    // recording; otherwise the next tick is queued.
                    mTickDuration += UPDATE_TIME_DELAY;
                    int progress = (int) (mTickDuration * 1.0f / MAX_DURATION * 100f);
                    mProcessCpv.setProgress(progress, UPDATE_TIME_DELAY);
                    if (mTickDuration >= MAX_DURATION) {
                        stopRecord();
                    } else {
                        sendEmptyMessageDelayed(UPDATE_TIME_WHAT, UPDATE_TIME_DELAY);
                    }
                }
            }
        };

        // One full turn around the icon's centre, played on the reset icon when the user clears a
        // recording.
        mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 设置动画半秒播放完成
        mAnimation.setDuration(500);

    }


    @OnClick({R2.id.reset_iv, R2.id.play_tv, R2.id.save_tv, R2.id.select_tv})
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.reset_iv) {
            // Reset is ignored while recording or converting, so cache files in use are not
            // deleted.
            if (mCurrentRecordState != RECORD_ING) {
                mResetIv.clearAnimation();
                mResetIv.startAnimation(mAnimation);
                resetState();
                handleButtonStatus(false);
            }
        } else if(id == R.id.play_tv) {
            // Play works only after a recording or conversion has finished.
            if(mCurrentRecordState == RECORD_DONE) {
                playAudio();
            }
        } else if(id == R.id.save_tv) {
            // Save is allowed in any state but RECORD_ING; handleToneName itself does nothing once
            // a name is set.
            if(mCurrentRecordState != RECORD_ING) {
                handleToneName();
            }
        } else if(id == R.id.select_tv) {
            if (mCurrentRecordState == RECORD_ING) {
                return;
            }
            // Stops any preview before leaving for the chooser.
            stopAudio();
            try {
                Intent it=new Intent();
                it.setType("audio/*");
                // API 19 and later use the document picker, whose document URIs getPathOnKitKat
                // resolves; older versions use GET_CONTENT.
                if(Build.VERSION.SDK_INT<19){
                    it.setAction(Intent.ACTION_GET_CONTENT);
                }else{
                    it.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                // Limits the chooser to items that can be opened as a stream; a failure to start
                // it is only logged.
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(it, "Select music"), REQUEST_SYSTEM_TONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnTouch(R2.id.press_microphone_rl)
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps this view receiving the later events of the same
            // gesture.
            case MotionEvent.ACTION_DOWN:
                startRecord();
                // Save is enabled during recording only if startRecord succeeded; if permission
                // was missing and no tone exists, play and save stay disabled.
                if (mCurrentRecordState == RECORD_ING) {
                    mSaveTv.setEnabled(true);
                    mSaveTv.setAlpha(1f);
                } else if (TextUtils.isEmpty(mTonePath)) {
                    handleButtonStatus(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Save is disabled first; stopRecord enables both buttons again only when the
                // length check passes.
                if (mCurrentRecordState == RECORD_ING) {
                    mSaveTv.setEnabled(false);
                    mSaveTv.setAlpha(0.5f);
                }
                stopRecord();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SYSTEM_TONE && resultCode == RESULT_OK) {
            // The conversion opens the file by path, so a URI that cannot be resolved to a path is
            // silently ignored.
            String selectTonePath = getPathOnKitKat(data.getData());
            if (!TextUtils.isEmpty(selectTonePath)) {
                showCaptureTipDialog(selectTonePath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A negative first result means the record permission was denied for request 104, so a
        // dialog offering the settings page is shown.
        if(grantResults.length > 0 && requestCode == 104 && grantResults[0] < 0) {
            showRecordDialog();
        }
    }

    private void startRecord() {
        // A second down event while recording is ignored.
        if(mCurrentRecordState == RECORD_ING) {
            return;
        }
        stopAudio();
        // Without permission it only asks for it; the user must press again after granting.
        if(!PermissionUtil.isHasRecordPermission(this)) {
            PermissionUtil.requestRecordPermission(this);
            return;
        }

        // Stops the reset animation; resetState then wipes the previous tone and cache files so
        // the new recording starts empty.
        mResetIv.clearAnimation();

        // 重置界面状态
        resetState();

        // 录音
        for(int i = 0; i < 2; i++) {
            // Up to two attempts are made: an IllegalStateException from create or startRecord
            // releases the helper and the loop tries once more. The state becomes RECORD_ING only
            // on success.
            try {
                if (PermissionUtil.isHasRecordPermission(this)) {
                    if (null != mVoiceHelper) {
                        mVoiceHelper.stopRecord();
                        mVoiceHelper = null;
                    }

                    mVoiceHelper = VoiceRecordHelper.create(mAudioSample);
                    // AAC output is enabled; stopRecord later takes PushAudioRecord.aac as the
                    // result.
                    mVoiceHelper.setEnableAAc(true);
                    mVoiceHelper.startRecord();
                    mCurrentRecordState = RECORD_ING;
                    break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if(null != mVoiceHelper) {
                    mVoiceHelper.stopRecord();
                    mVoiceHelper = null;
                }
            }
        }

        // The first tick is queued before mTickDuration is zeroed below; the zeroing still comes
        // first because the tick fires 200 ms later.
        if (null != mTimeHandler) {
            mTimeHandler.sendEmptyMessageDelayed(UPDATE_TIME_WHAT, UPDATE_TIME_DELAY);
        }

        mTickDuration = 0;
    }

    private void stopRecord() {

        // Only a running recording can be stopped, so repeated up or cancel events do nothing.
        if(mCurrentRecordState != RECORD_ING) {
            return;
        }

        // Stopping the helper and the tick first freezes mTickDuration at the recorded length.
        if (null != mVoiceHelper) {
            mVoiceHelper.stopRecord();
            mVoiceHelper = null;
        }

        if (null != mTimeHandler) {
            mTimeHandler.removeMessages(UPDATE_TIME_WHAT);
        }

        // 校验录音时长
        if(mTickDuration < MIN_DURATION) {
            // A too-short take deletes the file and shows a toast. The state returns to
            // RECORD_NONE, so the tone stays empty.
            deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
            JAToast.show(RecordToneActivity.this, SrcStringManager.SRC_deviceSetting_time_too_short_prompt);
            mCurrentRecordState = RECORD_NONE;
            return;
        }
        if(mTickDuration > MAX_DURATION) {
            deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
            JAToast.show(RecordToneActivity.this, SrcStringManager.SRC_deviceSetting_time_too_long_prompt);
            mCurrentRecordState = RECORD_NONE;
            return;
        }

        // The AAC recording becomes the tone; playAudio previews its .wav sibling and
        // sendAudioDataToDevice sends the .aac or .pcm form.
        mTonePath = FileUtil.getDownloadAudio("PushAudioRecord.aac");
        mCurrentRecordState = RECORD_DONE;
        handleButtonStatus(true);
    }

    private void playAudio() {
        if (!TextUtils.isEmpty(mTonePath)) {
            try {
                // A tap while playing is ignored rather than restarting playback.
                if ((null != mMediaPlayer) && (mMediaPlayer.isPlaying())) {
                    return;
                }
                // Preview uses the WAV form: for a recording the extension is swapped, and for a
                // converted file the WAV written before AAC encoding is used.
                String path = mTonePath.replace("aac", "wav");
                if (mTonePath.contains("PushAudioSystem")) {
                    path = FileUtil.getDownloadAudio("PushAudioSystem.wav");
                }
                if (null == mMediaPlayer) {
                    mMediaPlayer = new MediaPlayer();
                }
                // reset lets a kept player load a new source after an earlier playback; prepare is
                // synchronous, so start can follow directly.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void stopAudio() {
        // The player is stopped and released only while playing; an idle player is kept for
        // playAudio to reuse.
        if(null != mMediaPlayer) {
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    private void setCallbackParams() {

        // The loading dialog stays until the VirtualChannel callback dismisses it or the activity
        // is destroyed.
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }

        sendAudioDataToDevice(mTonePath);
    }

    /**
     * Play and save share one state: enabled means fully opaque, disabled means half transparent.
     */
    private void handleButtonStatus(boolean enable) {
        mPlayTv.setEnabled(enable);
        mPlayTv.setAlpha(enable ? 1f : 0.5f);
        mSaveTv.setEnabled(enable);
        mSaveTv.setAlpha(enable ? 1f : 0.5f);
    }

    private void resetState() {
        // Empty name and path make handleToneName prompt again and playAudio do nothing.
        mCurrentRecordState = RECORD_NONE;
        mToneName = "";
        mTonePath = "";
        clearCacheFile();
        mProcessCpv.setProgress(0);
    }

    private void clearCacheFile() {
        // 清除之前所有的缓存音频文件
        File dir = new File(FileUtil.getDownloadAuidoDir());
        if(dir.exists()) {
            File[] audios = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Intermediate PCM, WAV and resample files share these prefixes, so they are
                    // removed along with each recorded or converted tone.
                    return name.startsWith("PushAudioRecord") || name.startsWith("PushAudioSystem");
                }
            });
            // listFiles returns null when the directory cannot be listed.
            if(null == audios || audios.length <= 0) {
                return;
            }
            for(File audio : audios) {
                deleteAudioFile(audio.getAbsolutePath());
            }
        }
    }

    private String getPathOnKitKat(Uri uri) {
        String path = null;
        /**
         *  4.4及以上系统处理音频的方法
         */
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            // Media document ids have the form type:number; the number after the colon selects the
            // row in the external audio table.
            if("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Audio.Media._ID + "=" + id;
                path = getRealFilePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection);

            } else if("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // A downloads document may carry the path directly after a raw: prefix. Otherwise
                // the id is a number appended to the public downloads URI, and a non-numeric id
                // falls back to querying the original URI.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse(
                                "content://downloads/public_downloads"), Long.valueOf(docId));
                        path = getRealFilePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        path = getRealFilePath(uri, null);
                    }
                }

            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {

                // External storage ids have the form volume:relative path; the part after the
                // colon is joined to the primary external storage directory.
                String[] split = docId.split(":");
                path = Environment.getExternalStorageDirectory() + "/" + split[1];

            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            path = getRealFilePath(uri, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())){
            // 如果是file类型的Uri，直接获取文件路径即可
            path = uri.getPath();
        }
        // Null when the URI matches none of these cases or the lookup finds no path.
        return path;
    }

    // 获取uri真实文件路径
    private String getRealFilePath(Uri uri, String selection) {
        // A URI without a scheme or with the file scheme is taken as a plain path. For content
        // URIs the _data column of the first row is read, with selection narrowing the query.
        String filePath = null;
        if(null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        if(null == scheme) {
            filePath = uri.getPath();
        } else if(ContentResolver.SCHEME_FILE.equals(scheme)) {//如果uri是file:///类型
            filePath = uri.getPath();
        } else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {//如果是content://类型
            Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
            if(null != cursor) {
                if(cursor.moveToFirst()) {//游标移动到第一行
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);//获取指定列的索引值
                    if(index > -1) {
                        filePath = cursor.getString(index);//获取绝对路径
                    }
                }
                // The cursor is closed whether or not a row or column was found.
                cursor.close();
            }
        }
        return filePath;
    }

    private void showRecordDialog() {
        // The dialog is built once, and its confirm button opens the app's permission settings;
        // later calls only show it again.
        if(null == mPermissionDialog) {
            mPermissionDialog = new CommonTipDialog(this);
            mPermissionDialog.show();
            mPermissionDialog.mTitleTv.setVisibility(View.VISIBLE);
            mPermissionDialog.mTitleTv.setText(SrcStringManager.SRC_preview_APP_record_permiddion);
            mPermissionDialog.mContentTv.setText(SrcStringManager.SRC_preview_allow_audio_permission);
            mPermissionDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mPermissionDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
            mPermissionDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mPermissionDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View v) {
                    PermissionUtil.gotoPermissionPage(RecordToneActivity.this);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void dismiss(boolean hasClick) {

                }
            });
        }


        if(!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    /**
     * Missing files are skipped and any exception is only logged, so callers can delete a file
     * without checking first.
     */
    private void deleteAudioFile(String selectedTone) {
        try {
            File file = new File(selectedTone);
            if(file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommonTipDialog mCaptureDialog;

    /**
     * The dialog is reused, but its listener is replaced on each call, so confirm converts the
     * most recently picked file.
     */
    private void showCaptureTipDialog(final String tone) {
        if (mCaptureDialog == null) {
            mCaptureDialog = new CommonTipDialog(this);
            mCaptureDialog.show();
            mCaptureDialog.mContentTv.setText(SrcStringManager.SRC_deviceSetting_custom_tone_record_select_phone_decide);
            mCaptureDialog.mCancelBtn.setText(SrcStringManager.SRC_cancel);
            mCaptureDialog.mConfirmBtn.setText(SrcStringManager.SRC_confirm);
        }

        mCaptureDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View v) {
                startCapture(tone);

            }

            @Override
            public void cancel(View v) {

            }

            @Override
            public void dismiss(boolean hasClick) {

            }
        });

        if (!mCaptureDialog.isShowing()) {
            mCaptureDialog.show();
        }
    }

    /**
     * Pass one creates the instance with true, which decodes the picked file; the callback below
     * later re-creates it in encode mode for pass two.
     */
    private void startCapture(final String mp3Path) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        mAudioTransUtil = AudioTransUtil.getInstance(true, mp3Path, null, null);
        mAudioTransUtil.setCallback(new AudioTransUtil.Callback() {

            // Callback state lives across both passes. The stream and size are reset between
            // passes, and mSourceChannelCount carries the channel count into the ADTS headers.
            private long mTotalDuration;
            private long mLastDuration;
            private int mFileSize;
            private FileOutputStream mFileStream;
            private int mSourceChannelCount = 1;

            @Override
            public boolean isDropFrame(long dropInterval) {
                // While decoding, gaps between successive timestamps are divided by 1000 and
                // summed; once the sum reaches 10800, frames are dropped. Example: 1000, 21000,
                // 41000 add 20 and 20.
                if (mAudioTransUtil.isDecode()) {
                    if (mLastDuration != 0) {
                        long duration = Math.abs(dropInterval - mLastDuration) / 1000;
                        mTotalDuration += duration;
                    }
                    mLastDuration = dropInterval;
                    if (mTotalDuration >= 10800) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onOutputFrame(byte[] frame) {
                // The output file is opened on the first frame of each pass, replacing any old
                // file: raw PCM when decoding, AAC when encoding.
                if (null == mFileStream) {
                    try {
                        String fileName = mAudioTransUtil.isDecode() ? FileUtil.getDownloadAudio("PushAudioSystem.pcm") : FileUtil.getDownloadAudio("PushAudioSystem.aac");
                        File file = new File(fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        mFileStream = new FileOutputStream(file);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if(null != mFileStream) {
                    try {
                        // Each encoded frame gets a 7-byte ADTS header whose length argument
                        // covers header plus frame; a 300-byte frame passes 307.
                        if (!mAudioTransUtil.isDecode()) {
                            byte[] packet = new byte[7];
                            int profile = 2;
                            int samplerateIndex = mAudioSample == 16000 ? 8 : 11;    // 8 = 16k 11 = 8k
                            int packetLen = packet.length;
                            packetLen += frame.length;
                            mAudioTransUtil.addADTStoPacket(packet, packetLen, profile, samplerateIndex, mSourceChannelCount);
                            mFileStream.write(packet);
                            mFileSize += packet.length;
                        }
                        mFileStream.write(frame);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // The size counts headers and frames, and encoding is stopped at 3 MiB (3145728
                // bytes).
                mFileSize += frame.length;

                if(mFileSize >= 3 * 1024 * 1024) {
                    mAudioTransUtil.stopEncode();
                }

            }

            @Override
            public void onError() {
                // Clears the instance, then on the UI thread returns to RECORD_NONE and hides the
                // loading dialog unless the activity is finishing.
                mAudioTransUtil = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isFinishing()) {
                            return;
                        }
                        mCurrentRecordState = RECORD_NONE;
                        mLoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {
                // At the end of pass one the PCM stream is closed and the size reset, so pass two
                // opens a fresh file and counts from zero.
                if (mAudioTransUtil.isDecode()) {
                    try {
                        mFileStream.close();
                        mFileStream = null;
                        mFileSize = 0;
                        // 选择系统铃声
                        MediaExtractor audioExtractor = new MediaExtractor();//音频提取器
                        // The picked file's audio track supplies encoding, channel count and
                        // sample rate; without a format the job fails through onError.
                        MediaFormat mediaFormat = null;
                        try {
                            audioExtractor.setDataSource(mp3Path);
                            int audioIndex = MediaUtil.selectTrack(audioExtractor, true);
                            mediaFormat = audioExtractor.getTrackFormat(audioIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            audioExtractor.release();
                        }

                        if (null == mediaFormat) {
                            onError();
                            return;
                        }

                        String pcmPath = FileUtil.getDownloadAudio("PushAudioSystem.pcm");
                        String pcmPathTmp = FileUtil.getDownloadAudio("PushAudioSystem_resample.pcm");

                        // The default 2 equals AudioFormat.ENCODING_PCM_16BIT. resolution becomes
                        // 16 for 16-bit PCM and 8 otherwise, and it later sets the AAC bitrate.
                        int encodingBits = 2;
                        if (mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                            encodingBits = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
                        }

                        int resolution = encodingBits == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                        // The target is 16000 only when mAudioSample is exactly 16000, otherwise
                        // 8000.
                        int sampleRate = mAudioSample == 16000 ? 16000 : 8000;
                        mSourceChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        int currentSample = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                        // 1、把pcm重采样成目标采样率的音频
                        File pcm = new File(pcmPath);

                        // When the rates differ, SSRC writes the converted PCM to a temporary
                        // file, which then replaces PushAudioSystem.pcm; a 44100 Hz source becomes
                        // 8000 Hz by default.
                        if (currentSample != sampleRate) {
                            // 删除临时文件
                            deleteAudioFile(pcmPathTmp);
                            File pcmResample = new File(pcmPathTmp);
                            FileInputStream fis = new FileInputStream(pcm);
                            FileOutputStream fos = new FileOutputStream(pcmResample);
                            new SSRC(fis,
                                    fos,
                                    currentSample, // 当前采样率
                                    sampleRate, // 目标采样率
                                    2,
                                    2,
                                    mSourceChannelCount,
                                    Integer.MAX_VALUE,
                                    0,
                                    0,
                                    true);
                            fis.close();
                            fos.close();
                            pcm.delete();
                            pcmResample.renameTo(pcm);
                        }

                        // Multi-channel PCM is reduced to mono through a temporary file read in
                        // AudioRecord minimum-buffer chunks, and half of each chunk's bytes is
                        // written. mSourceChannelCount then becomes 1, so the ADTS headers of pass
                        // two describe one channel.
                        if (mSourceChannelCount != 1) {
                            String tmpPath = FileUtil.getDownloadAudio("PushAudioSystem_single.pcm");
                            File pcmSingle = new File(tmpPath);
                            //判断文件是否存在
                            if (pcmSingle.exists()) {
                                pcmSingle.delete();//删除此文件
                            }
                            pcmSingle.createNewFile();
                            FileInputStream fis = new FileInputStream(pcm);
                            FileOutputStream fos = new FileOutputStream(pcmSingle);
                            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, 1, encodingBits);
                            int readByte;
                            byte[] buffer = new byte[minBufferSize];
                            byte[] buffer2 = new byte[minBufferSize / 2];
                            while ((readByte = fis.read(buffer)) != -1) {
                                if (mSourceChannelCount == 1) {
                                    fos.write(buffer);
                                    continue;
                                }
                                stereoToMono(readByte, encodingBits, buffer, buffer2);
                                fos.write(buffer2, 0, readByte / 2);
                            }
                            mSourceChannelCount = 1;
                            fis.close();
                            fos.close();
                            pcm.delete();
                            pcmSingle.renameTo(pcm);
                        }

                        // 2、压缩pcm
                        final String wavPath = FileUtil.getDownloadAudio("PushAudioSystem.wav");
                        // The mono PCM is wrapped as PushAudioSystem.wav, which pass two encodes
                        // and playAudio previews.
                        VoiceRecordHelper.pcmToWave(pcmPath, wavPath, 1024, mAudioSample);
                        // The callback is detached from the finished decoder. After 300 ms on the
                        // handler's thread, an encoder for the WAV is created with this same
                        // callback, so its frames go to PushAudioSystem.aac.
                        mAudioTransUtil.setCallback(null);
                        final AudioTransUtil.Callback callback = this;
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAudioTransUtil = AudioTransUtil.getInstance(false, wavPath, MediaFormat.MIMETYPE_AUDIO_AAC, getOutputFormat(resolution));
                                mAudioTransUtil.setCallback(callback);
                                mAudioTransUtil.startEncode();
                            }
                        }, 300);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any I/O failure in pass one ends the job through onError.
                        onError();
                    }
                } else {
                    // At the end of pass two, on the UI thread, the tone becomes
                    // PushAudioSystem.aac and play and save are enabled. The AAC stream is closed
                    // and the instance dropped 200 ms later.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()) {
                                return;
                            }
                            mTimeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mFileStream) {
                                        try {
                                            mFileStream.close();
                                            mFileStream = null;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mAudioTransUtil = null;
                                }
                            }, 200);

                            mTonePath = FileUtil.getDownloadAudio("PushAudioSystem.aac");
                            mCurrentRecordState = RECORD_DONE;
                            handleButtonStatus(true);
                            mLoadingDialog.dismiss();
                        }
                    });
                }
            }

            // For 8-bit data every other byte is kept; for 16-bit data every other 2-byte sample
            // is kept, leaving the first channel of interleaved stereo. Bytes L0 L1 R0 R1 L2 L3
            // keep L0 L1 L2 L3.
            private void stereoToMono(int size, int encodingBits, byte[] src, byte[] dst) {
                if (encodingBits == AudioFormat.ENCODING_PCM_8BIT) {
                    for (int i = 0; i < size; i += 2) {
                        dst[i / 2] = src[i];
                    }
                } else {
                    for (int i = 0; i < size / 2; i += 2) {
                        dst[i] = src[i * 2];
                        dst[i + 1] = src[i * 2 + 1];
                    }
                }

            }

            // Mono AAC at mAudioSample with bitrate resolution times sample rate (16 × 8000 =
            // 128000 bit/s). Profile 2 is AAC LC, and inputs up to 1 MiB are allowed.
            private MediaFormat getOutputFormat(int resolution) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioSample, 1);
                int bitrate = resolution * mAudioSample * 1;
                format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
                return format;
            }
        });
        // Starts pass one and marks the activity busy, so reset, save and pick stay blocked until
        // onComplete or onError.
        mAudioTransUtil.startEncode();
        mCurrentRecordState = RECORD_ING;
    }

    private void handleToneName() {
        // Prompts only when no name is set yet, and play is disabled while the dialog is open.
        if(TextUtils.isEmpty(mToneName)){
            mPlayTv.setEnabled(false);
            mPlayTv.setAlpha(0.5f);
            if(null == mInputDialog) {
                mInputDialog = new CommonInputDialog(this);
                mInputDialog.show();
                mInputDialog.mTitleTv.setText(SrcStringManager.SRC_devicesetting_set_tone_name);
                mInputDialog.mInputEt.setHint(SrcStringManager.SRC_devicesetting_my_tone);
                mInputDialog.hideCancelBtn();
                mInputDialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be cancelled, so the only way out is confirming a name, which
                // triggers the send.
                mInputDialog.setCancelable(false);
                mInputDialog.setOnClickListener(new CommonInputDialog.OnClickListener() {
                    @Override
                    public void onComplete(String content) {
                        if (content != null) {
                            // A null result keeps the previous empty name, which is still sent.
                            mToneName = content.trim();
                        }

                        mPlayTv.setEnabled(true);
                        mPlayTv.setAlpha(1f);

                        setCallbackParams();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                // A reused dialog starts with an empty field.
                mInputDialog.mInputEt.setText("");
            }

            if(!mInputDialog.isShowing()) {
                mInputDialog.show();
            }
        }
    }

    private void sendAudioDataToDevice(final String filePath) {


        // The scheduling option's presence, the channel count, the gateway flag and the doorbell
        // ring option pick the numeric file type passed to VirtualChannel.
        boolean isCallBack = mDeviceOption.isWTSchEnable(false, 1) != null;
        int soundType;
        String path = filePath;
        if(mDeviceWrapper.getChannelCount() == 1) {
            // Single-channel devices that do not report AAC get the path with .aac replaced by
            // .pcm.
            if (!"AAC".equals(mDeviceOption.getWTType())) {
                path = path.replace(".aac", ".pcm");
            }
            soundType = isCallBack ? 5 : 1;
        } else {
            soundType = 5;
        }

        // Gateways override the type chosen above.
        if (mDeviceWrapper.isGateway()) {
            soundType = mDeviceOption.isDoorbellRingEnabled(false) != null ? 105 : 5;
        }

        // A previous channel is released before a new one is built for this file, with 1024 as the
        // third builder argument.
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
        }
        mVirtualChannel = new VirtualChannel.Builder(mDevice, path, 1024)
                .setFileType(soundType)
                .build();
        mVirtualChannel.init();

        // When the channel reports completion, the tone name and index are published on DataBus;
        // then the loading dialog is dismissed and the activity finishes on the UI thread.
        mVirtualChannel.setCallback(() -> {
            DataBus.requestForResult(37, null, connectKey, mToneIndex, "", mToneName, mToneName, true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mLoadingDialog) {
                        mLoadingDialog.dismiss();
                    }
                    finish();
                }
            });
        });
        // send is called after init and setCallback, so the completion callback is already in
        // place.
        mVirtualChannel.send();
    }
}
