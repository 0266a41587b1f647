/*
 * Lets the user fix a store's position from the phone's own location. startLocation configures a
 * LocationClient for a GPS-enabled bd09ll fix with address data. Its first callback stops the
 * client, records the point and city code, and shows the city name or, failing that, the
 * coordinates. onClickConfirm then needs a non-empty name and a recorded point, builds a PoiInfo
 * and returns it with RESULT_OK. onDestroy stops the client as well, in case no fix ever arrived.
 */
package com.bravora.modulemain.activity.networkmap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * 选择网点地址
 * Started for a result by ServiceProviderRegestActivity: the phone is located, the user enters the
 * store's name and address, and the place (name, address, bd09ll point) is handed back as
 * "select_address_info" together with the city code of the fix as "select_city_code".
 */
public class SelectAddressActivity extends BaseActivity {

    private static final String TAG = "SelectAddressActivity";

    @BindView(R2.id.select_address_location_tv)
    TextView mLocationTv;
    @BindView(R2.id.select_address_name_et)
    EditText mNameEt;
    @BindView(R2.id.select_address_detail_et)
    EditText mAddressEt;

    private LocationClient mLocationClient;
    //当前定位
    private LatLng mLatLng;
    /**
     * Set in the same callback as mLatLng, so whenever confirm passes its point check, this holds
     * the code from that same fix.
     */
    private String mCityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_select_address_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SRC_Service_map_select_store_address));
        mNameEt.setHint(getSourceString(SRC_Service_map_Enter_store_name));
        startLocation();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void startLocation() {
        mLocationTv.setText(getSourceString(SRC_service_map_city_locate));
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The returned point is in the bd09ll system and is passed back unchanged inside the
        // PoiInfo.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping in the first callback makes this a one-shot fix: later position updates
                // cannot overwrite the point the user already sees.
                mLocationClient.stop();
                if (location == null) {
                    mLocationTv.setText(getSourceString(SRC_network_anomalies));
                    return;
                }
                mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                mCityCode = location.getCityCode();
                // Falls back to the LatLng's text form when the fix carries no city name.
                mLocationTv.setText(TextUtils.isEmpty(location.getCity()) ? mLatLng.toString() : location.getCity());
            }
        });
        mLocationClient.start();
    }

    @OnClick(R2.id.select_address_confirm_tv)
    void onClickConfirm() {
        String name = mNameEt.getText().toString().trim();
        // The name is checked before the location, so when both are missing the name toast is the
        // one shown.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getSourceString(SRC_service_not_store_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a fix there is no point to return, so confirming is blocked until the location
        // callback has run with a non-null location.
        if (mLatLng == null) {
            Toast.makeText(this, getSourceString(SRC_service_not_store_address), Toast.LENGTH_SHORT).show();
            return;
        }
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.name = name;
        // The detail address may be empty; only the name is required.
        poiInfo.address = mAddressEt.getText().toString().trim();
        poiInfo.location = mLatLng;
        Intent intent = new Intent();
        intent.putExtra("select_address_info", poiInfo);
        intent.putExtra("select_city_code", mCityCode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
