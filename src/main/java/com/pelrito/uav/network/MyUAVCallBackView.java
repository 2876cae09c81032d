/*
 * Adapts NetWorkCallBack for the drone screens. On success it chooses a branch by tag and calls
 * the abstract success(tag, json). The all, changshang, type and detail tags, plus the upload tag
 * from MyFlierNetWorkPresenter, get the response data re-serialized by Gson. The add, edit and
 * delete tags get the literal string success, and their data is never read. Any other tag yields
 * no call, and fail does nothing unless overridden.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrito.uav.base.BaseRequestBean;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyUAVCallBackView
 * @Description:
 */
public abstract class MyUAVCallBackView implements NetWorkCallBack {

    public abstract void success(String tag,String json );

    @Override
    public void success(String tag, BaseRequestBean bean) {

        if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_ALL.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i(" MyFlier","###:"+json);
            success(tag,json);
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_ADD_AVU.equals(tag)){

            // Add, delete and edit report only completion, so a subclass must branch on the tag
            // rather than parse the string.
            Log.i(" MyFlier","###:");
            success(tag,"success");
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i(" MyFlier","###:"+json);
            success(tag,json);
        }else if(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i(" MyFlier","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_TYPE.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i(" MyFlier","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_DETAIL.equals(tag)){

            Gson gson = new Gson();
            String json = gson.toJson(bean.getData());
            Log.i(" MyFlier","###:"+tag+"   "+json);
            success(tag,json);
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_DELETE_AUV.equals(tag)){

            Log.i(" MyFlier","###:"+tag);
            success(tag,"success");
        }else if(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_EDT_AVU.equals(tag)){

            Log.i(" MyFlier","###:"+tag);
            success(tag,"success");
        }
    }

    /**
     * A failed drone request gets no reaction here; a subclass has to override this to handle
     * errors.
     */
    @Override
    public void fail(String tag, BaseRequestBean bean) {

    }

    /**
     * This throws if json is not a top-level JSON array. Do not call it on the "success" strings
     * above.
     */
    public JsonArray getJsonElements(String json){

        JsonParser parser = new JsonParser();
        return parser.parse(json).getAsJsonArray();
    }
}
