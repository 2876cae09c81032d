/*
 * Turns flier and licence responses into calls on two abstract success overloads, choosing the
 * branch by matching the request code against MyFlierNetWorkPresenter constants. The list and
 * single queries become FlierBean lists. Licence queries, edits and uploads pass the data on as
 * JSON text, and add and delete actions pass a fixed message. Codes not listed produce no
 * callback, fail is a no-op, and error is left to subclasses.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.model.FlierBean;

import java.util.ArrayList;
import java.util.List;

public abstract class MyFlierNetWorkCallBackView implements NetWorkCallBack {


    public abstract void success(String requestCode, List<FlierBean> flierBeanList);

    public abstract void success(String requestCode, String msg);

    /**
     * Throws Gson's IllegalStateException when the JSON is not an array, which includes null data
     * serialized as "null".
     */
    public JsonArray getJsonElements(String json) {
        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }

    @Override
    public void success(String requestCode, BaseRequestBean requestBean) {
        if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_LIST.equals(requestCode)) {
            List<FlierBean> flierBeanList = new ArrayList<>();
            // The data is serialized again and split into array elements, and each element becomes
            // a FlierBean; an empty array yields an empty list.
            String json = new Gson().toJson(requestBean.getData());

            Log.i(" MyFlier", "###:" + json);
            JsonArray elements = getJsonElements(json);
            for (JsonElement element :
                    elements) {
                flierBeanList.add(new Gson().fromJson(element, FlierBean.class));
            }
            success(requestCode, flierBeanList);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_FILER.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            // The serialized data is only logged, and the subscriber always receives the literal
            // "success".
            success(requestCode, "success");
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_FILER.equals(requestCode)) {
            // No response data is read for a delete.
            success(requestCode, "删除成功");
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER.equals(requestCode)) {
            // The subscriber is called twice for this code: first through the message overload,
            // then with a one-element list.
            success(requestCode, "查询成功");
            String json = new Gson().toJson(requestBean.getData());
            // This is a single object, wrapped into a list so the list overload can be reused.
            FlierBean flierBean = new Gson().fromJson(json, FlierBean.class);
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            List<FlierBean> flierBeans = new ArrayList<>();
            flierBeans.add(flierBean);
            // Null data deserializes to null, so the list then holds a single null entry.
            success(requestCode, flierBeans);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_LICENSE_FILER.equals(requestCode)) {
            // These branches pass the serialized data through without parsing it, so its shape is
            // up to the subscriber.
            String json = new Gson().toJson(requestBean.getData());
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER_LICENCE.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_FILER.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(requestCode)) {
            String json = new Gson().toJson(requestBean.getData());
            Log.i(" MyFlier", "###:" + requestCode + "   " + json);
            success(requestCode, json);
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER.equals(requestCode)) {
            // Licence add, delete and edit ignore the response data and report "success".
            Log.i(" MyFlier", "###:" + requestCode);
            success(requestCode, "success");
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_LICENSE_FILER.equals(requestCode)) {
            Log.i(" MyFlier", "###:" + requestCode);
            success(requestCode, "success");
        } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER.equals(requestCode)) {
            Log.i(" MyFlier", "###:" + requestCode);
            success(requestCode, "success");
        }
    }

    /**
     * Failed responses stop here; a subclass must override this to react to them.
     */
    @Override
    public void fail(String requestCode, BaseRequestBean requestBean) {

    }
}
