/*
 * Builds a settings-style screen where the user picks which rights to share for one device and how
 * long its share QR code stays valid, then asks the server for a share URL. onCreate binds the
 * views, looks up the device from the "uid_key" extra and fills the list in updateUI. Row clicks
 * go through onItemClick into a permission bit mask and the valid-time mode flag. onClickSave
 * turns that state into a lifetime in seconds and calls the share controller's getQRCode. On
 * success it opens MainActivity with the URL and lifetime as extras; Lv devices get a fixed
 * 30-minute lifetime and no QR code options.
 */
package com.bravora.modulemain.activity.share;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.dalvafen.modulelist.manager.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.ServerErrorCodeToString;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceSharePermissionManager;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DeviceShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SettingItemRecyclerAdapter.OnItemClickListener {
    /**
     * 默认分享二维码有效时间
     */
    private static final int NORMAL_DEVICE_DEFAULT_SHARE_MINUTE = 5;
    /**
     * Lifetime used for Lv devices, whose list has no valid-time rows; onClickSave turns it into
     * 30 * 60 = 1800 seconds.
     */
    private static final int LV_DEVICE_DEFAULT_SHARE_MINUTE = 30 ;


    /**
     * Lifetime in seconds sent when the "always effective" mode is chosen: 365 * 24 * 3600 =
     * 31,536,000 is still an int, and the long literal 100l makes the final product long, giving
     * 3,153,600,000 seconds (100 years of 365 days) without int overflow.
     */
    private long alwaysCodeTime = 365*24*3600*100l;//3153600000

    /**
     * Extra keys read by MainActivity; gotoMain fills the first three with the server URL, the
     * lifetime in seconds and whether the "always effective" mode was chosen.
     */
    public static final String EXTRA_SHARE_URL = "share_url";
    public static final String EXTRA_SHARE_VALID_TIME = "share_valid_time";
    public static final String EXTRA_FOREVER_SHARE = "share_forever_share";
    public static final String BUNDLE_DEVICE = "bundle_device";
    private static final String TAG = "DeviceShareActivity";

    /**
     * Bit mask of the rights to share, passed unchanged to getQRCode; setItemInfoSelected sets or
     * clears one bit per check row.
     */
    private DeviceSharePermissionManager mSharePermission;
    private ShareDeviceDialog mShareDeviceDialog;
    private DeviceWrapper mDeviceWrapper;
    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Row list behind mAdapter; updateUI clears and refills it, and setSelectCodeValidTime edits
     * it through the adapter.
     */
    private List<SettingItemInfo> mDate;
    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.recycler_view)
    JARecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.save_fl)
    FrameLayout mSaveFl;
    @BindView(R.id.save_iv)
    ImageView mSaveIv;
    /**
     * Recreated on each showDateSwitch call; the mLastSearch fields carry the last picked date
     * from one dialog to the next.
     */
    protected DatePickerDialog mDatePickerDialog;

    private LoadingDialog mLoadingDialog;
    private int mLastSearchDayOfMonth;
    private int mLastSearchYear;
    private int mLastSearchMonth;
    private SimpleDateFormat mDateFormat;


    /**
     * Valid-time mode: 1 means custom time, with the minutes edit row shown, and 0 means always
     * effective. It starts at 1 to match the custom row being ticked in updateUI.
     */
    private int mCodeValidTime = 1;
    private int mShareTime =0;

    /**
     * Created while the activity is constructed, so posted runnables run on the activity's thread.
     * It is used for the updateUI retry and for the success path of the QR code request.
     */
    private final Handler mHandler = new Handler();

    private SettingItemInfo mCodeDIYInfo;
    private SettingItemInfo mDeviceIdInfo;
    private SettingItemInfo mShareDIYInfo;
    /**
     * These rows are kept as fields so setSelectCodeValidTime can find them again with indexOf.
     * For Lv devices updateUI never creates them, so they stay null.
     */
    private SettingItemInfo mCodeAlwaysInfo;
    private SettingItemInfo mCodeDIYEditInfo;
    private SettingItemInfo mShareFullInfo;
    private SettingItemInfo mNullInfo;
    private SettingItemInfo mShareStartTimeInfo;
    private SettingItemInfo mShareEndTimeInfo;

    /**
     * Set when the date picker returns a day before now; while it is true, onClickSave refuses to
     * send a request.
     */
    private boolean isSelectError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, which uses the bound views. initData must run
        // before updateUI, which needs mDeviceWrapper and mDate; if initData finishes early, mDate
        // stays null and updateUI returns at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_share_device);
        ButterKnife.bind(this);
        initView();
        initData();
        updateUI();
    }

    private void initView(){
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_share));

        View viewById = findViewById(R.id.common_title_back_fl);
        // In right-to-left locales the back control is turned 180 degrees so its arrow points the
        // other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            viewById.setRotation(180);
        }

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int adapterPosition) {
                return true;
            }

            @Override
            public boolean enableDivider(int adapterPosition) {
                return true;
            }
        }));
        // The listener is attached but swipe is switched off, so onRefresh is not triggered by the
        // user's gesture.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(false);
    }

    private void initData(){
        String uid =  getIntent().getStringExtra("uid_key");

        // Without a device list manager the device cannot be looked up, so the screen closes at
        // once and the rest of the setup is skipped.
        if (DeviceListManager.getDefault() == null) {
            finish();
            return;
        }
        // If no device matches the uid, mDeviceWrapper is null, so updateUI shows nothing and
        // onClickSave returns without doing anything.
        mDeviceWrapper = DeviceListManager.getDefault().findDevice(uid);
        mDate = new ArrayList<>();
        mSharePermission = new DeviceSharePermissionManager();
        // Bit 0 (value 1) stands for video preview, which starts granted. This matches the preview
        // row being ticked, and onItemClick leaves that row unchanged.
        mSharePermission.setPermission(1);
        mShareDeviceDialog = new ShareDeviceDialog(this);
        mLoadingDialog = new LoadingDialog(this);

    }

    /**
     * Rebuilds the whole row list from the device type. mDate is cleared first, so repeated calls
     * from onRefresh or the retry below do not duplicate rows.
     */
    private void updateUI(){
        if (mDeviceWrapper == null || mDate == null) {
            return;
        }
        try {
            mDate.clear();
            SettingItemInfo itemInfo = SettingItemRecyclerAdapter.
                    addItem(0, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_rights), "");
            mDate.add(itemInfo);

            SettingItemInfo itemInfo1 = SettingItemRecyclerAdapter.addItem(
                    false, 2, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_preview), "");
            itemInfo1.setSuccessIcon(true);
            mDate.add(itemInfo1);

            SettingItemInfo itemInfo12 = SettingItemRecyclerAdapter.addItem(
                    false, 2, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_playback), "");
            mDate.add(itemInfo12);

            SettingItemInfo itemInfo13 = SettingItemRecyclerAdapter.addItem(
                    false, 2, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_download), "");
            itemInfo13.setSuccessIcon(true);

            SettingItemInfo itemInfo15 = SettingItemRecyclerAdapter.addItem(
                    false, 2, getSourceString(SrcStringManager.SRC_devicelist_alarm_push), "");
            mDate.add(itemInfo15);

            // The device-settings right is only offered for devices that are not NVRs.
            if (!mDeviceWrapper.isNVR()) {
                SettingItemInfo itemInfo14 = SettingItemRecyclerAdapter.addItem(
                        false, 2, getSourceString(SrcStringManager.SRC_device_setting), "");
                mDate.add(itemInfo14);
            }

            // Only non-Lv devices get the QR code section: always-effective and custom-time
            // choices plus a minutes edit row. Lv devices get a single heading row in its place.
            if(!mDeviceWrapper.isLvDevice()){
                SettingItemInfo itemInfo2 = SettingItemRecyclerAdapter.
                        addItem(0, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_QR_code), "");
                mDate.add(itemInfo2);

                mCodeAlwaysInfo = SettingItemRecyclerAdapter.
                        addItem(false, 2, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Always_effective), "");
                mDate.add(mCodeAlwaysInfo);

                mCodeDIYInfo = SettingItemRecyclerAdapter.
                        addItem(false, 2, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Custom_time), "");
                mCodeDIYInfo.setSuccessIcon(true);
                mDate.add(mCodeDIYInfo);

                String title = getResources().getString(SrcStringManager.SRC_min);
                // Fills the minutes template with the 5-minute default for the edit row; if
                // formatting throws, the unformatted resource string is kept.
                try {
                    title = String.format(title, NORMAL_DEVICE_DEFAULT_SHARE_MINUTE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCodeDIYEditInfo = SettingItemRecyclerAdapter.
                        addItem(7, getSourceString(SrcStringManager.SRC_devicelist_share_equipment_valid_time), "", title
                        );

                mDate.add(mCodeDIYEditInfo);
            }else{
                SettingItemInfo itemInfo2 = SettingItemRecyclerAdapter.
                        addItem(0, getSourceString(SrcStringManager.SRC_devicelist_share_linkvisual), "");
                mDate.add(itemInfo2);
            }

            mAdapter.setItemData(mDate);
            // The save button is only shown once the list has been built, so a screen with no
            // device never shows it.
            mSaveFl.setVisibility(View.VISIBLE);
            mSaveIv.setVisibility(View.VISIBLE);
            mSaveIv.setImageResource(ListConstants.ODM_STYLE ?
                    R.mipmap.icon_setting_right_black : R.mipmap.icon_setting_right);
        }catch (Exception e){
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }


    protected void showDateSwitch() {
        // The first call seeds the picker with today's date; later calls reopen it on the last
        // date picked.
        if (mDatePickerDialog == null) {
            Calendar instance = Calendar.getInstance();
            mLastSearchYear = instance.get(Calendar.YEAR);
            mLastSearchMonth = instance.get(Calendar.MONTH);
            mLastSearchDayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
        }
        mDatePickerDialog = new DatePickerDialog(this,4, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                mLastSearchDayOfMonth = dayOfMonth;
                mLastSearchYear = year;
                mLastSearchMonth = month;
                Calendar calendar = Calendar.getInstance();
                calendar.set(year,month,dayOfMonth);
                Log.i(TAG, "onDateSet: ------->"+mLastSearchDayOfMonth+"\t"+mLastSearchYear+"\t"+mLastSearchMonth+"\t"+calendar.getTime().getTime()+"\t"+mDateFormat.format(calendar.getTime().getTime()));

                // A picked date earlier than the current moment sets isSelectError, which blocks
                // onClickSave until a later date is picked.
                if (System.currentTimeMillis() > calendar.getTime().getTime()) {
                    isSelectError = true;
                    JAToast.show(DeviceShareActivity.this,"请输入正确的日期");
                }else {
                    isSelectError = false;
                }

                    mShareEndTimeInfo.setContent(mDateFormat.format(calendar.getTime().getTime()));
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mShareEndTimeInfo));

            }
        },mLastSearchYear,mLastSearchMonth,mLastSearchDayOfMonth);

        mDatePickerDialog.show();
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int pos) {
        // Rows are told apart by comparing their titles with the localized strings. Preview and
        // download clicks do nothing, so those rights cannot be toggled here.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_preview))) {

        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_playback))) {
            setItemInfoSelected(info, pos);
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_download))) {

        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_device_setting))) {
            setItemInfoSelected(info, pos);
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Always_effective))) {
            // Each mode row only acts while the other mode is active, so tapping the row that is
            // already selected changes nothing.
            if (mCodeValidTime == 1) {
                setSelectCodeValidTime(info);
            }
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Custom_time))) {
            if (mCodeValidTime == 0) {
                setSelectCodeValidTime(info);
            }

        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
            showDateSwitch();
        }
        else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_alarm_push))) {
            setItemInfoSelected(info, pos);
        }
    }

    @Override
    public void onRefresh() {
        updateUI();
    }

    @OnClick(R.id.back_fl)
    void onClickBack() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before finishing, since the minutes edit row may have focus.
        if (im.isActive()) {
            im.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
        }
        finish();
    }

    @OnClick(R.id.save_fl)
    void onClickSave(View view) {
        if (mDeviceWrapper == null) {
            return;
        }
        //用户选择错误状态 不允许设置
        if (isSelectError) {
            JAToast.show(DeviceShareActivity.this,getSourceString(SrcStringManager.SRC_devicelist_share_equipment_valid_time));
            return;
        }
        long seconds;

        if (mDeviceWrapper.isLvDevice()) {
            seconds = LV_DEVICE_DEFAULT_SHARE_MINUTE * 60;
        } else {
            seconds = NORMAL_DEVICE_DEFAULT_SHARE_MINUTE * 60;
        }
        if(mCodeValidTime == 0){
            seconds = alwaysCodeTime;//3153600000
        }else{
            // The !isLvDevice check comes first, so mCodeDIYEditInfo, which is null for Lv
            // devices, is never read for them. The 10-character limit keeps the parsed minutes
            // times 60 within the range of a long.
            if(!mDeviceWrapper.isLvDevice() && !TextUtils.isEmpty(mCodeDIYEditInfo.getEditContent().toString()) && mCodeDIYEditInfo.getEditContent().toString().length() <= 10){
                try {
                    seconds = Long.parseLong(mCodeDIYEditInfo.getEditContent().toString()) * 60;
                    if (seconds < 0) {
                        return;
                    }
                    if (seconds == 0) {
                        JAToast.show(DeviceShareActivity.this, SrcStringManager.SRC_devicelist_share_equipment_QR_code_prompt);
                        return;
                    }
                }catch (Exception e){e.printStackTrace();return;}
            }
        }
        final long finalLife = seconds;

        // Default second duration argument for getQRCode: 3600 * 24 * 30 = 2,592,000 seconds,
        // which is 30 days. It is sent as is while mShareTime is 0.
        long end = 3600 * 24 * 30;
        if(mShareTime == 1){
            try {
                long start = mDateFormat.parse(mShareStartTimeInfo.getContent().toString()).getTime()/ 1000;
                 end = mDateFormat.parse(mShareEndTimeInfo.getContent().toString()).getTime()/ 1000 - start;
                 if(end <= 0){
                     JAToast.show(DeviceShareActivity.this,"请输入正确的日期");
                     return;
                 }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mLoadingDialog.show();
        OpenAPIManager.getInstance().getShareController().getQRCode(UserCache.getInstance().getAccessToken(), mDeviceWrapper.getInfo().getEseeid(), mSharePermission.getPermission(), finalLife, end, ShareQRCodeInfo.class, new JAResultListener<Integer, ShareQRCodeInfo>() {
            @Override
            public void onResultBack(Integer integer, ShareQRCodeInfo baseInfo, IOException e) {
                // The reply can come after the user has left the screen, so a finishing activity
                // ignores it.
                if (isFinishing()) {
                    return;
                }
                // 1 is success and opens MainActivity with the returned URL. -2 is a server error,
                // shown through the error-code string map only when a description is present. Any
                // other code is reported as a network problem.
                if (integer == 1) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            gotoMain(baseInfo.getUrl(),finalLife);
                        }
                    });
                } else if (integer == -2) {
                    mLoadingDialog.dismiss();
                    if (baseInfo.getError_description() != null) {
                        JAToast.show(DeviceShareActivity.this, ServerErrorCodeToString.getBackString(DeviceShareActivity.this, baseInfo.getError()));
                    }
                } else {
                    mLoadingDialog.dismiss();
                    JAToast.show(DeviceShareActivity.this, getSourceString(SrcStringManager.SRC_network_anomalies));
                }
            }
        });
    }

    private void genLvShareQRCode(String url, long time) {
    }

    private void gotoMain(String url, long time) {
        Intent intent = new Intent(DeviceShareActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instance and removes the
        // activities above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SHARE_URL, url);
        intent.putExtra(EXTRA_SHARE_VALID_TIME, time);
        // This is true only in the always-effective mode, the same case that sent alwaysCodeTime
        // as the lifetime.
        intent.putExtra(EXTRA_FOREVER_SHARE, mCodeValidTime == 0);
        intent.putExtra("from", 8);
        startActivity(intent);
    }

    /**
     * Maps the row title to one permission bit: preview 1, playback 2, download 4, settings 8,
     * alarm push 16. It flips the row's tick and sets or clears that bit to match. A title with no
     * match gives 0, which flips the tick but leaves the mask unchanged.
     */
    private void setItemInfoSelected(SettingItemInfo info, int pos) {
        int permission = 0;
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_preview))) {
            permission = 1;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_playback))) {
            permission = 1 << 1;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_share_equipment_Video_download))) {
            permission = 1 << 2;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_device_setting))) {
            permission = 1 << 3;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicelist_alarm_push))) {
            permission = 1 << 4;
        }

        info.setSuccessIcon(!info.isSuccessIcon());
        if (info.isSuccessIcon()) {
            mSharePermission.enable(permission);
        } else {
            mSharePermission.disable(permission);
        }
        mAdapter.notifyItemChanged(pos);
    }

    /**
     * Switches between the two valid-time modes. Choosing always-effective unticks the custom row
     * and removes the minutes edit row. Choosing custom unticks the always row and puts the same
     * edit row instance back right after the custom row. The clicked row is then ticked and the
     * whole list redrawn.
     */
    private void setSelectCodeValidTime(SettingItemInfo info) {
        if (mCodeValidTime == 1) {
            mCodeValidTime = 0;
            mAdapter.getData().get(mAdapter.getData().indexOf(mCodeDIYInfo)).setSuccessIcon(false);
            mAdapter.removeItem(mAdapter.getData().indexOf(mCodeDIYEditInfo));
        } else {
            mCodeValidTime = 1;
            mAdapter.getData().get(mAdapter.getData().indexOf(mCodeAlwaysInfo)).setSuccessIcon(false);
            mAdapter.addItem(mCodeDIYEditInfo, mAdapter.getData().indexOf(mCodeDIYInfo) + 1);
        }
        info.setSuccessIcon(true);
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectShareTime(SettingItemInfo info) {
        if (mShareTime == 1) {
            mShareTime = 0;
            mAdapter.getData().get(mAdapter.getData().indexOf(mShareDIYInfo)).setSuccessIcon(false);
            mAdapter.removeItem(mAdapter.getData().indexOf(mShareStartTimeInfo));
            mAdapter.removeItem(mAdapter.getData().indexOf(mShareEndTimeInfo));
        } else {
            mShareTime = 1;
            mAdapter.getData().get(mAdapter.getData().indexOf(mShareFullInfo)).setSuccessIcon(false);
            mAdapter.addItem(mShareStartTimeInfo, mAdapter.getData().indexOf(mNullInfo) + 1);
            mAdapter.addItem(mShareEndTimeInfo, mAdapter.getData().indexOf(mShareStartTimeInfo) + 1);
            mLayoutManager.scrollToPositionWithOffset(mAdapter.getData().size()-1,0);
            mLayoutManager.setStackFromEnd(true);

        }
        info.setSuccessIcon(true);
        mAdapter.notifyDataSetChanged();
    }

}
