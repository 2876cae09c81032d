/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.weather;

/**
 * 天气预报查询结果；本替身没有预报数据，本应用也不查预报
 */
public class LocalWeatherForecastResult {
}
