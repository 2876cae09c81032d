/*
 * Describes one approved airspace whose geometry is stored in scopeInfo as JSON. For circles that
 * JSON is a single point with a radius; for every other scope type it is a list of points. Each
 * geometry method re-parses that JSON with Gson on every call, so scopeInfo must be set and must
 * match scopeType beforehand. Point turns its coordinate strings, whether degree-minute-second or
 * plain decimal, into float degrees and formats them back as degree-minute-second text. Identity
 * follows the id field.
 */
package com.pelrito.uav.flyapply.model;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 空域批复文件
 */
public class AirSpace implements Serializable {

    /**
     * Only SCOPE_TYPE_CIRCLE changes how scopeInfo is read; the other three values all take the
     * list branch in the methods below.
     */
    public static final int SCOPE_TYPE_CIRCLE = 1;
    public static final int SCOPE_TYPE_POLYGON = 2;
    public static final int SCOPE_TYPE_LINE = 3; // 通用航线
    public static final int SCOPE_TYPE_SQUARE = 4;

    /**
     * 空域id
     */
    public Integer id;
    public Integer provinceId; //省份id
    public Integer cityId; //城市id
    public Integer areaId; //区域id

    public int height; // 飞行高度

    /**
     *  批复文件序号
     */
    public String applyOfficialNo;

    /**
     * 空域名称
     */
    public String name;

    /**
     * 申请范围内的多边形或者点, JSON 形式
     */
    public String scopeInfo;

    /**
     * 降落点
     */
    public AirSpaceLanding landingInfo;

    /**
     * 1 飞行范围类型， 圆形
     * 2 飞行范围类型， 多边形
     * 3 飞行范围类型， 通用航线
     * 4 飞行范围类型， 方形
     */
    public int scopeType;

    /**
     * 后台接口的AirSpace，加工后得到的展示给用户的高度字符串
     */
    public String getHeightString() {
        return height + " 米";
    }

    /**
     * 后台接口的AirSpace，加工后得到的展示给用户的文字描述
     */
    public String getScopeInfo() {
        String ret = "";

        if (scopeType == SCOPE_TYPE_CIRCLE) {
            Point point = new Gson().fromJson(scopeInfo, Point.class);
            // The circle text lists longitude before latitude and drops every 'm' from the radius,
            // so '500m' shows as 500.
            ret = String.format(Locale.getDefault(), "经度: %s, 纬度: %s, 半径: %s米",
                    point.getLngString(), point.getLatString(), point.radius.replaceAll("m", ""));
        } else {
            Type listType = TypeToken.getParameterized(List.class, Point.class).getType();
            List<Point> points = new Gson().fromJson(scopeInfo, listType);
            StringBuilder sb = new StringBuilder("多边形区域\n");
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                sb.append("[").append(p.getLatString()).append(", ").append(p.getLngString()).append("] -\n");
            }
            // Drops the newline after the last entry, so the text ends in '] -'. An empty list
            // leaves only the header, without its newline.
            ret = sb.substring(0, sb.length() - 1);
        }

        return ret;
    }

    public Point[] getScopePoints() {
        if (scopeType == SCOPE_TYPE_CIRCLE) {
            List<Point> list = new ArrayList<>();
            Point point = new Gson().fromJson(scopeInfo, Point.class);
            list.add(point);
            // A circle yields a one-element array, so callers can treat every scope as an array of
            // points.
            return list.toArray(new Point[1]);
        } else {
            Type arrayType = TypeToken.getArray(Point.class).getType();
            return new Gson().fromJson(scopeInfo, arrayType);
        }
    }

    public LatLng getCenterPoint() {
        LatLng center;

        if (scopeType == SCOPE_TYPE_CIRCLE) {
            Point point = new Gson().fromJson(scopeInfo, Point.class);
            center = new LatLng(point.getLat(), point.getLng());
        } else {
            // A non-circle centre is the plain arithmetic mean of the vertices: (30, 120) and (32,
            // 122) give (31, 121). LatLng takes latitude first.
            float lngSum = 0, latSum = 0;
            Type listType = TypeToken.getParameterized(List.class, Point.class).getType();
            List<Point> points = new Gson().fromJson(scopeInfo, listType);
            for (Point p : points) {
                lngSum += p.getLng();
                latSum += p.getLat();
            }
            center = new LatLng(latSum/points.size(), lngSum/points.size());
        }

        return center;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on id; an airspace with a null id equals nothing, not even itself.
        if (id == null)
            return false;

        if (!(obj instanceof AirSpace))
            return false;

        AirSpace that = (AirSpace) obj;

        if (that.id == null)
            return false;

        return this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Without an id the hash falls back to scopeInfo; with neither set, it is 0.
        if (id == null && scopeInfo != null)
            return scopeInfo.hashCode();

        return id != null ? id : 0;
    }

    public static class Point implements Serializable {
        public String lat;
        public String lng;
        public String radius;

        public float getLat() {
            return convertValue(lat);
        }

        public String getLatString() {
            return convertString(getLat());
        }

        public float getLng() {
            return convertValue(lng);
        }

        public String getLngString() {
            return convertString(getLng());
        }

        /**
         * Strips every 'm' and then parses, so '500m' gives 500; a null radius throws.
         */
        public float getRadius() {
            return Float.parseFloat(radius.replaceAll("m", ""));
        }

        private float convertValue(String value) {
            // Matches a whole degree-minute-second string with integer degrees and minutes. For
            // example, '30°15′36″' becomes 30 + 15/60 + 36/3600 = 30.26.
            Pattern p = Pattern.compile("(\\d+)°(\\d+)′([\\d\\\\.]+)″");
            Matcher matcher = p.matcher(value);
            if (matcher.matches()) {
                return Float.valueOf(matcher.group(1))
                        + Float.valueOf(matcher.group(2)) / 60
                        + Float.valueOf(matcher.group(3)) / 3600;
            } else {
                // A string that is not degree-minute-second is read as decimal degrees, and
                // anything Float cannot parse falls through to 0.
                try {
                    return Float.valueOf(value);
                } catch (Exception e) {
                }
            }

            return 0;
        }

        /**
         * Inverse of convertValue: 30.26 splits into 30 degrees and 15.6 minutes, so 15 minutes
         * and about 36 seconds, giving roughly '30°15′36.00″'. The seconds use the default
         * locale's decimal mark.
         */
        private String convertString(float number) {
            int d = (int)number;
            float minutes = (number - d) * 60;
            int m = (int)minutes;
            float s = (minutes - m) * 60;
            return String.format(Locale.getDefault(),"%d°%02d′%.2f″", d, m, s);
        }
    }
}
