/*
 * Static helpers that turn request data into OkHttp bodies with the "application/json;
 * charset=utf-8" type. Map-based bodies are assembled with org.json and bean-based ones with Gson.
 * Each builder logs the JSON it produces and returns null when the exception it catches is thrown,
 * so callers must handle a null body. getImagePathFromUri resolves a Uri to a File through
 * ImageUtils.
 */
package com.pelrito.uav.base;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.UavUploadBean;
import com.pelrito.uav.utils.ImageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

    public static final String TAG = "BaseRequest";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Nullable
    public static RequestBody getRequestBody(Map<String, Object> paramMap) {
        RequestBody requestBody = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Each map entry becomes one top-level JSON field. JSONObject.put with a null value
            // removes the key, so null entries are left out. Non-finite numbers raise
            // JSONException, which leads to a null return.
            Iterator<Map.Entry<String, Object>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Log.i("resultBean", "###:" + entry.getValue());
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            Log.i("resultBean", "###:" + jsonObject.toString());
            requestBody = RequestBody.create(JSON, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    // 地图动态信息请求体，statusList 固定为 2、4、8
    @Nullable
    public static RequestBody getRequestBodyForDyn(Map<String, Object> paramMap) {
        RequestBody requestBody = null;
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // The caller's value under this key is only logged. The fixed array replaces it,
                // while every other key is copied as in getRequestBody.
                if(entry.getKey().equals("statusList")){
                    JSONArray statusList=new JSONArray();
                    statusList.put(2);
                    statusList.put(4);
                    statusList.put(8);
                    Log.i("resultBean", "statusListForDyn"+entry.getValue());
                    jsonObject.put(entry.getKey(), statusList);
                }else {jsonObject.put(entry.getKey(), entry.getValue());}

            }
            Log.i("resultBean", "###:" + jsonObject.toString());
            requestBody = RequestBody.create(JSON, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    @Nullable
    public static RequestBody getRequestBodyByAddLicence(AllFlierLicenseBean bean) {
        RequestBody requestBody = null;
        try {
            // The JSON carries flyerId under id as well, and id is reset to null afterwards, so
            // the bean's id is null after this call whatever it held before. If toJson throws, the
            // catch skips the reset and id keeps the flyerId.
            bean.setId(bean.getFlyerId());
            String jsonStr = new Gson().toJson(bean);
            bean.setId(null);
            Log.i("resultBean", "###:" + jsonStr.toString());
            requestBody = RequestBody.create(JSON, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    @Nullable
    public static RequestBody getRequestBody(UavUploadBean uavUploadBean) {
        RequestBody requestBody = null;
        try {
            // Gson writes the bean's fields under their Java names and, by default, leaves out
            // fields that are null.
            String jsonStr = new Gson().toJson(uavUploadBean);
            Log.i("resultBean", "###:" + jsonStr.toString());
            requestBody = RequestBody.create(JSON, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBody;

    }

    @Nullable
    public static RequestBody getRequestBodyForEdtUAV(UavUploadBean uavUploadBean) {
        RequestBody requestBody = null;
        try {
            // Produces the same body as getRequestBody(UavUploadBean); only the extra log line
            // differs.
            String jsonStr = new Gson().toJson(uavUploadBean);
            Log.i("resultBean", "###:" + jsonStr.toString());
            Log.i("getRequestBody", "onClick: 上传的数据" + jsonStr.toString());
            requestBody = RequestBody.create(JSON, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBody;

    }


    @Nullable
    public static RequestBody getRequestBodyByEdtLicence(AllFlierLicenseBean bean) {
        RequestBody requestBody = null;
        try {
            // Unlike getRequestBodyByAddLicence, the bean is serialized as is, so whatever id it
            // currently holds is sent.
            String jsonStr = new Gson().toJson(bean);
            Log.i("resultBean", "###:" + jsonStr.toString());
            requestBody = RequestBody.create(JSON, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestBody;

    }

    public static File getImagePathFromUri(Context context, Uri fileUri) {
        // ImageUtils supplies the file system path. new File throws NullPointerException if that
        // path is null.
        String filePath = ImageUtils.getRealPathFromUri(context,fileUri);
        Log.i(TAG, "getImagePathFromUri: " + filePath);
        return new File(filePath);
    }

}
