/*
 * Shows one service outlet, which may be a service provider or a maintainer, and lets the user
 * navigate to it or dial its number. initData reads two optional serializable extras.
 * Network-sourced info starts a viewServiceProvider request whose successful reply is shown on the
 * UI thread by setServiceProviderData. Audit-record info is shown at once. Both paths fill the
 * same views and set latitudeStr, longitudeStr, address and mobile. The address and phone click
 * handlers later read these fields and report through mServiceMapLogger when it is present.
 */
package com.bravora.modulemain.activity.networkmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo.DataInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulemain.helper.log.ServiceMapLogger;
import com.bravora.modulemain.utils.MapUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import static com.bravora.modulesrc.SrcStringManager.*;

public class ServiceProviderDetailActivity extends CommonV2Activity {

    private static final String TAG = "ServiceProviderDetailActivity";

    @BindView(R2.id.common_title_back_fl)
    FrameLayout backFl;

    @BindView(R2.id.common_title_back_iv)
    ImageView commonTitleBackIv;
    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.work_year_tv)
    TextView workYearTv;
    @BindView(R2.id.work_time_title_tv)
    TextView workTimeTitleTv;
    @BindView(R2.id.work_time_tv)
    TextView workTimeTv;
    @BindView(R2.id.address_title_tv)
    TextView addressTitleTv;
    @BindView(R2.id.address_tv)
    TextView addressTv;
    @BindView(R2.id.phone_title_tv)
    TextView phoneTitleTv;
    @BindView(R2.id.phone_tv)
    TextView phoneTv;
    @BindView(R2.id.description_title_tv)
    TextView descriptionTitleTv;
    @BindView(R2.id.description_tv)
    TextView descriptionTv;
    @BindView(R2.id.remark_title_tv)
    TextView remarkTitleTv;
    @BindView(R2.id.remark_tv)
    TextView remarkTv;
    @BindView(R2.id.gohere_tv)
    TextView gohereTv;
    @BindView(R2.id.gocall_tv)
    TextView gocallTv;
    @BindView(R2.id.type_image_iv)
    ImageView typeImageIv;
    @BindView(R2.id.type_small_image_iv)
    ImageView typeSmallImageIv;
    @BindView(R2.id.address_li)
    LinearLayout addressLi;
    @BindView(R2.id.phone_li)
    LinearLayout phoneLi;
    @BindView(R2.id.remark_ll)
    LinearLayout remarkLl;


    /**
     * Created only when a network request starts, so onDestroy checks it for null before
     * dismissing.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * If both extras are present, the audit data is shown at once and the network reply overwrites
     * the same views when it arrives.
     */
    private ServiceProviderInfo mInfoFromNetWork;//网络请求的数据
    private MapBaseInfo.DataInfo mInfoFromAuditRecord;//审核记录中的数据

    /**
     * Coordinates are kept as the strings received and are parsed into doubles only when a
     * navigation item is chosen. They stay null if neither source supplied data.
     */
    private String latitudeStr;//latitude  纬度
    private String longitudeStr;//longitude 经度
    private String address;
    private String mobile;

    /**
     * Set at the end of onCreate and may be null, so every use is null-checked.
     */
    private ServiceMapLogger mServiceMapLogger;//日志上报记录导航、电话

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_service_provider_detail_layout);
        // Views must be bound before initData, because the audit-record path writes to them
        // synchronously.
        ButterKnife.bind(this);
        setBaseTitle(getString(SRC_Service_map_Service_outlets));

        initData();
        initView();

        if (ListConstants.ODM_STYLE) {
            initStatusBar();
        }
        mServiceMapLogger = ServiceMapLogger.restoreFromMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Dismissing here keeps the loading dialog's window from outliving the activity when the
        // user leaves during a request.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, and setServiceProvider skips that source.
            mInfoFromNetWork = (ServiceProviderInfo) extras.getSerializable("_service_provider_info");
            mInfoFromAuditRecord = (DataInfo) extras.getSerializable("_service_provider_info_from_audit");
        }

        setServiceProvider();
    }

    private void initView() {
        // One dialog instance is reused for every address click; onClickGoMap clears its items
        // before adding new ones.
        mDialogFragment = new ListDialogFragment();

        commonTitleBackIv.setImageResource(R.mipmap.arrow_left);

        addressTitleTv.setText(getString(SRC_Service_map_Addresss));
        gohereTv.setText(getString(SRC_Service_map_Go_to_here));
        phoneTitleTv.setText(getString(SRC_Service_map_Telephone));
        gocallTv.setText(getString(SRC_Service_map_make_a_reservation));
        descriptionTitleTv.setText(getString(SRC_Service_map_Service_Content));


        //从右到左的布局方向时，需要将back_fl 旋转 180 °角
        Locale locale = Locale.getDefault();
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }
    }

    private void setServiceProvider() {
        if (mInfoFromNetWork != null) {
            // The dialog is shown before the request, and both result branches dismiss it.
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();

            // Both callback branches post their work with runOnUiThread before touching the dialog
            // or any view.
            OpenAPIManager.getInstance().getNetworkMapController().viewServiceProvider(UserCache.getInstance().getAccessToken(), mInfoFromNetWork.getService_id(),
                    MapBaseInfo.class, new JAResultListener<Integer, MapBaseInfo>() {
                        @Override
                        public void onResultBack(Integer integer, MapBaseInfo mapBaseInfo, IOException e) {
                            // Success needs a positive result code, a non-null body and an ack of
                            // "200". For example, code 1 with ack "500" takes the else branch and
                            // shows the network error toast.
                            if (integer > 0 && mapBaseInfo != null && "200".equals(mapBaseInfo.getAck())) {
                                DataInfo data = mapBaseInfo.getData();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingDialog.dismiss();
                                        // A screen left before the answer gets no views filled
                                        // and no image load, which a destroyed activity refuses.
                                        if (isDestroyed()) {
                                            return;
                                        }

                                        setServiceProviderData(data);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingDialog.dismiss();

                                        Toast.makeText(ServiceProviderDetailActivity.this,
                                                getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        }

        if (mInfoFromAuditRecord != null) {
            nameTv.setText(mInfoFromAuditRecord.getName());
            // The year count is turned into text and put into the generic experience format. Role
            // type 1 replaces it below with the security-experience format, for example the format
            // filled with "5" for five years.
            String work_year = String.valueOf(mInfoFromAuditRecord.getWork_year());
            String work_year_value = String.format(getSourceString(SRC_service_map_year_experience), work_year);

            // A literal "null" string counts as empty and hides the remark row. The remark text is
            // still set further down.
            if (TextUtils.isEmpty(mInfoFromAuditRecord.getRemark()) || "null".equals(mInfoFromAuditRecord.getRemark())) {
                remarkLl.setVisibility(View.GONE);
            } else {
                remarkLl.setVisibility(View.VISIBLE);
            }

            workTimeTv.setText(mInfoFromAuditRecord.getOperate_time());
            addressTv.setText(mInfoFromAuditRecord.getAddress());
            phoneTv.setText(mInfoFromAuditRecord.getMobile());
            descriptionTv.setText(mInfoFromAuditRecord.getDescription());


            // Role type 1 and role type 2 each choose their own small icon, hours title and remark
            // title. Any other value leaves the layout defaults and the generic year text.
            int role_type = mInfoFromAuditRecord.getRole_type();
            if (1 == role_type) {
                work_year_value = String.format(getSourceString(SRC_service_map_security_experience_number), work_year);
                typeSmallImageIv.setImageResource(R.mipmap.icon_security_experience);
                workTimeTitleTv.setText(getString(SRC_Service_map_Business_hours));
                remarkTitleTv.setText(getString(SRC_service_Facilitator_profile));
            }

            if (2 == role_type) {
                typeSmallImageIv.setImageResource(R.mipmap.icon_repair_experience);
                workTimeTitleTv.setText(getString(SRC_Service_map_Operating_hours));
                remarkTitleTv.setText(getString(SRC_service_maintenance_work_introduce));
            }


            workYearTv.setText(work_year_value);
            remarkTv.setText(mInfoFromAuditRecord.getRemark());


            // Saved for onClickGoMap, which parses and converts them only when a map app is
            // chosen.
            latitudeStr = mInfoFromAuditRecord.getLatitude();
            longitudeStr = mInfoFromAuditRecord.getLongitude();
            address = mInfoFromAuditRecord.getAddress();

            // Saved for onClickCallPhone.
            mobile = mInfoFromAuditRecord.getMobile();


            //图片
            List<String> image_url = mInfoFromAuditRecord.getImage_url();
            // Only the first URL is used. It loads with a loading placeholder, a failure image and
            // no disk caching.
            if (image_url != null && image_url.size() > 0 && !TextUtils.isEmpty(image_url.get(0))) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.mipmap.icon_service_loading)
                        .error(R.mipmap.icon_service_loading_fail)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this).load(image_url.get(0)).apply(requestOptions).into(typeImageIv);
            } else {

                // With no usable image URL, the role type picks a stock picture. Other role types
                // keep whatever the layout shows.
                if (1 == role_type) {
                    typeImageIv.setImageResource(R.mipmap.icon_stores_wit_pictures);
                }
                if (2 == role_type) {
                    typeImageIv.setImageResource(R.mipmap.icon_repairman_with_pictures);
                }
            }
        }
    }

    /**
     * Created in initView and filled with map choices on each address click.
     */
    private ListDialogFragment mDialogFragment;

    /**
     * Fills the views the same way as the audit-record branch of setServiceProvider, but from the
     * server reply. It runs only on the UI thread, after the isDestroyed check, and overwrites any
     * audit data already shown.
     */
    private void setServiceProviderData(DataInfo dataInfo) {
        nameTv.setText(dataInfo.getName());
        String work_year = String.valueOf(dataInfo.getWork_year());
        String work_year_value = String.format(getSourceString(SRC_service_map_year_experience), work_year);

        // As in the audit path, an empty or literal "null" remark hides the remark row.
        if (TextUtils.isEmpty(dataInfo.getRemark()) || "null".equals(dataInfo.getRemark())) {
            remarkLl.setVisibility(View.GONE);
        } else {
            remarkLl.setVisibility(View.VISIBLE);
        }

        workTimeTv.setText(dataInfo.getOperate_time());
        addressTv.setText(dataInfo.getAddress());
        phoneTv.setText(dataInfo.getMobile());
        descriptionTv.setText(dataInfo.getDescription());

        // Uses else-if where the audit path uses two separate ifs; the result is the same because
        // the two values exclude each other.
        int role_type = dataInfo.getRole_type();
        if (1 == role_type) {
            work_year_value = String.format(getSourceString(SRC_service_map_security_experience_number), work_year);
            typeSmallImageIv.setImageResource(R.mipmap.icon_security_experience);
            workTimeTitleTv.setText(getString(SRC_Service_map_Business_hours));
            remarkTitleTv.setText(getString(SRC_service_Facilitator_profile));
        } else if (2 == role_type) {
            typeSmallImageIv.setImageResource(R.mipmap.icon_repair_experience);
            workTimeTitleTv.setText(getString(SRC_Service_map_Operating_hours));
            remarkTitleTv.setText(getString(SRC_service_maintenance_work_introduce));
        }


        workYearTv.setText(work_year_value);
        remarkTv.setText(dataInfo.getRemark());


        // These fields replace any values saved from the audit record, so navigation and dialing
        // use the server data.
        latitudeStr = dataInfo.getLatitude();
        longitudeStr = dataInfo.getLongitude();
        address = dataInfo.getAddress();//地址
        mobile = dataInfo.getMobile();

        // Same image rule as the audit path: the first URL is loaded without disk caching,
        // otherwise a stock picture is chosen by role type.
        List<String> image_url = dataInfo.getImage_url();
        if (image_url != null && image_url.size() > 0 && !TextUtils.isEmpty(image_url.get(0))) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.icon_service_loading)
                    .error(R.mipmap.icon_service_loading_fail)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(image_url.get(0)).apply(requestOptions).into(typeImageIv);
        } else {

            if (1 == role_type) {
                typeImageIv.setImageResource(R.mipmap.icon_stores_wit_pictures);
            }
            if (2 == role_type) {
                typeImageIv.setImageResource(R.mipmap.icon_repairman_with_pictures);
            }
        }
    }


    @OnClick(R2.id.address_li)
    void onClickGoMap() {
        // Clearing first keeps repeated address clicks from piling up duplicate map entries.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(getSourceString(SRC_service_map_baidu));
        mDialogFragment.addContentItem(getSourceString(SRC_service_map_gaode));

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, ListDialogFragment.ItemInfo itemInfo, int position) {
                // The chosen item is matched by its key against the same source strings used to
                // build the list, so the labels and the checks must stay in step.
                String itemKey = itemInfo.getItemKey();
                if (getSourceString(SRC_service_map_baidu).equals(itemKey)) {
                    if (MapUtil.isBaiduMapInstalled()) {
                        // The navigation event is logged before the coordinates are parsed, so a
                        // failed parse is still logged.
                        if (mServiceMapLogger != null) {
                            mServiceMapLogger.navigate();
                        }
                        // Double.valueOf throws on a null or non-numeric string, so missing
                        // coordinates show the error toast instead of navigating.
                        double latitude;
                        double longitude;
                        try {
                            latitude = Double.valueOf(latitudeStr);
                            longitude = Double.valueOf(longitudeStr);
                        } catch (NullPointerException | NumberFormatException e) {
                            Toast.makeText(ServiceProviderDetailActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The stored coordinates go through BD09ToGCJ02 before the Baidu app is
                        // launched, with the saved address passed along.
                        LatLng dBD09ToGCJ02 = MapUtil.BD09ToGCJ02(new LatLng(latitude, longitude));
                        latitude = dBD09ToGCJ02.latitude;
                        longitude = dBD09ToGCJ02.longitude;
                        MapUtil.openBaiDuNavi(ServiceProviderDetailActivity.this, 0, 0, null, latitude, longitude, address);
                    } else {
                        Toast.makeText(ServiceProviderDetailActivity.this, getSourceString(SRC_service_map_baidu_not_install), Toast.LENGTH_SHORT).show();
                    }
                }

                // This is a separate if rather than an else, but only one key can match the chosen
                // item.
                if (getSourceString(SRC_service_map_gaode).equals(itemKey)) {
                    if (MapUtil.isGdMapInstalled()) {
                        if (mServiceMapLogger != null) {
                            mServiceMapLogger.navigate();
                        }
                        double latitude;
                        double longitude;
                        try {
                            latitude = Double.valueOf(latitudeStr);
                            longitude = Double.valueOf(longitudeStr);
                        } catch (NullPointerException | NumberFormatException e) {
                            Toast.makeText(ServiceProviderDetailActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The Gaode branch applies the same BD09ToGCJ02 conversion before
                        // launching that app.
                        LatLng dBD09ToGCJ02 = MapUtil.BD09ToGCJ02(new LatLng(latitude, longitude));
                        latitude = dBD09ToGCJ02.latitude;
                        longitude = dBD09ToGCJ02.longitude;
                        MapUtil.openGaoDeNavi(ServiceProviderDetailActivity.this, 0, 0, null, latitude, longitude, address);

                    } else {
                        Toast.makeText(ServiceProviderDetailActivity.this, getSourceString(SRC_service_map_gaode_not_install), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // The dialog is shown only after its items and listener are set, so a choice always
        // reaches this listener.
        mDialogFragment.show(getSupportFragmentManager(), "ServiceProviderDetailActivity");
    }

    @OnClick(R2.id.phone_li)
    void onClickCallPhone() {
        // The reservation event is logged before the dialer opens.
        if (mServiceMapLogger != null) {
            mServiceMapLogger.reserve();
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack() {
        finish();
    }
}
