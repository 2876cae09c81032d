/*
 * Landing point whose coordinates are kept as strings. The getters parse them into float degrees,
 * and the setters store plain decimal text, so values written through setLat or setLng are read
 * back by the decimal branch.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 降落点
 */
public class AirSpaceLanding implements Serializable {

    /**
     * id
     */
    public Integer id;

    /**
     * 降落点名称
     */
    public String name;

    /**
     * 经纬度， 注意这里有两种形式
     * 后台返回的可能是度分秒形式的字符串, 要调用getLat()/getLng()来获取真实的经纬度
     * 用户编辑后调用setter保存的是小数点形式的字符串，调用getter即可获得正确的经纬度
     */
    public String lat;
    public String lng;

    /**
     * 降落点地址
     */
    public String location;

    public float getLng() {
        return convertLatLng(lng);
    }

    public void setLng(float value) {
        this.lng = String.valueOf(value);
    }

    public float getLat() {
        return convertLatLng(lat);
    }

    public void setLat(float value) {
        this.lat = String.valueOf(value);
    }

    /**
     * 将 度-分-秒 形式 或 小数点形式 后台返回的经纬度转换为真实数值
     */
    private float convertLatLng(String value) {
        // Unlike AirSpace.Point, find() accepts the pattern anywhere in the string, and all three
        // parts may carry decimals. Part i is divided by 60^i, so '30°15′36″' gives 30.26.
        Pattern p = Pattern.compile("([\\d\\\\.]+)°([\\d\\\\.]+)′([\\d\\\\.]+)″");
        Matcher matcher = p.matcher(value);
        if (matcher.find()) {    // 处理 度-分-秒 形式的经纬度
            float results = 0;
            for (int i = 0; i < 3; i++) {
                results += Float.valueOf(matcher.group(i + 1)) / Math.pow(60, i);
            }
            return results;
        } else {
           String[] tmp = value.split("\\.");
           // Three or more dot-separated parts are read as degrees.minutes.seconds, so '30.15.36'
           // gives 30.26. A decimal such as '30.26' splits into only two parts and falls through
           // to the plain parse.
           if (tmp.length > 2) {    // 处理 度.分.秒 形式的经纬度
               float results = 0;
               for (int i = 0; i < 3; i++) {
                   results += Float.valueOf(tmp[i]) / Math.pow(60, i);
               }
               return results;
           } else {
               // Text that Float cannot parse throws NumberFormatException here.
               return Float.valueOf(value);
           }
        }
    }
}
