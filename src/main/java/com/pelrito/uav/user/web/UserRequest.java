/*
 * Builds the Retrofit Observables for user requests, each set with subscribeOn(Schedulers.io()) so
 * the network call runs on the RxJava io scheduler, not the calling thread. Two service instances
 * are built from NetWorkFactory: apiService from getRetrofit and apiAppService from
 * getRetrofitApp; report, feedback and version calls use the second, the rest the first. Where a
 * method shapes the request itself, it fills a map body or builds a multipart part before calling
 * the service.
 */
package com.pelrito.uav.user.web;

import android.content.Context;
import android.net.Uri;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

class UserRequest extends BaseRequest {

    /**
     * Both services are created once, when the class loads, from the shared NetWorkFactory.
     */
    private static UserService apiService = NetWorkFactory.getInstance().getRetrofit().create(UserService.class);
    private static UserService apiAppService = NetWorkFactory.getInstance().getRetrofitApp().create(UserService.class);

    static Observable<BaseRequestBean> uploadFile(Context context, Uri uri) {
        // getImagePathFromUri is inherited from BaseRequest; the resulting file is sent as the
        // "picture" part under its own file name.
        File file = getImagePathFromUri(context, uri);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        // Without subscribeOn the call would run on whichever thread subscribes, which could be
        // the main thread.
        return apiService.uploadFile(body).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> downloadFile(String fileUrl) {
        return apiService.downloadFile(fileUrl).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getUavCount() {
        return apiService.getUavCount().subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> submitReport(Map<String, String> map) {
        return apiAppService.submitReport(map).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getReportRecord(int page, int size) {
        return apiAppService.getReportRecord(page, size).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getUserInfo() {
        return apiService.getUserInfo().subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> submitFeedback(Map<String, String> map) {
        return apiAppService.submitFeedback(map).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> checkAppUpdate() {
        Map<String, Object> param = new HashMap<>();
        // The request always sends this fixed version string with type 2; the reply is read into
        // AppUpdateInfo.
        param.put("appVersion", "v2.0.7");
        param.put("appVersionType", 2);
        return apiAppService.checkAppUpdate(param).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> updateCompanyUserInfo(Map<String, String> map) {
        return apiService.updateCompanyUserInfo(map).subscribeOn(Schedulers.io());

    }

    static Observable<BaseRequestBean> changePwd(String oldPwd, String newPwd) {
        // The body holds exactly the keys "oldPwd" and "newPwd".
        Map<String, String> param = new HashMap<>();
        param.put("oldPwd", oldPwd);
        param.put("newPwd", newPwd);
        return apiService.changePwd(param).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> changePhone(String verifyCode) {
        return apiService.changePhone(verifyCode).subscribeOn(Schedulers.io());
    }

}
