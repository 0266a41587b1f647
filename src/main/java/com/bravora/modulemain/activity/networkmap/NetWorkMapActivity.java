/*
 * Shows a map of service providers around the user's city, with a draggable bottom sheet that
 * lists them and a row that shows the user's own registration state. On each resume it fetches
 * that registration state. When location permission and GPS are both on, it also takes one
 * location fix. The fix, a city chosen on another screen, or a default city then leads to a
 * provider search by city code; picked cities are geocoded first. Search results become map
 * markers, are sorted by distance, go to the list adapter and set the bottom sheet's size, and the
 * nearest provider gets an info window. Flags shared across callbacks (isFirstLoc,
 * askForSearchData, isFirstShowMark, fromSelectCity) decide which steps run again, and the last
 * located city is kept in a cache file so a change of city can be offered to the user.
 */
package com.bravora.modulemain.activity.networkmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chenenyu.router.Router;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.cache.impl.StringCache;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderListInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.decoration.DefaultItemDecoration;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CommonTipDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GPSUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.ServiceProviderAdapter;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulemain.dialog.LoginAlertDialog;
import com.bravora.modulemain.helper.log.ServiceMapLogger;
import com.bravora.modulemain.utils.MapUtil;
import com.bravora.modulemain.widget.NoMapDataLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * Also serves as the list adapter's item-click listener and the map's marker-click listener; both
 * lead to the same provider detail screen.
 */
public class NetWorkMapActivity extends CommonV2Activity implements ServiceProviderAdapter.OnServiceItemClickListener, BaiduMap.OnMarkerClickListener {
    private static final String TAG = "NetWorkMapActivity";

    /**
     * Message codes for handler; both codes end in the same network-error toast.
     */
    public static final int CONNECTION_EXCEPTION = 2;
    public static final int CHOOSE_CITY_FAILS = 3;

    /**
     * Bundle keys for data passed to the other network-map screens through Router.
     * SERVICE_PROVIDER_INFO_LIST_JSON carries the whole list as JSON, and SERVICE_PROVIDER_INFO
     * carries one serializable provider.
     */
    public static final String SERVICE_PROVIDER_INFO_LIST_JSON = "_service_provider_list_json";
    public static final String SERVICE_PROVIDER_INFO = "_service_provider_info";
    public static final String SERVICE_ID = "service_id";
    /**
     * Key under which each marker's extra-info Bundle stores its ServiceProviderInfo;
     * onMarkerClick reads it back.
     */
    public static final String MARKER_INFO = "marker_info";
    public static final String IS_REGISTER = "is_register";
    public static final String IS_EDIT = "is_edit";
    public static final String CITY = "city";


    /**
     * Request code for the city picker started in onSearchCity; onActivityResult acts only on this
     * code together with RESULT_OK.
     */
    public static final int REQUESTCODE = 1;
    /**
     * File name appended to FileUtil.getCacheMapDir() to form the path of the JSON record of the
     * last saved city, city code and coordinates.
     */
    public static final String CUR_LOCTION_CACHE_KEY = "cur_loction_cache_key";

    @BindView(R.id.common_title_back_iv)
    ImageView commonTitleBackIv;
    @BindView(R.id.title_right_iv)
    ImageView titleRightIv;
    @BindView(R.id.backFl)
    FrameLayout backFl;
    @BindView(R.id.titleRightFl)
    FrameLayout titleRightFl;
    @BindView(R.id.phone_business_tv)
    TextView phoneBusinessTv;
    @BindView(R.id.phone_business_title_tv)
    TextView phoneBusinessTitleTv;
    @BindView(R.id.phone_totle_tv)
    TextView phoneTotleTv;
    @BindView(R.id.phone_totle_title_tv)
    TextView phoneTotleTitleTv;
    @BindView(R.id.phone_support_tv)
    TextView phoneSupportTv;
    @BindView(R.id.phone_support_title_tv)
    TextView phoneSupportTitleTv;
    @BindView(R.id.registered_left_tv)
    TextView registeredLeftTv;
    @BindView(R.id.registered_iv)
    ImageView registeredIv;
    @BindView(R.id.go_regist_ll)
    LinearLayout goRegistLl;
    @BindView(R.id.go_regest_iv)
    ImageView goRegestIv;
    @BindView(R.id.recyclerview)
    JARecyclerView mRecyclerView;
    @BindView(R.id.tv_contact_text)
    TextView contactTv;

    @BindView(R.id.contact_sv)
    ScrollView mContactSv;
    @BindView(R.id.service_provider_list_ll)
    LinearLayout serviceProviderListLl;
    @BindView(R.id.nodataTv)
    TextView nodataTv;
    @BindView(R.id.nodataLl)
    NoMapDataLayout nodataLl;
    @BindView(R.id.bottom_sheet)
    RelativeLayout bottomSheet;
    @BindView(R.id.pull_ll)
    LinearLayout pullLl;
    @BindView(R.id.zoom_in_iv)
    ImageView zoomInIv;
    @BindView(R.id.zoom_out_iv)
    ImageView zoomOutIv;
    @BindView(R.id.location_iv)
    ImageView locationIv;
    @BindView(R.id.searchProviderIv)
    ImageView searchProviderIv;
    @BindView(R.id.mBmapView)
    MapView mBmapView;
    @BindView(R.id.curCityNameTv)
    TextView curCityNameTv;
    @BindView(R.id.searchCityLl)
    LinearLayout searchCityLl;
    @BindView(R.id.pullIv)
    ImageView pullIv;

    private CommonTipDialog mLoginAlertDialog;
    private ServiceProviderAdapter mServicePointAdapter;
    private List<ServiceProviderInfo> mServiceProviderList;
    private boolean isRequestLocPermission = true;
    private AlertDialog mEditServiceDialog;
    private AlertDialog mRequestPermissionDialog;
    private AlertDialog mImproveDialog;
    /**
     * Registration state from getServiceProviderStatus. It is -1 until a successful response, then
     * 0 (not registered: the join row shows) or 1 (registered: status decides the rest). At -1 the
     * register row click and handelStatusUi change nothing.
     */
    private int isRegister = -1;
    private int mapType = 1;

    /**
     * City the user picked, or the default fallback city, with its code. curCity and curCityCode
     * instead come from the location fix. handleMyLocation prefers this pair after the first fix
     * whenever selCity is set.
     */
    private String selCityCodeStr;
    private String selCity;
    private String curCityCode;
    private String curCity;
    private LatLng curLatLng;
    private LatLng selLocation;

    //baiDu sdk
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Coordinates of the first fix. They stay 0.0 until a fix arrives, and every distance in
     * handleServiceProviderList is measured from them.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Set back to true by the location button so that getMyLocation builds a new client.
     * setMyLocation and setSwitchMyLocation clear it, and after that the location listener ignores
     * further fixes.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationData locData;
    private int mCurrentDirection = 0;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private BitmapDescriptor serviceBitmap;
    private BitmapDescriptor repairmanBitmap;
    /**
     * Newest marker added by createMarker. Code here only checks it for null, to decide whether
     * the map must be cleared before markers are redrawn.
     */
    private Marker mMarker;
    private PoiSearch mPoiSearch = null;
    /**
     * Lets showNearestServiceProvider open the nearest provider's info window once. The location
     * button and every city change reset it.
     */
    private boolean isFirstShowMark = true;
    private TextView tipsNmaeTv;
    private TextView tipsDistanceTv;
    private ImageView tipsGoDetailIv;
    /**
     * False when the last search returned nothing. It drives the empty layout, the sheet height in
     * handlerBehavior, and whether expanding the sheet hides the map controls.
     */
    private boolean hasServiceProviderData = true;
    private int statusBarHeight = 0;
    private MapStatus mapStatus;
    private boolean isInChina = false;
    /**
     * Pixel sizes measured or computed in initEvent and used by handlerBehavior to work out the
     * bottom sheet height.
     */
    private int marginHeight;
    private int goRegistLlHeight;
    private int pullLlHeight;
    private int mPeekHeightValue = 0;
    private LoadingDialog mLoadingDialog;
    private BottomSheetBehavior<RelativeLayout> behavior;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * True between onResume and onPause. Location work started from a worker thread checks it, so
     * nothing new is requested or handled while the screen is paused.
     */
    private boolean isFront = true;
    /**
     * Set from the city picker's result so that the following onResume skips the permission check
     * and location refresh, which would otherwise replace the chosen city.
     */
    private boolean fromSelectCity = false;
    private AlertDialog mSwitchLoctionDialog;
    /**
     * Whether onResume may start a location-driven search. Every search response clears it; city
     * selection and the permission dialog's open button set it again.
     */
    private boolean askForSearchData = true;
    /**
     * Stays true until handelStatusUi first runs from the provider-list path. Until then a status
     * response updates only the row text, not view visibility.
     */
    private boolean isFirstHandleStateUi = true;
    /**
     * Set when the user pressed the open button of the permission or GPS dialog. onResume then
     * shows the dialog again if the setting is still off.
     */
    private boolean isClickOpenPermission = false;

    /**
     * Upper limit for the bottom sheet height: 80 percent of the screen height. It is set in the
     * runnable posted from initEvent and is 0 before that runnable runs.
     */
    private int maxHeight;
    private ServiceMapLogger mServiceMapLogger;
    /**
     * Review status of a registered provider. The code treats 1 as approved and every other value
     * as still in review.
     */
    private int status;
    private int serviceId;
    private ServiceProviderInfo markerInfo;
    /**
     * Offline map helper. Its searchCity supplies a fallback city code when a location fix reports
     * "0".
     */
    private MKOfflineMap mOffline;

    /**
     * Created while the activity is constructed on the main thread, so its toasts run there even
     * when messages come from network or location callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONNECTION_EXCEPTION) {
                Toast.makeText(NetWorkMapActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
            }
            if (msg.what == CHOOSE_CITY_FAILS) {
                Toast.makeText(NetWorkMapActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Created lazily by handleAfterSelectCity and bound to listener; onDestroy destroys it.
     */
    private GeoCoder geoCoder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before setContentView because the layout inflates the MapView,
        // which depends on it.
        initBaiduMap();

        setContentView(R.layout.main_activity_network_map_layout);
        ButterKnife.bind(this);
        initView();

        // Status bar styling is applied only when ListConstants.ODM_STYLE is set.
        if (ListConstants.ODM_STYLE) {
            initStatusBar();
        }

        setBaseTitle(getString(SRC_Service_map_Site_map));


        // initEvent must run after ButterKnife.bind and initView, because it measures the bound
        // views and attaches the BottomSheetBehavior to the sheet.
        initEvent();

        // 第一次请求定位权限
        if (isRequestLocPermission) {
            // On the first visit the system permission prompt is shown, and its answer arrives in
            // onRequestPermissionsResult. On later visits the in-app dialog appears instead if
            // permission or GPS is off.
            if (UserCache.getInstance().isFirstRequestLocPermission()) {
                PermissionUtil.requestLocationPermission(this);
            } else {
                handlePermissionDialog();
            }
        }

        isFirstShowMark = true;

        // The logger times how long the map is open: it is started here, stopped in onPause and
        // uploaded in onDestroy.
        mServiceMapLogger = new ServiceMapLogger();
        mServiceMapLogger.setServiceMapLogger(mServiceMapLogger);

        if (mServiceMapLogger != null) {
            mServiceMapLogger.startStayMapTime();
        }

        mContactSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //当ScrollView被触摸时，禁止父类拦截事件给RecyclerView
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE: {
                        //当ScrollView触摸事件抬起、取消时，允许父类拦截事件给RecyclerView
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }

                // Returning false leaves the event to the ScrollView, so it still scrolls; only
                // the parent's interception is switched on and off.
                return false;
            }
        });
        // Must exist before the first fix arrives, because the location listener calls its
        // searchCity. Its state callback does nothing.
        mOffline = new MKOfflineMap();
        mOffline.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int i, int i1) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration status is fetched again on every resume, so changes made on the
        // registration or edit screens show up on return.
        getServiceProviderStatus();

        isFront = true;
        if (!fromSelectCity) {
            // Locates only when both permission and GPS are on. A permission dialog left open from
            // an earlier check is closed first.
            if (PermissionUtil.isHasLocationPermission(this) && GPSUtil.isEnabled(this)) {

                if (mRequestPermissionDialog != null && mRequestPermissionDialog.isShowing()) {
                    mRequestPermissionDialog.dismiss();
                }
                // getMyLocation runs its dialog and fallback path through runOnUiThread, so it can
                // be started from this worker thread. The askForSearchData check stops a new
                // search once a result has already arrived.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (askForSearchData && isFront) {
                            getMyLocation();
                        }
                    }
                }).start();

            } else {
                // Shows the dialog again only if the user went to settings and came back with the
                // setting still off.
                if (isClickOpenPermission) {
                    handlePermissionDialog();
                }
            }

            fromSelectCity = false;
        }

        // The MapView must receive the activity lifecycle calls itself; onPause and onDestroy pass
        // them on as well.
        if (mBmapView != null) {
            mBmapView.onResume();
        }
    }

    /**
     * 处理未开启定位权限/GPS情况
     */
    private boolean handlePermissionDialog() {
        // 未开启定位权限
        if (!PermissionUtil.isHasLocationPermission(this)) {
            // Permission is checked before GPS, so at most one dialog appears. A true result tells
            // callers such as onClickLocation to stop.
            showRequestPermissionDialog(getString(SRC_service_map_location_permission), false);
            return true;
        }

        // 未开启GPS
        if (!GPSUtil.isEnabled(this)) {
            showRequestPermissionDialog(getString(SRC_access_GPS), true);
            return true;
        }
        // Both are on: no dialog, and the caller may go on to locate.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so that location work started in onResume sees the screen as no longer in
        // front.
        isFront = false;
        if (mBmapView != null) {
            mBmapView.onPause();
        }

        if (mServiceMapLogger != null) {
            mServiceMapLogger.stopStayMapTime();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map view, location layer, listeners, location client, geocoder, dialogs and offline map
        // are released here; the logger uploads its data and is then dropped.
        if (mBmapView != null) {
            mBmapView.onDestroy();
        }

        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.removeMarkerClickListener(this);
            mBaiduMap.setOnMapStatusChangeListener(null);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

        if (mMarker != null) {
            mMarker = null;
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }

        if (mServiceMapLogger != null) {
            mServiceMapLogger.upload();
            mServiceMapLogger = null;
        }

        if (mLoginAlertDialog != null) {
            if (mLoginAlertDialog.isShowing()) {
                mLoginAlertDialog.dismiss();
            }
            mLoginAlertDialog = null;
        }

        if (mImproveDialog != null && mImproveDialog.isShowing()) {
            mImproveDialog.dismiss();
        }

        if (mOffline != null) {
            mOffline.destroy();
        }
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        // Items are listed vertically with a divider, and clicks return through onItemClick.
        mRecyclerView = findViewById(R.id.recyclerview);
        mServicePointAdapter = new ServiceProviderAdapter(this);
        mServicePointAdapter.setOnItemClickListener(this);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(this,
                R.dimen.common_utils_divider_height, R.color.src_line_c9));
        mRecyclerView.setAdapter(mServicePointAdapter);
        commonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        // In right-to-left locales the back arrow and the go-to-register arrow are turned 180
        // degrees so they point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            commonTitleBackIv.setRotation(180f);
            goRegestIv.setRotation(180f);
        }

        nodataTv.setText(getString(SRC_Service_map_no_service_point));
        contactTv.setText(getString(SRC_Service_map_solve_your_problem));

        phoneTotleTitleTv.setText(getString(SRC_Official_Company_switchboard));
        phoneSupportTitleTv.setText(getString(SRC_Official_Technical_support));
        phoneBusinessTitleTv.setText(getString(SRC_Official_brand_recruit));

        // The numbers shown here must match the tel: URIs dialed by the three phone click
        // handlers.
        phoneTotleTv.setText("020-00000000");
        phoneSupportTv.setText("400-0000000");
        phoneBusinessTv.setText("13800000000");

        // The MapView's own zoom buttons are hidden; the layout's zoom icons control the map
        // instead.
        mBmapView.showZoomControls(false);
        mBaiduMap = mBmapView.getMap();

        // Marker icons are built once and shared by all markers: role type 1 uses serviceBitmap
        // and role type 2 uses repairmanBitmap.
        serviceBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_service_provider_coordinate);
        repairmanBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_repairmanr_coordinate);

        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setCompassEnable(false);

        // This local value is read from StatusBarCompatUtil; the statusBarHeight field is filled
        // separately in initEvent.
        int statusBarHeight = StatusBarCompatUtil.getStatusBarHeight(this);

        // Moves the included title bar below the status bar by adding the status bar height to its
        // top padding. The padding is set in both absolute and relative form, so start and end
        // padding are kept as well.
        View viewById = findViewById(R.id.include);
        if (viewById != null) {
            int paddingLeft = viewById.getPaddingLeft();
            int paddingStart = viewById.getPaddingStart();
            int paddingTop = viewById.getPaddingTop() + statusBarHeight;
            int paddingRight = viewById.getPaddingRight();
            int paddingEnd = viewById.getPaddingEnd();
            int paddingBottom = viewById.getPaddingBottom();
            viewById.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            viewById.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);

            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height);
            ViewGroup.LayoutParams layoutP = viewById.getLayoutParams();
            if (layoutP != null) {
                int height = layoutP.height;
                // Raises the bar height to at least title bar plus status bar, e.g. a 144px title
                // bar with a 72px status bar needs 216px. A height already larger is kept.
                if (height < (titleBarHeight + statusBarHeight)) {
                    layoutP.height = titleBarHeight + statusBarHeight;
                    viewById.setLayoutParams(layoutP);
                }
            }

        }


        // The city search row is moved down by the status bar height as well; the cast requires
        // its layout params to be margin params.
        CoordinatorLayout.MarginLayoutParams params = (CoordinatorLayout.MarginLayoutParams) searchCityLl.getLayoutParams();
        if (params != null) {
            params.topMargin += statusBarHeight;
            searchCityLl.setLayoutParams(params);
        }

    }

    @OnClick(R.id.titleRightFl)
    void onClickEdit() {
        showEditServiceDialog(getString(SRC_Service_map_edit_info));
    }

    @OnClick(R.id.backFl)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.phone_totle_tv)
    void onClickPhoneTotle() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:020-00000000");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.phone_support_tv)
    void onClickPhoneSupport() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:400-0000000");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.phone_business_tv)
    void onClickPhoneBusiness() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:13800000000");
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.go_regist_ll)
    void onClickGoRegest() {
        // In local mode only the login dialog is shown.
        if (OpenAPIManager.getInstance().isLocalMode()) {
            showLoginAlertDialog();
        } else {
            // Not registered: opens the registration-type screen with the located city. Registered
            // but not approved: opens the audit records for serviceId. Approved, or status still
            // -1: nothing happens.
            if (isRegister == 0) {
                Bundle bundle = new Bundle();
                bundle.putString(CITY, curCity);
                Router.build("com.bravora.modulemain.activity.networkmap.SelectServiceRegTypeActivity").with(bundle).go(this);
            } else if (1 == isRegister) {
                if (1 != status) {//审核中
                    Bundle bundle = new Bundle();
                    bundle.putInt(SERVICE_ID, serviceId);
                    Router.build("com.bravora.modulemain.activity.networkmap.AuditRecordsActivity").with(bundle).go(this);
                }
            }

        }

    }

    @OnClick(R.id.zoom_in_iv)
    void onClickZoomIn() {
        mapStatus = mBaiduMap.getMapStatus();
        // Lowers the zoom level by one, e.g. 14 to 13, which shows a wider area.
        float zoom = mapStatus.zoom - 1;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    @OnClick(R.id.zoom_out_iv)
    void onClickZoomOut() {
        mapStatus = mBaiduMap.getMapStatus();
        // Raises the zoom level by one, e.g. 14 to 15.
        float zoom = mapStatus.zoom + 1;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    @OnClick(R.id.location_iv)
    void onClickLocation() {
        // Stops here when a permission or GPS dialog was shown.
        if (handlePermissionDialog()) return;
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Resetting both flags makes getMyLocation build a fresh LocationClient and lets the
        // nearest provider's info window open again after the search.
        isFirstLoc = true;
        isFirstShowMark = true;
        getMyLocation();
    }

    @OnClick(R.id.searchProviderIv)
    void onSearchProviderData() {
        if (mServiceMapLogger != null) {
            mServiceMapLogger.searchMapData();
        }
        // The whole current list, as returned by the last successful search, goes to the provider
        // search screen as JSON.
        String s = JAGson.getInstance().toJson(mServiceProviderList);
        Bundle bundle = new Bundle();
        bundle.putString(SERVICE_PROVIDER_INFO_LIST_JSON, s);

        Router.build("com.bravora.modulemain.activity.networkmap.SelectServiceProviderActivity").with(bundle).go(NetWorkMapActivity.this);
    }

    @OnClick(R.id.searchCityLl)
    void onSearchCity() {
        if (mServiceMapLogger != null) {
            mServiceMapLogger.switchCity();
        }
        // Started for a result; the chosen city comes back through onActivityResult.
        Router.build("com.bravora.modulemain.activity.networkmap.SelectCityActivity").requestCode(REQUESTCODE).go(NetWorkMapActivity.this);
    }

    @OnClick(R.id.pull_ll)
    void onClickBehavior() {
        // Toggles the sheet. An expanded sheet collapses; otherwise the map controls are hidden
        // before expanding when more than one provider is listed, matching the sheet callback.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (hasServiceProviderData && mServicePointAdapter != null && mServicePointAdapter.getItemCount() > 1) {
                isShowZoomInOutAndLocation(false);
            }
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults != null && grantResults.length > 0) {
            Log.d(TAG, "onRequestPermissionsResult: ---->" + requestCode + "\t" + grantResults[0]);
            switch (requestCode) {
                case 102: {
                    // A granted result is 0 and a denied result is -1, so >= 0 means granted. In
                    // both cases the first-request flag is cleared, so later visits use the in-app
                    // dialog.
                    if (grantResults[0] >= 0) {
                        isRequestLocPermission = false;
                        UserCache.getInstance().setFirstRequestLocPermission(false);
                        // Granted but GPS off falls back to the default city; granted with GPS on
                        // starts locating on a worker thread.
                        if (!GPSUtil.isEnabled(NetWorkMapActivity.this)) {
                            handleNoLocPermission();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getMyLocation();
                                }
                            }).start();
                        }
                    } else {
                        // Denied: the default city is searched so the map does not stay empty.
                        isRequestLocPermission = true;
                        UserCache.getInstance().setFirstRequestLocPermission(false);
                        handleNoLocPermission();
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理未授予定位权限
     */
    private void handleNoLocPermission() {
        // 定位到广州
        handleAfterSelectCity("广州", "257");
        // With selCity set, later handleMyLocation calls after the first fix search by
        // selCityCodeStr, which handleAfterSelectCity has just set.
        selCity = "广州";

    }


    private void showEditServiceDialog(String content) {
        // One dialog instance is reused, and its click listener is set again each time it is
        // shown. Confirm opens the registration screen in edit mode.
        if (mEditServiceDialog == null) {
            mEditServiceDialog = new AlertDialog(this);
        }
        mEditServiceDialog.show();

        mEditServiceDialog.contentTv.setText(content);
        mEditServiceDialog.confirmBtn.setText(getString(SRC_confirm));
        mEditServiceDialog.cancelBtn.setText(getString(SRC_cancel));
        // The confirm text color is parsed from the ODM theme color string with Color.parseColor,
        // which expects a form such as #RRGGBB.
        mEditServiceDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

        mEditServiceDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v.getId() == R.id.dialog_cancel_btn) {
                    mEditServiceDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_confirm_btn) {
                    mEditServiceDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_EDIT, true);
                    Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity").with(bundle).go(NetWorkMapActivity.this);

                }
            }
        });
    }

    private void showRequestPermissionDialog(String content, final boolean gps) {
        if (mRequestPermissionDialog == null) {
            mRequestPermissionDialog = new AlertDialog(this);
        }
        mRequestPermissionDialog.show();
        // An outside touch cannot close it, so the user must choose cancel or open.
        mRequestPermissionDialog.setCanceledOnTouchOutside(false);

        mRequestPermissionDialog.contentTv.setText(content);
        mRequestPermissionDialog.confirmBtn.setText(getString(SRC_service_map_Immediately_open));
        mRequestPermissionDialog.cancelBtn.setText(getString(SRC_cancel));
        mRequestPermissionDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

        mRequestPermissionDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // Cancel falls back to the default city and stops onResume from showing the dialog
                // again.
                if (v.getId() == R.id.dialog_cancel_btn) {
                    mRequestPermissionDialog.dismiss();
                    handleNoLocPermission();
                    isClickOpenPermission = false;
                }
                // Confirm leaves the dialog open and sends the user to settings. On return,
                // onResume closes it once permission and GPS are both on, and locates again
                // because askForSearchData was set.
                if (v.getId() == R.id.dialog_confirm_btn) {
                    askForSearchData = true;
                    isClickOpenPermission = true;
                    // 未开启GPS
                    if (gps) {
                        // The gps flag selects the system location settings page; without it
                        // PermissionUtil opens the app's permission page.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } else {
                        PermissionUtil.gotoPermissionPage(NetWorkMapActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 获取服务商状态
     */
    private void getServiceProviderStatus() {
        OpenAPIManager.getInstance().getNetworkMapController().viewServiceProviderStatus(UserCache.getInstance().getAccessToken(), MapBaseInfo.class, new JAResultListener<Integer, MapBaseInfo>() {
            @Override
            public void onResultBack(Integer sendId, MapBaseInfo result, IOException e) {
                // A response counts only with a positive sendId, a non-null result and an ack of
                // "200".
                if (sendId > 0 && result != null && "200".equals(result.getAck())) {
                    MapBaseInfo.DataInfo data = result.getData();
                    isRegister = data.getIs_register();
                    if (1 == isRegister) {
                        // Status and service id are converted through double to int. serviceId is
                        // also stored in UserCache.
                        status = (int) new Double((double) data.getStatus()).doubleValue();
                        serviceId = (int) new Double((double) data.getService_id()).doubleValue();
                        UserCache.getInstance().setServiceId(serviceId);
                    }
                    // The callback may arrive off the main thread, so views are changed through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handelStatusUiTitleTips();

                        }
                    });
                } else {
                    // These views are changed on the UI thread, as on the success path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goRegistLl.setVisibility(View.INVISIBLE);
                            titleRightFl.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void handelImprove() {
        // Shown only while the first-visit flag for this access token is still set, which
        // handelServiceProviderUI clears right after this call. It appears once per token, because
        // the tips flag is cleared at once.
        if (UserCache.getInstance().isFirstShowMap(UserCache.getInstance().getAccessToken()) && UserCache.getInstance().isFirstShowImproveTips(UserCache.getInstance().getAccessToken())) {
            showImproveDialog();
            UserCache.getInstance().setFirstShowImproveTips(UserCache.getInstance().getAccessToken(), false);
        }
    }

    private void showImproveDialog() {
        if (mImproveDialog == null) {
            mImproveDialog = new AlertDialog(this);
        }
        mImproveDialog.show();

        // Unlike the other dialogs on this screen, this one shows a title.
        mImproveDialog.titleTv.setVisibility(View.VISIBLE);
        mImproveDialog.titleTv.setText(getString(SRC_service_information_update));
        mImproveDialog.contentTv.setText(getString(SRC_service_information_update_detail));
        mImproveDialog.confirmBtn.setText(getString(SRC_service_Improve_it_immediately));
        mImproveDialog.cancelBtn.setText(getString(SRC_cancel));
        mImproveDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

        mImproveDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v.getId() == R.id.dialog_cancel_btn) {
                    mImproveDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_confirm_btn) {
                    mImproveDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_EDIT, true);
                    Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity").with(bundle).go(NetWorkMapActivity.this);

                }
            }
        });
    }

    private void handelStatusUiTitleTips() {
        // Visibility is changed here only if the provider-list path has already run
        // handelStatusUi. Otherwise that path applies it later using this status.
        if (!isFirstHandleStateUi) {
            handelStatusUi();
        }

        // The invitation text gets a colored second part. The span runs from the length of the
        // first string to the end, e.g. with a 10-character first part and a 4-character second
        // part it covers characters 10 to 14.
        if (isRegister == 0) {
            String string1 = getString(SRC_Service_map_Investment_promotion);
            String string = getString(SRC_Service_map_Investment_promotion) + getString(SRC_service_map_go_to_settle);
            SpannableString spannableString = new SpannableString(string);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.src_text_c21)), string1.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            registeredLeftTv.setText(spannableString);
        } else if (1 == isRegister) {
            // In review, the row shows the review-progress text. For approved providers
            // handelStatusUi hides the row.
            if (1 != status) {//审核中
                registeredLeftTv.setText(getString(SRC_service_map_review_progress));
            }


        }


    }


    private void handelServiceProviderUI(final List<ServiceProviderInfo> mProviderInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list both show the no-data layout.
                if (mProviderInfo == null || mProviderInfo.size() == 0) {
                    nodataLl.setVisibility(View.VISIBLE);
                    serviceProviderListLl.setVisibility(View.GONE);
                    hasServiceProviderData = false;
                } else {
                    hasServiceProviderData = true;
                    nodataLl.setVisibility(View.GONE);
                    serviceProviderListLl.setVisibility(View.VISIBLE);
                }

                handelStatusUi();
                // The improve prompt is offered only to approved providers.
                if (1 == isRegister) {
                    if (1 == status) {
                        handelImprove();
                    }
                }


                // Cleared after handelImprove, which needs this first-visit flag to be still set.
                if (UserCache.getInstance().isFirstShowMap(UserCache.getInstance().getAccessToken())) {
                    UserCache.getInstance().setFirstShowMap(UserCache.getInstance().getAccessToken(), false);

                }

            }
        });
    }

    private void handelStatusUi() {
        // From now on, status responses change visibility directly through
        // handelStatusUiTitleTips.
        isFirstHandleStateUi = false;

        // Not registered: invitation icon and row shown, edit button hidden. Approved: row hidden
        // but its space kept (INVISIBLE), edit button shown. In review: audit-record icon, row
        // shown. While isRegister is -1, nothing changes.
        if (isRegister == 0) {
            registeredIv.setImageResource(R.mipmap.icon_platform_investment);
            titleRightFl.setVisibility(View.GONE);
            goRegistLl.setVisibility(View.VISIBLE);
        } else if (1 == isRegister) {
            if (1 == status) {//审核通过
                goRegistLl.setVisibility(View.INVISIBLE);
                titleRightFl.setVisibility(View.VISIBLE);
                titleRightIv.setImageResource(R.mipmap.edit_icon);
            } else {
                titleRightFl.setVisibility(View.GONE);
                goRegistLl.setVisibility(View.VISIBLE);
                registeredIv.setImageResource(R.mipmap.icon_audit_record);
            }

        }

    }

    private void handlerBehavior() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sizes are in dp converted to px. Each list item counts as 220dp, and the peek
                // height is 255dp with more than one item and 220dp otherwise.
                int itemHeight = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 220);

                if (mServicePointAdapter.getItemCount() > 1) {
                    mPeekHeightValue = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 255);
                } else {
                    mPeekHeightValue = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 220);
                }

                // No data: sheet and peek height are both fixed at 228dp, and the empty layout
                // gets what remains after the register row and a 5dp gap.
                if (!hasServiceProviderData) {
                    mPeekHeightValue = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 228);
                    layoutParams.height = mPeekHeightValue;
                    bottomSheet.setLayoutParams(layoutParams);

                    int height = (int) (mPeekHeightValue - goRegistLlHeight - DisplayUtil.dip2px(NetWorkMapActivity.this, 5));
                    ViewGroup.LayoutParams layoutParams = nodataLl.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = height;
                        nodataLl.setLayoutParams(layoutParams);
                    }

                }

                behavior.setPeekHeight(mPeekHeightValue);

                if (hasServiceProviderData) {

                    // Sheet height is 220dp per item minus (register row + 30dp margin) for each
                    // item after the first, capped at maxHeight. E.g. at 1px per dp with a 50px
                    // row and 3 items: 660 - 80*2 = 500px, under a 1600px cap on a 2000px screen.
                    int height = itemHeight * mServicePointAdapter.getItemCount() -
                            (goRegistLlHeight + marginHeight) * (mServicePointAdapter.getItemCount() - 1);

                    layoutParams.height = Math.min(maxHeight, height);
                    bottomSheet.setLayoutParams(layoutParams);

                }

                // With no data the sheet is forced back to collapsed.
                if (!hasServiceProviderData) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    /**
     * 服务商列表请求接口
     *
     * @param cityCode 城市编号code
     */

    private void searchServiceProviderData(String cityCode) {
        // Keeps the loading dialog from being shown twice when getMyLocation has already shown it.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Sends the access token, an empty string and the city code; the reply arrives in the
        // listener below.
        OpenAPIManager.getInstance().getNetworkMapController().searchServiceProvider(UserCache.getInstance().getAccessToken(), "", cityCode, ServiceProviderListInfo.class, new JAResultListener<Integer, ServiceProviderListInfo>() {
            @Override
            public void onResultBack(Integer sendId, ServiceProviderListInfo result, IOException e) {
                // Any reply, success or failure, stops location-driven searches in onResume until
                // something sets askForSearchData again.
                askForSearchData = false;
                mLoadingDialog.dismiss();
                // Results are accepted even before getServiceProviderStatus has set isRegister (its
                // initial value is -1). The status UI is then applied when the status arrives.
                if (sendId > 0 && result != null && "200".equals(result.getAck())) {
                    ServiceProviderListInfo mServiceProviderListInfo = result;
                    mServiceProviderList = mServiceProviderListInfo.getData();
                    handleServiceProviderList(mServiceProviderList);

                } else {
                    // Failures post CONNECTION_EXCEPTION, and handler shows the network toast on
                    // the main thread.
                    Message m = new Message();
                    m.what = CONNECTION_EXCEPTION;
                    handler.sendMessage(m);

                }
            }
        });
    }

    private void handleServiceProviderList(final List<ServiceProviderInfo> mProviderInfo) {

        // Visibility is updated first, also for an empty list. handlerBehavior at the end runs in
        // both cases.
        handelServiceProviderUI(mProviderInfo);

        if (mProviderInfo != null && mProviderInfo.size() > 0) {
            //当前坐标
            LatLng curll = new LatLng(mCurrentLat, mCurrentLon);
            // Old markers and info windows are cleared before redrawing, but only when a marker
            // from an earlier search exists.
            if (mMarker != null && mBaiduMap != null) {
                mMarker.remove();
                mBaiduMap.clear();
            }

            for (ServiceProviderInfo supi : mProviderInfo) {
                if (supi == null) {
                    continue;
                }
                String latitude = supi.getLatitude();
                String longitude = supi.getLongitude();
                Double aDouble = Double.parseDouble(latitude.toString());
                Double aDouble1 = Double.parseDouble(longitude.toString());
                // Each server coordinate goes through MapUtil.GCJ02ToBD09 and the result is
                // written back into the item. After this loop the list holds converted
                // coordinates, which showNearestServiceProvider reads as they are.
                LatLng latLng = MapUtil.GCJ02ToBD09(new LatLng(aDouble, aDouble1));
                double latitude2 = latLng.latitude;
                double longitude2 = latLng.longitude;

                LatLng poi2 = new LatLng(latitude2, longitude2);//需要计算的点

                // DistanceUtil returns metres. Dividing by 10, rounding, then dividing by 100
                // gives kilometres with two decimals, e.g. 12345 m -> 1234.5 -> 1235 -> 12.35 km.
                double distance = DistanceUtil.getDistance(curll, poi2);
                float round = Math.round(distance / 10) / 100.0F;

                String lat = String.valueOf(latitude2);
                String lon = String.valueOf(longitude2);

                supi.setLatitude(lat);
                supi.setLongitude(lon);
                supi.setDistance(round);

                //把标注点添加到地图
                createMarker(latitude2, longitude2,
                        supi.getRole_type(), supi);
            }


            // 按距离从近到远排序
            Collections.sort(mProviderInfo, new Comparator<ServiceProviderInfo>() {
                @Override
                public int compare(ServiceProviderInfo t1, ServiceProviderInfo t2) {
                    // Sorts ascending, so the nearest provider comes first. The sort runs after
                    // the markers are added and reorders the list passed in, which is
                    // mServiceProviderList.
                    return Double.compare(t1.getDistance(), t2.getDistance());
                }
            });


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter receives the sorted list on the main thread.
                    mServicePointAdapter.setServiceProviderData(mProviderInfo);
                    // The nearest provider is highlighted only when location permission and GPS
                    // are on.
                    if (PermissionUtil.isHasLocationPermission(NetWorkMapActivity.this) && GPSUtil.isEnabled(NetWorkMapActivity.this)) {
                        showNearestServiceProvider(mProviderInfo);

                    }

                }
            });
        }
        // Sheet sizing runs for empty results too, so the empty layout gets its fixed height.
        handlerBehavior();
    }

    /**
     * 显示最近的服务点信息
     *
     * @param list 服务点集合
     */
    private void showNearestServiceProvider(List<ServiceProviderInfo> list) {
        if (list == null) {
            return;
        }

        // The list is sorted by distance, so index 0 is the nearest provider.
        ServiceProviderInfo spik = list.get(0);

        if (spik == null) {
            return;
        }

        // Only the first search after a reset opens the window; later refreshes leave the map
        // where the user put it.
        if (!isFirstShowMark) return;

        isFirstShowMark = false;

        String latitude = spik.getLatitude();
        String longitude = spik.getLongitude();
        Double aDouble = Double.parseDouble(latitude.toString());
        Double aDouble1 = Double.parseDouble(longitude.toString());
        // No animation is requested, so the map does not move to this provider.
        LatLng ll2 = new LatLng(aDouble, aDouble1);

        //默认显示第一个
        displayInfoWindow(ll2, false, spik);

    }

    private void initEvent() {

        // Specs of size 0 with UNSPECIFIED measure the register row and the pull handle at their
        // natural height before the first layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        goRegistLl.measure(w, h);
        goRegistLlHeight = goRegistLl.getMeasuredHeight();

        // The 30dp margin is subtracted once per extra item in handlerBehavior's height formula.
        marginHeight = (int) DisplayUtil.dip2px(this, 30);


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        pullLl.measure(w, h);
        pullLlHeight = pullLl.getMeasuredHeight();


        // Posted so it runs after layout. It fills the statusBarHeight field from the platform
        // dimen and sets maxHeight to 80 percent of the display height, e.g. 2000px -> 1600px.
        searchCityLl.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) searchCityLl.getLayoutParams();
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                maxHeight = metric.heightPixels * 80 / 100;

            }
        });

        // The sheet cannot be hidden; it only moves between collapsed and expanded.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(false);
        layoutParams = bottomSheet.getLayoutParams();

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {


                // Collapsing always brings back the map controls and the expand icon. Dragging or
                // expanding hides them and shows the collapse icon only when more than one
                // provider is listed, so a single item leaves the controls in place.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        isShowZoomInOutAndLocation(true);
                        pullIv.setImageResource(R.mipmap.icon_map_expand);
                        break;
                    }
                    case BottomSheetBehavior.STATE_DRAGGING: {

                        if (hasServiceProviderData && mServicePointAdapter != null && mServicePointAdapter.getItemCount() > 1) {
                            isShowZoomInOutAndLocation(false);
                            pullIv.setImageResource(R.mipmap.icon_map_collapse);
                        }

                        break;
                    }
                    case BottomSheetBehavior.STATE_EXPANDED: {

                        if (hasServiceProviderData) {
                            if (mServicePointAdapter != null && mServicePointAdapter.getItemCount() > 1) {
                                isShowZoomInOutAndLocation(false);
                                pullIv.setImageResource(R.mipmap.icon_map_collapse);

                            }
                        }
                        break;
                    }
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        break;
                    }
                    case BottomSheetBehavior.STATE_SETTLING: {
                        break;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }


        });

        // The starting icon matches the collapsed starting state.
        pullIv.setImageResource(R.mipmap.icon_map_expand);

    }

    private void isShowZoomInOutAndLocation(boolean isShow) {

        // The search, zoom and location buttons are shown or removed together.
        if (isShow) {
            searchProviderIv.setVisibility(View.VISIBLE);
            zoomInIv.setVisibility(View.VISIBLE);
            zoomOutIv.setVisibility(View.VISIBLE);
            locationIv.setVisibility(View.VISIBLE);
        } else {
            searchProviderIv.setVisibility(View.GONE);
            zoomInIv.setVisibility(View.GONE);
            zoomOutIv.setVisibility(View.GONE);
            locationIv.setVisibility(View.GONE);
        }
    }

    // 获取本地经纬度

    private void getMyLocation() {
        // May run on a worker thread, so the loading dialog is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.show();
            }
        });


        // First fix: turns on the my-location layer and starts a single-shot LocationClient whose
        // result goes to MyLocationListenner.
        if (isFirstLoc) {
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // Each call with isFirstLoc set creates a new client. mLocationClient holds the newest
            // one, which onDestroy stops.
            mLocationClient = new LocationClient(this);
            // LocationClientOption类，该类用来设置定位SDK的定位方式
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            // 设置返回的定位结果坐标系
            option.setCoorType("bd09ll");
            // The address is requested because the listener reads the city name and city code from
            // the fix.
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 设置为0，只定位一次
            option.setScanSpan(0);
            mLocationClient.setLocOption(option);// 将配置好的LocationClientOption对象传递给LocationClient
            MyLocationListenner l = new MyLocationListenner();
            mLocationClient.registerLocationListener(l);// 注册监听函数
            mLocationClient.start();// 开始定位
        } else {

            // Later calls reuse what is already known: handleMyLocation(null) runs the cache check
            // and the search without a new fix.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMyLocation(null);
                }
            });


        }
    }

    private void handleMyLocation(BDLocation location) {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The city search row is shown here and hidden again below only when a cached city exists
        // while no current city is known.
        searchCityLl.setVisibility(View.VISIBLE);

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // The cache file holds the last saved city as ServiceProviderInfo JSON. A missing file or
        // unreadable JSON leaves every cached value null.
        String cacheJson = FileUtil.readFileToString(FileUtil.getCacheMapDir() + CUR_LOCTION_CACHE_KEY);
        String cachedCity = null;
        String cachedCityCode = null;
        String cachedLatitude = null;
        String cachedLongitude = null;

        if (!TextUtils.isEmpty(cacheJson)) {
            try {
                ServiceProviderInfo cacheServlceProviderInfo = JAGson.getInstance().fromJson(cacheJson, ServiceProviderInfo.class);
                if (cacheServlceProviderInfo != null) {
                    cachedCity = cacheServlceProviderInfo.getCity();
                    cachedCityCode = cacheServlceProviderInfo.getCurCityCode();
                    cachedLatitude = cacheServlceProviderInfo.getLatitude();
                    cachedLongitude = cacheServlceProviderInfo.getLongitude();

                }
            } catch (Exception e) {
            }
        }


        // If the cached city differs from the current one, the user is asked which to use, e.g.
        // cache says city A and the fix says city B. With no cache, or the same city, a search
        // runs directly.
        if (cachedCity != null && !cachedCity.equals(curCity)) {
            if (curCity != null) {
                Double latDouble = Double.parseDouble(cachedLatitude.toString());
                Double longDouble = Double.parseDouble(cachedLongitude.toString());
                showSwitchLoctionDialog(location, cachedCity, cachedCityCode, latDouble, longDouble);
            } else {
                searchCityLl.setVisibility(View.GONE);
            }
        } else {
            // First fix: centers on it, searches the located city code and saves that city to the
            // cache. Later calls search the picked city if there is one, otherwise the located
            // one.
            if (isFirstLoc) {
                if (location != null) {
                    setMyLocation(location.getLatitude(), location.getLongitude());
                }
                searchServiceProviderData(curCityCode);
                saveCurLocationCache(curCity, curCityCode, mCurrentLat, mCurrentLon);
                curCityNameTv.setText(curCity);
            } else {
                if (selCity == null) {
                    searchServiceProviderData(curCityCode);
                    curCityNameTv.setText(curCity);
                } else {
                    searchServiceProviderData(selCityCodeStr);
                    curCityNameTv.setText(selCity);
                }

            }
        }


    }

    private void setMyLocation(double latitude, double longitude) {

        // Acts only on the first fix and then clears isFirstLoc, so later calls do nothing.
        if (isFirstLoc) {
            // 构造定位数据
            locData = new MyLocationData.Builder()
                    .direction(mCurrentDirection)
                    .latitude(latitude)
                    .longitude(longitude).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            isFirstLoc = false;
            curLatLng = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 14 is the level used for every recentering on this screen.
            builder.target(curLatLng).zoom(14f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        }
    }

    private void setSwitchMyLocation(double latitude, double longitude) {

        // Same as setMyLocation but without the isFirstLoc check, so the switch dialog can move
        // the map even after the first fix.
        locData = new MyLocationData.Builder()
                .direction(mCurrentDirection)
                .latitude(latitude)
                .longitude(longitude).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        isFirstLoc = false;
        curLatLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(curLatLng).zoom(14f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


    }

    private void showSwitchLoctionDialog(BDLocation location, String lastLocationCity, String cityCode, double latitudeDb, double longitudeDb) {
        if (mSwitchLoctionDialog == null) {
            mSwitchLoctionDialog = new AlertDialog(this);
        }
        mSwitchLoctionDialog.show();
        // The template is formatted with the current city; if formatting throws, the raw template
        // is shown.
        String curCityText = getSourceString(SRC_service_map_city_locate);
        String curCityFormatText = curCityText;
        try {
            curCityFormatText = String.format(curCityText, curCity);
        } catch (Exception e) {
        }

        mSwitchLoctionDialog.setCanceledOnTouchOutside(false);

        mSwitchLoctionDialog.contentTv.setText(curCityFormatText);
        mSwitchLoctionDialog.confirmBtn.setText(getString(SRC_cloud_purchase_switch));
        mSwitchLoctionDialog.cancelBtn.setText(getString(SRC_cancel));
        mSwitchLoctionDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));

        mSwitchLoctionDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // Cancel keeps the cached city: its coordinates, code and name are used, and the
                // cache is left as it is.
                if (v.getId() == R.id.dialog_cancel_btn) {
                    mSwitchLoctionDialog.dismiss();
                    setMyLocation(latitudeDb, longitudeDb);
                    searchServiceProviderData(cityCode);
                    curCityNameTv.setText(lastLocationCity);
                }
                if (v.getId() == R.id.dialog_confirm_btn) {
                    mSwitchLoctionDialog.dismiss();

                    // Confirm adopts the new city. The map moves to the fix when there is one, and
                    // the current city, code and coordinates replace the cache.
                    if (location != null) {
                        setSwitchMyLocation(location.getLatitude(), location.getLongitude());
                        mCurrentLat = location.getLatitude();
                        mCurrentLon = location.getLongitude();
                    }
                    saveCurLocationCache(curCity, curCityCode, mCurrentLat, mCurrentLon);
                    searchServiceProviderData(curCityCode);
                    curCityNameTv.setText(curCity);
                }
            }
        });

    }

    private void saveCurLocationCache(String cacheCity, String cityCode, double latitude, double longitude) {
        String lat = String.valueOf(latitude);
        String lon = String.valueOf(longitude);

        // A ServiceProviderInfo serves as the cache record; handleMyLocation reads the same four
        // fields back.
        ServiceProviderInfo info = new ServiceProviderInfo();
        info.setCurCityCode(cityCode);
        info.setCity(cacheCity);
        info.setLatitude(lat);
        info.setLongitude(lon);

        String json = JAGson.getInstance().toJson(info);
        if (TextUtils.isEmpty(CUR_LOCTION_CACHE_KEY)) return;
        String path = FileUtil.getCacheMapDir() + CUR_LOCTION_CACHE_KEY;
        // removeTask for the same path is called before put, and the JSON is written through a
        // StringCache source for the file at path.
        LocalCacheManager cacheManager = new LocalCacheManager.Builder()
                .setCache(new StringCache()).build();
        cacheManager.removeTask(path);
        cacheManager.put(new StringCache.StringSource(new File(path), json, true), path, 10);
    }


    /**
     * 服务商列表点击进入详情页面
     */
    @Override
    public void onItemClick(ServiceProviderInfo spi, int adapterPosition) {
        // List items and info windows both count as a view in the logger and open the same detail
        // screen.
        if (mServiceMapLogger != null) {
            mServiceMapLogger.viewMapData();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERVICE_PROVIDER_INFO, spi);
        Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(NetWorkMapActivity.this);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The provider is read back from the extra info that createMarker stored. The info window
        // is shown with animation, so the map centers on the marker.
        final ServiceProviderInfo serializable = (ServiceProviderInfo) marker.getExtraInfo().getSerializable(MARKER_INFO);
        displayInfoWindow(marker.getPosition(), true, serializable);

        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // Extras from the city picker: city name, city code and from_select_city, which
            // defaults to true when missing.
            String city = data.getStringExtra("_cur_city");
            selCityCodeStr = data.getStringExtra("_cur_city_code");

            fromSelectCity = data.getBooleanExtra("from_select_city", true);
            selCity = city;

            handleAfterSelectCity(selCity, selCityCodeStr);
            // The sheet is collapsed so the map is visible for the new city.
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }
    }

    private void handleAfterSelectCity(String city, String cityCode) {

        // Every city change allows a new search and lets the nearest-provider window open again.
        selCityCodeStr = cityCode;
        askForSearchData = true;
        isFirstShowMark = true;
        // A picked city contained in the located city name (e.g. located "Foshan" contains picked
        // "Foshan") only recenters on the last fix and searches. Any other city is geocoded on a
        // worker thread and handled in listener.
        if (curCity != null && curCity.contains(city)) {
            mBaiduMap.clear();
            curCityNameTv.setText(city);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(curLatLng).zoom(14f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            searchServiceProviderData(cityCode);
        } else {


            // The geocode listener closes this dialog on each failure; on success the search reply
            // closes it.
            mLoadingDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (geoCoder == null) {
                        // Created on first use with the shared listener; later picks reuse it.
                        geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(listener);
                    }
                    // The address asks for the city's centre. The geocode listener then moves the
                    // map there and searches selCityCodeStr.
                    geoCoder.geocode(new GeoCodeOption().city(city).address("市中心"));
                }
            }).start();

        }
    }


    //latitude是纬度， longitude是经度，rType是角色类型
    private void createMarker(double latitude, double longitude, int rType, ServiceProviderInfo markerInfo) {
        LatLng point = new LatLng(latitude, longitude);

        BitmapDescriptor bitmapDescriptor = null;

        // Role types 1 and 2 get their icons; any other value leaves the icon null.
        if (1 == rType) {
            bitmapDescriptor = serviceBitmap;
        }

        if (2 == rType) {
            bitmapDescriptor = repairmanBitmap;
        }

        Bundle bl = new Bundle();
        bl.putSerializable(MARKER_INFO, markerInfo);
        // The provider is carried in extraInfo so that a marker click can show it. zIndex 18 sets
        // the marker's drawing order among overlays.
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmapDescriptor)
                .zIndex(18)
                .extraInfo(bl)
                .draggable(true);

        // Only the newest marker is kept in mMarker.
        mMarker = (Marker) (mBaiduMap.addOverlay(option));

    }

    private void displayInfoWindow(LatLng markerLatlng, boolean needAnimtion, ServiceProviderInfo markerInfo) {
        // The tip layout is inflated without a parent and turned into a bitmap, so the window is a
        // picture and a tap anywhere on it counts as one click.
        final View view = LayoutInflater.from(this).inflate(R.layout.main_item_marker_tips, null);

        tipsNmaeTv = (TextView) view.findViewById(R.id.tips_name_tv);
        tipsDistanceTv = (TextView) view.findViewById(R.id.tips_distance_tv);
        tipsGoDetailIv = (ImageView) view.findViewById(R.id.tips_go_detail_iv);
        tipsNmaeTv.setText(markerInfo.getName());
        if (PermissionUtil.isHasLocationPermission(this) && GPSUtil.isEnabled(this)) {
            // Distances of 1 km and more show in km, shorter ones in metres: 12.35 shows as
            // 12.35km, 0.5 shows as 500.0m.
            tipsDistanceTv.setText(getString(SRC_service_map_about) + " " + (Math.floor(markerInfo.getDistance()) >= 1 ? (markerInfo.getDistance()) + "km" : (markerInfo.getDistance()) * (float) 1000 + "m"));
        }

        //根据view生成bitmap
        final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);

        //设置监听器
        InfoWindow.OnInfoWindowClickListener clickListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                if (mServiceMapLogger != null) {
                    mServiceMapLogger.viewMapData();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable(SERVICE_PROVIDER_INFO, markerInfo);
                Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(NetWorkMapActivity.this);

            }
        };
        // The window is drawn 46dp above the marker point, or 32dp above it for role type 2.
        int dp = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 46);
        if (2 == markerInfo.getRole_type()) {//维修人员
            dp = (int) DisplayUtil.dip2px(NetWorkMapActivity.this, 32);
        }

        InfoWindow mInfoWindow = new InfoWindow(bitmap,
                markerLatlng, -dp,
                clickListener);

        mBaiduMap.showInfoWindow(mInfoWindow);

        //移动到infoWindow的位置
        if (needAnimtion) {
            // Only marker clicks move the map to the provider; the automatic nearest-provider
            // window does not.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(markerLatlng);
            mBaiduMap.setMapStatus(msu);
        }
    }

    /**
     * 显示登录弹窗
     */
    private void showLoginAlertDialog() {
        // Created once and shown only if not already visible; onDestroy dismisses it and drops the
        // reference.
        if (mLoginAlertDialog == null) {
            mLoginAlertDialog = new LoginAlertDialog(this);
        }

        if (!mLoginAlertDialog.isShowing()) {
            mLoginAlertDialog.show();
        }
    }


    // GeoCoder 结果回调接口
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Results are ignored once the activity is finishing.
            if (isFinishing()) return;
            // A server internal error, a missing location and any other error code all end in the
            // network toast with the loading dialog closed.
            if (result != null && result.error == SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR) {
                mLoadingDialog.dismiss();
                Toast.makeText(NetWorkMapActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                return;
            }
            if (result != null && result.getLocation() != null) {

                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(NetWorkMapActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                    mLoadingDialog.dismiss();
                    return;
                } else {
                    //选城市后清空当前地图，根据新城市的经纬度，重新搜索服务商列表放大
                    mBaiduMap.clear();
                    searchCityLl.setVisibility(View.VISIBLE);
                    curCityNameTv.setText(selCity);
                    // selLocation keeps the geocoded centre of the picked city, and the map moves
                    // there at zoom 14.
                    selLocation = result.getLocation();
                    MapStatus ms = new MapStatus.Builder()
                            .target(selLocation).zoom(14f)
                            .build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    //按新坐标把数据请求下来
                    searchServiceProviderData(selCityCodeStr);
                }
            } else {
                mLoadingDialog.dismiss();
                Toast.makeText(NetWorkMapActivity.this, getString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
            }

        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //反地理编码查询结果回调函数
        }
    };

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix is used; setMyLocation clears isFirstLoc afterwards.
            if (!isFirstLoc) return;
            // A fix without a city name can still center the map, but no search runs and the
            // network toast is shown.
            if (location == null || mBmapView == null || location.getCity() == null) {
                if (location != null) {
                    setMyLocation(location.getLatitude(), location.getLongitude());
                }
                mLoadingDialog.dismiss();
                Message m = new Message();
                m.what = CONNECTION_EXCEPTION;
                handler.sendMessage(m);
                return;
            }

            // A fix that arrives while paused is dropped without a search; isFirstLoc stays true,
            // so a later fix can still be used.
            if (!isFront) return;
            String city = location.getCity();
            // The part before the first 市 becomes curCity, so a name ending in 市 loses that
            // suffix.
            String[] split = city.split("市");
            curCity = split[0];
            // The offline map's first match for the city gives a code that is used only when the
            // fix reports "0".
            ArrayList<MKOLSearchRecord> arrayList = mOffline.searchCity(location.getCity());
            String cityCodeFromOfflineMap = null;
            if (arrayList != null && arrayList.get(0) != null) {
                cityCodeFromOfflineMap = String.valueOf(arrayList.get(0).cityID);
            }
            curCityCode = !"0".equals(location.getCityCode()) ? location.getCityCode() : cityCodeFromOfflineMap;
            if (isFirstLoc) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
            }
            // mCurrentLat and mCurrentLon are set before handleMyLocation, which saves them to the
            // cache and measures provider distances from them.
            handleMyLocation(location);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private void initBaiduMap() {
        //使用地图与定位前先初始化SDK
        SDKInitializer.initialize(getApplicationContext());
        // Map coordinates are set to BD09LL to match the bd09ll type requested from the location
        // client.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

}
