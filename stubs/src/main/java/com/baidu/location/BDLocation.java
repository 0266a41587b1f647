// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which is not served by any
// registry: one position fix with its city.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mCityCode;

    BDLocation(double latitude, double longitude, String city, String cityCode) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mCityCode = cityCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
