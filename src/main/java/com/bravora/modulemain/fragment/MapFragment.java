/*
 * Shows a Baidu map of service providers for one city, with a draggable bottom sheet that lists
 * them nearest first and a banner that reflects the user's own registration and review status.
 * Each time the tab becomes visible, the fragment runs the permission flow and sends a status
 * request. If permission is held, it also starts a location request on a background thread; the
 * fix is compared with a cached city, the user may be asked to switch, and then providers are
 * searched for the chosen city. Search results are converted to BD09 coordinates, given distances
 * from the latest fix, drawn as markers, sorted and handed to the list adapter. Picking another
 * city from the picker either re-centres on the user's own position or geocodes that city's
 * centre. Shared fields such as curCity, selCity, mCurrentLat/mCurrentLon and the first-time flags
 * carry state between these asynchronous steps, so their order of writes matters.
 */
package com.bravora.modulemain.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DisplayUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.ServiceProviderAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.utils.MapUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List rows arrive through the adapter's item listener and map taps through the marker listener; a
 * row opens the detail page directly, while a marker tap first shows an info window whose click
 * opens the same page.
 */
public class MapFragment extends BaseFragment implements ServiceProviderAdapter.OnServiceItemClickListener
        , BaiduMap.OnMarkerClickListener {

    private static final String TAG = "MapFragment";
    /**
     * Request code sent with the city picker; onActivityResult only reacts to results carrying
     * this value.
     */
    public static final int REQUESTCODE = 1;

    public static final String SERVICE_PROVIDER_INFO = "_service_provider_info";
    public static final String SERVICE_PROVIDER_INFO_LIST_JSON = "_service_provider_list_json";
    public static final String IS_REGISTER = "is_register";
    public static final String CITY = "city";
    public static final String SERVICE_ID = "service_id";
    public static final String IS_EDIT = "is_edit";
    /**
     * Bundle key under which createMarker stores each marker's ServiceProviderInfo, so
     * onMarkerClick can read the provider back from the tapped marker.
     */
    public static final String MARKER_INFO = "marker_info";

    /**
     * Message code posted to handler when a provider search reports a non-positive result code;
     * handler turns it into a connection-error toast.
     */
    public static final int CONNECTION_EXCEPTION = 2;

    @BindView(R2.id.map_view)
    MapView mBmapView;
    @BindView(R2.id.locationIv)
    ImageView locationIv;
    @BindView(R2.id.searchProviderIv)
    ImageView searchProviderIv;
    @BindView(R2.id.registeredLeftTv)
    TextView registeredLeftTv;

    @BindView(R2.id.pullFl)
    LinearLayout pullLl;

    @BindView(R2.id.pullIv)
    ImageView pullIv;
    @BindView(R2.id.zoom_in_iv)
    ImageView zoomInIv;
    @BindView(R2.id.zoom_out_iv)
    ImageView zoomOutIv;
    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.nodata_ll)
    LinearLayout nodataLl;
    @BindView(R2.id.go_regist_ll)
    LinearLayout goRegistLl;
    @BindView(R2.id.serviceProviderList_ll)
    LinearLayout serviceProviderListLl;
    @BindView(R2.id.go_regist_iv)
    ImageView goRegestIv;
    @BindView(R2.id.titleFl)
    FrameLayout backFl;
    @BindView(R2.id.commonTitleTv)
    TextView commonTitleTv;
    @BindView(R2.id.titleRightIv)
    ImageView titleRightIv;

    @BindView(R2.id.titleRightFl)
    FrameLayout titleRightFl;

    @BindView(R2.id.curCityNameTv)
    TextView curCityNameTv;

    @BindView(R2.id.bottomSheet)
    RelativeLayout bottomSheet;
    @BindView(R2.id.searchCityLl)
    LinearLayout searchCityLl;
    @BindView(R2.id.registeredIv)
    ImageView registeredIv;

    /**
     * Centre of the last city found by the geocoder; written only in the geocoder listener when
     * the lookup succeeds.
     */
    private LatLng selLocation;

    /**
     * City chosen in the picker, with the city suffix appended; null until the first pick, and
     * once set handleMyLocation searches it instead of curCity on later runs.
     */
    private String selCity;
    /**
     * City name from the latest location fix; null until the first fix arrives, which makes the
     * locate button show its failure toast.
     */
    private String curCity;
    private AlertDialog mRequestPermissionDialog;
    /**
     * True while location permission still has to be requested or explained; cleared once
     * permission is granted and set again on denial, so every visibility change repeats the
     * permission flow until it is granted.
     */
    private boolean isRequestLocPermission = true;
    private LoadingDialog mLoadingDialog;

    private int mapType = BaiduMap.MAP_TYPE_NORMAL;
    private float mDistance;
    /**
     * Latitude and longitude of the latest fix; both stay 0.0 until the first callback, and
     * provider distances are always measured from these two values.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    private TextView tipsNmaeTv;
    private TextView tipsDistanceTv;
    private ImageView tipsGoDetailIv;

    private ServiceProviderAdapter mServicePointAdapter;
    /**
     * Registration flag from the status request; 0 takes the not-registered branch in both the
     * banner and the register button, any other value the registered branch.
     */
    private int isRegister;
    /**
     * Review status of a registered provider; 1 is treated as approved, and any other value shows
     * the review-progress banner and opens audit records on click.
     */
    private int status;
    private int serviceId;

    /**
     * Own position, set once by setMyLocation on the first fix; the locate button and a same-city
     * pick re-centre on it.
     */
    private LatLng curLatLng;
    private BottomSheetBehavior<RelativeLayout> behavior;
    private GeoCoder geoCoder;
    private MapStatus mapStatus;
    /**
     * Last state reported by the bottom-sheet callback; onActivityResult reads it to collapse an
     * expanded sheet after a city is picked.
     */
    private int behaviorState;
    private AlertDialog mSwitchLoctionDialog;

    public static final String CUR_LOCTION_CACHE_KEY = "cur_loction_cache_key";
    private AlertDialog mEditServiceDialog;

    /**
     * Inflated root view; it stays null until onCreateView, which is how setUserVisibleHint tells
     * that views are not bound yet.
     */
    private View layout_2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.main_fragment_network_map_layout, container, false);
        ButterKnife.bind(this, layout_2);
        return layout_2;
    }

    private ServiceProviderInfo markerInfo;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint may arrive before onCreateView; returning here keeps
        // onFragmentVisibleChange from touching unbound views, and onResume replays visibility
        // later.
        if (layout_2 == null) {
            return;
        }
        onFragmentVisibleChange(isVisibleToUser);
    }

    /**
     * Central visibility handler used by setUserVisibleHint, onResume and onPause. On show it
     * builds views once, runs the permission flow, refreshes registration status, starts locating
     * if allowed and resumes the map view. On hide it pauses the map view. It also re-arms
     * isFirstShowMark, so the next search result pops up the nearest provider again.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (isFirstVisible) {
                initMapView();
            }
            if (isRequestLocPermission) {
                // The first time the tab is opened, the system permission request is made. After
                // that, a missing permission only leads to a dialog that can send the user to the
                // app's settings.
                if (UserCache.getInstance().isFirstRequestLocPermission()) {
                    //第一次打开该Tab，申请定位权限
                    PermissionUtil.requestLocationPermission(getActivity());
                } else {
                    boolean checkSelfPermission = PermissionUtil.isHasLocationPermission(getActivity());
                    if (!checkSelfPermission) {
                        //提示前往权限页面
                        showRequestPermissionDialog("您还没有开启位置权限，开启后才能定位显示附近的服务网点。");
                    }
                }
            }
            //请求渠道商状态
            getServiceProviderStatus();

            // Location work is started on a new thread. getMyLocation is synchronized, so this
            // call and the one from handleRequestPermissionsResult run one after another rather
            // than both creating a client at once.
            if (PermissionUtil.isHasLocationPermission(getActivity())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getMyLocation();
                    }
                }).start();
            }

            if (mBmapView != null) {
                mBmapView.onResume();
            }
            isFirstShowMark = true;
        } else {
            if (mBmapView != null) {
                mBmapView.onPause();
            }
        }
    }

    private void initMapView() {
        initView();
        initEvent();
        // Clearing the flag means views, the adapter and the bottom-sheet callback are set up only
        // once per fragment instance, however often the tab is shown.
        isFirstVisible = false;
    }

    /**
     * onResume and onPause forward only while the fragment is the visible tab; a hidden tab is
     * resumed or paused by setUserVisibleHint instead when it is shown or hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(false);
        }
    }

    /**
     * Releases map resources in teardown order: the map view, then the location layer and
     * listeners, then the location client and the geocoder if they were ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
    }

    private boolean isFirstVisible = true;

    @OnClick(R2.id.titleRightFl)
    void onClickEdit() {
        showEditServiceDialog("网点信息修改后需重新提交审核，审\n核通过前，用户将看不到您的网点地\n址，是否确定修改？");

    }

    @OnClick(R2.id.go_regist_ll)
    void onClickGoRegest() {
        // Unregistered users go to the registration type page with the located city. Registered
        // users whose review is not approved go to audit records with their service id. Approved
        // users get no action here, because editing goes through the title button.
        if (isRegister == 0) {//跳转到选择类型注册页面
            Bundle bundle = new Bundle();
            bundle.putString(CITY, curCity);
            Router.build("com.bravora.modulemain.activity.networkmap.SelectServiceRegTypeActivity").with(bundle).go(getActivity());
        } else if (1 != status) {//跳转到审核记录
            Bundle bundle = new Bundle();
            bundle.putInt(SERVICE_ID, serviceId);
            Router.build("com.bravora.modulemain.activity.networkmap.AuditRecordsActivity").with(bundle).go(getActivity());
        }

    }


    /**
     * Both zoom buttons read the live map status on every click rather than a cached level, so
     * they step from wherever pinch gestures left the map; this one sets the level one lower.
     */
    @OnClick(R2.id.zoom_in_iv)
    void onClickZoomIn() {
        mapStatus = mBaiduMap.getMapStatus();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));

    }

    @OnClick(R2.id.zoom_out_iv)
    void onClickZoomOut() {
        mapStatus = mBaiduMap.getMapStatus();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
    }

    @OnClick(R2.id.locationIv)
    void onClickLocation() {
        // curLatLng and curCity are only set from a location callback, so without any fix the
        // button reports failure instead of moving the map.
        if (curLatLng == null || curCity == null) {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatus mapStatus = builder.target(curLatLng).zoom(14.0f).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        curCityNameTv.setText(curCity);
        // Re-centres on the user's own position at zoom 14 and reloads providers for the located
        // city, whatever city was picked before.
        searchServiceProviderData(curCity);
    }

    @OnClick(R2.id.searchProviderIv)
    void onSearchProviderData() {
        // Serializes the list held from the last search; after handleServiceProviderList that list
        // already holds BD09 coordinates and distances and is in nearest-first order.
        String providerInfoListJson = JAGson.getInstance().toJson(mServiceProviderList);
        Bundle bundle = new Bundle();
        bundle.putString(SERVICE_PROVIDER_INFO_LIST_JSON, providerInfoListJson);
        Router.build("com.bravora.modulemain.activity.networkmap.SelectServiceProviderActivity").with(bundle).go(this);
    }

    @OnClick(R2.id.searchCityLl)
    void onSearchCity() {
        // Launched with REQUESTCODE so the chosen city comes back through onActivityResult.
        Router.build("com.bravora.modulemain.activity.networkmap.SelectCityActivity").requestCode(REQUESTCODE).go(this);

    }

    @OnClick(R2.id.pullIv)
    void onClickBehavior() {
        // Any state other than expanded, such as collapsed, dragging or settling, is treated as
        // closed, so a tap expands the sheet.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 显示提示编辑服务网点弹框
     */
    private void showEditServiceDialog(String hint) {
        // The dialog is created on first use and reused; show is called before the texts are set,
        // and the click listener is replaced on every call, so only the latest handler is active.
        if (mEditServiceDialog == null) {
            mEditServiceDialog = new AlertDialog(getActivity());
        }
        mEditServiceDialog.show();
        mEditServiceDialog.contentTv.setText(hint);
        mEditServiceDialog.confirmBtn.setText("确定");
        mEditServiceDialog.cancelBtn.setText("取消");
        mEditServiceDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mEditServiceDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view.getId() == R.id.dialog_cancel_btn) {
                    mEditServiceDialog.dismiss();
                }
                if (view.getId() == R.id.dialog_confirm_btn) {//进入网点信息修改页面
                    mEditServiceDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_EDIT, true);
                    Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity").with(bundle).go(getActivity());
                }
            }
        });
    }

    public void handleRequestPermissionsResult(int granted) {
        // Android reports PERMISSION_GRANTED as 0 and a denial as -1, so a value of 0 or more
        // counts as granted. On denial the first-request flag is cleared, so the next visibility
        // shows the settings dialog, and the map falls back to listing providers in Beijing.
        if (granted >= 0) {// 同意
            isRequestLocPermission = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getMyLocation();

                }
            }).start();

        } else {
            isRequestLocPermission = true;
            UserCache.getInstance().setFirstRequestLocPermission(false);
            curCityNameTv.setText("北京");
            searchServiceProviderData("北京");
        }
    }


    // 地图相关
    private BaiduMap mBaiduMap;

    /**
     * Stays true until setMyLocation handles the first fix. While true, getMyLocation builds a new
     * LocationClient and handleMyLocation centres the map and saves the cache; once false, both
     * take their later-visit paths.
     */
    boolean isFirstLoc = true; // 是否首次定位

    private LocationClient mLocationClient;
    private MyLocationData locData;
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    private PoiSearch mPoiSearch = null;
    BitmapDescriptor mCurrentMarker;
    /**
     * List from the most recent successful search; handleServiceProviderList converts its
     * coordinates, sets distances and sorts it in place, so every holder of this reference sees
     * the changes.
     */
    private List<ServiceProviderInfo> mServiceProviderList;
    private List<ServiceProviderInfo> mServiceProviderList1;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private Marker mMarker;
    private BitmapDescriptor serviceBitmap;
    private BitmapDescriptor repairmanBitmap;
    /**
     * Re-armed on each visibility change and cleared by showNearestServiceProvider, so the
     * automatic nearest-provider window appears for at most one search result per visibility.
     */
    private boolean isFirstShowMark = true;
    /**
     * Written on the UI thread by handelServiceProviderStatusUI; the bottom-sheet callbacks read
     * it to size the sheet and to decide whether to hide the map buttons.
     */
    private boolean hasServiceProviderData = true;


    /**
     * Marker icons are loaded here once and reused by createMarker for every provider, instead of
     * being decoded per marker.
     */
    private void initView() {
        backFl.setVisibility(View.GONE);
        commonTitleTv.setText("服务商网点地图");

        mLoadingDialog = new LoadingDialog(getActivity());
        // 不显示地图缩放控件（按钮控制栏）
        mBmapView.showZoomControls(false);
        mBaiduMap = mBmapView.getMap();

        mServicePointAdapter = new ServiceProviderAdapter(getActivity());
        mServicePointAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(getActivity(), R.dimen.common_utils_divider_height, R.color.src_line_c9));
        mRecyclerView.setAdapter(mServicePointAdapter);
        serviceBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_service_provider_coordinate);
        repairmanBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_repairmanr_coordinate);

        mBaiduMap.setOnMarkerClickListener(this);
    }

    /**
     * Measures child views with UNSPECIFIED specs to get their natural heights before layout has
     * run; onSlide captures these heights to size the sheet while it moves.
     */
    private void initEvent() {
        //测量布局文件相关view高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        goRegistLl.measure(widthMeasureSpec, heightMeasureSpec);
        int goRegistLlHeight = goRegistLl.getMeasuredHeight();

        // Fixed 20dp gap above the register row, added into both sheet-height formulas in onSlide.
        int registerTopHeight = (int) DisplayUtil.dip2px(getActivity(), 20);
        //获取屏幕宽度高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        nodataLl.measure(widthMeasureSpec, heightMeasureSpec);
        int nodataLlHeight = nodataLl.getMeasuredHeight();

        curCityNameTv.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = curCityNameTv.getMeasuredHeight();
        Log.d("lyw", "curCityNameTv-->" + curCityNameTv.getTop() + "----" + curCityNameTv.getY() + "--measuredHeight-->" + measuredHeight);

        pullLl.measure(widthMeasureSpec, heightMeasureSpec);
        int pullFlHeight = pullLl.getMeasuredHeight();

        //bottomSheet相关
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(false);
        // The collapsed sheet shows 210dp; onSlide subtracts this peek height from the screen
        // height to get the most room the list may take.
        behavior.setPeekHeight((int) DisplayUtil.dip2px(getActivity(), 210));
        // 设置BottomSheetCallback
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                behaviorState = state;
                switch (state) {
                    case BottomSheetBehavior.STATE_EXPANDED://展开
                        // The map buttons are hidden only when there is provider data and at least
                        // two adapter rows; with one row or none they stay visible over the map.
                        if (hasServiceProviderData && mServicePointAdapter.getItemCount() > 1) {
                            searchProviderIv.setVisibility(View.GONE);
                            zoomInIv.setVisibility(View.GONE);
                            zoomOutIv.setVisibility(View.GONE);
                            locationIv.setVisibility(View.GONE);
                        }
                        pullIv.setImageResource(R.mipmap.icon_arrow_down);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING://拖动状态
                        if (hasServiceProviderData && mServicePointAdapter.getItemCount() > 1) {
                            searchProviderIv.setVisibility(View.GONE);
                            zoomInIv.setVisibility(View.GONE);
                            zoomOutIv.setVisibility(View.GONE);
                            locationIv.setVisibility(View.GONE);
                        }
                        pullIv.setImageResource(R.mipmap.icon_arrow_down);
                        break;
                    // Collapsing is the only state that brings all four map buttons back and
                    // restores the upward arrow icon.
                    case BottomSheetBehavior.STATE_COLLAPSED://折叠状态
                        searchProviderIv.setVisibility(View.VISIBLE);
                        zoomInIv.setVisibility(View.VISIBLE);
                        zoomOutIv.setVisibility(View.VISIBLE);
                        locationIv.setVisibility(View.VISIBLE);
                        pullIv.setImageResource(R.mipmap.icon_cloud_less);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View v, float slideOffset) {
                Log.d("lyw", "v--->" + slideOffset);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (hasServiceProviderData) {
                    // Example: a 2000 px screen with a 600 px peek leaves 1400 px. Eight rows of
                    // 150 px plus 120 + 60 + 40 px of fixed parts needs 1420 px, so the height is
                    // capped at 1400. With three rows the height is 670 px.
                    int contentHeight = outMetrics.heightPixels - behavior.getPeekHeight();
                    int height = mServicePointAdapter.getItemHight() * mServicePointAdapter.getItemCount() + goRegistLlHeight + registerTopHeight + pullFlHeight;
                    layoutParams.height = (contentHeight > height) ? height : contentHeight;
                } else {//无渠道商数据时
                    layoutParams.height = nodataLlHeight + goRegistLlHeight + registerTopHeight;
                }
                v.setLayoutParams(layoutParams);
            }
        });
        // The initial arrow icon matches the collapsed state the sheet starts in.
        pullIv.setImageResource(R.mipmap.icon_cloud_less);
    }

    private void showRequestPermissionDialog(String tips) {
        if (mRequestPermissionDialog == null) {
            mRequestPermissionDialog = new AlertDialog(getActivity());
        }
        mRequestPermissionDialog.show();
        mRequestPermissionDialog.contentTv.setText(tips);
        mRequestPermissionDialog.confirmBtn.setText(SrcStringManager.SRC_service_map_Immediately_open);
        mRequestPermissionDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        mRequestPermissionDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mRequestPermissionDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                // Cancelling falls back to Beijing so the list is not left empty. Confirming
                // leaves the app for its permission settings, and the permission is checked again
                // on the next visibility change.
                if (view.getId() == R.id.dialog_cancel_btn) {
                    mRequestPermissionDialog.dismiss();
                    curCityNameTv.setText("北京");
                    searchServiceProviderData("北京");
                }
                if (view.getId() == R.id.dialog_confirm_btn) {
                    mRequestPermissionDialog.dismiss();
                    //跳转到APP设置权限界面
                    PermissionUtil.gotoPermissionPage(getActivity());
                }
            }
        });
    }

    /**
     * 获取网点是否注册状态
     */
    private void getServiceProviderStatus() {
        // Runs asynchronously and stores isRegister, status and serviceId for
        // handelServiceProviderStatusUI and onClickGoRegest. No order with the provider search is
        // enforced, so the banner shows whatever values are stored when a search result arrives.
        OpenAPIManager.getInstance().getNetworkMapController()
                .viewServiceProviderStatus(UserCache.getInstance().getAccessToken(), MapBaseInfo.class, new JAResultListener<Integer, MapBaseInfo>() {
            @Override
            public void onResultBack(Integer code, MapBaseInfo data, IOException error) {
                if (code > 0 && data != null) {
                    MapBaseInfo.DataInfo detailBeen = data.getData();
                    isRegister = detailBeen.getIs_register();
                    if (1 == isRegister) {
                        // Status and service id are converted through a double to int, which drops
                        // any fractional part; for example 1.0 becomes 1.
                        status = new Double((double) detailBeen.getStatus()).intValue();
                        serviceId = new Double((double) detailBeen.getService_id()).intValue();
                        UserCache.getInstance().setServiceId(serviceId);
                    }
                } else {
                    Log.d("lyw", "回调失败" + error);
                }
            }
        });
    }

    /**
     * 获取当前定位
     */
    private synchronized void getMyLocation() {
        // This method runs on a worker thread, so the dialog is shown via the UI thread; it is
        // dismissed in the provider search callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.show();
            }
        });
        // 定位初始化
        if (isFirstLoc) {
            // Only the first call starts real locating. It enables the location layer, stops and
            // replaces any earlier client, asks for bd09ll coordinates with address details so the
            // fix carries a city, and leaves the rest to MyLocationListenner.
            mBaiduMap.setMyLocationEnabled(true);
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(getActivity());

            // 设置定位参数

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setScanSpan(5); // 设置发起定位请求的间隔时间为5ms
            mLocationClient.setLocOption(option);
            // 注册位置监听器
            MyLocationListenner mylocationLis = new MyLocationListenner();
            mLocationClient.registerLocationListener(mylocationLis);
            mLocationClient.start();
            // 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效
            mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;

            mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker));

            // Overlook 0 resets the map tilt so the view is flat from above.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        } else {
            // Later calls do not locate again. They re-run handleMyLocation on the UI thread with
            // no location object, relying on the stored city, the picked city and the cache.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMyLocation(null);
                }
            });
        }
    }

    /**
     * 处理定位后的位置
     */
    private void handleMyLocation(BDLocation bdLocation) {
        String cityName = null;
        String latitude = null;
        String longitude = null;

        // The cache file holds the JSON of a ServiceProviderInfo with only city, latitude and
        // longitude, as written by saveCurLocationCache. Parse errors are swallowed and leave the
        // fields null, so the code then behaves as if there were no cache.
        String cache_key = FileUtil.readFileToString(FileUtil.getCacheMapDir() + CUR_LOCTION_CACHE_KEY);
        try {
            if (!TextUtils.isEmpty(cache_key)) {
                ServiceProviderInfo location = JAGson.getInstance().fromJson(cache_key, ServiceProviderInfo.class);
                if (location != null) {
                    cityName = location.getCity();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (Exception e) {

        }
        // Example: the cache says city A and the fix says city B, so the switch dialog offers to
        // move to B. When the cities match or there is no cache, the flow continues without
        // asking.
        if (cityName != null && !cityName.equals(curCity)) {
            Double latitudeDb = Double.parseDouble(latitude.toString());
            Double longitudeDb = Double.parseDouble(longitude.toString());
            showSwitchLoctionDialog(bdLocation, cityName, latitudeDb, longitudeDb);
        } else {
            // On the first fix with no conflict, the map centres on the fix, providers for the
            // located city are loaded, and this position becomes the new cache.
            if (isFirstLoc) {//首次定位，没有切换定位城市数据，处理显示数据
                setMyLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
                searchServiceProviderData(curCity);
                saveCurLocationCache(curCity, mCurrentLat, mCurrentLon);
                curCityNameTv.setText(curCity);
            } else {//不是首次定位，通过搜索框切换城市后地址定位
                // On later runs the picked city wins over the located one; the located city is
                // used only if nothing was ever picked.
                if (selCity == null) {
                    searchServiceProviderData(curCity);
                    curCityNameTv.setText(curCity);
                } else {
                    searchServiceProviderData(selCity);
                    curCityNameTv.setText(selCity);
                }
            }
        }
    }

    /**
     * 设置我的定位图层
     */
    private void setMyLocation(double latitude, double longitude) {
        // Acts only once. After isFirstLoc turns false, later calls, including those from the
        // switch dialog, leave the location layer and curLatLng at the first position they were
        // given.
        if (isFirstLoc) {
            locData = new MyLocationData.Builder()
                    .direction(mCurrentDirection).latitude(latitude)
                    .longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);
            isFirstLoc = false;

            curLatLng = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(curLatLng).zoom(14.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 展示切换定位弹窗
     */
    private void showSwitchLoctionDialog(BDLocation bdLocation, String cityName, double latitudeDb, double longitudeDb) {
        // Cancelling stays in the cached city: its coordinates feed the location layer and its
        // providers are searched, and the cache is left unchanged, so the next fix in another city
        // asks again. Confirming uses the new fix and overwrites the cache with it.
        if (mSwitchLoctionDialog == null) {
            mSwitchLoctionDialog = new AlertDialog(getActivity());
        }
        mSwitchLoctionDialog.show();
        // The cached city name is formatted into a localized template taken from the resource
        // strings.
        mSwitchLoctionDialog.contentTv.setText(String.format(getSourceString(SrcStringManager.SRC_service_map_city_locate), cityName));
        mSwitchLoctionDialog.confirmBtn.setText("切换");
        mSwitchLoctionDialog.cancelBtn.setText("取消");
        mSwitchLoctionDialog.confirmBtn.setTextColor(Color.parseColor(JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor()));
        mSwitchLoctionDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view.getId() == R.id.dialog_cancel_btn) {
                    mSwitchLoctionDialog.dismiss();
                    setMyLocation(latitudeDb, longitudeDb);
                    searchServiceProviderData(cityName);
                    curCityNameTv.setText(cityName);
                }
                if (view.getId() == R.id.dialog_confirm_btn) {
                    mSwitchLoctionDialog.dismiss();
                    setMyLocation(mCurrentLat, mCurrentLon);
                    saveCurLocationCache(curCity, mCurrentLat, mCurrentLon);
                    searchServiceProviderData(curCity);
                    curCityNameTv.setText(curCity);

                }
            }
        });
    }

    /**
     * 保存当前定位位置
     */
    private void saveCurLocationCache(String city, double mCurrentLat, double mCurrentLon) {
        // Coordinates are stored as strings because ServiceProviderInfo holds them that way;
        // handleMyLocation parses them back with Double.parseDouble.
        String latitude = String.valueOf(mCurrentLat);
        String longitude = String.valueOf(mCurrentLon);
        ServiceProviderInfo locationInfo = new ServiceProviderInfo();
        locationInfo.setCity(city);
        locationInfo.setLatitude(latitude);
        locationInfo.setLongitude(longitude);
        String locationJson = JAGson.getInstance().toJson(locationInfo);
        if (!TextUtils.isEmpty(CUR_LOCTION_CACHE_KEY)) {
            String cacheFile = FileUtil.getCacheMapDir() + CUR_LOCTION_CACHE_KEY;
            LocalCacheManager cacheManager = new LocalCacheManager.Builder()
                    .setCache(new StringCache()).build();
            // Any pending task for the same file is removed before the new write is queued, so
            // only the latest location is written.
            cacheManager.removeTask(cacheFile);
            cacheManager.put(new StringCache.StringSource(new File(cacheFile), locationJson, true), cacheFile, 10 * 1);

        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {
        /**
         * Fixes without a city are ignored. Otherwise the shared city and coordinates are updated
         * before handleMyLocation reads them, and this happens for each fix the client reports.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && mBmapView != null && bdLocation.getCity() != null) {
                curCity = bdLocation.getCity();
                mCurrentLat = bdLocation.getLatitude();
                mCurrentLon = bdLocation.getLongitude();
                handleMyLocation(bdLocation);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 搜索渠道商数据
     */
    private void searchServiceProviderData(final String city) {
        // getMyLocation may already have shown the dialog; showing it only when hidden avoids a
        // second show, and the callback dismisses it whatever the outcome.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        OpenAPIManager.getInstance().getNetworkMapController()
                .searchServiceProvider(UserCache.getInstance().getAccessToken(), "", city, ServiceProviderListInfo.class
                , new JAResultListener<Integer, ServiceProviderListInfo>() {
                    @Override
                    public void onResultBack(Integer code, ServiceProviderListInfo data, IOException error) {
                        mLoadingDialog.dismiss();
                        // A positive code with null data only dismisses the dialog and changes
                        // nothing else. A non-positive code goes through handler so the error
                        // toast is shown.
                        if (code > 0) {
                            if (data != null) {
                                mServiceProviderList = data.getData();
                                handleServiceProviderList(mServiceProviderList);
                            }
                        } else {
                            //通知UI 服务器连接异常
                            Message msg = new Message();
                            msg.what = CONNECTION_EXCEPTION;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 处理渠道商列表
     */
    private void handleServiceProviderList(final List<ServiceProviderInfo> mProviderInfo) {
        // The visibility of the empty view and the banner is updated first, even for an empty
        // list. A null or empty list then leaves the existing markers and adapter rows untouched.
        handelServiceProviderStatusUI(mProviderInfo);
        if (mProviderInfo != null && mProviderInfo.size() > 0) {
            LatLng curLatLng = new LatLng(mCurrentLat, mCurrentLon);
            for (ServiceProviderInfo info : mProviderInfo) {
                if (info == null) {
                    continue;
                }
                String latitude = info.getLatitude();
                String longitude = info.getLongitude();

                // Provider coordinates arrive as strings and are passed through
                // MapUtil.GCJ02ToBD09. The converted point is the one used for the marker, the
                // distance and the stored coordinates, matching the bd09ll fixes from the location
                // client.
                Double latitudeDb = Double.parseDouble(latitude.toString());
                Double longitudeDb = Double.parseDouble(longitude.toString());
                //对xy进行转换
                LatLng latLngBD09 = MapUtil.GCJ02ToBD09(new LatLng(latitudeDb, longitudeDb));
                double BD09Latitude = latLngBD09.latitude;
                double BD09Longitude = latLngBD09.longitude;

                //相差的距离，单位km
                float distance = Math.round(DistanceUtil.getDistance(curLatLng, latLngBD09) / 10.0) / 100.0f;
                // The distance above is the metre value from DistanceUtil rounded to kilometres
                // with two decimals: 12345 m / 10 = 1234.5, Math.round gives 1235, and / 100 gives
                // 12.35 km.
                String distanceLatitude = String.valueOf(BD09Latitude);
                String distanceLongitude = String.valueOf(BD09Longitude);
                // The converted coordinates overwrite the provider's own, so later readers such as
                // showNearestServiceProvider and the list serialized for search use BD09 values
                // directly.
                info.setLatitude(distanceLatitude);
                info.setLongitude(distanceLongitude);
                //设置当前位置与服务商位置的距离
                info.setDistance(distance);

                createMarker(BD09Latitude, BD09Longitude, info.getRole_type(), info);
            }
            // Ascending distance order puts the nearest provider at index 0, which is the one
            // showNearestServiceProvider picks.
            Collections.sort(mProviderInfo, new Comparator<ServiceProviderInfo>() {
                @Override
                public int compare(ServiceProviderInfo info1, ServiceProviderInfo info2) {
                    return Double.compare(info1.getDistance(), info2.getDistance());
                }
            });
            // The adapter and the info window must be touched on the UI thread, so the data is
            // handed over there after sorting.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mServicePointAdapter.setServiceProviderData(mProviderInfo);
                    mServicePointAdapter.notifyDataSetChanged();
                    //显示最近的服务网点信息框
                    showNearestServiceProvider(mProviderInfo);
                }
            });
        }
    }

    /**
     * 处理渠道商信息UI显示
     */
    private void handelServiceProviderStatusUI(final List<ServiceProviderInfo> mProviderInfo) {
        // Runs on the UI thread because the search callback's thread is not controlled here; it
        // also sets the registration banner from the stored status fields.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProviderInfo == null || mProviderInfo.size() == 0) {
                    nodataLl.setVisibility(View.VISIBLE);
                    serviceProviderListLl.setVisibility(View.GONE);
                    hasServiceProviderData = false;
                } else {
                    hasServiceProviderData = true;
                    nodataLl.setVisibility(View.GONE);
                    serviceProviderListLl.setVisibility(View.VISIBLE);
                }

                titleRightIv.setImageResource(R.mipmap.edit_icon);
                registeredIv.setImageResource(R.mipmap.icon_platform_investment);
                if (isRegister == 0) {//未注册
                    titleRightFl.setVisibility(View.GONE);
                    goRegistLl.setVisibility(View.VISIBLE);

                    // Both spans cover from index 11 to the end, which is the last four characters
                    // after the dash; only that part is coloured and clickable.
                    String contentStr = new String("平台招商，火热进行中-前往注册");
                    SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
                    ForegroundColorSpan registerSpan = new ForegroundColorSpan(Color.parseColor("#3072F6"));
                    builder.setSpan(registerSpan,
                            11, contentStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Bundle bundle = new Bundle();
                            bundle.putString(CITY, curCity);
                            Router.build("com.bravora.modulemain.activity.networkmap.SelectServiceRegTypeActivity").with(bundle).go(getActivity());
                        }
                    };
                    builder.setSpan(clickSpan,
                            11, contentStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the TextView pass taps on to the
                    // ClickableSpan; without it the link text would not react.
                    registeredLeftTv.setMovementMethod(LinkMovementMethod.getInstance());
                    registeredLeftTv.setText(builder);
                } else {//已注册
                    if (1 == status) {//已注册并且审核通过
                        goRegistLl.setVisibility(View.GONE);
                        titleRightFl.setVisibility(View.VISIBLE);
                    } else {
                        // Registered but not yet approved: the banner shows review progress,
                        // editing is hidden, and the register row's click leads to audit records.
                        registeredLeftTv.setText(SrcStringManager.SRC_service_map_review_progress);
                        titleRightFl.setVisibility(View.GONE);
                        goRegistLl.setVisibility(View.VISIBLE);
                        registeredIv.setImageResource(R.mipmap.icon_audit_record);
                    }
                }
            }
        });
    }


    /**
     * 显示Marker
     *
     * @param roleType      角色类型（1 代表服务商，2 代表维修工人）
     */
    private void createMarker(double latitude, double longitude, int roleType, ServiceProviderInfo mProviderInfo) {
        // Role 1 gets the provider icon and role 2 the repairman icon. The marker's Bundle carries
        // the provider so a tap can recover it. mMarker only keeps the most recently added marker.
        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = null;
        if (1 == roleType) {//服务商标识
            bitmap = serviceBitmap;
        }

        if (2 == roleType) {//维修工人标识
            bitmap = repairmanBitmap;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(MARKER_INFO, mProviderInfo);

        MarkerOptions option = new MarkerOptions().position(latLng)
                .icon(bitmap).zIndex(18).extraInfo(bundle).draggable(true);
        mMarker = (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * 显示网点信息框
     *
     * @param isCenter  该信息框是否居中显示
     */
    private void displayInfoWindow(LatLng cuLatLang, boolean isCenter, ServiceProviderInfo markerInfo) {
        // A fresh tips view is inflated and rendered to a bitmap on each call, so the window is
        // one image: only the whole window is clickable, and the tips fields always point to the
        // latest view.
        View tipsView = LayoutInflater.from(getActivity())
                .inflate(R.layout.main_item_marker_tips, null);
        tipsNmaeTv = (TextView) tipsView.findViewById(R.id.tips_name_tv);
        tipsDistanceTv = (TextView) tipsView.findViewById(R.id.tips_distance_tv);
        tipsGoDetailIv = (ImageView) tipsView.findViewById(R.id.tips_go_detail_iv);
        tipsNmaeTv.setText(markerInfo.getName());
        if (PermissionUtil.isHasLocationPermission(getActivity())) {
            tipsDistanceTv.setText("约" + markerInfo.getDistance() + "km");
        }
        //创建BitmapDescriptor对象
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tipsView);
        //创建InfoWindow的点击事件监听者
        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                Bundle bundle = new Bundle();
                bundle.putSerializable(SERVICE_PROVIDER_INFO, markerInfo);

                Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(getActivity());
            }
        };
        //创建InfoWindow，参数bitmap为显示的图片，latlng为显示的位置，yOffset为InfoWindow纵向偏移量
        int yoffset = (int) DisplayUtil.dip2px(getActivity(), 46);
        // A negative y offset lifts the window above the marker point: 46dp by default and 32dp
        // for role 2 markers.
        if (2 == markerInfo.getRole_type()) {
            yoffset = (int) DisplayUtil.dip2px(getActivity(), 32);
        }
        InfoWindow infoWindow = new InfoWindow(bitmap, cuLatLang, -yoffset, infoWindowClickListener);
        //显示InfoWindow地图上
        mBaiduMap.showInfoWindow(infoWindow);
        // Marker taps centre the map on the tapped point, while the automatic nearest-provider
        // window keeps the current camera.
        if (isCenter) {
            //将Marker居中显示
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(cuLatLang);
            mBaiduMap.setMapStatus(update);
        }
    }

    private void showNearestServiceProvider(final List<ServiceProviderInfo> mProviderInfo) {
        // The caller only passes non-empty lists, so index 0 exists. Its coordinates are already
        // BD09 after conversion and are used without converting again.
        if (mProviderInfo == null) {
            return;
        }
        //获取最近的服务商信息
        ServiceProviderInfo info = mProviderInfo.get(0);
        if (info == null) {
            return;
        }

        //判断是不是首次显示，手动点击不显示marker
        if (!isFirstShowMark) {
            return;
        }
        isFirstShowMark = false;

        String latitude = info.getLatitude();
        String longitude = info.getLongitude();
        Double latitudeDb = Double.parseDouble(latitude.toString());
        Double longitudeDb = Double.parseDouble(longitude.toString());
        displayInfoWindow(new LatLng(latitudeDb, longitudeDb), false, info);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map does not also run its own default marker
        // handling.
        Bundle extraInfo = marker.getExtraInfo();
        ServiceProviderInfo mProviderInfo = (ServiceProviderInfo) extraInfo.getSerializable(MARKER_INFO);
        displayInfoWindow(marker.getPosition(), true, mProviderInfo);
        return true;
    }


    @Override
    public void onItemClick(ServiceProviderInfo mProviderInfo, int position) {
        // List rows skip the info window and open the detail page directly with the tapped
        // provider.
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERVICE_PROVIDER_INFO, mProviderInfo);

        Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(getActivity());
    }

    // Handler进行UI显示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This Handler is bound to the Looper of the thread that builds the fragment, so both
            // toasts are shown on that thread rather than on the thread of the network callback.
            if (msg.what == CONNECTION_EXCEPTION) {//服务器连接异常
                Toast.makeText(getActivity(), "服务器连接异常", Toast.LENGTH_LONG).show();
            }
            if (msg.what == CHOOSE_CITY_FAILS) {//切换城市失败
                Toast.makeText(getActivity(), "切换城市失败，请重试!", Toast.LENGTH_LONG).show();
            }
        }
    };
    public static final int CHOOSE_CITY_FAILS = 3;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUESTCODE is handled; the picker returns the bare name
        // under "_cur_city".
        if (requestCode == REQUESTCODE && resultCode == getActivity().RESULT_OK) {
            String cityStr = data.getStringExtra("_cur_city");
            // The city suffix is appended so the name can be matched with contains against located
            // names; for example a bare name X becomes X市 and matches a curCity of X市.
            selCity = cityStr + "市";
            handleAfterSelectCity(selCity);
            if (BottomSheetBehavior.STATE_EXPANDED == behaviorState) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    private void handleAfterSelectCity(String selCity) {
        // When the picked city is the located one, the map is cleared, re-centred on the user's
        // own position at zoom 14 and searched again, with no geocoding needed.
        if (curCity != null && curCity.contains(selCity)) {
            mBaiduMap.clear();
            curCityNameTv.setText(selCity);
            MapStatus.Builder builder = new MapStatus.Builder();
            MapStatus mapStatus = builder.target(curLatLng).zoom(14.0f).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            searchServiceProviderData(selCity);
        } else {
            //所选城市不是当前定位城市，通过地理编码获取该城市中心位置
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The geocoder is created on first use, kept for later picks and destroyed in
                    // onDestroy. The query asks for the city-centre address within the picked
                    // city, and the result arrives in listener.
                    if (geoCoder == null) {
                        // 创建地理编码检索实例
                        geoCoder = GeoCoder.newInstance();
                        // 设置地理编码查询监听者,异步函数返回结果在OnGetGeoCoderResultListener
                        geoCoder.setOnGetGeoCodeResultListener(listener);
                    }
                    GeoCodeOption geoCodeOption = new GeoCodeOption().city(selCity).address("市中心");
                    geoCoder.geocode(geoCodeOption);
                }
            }).start();
        }
    }

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result or one without a location gives the failure toast and stops; an error
            // code other than NO_ERROR gives the same toast.
            if ((result == null || result.getLocation() == null)) {
                //通知UI 切换失败
                Toast.makeText(getActivity(), "切换城市失败，请重试!", Toast.LENGTH_LONG).show();
                return;
            }
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //通知UI 切换失败
                Toast.makeText(getActivity(), "切换城市失败，请重试!", Toast.LENGTH_LONG).show();
            } else {
                // Clearing removes the old markers and info windows before the search adds new
                // ones. The map then jumps to the geocoded centre without animation.
                mBaiduMap.clear();
                curCityNameTv.setText(selCity);
                selLocation = result.getLocation();
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(selLocation)
                        .zoom(14f)
                        .build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                searchServiceProviderData(selCity);
            }
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        }
    };

}
