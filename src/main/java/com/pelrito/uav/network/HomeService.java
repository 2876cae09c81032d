/*
 * Declares the Retrofit endpoints for map layers, fence conflict checks and available air space.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface HomeService {

    /**
     * 禁飞区地理围栏加载
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @GET("rest/map/layers")
    Observable<BaseRequestBean> getMapLayer();

    /**
     * 获取地理围栏冲突检测
     */

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("rest/map/conflict")
    Observable<BaseRequestBean> getMapLayerConfict(@Body RequestBody requestBody);


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL.
     */
    @GET("/rest/availableAirspace")
    Observable<BaseRequestBean> getAirSpaceLayer();
}
