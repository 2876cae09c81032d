/*
 * Receives home-map responses and hands them to overridable hooks that do nothing by default.
 * Map-layer and conflict replies arrive as JSON text through success(String, String), and
 * air-space replies arrive as a typed AirSpaceLayer list through onGetAirSpaceLayer. Fail and
 * error are also no-ops, so failures are dropped unless a subclass overrides them.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.map.AirSpaceLayer;

import java.lang.reflect.Type;
import java.util.List;

public class HomeCallBackView implements NetWorkCallBack {

    protected void success(String requestCode, String json) {
    }

    protected void onGetAirSpaceLayer(List<AirSpaceLayer> airSpaceLayers) {
    }

    /**
     * Throws Gson's IllegalStateException when the text is not a JSON array.
     */
    public JsonArray getJsonElements(String json) {
        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }


    @Override
    public void fail(String requestCode, BaseRequestBean requestBean) {

    }

    @Override
    public void error(String requestCode, String error) {

    }

    @Override
    public void success(String requestCode, BaseRequestBean requestBean) {
        if (HomeNetWorkPresenter.HOME_GET_MAP_LAYER.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i("Home", "###:" + requestCode + "   " + json);

            success(requestCode, json);
        } else if (HomeNetWorkPresenter.HOME_GET_MAP_LAYER_CONFICT.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i("Home", "###:" + requestCode + "   " + json);

            success(requestCode, json);
        } else if (REQUEST_GET_AIR_SPACE_LAYER.equals(requestCode)) {
            // The data is written back to JSON and read with this List<AirSpaceLayer> type to get
            // typed objects; null data becomes "null" and reaches the hook as a null list.
            Type type = TypeToken.getParameterized(List.class, AirSpaceLayer.class).getType();
            Gson gson = new Gson();
            String json = gson.toJson(requestBean.getData());
            onGetAirSpaceLayer(gson.fromJson(json, type));
        }
    }


    /**
     * Unlike the other codes, this one is declared on the callback rather than on the presenter.
     */
    public static final String REQUEST_GET_AIR_SPACE_LAYER = "REQUEST_GET_AIR_SPACE_LAYER";
}
