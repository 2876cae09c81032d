/*
 * Plain data holder pairing province, city and district ids and names with a float latitude and
 * longitude.
 */
package com.pelrito.uav.flyapply.model;

public class AirSpaceArea {
    public int provinceId;
    public int cityId;
    public int areaId;
    public String provinceName;
    public String cityName;
    public String areaName;
    public float lat;
    public float lng;
}
