/*
 * Base callback for auth requests that routes a success, by its type tag, to one of four empty
 * hooks a subclass overrides, and shows a failure or error message as a toast on the current
 * context. For uploads it takes the "fullUrl" entry of the first map in the result data.
 */
package com.pelrito.uav.auth.web;

import android.widget.Toast;

import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkCallBack;

import java.util.List;
import java.util.Map;

public abstract class AuthNetWorkCallBackView implements NetWorkCallBack {

    /**
     * Tags compared in success; a request must carry one of them for its hook to run.
     */
    public static final String REQUEST_UPLOAD_FILE = "Upload_File";
    public static final String REQUEST_AUTH_COMPANY = "Auth_Company";
    public static final String REQUEST_AUTH_PERSONAL = "Auth_Personal";
    public static final String REQUEST_GET_AUTH_INFO = "Get_Auth_Info";

    @Override
    public void success(String type, BaseRequestBean result) {
        switch (type) {
            case REQUEST_UPLOAD_FILE:
                // The upload result data is cast to a list of string maps, and only element 0 is
                // used.
                List<Map<String, String>> dataList = (List<Map<String, String>>) result.getData();
                Map<String, String> data = dataList.get(0);
                onUploadFileSucceed(data.get("fullUrl"));
                break;
            case REQUEST_AUTH_COMPANY:
                onAuthCompanySucceed();
                break;
            case REQUEST_AUTH_PERSONAL:
                onAuthPersonalSucceed();
                break;
            case REQUEST_GET_AUTH_INFO:
                onGetAuthInfo((Map<String, Object>) result.getData());
                // A tag that matches no case falls through with no hook called.
                break;
        }
    }

    @Override
    public void fail(String type, BaseRequestBean result) {
        Toast.makeText(UavApplication.getCurrentContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String type, String msg) {
        Toast.makeText(UavApplication.getCurrentContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hooks do nothing unless overridden, so a subclass needs to override only the ones it uses.
     */
    protected void onUploadFileSucceed(String url) {

    }

    protected void onAuthCompanySucceed() {

    }

    protected void onAuthPersonalSucceed() {

    }

    protected void onGetAuthInfo(Map<String, Object> data) {

    }
}
