package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrito.uav.base.BaseRequestBean;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyServiceCallBackView
 * @Description:
 */
public abstract class MyServiceCallBackView implements NetWorkCallBack {

    /**
     * Subclasses get the banner or weather-template data re-serialized as a JSON string.
     */
    public abstract void success(String tag,String json );

    @Override
    public void success(String tag, BaseRequestBean bean) {

        // The banner and weather-template tags are forwarded.
        if(MyServicePresenter.MYSERVICE_GET_BANNER.equals(tag) || MyServicePresenter.MYSERVICE_GET_QIXIANG.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i("MyService","###:"+tag+"   "+json);
            success(tag,json);
        }
    }

    /**
     * Failures are ignored unless a subclass overrides this method.
     */
    @Override
    public void fail(String tag, BaseRequestBean bean) {

    }

    /**
     * This throws if the string is not a JSON array at its top level.
     */
    public JsonArray getJsonElements(String json){

        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }
}
