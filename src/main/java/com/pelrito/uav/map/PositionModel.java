/*
 * Immutable latitude-longitude pair in degrees. PositionUtil returns it for both WGS-84 and GCJ-02
 * results, so the caller keeps track of which system a point is in.
 */
package com.pelrito.uav.map;

/**
 * 一个经纬度点（度）
 */
public class PositionModel {

    private final double wgLat;
    private final double wgLon;

    public PositionModel(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
