/*
 * Holds the play screen's picture settings for one device wrapper and one channel, and pushes them
 * to the view: the title, whether the settings entry shows, the aspect ratio, the channel and
 * panorama display-mode choices, and the install mode. setArguments has to run before init,
 * because it fills the wrapper and channel that the other methods read. While the wrapper is null,
 * the methods that need it either return early or treat the device as single-channel. The dialog
 * callbacks store the chosen aspect, display mode and install mode in fields, and the surface
 * setup methods read them back; each call to the view first checks that a view is attached.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalvafen.bussiness.player.RenderPipe;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.R;
import com.bravora.modulemain.mvpdisplay.contact.SurfaceConfigContact;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放页面(画面区域)的配置
 * Title and settings entry of the play screen, the aspect of the picture (16:9, 4:3 or the
 * picture's own), the channel choice, and the display and install modes of panorama cameras.
 */
public class SurfaceConfigPresenter extends BasePresenter<SurfaceConfigContact.IView> implements SurfaceConfigContact.Presenter {

    private static final String TAG = "SurfaceConfigPresenter";

    /**
     * 画面比例选项
     */
    public static final int ASPECT_16_9 = 0;
    public static final int ASPECT_4_3 = 1;
    /**
     * The values are not consecutive. aspectValue turns any value other than 1 or 3 into 16:9, so
     * an unknown value shows as 16:9.
     */
    public static final int ASPECT_ORIGIN = 3;

    /**
     * 全景安装方式: 1 壁装, 0 吸顶
     */
    private static final int INSTALL_WALL = 1;

    /**
     * This stays null if the bundle is null or the lookup finds nothing, so every method that uses
     * it checks for null first.
     */
    private DeviceWrapper mWrapper;
    private int mChannel;

    private int mAspect = ASPECT_16_9;
    private int mInstallMode = INSTALL_WALL;
    /**
     * It starts at 0, which is none of the modes that configDisplayOption lists, so that dialog
     * marks its first choice until configDisplayMode has been called.
     */
    private int mDisplayMode;

    @Override
    public void setArguments(Bundle bundle) {
        // A null bundle leaves channel 0 and no wrapper.
        if (bundle == null) {
            return;
        }
        mChannel = bundle.getInt("channel", 0);
        // The wrapper is looked up by the "uid_key" string, and the result is not checked here.
        mWrapper = LiveConfigPresenter.findWrapper(bundle.getString("uid_key"));
    }

    @Override
    protected void init() {
        configTitle();
        if (getView() != null) {
            // The entry's visibility follows canOpenSettings, which configSettingPath checks again
            // before it opens anything.
            getView().showSettingEntry(canOpenSettings());
        }
    }

    private boolean canOpenSettings() {
        // Settings open only for a single device that is neither a group nor a demo; a shared
        // device must also pass its share's isAllow(8) check.
        return mWrapper != null && !mWrapper.isGroup() && !mWrapper.isDemo()
                && (!mWrapper.isFromShare() || mWrapper.getShare().isAllow(8));
    }

    @Override
    public void selectChannel(int channel) {
        mChannel = channel;
        configTitle();
        // In original-aspect mode, keepOriginAspect is called again with the new channel, matching
        // updateDisplayAspect, which applies only the selected screen's aspect.
        if (getView() != null && mAspect == ASPECT_ORIGIN) {
            getView().keepOriginAspect(true, channel);
        }
    }

    @Override
    public int getChannel() {
        return mChannel;
    }

    /**
     * 单通道设备显示设备名, 多通道设备显示所选通道的名称
     */
    @Override
    public void configTitle() {
        if (getView() == null || mWrapper == null) {
            return;
        }
        String title = mWrapper.getNickname();
        // For example, on a four-channel device whose camera at mChannel has a name, that name
        // becomes the title; a missing or empty name falls back to the nickname.
        if (mWrapper.getChannelCount() > 1) {
            CameraInfo info = mWrapper.getCameraInfo(mChannel);
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                title = info.getName();
            }
        }
        getView().showTitle(title);
    }

    /**
     * 单通道设备打开设备设置, 多通道设备打开当前通道的设置
     */
    @Override
    public void configSettingPath() {
        if (getView() == null || !canOpenSettings()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mWrapper.getInfo().getEseeid());
        bundle.putInt("from", 10);
        String path;
        // A single-channel device opens its settings screen without a channel. Any other count
        // adds the current channel to the bundle. The screens are named by class-name strings that
        // go to goSettings.
        if (mWrapper.getChannelCount() == 1) {
            path = "com.bravora.modulemain.activity.setting.SingleSettingActivityV2";
        } else {
            bundle.putInt("channel", mChannel);
            path = "com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2";
        }
        getView().goSettings(path, bundle);
    }

    @Override
    public void configBeforeSurfaceCreate() {
        if (getView() == null) {
            return;
        }
        // In original mode the frame's aspect is not known yet, so 16:9 (about 1.778) is shown
        // until updateDisplayAspect reports the real one.
        getView().setDisplayAspect(aspectValue(mAspect, 16f / 9));
        // With no wrapper, the device counts as a single screen.
        getView().markSingleScreen(mWrapper == null || mWrapper.getChannelCount() == 1);
    }

    @Override
    public void configAfterSurfaceCreate(RenderPipe pipe) {
        if (getView() == null || mWrapper == null) {
            return;
        }
        // The pipe is not null-checked, so it must be given once a wrapper is set. The split mode
        // is set only for a multi-channel device whose pipe reports split mode 0.
        if (mWrapper.getChannelCount() > 1 && pipe.getSplitMode() == 0) {
            getView().setDisplaySplitMode(0);
        }
        if (mWrapper.isPanoramaDev(mChannel)) {
            getView().setInstallMode(mInstallMode);
        }
    }

    /**
     * 画面原始比例: 只在选择了"原始"比例且为选中的画面时跟随
     */
    @Override
    public void updateDisplayAspect(int screen, float aspect) {
        // A report is ignored unless the original aspect is chosen and it comes from the selected
        // screen; for example, screen 2 reporting while channel 0 is selected changes nothing.
        if (getView() == null || mAspect != ASPECT_ORIGIN || screen != mChannel) {
            return;
        }
        getView().setDisplayAspect(aspect);
    }

    @Override
    public void configDisplayAspect(int aspect) {
        // Choosing the original aspect through this overload shows 16:9 until the real frame
        // aspect arrives.
        configDisplayAspect(aspect, 16f / 9);
    }

    @Override
    public void configDisplayAspect(int aspect, float frameAspect) {
        // The choice is stored before the view check, so it is kept while detached and
        // configBeforeSurfaceCreate applies it later.
        mAspect = aspect;
        if (getView() == null) {
            return;
        }
        getView().keepOriginAspect(aspect == ASPECT_ORIGIN, mChannel);
        getView().setDisplayAspect(aspectValue(aspect, frameAspect));
        // Passing null options only moves the dialog's selection.
        getView().updateAspectDialog(null, aspect);
    }

    /**
     * For example, ASPECT_4_3 gives about 1.333, ASPECT_ORIGIN returns frameAspect unchanged, and
     * 0 or any other value gives about 1.778.
     */
    private static float aspectValue(int aspect, float frameAspect) {
        switch (aspect) {
            case ASPECT_4_3:
                return 4f / 3;
            case ASPECT_ORIGIN:
                return frameAspect;
            default:
                return 16f / 9;
        }
    }

    @Override
    public void configAspectOption(boolean first) {
        if (getView() == null) {
            return;
        }
        // Options are built only on the first call; later calls pass null and only update the
        // selection. LinkedHashMap keeps the order 16:9, 4:3, auto.
        Map<String, Integer> options = null;
        if (first) {
            options = new LinkedHashMap<>();
            options.put("16:9", ASPECT_16_9);
            options.put("4:3", ASPECT_4_3);
            options.put("auto", ASPECT_ORIGIN);
        }
        getView().updateAspectDialog(options, mAspect);
    }

    @Override
    public void configChannelOption() {
        if (getView() != null && mWrapper != null) {
            getView().updateChannelDialog(mWrapper.getChannelCount());
        }
    }

    @Override
    public void configDisplayMode(int mode) {
        // The mode is only stored here; configDisplayOption reads it to mark the selected item.
        mDisplayMode = mode;
    }

    /**
     * 全景显示模式: 壁装为 180°全景(3) 与鱼眼原图(1); 吸顶为 鱼眼原图(1)、360°全景(2)、四分屏(4)、圆柱(5)
     */
    @Override
    public void configDisplayOption(boolean wallMode) {
        if (getView() == null) {
            return;
        }
        // modes and titles line up by index. For example, in wall mode with mDisplayMode 1, the
        // loop finds it at index 1 and selects the fisheye item.
        int[] modes = wallMode ? new int[]{3, 1} : new int[]{1, 2, 4, 5};
        int[] titles = wallMode ? new int[]{R.string.modulemain_display_mode_panorama_180, R.string.modulemain_display_mode_fisheye}
                : new int[]{R.string.modulemain_display_mode_fisheye, R.string.modulemain_display_mode_panorama_360,
                R.string.modulemain_display_mode_four, R.string.modulemain_display_mode_cylinder};
        List<MultiItemData> data = new ArrayList<>();
        // This stays 0 when no mode matches mDisplayMode.
        int selected = 0;
        for (int i = 0; i < modes.length; i++) {
            MultiItemData item = new MultiItemData(modes[i], R.drawable.modulemain_func_pressed, R.drawable.modulemain_func_normal,
                    R.drawable.modulemain_func_normal, R.drawable.modulemain_func_normal);
            // Without a context, each title is an empty string.
            item.setTitle(getContext() == null ? "" : getContext().getString(titles[i]));
            data.add(item);
            if (modes[i] == mDisplayMode) {
                selected = i;
            }
        }
        getView().updateDisplayModeDialog(data, selected);
    }

    @Override
    public void configInstallMode(int mode) {
        // The mode is only stored here; the view gets it on the next configAfterSurfaceCreate for
        // a panorama channel.
        mInstallMode = mode;
    }

    /**
     * 全景画面双击时的场景, 由设备上报
     */
    @Override
    public int getParam4PanoramaDoubleTap() {
        // Without a wrapper this is 0; otherwise it is the current channel's scene, read from the
        // display cache.
        return mWrapper == null ? 0 : mWrapper.getDisplay().getCache().getScene(mChannel);
    }
}
