/*
 * Runs a form through which a user registers, or edits, a network-map listing for role type 1 or
 * 2; role 1 also carries a storefront photo. onCreate calls initData, initView and initEvent in
 * that order. In edit mode, initData first fetches the stored record and fills the form through
 * initBaseData and viewServiceProviderData only when that fetch succeeds. Text watchers, the week
 * and hour pickers, the work-year dialog, the check boxes and activity results each write a field
 * string plus one boolean flag, and checkSubmit reads seven of those flags to decide whether
 * submission may go ahead. Submitting validates again, calls the add or edit API, and on success
 * opens the audit-records screen with a ServiceProviderInfo built from the same fields.
 */
package com.bravora.modulemain.activity.networkmap;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.dalvafen.device.dialog.AlertDialog;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseBeen;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulemain.dialog.ListSelcetTimeDialog1;
import com.bravora.modulemain.utils.MapUtil;
import com.bravora.modulemain.widget.AutoNextLineLinearlayout;
import com.bravora.modulemain.widget.LinesEditView;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * initView registers this class as the change listener of all four service-content boxes, and
 * initEvent registers it as the number-change listener of mLinesEditView, so onCheckedChanged and
 * setOnNumChange are the two callbacks it implements.
 */
public class ServiceProviderRegestActivity extends CommonV2Activity implements CompoundButton.OnCheckedChangeListener, LinesEditView.OnNumChangeListener {

    @BindView(R2.id.view_service_provider_page_title)
    ImageView commonTitleBackIv;
    @BindView(R2.id.base_title_back)
    FrameLayout backFl;
    @BindView(R2.id.view_common_limeedittext)
    LinesEditView mLinesEditView;
    @BindView(R2.id.view_common_limeedittext_num)
    TextView numbTipsTv;
    /**
     * 填写
     */
    @BindView(R2.id.view_service_provider_page_name_edit)
    EditText editNameEv;
    @BindView(R2.id.view_service_provider_page_address_edit)
    TextView editAddressTv;
    @BindView(R2.id.view_service_provider_page_time_edit)
    TextView editTimeTv;
    @BindView(R2.id.view_service_provider_page_work_years_edit)
    TextView editWorkYearTv;
    @BindView(R2.id.view_service_provider_page_phone_edit)
    EditText editPhoneEv;
    @BindView(R2.id.view_service_provider_page_username_edit)
    EditText useNameEv;
    /**
     * initBaseData sets the change label on this view only for role 1.
     */
    @BindView(2131428350)
    TextView editTv;
    /**
     * 提示固定
     */
    @BindView(2131429431)
    LinearLayout nameLl;
    @BindView(R2.id.view_service_provider_page_name)
    TextView nameTv;
    @BindView(R2.id.view_service_provider_page_name_tips)
    TextView errorNameTipsTv;
    @BindView(R2.id.view_service_provider_page_address)
    TextView addressTv;
    @BindView(R2.id.view_service_provider_page_address_tips)
    TextView errorAddressTipsTv;
    @BindView(R2.id.view_service_provider_page_time)
    TextView timeTv;
    @BindView(R2.id.view_service_provider_page_time_tips)
    TextView errorTimeTipsTv;
    @BindView(R2.id.view_service_provider_page_username)
    TextView useNameTv;
    @BindView(R2.id.view_service_provider_page_username_tips)
    TextView errorUsenameTipsTv;
    @BindView(R2.id.view_service_provider_page_work_year)
    TextView workYearTv;
    @BindView(R2.id.view_service_provider_page_work_year_tips)
    TextView errorWorkYearTipsTv;
    @BindView(R2.id.view_service_provider_page_phone)
    TextView phoneTv;
    @BindView(R2.id.view_service_provider_page_phone_tips)
    TextView errorPhoneTipsTv;
    @BindView(R2.id.view_common_notselect_tips_desp)
    TextView errorDespTipsTv;


    @BindView(R2.id.view_service_provider_page_regist)
    RelativeLayout registRl;
    @BindView(R2.id.activity_service_proveder_register_select_service_content)
    TextView despTv;
    @BindView(R2.id.view_service_provider_page_desp_edit)
    TextView descpTv;
    @BindView(R2.id.view_common_time_bottom_tips)
    TextView bottomTipTv;
    @BindView(R2.id.view_service_provider_page_promise)
    TextView promiseTipstv;
    @BindView(R2.id.activity_service_proveder_dp1)
    CheckBox desp1Cb;
    @BindView(R2.id.activity_service_proveder_dp2)
    CheckBox desp2Cb;
    @BindView(R2.id.activity_service_proveder_dp3)
    CheckBox desp3Cb;
    @BindView(R2.id.activity_service_proveder_dp4)
    CheckBox desp4Cb;
    @BindView(R2.id.view_service_provider_page_submit)
    TextView submitTv;

    @BindView(R2.id.view_auto_next_next_ll)
    AutoNextLineLinearlayout mAutoNextLinell;

    /**
     * 门店照片
     */
    @BindView(R2.id.view_service_provider_page_store_picture_ll)
    LinearLayout storePictureLl;
    @BindView(R2.id.view_service_provider_page_store_picture_fl)
    FrameLayout storePictureFl;
    @BindView(R2.id.view_service_provider_page_store_picture)
    TextView storePictureTv;
    @BindView(R2.id.view_service_provider_page_store_picture_iv)
    ImageView storePictureIv;
    @BindView(R2.id.view_service_provider_page_store_picture_tips)
    TextView storePictureTipsTv;

    /**
     * Holds the boxes whose texts make up mDespContent, in join order. initView adds desp2Cb and
     * desp3Cb, and initBaseData adds desp1Cb and desp4Cb only for role 1. In registration
     * initBaseData runs first, so for role 1 the order is desp1, desp4, desp2, desp3. When the
     * edit fetch completes after initView, the order is desp2, desp3, desp1, desp4.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * Service-content text sent as the description. It is the first list entry's text from
     * initView, the server description in edit mode, or the checked box texts joined with 、 by
     * onCheckedChanged.
     */
    private String mDespContent;

    /**
     * Holds 25 hour labels from 00:00 to 24:00. The time picker's left column offers the first 24,
     * and for each start index the right column offers only later labels.
     */
    private final String[] mTimeStrs = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00",
            "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00", "23:00", "24:00"};
    /**
     * Seven string-resource ids for the week picker, resolved with getString in initData. An index
     * into this array is also an index into mWeekList.
     */
    private final int[] mWeekStrs = {
            SrcStringManager.SRC_person_alarm_selct_time_monday,
            SrcStringManager.SRC_person_alarm_selct_time_tuesday,
            SrcStringManager.SRC_person_alarm_selct_time_wed,
            SrcStringManager.SRC_person_alarm_selct_time_thur,
            SrcStringManager.SRC_person_alarm_selct_time_fri,
            SrcStringManager.SRC_person_alarm_selct_time_sat,
            SrcStringManager.SRC_person_alarm_selct_time_sun};
    /**
     * Passed unchanged as the map-type argument of addServiceProvider; nothing in this class
     * changes it.
     */
    private int mapType = 1;

    private ListSelcetTimeDialog1 mListSelcetDialog;    //安防年限对话框
    private LoadingDialog mLoadingDialog;
    private int roleType; // 角色类型 1：服务商；2：安装工

    /**
     * Record from the edit-mode fetch. It is set inside onResultBack and then read by the runnable
     * posted with runOnUiThread.
     */
    private MapBaseInfo.DataInfo mServiceProviderInfo;

    /**
     * Full week labels. Together with optionLeftWeek and optionRightWeek they form the two-column
     * cascading picker data that initData builds.
     */
    private List<String> mWeekList = new ArrayList<>();
    private List<String> optionLeftWeek = new ArrayList<>();
    private List<List<String>> optionRightWeek = new ArrayList<>();
    /**
     * Same layout as the week lists, built from mTimeStrs for the hour picker.
     */
    private List<String> mTimeList = new ArrayList<>();
    private List<String> optionLeftTime = new ArrayList<>();
    private List<List<String>> optionRightTime = new ArrayList<>();

    /**
     * Current form values that are sent to the server. Text watchers, pickers, dialogs and
     * activity results keep them in step with the views.
     */
    private String mEditNameStr;
    private String mEditAddressStr;
    private String mEditTimeStr;
    private String mEditWorkYearStr;
    private String mEditPhoneEvStr;
    /**
     * Integer parsed from mEditWorkYearStr in onClickSubmit just before sending.
     */
    private int workYear;
    /**
     * Set to DateUtil.currentTimeYmd() at submit and only forwarded to the audit-records screen
     * through goAuditRecords.
     */
    private String createTime;
    /**
     * Week range chosen in the first picker step. The hour picker's callback puts it in front of
     * the hours to build mEditTimeStr.
     */
    private String mEditWeekStr;
    /**
     * Free text from mLinesEditView, updated on every change through setOnNumChange.
     */
    private String remark;
    private String contactName;

    /**
     * Coordinates kept as strings. They come from the conversion in onActivityResult, or from the
     * server in edit mode.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * City code from the address picker or the server record. Both the add and the edit call
     * receive it for two parameters.
     */
    private String selectCityCode;
    /**
     * Read from the IS_EDIT extra. When true, the screen loads the stored record, compares it in
     * checkIsSame and sends through the edit API.
     */
    private boolean isEdit = false;
    /**
     * Read from the TORN_TO_MAN extra. When it is set without isEdit, sendDataToServer still
     * routes to editOrTurnToMan.
     */
    private boolean tornToMan = false;

    /**
     * One validity flag per required input. checkSubmit needs seven of them true: name, address,
     * description, phone, time, work year and contact name.
     */
    private boolean checkName = false;
    private boolean checkAdress = false;
    private boolean checkTime = false;
    private boolean checkPhone = false;
    /**
     * Starts true, matching the box that initBaseData pre-checks in registration. onCheckedChanged
     * clears it when no listed box is checked.
     */
    private boolean checkDescption = true;
    private boolean checkWorkYear = false;
    private boolean checkContactName = false;
    private boolean rightPhone = false;
    private boolean rightUsername = false;

    /**
     * Bundle keys. IS_EDIT and TORN_TO_MAN are read from this screen's extras, and
     * SERVICE_PROVIDER_INFO_FROM_REG carries the ServiceProviderInfo to the audit-records screen.
     */
    public static final String IS_EDIT = "is_edit";
    public static final String SERVICE_PROVIDER_INFO_FROM_REG = "service_provider_info_from_reg";
    public static final String TORN_TO_MAN = "torn_to_man";
    /**
     * Snapshot of the loaded record, taken at the end of viewServiceProviderData. checkIsSame
     * compares the current fields against it, so an unchanged edit is not resent.
     */
    private String lastName;
    private String lastAddress;
    private String lastTime;
    private String lastPhone;
    private String lastWorkyear;
    private String lastContent;
    private String lastMark;
    private String lastUserName;
    /**
     * Request code for the address picker. Its result carries select_address_info and
     * select_city_code, which onActivityResult reads.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Last POI returned by the address picker.
     */
    private PoiInfo poiDetailInfo;
    private ListDialogFragment mDialogFragment;
    /**
     * MediaStore row created just before launching the camera. The camera writes the photo into
     * it, and the crop step reads from it.
     */
    private Uri photoUri;
    /**
     * Photo sent to the server. In edit mode it is the first server image URL; after a new photo
     * it is the absolute path of the cropped local file.
     */
    private String imgPath;
    /**
     * Image path at load time, compared against imgPath by checkIsSame for role 1.
     */
    private String lastImagepath;


    /**
     * Request code of the camera result. Along with the gallery (88) and crop (87) codes below, it
     * is dispatched in onActivityResult.
     */
    private int SELECT_PIC_BY_TACK_PHOTO = 99;
    /**
     * Permission request code whose result starts the gallery pick on a grant, or shows the
     * storage dialog on a denial.
     */
    private static final int REQUEST_CODE_CONTACT = 101;
    private AlertDialog mSDWriteDialog;

    private Uri cropPictureTempUri;
    /**
     * One reusable dialog for both the location-permission prompt and the GPS prompt.
     */
    private com.bravora.commonutils.dialog.AlertDialog mRequestPermissionDialog;
    private AlertDialog mCameraDialog;
    private int RESULT_LOAD_IMG = 88;
    private int RESULT_TAILOR_IMG = 87;
    private static final String TAG = "ServiceProviderRegestActivity";
    private int isRegister;
    private int serviceReplyId;
    private int serviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_service_regest_layout);
        ButterKnife.bind(this);
        // initData runs before initView. In registration this puts initBaseData's desp1Cb and
        // desp4Cb into checkBoxList ahead of desp2Cb and desp3Cb. It also makes the pre-checked
        // box the first entry that initView reads for mDespContent.
        initData();
        initView();
        initEvent();
        // Status-bar styling is applied only when the ODM style flag is set.
        if (ListConstants.ODM_STYLE) {
            initStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the picker-year dialog, loading dialog, camera dialog and storage dialog if
        // they were created, so they are not left attached after the activity ends.
        super.onDestroy();
        if (mListSelcetDialog != null) {
            mListSelcetDialog.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mCameraDialog != null) {
            if (mCameraDialog.isShowing()) {
                mCameraDialog.dismiss();
            }
        }
        if (mSDWriteDialog != null) {
            if (mSDWriteDialog.isShowing()) {
                mSDWriteDialog.dismiss();
            }
        }
    }

    /**
     * Reads the extras and prepares the picker data. Without extras neither branch runs: roleType
     * stays 0 and only the picker lists are built. Registration sets up the form at once. Edit
     * mode shows the loading dialog and fills the form only from the fetch callback.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean(IS_EDIT);
            tornToMan = bundle.getBoolean(TORN_TO_MAN);
            if (!isEdit) {
                registRl.setVisibility(View.VISIBLE);
                // The role extra must be present and an Integer. Casting a missing value to int
                // throws a NullPointerException before the form is set up.
                roleType = (int) bundle.get("_role_type");
                initBaseData(roleType);
                // Every field flag except description starts false, so submission waits until each
                // input has been validated; the contact-name flag keeps its default false.
                setSubmitState(false);
            } else {
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                // Fetches the current user's stored record by access token and service id. View
                // changes in the callback are posted with runOnUiThread.
                OpenAPIManager.getInstance().getNetworkMapController()
                        .viewServiceProvider(UserCache.getInstance().getAccessToken(),
                                UserCache.getInstance().getServiceId(),
                                MapBaseInfo.class, new JAResultListener<Integer, MapBaseInfo>() {
                                    @Override
                                    public void onResultBack(Integer integer, MapBaseInfo mapBaseInfo, IOException e) {
                                        // A non-positive status, a null body or an ack other than
                                        // "200" is treated as a network failure. In that case the
                                        // loading dialog is dismissed.
                                        if (integer <= 0 || mapBaseInfo == null || !"200".equals(mapBaseInfo.getAck())) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mLoadingDialog.dismiss();
                                                    String NOnetworke = getString(SrcStringManager.SRC_network_anomalies);
                                                    Toast.makeText(ServiceProviderRegestActivity.this, NOnetworke, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                            return;
                                        }
                                        // A successful ack with no data only closes the loading
                                        // dialog and leaves the form empty.
                                        mServiceProviderInfo = mapBaseInfo.getData();
                                        if (mServiceProviderInfo == null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mLoadingDialog.dismiss();
                                                }
                                            });
                                            return;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLoadingDialog.dismiss();
                                                // Here roleType comes from the record, and a role of
                                                // 0 is treated like a failure that closes the
                                                // screen.
                                                roleType = mServiceProviderInfo.getRole_type();
                                                if (roleType == 0) {
                                                    String NOnetworke = getString(SrcStringManager.SRC_network_anomalies);
                                                    Toast.makeText(ServiceProviderRegestActivity.this, NOnetworke, Toast.LENGTH_SHORT).show();
                                                    finish();
                                                    return;
                                                }
                                                registRl.setVisibility(View.VISIBLE);
                                                initBaseData(roleType);
                                                // Flags start true in edit mode, because the form is
                                                // about to be filled from the stored record by
                                                // viewServiceProviderData.
                                                setSubmitState(true);
                                                viewServiceProviderData(mServiceProviderInfo);
                                            }
                                        });
                                    }
                                });
            }
        }

        // mWeekList keeps all seven labels in order, so a cascaded picker position can be mapped
        // back to a full index.
        for (int i = 0; i < mWeekStrs.length; i++) {
            mWeekList.add(getString(mWeekStrs[i]));
        }

        // Builds the cascading week columns. The left column gets labels 0 to 5, and right list i
        // holds only the labels after i. For example, left index 2 pairs with the labels at
        // indexes 3 to 6. The seventh right list stays empty because no label follows the last
        // one.
        for (int i = 0; i < mWeekStrs.length; i++) {
            List<String> rightWeek = new ArrayList<>();
            if (i < mWeekStrs.length - 1) {
                optionLeftWeek.add(getString(mWeekStrs[i]));
            }
            for (int j = i + 1; j < mWeekStrs.length; j++) {
                rightWeek.add(getString(mWeekStrs[j]));
            }
            optionRightWeek.add(rightWeek);
        }

        for (int i = 0; i < mTimeStrs.length; i++) {
            mTimeList.add(mTimeStrs[i]);
        }

        // Same cascade for hours: 24 start labels, and for start i the end choices are labels i+1
        // to 24, so the end is always later than the start. For example, start 08:00 at index 8
        // offers 09:00 through 24:00.
        for (int i = 0; i < mTimeStrs.length; i++) {
            List<String> rightWeek = new ArrayList<>();
            if (i < mTimeStrs.length - 1) {
                optionLeftTime.add(mTimeStrs[i]);
            }
            for (int j = i + 1; j < mTimeStrs.length; j++) {
                rightWeek.add(mTimeStrs[j]);
            }
            optionRightTime.add(rightWeek);
        }
    }

    /**
     * Adapts titles, labels, hints and visible boxes to the role. Role 1 shows the store-photo row
     * and boxes 1 and 4, and adds those boxes to checkBoxList. Role 2 hides them, leaving desp2Cb
     * and desp3Cb. In registration the role's default box is checked here, before initView
     * attaches listeners, so onCheckedChanged does not run for it.
     */
    private void initBaseData(int roleType) {
        if (1 == roleType) {
            storePictureLl.setVisibility(View.VISIBLE);
            // The title depends on registration versus edit; the labels that follow depend only on
            // the role.
            if (!isEdit) {
                setBaseTitle(getString(SrcStringManager.SRC_Service_map_Service_provider_registration));
            } else {
                setBaseTitle(getString(SrcStringManager.SRC_service_map_modify_outlet_info));
            }
            desp1Cb.setVisibility(View.VISIBLE);
            desp4Cb.setVisibility(View.VISIBLE);
            if (!isEdit) {
                desp1Cb.setChecked(true);
            }
            checkBoxList.add(desp1Cb);
            checkBoxList.add(desp4Cb);
            nameTv.setText(getString(SrcStringManager.SRC_Service_map_Store_name));
            editNameEv.setHint(getString(SrcStringManager.SRC_Service_map_Enter_store_name));
            addressTv.setText(getString(SrcStringManager.SRC_Service_map_Store_Address));
            editAddressTv.setHint(getString(SrcStringManager.SRC_Service_map_select_store_address));
            timeTv.setText(getString(SrcStringManager.SRC_Service_map_Business_hours));
            editTimeTv.setHint(getString(SrcStringManager.SRC_Service_map_time_demand));
            editWorkYearTv.setHint(getString(SrcStringManager.SRC_Service_map_select_years));
            descpTv.setText(getString(SrcStringManager.SRC_service_Facilitator_profile));
            mLinesEditView.setHintText(getString(SrcStringManager.SRC_service_Facilitator_profile_prompt));
            storePictureTv.setText(getString(SrcStringManager.SRC_service_Store_face_photo));
            storePictureTipsTv.setText(getString(SrcStringManager.SRC_service_select_system_photo));
            editTv.setText(getString(SrcStringManager.SRC_userInfo_change));
        }

        if (2 == roleType) {
            storePictureLl.setVisibility(View.GONE);
            if (!isEdit) {
                setBaseTitle(getString(SrcStringManager.SRC_Service_map_Repairman_registration));
            } else {
                setBaseTitle(getString(SrcStringManager.SRC_service_map_modify_outlet_info));
            }
            desp1Cb.setVisibility(View.GONE);
            desp4Cb.setVisibility(View.GONE);
            if (!isEdit) {
                desp2Cb.setChecked(true);
            }
            nameTv.setText(getString(SrcStringManager.SRC_Service_map_name));
            editNameEv.setHint(getString(SrcStringManager.SRC_Service_map_Example));
            addressTv.setText(getString(SrcStringManager.SRC_Service_map_Addresss));
            editAddressTv.setHint(getString(SrcStringManager.SRC_Service_map_select_address));
            timeTv.setText(getString(SrcStringManager.SRC_Service_map_Operating_hours));
            editTimeTv.setHint(getString(SrcStringManager.SRC_Service_map_select_work_time));
            editWorkYearTv.setHint(getString(SrcStringManager.SRC_Service_map_select_security_industry));
            descpTv.setText(getString(SrcStringManager.SRC_service_maintenance_work_introduce));
            mLinesEditView.setHintText(getString(SrcStringManager.SRC_service_please_briefly_introduce));
        }

        workYearTv.setText(getString(SrcStringManager.SRC_Service_map_security_experience));
        phoneTv.setText(getString(SrcStringManager.SRC_service_map_contact_phone_number));
        despTv.setText(getString(SrcStringManager.SRC_Service_map_select_service_content));
        editPhoneEv.setHint(getString(SrcStringManager.SRC_Service_map_type_your_phone_number));
        useNameEv.setHint(getString(SrcStringManager.SRC_service_enter_name));
        useNameTv.setText(getString(SrcStringManager.SRC_service_name));
        submitTv.setText(getString(SrcStringManager.SRC_person_feedback_submit_button));
        // For role 2 the first child of mAutoNextLinell is removed before the role is passed to
        // it.
        if (2 == roleType) {
            mAutoNextLinell.removeViewAt(0);
        }
        mAutoNextLinell.setRoleType(roleType);
    }

    /**
     * Attaches the input filter to the two name fields, then one watcher per text field. The name
     * and phone watchers end by calling checkSubmit. The contact-name watcher only updates its
     * flag, which the next checkSubmit picks up.
     */
    private void initEvent() {
        setEditTextInputSpace(editNameEv);
        setEditTextInputSpace(useNameEv);
        editNameEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before storing, so A B is stored and sent as AB, and a name
                // made only of spaces counts as empty.
                mEditNameStr = s.toString().replaceAll(" ", "");
                if (mEditNameStr != null && !TextUtils.isEmpty(mEditNameStr.trim())) {
                    checkName = true;
                    errorNameTipsTv.setVisibility(View.GONE);
                } else {
                    checkName = false;
                    errorNameTipsTv.setVisibility(View.VISIBLE);
                    // The empty-name tip text differs by role.
                    if (1 == roleType) {
                        errorNameTipsTv.setText(getString(SrcStringManager.SRC_service_not_store_name));
                    } else {
                        errorNameTipsTv.setText(getString(SrcStringManager.SRC_service_name_unfilled));
                    }
                }
                checkSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editPhoneEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The phone must be non-empty and all digits. For example, 138 0000 fails because
                // of the space and shows the digits-only tip, while an empty field shows the
                // missing-number tip.
                mEditPhoneEvStr = s.toString();
                if (mEditPhoneEvStr != null && !mEditPhoneEvStr.isEmpty()) {
                    if (isNumber(mEditPhoneEvStr)) {
                        checkPhone = true;
                        errorPhoneTipsTv.setVisibility(View.GONE);
                    } else {
                        checkPhone = false;
                        if (TextUtils.isEmpty(mEditPhoneEvStr)) {
                            errorPhoneTipsTv.setVisibility(View.VISIBLE);
                            errorPhoneTipsTv.setText(getString(SrcStringManager.SRC_service_not_phone_number));
                        } else {
                            if (!isNumber(mEditPhoneEvStr)) {
                                errorPhoneTipsTv.setVisibility(View.VISIBLE);
                                errorPhoneTipsTv.setText(getString(SrcStringManager.SRC_service_only_pure_number));
                            }
                        }
                    }
                } else {
                    checkPhone = false;
                    errorPhoneTipsTv.setVisibility(View.VISIBLE);
                    errorPhoneTipsTv.setText(getString(SrcStringManager.SRC_service_not_phone_number));
                }
                checkSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        useNameEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The contact name must be non-empty and pass isChinese. An entry such as Li5
                // fails and shows the second tip text.
                contactName = s.toString();

                if (TextUtils.isEmpty(contactName)) {
                    checkContactName = false;
                    errorUsenameTipsTv.setVisibility(View.VISIBLE);
                    errorUsenameTipsTv.setText(getString(SrcStringManager.SRC_service_name_not_filed));
                } else {
                    if (isChinese(contactName)) {
                        checkContactName = true;
                        errorUsenameTipsTv.setVisibility(View.GONE);
                    } else {
                        checkContactName = false;
                        errorUsenameTipsTv.setVisibility(View.VISIBLE);
                        errorUsenameTipsTv.setText(getString(SrcStringManager.SRC_service_name_not_numer));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        initInProtocalClick();
        mLinesEditView.setOnNumChange(this);
    }

    /**
     * Replaces the field's filters with one filter. It drops a typed space or newline and any
     * inserted chunk that contains a character from the emoji pattern; other input passes through
     * unchanged.
     */
    public static void setEditTextInputSpace(EditText editText) {
        android.text.InputFilter filter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {


                // The pattern is searched over the whole inserted source, so pasting text with one
                // matching character drops the entire paste.
                Matcher emojiMatcher = emoji.matcher(source);
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher m = p.matcher(source.toString());
                // Only a source that is exactly one space or one newline is rejected here; pasted
                // text with inner spaces is kept.
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }

                if (emojiMatcher.find()) {
                    return "";
                }
                // Returning null keeps the inserted text as typed.
                return null;
            }
        };
        // setFilters replaces any filters the field had earlier, including ones declared in the
        // layout.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Builds the bottom agreement line from two joined strings and makes the agreement part
     * tappable.
     */
    private void initInProtocalClick() {
        String complete = getString(SrcStringManager.SRC_register_agreement) + getString(SrcStringManager.SRC_Service_map_agreement);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(complete);
        // pos1 is where the agreement text first occurs in the joined string, and the span covers
        // that text's length from there.
        int pos1 = complete.indexOf(getSourceString(SrcStringManager.SRC_Service_map_agreement));
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the span opens PlatformInActivity through the router.
                Router.build("com.bravora.modulemain.activity.networkmap.PlatformInActivity")
                        .go(ServiceProviderRegestActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.src_c1));
            }
        }, pos1, pos1 + getSourceString(SrcStringManager.SRC_Service_map_agreement).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        bottomTipTv.setText(stringBuilder);
        bottomTipTv.setHighlightColor(getResources().getColor(com.dalvafen.modulelogin.R.color.src_trans));
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the span
        // would not react to clicks.
        bottomTipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the box labels, completes checkBoxList, attaches the four box listeners and mirrors the
     * back button for right-to-left locales.
     */
    private void initView() {
        mDialogFragment = new ListDialogFragment();
        promiseTipstv.setText(getString(SrcStringManager.SRC_Service_map_promise));
        desp1Cb.setText(getString(SrcStringManager.SRC_Service_map_Retail_experience));
        desp2Cb.setText(getString(SrcStringManager.SRC_Service_map_On_site_installation));
        desp3Cb.setText(getString(SrcStringManager.SRC_Service_map_Equipment_Repair));
        desp4Cb.setText(getString(SrcStringManager.SRC_service_Channel_wholesale));
        checkBoxList.add(desp2Cb);
        checkBoxList.add(desp3Cb);
        mListSelcetDialog = new ListSelcetTimeDialog1(this);
        commonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        desp1Cb.setOnCheckedChangeListener(this);
        desp2Cb.setOnCheckedChangeListener(this);
        desp3Cb.setOnCheckedChangeListener(this);
        desp4Cb.setOnCheckedChangeListener(this);

        // mDespContent starts as the first list entry's text. In registration that entry is the
        // box initBaseData pre-checked, so the default matches the checked state even though
        // onCheckedChanged has not run.
        if (null != checkBoxList && checkBoxList.size() > 0) {
            mDespContent = checkBoxList.get(0).getText().toString();
        }

        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }
    }

    /**
     * Copies the fetched record into fields and views, and ends by saving the last* snapshot that
     * checkIsSame uses.
     */
    private void viewServiceProviderData(MapBaseInfo.DataInfo providerInfo) {
        mEditNameStr = providerInfo.getName();
        mEditAddressStr = providerInfo.getAddress();
        mEditTimeStr = providerInfo.getOperate_time();
        mEditPhoneEvStr = providerInfo.getMobile();
        // The work year is shown as the number followed by the year-suffix string. onClickSubmit
        // later splits on the same suffix to recover the number.
        mEditWorkYearStr = providerInfo.getWork_year() + getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY);
        mDespContent = providerInfo.getDescription();
        selectCityCode = providerInfo.getCity();
        mLatitude = providerInfo.getLatitude();
        mLongitude = providerInfo.getLongitude();
        contactName = providerInfo.getContact_name();
        remark = providerInfo.getRemark();
        // Only the first image URL of the record is used.
        List<String> list = providerInfo.getImage_url();
        if (list != null && list.size() > 0) {
            imgPath = list.get(0);
        }

        // If the initEvent watchers are already attached, these setText calls also rerun their
        // validation and overwrite mEditNameStr with the space-stripped text.
        editNameEv.setText(mEditNameStr);
        editAddressTv.setText(mEditAddressStr);
        editTimeTv.setText(mEditTimeStr);
        editPhoneEv.setText(mEditPhoneEvStr);
        editWorkYearTv.setText(mEditWorkYearStr);
        String tmp = mDespContent;
        for (CheckBox checkBox : checkBoxList) {
            // A null description returns from the whole method here, so the contact name, remark,
            // photo and snapshot below are not set.
            if (tmp == null) {
                return;
            }
            // A box is checked when its text appears anywhere in the stored description. For
            // example, a description A、B checks both box A and box B.
            if (tmp.contains(checkBox.getText().toString())) {
                checkBox.setChecked(true);
            }
        }
        useNameEv.setText(contactName);

        // A literal "null" string from the server is treated like an empty remark, and only the
        // role's hint is restored.
        if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
            if (1 == roleType) {
                mLinesEditView.setHintText(getString(SrcStringManager.SRC_service_Facilitator_profile_prompt));
            } else if (2 == roleType) {
                mLinesEditView.setHintText(getString(SrcStringManager.SRC_service_please_briefly_introduce));
            }
        } else {
            mLinesEditView.setContentText(remark);
            lastMark = remark;
        }

        // Glide loads the server URL with disk caching off, showing the placeholder while loading
        // and the error image on failure.
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this)
                    .load(imgPath)
                    .apply(new RequestOptions().dontAnimate().placeholder(R.mipmap.icon_service_loading).error(R.mipmap.icon_service_loading_fail).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(storePictureIv);
            lastImagepath = imgPath;
        }
        // This snapshot is taken after the boxes were checked, so lastContent holds whatever
        // mDespContent is at that point.
        lastName = mEditNameStr;
        lastAddress = mEditAddressStr;
        lastTime = mEditTimeStr;
        lastUserName = contactName;
        lastPhone = mEditPhoneEvStr;
        lastContent = mDespContent;
        lastWorkyear = mEditWorkYearStr;
    }

    /**
     * 返回关闭
     */
    @OnClick(R2.id.base_title_back)
    void onClickBack() {
        finish();
    }

    /**
     * 地址
     */
    @OnClick(R2.id.view_service_provider_page_address_edit)
    void onClickAddress() {
        // Requires location permission first, then an enabled GPS provider. If either is missing,
        // the prompt dialog opens with the matching action instead of the picker.
        if (!PermissionUtil.isHasLocationPermission(this)) {
            String GPS = getString(SrcStringManager.SRC_access_GPS_need);
            showRequestPermissionDialog(GPS, false);
            return;
        }

        boolean isEnable = GPSUtil.isEnabled(this);
        if (!isEnable) {
            String GPS = getString(SrcStringManager.SRC_access_GPS_need);
            showRequestPermissionDialog(GPS, true);
            return;
        }
        // The address picker's result comes back through onActivityResult with REQUESTCODE.
        Router.build("com.bravora.modulemain.activity.networkmap.SelectAddressActivity")
                .requestCode(REQUESTCODE).go(this);
    }

    @OnClick(R2.id.view_service_provider_page_time_edit)
    void onClickTime() {
        // Hides the keyboard for all three text fields before the picker appears over them.
        hideSoftInput(editNameEv.getWindowToken());
        hideSoftInput(editPhoneEv.getWindowToken());
        hideSoftInput(useNameEv.getWindowToken());
        OptionsPickerView.Builder builderWeek = createWeekBuilder();
        builderWeek.setLineSpacingMultiplier(2.0f);
        // Preselects left index 0 and right index 3, which maps to week label index 0+3+1 = 4 as
        // the end day.
        builderWeek.setSelectOptions(0, 3);

        OptionsPickerView pvOptionsWeek = new OptionsPickerView<>(builderWeek);

        // Only the week picker is shown here. Its confirm callback opens the hour picker, so the
        // two choices are made in sequence.
        pvOptionsWeek.setPicker(optionLeftWeek, optionRightWeek);
        pvOptionsWeek.show();
    }

    @OnClick(R2.id.view_service_provider_page_store_picture_fl)
    void onClickStorePicture() {
        // The item list is rebuilt on every tap so items do not accumulate across openings.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(getString(SrcStringManager.SRC_person_feedback_take_picture));
        mDialogFragment.addContentItem(getString(SrcStringManager.SRC_photo_album));
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View parentView, ListDialogFragment.ItemInfo itemInfo, int position) {
                String key = itemInfo.getItemKey();
                // Items are matched by their displayed text, comparing with the same resource
                // strings that were added above.
                if (getString(SrcStringManager.SRC_person_feedback_take_picture).equals(key)) {
                    takephoto();
                } else if (getString(SrcStringManager.SRC_photo_album).equals(key)) {
                    loadImage();
                }
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "ServiceProviderRegestActivity");
    }

    public void loadImage() {
        // Opens the gallery directly when storage permission is held; otherwise it asks for
        // permission, and the result returns through onRequestPermissionsResult.
        if (PermissionUtil.isHasSDCardWritePermission(this)) {
            startLoadImage();
        } else {
            PermissionUtil.requestSDCardWrite(this);
        }
    }

    private void startLoadImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RESULT_LOAD_IMG);
    }

    public void takephoto() {
        // Without camera permission it only asks through PermissionUtil and stops; a matching
        // grant in onRequestPermissionsResult later starts the camera.
        if (!PermissionUtil.isHasCameraPermission(this)) {
            PermissionUtil.requestCameraPermission(this);
            return;
        }
        startTakePhoto();
    }

    /**
     * Runs only with mounted external storage. It checks the camera permission again, then creates
     * a MediaStore row and passes its URI as EXTRA_OUTPUT, so the photo is written there and
     * photoUri is kept for cropping.
     */
    private void startTakePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 在媒体库中新建一条图片记录，拍照结果写入其Uri
                ContentValues values = new ContentValues();
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, SELECT_PIC_BY_TACK_PHOTO);
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes permission results by request code. REQUEST_CODE_CONTACT resumes the gallery
        // pick, 103 resumes the camera, and a denial shows the matching settings dialog. Other
        // codes and empty result arrays are ignored.
        if (requestCode == REQUEST_CODE_CONTACT && grantResults.length > 0) {
            // 此方法是在请求读取读写权限后回调的
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoadImage();
            } else {
                showNoSDWriteDialog();
            }
        } else if (requestCode == 103 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTakePhoto();
            } else {
                showNoCameraDialog();
            }
        }
    }

    private void showNoSDWriteDialog() {
        // The dialog is built once; later calls only show it again when it is hidden. Confirm
        // opens the app's permission page, and cancel gets no listener.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(this);
            mSDWriteDialog.show();
            mSDWriteDialog.setTitle(getSourceString(SrcStringManager.SRC_access_readAndWrite));
            mSDWriteDialog.setContent(getSourceString(SrcStringManager.SRC_access_readAndWrite_toWatch));
            mSDWriteDialog.setNegativeButton(SrcStringManager.SRC_cancel,
                    getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent), null);
            mSDWriteDialog.setPositiveButton(SrcStringManager.SRC_confirm,
                    getResources().getColor(com.dalvafen.device.R.color.src_c1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtil.gotoPermissionPage(ServiceProviderRegestActivity.this);
                        }
                    });
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }

    protected void showNoCameraDialog() {
        // Built once and reused like the storage dialog. Confirm opens the app's permission page;
        // the cancel listener does nothing.
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();
            mCameraDialog.setTitle(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.setContent(SrcStringManager.SRC_addDevice_allow_access_camera);
            mCameraDialog.setNegativeButton(SrcStringManager.SRC_cancel,
                    getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            mCameraDialog.setPositiveButton(SrcStringManager.SRC_confirm,
                    getResources().getColor(com.dalvafen.device.R.color.src_c1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtil.gotoPermissionPage(ServiceProviderRegestActivity.this);
                        }
                    });
        }

        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    /**
     * Hides the keyboard for the given window token, but only while one of the three text fields
     * is the active input target.
     */
    public void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive(editNameEv) || manager.isActive(editPhoneEv) || manager.isActive(useNameEv)) {
                manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * First picker step, with a Next button instead of confirm. On confirm it builds mEditWeekStr
     * from the left label, the joining string and the full label at index option1+option2+1, then
     * opens the hour picker.
     */
    private OptionsPickerView.Builder createWeekBuilder() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Example: option1 = 1 and option2 = 2 gives mWeekList index 1+2+1 = 4 as the end day,
            // because right list 1 starts at label 2.
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mEditWeekStr = optionLeftWeek.get(option1) + getString(SrcStringManager.SRC_Cloud_storage_service_to) + mWeekList.get(option1 + option2 + 1);
                OptionsPickerView.Builder builderTime = createTimeBuilder();
                // Preselects start index 9 (09:00) and end offset 8, which is mTimeStrs index
                // 9+8+1 = 18, that is 18:00.
                builderTime.setSelectOptions(9, 8);
                builderTime.setLineSpacingMultiplier(2.0f);
                OptionsPickerView pvOptionsTime = new OptionsPickerView<>(builderTime);
                pvOptionsTime.setPicker(optionLeftTime, optionRightTime);
                pvOptionsTime.show();
            }
        }).setSubmitColor(getResources().getColor(R.color.src_c1))
                .setCancelColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent))
                .setSubmitText(getResources().getString(SrcStringManager.SRC_next))
                .setCancelText(getResources().getString(SrcStringManager.SRC_cancel));

        return builder;
    }

    private OptionsPickerView.Builder createTimeBuilder() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // mEditTimeStr becomes the week range, two spaces, the start label, a hyphen and the
            // end label; with the defaults, the hours part is 09:00-18:00. Only this callback sets
            // checkTime.
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mEditTimeStr = mEditWeekStr + "  " + optionLeftTime.get(option1) + "-" + mTimeList.get(option1 + option2 + 1);
                editTimeTv.setText(mEditTimeStr);
                checkTime = true;
                errorTimeTipsTv.setVisibility(View.GONE);
                checkSubmit();
            }
        }).setSubmitColor(getResources().getColor(R.color.src_c1))
                .setCancelColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent))
                .setSubmitText(getResources().getString(SrcStringManager.SRC_confirm))
                .setCancelText(getResources().getString(SrcStringManager.SRC_cancel));

        return builder;
    }

    @OnClick(R2.id.view_service_provider_page_work_years_edit)
    void onClickWorkYear() {
        // The listener is set again on each tap. The dialog's string is stored as given, and it
        // must begin with the number followed by the year suffix for onClickSubmit's parsing.
        mListSelcetDialog.setOnListSelectedListener(new ListSelcetTimeDialog1.OnListSelectedListener() {
            @Override
            public boolean onListSelected(String weeks) {
                mEditWorkYearStr = weeks;
                editWorkYearTv.setText(weeks);
                checkWorkYear = true;
                errorWorkYearTipsTv.setVisibility(View.GONE);
                checkSubmit();
                return true;
            }
        });
        mListSelcetDialog.show();
    }

    /**
     * 立即提交
     */
    @OnClick(R2.id.view_service_provider_page_submit)
    void onClickSubmit() {
        // In edit mode, an unchanged form returns silently, with no request and no message.
        boolean isSame = false;
        if (isEdit) {
            isSame = checkIsSame();
        }

        if (isSame) {
            return;
        }
        // Refreshes every error tip from the current flags and strings, so untouched fields show
        // their tips when submit is pressed.
        checkItem();

        // The remark is checked with mLinesEditView.containsEmoji here, because only the two name
        // fields carry the input filter.
        if (!TextUtils.isEmpty(remark) && mLinesEditView.containsEmoji(remark)) {
            Toast.makeText(this, getString(SrcStringManager.SRC_service_Emoji_not_supported), Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops unless all seven flags are true.
        if (!checkSubmit()) {
            return;
        }
        createTime = DateUtil.currentTimeYmd();
        // workYear is the text before the year suffix; for example, with suffix Y, 5Y splits to 5.
        // A prefix that is not an integer makes Integer.valueOf throw.
        workYear = Integer.valueOf(mEditWorkYearStr.split(getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY))[0]);
        sendDataToServer();
    }

    private void sendDataToServer() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // Both edit mode and TORN_TO_MAN use the edit API; only a plain registration calls
        // addServiceProvider.
        if (isEdit) {
            editOrTurnToMan();
            return;
        } else if (tornToMan) {
            editOrTurnToMan();
            return;
        }
        // selectCityCode fills both city-related parameters. roleType and mapType are sent with
        // the form values and the single imgPath.
        OpenAPIManager.getInstance().getNetworkMapController().addServiceProvider(UserCache.getInstance().getAccessToken(), mEditNameStr, mEditPhoneEvStr, mEditAddressStr, selectCityCode,
                selectCityCode, mDespContent, mEditTimeStr, workYear, roleType, mapType,
                mLongitude, mLatitude, imgPath, contactName, remark, BaseBeen.class, new JAResultListener<Integer, BaseBeen>() {
                    @Override
                    public void onResultBack(Integer integer, BaseBeen baseBeen, IOException e) {
                        // The loading dialog is closed first, whatever the outcome.
                        ServiceProviderRegestActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                        // Failure uses the same test as the record load: a non-positive status, a
                        // null body, or an ack other than 200. The user sees a network toast and
                        // stays on the form.
                        if (integer <= 0 || baseBeen == null || !"200".equals(baseBeen.getAck())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String NOnetworke = getString(SrcStringManager.SRC_network_anomalies);
                                    Toast.makeText(ServiceProviderRegestActivity.this, NOnetworke, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        // Success moves on to the audit-records screen.
                        goAuditRecords();
                    }
                });
    }

    private void editOrTurnToMan() {
        // Sends the form with the user's service id and serviceReplyId; the result handling
        // matches sendDataToServer.
        OpenAPIManager.getInstance().getNetworkMapController()
                .editServiceProvider(UserCache.getInstance().getAccessToken(), UserCache.getInstance().getServiceId(),
                        serviceReplyId, mEditNameStr, mEditPhoneEvStr, mEditAddressStr, selectCityCode,
                        selectCityCode, mDespContent, mEditTimeStr, workYear, mLongitude, mLatitude, imgPath, contactName, remark, roleType, BaseBeen.class,
                        new JAResultListener<Integer, BaseBeen>() {
                            @Override
                            public void onResultBack(Integer integer, BaseBeen baseBeen, IOException e) {
                                ServiceProviderRegestActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoadingDialog != null) {
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                });
                                if (integer <= 0 || baseBeen == null || !"200".equals(baseBeen.getAck())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String NOnetworke = getString(SrcStringManager.SRC_network_anomalies);
                                            Toast.makeText(ServiceProviderRegestActivity.this, NOnetworke, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                goAuditRecords();
                            }
                        });
    }

    private void goAuditRecords() {
        // Builds the summary that the audit-records screen shows from the submitted fields, not
        // from a server reply.
        ServiceProviderInfo serviceProviderInfo = new ServiceProviderInfo();
        serviceProviderInfo.setName(mEditNameStr);
        serviceProviderInfo.setAddress(mEditAddressStr);
        serviceProviderInfo.setMobile(mEditPhoneEvStr);
        serviceProviderInfo.setOperate_time(mEditTimeStr);
        serviceProviderInfo.setDescription(mDespContent);
        serviceProviderInfo.setWork_year(workYear);
        serviceProviderInfo.setRole_type(roleType);
        serviceProviderInfo.setCreate_time(createTime);
        serviceProviderInfo.setRemark(remark);
        // The image list always has exactly one element, which is null when no photo was set.
        List<String> list = new ArrayList<>();
        list.add(imgPath);
        serviceProviderInfo.setImage_url(list);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERVICE_PROVIDER_INFO_FROM_REG, serviceProviderInfo);
        Router.build("com.bravora.modulemain.activity.networkmap.AuditRecordsActivity").with(bundle).go(this);
        // Closing this form after routing means back navigation from the audit records does not
        // return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUESTCODE) {
                if (resultCode == RESULT_OK) {
                    poiDetailInfo = data.getParcelableExtra("select_address_info");
                    selectCityCode = data.getStringExtra("select_city_code");
                    if (poiDetailInfo != null) {

                        // A blank POI address falls back to the POI name.
                        mEditAddressStr = poiDetailInfo.getAddress().trim().isEmpty() ? poiDetailInfo.getName() : poiDetailInfo.getAddress();
                        LatLng latLng = poiDetailInfo.getLocation();
                        // Without a location, or when conversion yields null, the method returns
                        // before updating the address view, checkAdress or checkSubmit.
                        if (latLng == null) {
                            return;
                        }
                        // Picker coordinates pass through MapUtil.BD09ToGCJ02 and are stored as
                        // decimal strings.
                        LatLng gaodeLatLng = MapUtil.BD09ToGCJ02(latLng);
                        if (gaodeLatLng == null) {
                            return;
                        }
                        double latitude = gaodeLatLng.latitude;
                        double longitude = gaodeLatLng.longitude;
                        mLatitude = String.valueOf(latitude);
                        mLongitude = String.valueOf(longitude);
                        editAddressTv.setText(mEditAddressStr);
                        checkAdress = true;
                        errorAddressTipsTv.setVisibility(View.GONE);
                    } else {
                        // A result without a POI marks the address invalid and shows the role's
                        // tip.
                        checkAdress = false;
                        errorAddressTipsTv.setVisibility(View.VISIBLE);
                        if (1 == roleType) {
                            errorAddressTipsTv.setText(getString(SrcStringManager.SRC_service_not_store_address));
                        } else {
                            errorAddressTipsTv.setText(getString(SrcStringManager.SRC_service_detail_not_select));
                        }
                    }
                    // Runs after either POI outcome so the submit state reflects the new address
                    // flag.
                    checkSubmit();
                }
            }

            // A gallery image, or the camera's photoUri below, is sent to crop() with an 800x500
            // output and a 2:1 aspect. The crop result returns as RESULT_TAILOR_IMG.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                Intent intent = crop(ServiceProviderRegestActivity.this, selectedImage, 800, 500, 2, 1);
                startActivityForResult(intent, RESULT_TAILOR_IMG);
            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && resultCode == RESULT_OK) {
                Intent intent = crop(ServiceProviderRegestActivity.this, photoUri, 800, 500, 2, 1);
                startActivityForResult(intent, RESULT_TAILOR_IMG);
            } else if (requestCode == RESULT_TAILOR_IMG && resultCode == RESULT_OK) {
                // A crop result without an intent changes nothing.
                if (data == null) {
                    return;
                }

                Uri cropPictureUri = data.getData();
                // The output file is always cropPictureTempUri, as set by the most recent crop()
                // call.
                File cropPicture = new File(cropPictureTempUri.getPath());
                // From API 30 the crop screen gets no output extra, so the returned URI is decoded
                // and written as a JPEG at quality 100 into the temp file. A failed write is only
                // printed.
                if (Build.VERSION.SDK_INT >= 30){
                    Bitmap bitmap = dealCrop(ServiceProviderRegestActivity.this, cropPictureUri);
                    try {
                        FileOutputStream fos = new FileOutputStream(cropPicture);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Below API 30 the crop screen writes to the temp file itself, and the bitmap
                    // decoded here is not kept.
                    dealCrop(ServiceProviderRegestActivity.this, cropPictureTempUri);
                }


                // imgPath becomes the local file path and replaces any server URL, so checkIsSame
                // sees a change for role 1.
                imgPath = cropPicture.getAbsolutePath();
                Glide.with(this)
                        .load(imgPath)
                        .apply(new RequestOptions().dontAnimate().placeholder(R.mipmap.icon_service_loading).error(R.mipmap.icon_service_loading_fail).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(storePictureIv);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Decodes the image at the URI into a bitmap. It returns null when the URI cannot be opened or
     * the data cannot be decoded.
     */
    public static Bitmap dealCrop(Context context, Uri uri) {
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * True only for a non-empty string of ASCII digits; 0123 passes, while 12a3 and an empty
     * string fail.
     */
    public static boolean isNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String regex = "[0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * Returns true only when all seven flags are true, and then sets the submit text fully opaque.
     * It does not lower the alpha itself.
     */
    private boolean checkSubmit() {
        if (checkName
                && checkAdress
                && checkDescption
                && checkPhone
                && checkTime
                && checkWorkYear
                && checkContactName) {
            submitTv.setAlpha(1.0f);
            return true;
        }
        return false;
    }

    /**
     * 有关提交按钮是否可以点击
     */
    private void setSubmitState(boolean submit) {
        // Sets five flags to the argument, forces checkDescption to true and leaves
        // checkContactName unchanged, then refreshes the submit state.
        checkName = submit;
        checkAdress = submit;
        checkTime = submit;
        checkDescption = true;
        checkPhone = submit;
        checkWorkYear = submit;
        checkSubmit();
    }

    /**
     * Rebuilds mDespContent from each checked box in checkBoxList order, joined by 、. For example,
     * with boxes A and C checked the buffer is A、C、 and dropping its last character gives A、C.
     * With none checked, the flag clears and mDespContent keeps its last value.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StringBuffer result = new StringBuffer();
        for (CheckBox checkBox : checkBoxList) {
            if (checkBox.isChecked()) {
                result.append(checkBox.getText().toString() + "、");
            }
        }
        if ("".equals(result.toString())) {
            checkDescption = false;
            errorDespTipsTv.setVisibility(View.VISIBLE);
            errorDespTipsTv.setText(getString(SrcStringManager.SRC_service_content_not_empty));

        } else {
            checkDescption = true;
            mDespContent = result.toString().substring(0, result.toString().length() - 1);
            errorDespTipsTv.setVisibility(View.GONE);
        }
        checkSubmit();
    }

    private void showRequestPermissionDialog(String reqString, final boolean isGPS) {
        // One dialog is reused, and its click listener is replaced on every call. Confirm
        // therefore follows the latest isGPS: location settings when true, the app's permission
        // page when false.
        if (mRequestPermissionDialog == null) {
            mRequestPermissionDialog = new com.bravora.commonutils.dialog.AlertDialog(this);
        }
        mRequestPermissionDialog.show();
        mRequestPermissionDialog.contentTv.setText(reqString);
        mRequestPermissionDialog.confirmBtn.setText(getString(SrcStringManager.SRC_service_map_Immediately_open));
        mRequestPermissionDialog.cancelBtn.setText(getString(SrcStringManager.SRC_cancel));
        // The confirm text takes the ODM theme color, which must be a string that Color.parseColor
        // accepts.
        mRequestPermissionDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mRequestPermissionDialog.setOnAlertDialogClickListener(new com.bravora.commonutils.dialog.AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view.getId() == R.id.dialog_cancel_btn) {
                    mRequestPermissionDialog.dismiss();
                }
                if (view.getId() == R.id.dialog_confirm_btn) {
                    mRequestPermissionDialog.dismiss();
                    if (isGPS) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } else {
                        PermissionUtil.gotoPermissionPage(ServiceProviderRegestActivity.this);
                    }
                }
            }
        });
    }

    @Override
    public void setOnNumChange(String num, String editStr) {
        // Called by mLinesEditView on each edit with the count text and the full content; the
        // content becomes remark.
        numbTipsTv.setText(num);
        remark = editStr;
    }

    /**
     * Shows or hides each field's error tip on submit. Most tips follow their flags; contact name
     * and phone are re-checked from their strings with the same rules their watchers use.
     */
    private void checkItem() {
        if (checkName) {
            errorNameTipsTv.setVisibility(View.GONE);
        } else {
            errorNameTipsTv.setVisibility(View.VISIBLE);
            if (1 == roleType) {
                errorNameTipsTv.setText(getString(SrcStringManager.SRC_service_not_store_name));
            } else {
                errorNameTipsTv.setText(getString(SrcStringManager.SRC_service_name_unfilled));
            }

        }

        if (checkAdress) {
            errorAddressTipsTv.setVisibility(View.GONE);
        } else {
            errorAddressTipsTv.setVisibility(View.VISIBLE);
            if (1 == roleType) {
                errorAddressTipsTv.setText(getString(SrcStringManager.SRC_service_not_store_address));
            } else {
                errorAddressTipsTv.setText(getString(SrcStringManager.SRC_service_detail_not_select));
            }
        }

        if (checkTime) {
            errorTimeTipsTv.setVisibility(View.GONE);
        } else {
            errorTimeTipsTv.setVisibility(View.VISIBLE);
            if (1 == roleType) {
                errorTimeTipsTv.setText(getString(SrcStringManager.SRC_service_not_store_time));
            } else {
                errorTimeTipsTv.setText(getString(SrcStringManager.SRC_service_work_hours_not_select));
            }
        }

        if (TextUtils.isEmpty(contactName)) {
            errorUsenameTipsTv.setVisibility(View.VISIBLE);
            errorUsenameTipsTv.setText(getString(SrcStringManager.SRC_service_name_not_filed));
        } else {
            if (isChinese(contactName)) {
                errorUsenameTipsTv.setVisibility(View.GONE);
            } else {
                errorUsenameTipsTv.setVisibility(View.VISIBLE);
                errorUsenameTipsTv.setText(getString(SrcStringManager.SRC_service_name_not_numer));
            }
        }

        // An unset or empty phone string fails isNumber and shows the missing-number tip.
        if (isNumber(mEditPhoneEvStr)) {
            errorPhoneTipsTv.setVisibility(View.GONE);
        } else {
            errorPhoneTipsTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mEditPhoneEvStr)) {
                errorPhoneTipsTv.setText(getString(SrcStringManager.SRC_service_not_phone_number));
            } else {
                if (!isNumber(mEditPhoneEvStr)) {
                    errorPhoneTipsTv.setText(getString(SrcStringManager.SRC_service_only_pure_number));
                }
            }
        }

        if (checkWorkYear) {
            errorWorkYearTipsTv.setVisibility(View.GONE);
        } else {
            errorWorkYearTipsTv.setVisibility(View.VISIBLE);
            errorWorkYearTipsTv.setText(getString(SrcStringManager.SRC_service_not_select_Security_experience));
        }

        if (checkDescption) {
            errorDespTipsTv.setVisibility(View.GONE);
        } else {
            errorDespTipsTv.setVisibility(View.VISIBLE);
            errorDespTipsTv.setText(getString(SrcStringManager.SRC_service_content_not_empty));
        }
    }

    private boolean isPhone(String phone) {
        boolean isEmpty = TextUtils.isEmpty(phone);
        if (isEmpty) {
            return false;
        }
        int phoneLength = phone.length();
        if (phoneLength != 11) {
            return false;
        }
        String regex = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher isMatch = pattern.matcher(phone);
        return isMatch.matches();
    }

    /**
     * True only when the whole name is one or more characters from the range in char_regex;
     * letters, digits, spaces or mixed input fail.
     */
    private boolean isChinese(String usename) {
        if (TextUtils.isEmpty(usename)) {
            return false;
        }
        String char_regex = "^[\u4e00-\u9fa5]+$";
        return usename.matches(char_regex);
    }

    /**
     * Builds the intent for the system crop action. As a side effect it sets cropPictureTempUri to
     * a new JPEG file in the image cache directory. From API 30 the input URI is first turned into
     * a path and back into a URI through FileUtil.
     */
    public Intent crop(Activity activity, Uri uri, int width, int height, int aspectX, int aspectY) {
        Uri imageUri = uri;
        if (Build.VERSION.SDK_INT >= 30){
            String realPathFromUri = FileUtil.getImagePath(activity, imageUri);

            imageUri = FileUtil.getImageUri(activity, realPathFromUri);
        }

        // 创建到系统自带的图片剪裁页的意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 添加数据和数据类型到意图
        intent.setDataAndType(imageUri, "image/*");
        // 设置剪裁属性
        intent.putExtra("crop", "true");

        // Replaces an equal, non-zero aspect pair on matching manufacturers; with the 2 and 1 that
        // both callers pass, this branch is not taken.
        if (aspectX != 0 && aspectX == aspectY && Build.MANUFACTURER.equals("HUAWEI")) {
            aspectX = 9998;
            aspectY = 9999;
        }
        // 设置输出尺寸
        if (width != 0 && height != 0) {
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        // 设置宽高比
        if (aspectX != 0 || aspectY != 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // From API 24 the crop screen is granted read access to the source URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 读取Uri时自动授权
        }

        // The file is named by the current time in milliseconds, so each crop gets a new file in
        // the cache directory.
        cropPictureTempUri = Uri.parse(new StringBuffer()
                .append("file:///")
                .append(FileUtil.getImageCacheDir(activity))
                .append(File.separator)
                .append(System.currentTimeMillis())
                .append(".jpg")
                .toString());
        // The output extra is set only below API 30. At API 30 and above, onActivityResult writes
        // the returned image itself.
        if (Build.VERSION.SDK_INT < 30){
            intent.putExtra("output", cropPictureTempUri);
        }

        // 设置图片的输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 设置为无人脸检测
        intent.putExtra("noFaceDetection", true);
        // return-data为true时，会直接返回bitmap数据
        intent.putExtra("return-data", false);
        return intent;
    }

    /**
     * True only when every compared field equals its snapshot and each snapshot is non-empty; the
     * remark also counts as matching when both are empty. Role 1 additionally needs the same photo
     * path, or both paths empty, while role 2 ignores the photo. Any other role returns false.
     */
    private boolean checkIsSame() {
        if (!TextUtils.isEmpty(lastName) && lastName.equals(mEditNameStr)
                && !TextUtils.isEmpty(lastAddress) && lastAddress.equals(mEditAddressStr)
                && !TextUtils.isEmpty(lastTime) && lastTime.equals(mEditTimeStr)
                && !TextUtils.isEmpty(lastUserName) && lastUserName.equals(contactName)
                && !TextUtils.isEmpty(lastPhone) && lastPhone.equals(mEditPhoneEvStr)
                && !TextUtils.isEmpty(lastContent) && lastContent.equals(mDespContent)
                && !TextUtils.isEmpty(lastWorkyear) && lastWorkyear.equals(mEditWorkYearStr)
                && (!TextUtils.isEmpty(lastMark) && lastMark.equals(remark) ||
                (TextUtils.isEmpty(lastMark) && TextUtils.isEmpty(remark)))) {

            if (1 == roleType) {
                if (!TextUtils.isEmpty(lastImagepath) && lastImagepath.equals(imgPath)
                        || (TextUtils.isEmpty(lastImagepath) && TextUtils.isEmpty(imgPath))) {
                    return true;
                }
            } else if (2 == roleType) {
                return true;
            }
        }
        return false;
    }
}
