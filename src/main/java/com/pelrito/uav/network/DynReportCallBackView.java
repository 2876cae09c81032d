/*
 * Adapts the network callback for flight-plan report requests: success turns the response data
 * back into JSON text and forwards it to the abstract string overload, keyed by the request codes
 * declared in DynReportNetWorkPresenter. Failures go to error with the server message, and error
 * is left for subclasses to implement.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrito.uav.base.BaseRequestBean;

public abstract class DynReportCallBackView implements NetWorkCallBack {
    public abstract void success(String requestCode, String json);

    /**
     * Throws Gson's IllegalStateException when the JSON is not an array.
     */
    public JsonArray getJsonElements(String json) {
        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }

    @Override
    public void success(String requestCode, BaseRequestBean requestBean) {
        // Only these two presenter codes are handled; any other code produces no callback.
        if (DynReportNetWorkPresenter.DYN_REPORT_GET_FLY_PLAN_LIST.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i("DynReportCallBackView", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        } else if (DynReportNetWorkPresenter.DYN_REPORT_EDT_FLY_PLAN.equals(requestCode)) {

            String json = new Gson().toJson(requestBean.getData());
            Log.i("DynReportCallBackView", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        }
    }

    @Override
    public void fail(String requestCode, BaseRequestBean requestBean) {
        error(requestCode, requestBean.getMessage());
    }
}
