/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.core;

/**
 * 兴趣点；toString 是它的名称。本替身的逆地理编码不返回兴趣点。
 */
public class PoiItem {

    private String title;

    @Override
    public String toString() {
        return title;
    }
}
