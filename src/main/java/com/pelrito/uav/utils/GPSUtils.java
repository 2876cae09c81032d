/*
 * Thin wrappers over PositionUtil that unpack its PositionModel result into a two-element array,
 * latitude at index 0 and longitude at index 1, for both directions of conversion.
 */
package com.pelrito.uav.utils;

import com.pelrito.uav.map.PositionModel;
import com.pelrito.uav.map.PositionUtil;

/**
 * WGS-84 与 GCJ-02 坐标互转，结果为 {lat, lng}
 */
public class GPSUtils {

    public static double[] gps84_To_Gcj02(double lat, double lng) {
        PositionModel model = PositionUtil.gps84_To_Gcj02(lat, lng);
        return new double[]{model.getWgLat(), model.getWgLon()};
    }

    public static double[] gcj02_To_Gps84(double lat, double lng) {
        PositionModel model = PositionUtil.gcj_To_Gps84(lat, lng);
        return new double[]{model.getWgLat(), model.getWgLon()};
    }
}
