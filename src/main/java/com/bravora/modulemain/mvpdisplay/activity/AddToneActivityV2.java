/*
 * Lets the user pick an alert tone for one device channel from a default option, server-supplied
 * tones and a recorded custom tone, then save the choice. initData builds the fixed rows and hands
 * the intent's uid, channel and tone index to the presenter. Once presenters exist,
 * configToneStatus asks the presenter to report the current state, which arrives through the show*
 * callbacks that insert rows into mSettingItems. Taps move the check mark and tell the presenter
 * which tone is chosen. The recorder row opens a recording screen whose result returns through
 * onActivityResult, and the confirm button asks the presenter to save.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.LanguageUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.mvpdisplay.contact.AddToneContact;
import com.bravora.modulemain.mvpdisplay.presenter.AddTonePresenter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class AddToneActivityV2 extends BaseMVPActivity implements AddToneContact.IView, SettingItemRecyclerAdapter.OnItemClickListener {

    public static final String TONE_NAME = "tone_name";
    public static final String TONE_PATH = "tone_path";
    public static final String TONE_INDEX = "tone_index";
    /**
     * Request code that identifies the recording screen's result in onActivityResult.
     */
    private static final int REQUEST_RECORD_TONE = 0x62B;

    @BindView(R2.id.sa_list_rv)
    JARecyclerView mListRv;

    @BindView(R2.id.common_title_right_tv)
    TextView mSaveTv;
    @BindView(R2.id.common_title_tv)
    TextView mTitle;

    private SettingItemRecyclerAdapter mAdapter;
    private SettingItemInfo mDefaultOptionItem;
    /**
     * Row for the recorded tone; set once showToneFromRecorder inserts it and reused when a new
     * recording returns.
     */
    private SettingItemInfo mCustomItem;
    private SettingItemInfo mCustomGroupTitleItem;
    private SettingItemInfo mRecorderItem;

    /**
     * Row order shared with the adapter: group titles, the default option, server tones, the
     * recorded tone and, last, the recorder row.
     */
    private final List<SettingItemInfo> mSettingItems = new ArrayList<>();

    private final AddToneContact.Presenter mTonePresenter = new AddTonePresenter();

    private LoadingDialog mLoadingDialog;
    private int mToneIndex;

    protected JAODMManager mODMManager;
    protected int themeColorId;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_add_tone;
    }

    @Override
    protected void addPresenters() {
        addToPresenters(mTonePresenter);
    }

    @Override
    protected void init() {
        // Views must be bound and mODMManager set before initView reads them.
        ButterKnife.bind(this);
        mODMManager = JAODMManager.mJAODMManager;
        initData();
        initView();
    }

    @Override
    protected void afterPresenterInited() {
        // Runs after presenters are registered, so the presenter can answer through the show*
        // callbacks.
        mTonePresenter.configToneStatus();
    }

    private void initData() {
        int channel = getIntent().getIntExtra("channel", 0);
        String uid = getIntent().getStringExtra("uid_key");
        mToneIndex = getIntent().getIntExtra(TONE_INDEX, 0);

        Bundle args = new Bundle();
        args.putString("uid_key", uid);
        args.putInt("channel", channel);
        args.putInt(TONE_INDEX, mToneIndex);

        mTonePresenter.setArguments(args);

        // Only tone index 0 gets the default group and option; for other indexes the list starts
        // at the custom group.
        if (mToneIndex == 0) {
            SettingItemInfo defaultGroupTitleItem = new SettingItemInfo();
            defaultGroupTitleItem.setTitle(getResources().getString(R.string.deviceSetting_tone_Settings_default));
            defaultGroupTitleItem.setItemType(0);
            // a negative channel marks an item that cannot be selected as a tone
            defaultGroupTitleItem.setChannel(-1);
            mSettingItems.add(defaultGroupTitleItem);

            //添加默认列表项
            mDefaultOptionItem = SettingItemRecyclerAdapter.addItem(2,
                    getString(SrcStringManager.SRC_deviceSetting_tone_Settings_default), "");
            mDefaultOptionItem.setEnablePadding(true);
            mDefaultOptionItem.setNextIcon(false);
            mDefaultOptionItem.setKey("0");
            mDefaultOptionItem.setChannel(0);
            mSettingItems.add(mDefaultOptionItem);
        }

        mCustomGroupTitleItem = new SettingItemInfo();
        mCustomGroupTitleItem.setTitle(getResources().getString(R.string.deviceSetting_tone_Settings_Custom));
        mCustomGroupTitleItem.setItemType(0);
        mCustomGroupTitleItem.setChannel(-1);
        mSettingItems.add(mCustomGroupTitleItem);

        //添加录音设置列表项
        mRecorderItem = new SettingItemInfo();
        mRecorderItem.setTitle(getString(SrcStringManager.SRC_devicesetting_record_tone));
        mRecorderItem.setItemType(2);
        // The recorder row also gets a negative channel, but onItemClick handles it before the
        // channel check.
        mRecorderItem.setChannel(-1);
        mSettingItems.add(mRecorderItem);

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setItemData(mSettingItems);
    }

    private void initView() {
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // recognised color string.
        themeColorId = Color.parseColor(mODMManager.getJaodmConfigInfo().getThemeColor());
        StatusBarCompatUtil.setStatusBarColor(this, themeColorId);
        findViewById(com.bravora.commonutils.R.id.common_title_bg_fl).setBackgroundColor(themeColorId);
        mTitle.setText(SrcStringManager.SRC_devicesetting_select_a_tone);
        mSaveTv.setText(SrcStringManager.SRC_confirm);
        mListRv.setLayoutManager(new LinearLayoutManager(this));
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
        mListRv.setAdapter(mAdapter);
        mLoadingDialog = new LoadingDialog(this);
    }

    @OnClick(R2.id.common_title_back_fl)
    public final void onBackClicked(View view) {
        finish();
    }

    @Override
    public void handleSaveResult(boolean success) {
        dismissLoading();
        // The save button is re-enabled on both outcomes so a failed save can be retried.
        enableSaveBtn(true);
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(getResources().getString(SrcStringManager.SRC_setting_save_failed));
        }
    }

    @Override
    public void enableSaveBtn(boolean enable) {
        mSaveTv.setEnabled(enable);
        if (enable) {
            mSaveTv.setAlpha(1.0f);
        } else {
            // A disabled button is drawn at half opacity.
            mSaveTv.setAlpha(0.5f);
        }
    }

    @OnClick(R2.id.common_title_right_tv)
    public void onClick(View v) {
        mTonePresenter.saveTone();
    }

    @Override
    public void showToneFromDefault() {
        updateItemClickedStatus(mDefaultOptionItem);
    }

    @Override
    public void showToneFromRecorder(String itemName, boolean selected) {
        // The recorded tone is placed directly above the recorder row; if the recorder row sits at
        // index 5, the new row takes 5 and the recorder row moves to 6.
        int insertIndex = mSettingItems.indexOf(mRecorderItem);
        SettingItemInfo settingItemInfo = SettingItemRecyclerAdapter.addItem(2, itemName, "");
        settingItemInfo.setEnablePadding(true);
        settingItemInfo.setNextIcon(false);
        settingItemInfo.setSuccessIcon(selected);
        // The recorded tone always uses channel 1; server tones under tone index 0 start at 2,
        // after it.
        settingItemInfo.setChannel(1);
        mSettingItems.add(insertIndex, settingItemInfo);
        mAdapter.setItemData(mSettingItems, true);

        mCustomItem = settingItemInfo;
    }

    @Override
    public void showToneList(List<WarnVoiceListInfo.VoiceListData> warnVoiceList, WarnVoiceListInfo.VoiceListData curTone) {
        if (warnVoiceList == null || warnVoiceList.isEmpty()) return;
        boolean isZh = LanguageUtil.isZh(this);

        /**
         * add warn voice list item
         */
        int insertIndex = mSettingItems.indexOf(mCustomGroupTitleItem) + 1;
        // Server tones go straight after the custom group title, in list order; for tone index 0
        // with no other rows added, that is index 3, so two tones land at 3 and 4, ahead of the
        // recorder row.
        for (int i = 0; i < warnVoiceList.size(); i++) {
            WarnVoiceListInfo.VoiceListData item = warnVoiceList.get(i);
            SettingItemInfo settingItemInfo = SettingItemRecyclerAdapter.addItem(2, isZh ? item.getName_cn() : item.getName_en(), "");
            settingItemInfo.setEnablePadding(true);
            settingItemInfo.setNextIcon(false);
            settingItemInfo.setKey(item.getId() + "");
            // Only a row whose data equals curTone starts checked.
            settingItemInfo.setSuccessIcon(item.equals(curTone));
            // Channels number server tones after the fixed ones: with tone index 0 the first three
            // tones get 2, 3 and 4, otherwise 1, 2 and 3.
            settingItemInfo.setChannel(mToneIndex == 0 ? i + 2 : i + 1);
            mSettingItems.add(insertIndex, settingItemInfo);
            insertIndex++;
        }
        // The adapter is refreshed once after all rows are inserted.
        mAdapter.setItemData(mSettingItems, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarCompatUtil.removeStatusBarView(this);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // The recorder row navigates instead of selecting, passing the presenter's audio sample
        // rate, the tone index and the uid to the recording screen.
        if (item.equals(mRecorderItem)) {
            String uid = getIntent().getStringExtra("uid_key");
            Router.build("com.bravora.modulemain.activity.setting.RecordToneActivity")
                    .with("audio_samplerate", mTonePresenter.getAudioSample())
                    .with(TONE_INDEX, mToneIndex)
                    .with("uid_key", uid)
                    .requestCode(REQUEST_RECORD_TONE)
                    .go(this);
        } else {
            // Group titles carry negative channels and are ignored here.
            if (item.getChannel() < 0) return;
            updateItemClickedStatus(item);
            // The default option clears any custom tone; every other row is selected by its key,
            // which for server tones is the tone id.
            if (item.equals(mDefaultOptionItem)) {
                mTonePresenter.clearTone();
            } else {
                mTonePresenter.selectTone(item.getKey());
            }
        }
    }

    private void updateItemClickedStatus(SettingItemInfo clickedItem) {
        if (clickedItem == null) return;
        // Tapping the already checked row does nothing, which avoids a needless redraw.
        if (clickedItem.isSuccessIcon()) return;

        // Each row is checked only if it equals the clicked row, so the previous choice loses its
        // mark.
        for (SettingItemInfo item : mAdapter.getData()) {
            item.setSuccessIcon(item.equals(clickedItem));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void cleanAllItemStatus() {
        for (SettingItemInfo item : mAdapter.getData()) {
            item.setSuccessIcon(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDownloadFailed() {
        dismissLoading();
        showToast(getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_download_failed));
    }

    @Override
    public void showLoading() {
        // Guarding on isShowing keeps repeated showLoading calls from showing the dialog twice.
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the recording screen that carries data.
        if (requestCode == REQUEST_RECORD_TONE && resultCode == RESULT_OK && data != null) {
            String toneName = data.getStringExtra(TONE_NAME);
            String tonePath = data.getStringExtra(TONE_PATH);

            // All marks are cleared first so the recorded tone ends up as the only checked row.
            cleanAllItemStatus();
            // An existing recorded row is renamed and checked in place; otherwise
            // showToneFromRecorder adds a new row already checked and sets mCustomItem.
            if (!TextUtils.isEmpty(toneName) && !TextUtils.isEmpty(tonePath) && mCustomItem != null) {
                mCustomItem.setSuccessIcon(true);
                mCustomItem.setTitle(toneName);
                mAdapter.notifyDataSetChanged();
            } else {
                showToneFromRecorder(toneName, true);
            }
            // Runs after both branches, once mCustomItem has been set by either one.
            mTonePresenter.selectTone(mCustomItem.getKey());
        }
    }
}
