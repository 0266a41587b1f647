/*
 * Converts points between BD09 and GCJ02 with two mirrored closed-form formulas, and opens the
 * Baidu or Amap app on a driving route by building that app's URI and sending it through one
 * shared launcher bound to the app's package. The install checks only look for the package's data
 * directory.
 */
package com.bravora.modulemain.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

import java.io.File;

/**
 * Coordinate conversion between the Baidu (BD09) and the Chinese national (GCJ02) systems, and
 * hand-over of a route to the Baidu or Amap navigation app.
 */
public class MapUtil {

    private static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODE_MAP = "com.autonavi.minimap";

    /**
     * Pi scaled by 3000/180; it multiplies the coordinates inside the small sine and cosine
     * correction terms of both conversions.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PACKAGE_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PACKAGE_GAODE_MAP);
    }

    /**
     * True only when /data/data/<package> exists as seen by this app's process; no package manager
     * query is made.
     */
    private static boolean isInstalled(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    public static LatLng BD09ToGCJ02(LatLng bd) {
        // After the constant shift is removed, (longitude, latitude) is taken as a plane point: z
        // is its distance from the origin and theta its angle, each nudged by a tiny term. LatLng
        // takes latitude first, so the sine part becomes the latitude.
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static LatLng GCJ02ToBD09(LatLng gcj) {
        double x = gcj.longitude;
        double y = gcj.latitude;
        // Same polar form with both correction signs flipped; the shift is added back after the
        // point is rebuilt, the reverse order of BD09ToGCJ02.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * Opens a driving route in the Baidu map app. Coordinates are GCJ02; a start of (0, 0) starts
     * from where the phone is.
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&coord_type=gcj02");
        // The start is dropped only when both values are exactly 0; a start of (0, 120.5) is still
        // sent.
        if (slat != 0 || slon != 0) {
            uri.append("&origin=latlng:").append(slat).append(',').append(slon)
                    .append("|name:").append(sname == null ? "" : sname);
        }
        uri.append("&destination=latlng:").append(dlat).append(',').append(dlon)
                .append("|name:").append(dname == null ? "" : dname);
        startMapApp(context, uri.toString(), PACKAGE_BAIDU_MAP);
    }

    /**
     * Opens a driving route in the Amap app. Coordinates are GCJ02; a start of (0, 0) starts from
     * where the phone is.
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        if (slat != 0 || slon != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon)
                    .append("&sname=").append(sname == null ? "" : sname);
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
                .append("&dname=").append(dname == null ? "" : dname)
                .append("&dev=0&t=0");
        startMapApp(context, uri.toString(), PACKAGE_GAODE_MAP);
    }

    private static void startMapApp(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when the package has no activity for the URI, as when
        // the app is not installed.
        context.startActivity(intent);
    }
}
