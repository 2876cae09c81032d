/*
 * Starts flier and licence requests and hands each observable, request code and callback to
 * handleResponse. The request-code constants are the same strings that MyFlierNetWorkCallBackView
 * compares against, so passing the matching constant selects the right response branch. Add and
 * edit build a parameter map from the flier fields; the other calls pass ids, a licence bean or a
 * file Uri straight to MyFlierNetWorkRequest.
 */
package com.pelrito.uav.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.model.AllFlierLicenseBean;

import java.util.HashMap;
import java.util.Map;

public class MyFlierNetWorkPresenter extends BasePresenter {

    /**
     * The callback tests these with equals in an if-else chain, so two codes with equal text would
     * both land in the first matching branch.
     */
    public static String MYFLIER_ACTIVITY_LIST = "myflierActivityList";
    public static String MYFLIER_ACTIVITY_ADD_FILER = "myflierActivityAddFlier";
    public static String MYFLIER_ACTIVITY_DEL_FILER = "myflierActivityDelFlier";
    public static String MYFLIER_ACTIVITY_QUERY_FILER = "myflierActivityQueryFlier";
    public static String MYFLIER_ACTIVITY_QUERY_LICENSE_FILER = "myflierActivityQueryLicenseFlier";

    public static String MYFLIER_ACTIVITY_QUERY_FILER_LICENCE ="myflierActivityQueryFlierLicence";

    public static String MYFLIER_ACTIVITY_ADD_LICENSE_FILER = "myflierActivityAddLicenseFlier";

    public static String MYFLIER_ACTIVITY_EDITE_LICENSE_FILER ="myflierActivityEditeLicenseFlier";

    public static String MYFLIER_ACTIVITY_EDITE_FILER = "myflierActivityEditeFlier";

    public static String MYFLIER_ACTIVITY_DEL_LICENSE_FILER = "myflierActivityDelLicenseFlier";

    public static String MYFLIER_ACTIVITY_UPLOAD_FILE = "myflierActivityUpLoadFile";


    /**
     * No arguments go to the request method besides the code and callback.
     */
    public void getEnterpriseMyFlierList(String requestCode, NetWorkCallBack callBack) {
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.getEnterpriseMyFlierList());
    }

    /**
     * sex is sent exactly as given, with no mapping, unlike in editeMyFlier.
     */
    public void addMyFlier(String requestCode, String name, String sex, String birthday, NetWorkCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.addMyFlier(params));
    }

    public void deleteMyFlier(String requestCode, int id, NetWorkCallBack callBack) {

        Log.i("deleteMyFlier", "deleteMyFlier: " + id);
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.deleteMyFlier(id));
    }

    public void editeMyFlier(String requestCode, int id, String name, String sex, String birthday, NetWorkCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // The id goes into the body map and is also passed separately to the request method.
        params.put("id", id);
        params.put("name", name);
        // The two accepted labels map to M and F; any other value, including null, falls back to
        // M, so for example "" is sent as M.
        if ("男".equals(sex))
            params.put("sex", "M");
        else if ("女".equals(sex)) {
            params.put("sex", "F");
        } else {
            params.put("sex", "M");
        }
        params.put("birthday", birthday);
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.editeMyFlier(id, params));
    }

    public void queryMyFlier(String requestCode, int id, NetWorkCallBack callBack) {
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.queryMyFlier(id));
    }

    public void getMyFlierLicenseEnterpriseList(String requestCode, int id, NetWorkCallBack callBack) {
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.getMyFlierLicenseEnterpriseList(id));
    }

    /**
     * The licence bean is forwarded unchanged along with the flier id.
     */
    public void addMyFlierLicense(String requestCode, int id, AllFlierLicenseBean allFlierLicenseBean, NetWorkCallBack callBack){
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.addMyFlierLicense(id, allFlierLicenseBean));
    }

    public void edtMyFlierLicense(String requestCode, int id, AllFlierLicenseBean allFlierLicenseBean, NetWorkCallBack callBack){
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.edtMyFlierLicense(id, allFlierLicenseBean));
    }

    public void delMyFlierLicense(String requestCode, int id, NetWorkCallBack callBack){
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.delMyFlierLicense(id));
    }

    /**
     * Takes no id, unlike the other licence calls.
     */
    public void queryMyFlierLicense(String requestCode,NetWorkCallBack callBack){
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.queryMyFlierLicense());
    }

    /**
     * The Context and Uri are only passed along to MyFlierNetWorkRequest.uploadFile; the presenter
     * reads neither.
     */
    public void uploadFile(Context context,String requestCode, Uri uri,NetWorkCallBack callBack){
        handleResponse(requestCode, callBack, MyFlierNetWorkRequest.uploadFile(context,uri));
    }
}
