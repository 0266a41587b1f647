/*
 * Lets the user pick an alert tone for one device slot from a server list, preview it and push it
 * to the device. setArguments must run first, because every later method uses the device wrapper,
 * options and option session it loads. configToneStatus reads the cached record for the slot
 * through DataBus and then fetches the server list, which it hands to the view with any matching
 * entry. selectTone downloads and plays the chosen file, and saveTone decodes it to the device's
 * sample rate. It then streams the result over a VirtualChannel and, once that channel calls back,
 * stores the selection as the new cached record.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.jagles.helper.VirtualChannel;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.bus.BusCallback;
import com.dalvafen.bussiness.bus.DataBus;
import com.dalvafen.bussiness.device.base.MonitorDevice;
import com.dalvafen.bussiness.device.option.Options;
import com.dalvafen.bussiness.device.option.SetOptionSession;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.HttpFileCache;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.LanguageUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.mvpdisplay.contact.AddToneContact;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulemain.utils.AudioDecodeHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class AddTonePresenter extends BasePresenter<AddToneContact.IView> implements AddToneContact.Presenter {

    /**
     * Set together in setArguments from the device found by uid; none of the later methods check
     * them for null.
     */
    private DeviceWrapper mWrapper = null;
    private MonitorDevice mDevice = null;
    private Options mOptions = null;

    private int mChannel = 0;
    /**
     * Tone slot being edited; it is matched against cached LocalToneInfo indexes and sent as the
     * data type when scheduling is enabled.
     */
    private int mToneIndex = 0;
    private List<WarnVoiceListInfo.VoiceListData> mToneList = null;

    /**
     * Only read back through getAudioSample; decodeAudioAndSave asks the options for the sample
     * rate again.
     */
    private int mAudioSample = 0;//音频采样率

    @Override
    public void setArguments(Bundle arguments) {
        // Bundle defaults apply for missing keys: a null uid, and zero for channel and tone index.
        String uid = arguments.getString("uid_key");
        mChannel = arguments.getInt("channel");
        mToneIndex = arguments.getInt("tone_index");

        mWrapper = DeviceListManager.getDefault().findDevice(uid);
        // An unknown uid fails here, so a presenter without a known device never gets as far as
        // the tone calls.
        if (mWrapper == null) {
            throw new IllegalArgumentException();
        }

        mDevice = mWrapper.getDevice();
        mOptions = mDevice.getOptions();

        // Every customMotionRing change in selectTone and clearTone goes to this session.
        mSetSession = mOptions.restoreSession();

        mAudioSample = mOptions.getWTSample();
    }

    @Override
    protected void init() {

    }

    protected SetOptionSession mSetSession;
    private MediaPlayer mMediaPlayer;
    private String mPlayFile;
    private WarnVoiceListInfo.VoiceListData mSelectedToneData = null;
    private File mSelectedToneFile = null;

    @Override
    public void onDetach() {
        // The player, the decode capture and the channel are all stopped before detach, so no
        // playback or transfer runs against a released view.
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mAudioDecodeHelper) {
            mAudioDecodeHelper.stopCapture();
        }
        if (null != mVirtualChannel) {
            mVirtualChannel.release();
        }
        super.onDetach();
    }

    /**
     * 配置铃声状态。
     */
    @Override
    public void configToneStatus() {

        boolean customTone = mOptions.isMotionRingCustom(true);
        // With no custom tone and slot 0 the default tone is shown at once, but the cache lookup
        // below still runs so the list gets loaded.
        if (!customTone && 0 == mToneIndex) {
            getView().showToneFromDefault();// 直接展示默认铃声信息。
        }

        getCacheToneRecord(customTone);
    }

    /**
     * Reads the cached tone record for the current tone index,
     * then loads the tone list.
     *
     * @see AddTonePresenter#getToneList(boolean, String)
     */
    private void getCacheToneRecord(final boolean isCustom) {

        // Dismissed in the getToneList callback, after both requests have finished.
        getView().showLoading();

        DataBus.requestForResult(38,
                new BusCallback() {
                    @Override
                    public void onDataAvailable(int tempCode, String response, IOException e) {

                        String lastToneId = null;
                        boolean isCN = true;
                        // On any other code lastToneId stays null, so the list loads with nothing
                        // preselected.
                        if (tempCode == 1) {

                            Type type = new TypeToken<List<LocalToneInfo>>() {
                            }.getType();
                            List<LocalToneInfo> toneList = JAGson.getInstance().fromJson(response, type);

                            for (LocalToneInfo toneInfo : toneList) {

                                if (toneInfo.getToneIndex() == mToneIndex) {

                                    // A recorder-made tone is shown by its Chinese or English name
                                    // according to the locale, and lastToneId stays null, so no
                                    // list entry is marked as current.
                                    if (toneInfo.getFromRecorder()) {
                                        isCN = LanguageUtil.isZh(getContext());

                                        final String toneName = isCN ? toneInfo.getToneNameCN() : toneInfo.getToneNameEN();
                                        getView().runOnUiThread(() -> getView().showToneFromRecorder(toneName, isCustom));
                                        break;
                                    }

                                    // This is the encoded id-and-url string that
                                    // sendAudioDataToDevice stores when a tone is saved.
                                    lastToneId = toneInfo.getToneId();
                                    break;
                                }
                            }
                        }

                        getToneList(isCustom, lastToneId);
                    }
                }, mWrapper.getUID());
    }

    private void getToneList(boolean isCustomTone, String cachedToneId) {

        OpenAPIManager.getInstance().getDeviceController()
                .getAppWarningVoiceList(UserCache.getInstance().getAccessToken(),
                        LanguageUtil.isZh(getContext()) ? "cn" : "en",
                        WarnVoiceListInfo.class,
                        new JAResultListener<Integer, WarnVoiceListInfo>() {
                            @Override
                            public void onResultBack(Integer tempCode,
                                                     WarnVoiceListInfo voiceListInfo,
                                                     IOException error) {

                                // The view may have detached while the request ran; returning
                                // leaves the loading state as it was.
                                if (getView() == null) {
                                    return;
                                }

                                getView().dismissLoading();

                                WarnVoiceListInfo.VoiceListData currentTone = null;
                                if (tempCode == 1 &&
                                        null != voiceListInfo && null != voiceListInfo.getData()) {

                                    mToneList = voiceListInfo.getData().getList();
                                    String currentToneEncode;
                                    // A list entry matches when the encoding of its id, an
                                    // underscore and its url equals the cached id; for id 7 and
                                    // url "u" the bytes of "7_u" are encoded. Entries match only
                                    // for a custom tone.
                                    if (!TextUtils.isEmpty(cachedToneId)) {
                                        for (WarnVoiceListInfo.VoiceListData data : mToneList) {
                                            currentToneEncode = EncryptionUtil.encode((data.getId() + "_" + data.getVoice_url()).getBytes());
                                            if (isCustomTone && cachedToneId.equals(currentToneEncode)) {
                                                currentTone = data;
                                                break;
                                            }
                                        }
                                    }

                                }
                                // After a failed request mToneList keeps its earlier value, null
                                // on the first call, and no tone is marked current.
                                final WarnVoiceListInfo.VoiceListData finalCurrentTone = currentTone;
                                getView().runOnUiThread(() -> {
                                    getView().showToneList(mToneList, finalCurrentTone);
                                });
                            }
                        });
    }

    /**
     * 铃声被选中。如果为 null 则清空。
     *
     * @param toneId 新铃声id或null。
     */
    @Override
    public void selectTone(String toneId) {
        // A null id means clearing; only slot 0 updates the session, and other slots return with
        // nothing changed.
        if (null == toneId) {
            // 不匹配列表上的任何一项，代表清空操作。
            if (mToneIndex == 0) {
                mSetSession.customMotionRing(true, false);
            }
            return;
        }
        if (null == mToneList) {
            return;
        }

        // Matches by the string form of the numeric id, so id 12 matches "12". mSelectedToneData
        // is not reset first, so an id that matches nothing leaves the earlier selection in place,
        // and that tone is fetched again.
        for (WarnVoiceListInfo.VoiceListData data : mToneList) {
            if (toneId.equals("" + data.getId())) {
                mSelectedToneData = data;
                break;
            }
        }

        if (null != mSelectedToneData) {
            mSetSession.customMotionRing(true, false);

            // 下载新音频，下载完毕后自动播放。
            downloadToneAndPlay(toneId, mSelectedToneData.getVoice_url());
        }
    }

    @Override
    public int getAudioSample() {
        return this.mAudioSample;
    }

    /**
     * 下载音频到本地并播放。
     *
     * @param voiceUrl 音频地址。
     */
    private void downloadToneAndPlay(String voiceId, String voiceUrl) {

        // The cache file is keyed by id and url, so a tone that is already present is played
        // without being downloaded. mSelectedToneFile is set before any download finishes.
        final File file = LocalCacheManager.getCacheFile(
                "mp3",
                12,
                voiceId,
                voiceUrl);
        mSelectedToneFile = file;
        if (file.exists()) {
            playTone(file);
        } else {
            downloadTone(file, voiceUrl);
        }
    }

    private void downloadTone(File file, String url) {

        // Cleared in onDone; a failure shows showDownloadFailed instead.
        getView().showLoading();

        HttpFileCache cache = new HttpFileCache();
        HttpFileCache.HttpFileSource source = new HttpFileCache.HttpFileSource(
                cache, file, url, null, true);
        source.setStatusListener(new HttpFileCache.HttpStatusListener() {
            @Override
            public void onFail(int i) {
                // The partial file is deleted so the next selection downloads again rather than
                // finding it through file.exists().
                source.cancel();
                file.delete();
                getView().showDownloadFailed();
            }

            @Override
            public void onDone() {
                getView().dismissLoading();
                playTone(file);
            }
        });

        LocalCacheManager manager = new LocalCacheManager.Builder()
                .setCache(cache)
                .clearFlag(file.getAbsolutePath())
                .build();
        // Hands the source to the cache manager; the result comes back only through the status
        // listener above.
        manager.put(source, file.getAbsolutePath(),
                12);
    }

    private void playTone(File file) {
        final String filepath = file.getAbsolutePath();
        // One player is reused; if it is already playing this same file it keeps going rather than
        // restarting.
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
        } else if (mMediaPlayer.isPlaying() && filepath.equals(mPlayFile)) {
            return;
        }

        mPlayFile = filepath;

        try {
            // reset returns a reused player to its idle state, which setDataSource needs. prepare
            // blocks until the file is ready. An IOException is swallowed, so in that case nothing
            // plays and the view is not told.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPlayFile);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            // do nothing
        }
    }

    @Override
    public void clearTone() {
        // Clearing both fields sends saveTone down its no-op success branch.
        mSelectedToneData = null;
        mSelectedToneFile = null;

        mSetSession.customMotionRing(false, false);

        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void saveTone() {
        // Disabled before either branch; this presenter never enables it again.
        getView().enableSaveBtn(false);
        if (null
                != mSelectedToneData && null != mSelectedToneFile) {

            // 转换文件格式并发送到设备
            decodeAudioAndSave();
        } else {
            // With nothing selected, success is reported without sending anything to the device.
            getView().handleSaveResult(true);
        }
    }

    private AudioDecodeHelper mAudioDecodeHelper;
    private VirtualChannel mVirtualChannel;

    private void decodeAudioAndSave() {

        // The helper and its listener are created once and reused on later saves; its error path
        // reports failure on the UI thread.
        if (null == mAudioDecodeHelper) {
            mAudioDecodeHelper = new AudioDecodeHelper();
            mAudioDecodeHelper.setAudioDecodeListener(new AudioDecodeHelper.AudioDecodeListener() {
                @Override
                public void start() {

                }

                @Override
                public void onComplete(String path) {

                    sendAudioDataToDevice(path);
                }

                @Override
                public void onError() {
                    getView().runOnUiThread(() -> getView().handleSaveResult(false));
                }
            });
        }

        // Decodes to the device's sample rate, and onComplete passes the decoded file's path on to
        // sendAudioDataToDevice.
        mAudioDecodeHelper.startCapture(mSelectedToneFile.getAbsolutePath(), mOptions.getWTSample());
    }

    /**
     * 发送解码好的文件到设备准备保存。
     *
     * @param path 解码后的音频文件路径。
     */
    private void sendAudioDataToDevice(String path) {
        //音频模板类型
        int dataType = 0;
        // Any non-null result from isWTSchEnable counts as scheduling enabled.
        if (null != mOptions.isWTSchEnable(false, 1)) {
            dataType = 1;// 允许定时任务
        }

        // Worked cases: a multi-channel device stays at 5; a single-channel device gets 5 with
        // scheduling and 1 without; a gateway is then reset to 5, or to 105 when
        // isDoorbellRingEnabled is non-null, whatever was chosen before.
        int fileType = 5;
        int channelCount = mWrapper.getChannelCount();
        if (1 == channelCount) {

            // devices without AAC support receive PCM data
            if(!"AAC".equals(mOptions.getWTType())) {
                // The .aac suffix is swapped for .pcm, so the file with that name is the one sent.
                path = path.replace(".aac", ".pcm");
            }

            if (1 == dataType) {
                fileType = 5;
            } else {
                fileType = 1;
            }
        }

        if (mWrapper.isGateway()) {
            fileType = 5;
            // 门铃铃声
            if (null != mOptions.isDoorbellRingEnabled(false)) {
                // 门铃铃声
                fileType = 105;
            }
        }

        // An earlier channel from a previous save is released before a new one is built.
        if (null != mVirtualChannel) {
            mVirtualChannel.release();
        }

        VirtualChannel.Builder builder = new VirtualChannel.Builder(mDevice, path,
                1024)
                .setFileType(fileType);

        if (1 == dataType) {
            // The slot index is only passed as the data type on the scheduled path.
            builder.setDataType(mToneIndex);
        }

        mVirtualChannel = builder.build();
        mVirtualChannel.init();
        // Runs after the transfer and stores id, encoded key and both names under this uid and
        // slot, which getCacheToneRecord later reads back.
        mVirtualChannel.setCallback(() -> {

            // region store the tone record for the current tone index.
            final String encode = EncryptionUtil.encode((mSelectedToneData.getId() + "_" + mSelectedToneData.getVoice_url())
                    .getBytes());
            DataBus.requestForResult(
                    37,
                    null,
                    mWrapper.getUID(),
                    mToneIndex,
                    encode,
                    mSelectedToneData.getName_cn(),
                    mSelectedToneData.getName_en(),
                    false);
            // endregion

            if (null == getView()) {
                return;
            }

            getView().runOnUiThread(() -> {

                // Checked again because the view can detach between posting this task and running
                // it.
                if (null == getView()) {
                    return;
                }
                getView().handleSaveResult(true);
            });
        });
        mVirtualChannel.send();
    }
}
