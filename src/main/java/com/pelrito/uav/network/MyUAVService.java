/*
 * Retrofit interface declaring the UAV REST endpoints: the list, detail, add (POST), edit (PUT)
 * and delete (DELETE) of UAVs, plus the manufacturer and model lookups. Every method returns
 * Observable<BaseRequestBean> through the RxJava call adapter that NetWorkFactory registers. Each
 * method also sets a JSON Content-type header.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface MyUAVService {

    /**
     * 我的飞行器列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/uavList")
    Observable<BaseRequestBean> getAllAVUList();

    /**
     * 获取指定的飞行器详情
     *
     * @param uavId 飞行器ID
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/uav/{id}")
    Observable<BaseRequestBean> getUAVDetail(@Path("id") int uavId);


    /**
     * 添加飞行器
     *
     * @param requestBody 飞行器部分属性
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("rest/uav")
    Observable<BaseRequestBean> addUAV(@Body RequestBody requestBody);


    /**
     * 修改飞行器
     *
     * @param requestBody 飞行器部分属性
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @PUT("rest/uav")
    Observable<BaseRequestBean> edtUAV(@Body RequestBody requestBody);


    /**
     * 获取飞行器厂商列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/uavManufactureList")
    Observable<BaseRequestBean> getUAVChangShang();


    /**
     * 获取飞行器类型列表
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/UavModelList")
    Observable<BaseRequestBean> getUAVType();

    /**
     * 按id获取飞行器类型
     *
     * @param typeId 飞行器类型id
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/UavModelList/{id}")
    Observable<BaseRequestBean> getUAVTypeById(@Path("id") int typeId);


    /**
     * 删除绑定的飞行器
     *
     * @param uavId 飞行器ID
     */
    @DELETE("rest/uav/{id}")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    Observable<BaseRequestBean> deletUAV(@Path("id") int uavId);
}
