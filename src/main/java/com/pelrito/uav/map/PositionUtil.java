/*
 * Converts points between WGS-84 and GCJ-02. gps84_To_Gcj02 adds the offset from delta directly.
 * gcj_To_Gps84 has no closed-form inverse, so it searches for the WGS-84 point whose offset lands
 * on the given GCJ-02 point. Points outside the outOfChina box are returned unchanged in both
 * directions.
 */
package com.pelrito.uav.map;

/**
 * WGS-84（GPS）与 GCJ-02（高德、国测局）坐标互转。
 * GCJ-02 是在 WGS-84 上按克拉索夫斯基椭球加一个偏移函数得到的，中国境外不偏移。
 */
public class PositionUtil {

    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 第一偏心率的平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * 是否在中国大陆范围（矩形粗略判断）之外
     */
    public static boolean outOfChina(double lat, double lon) {
        // Longitude must lie in 72.004–137.8347 and latitude in 0.8293–55.8271; any point beyond
        // that box, including every southern- or western-hemisphere point, counts as outside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * WGS-84 转 GCJ-02
     */
    public static PositionModel gps84_To_Gcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new PositionModel(lat, lon);
        }
        double[] d = delta(lat, lon);
        return new PositionModel(lat + d[0], lon + d[1]);
    }

    /**
     * GCJ-02 转 WGS-84：偏移量随位置缓慢变化，从 GCJ-02 点减去偏移后迭代修正几次即可
     */
    public static PositionModel gcj_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new PositionModel(lat, lon);
        }
        double wgLat = lat;
        double wgLon = lon;
        // Fixed-point iteration: apply the forward offset to the current guess and subtract the
        // miss. It stops once both errors are below 1e-10 degrees or after 10 rounds, and returns
        // the last estimate either way.
        for (int i = 0; i < 10; i++) {
            double[] d = delta(wgLat, wgLon);
            double errLat = wgLat + d[0] - lat;
            double errLon = wgLon + d[1] - lon;
            wgLat -= errLat;
            wgLon -= errLon;
            if (Math.abs(errLat) < 1e-10 && Math.abs(errLon) < 1e-10) {
                break;
            }
        }
        return new PositionModel(wgLat, wgLon);
    }

    /**
     * WGS-84 点 (lat, lon) 处的 GCJ-02 偏移量 {dLat, dLon}（度）
     */
    private static double[] delta(double lat, double lon) {
        // The transforms give the offset in metres as a function of the distance from longitude
        // 105 and latitude 35; exactly at (35, 105) they return -100 and 300.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Metres become degrees by dividing, times π/180, by the meridian radius
        // a(1−e²)/(1−e²sin²φ)^1.5 for latitude and by a·cosφ/√(1−e²sin²φ) for longitude; at (35,
        // 105) this gives about −0.000901° latitude and +0.003286° longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
