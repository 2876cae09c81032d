/*
 * Adapts NetWorkCallBack for the message screens. On success it re-serializes the response data
 * with Gson and hands subclasses a JSON string, together with the tag of the request it answers.
 * Only the four tags compared in success are forwarded; any other tag produces no call. fail does
 * nothing unless a subclass overrides it.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrito.uav.base.BaseRequestBean;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyMessageCallBackView
 * @Description:
 */
public abstract class MyMessageCallBackView implements NetWorkCallBack {

    public abstract void success(String tag,String json );

    @Override
    public void success(String tag, BaseRequestBean bean) {

        if(MyMessagePresenter.MYFMESSAGE_GET_TOP_TITLE.equals(tag)){

            // Gson writes whatever getData holds, so a null data field becomes the string null.
            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i("MyMessage","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i("MyMessage","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE_LOAD.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i("MyMessage","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_DETAIL.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i("MyMessage","###:"+tag+"   "+json);
            success(tag,json);
        }
    }

    /**
     * A failed request ends here with no effect, so a subclass that must show an error has to
     * override this.
     */
    @Override
    public void fail(String tag, BaseRequestBean bean) {

    }

    /**
     * This throws if json is not valid JSON or its top level is not an array, for example an object
     * or null.
     */
    public JsonArray getJsonElements(String json){

        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }
}
