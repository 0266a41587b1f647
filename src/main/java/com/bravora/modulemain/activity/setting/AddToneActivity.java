/*
 * Lets the user pick an alarm tone for one device, or record a new one, and returns that choice to
 * the caller. initData builds a starter list and calls getToneContent, which fetches the server
 * voice list and swaps it in on the UI thread. Tapping a tone checks it and calls
 * downloadAudioFile, which saves the file and passes it to AudioDecodeHelper. The helper's start,
 * onComplete and onError callbacks drive the loading dialog and playback through the shared
 * mTonePath. Confirming, or coming back from a recording, saves the choice to preferences in
 * setCallbackParams and finishes.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.util.Memory;
import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LanguageUtil;
import com.bravora.commonutils.utils.PreferenceUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulemain.utils.AudioDecodeHelper;
import com.bravora.modulemain.utils.SettingItemDiff;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AddToneActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, AudioDecodeHelper.AudioDecodeListener {

    private static final String TAG = "AddToneActivity";

    /**
     * Created lazily by playAudio. stopAudio releases it and sets it to null, so playAudio then
     * builds a new one.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Request code for the recording screen; onActivityResult reacts only to results that carry
     * it.
     */
    private static final int REQUEST_RECORD_TONE = 5497;

    @BindView(R2.id.rv_add_tone_list)
    JARecyclerView mListRv;
    @BindView(R2.id.tv_add_tone_save)
    TextView mSaveTv;
    private SettingItemRecyclerAdapter mAdapter;

    private LoadingDialog mLoadingDialog;
    /**
     * mTonePath is written by the list load, the download, the decode callback and row taps, and
     * it is what setCallbackParams returns. mToneName and mToneID hold the current selection; each
     * row's check mark is set by comparing them with the row's title and key.
     */
    private String mTonePath, mToneName, mToneID, mDeviceID;

    /**
     * These names serve both as intent extras and as preference key suffixes. Every preference key
     * is the device id, a colon, then one of these names; for example, a device id X gives
     * "X:tone_name".
     */
    public static final String TONE_NAME = "tone_name";
    public static final String TONE_PATH = "tone_path";
    public static final String TONE_DEVICE_ID = "tone_device_id";
    public static final String TONE_ID = "tone_id";
    public static final String TONE_ID_TEMP = "tone_id_temp";
    public static final String TONE_NAME_CHANGE = "tone_name_change";
    public static final String TONE_NAME_TEMP = "tone_name_temp";

    /**
     * Tag returned by JAHttpManager.doCall for the running download; -1 means none. A new download
     * and onDestroy both remove the old call by this tag, and both download callbacks reset it to
     * -1.
     */
    private long mCallTag = -1;
    /**
     * Sample rate read from the device options. It is passed both to the recording screen and to
     * every decode call.
     */
    private int mAudioSample;
    /**
     * Start indent for tone rows, so that they sit further in than the title rows.
     */
    private int mPaddingStart;
    /**
     * Taken from the TONE_DEFAULT extra. When true, the list gets a local default row with key "0"
     * and channel 0, and every server row's channel moves up by one.
     */
    private boolean mDefaultTone;
    private AudioDecodeHelper audioDecodeHelper;

    private PreferenceUtils preferenceUtils;

    /**
     * Used both as the extra name behind mDefaultTone and as the value placed in mTonePath when
     * the local default row is chosen. In that case the caller receives this string instead of a
     * file path.
     */
    public static final String TONE_DEFAULT = "tone_default";

    /**
     * Server voice entries from the last successful list load. It stays null until such a load;
     * getDataUrl searches it by id.
     */
    private List<WarnVoiceListInfo.VoiceListData> voiceListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_add_tone);
        ButterKnife.bind(this);

        // initView must run first: initData fills the adapter that initView creates, and
        // getToneContent shows the loading dialog that initView builds.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        // Drops a download that is still running, using the tag that doCall returned.
        if (mCallTag != -1) {
            JAHttpManager.getInstance().removeCall(mCallTag);
            mCallTag = -1;
        }

        // stopAudio acts only while the player is playing.
        stopAudio();
    }

    /**
     * 描述：初始化view
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone));
        bindFinish();

        mSaveTv.setText(SrcStringManager.SRC_confirm);

        // 使用列表实现的提示音列表
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        // Both callbacks return true, so every row gets padding and a divider.
        mListRv.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return true;
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));

        // 列表adapter
        mAdapter = new SettingItemRecyclerAdapter(this);
        mListRv.setAdapter(mAdapter);

        // 初始化列表项点击监听
        mAdapter.setOnItemClickListener(this);

        // One dialog is created here and reused by the list load, the downloads and the decode
        // callbacks.
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 描述：初始化数据
     */
    private void initData() {
        audioDecodeHelper = new AudioDecodeHelper();
        audioDecodeHelper.setAudioDecodeListener(this);
        mAudioSample = mDeviceOption.getWTSample();

        // Tone row indent is 2.2 times the common left padding, truncated by the int cast. For
        // example, 16 px of padding gives 35.2, which becomes 35.
        mPaddingStart = (int) (getResources().getDimension(R.dimen.common_utils_padding_left) * 2.2f);

        mDeviceID = getIntent().getStringExtra(TONE_DEVICE_ID);
        // With custom ring on, the current selection comes from the per-device preferences and is
        // empty when nothing was saved. Otherwise it is the local default name with id "0".
        if (mDeviceOption.isMotionRingCustom(true)) {
            mToneName = preferenceUtils.getString(AddToneActivity.this, mDeviceID + ":" + TONE_NAME, "");
            mToneID = preferenceUtils.getString(AddToneActivity.this, mDeviceID + ":" + TONE_ID, "");
        } else {
            mToneName = getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default);
            mToneID = "0";
        }

        mDefaultTone = getIntent().getBooleanExtra(TONE_DEFAULT, false);

        List<SettingItemInfo> itemData = new ArrayList<>();

        //默认铃声首要条目
        if (mDefaultTone) {
            SettingItemInfo defaultExplain = new SettingItemInfo();
            defaultExplain.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_sound_concontent));
            defaultExplain.setItemType(0);
            defaultExplain.setChannel(-1);
            itemData.add(defaultExplain);

            SettingItemInfo defaultTitle = SettingItemRecyclerAdapter.addItem(
                    2,
                    getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone),
                    "");
            defaultTitle.setEnablePadding(true);
            defaultTitle.setNextIconResId(R.mipmap.icon_arrow_down);
            defaultTitle.setChannel(-1);
            itemData.add(defaultTitle);

            SettingItemInfo localDefault = SettingItemRecyclerAdapter.addItem(
                    2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default),
                    "");
            localDefault.setEnablePadding(true);
            localDefault.setNextIcon(false);
            localDefault.setKey("0");
            // The row is checked only when both parts match: the saved name equals the default
            // text and the saved id is "0".
            localDefault.setSuccessIcon(localDefault.getTitle().equals(mToneName) && mToneID.equals(localDefault.getKey()));
            localDefault.setChannel(0);
            localDefault.setPaddingStart(mPaddingStart);
            itemData.add(localDefault);

            SettingItemInfo defaultPadding = SettingItemRecyclerAdapter.addItem(
                    6,
                    "",
                    "");
            defaultPadding.setChannel(-1);
            itemData.add(defaultPadding);
        }

        //录制铃声的条目显示
        SettingItemInfo ringRecord = new SettingItemInfo();
        ringRecord.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_record_tone));
        ringRecord.setItemType(2);
        ringRecord.setChannel(-1);
        itemData.add(ringRecord);

        mAdapter.setItemData(itemData);

        // Runs after the starter list is in place; on success it replaces that list with the
        // server rows.
        getToneContent();
    }

    private void setCallbackParams() {
        Intent intent = new Intent();
        // The previously saved name and id are read before they are overwritten below.
        String toneID_temp = preferenceUtils.getString(AddToneActivity.this, mDeviceID + ":" + TONE_NAME, "");
        String toneNameID_temp = preferenceUtils.getString(AddToneActivity.this, mDeviceID + ":" + TONE_ID, "");
        // When the name changed, the change flag is set and the old name and id are copied into
        // the TONE_NAME_TEMP and TONE_ID_TEMP keys, so the earlier choice stays stored beside the
        // new one. When the name is unchanged, only the flag is cleared.
        if (!toneID_temp.equals(mToneName)) {
            preferenceUtils.setBoolean(AddToneActivity.this, mDeviceID + ":" + TONE_NAME_CHANGE, true);
            preferenceUtils.setString(AddToneActivity.this, mDeviceID + ":" + TONE_NAME_TEMP, toneID_temp);
            preferenceUtils.setString(AddToneActivity.this, mDeviceID + ":" + TONE_ID_TEMP, toneNameID_temp);

        } else {
            preferenceUtils.setBoolean(AddToneActivity.this, mDeviceID + ":" + TONE_NAME_CHANGE, false);
        }
        preferenceUtils.setString(AddToneActivity.this, mDeviceID + ":" + TONE_NAME, mToneName);
        preferenceUtils.setString(AddToneActivity.this, mDeviceID + ":" + TONE_ID, mToneID);
        intent.putExtra(TONE_PATH, mTonePath);
        // The caller receives only mTonePath as TONE_PATH, and only once finish runs.
        setResult(RESULT_OK, intent);
    }

    /**
     * 描述：设置点击事件
     */
    @OnClick({R2.id.tv_add_tone_save})
    public void onClick(View v) {
        // Confirm saves the current selection and closes, even when no row was tapped.
        setCallbackParams();
        finish();
    }

    /**
     * 描述：列表点击事件
     */
    @Override
    public void onItemClick(View itemView, SettingItemInfo info, int position) {
        // The record row is recognised by its title text; every other row is matched by its title
        // together with its key.
        String title = info.getTitle().toString();
        // Any playing preview stops before the tap is handled, which lets playAudio start the new
        // tone later.
        stopAudio();
        if (getSourceString(SrcStringManager.SRC_devicesetting_record_tone).equals(title)) { // 录制铃声
            // Opens the recording screen with the device sample rate. Its result comes back in
            // onActivityResult under REQUEST_RECORD_TONE.
            Router.build("com.bravora.modulemain.activity.setting.RecordToneActivity")
                    .with("audio_samplerate", mAudioSample)
                    .requestCode(REQUEST_RECORD_TONE)
                    .go(this);
        } else {// 选中某个铃声并下载
            int channel = info.getChannel();
            String key = info.getKey();
            // A negative channel marks the explanation, title, spacer and record rows, and taps on
            // them do nothing.
            if (channel >= 0) {
                // In one pass over every row, the row with the same title and key gets the check
                // and every other checked row loses it, so at most one row stays checked. Rows
                // that show a next icon are skipped.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    SettingItemInfo itemInfo = mAdapter.getData().get(i);
                    if (itemInfo.isNextIcon()) {
                        continue;
                    }
                    if (itemInfo.getTitle().toString().equals(title) && itemInfo.getKey().equals(key)) {
                        // Tapping a row that is already checked changes nothing and starts no
                        // download.
                        if (!itemInfo.isSuccessIcon()) {
                            itemInfo.setSuccessIcon(true);
                            mAdapter.notifyItemChanged(i);
                            mToneName = title;
                            mToneID = key;
                            // Channel 0 belongs to the local default row only when mDefaultTone is
                            // set. In that case no file is fetched, and mTonePath takes
                            // TONE_DEFAULT.
                            if (mDefaultTone && channel == 0) {//当前选中本地默认铃声
                                mTonePath = TONE_DEFAULT;
                            } else {//其他铃声
                                // The server URL is looked up by the row key. If nothing matches,
                                // the URL is null and downloadAudioFile returns at once.
                                downloadAudioFile(getDataUrl(itemInfo.getKey()));
                            }
                        }
                    } else {
                        if (itemInfo.isSuccessIcon()){
                            itemInfo.setSuccessIcon(false);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }

            }
        }
    }

    /**
     * Does a linear search of voiceListData, comparing each entry's id as text with key; for
     * example, key "3" matches the entry whose id is 3. Returns null when the list is not loaded
     * or no id matches.
     */
    public String getDataUrl(String key) {
        String dataUrl = null;
        if (voiceListData == null) {
            return null;
        }
        for (int i = 0; i < voiceListData.size(); i++) {
            if (("" + voiceListData.get(i).getId()).equals(key)) {
                dataUrl = voiceListData.get(i).getVoice_url();
                break;
            }
        }
        return dataUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording that comes back with both a name and a path is used. It is
        // saved and returned at once, without waiting for Confirm.
        if (requestCode == REQUEST_RECORD_TONE && resultCode == RESULT_OK && data != null) {
            String toneName = data.getStringExtra(TONE_NAME);
            String tonePath = data.getStringExtra(TONE_PATH);
            if (TextUtils.isEmpty(toneName) || TextUtils.isEmpty(tonePath)) {
                return;
            }
            mToneName = toneName;
            mTonePath = tonePath;

            setCallbackParams();
            finish();
        }
    }

    /**
     * 描述：获取铃声的列表
     */
    private void getToneContent() {

        // The dialog stays visible until the list callback dismisses it, whether the load succeeds
        // or fails.
        mLoadingDialog.show();
        // The language also decides whether each server entry shows its Chinese or its English
        // name.
        boolean isZh = LanguageUtil.isZh(this);
        String lan = "cn";
        if (!isZh) {
            lan = "en";
        }
        OpenAPIManager.getInstance().getDeviceController().getAppWarningVoiceList(
                UserCache.getInstance().getAccessToken(),
                lan,
                WarnVoiceListInfo.class,
                new JAResultListener<Integer, WarnVoiceListInfo>() {
                    @Override
                    public void onResultBack(Integer extra, WarnVoiceListInfo result, IOException exception) {
                        // Any failure keeps the starter list and only dismisses the dialog; this
                        // covers a missing result, missing data, or an extra other than 1. Dialog
                        // work is posted to the UI thread.
                        if (result == null || result.getData() == null || extra == null || extra != 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || mLoadingDialog == null) {
                                        return;
                                    }
                                    mLoadingDialog.dismiss();
                                }
                            });
                            return;
                        }
                        if (result != null && result.getData() != null) {
                            List<SettingItemInfo> itemData = new ArrayList<>();
                            // The list is only rebuilt when the listener reports extra 1;
                            // otherwise the loading dialog is dismissed above.
                            if (extra == 1) {

                                //系统默认铃声首要条目
                                SettingItemInfo defaultExplain = new SettingItemInfo();
                                defaultExplain.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_sound_concontent));
                                defaultExplain.setItemType(0);
                                defaultExplain.setChannel(-1);
                                itemData.add(defaultExplain);

                                SettingItemInfo defaultTitle = SettingItemRecyclerAdapter.addItem(
                                        2,
                                        getSourceString(SrcStringManager.SRC_devicesetting_select_a_tone),
                                        "");
                                defaultTitle.setEnablePadding(true);
                                defaultTitle.setNextIconResId(R.mipmap.icon_arrow_down);
                                defaultTitle.setChannel(-1);
                                itemData.add(defaultTitle);

                                // Matches the local default row in initData. If the saved choice
                                // is the local default, mTonePath is set to TONE_DEFAULT so that
                                // Confirm returns it without a tap.
                                if (mDefaultTone) {//本地系统默认铃声
                                    String toneContent = getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default);
                                    SettingItemInfo localDefault = SettingItemRecyclerAdapter.addItem(
                                            2,
                                            toneContent,
                                            "");
                                    localDefault.setEnablePadding(true);
                                    localDefault.setNextIcon(false);
                                    localDefault.setKey("0");
                                    localDefault.setSuccessIcon(localDefault.getTitle().equals(mToneName) && mToneID.equals(localDefault.getKey()));
                                    localDefault.setChannel(0);
                                    localDefault.setPaddingStart(mPaddingStart);
                                    itemData.add(localDefault);
                                    if (localDefault.isSuccessIcon()) {
                                        mTonePath = TONE_DEFAULT;
                                    }
                                }

                                // Stored so that later taps can find each entry's URL with
                                // getDataUrl.
                                voiceListData = result.getData().getList();
                                for (int i = 0; i < voiceListData.size(); i++) {
                                    WarnVoiceListInfo.VoiceListData iTem = voiceListData.get(i);
                                    String toneContent;
                                    SettingItemInfo childItem = new SettingItemInfo();
                                    if (isZh) {
                                        toneContent = iTem.getName_cn();
                                    } else {
                                        toneContent = iTem.getName_en();
                                    }
                                    childItem = SettingItemRecyclerAdapter.addItem(
                                            2,
                                            toneContent,
                                            "");
                                    childItem.setEnablePadding(true);
                                    childItem.setNextIcon(false);
                                    childItem.setKey("" + iTem.getId());
                                    // The check mark appears only when both the displayed name and
                                    // the id equal the saved selection.
                                    childItem.setSuccessIcon(toneContent.equals(mToneName) && mToneID.equals(childItem.getKey()));
                                    //此处默认铃声列表item的数据进行了修改
                                    childItem.setChannel(mDefaultTone ? i + 1 : i);
                                    childItem.setPaddingStart(mPaddingStart);
                                    itemData.add(childItem);
                                    // The saved tone is downloaded immediately so it can be
                                    // decoded and played. If a second row also matched, its
                                    // download would remove the first call by tag.
                                    if (childItem.isSuccessIcon()) {//下载对应的语音文件
                                        downloadAudioFile(iTem.getVoice_url());
                                    }

                                }
                                SettingItemInfo defaultPadding = SettingItemRecyclerAdapter.addItem(
                                        6,
                                        "",
                                        "");
                                defaultPadding.setChannel(-1);
                                itemData.add(defaultPadding);
                                // 沿用旧列表的最后一项（录制铃声）
                                List<SettingItemInfo> oldData = mAdapter.getData();

                                // Reuses the last row of the current list, which initData always
                                // makes the record row.
                                SettingItemInfo tempItem = oldData.get(oldData.size() - 1);
                                itemData.add(tempItem);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A diff from the old list to the new one produces the row
                                        // updates. The new list is then installed without a second
                                        // full refresh.
                                        SettingItemDiff diffCallback = new SettingItemDiff(oldData, itemData);
                                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                                        diffResult.dispatchUpdatesTo(mAdapter);
                                        mAdapter.setItemData(itemData, false);

                                        // The list is still updated when the screen is finishing;
                                        // only the dialog and the scroll are skipped.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        if (mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }
                                        // Scrolls back to the explanation row at the top.
                                        mListRv.scrollToPosition(0);
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }

    /**
     * 描述：根据response的头部Content-Disposition获取文件名
     */
    private String getDownloadFileName(Response response) {
        // Returns an empty string for a null response, so callers never receive null.
        String downloadFileName = "";
        if (response == null) {
            return downloadFileName;
        }
        //Content-Disposition
        String disposition = response.header("Content-Disposition");
        // Reads the name from the Content-Disposition header: the value is split on "; ", then
        // "filename=" and quotes are removed from the second part and only its last path segment
        // is kept. For example, attachment; filename="a/b.wav" gives "b.wav".
        if (!TextUtils.isEmpty(disposition)) {
            disposition.replace("attachment;filename=", "");
            disposition.replace("filename*=utf-8", "");
            String[] strings = disposition.split("; ");
            if (strings.length > 1) {
                downloadFileName = getLastPathSegment(strings[1].replace("filename=", "").replace("\"", ""));
                if (!TextUtils.isEmpty(downloadFileName)) {
                    return downloadFileName;
                }
            }
        }

        // Falls back to the last segment of the request URL when the header is missing or gives no
        // usable name.
        return getDownloadFileName(response.request().url().url().toString());
    }

    /**
     * 描述：只保留名称中最后一段，不含目录部分
     */
    private String getLastPathSegment(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Keeps the text after the last slash or backslash. With neither present, lastIndexOf
        // gives -1 and the whole name is kept; for example, "dir\x.wav" gives "x.wav".
        String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." and ".." become empty, so callers fall back or skip instead of using a directory
        // name.
        if (".".equals(segment) || "..".equals(segment)) {
            return "";
        }
        return segment;
    }

    /**
     * 描述：根据url获取文件名称
     */
    private String getDownloadFileName(String url) {
        // For example, a URL ending in "/v/bell.aac" gives "bell.aac"; an empty URL gives an empty
        // string.
        return !TextUtils.isEmpty(url) ? getLastPathSegment(url) : "";
    }

    /**
     * 描述：播放音频
     */
    private void playAudio() {
        // There is nothing to play when no path is set, including after a cancelled download
        // clears it.
        if (TextUtils.isEmpty(mTonePath)) {
            return;
        }

        try {
            // A player that is already playing is left running; this is why onItemClick stops
            // audio before a new tone can play.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                return;
            }
            String audioPath = mTonePath;
            // Plays the wav form of an aac path: every "aac" in the path becomes "wav", so
            // "/x/bell.aac" becomes "/x/bell.wav".
            if (mTonePath.contains("aac")) {
                audioPath = mTonePath.replace("aac", "wav");
            }
            // Any path that contains "PushAudioSystem" plays the fixed file PushAudioSystem.wav
            // from the download audio folder instead.
            if (mTonePath.contains("PushAudioSystem")) {
                audioPath = FileUtil.getDownloadAudio("PushAudioSystem.wav");
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            // prepare runs synchronously before start.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(audioPath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A failure at any step is only printed, so nothing plays and the screen continues.
            e.printStackTrace();
        }
    }

    /**
     * 描述：停止播放音频
     */
    private void stopAudio() {
        // Only a player that is playing is stopped and released. A finished or idle player is
        // kept, and playAudio reuses it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 描述：下载该铃声对应的音频文件到本地
     */
    private void downloadAudioFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only one download runs at a time: the previous call is removed before a new one starts.
        if (mCallTag != -1) {
            JAHttpManager.getInstance().removeCall(mCallTag);
            mCallTag = -1;
        }
        //如果文件已经存在则直接进行转换操作
        String fileName = getDownloadFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            String filePath = FileUtil.getDownloadAudio(fileName);
            File mFile = new File(filePath);
            if (mFile.exists()) {
                mTonePath = mFile.getAbsolutePath();
                audioDecodeHelper.startCapture(url, mAudioSample);
                return;
            }
        }

        // Shown only when a real request is made; each callback below dismisses it.
        mLoadingDialog.show();
        mCallTag = JAHttpManager.getInstance().doCall(
                JAHttpManager.ClientTag.COMMON,
                new Request.Builder()
                        .url(url)
                        .get()
                        .tag(System.currentTimeMillis())
                        .build(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The tag is cleared in both callbacks, so a later download or onDestroy
                        // does not remove a call that has already ended.
                        mCallTag = -1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                mLoadingDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        mCallTag = -1;
                        boolean downloaded = false;
                        try {
                            // A file is written only for status 200 with room for the content
                            // length plus 1024 bytes. For any other outcome, downloaded stays
                            // false and the failure toast is shown.
                            if (response.code() == 200) {
                                String downloadFileName = getDownloadFileName(response);
                                //有足够的存储空间，进行下载操作
                                if (Memory.hasEnoughMemory((int) (response.body().contentLength() + 1024))) {
                                    String filePath = FileUtil.getDownloadAudio(downloadFileName);
                                    byte[] buffer = new byte[4096];
                                    int len = 0;
                                    InputStream is = response.body().byteStream();
                                    File mFile = new File(filePath);
                                    FileOutputStream fos = new FileOutputStream(mFile);
                                    // Copies the body in 4096-byte chunks until read returns -1 at
                                    // the end of the stream.
                                    while ((len = is.read(buffer)) > 0) {
                                        fos.write(buffer, 0, len);
                                    }
                                    is.close();
                                    fos.flush();
                                    fos.close();

                                    mTonePath = filePath;
                                    downloaded = true;

                                    // If the call was cancelled while the file was being written,
                                    // the file is deleted and mTonePath is cleared. It still
                                    // counts as downloaded, so no failure toast appears.
                                    if (call.isCanceled()) {
                                        if (mFile.exists()) {
                                            mFile.delete();
                                        }
                                        mTonePath = "";
                                    } else {
                                        // Decoding runs on the saved file; the result arrives
                                        // through start, then onComplete or onError.
                                        audioDecodeHelper.startCapture(filePath, mAudioSample);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A read that fails part way counts as a failed download: OkHttp
                            // does not pass an exception thrown here on to onFailure.
                        }
                        // Shown for a non-200 status, too little storage, or a read error raised
                        // inside the try block.
                        if (!downloaded) {
                            JAToast.show(AddToneActivity.this, SrcStringManager.SRC_deviceSetting_Videobackup_download_failed);
                        }

                        // The dialog is dismissed after every outcome, as long as the screen is
                        // not finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                mLoadingDialog.dismiss();
                            }
                        });

                    }
                });

    }

    @Override
    public void start() {
        // Decode callbacks post their dialog work to the UI thread. This one shows the dialog
        // while decoding runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    @Override
    public void onComplete(String audioPath) {
        // Stores the decoded file's path, then on the UI thread hides the dialog and plays the
        // file. Playback is skipped when onDestroy has already set the dialog to null.
        this.mTonePath = audioPath;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    playAudio();
                }
            }
        });
    }

    @Override
    public void onError() {
        // An error only hides the dialog; mTonePath keeps whatever value it held before.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
