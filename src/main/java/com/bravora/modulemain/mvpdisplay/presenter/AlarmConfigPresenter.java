/*
 * Configures the alarm recording screen from the "uid_key" and "channel" arguments. setArguments
 * has to run first; the other calls do nothing, or return 0, while no device wrapper was found.
 * init sets the title, the playback permission UI and the cloud sources. configAfterSurfaceCreate
 * sets the panorama install mode once the render exists. gotoCompleteVideo opens the play screen
 * at the alarm time.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.mvpdisplay.contact.AlarmConfigContact;

/**
 * 报警录像播放页面的配置
 * Title, whether the user may open the full recording (playback permission of a shared device),
 * whether cloud recordings can be played, the panorama install mode of the picture, and the way
 * to the full recording on the play screen.
 */
public class AlarmConfigPresenter extends BasePresenter<AlarmConfigContact.IView> implements AlarmConfigContact.Presenter {

    private static final String TAG = "AlarmConfigPresenter";

    /**
     * 分享设备的回放权限
     */
    private static final int PERMISSION_PLAYBACK = 2;

    private DeviceWrapper mWrapper;
    private int mChannel;

    @Override
    public void setArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mChannel = bundle.getInt("channel", 0);
        // The wrapper is found by key through LiveConfigPresenter.findWrapper; an unknown key
        // leaves mWrapper null, and later calls then return early.
        mWrapper = LiveConfigPresenter.findWrapper(bundle.getString("uid_key"));
    }

    @Override
    protected void init() {
        AlarmConfigContact.IView view = getView();
        if (view == null || mWrapper == null) {
            return;
        }
        String title = mWrapper.getNickname();
        // Only multi-channel devices use the channel's own name; a single-channel device, or a
        // channel with an empty name, keeps the nickname.
        CameraInfo info = mWrapper.getChannelCount() > 1 ? mWrapper.getCameraInfo(mChannel) : null;
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            title = info.getName();
        }
        view.showTitle(title);
        view.handlePlayBackPermissionUi(canPlayback());
        // Cloud sources are offered only for the user's own devices whose cloud service is
        // supported and bought for this channel.
        if (!mWrapper.isFromShare() && mWrapper.getCloud().isSupport() && mWrapper.getCloud().hasBought(mChannel)) {
            view.enableCloudSources();
        }
    }

    private boolean canPlayback() {
        // The device must have playback enabled, and a shared device also needs
        // PERMISSION_PLAYBACK granted by its share.
        return mWrapper.getDisplay().isPlaybackEnabled()
                && (!mWrapper.isFromShare() || mWrapper.getShare().isAllow(PERMISSION_PLAYBACK));
    }

    @Override
    public void configAfterSurfaceCreate(RenderPipe pipe) {
        if (getView() == null || mWrapper == null) {
            return;
        }
        if (mWrapper.isPanoramaDev(mChannel)) {
            // Applies only to panorama channels: wall mode gives install mode 1, any other mode
            // gives 0.
            getView().setInstallMode(pipe.isWallMode() ? 1 : 0);
        }
    }

    @Override
    public int getParam4PanoramaDoubleTap() {
        return mWrapper == null ? 0 : mWrapper.getDisplay().getCache().getScene(mChannel);
    }

    /**
     * 在播放页面打开报警时间点的完整录像
     */
    @Override
    public void gotoCompleteVideo(int timeInSecond, boolean isCloud) {
        // The same canPlayback check as the permission UI, so this call also refuses when the
        // entry is hidden.
        if (mWrapper == null || getContext() == null || !canPlayback()) {
            return;
        }
        // "from" is 6 for a cloud recording and 5 otherwise; "timestamp" carries the alarm time in
        // seconds.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", mWrapper.getUID())
                .with("channel", mChannel)
                .with("from", isCloud ? 6 : 5)
                .with("timestamp", timeInSecond)
                .go(getContext());
    }
}
