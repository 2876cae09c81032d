/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.geocoder;

/**
 * 地理编码（地址转坐标）结果；本应用不发这种请求，本替身也不产生它。
 */
public class GeocodeResult {
}
