/*
 * Holds one airspace record whose shape is a JSON string in scopeInfo, parsed lazily on the first
 * getPointList or getRadius call. A circle's JSON is one object with lat, lng and radius; every
 * other scope type is a JSON array of lat/lng objects. Coordinates may be decimal text or integer
 * degree-minute-second text, and heights and radii may carry an m or 米 suffix.
 */
package com.pelrito.uav.map;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AirSpaceLayer {
    public int id;
    public String applyOfficialNo;
    public String name;
    public String effectiveTime;
    public String expireTime;
    public String height;
    public int type;
    public static final int SPACE_TYPE_REPORT = 1, SPACE_TYPE_CONTROL = 4;
    public static final int SCOPE_TYPE_CIRCLE = 1, SCOPE_TYPE_POLYGON = 2, SCOPE_TYPE_LINE = 3, SCOPE_TYPE_RECT = 4;
    public int scopeType;
    public String scopeInfo;
    /**
     * -1 marks the radius as not yet parsed; it stays -1 for non-circle shapes.
     */
    private int _radius = -1;
    private List<LatLng> _pointList;

    public List<LatLng> getPointList() {
        if (_pointList == null)
            convertScopeData();
        return _pointList;
    }

    public int getRadius() {
        // A circle already parsed through getPointList has _radius set, so it is not parsed twice.
        if (scopeType == SCOPE_TYPE_CIRCLE && _radius == -1)
            convertScopeData();
        return _radius;
    }

    public int getHeight() {
        String v = height.replace("m", "").replace("米", "");
        try {
            // Parsed as a float then truncated: "120.5m" gives 120; text that still fails to parse
            // gives 0.
            return (int) Float.valueOf(v).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }

    private void convertScopeData() {
        _pointList = new ArrayList<>();
        if (scopeType == SCOPE_TYPE_CIRCLE) {
            LinkedHashMap m = new Gson().fromJson(scopeInfo, LinkedHashMap.class);
            double lat = getLatOrLng(m.get("lat").toString());
            double lng = getLatOrLng(m.get("lng").toString());
            _pointList.add(new LatLng(lat, lng));
            _radius = getRadius(m.get("radius").toString());
        } else {
            Type type = TypeToken.getParameterized(List.class, LinkedHashMap.class).getType();
            List<LinkedHashMap> points = new Gson().fromJson(scopeInfo, type);
            for (LinkedHashMap m : points) {
                double lat = getLatOrLng(m.get("lat").toString());
                double lng = getLatOrLng(m.get("lng").toString());
                _pointList.add(new LatLng(lat, lng));
            }
        }


    }

    private double getLatOrLng(String value) {
        String pattern = "\\d+\u00B0\\d+\u2032\\d+\u2033";
        boolean isMatch = Pattern.matches(pattern, value);
        if (isMatch) {
            String[] arr = value.split("[\u00B0\u2032\u2033]");
            // Example: 30°15′36″ gives 30 + 15/60 + 36/3600 = 30.26. Seconds with a fraction such
            // as 36.5 do not match the pattern, fall through to Double.valueOf, fail and yield 0.
            return Double.valueOf(arr[0]) + Double.valueOf(arr[1]) / 60 + Double.valueOf(arr[2]) / 3600;
        } else {
            try {
                return Double.valueOf(value);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    private int getRadius(String value) {
        String v = value.replace("m", "").replace("米", "");
        try {
            return (int) Float.valueOf(v).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
