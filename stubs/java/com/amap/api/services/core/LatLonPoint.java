/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.core;

/**
 * 一个经纬度点（度）
 */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
