/*
 * Parses the aircraft and pilot list replies into typed lists and passes each to an overridable
 * hook chosen by the request tag, while failures and errors become short toasts. The payload is
 * written back to JSON and read with a parameterized List type, so the hooks get real Plane and
 * Flyer objects.
 */
package com.pelrito.uav.flyapply.web;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.flyapply.model.Flyer;
import com.pelrito.uav.flyapply.model.Plane;
import com.pelrito.uav.network.NetWorkCallBack;

import java.lang.reflect.Type;
import java.util.List;

public class PlaneFlyerCallbackView implements NetWorkCallBack {

    public static final String REQUEST_GET_PLANE_LIST = "GetPlaneList";
    public static final String REQUEST_GET_FLYER__LIST = "GetFlyerList";

    @Override
    public void success(String num, BaseRequestBean data) {
        Gson gson = new Gson();

        // A tag matching neither constant is ignored.
        switch (num) {
            case REQUEST_GET_PLANE_LIST:
                // Declared here but scoped to the whole switch, so the flyer case reassigns it.
                Type type = TypeToken.getParameterized(List.class, Plane.class).getType();
                List<Plane> planeList = gson.fromJson(gson.toJson(data.getData()), type);
                onGetPlaneList(planeList);
                break;
            case REQUEST_GET_FLYER__LIST:
                type = TypeToken.getParameterized(List.class, Flyer.class).getType();
                List<Flyer> flyerList = gson.fromJson(gson.toJson(data.getData()), type);
                onGetFlyerList(flyerList);
                break;
        }
    }

    @Override
    public void fail(String tag, BaseRequestBean data) {
        Toast.makeText(UavApplication.getCurrentContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String tag, String error) {
        Toast.makeText(UavApplication.getCurrentContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty by default; subclasses override only the list they request.
     */
    protected void onGetPlaneList(List<Plane> planeList) {

    }

    protected void onGetFlyerList(List<Flyer> flyerList) {

    }
}
