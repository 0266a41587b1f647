/*
 * Base presenter for the live, card playback and cloud playback players. setArguments resolves the
 * device or group, the camera and the channel. mPlayer and mRenderPipe are not assigned here, and
 * setEnabled hooks the first-frame listener once a player exists. The first frame reaches the view
 * through postToView, which drops it when the view is gone or the presenter is disabled. Local
 * recording is tracked by mRecordChannel and a one-second ticker on the main thread: startRecord
 * begins it, stopRecord ends it and reports the duration, and checkRecording lets callers refuse
 * actions while it runs.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalvafen.bussiness.device.base.MonitorCamera;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.listener.CaptureCallback;
import com.dalvafen.bussiness.player.DevicePlayer;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.bussiness.player.listener.OnRenderedFirstFrameListener;
import com.dalvafen.http.manager.ThumbManager;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.manager.GroupListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.mvpbase.IBaseView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.log.DisplayLogCollector;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 播放类Presenter的基类(直播、卡录像回放、云录像回放)
 * Holds the device, camera, player and render of the screen, read from the arguments ("uid_key",
 * "channel", "from"), and does what all players share: enabling, channel selection, sound,
 * first frame handed to the view, capture, local recording of the picture, cruise and full screen.
 *
 * @param <V> the view, which must be an {@link IDisplayView}
 */
public abstract class BaseDisplayPresenter<V extends BaseDisplayPresenter.IDisplayView> extends BasePresenter<V>
        implements OnRenderedFirstFrameListener {

    /**
     * What every view of a player shows: the surface, the player's own states and results.
     */
    public interface IDisplayView extends IBaseView {

        GLSurfaceViewOrg getGLSurfaceView();

        boolean isSurfaceCreated();

        int getChannel();

        DisplayLogCollector getLogger();

        Size getScreenSize();

        boolean isLandscapeDisplay();

        void onRenderInit(RenderPipe renderPipe);

        void showToast(int resId);

        void showToast(String msg);

        void showPlayButton();

        void hidePlayButton();

        boolean isPlayButtonShowing();

        /**
         * 第一帧画面
         */
        void show4FirstFrame(int channel);

        void showPlayError(int error, int channel);

        /**
         * 电池设备休眠, 提示重新唤醒
         */
        void showBatteryReconnectTips();

        void showCaptureResult(boolean success, String path, boolean isToast);

        /**
         * 录像进行中
         * @param recordTime 已录时长(毫秒)
         */
        void showRecordStatus(int recordTime);

        void hideRecordStatus();

        /**
         * 录像结束
         * @param success  是否保存成功
         * @param duration 时长(毫秒)
         */
        void showRecordingResult(boolean success, long duration);
    }

    protected DeviceWrapper mWrapper;
    protected MonitorDevice mDevice;
    protected MonitorCamera mCamera;
    protected DevicePlayer mPlayer;
    protected RenderPipe mRenderPipe;
    protected int mChannel;
    /**
     * 打开页面的来源
     */
    protected int mFrom;

    private boolean mEnabled;
    private boolean mSoundOn;

    /**
     * Main-thread handler that drives the recording ticker; onDetach clears everything posted to
     * it.
     */
    private final Handler mRecordHandler = new Handler(Looper.getMainLooper());
    private long mRecordStartTime;
    /**
     * -1 means no local recording started here is running; any other value is the channel being
     * recorded.
     */
    private int mRecordChannel = -1;
    private final Runnable mRecordTicker = new Runnable() {
        @Override
        public void run() {
            V view = getView();
            if (view == null || mRecordChannel < 0) {
                return;
            }
            // Reports the elapsed milliseconds since start; for example, 3.2 s after startRecord
            // the view gets 3200. The runnable reschedules itself every second until it is removed
            // or mRecordChannel is reset.
            view.showRecordStatus((int) (SystemClock.elapsedRealtime() - mRecordStartTime));
            mRecordHandler.postDelayed(this, 1000);
        }
    };

    public void setArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String uid = bundle.getString("uid_key");
        mChannel = bundle.getInt("channel", 0);
        mFrom = bundle.getInt("from", 0);
        // The device list is searched first; the group list is tried only when the key is not
        // found as a single device.
        if (DeviceListManager.getDefault() != null) {
            mWrapper = DeviceListManager.getDefault().findDevice(uid);
        }
        if (mWrapper == null && GroupListManager.getDefault() != null) {
            mWrapper = GroupListManager.getDefault().findGroup(uid);
        }
        if (mWrapper != null) {
            mDevice = mWrapper.getDevice();
            // mCamera follows mChannel, and selectChannel keeps the two in step later on.
            mCamera = mDevice.getCamera(mChannel);
        }
    }

    @Override
    public void onDetach() {
        // Pending ticks are dropped so the ticker stops reaching the view after detach.
        mRecordHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    /**
     * @param enable      启用或停用
     * @param resetPlayer 是否同时启动/停止播放器(由子类处理)
     */
    public void setEnabled(boolean enable, boolean resetPlayer) {
        // mEnabled gates postToView, so first-frame results that arrive while the presenter is
        // disabled are dropped.
        mEnabled = enable;
        if (enable && mPlayer != null) {
            // The listener is registered only when enabling with a player present.
            mPlayer.setOnRenderedFirstFrameListener(this);
        }
    }

    @Override
    public void onRenderedFirstFrame(MonitorDevice device, final int channel) {
        // The first-frame callback comes from the player, so the view update is moved through
        // postToView.
        postToView(new Runnable() {
            @Override
            public void run() {
                getView().show4FirstFrame(channel);
            }
        });
    }

    /**
     * 在画面线程执行, 视图仍在且已启用时
     */
    protected void postToView(final Runnable action) {
        V view = getView();
        if (view == null || view.getGLSurfaceView() == null) {
            return;
        }
        // post runs the action later, so the view and the enabled flag are checked again at run
        // time as well as here.
        view.getGLSurfaceView().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && isEnabled()) {
                    action.run();
                }
            }
        });
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void selectChannel(int channel) {
        mChannel = channel;
        if (mDevice != null) {
            mCamera = mDevice.getCamera(channel);
        }
    }

    public int getCurrentChannel() {
        return mChannel;
    }

    /**
     * 组合设备中通道所属的设备; 普通设备即自身
     */
    protected DeviceWrapper getRealWrapper(int channel) {
        // A plain device, or a missing wrapper, returns mWrapper itself.
        if (mWrapper == null || !mWrapper.isGroup()) {
            return mWrapper;
        }
        MonitorCamera camera = mDevice.getCamera(channel);
        // For a group, the channel's camera gives a connect key that is looked up in the device
        // list; when no device is found, the group wrapper is returned.
        DeviceWrapper wrapper = camera == null ? null : DeviceListManager.getDefault().findDevice(camera.getConnectKey());
        return wrapper != null ? wrapper : mWrapper;
    }

    /**
     * 打开或关闭声音
     * @param enable 打开
     * @param silent 只改变状态, 不记录
     */
    public void enableSound(boolean enable, boolean silent) {
        // The flag is kept even without a player, so isSoundOn reports the last request.
        mSoundOn = enable;
        if (mPlayer != null) {
            mPlayer.getProperty().put("PROP_AUDIO_ON", enable).commit();
        }
    }

    public boolean isSoundOn() {
        return mSoundOn;
    }

    /**
     * 截图保存到相册
     */
    public void capture() {
        // The file name is the media key, an underscore, the current milliseconds and ".jpg", in
        // the image download directory; true asks for the result to be shown in the view.
        capture(mChannel, FileUtil.createFileDir(FileUtil.getDownloadDir("image")) + File.separator
                + mWrapper.getMediaKey(mChannel) + "_" + System.currentTimeMillis() + ".jpg", true);
    }

    /**
     * 截取通道的缩略图(设备列表显示)
     * @param channel -1 为当前通道
     */
    public void captureThumb(int channel) {
        // A negative channel, such as -1, means the current channel.
        int target = channel < 0 ? mChannel : channel;
        File file = ThumbManager.getThumbFile(mWrapper.getMediaKey(target), target);
        FileUtil.createFileDir(file.getParent());
        capture(target, file.getAbsolutePath(), false);
    }

    private void capture(final int channel, final String path, final boolean toAlbum) {
        if (mPlayer == null) {
            return;
        }
        // The hash of the path tags this request, so the callback ignores results that belong to
        // other captures.
        final int code = path.hashCode();
        mPlayer.addCaptureCallback(new CaptureCallback() {
            @Override
            public void onCapture(boolean success, int ch, int resultCode) {
                if (resultCode != code) {
                    return;
                }
                V view = getView();
                if (view == null) {
                    return;
                }
                // Thumbnail captures report nothing to the view.
                if (toAlbum) {
                    view.showCaptureResult(success, path, true);
                }
            }
        });
        mPlayer.capture(path, code, channel);
    }

    public boolean isRecording(int channel) {
        return mPlayer != null && mPlayer.isRecording(channel);
    }

    /**
     * 把当前通道的画面录制到相册
     */
    public void startRecord() {
        // A second start while the pipe is already recording is ignored.
        if (mRenderPipe == null || mRenderPipe.isRecording()) {
            return;
        }
        V view = getView();
        String path = FileUtil.getDownloadVideo(mWrapper.getMediaKey(mChannel) + "_" + System.currentTimeMillis() + ".mp4");
        FileUtil.createFileDir(new File(path).getParent());
        if (!mRenderPipe.startRecording(path, mChannel)) {
            if (view != null) {
                // A failed start is reported with duration 0, and mRecordChannel stays -1.
                view.showRecordingResult(false, 0);
            }
            return;
        }
        if (view != null) {
            view.getLogger().record();
        }
        // mRecordChannel marks the recording as started here; stopRecord and checkRecording rely
        // on it.
        mRecordChannel = mChannel;
        mRecordStartTime = SystemClock.elapsedRealtime();
        mRecordHandler.post(mRecordTicker);
    }

    /**
     * @param complete 是否保存录像
     */
    public void stopRecord(boolean complete) {
        // Returns at once when no recording was started here, so stopRecord may be called freely.
        if (mRecordChannel < 0) {
            return;
        }
        mRecordHandler.removeCallbacks(mRecordTicker);
        // The duration is measured on the elapsed-realtime clock, which wall-clock changes do not
        // affect.
        long duration = SystemClock.elapsedRealtime() - mRecordStartTime;
        if (mPlayer != null) {
            mPlayer.stopRecording(mRecordChannel, complete);
        }
        mRecordChannel = -1;
        V view = getView();
        if (view != null) {
            view.hideRecordStatus();
            view.showRecordingResult(complete, duration);
        }
    }

    /**
     * @param warningText 正在录像时的提示, 为空时不提示
     * @return false 正在录像
     */
    public boolean checkRecording(String warningText) {
        // Blocks only when this presenter started a recording and the player still reports one
        // running on that channel.
        if (mRecordChannel >= 0 && isRecording(mRecordChannel)) {
            // A null warningText suppresses the toast but still returns false.
            if (warningText != null && getView() != null) {
                getView().showToast(warningText);
            }
            return false;
        }
        return true;
    }

    public void stopAllRecord() {
        // Keeps the running recording rather than discarding it.
        stopRecord(true);
    }

    /**
     * 开始巡航
     * @return 设备不支持云台时为false
     */
    public boolean startCruise() {
        // supportPTZ may return null; Boolean.TRUE.equals treats null as unsupported.
        if (mCamera == null || !Boolean.TRUE.equals(mCamera.getOptions().supportPTZ())) {
            return false;
        }
        mCamera.getPTZ().cruise();
        if (getView() != null) {
            getView().getLogger().criuseOn(1);
        }
        return true;
    }

    public void stopCruise() {
        // The stop command and its log entry are sent only while a cruise is running.
        if (mCamera != null && mCamera.getPTZ().isCruising()) {
            mCamera.getPTZ().stop();
            if (getView() != null) {
                getView().getLogger().criuseOn(0);
            }
        }
    }

    /**
     * 横竖屏切换
     */
    public void switchFullScreen() {
        // Without an Activity context nothing happens; otherwise the requested orientation is set
        // to the opposite of the current one, as read by isVideoFullScreen.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ((Activity) getContext()).setRequestedOrientation(isVideoFullScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public boolean isVideoFullScreen() {
        // Landscape orientation counts as full screen; without a context the result is false.
        return getContext() != null
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 录像是否在今天(按0时区的日期, 与录像时间一致)
     */
    public boolean isOnToday(long timeMillis) {
        Calendar record = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        record.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Adding the local offset to now and reading the result in GMT gives the local calendar
        // day, while the record time is read in GMT unchanged. Example: at 23:30 GMT with a +2 h
        // offset, today falls on the next GMT day, which matches the local date.
        today.setTimeInMillis(System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        return record.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && record.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
