/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.geocoder;

/**
 * 面状区域（小区、园区等）。本替身的逆地理编码不返回区域。
 */
public class AoiItem {

    private String aoiName;

    public String getAoiName() {
        return aoiName;
    }
}
