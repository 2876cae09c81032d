/*
 * Starts each user request: a method builds the Observable with UserRequest and hands it, with the
 * caller's request name and callback, to the inherited handleResponse. The request name comes back
 * to the callback, where UserCallbackView uses it to choose which hook to call and how to decode
 * the payload, so it must match the request being sent. No method here checks or changes its
 * arguments.
 */
package com.pelrito.uav.user.web;

import android.net.Uri;

import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.network.NetWorkCallBack;

import java.util.Map;

public class UserPresenter extends BasePresenter {

    public void uploadFile(String requestName, Uri uri, NetWorkCallBack callback) {
        // The Uri is resolved to a file with the application's current context, not a caller's.
        handleResponse(requestName, callback, UserRequest.uploadFile(UavApplication.getCurrentContext(), uri));
    }

    public void getUserHeaderImage(String requestName, String url, NetWorkCallBack callback) {
        // url is the full address of the image and becomes the whole request URL.
        handleResponse(requestName, callback, UserRequest.downloadFile(url));
    }

    public void getUavCount(String requestName, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.getUavCount());
    }

    public void submitReport(String requestName, Map<String, String> map, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.submitReport(map));
    }

    public void getReportRecord(String requestName, int page, int size, NetWorkCallBack callback) {
        // page and size are sent unchanged as query parameters.
        handleResponse(requestName, callback, UserRequest.getReportRecord(page, size));
    }

    public void getUserInfo(String requestName, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.getUserInfo());
    }

    public void submitFeedback(String requestName, Map<String, String> map, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.submitFeedback(map));
    }

    public void checkAppUpdate(String requestName, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.checkAppUpdate());
    }

    public void updateCompanyUserInfo(String requestName, Map<String, String> map, NetWorkCallBack callback) {
        handleResponse(requestName, callback, UserRequest.updateCompanyUserInfo(map));
    }

    public void changePwd(String requestName, String oldPwd, String newPwd, NetWorkCallBack callback) {
        // Both passwords go into the request body exactly as given.
        handleResponse(requestName, callback, UserRequest.changePwd(oldPwd, newPwd));
    }

    public void changePhone(String requestName, String verifyCode, NetWorkCallBack callback) {
        // The code becomes a segment of the request path.
        handleResponse(requestName, callback, UserRequest.changePhone(verifyCode));
    }

}
