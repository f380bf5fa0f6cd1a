/*
 * Converts coordinates between the WGS-84, GCJ-02 and BD-09 datums with closed-form offset
 * formulas. BD-09 conversions turn the point into length and angle, nudge both by small terms and
 * apply a fixed shift; WGS-84 to GCJ-02 adds latitude and longitude shifts from transformLat and
 * transformLon, scaled to degrees with the ellipsoid constants. The GCJ-02 to WGS-84 step reuses
 * the forward one, and bd09ToWgs84 chains the two reverse steps. Points for which isOut is true
 * get no offset.
 */
package com.oblefen.meng.util;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.oblefen.meng.bean.Gps;

/**
 * 转换国际标准地图坐标系与国内地图坐标系国测局内部保密地图坐标系的工具类
 */
public class PositionUtil {
    /**
     * 百度经纬度坐标系类型参数
     */
    public static final String coordType = "bd09ll";

    /**
     * 火星转百度
     */
    public static Gps gcj02ToBd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        // Treats (lon, lat) as a vector: z is its length and theta its angle, each nudged by a
        // small sine or cosine term before the result is turned back into Cartesian form and
        // shifted.
        double z = sqrt(x * x + y * y) + 0.00002 * sin(y * PI);
        double theta = atan2(y, x) + 0.000003 * cos(x * PI);
        double bd_lon = z * cos(theta) + 0.0065;
        double bd_lat = z * sin(theta) + 0.006;
        return new Gps(bd_lat, bd_lon);
    }

    /**
     * 百度转火星
     */
    public static Gps bd09ToGcj02(double bd_lat, double bd_lon) {
        // Approximate inverse of gcj02ToBd09: removes the fixed shift first, then subtracts the
        // same kind of nudges from length and angle.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI);
        double theta = atan2(y, x) - 0.000003 * cos(x * PI);
        double gg_lon = z * cos(theta);
        double gg_lat = z * sin(theta);
        return new Gps(gg_lat, gg_lon);
    }

    /**
     * 百度转国际
     */
    public static Gps bd09ToWgs84(double lat, double lon) {
        Gps gps = bd09ToGcj02(lat, lon);
        return gcj02ToWgs84(gps.getWgLat(), gps.getWgLon());
    }

    /**
     * Used in every trigonometric term of this class in place of Math.PI.
     */
    public static double PI = 3.14159265358979324;
    /**
     * 长半轴
     */
    public static double AXIS = 6378245.0;

    /**
     * 偏心率 e^2 = f*(2-f)
     */
    public static double ECCENTRICITY_SQ = 0.00669342162296594323;


    /**
     * Returns true outside a fixed longitude/latitude rectangle; the comparisons are strict, so a
     * point exactly on an edge counts as inside.
     */
    public static boolean isOut(double lat, double lon) {
        return (lon < 72.004 || lon > 137.8347) || ((lat < 0.8293 || lat > 55.8271));
    }

    /**
     * 计算纬度上的差值
     */
    public static double transformLat(double lon, double lat) {
        // Callers pass offsets from the reference point (lon − 105, lat − 35); the result is an
        // unscaled shift that the WGS-84 to GCJ-02 methods convert to degrees.
        double ret = -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * sqrt(abs(lon));
        ret += (20.0 * sin(6.0 * lon * PI) + 20.0 * sin(2.0 * lon * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(lat * PI) + 40.0 * sin(lat / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * sin(lat / 12.0 * PI) + 320 * sin(lat * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 计算经度上的差值
     */
    public static double transformLon(double lon, double lat) {
        double ret = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * sqrt(abs(lon));
        ret += (20.0 * sin(6.0 * lon * PI) + 20.0 * sin(2.0 * lon * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(lon * PI) + 40.0 * sin(lon / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * sin(lon / 12.0 * PI) + 300.0 * sin(lon / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 国际转国标，超出国内范围时返回 null
     */
    public static Gps wgs84ToGcj02Strict(double lat, double lon) {
        if (isOut(lat, lon)) {
            return null;
        }
        double tLat = transformLat(lon - 105.0, lat - 35.0);
        double tLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double sinLat = sin(radLat);
        // magic is 1 − e²·sin²(lat); the latitude shift is divided by the meridian radius
        // a(1−e²)/magic^1.5 and the longitude shift by the parallel radius a·cos(lat)/sqrt(magic),
        // each times PI/180, which turns the shifts into degrees.
        double magic = 1 - ECCENTRICITY_SQ * sinLat * sinLat;
        double sqrtMagic = sqrt(magic);
        tLat = (tLat * 180.0) / ((AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        tLon = (tLon * 180.0) / (AXIS / sqrtMagic * cos(radLat) * PI);
        return new Gps(lat + tLat, lon + tLon);
    }

    /**
     * 国际转国标，偏移值直接计算，超出国内范围时原样返回
     */
    public static Gps wgs84ToGcj02(double lat, double lon) {
        // Same computation as wgs84ToGcj02Strict; only the out-of-box case differs, returning the
        // input as a new point instead of null.
        if (isOut(lat, lon)) {
            return new Gps(lat, lon);
        }
        double tLat = transformLat(lon - 105.0, lat - 35.0);
        double tLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double sinLat = sin(radLat);
        double magic = 1 - ECCENTRICITY_SQ * sinLat * sinLat;
        double sqrtMagic = sqrt(magic);
        tLat = (tLat * 180.0) / ((AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        tLon = (tLon * 180.0) / (AXIS / sqrtMagic * cos(radLat) * PI);
        return new Gps(lat + tLat, lon + tLon);
    }

    /**
     * 国标到国际标准坐标系的转换
     */
    public static Gps gcj02ToWgs84(double lat, double lon) {
        //先按国际转国标计算偏移
        Gps gps = wgs84ToGcj02(lat, lon);
        //两次加偏移取反
        double resultlon = 2 * lon - gps.getWgLon();
        // The forward offset d is measured at the GCJ-02 point itself and subtracted, giving input
        // − d: if the forward step moves latitude by +0.002, then 2·lat − (lat + 0.002) gives lat
        // − 0.002. The result is approximate because d is taken at the shifted point, not the true
        // WGS-84 one, and points where isOut is true come back unchanged.
        double resultlat = 2 * lat - gps.getWgLat();
        return new Gps(resultlat, resultlon);
    }

}
