/*
 * Starts the home-map requests and forwards each observable, request code and callback to
 * handleResponse. The conflict check first builds a parameter map of the time range and any
 * polygons.
 */
package com.pelrito.uav.network;

import android.text.TextUtils;

import com.pelrito.uav.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class HomeNetWorkPresenter extends BasePresenter {

    public static String HOME_GET_MAP_LAYER = "homeGetMapLayer";
    public static String HOME_GET_MAP_LAYER_CONFICT = "homeGetMapLayerConfict";
    public void getMapLayer
            (
        String requestCode, NetWorkCallBack callBack) {
        handleResponse(
                requestCode,
                callBack, HomeNetWorkRequest.getMapLayer()
                );
    }
    public void getMapLayerConfict(
            String requestCode,String startTime,String planEndTime,
            NetWorkCallBack callBack,
            String... polygonstr) {
        Map<String, Object> params = new HashMap<>();
        String joinedPolygon="";
        // start and end are put into the map even when they are null.
        params.put("start",startTime);
        params.put("end",planEndTime);
        // The strings are joined only to test whether any of them is non-empty: no strings, or
        // ("", ""), leave polygonstr out, while ("A") adds it.
        if (polygonstr.length>0){
            for (int i = 0; i < polygonstr.length; i++) {
                joinedPolygon+=polygonstr[i];
            }
        }
        if (!TextUtils.isEmpty(joinedPolygon)){
            // The map receives the original varargs array, not the joined text.
            params.put("polygonstr",polygonstr);
        }
        handleResponse(
                requestCode,
                callBack, HomeNetWorkRequest.getMapLayerConfict(params)
        );
    }
    public void getAirSpaceLayer(String requestCode, NetWorkCallBack callBack) {
        handleResponse(requestCode, callBack, HomeNetWorkRequest.getAirSpaceLayer());
    }
}
