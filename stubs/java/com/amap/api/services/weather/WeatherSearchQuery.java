/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.weather;

/**
 * 天气查询条件：城市名和天气类型（本应用只查实时天气 1，本替身也只答实时天气）
 */
public class WeatherSearchQuery {

    /** 实时天气 */
    public static final int WEATHER_TYPE_LIVE = 1;

    private final String city;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
