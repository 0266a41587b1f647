// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which is not
// served by any registry: how the client locates; kept as given.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType;
    boolean mIsNeedAddress;
    int mScanSpan;
    LocationMode mLocationMode;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /**
     * Only Hight_Accuracy here; the Baidu SDK also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }
}
