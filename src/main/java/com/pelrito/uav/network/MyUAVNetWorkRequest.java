/*
 * Wraps each UAV endpoint of MyUAVService as a static factory returning an RxJava Observable that
 * is set to subscribe on the io scheduler. Each method asks the NetWorkFactory singleton for its
 * shared Retrofit instance and creates a new service proxy on every call. Methods that send a body
 * first convert the UavUploadBean into a RequestBody with helpers inherited from BaseRequest.
 * Retrofit's RxJava adapter is cold, so no request is made until a caller subscribes, and the
 * caller picks the thread it observes on.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.model.UavUploadBean;

import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 我的飞行器请求
 */
public class MyUAVNetWorkRequest extends BaseRequest {

    /**
     * subscribeOn(Schedulers.io()) keeps the blocking HTTP call off the caller's thread; no
     * observeOn is applied here.
     */
    public static Observable<BaseRequestBean> getAllAVUList() {
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.getAllAVUList().subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> addUAV(UavUploadBean uavUploadBean) {
        // Adding uses getRequestBody while edtUAV uses getRequestBodyForEdtUAV, so the two
        // requests may serialize the same bean differently.
        RequestBody requestBody = getRequestBody(uavUploadBean);
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.addUAV(requestBody).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> edtUAV(UavUploadBean uavUploadBean) {
        RequestBody requestBody = getRequestBodyForEdtUAV(uavUploadBean);
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.edtUAV(requestBody).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> getUAVChangShang() {
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.getUAVChangShang().subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> getUAVType() {
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.getUAVType().subscribeOn(Schedulers.io());
    }

    /**
     * uavId fills the {id} segment of the path, so 42 requests rest/uav/42.
     */
    public static Observable<BaseRequestBean> getUAVDetail(int uavId) {
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.getUAVDetail(uavId).subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> deletUAV(int uavId) {
        MyUAVService myUAVService = NetWorkFactory.getInstance().getRetrofit().create(MyUAVService.class);
        return myUAVService.deletUAV(uavId).subscribeOn(Schedulers.io());
    }
}
