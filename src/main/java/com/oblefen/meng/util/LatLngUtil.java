/*
 * Provides geographic helpers: great-circle distance between two latitude/longitude points, either
 * as formatted text or as rounded kilometres, a check that at least one location provider is on,
 * and a ray-casting test for whether a point lies inside a polygon. Both distance methods use the
 * same haversine formula, the shared earth radius field and the degree-to-radian helper.
 */
package com.oblefen.meng.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 经纬度工具类
 */
public class LatLngUtil {

    private static double earthRadiusKm = 6378.137;    //地球半径

    /**
     * 计算两点之间的距离，不足1公里时以米为单位，否则以公里为单位
     */
    public static String formatDistance(double latitude1, double longitude1, double latitude2, double longitude2){

        double Lat1 = toRadians(latitude1);
        double Lat2 = toRadians(latitude2);

        double a = Lat1 - Lat2;
        double b = toRadians(longitude1) - toRadians(longitude2);
        // Haversine formula: 2·asin(sqrt(sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2))) gives
        // the central angle in radians, and multiplying by the radius gives kilometres.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        distance = distance * earthRadiusKm;

        String disStr = "";
        // Math.round returns a long, so dividing by 100 is integer division and metres come out
        // whole: 0.52347 km gives 52347 and then "523m". Kilometres keep two decimals: 1.2345 km
        // rounds to 123, then 1.23 and "1.23km".
        if(distance<1){
            disStr = Math.round(distance * 100000) / 100 + "m";
        }else{
            double disKm =Math.round( distance * 100 );
            disStr = disKm/100 + "km";
        }
        return disStr;
    }

    /**
     * 返回单位是km，四舍五入保留两位小数
     */
    public static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2){

        double Lat1 = toRadians(latitude1);
        double Lat2 = toRadians(latitude2);

        double a = Lat1 - Lat2;
        double b = toRadians(longitude1) - toRadians(longitude2);
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(
                Math.sin(b / 2), 2)));
        distance = distance * earthRadiusKm;

        // Rounds to two decimals, e.g. 3.14159 km becomes 314 and then 3.14.
        double r = Math.round( distance * 100 );
        return r/100;
    }

    /**
     * 判断地址位置是否被允许
     */
    public static boolean isLocationEnabled(Context mContext) {
        if(mContext!=null){
            LocationManager locationManager = null;
            boolean gpsEnabled = false, networkEnabled = false;
            locationManager = (LocationManager)mContext.
                    getSystemService(Context.LOCATION_SERVICE);
            // A null LocationManager leaves both flags false, so the result is false, the same as
            // for a null context.
            if(locationManager != null){
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if(gpsEnabled || networkEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断坐标点是否在多边形内（射线法）
     */
    public static boolean isPointInPolygon(LatLng target, List<LatLng> pts) {
        // Each edge runs from pts[i] to the next point, wrapping the last back to the first, so
        // the polygon need not repeat its first point; an empty list counts no crossings and
        // returns false.
        int i = 0;
        int crossings = 0;
        while (i < pts.size()) {
            LatLng start = pts.get(i);
            i++;
            LatLng end = pts.get(i % pts.size());
            // 跳过经度相同或不跨越目标经度的边
            if (start.longitude == end.longitude
                    || target.longitude < Math.min(start.longitude, end.longitude)
                    || target.longitude >= Math.max(start.longitude, end.longitude)) {
                // The longitude range is half-open, min inclusive and max exclusive, so a ray
                // through a vertex shared by two edges is counted once rather than twice.
                continue;
            }
            // 边在目标经度处的纬度高于目标点时计为一次相交
            double crossLat = (target.longitude - start.longitude) * (end.latitude - start.latitude)
                    / (end.longitude - start.longitude) + start.latitude;
            if (crossLat > target.latitude) {
                crossings++;
            }
        }
        // An odd number of edges crossed above the point means inside; an even count, including
        // zero, means outside.
        return crossings % 2 == 1;
    }

    private static double toRadians(double angdeg){
        return angdeg * Math.PI / 180.0;
    }

}
