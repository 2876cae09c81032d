/*
 * Builds the Rx observables for the auth endpoints: the two PUT calls send a JSON body made from a
 * map by BaseRequest.getRequestBody, and the upload sends one multipart part. Each observable is
 * subscribed on the IO scheduler. apiService is created once, when the class loads, from
 * NetWorkFactory's shared Retrofit instance.
 */
package com.pelrito.uav.auth.web;

import android.net.Uri;

import com.pelrito.uav.UavApplication;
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

class AuthRequest extends BaseRequest {

    private static AuthService apiService
            = NetWorkFactory.getInstance().getRetrofit().create(AuthService.class);

    /**
     * Resolves the Uri to a file with getImagePathFromUri, then wraps that file in a multipart
     * part under the form field "File", keeping its file name.
     */
    static Observable<BaseRequestBean> uploadFile(Uri uri) {
        //得到该文件
        File ImageFile = getImagePathFromUri(UavApplication.getCurrentContext(), uri);
        //把此文件解析为RequestBody
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), ImageFile);
        //把此body封装成为part
        MultipartBody.Part photo = MultipartBody.Part.createFormData("File", ImageFile.getName(), photoRequestBody);
        // subscribeOn moves the request work onto the IO scheduler.
        return apiService.updateFile(photo).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> companyAuth(String companyName, int companyType,
                                                   String companyLegal, String licenseNumber,
                                                   String licensePic) {
        // Map keys become the JSON field names; companyType is put as an Integer, so it goes out
        // as a number.
        Map<String, Object> map = new HashMap<>();
        map.put("companyName", companyName);
        map.put("companyType", companyType);
        map.put("companyLegal", companyLegal);
        map.put("licenseNumber", licenseNumber);
        map.put("licensePic", licensePic);
        RequestBody jsonBody = getRequestBody(map);
        return apiService.authCompany(jsonBody).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> personalAuth(String name, String card,
                               String pic1, String pic2, String pic3) {
        // The ID code is sent as "idCard", and the three picture URLs as "idCardPic1" to
        // "idCardPic3" in argument order.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("idCard", card);
        map.put("idCardPic1", pic1);
        map.put("idCardPic2", pic2);
        map.put("idCardPic3", pic3);
        RequestBody jsonBody = getRequestBody(map);
        return apiService.authPersonal(jsonBody).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getAuthInfo() {
        return apiService.getAuthInfo().subscribeOn(Schedulers.io());
    }
}
