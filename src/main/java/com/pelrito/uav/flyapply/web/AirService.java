/*
 * Declares the Retrofit endpoints used by AirRequest, each returning an Observable of the common
 * BaseRequestBean envelope that the callback views unpack. Path parameters fill the braced
 * segments, query parameters are appended to the URL, and @Body objects are serialized by
 * whichever converter the Retrofit instance has.
 */
package com.pelrito.uav.flyapply.web;

import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths start with a slash, so Retrofit resolves them against the host of the base URL and drops
 * any path the base URL has; the flight record and violation calls are POSTs that still take page
 * or size as query parameters.
 */
public interface AirService {
    /**
     * 获取申请公文
     *
     * @param applyUnit 申请单位
     */
    @GET("/rest/applyOfficialNoList/{applyUnit}")
    Observable<BaseRequestBean> getAirApplyDocList(@Path("applyUnit") String applyUnit);

    /**
     * 获取空域限制区域
     */
    @GET("/rest/airspace/areaList")
    Observable<BaseRequestBean> getAirSpaceRegionList();

    /**
     * 获取指定区域空域信息
     */
    @GET("/rest/airspace/area/{areaId}/1")
    Observable<BaseRequestBean> getAirSpaceWithArea(@Path("areaId") int areaId);

    /**
     * 获取指定文字空域信息
     */
    @GET("/rest/applyOfficialNo/{docNo}")
    Observable<BaseRequestBean> getAirSpaceWithDoc(@Path("docNo") int docNo);


    /**
     * 申请飞行
     */
    @POST("/rest/airPlan")
    Observable<BaseRequestBean> applyFlyPlane(@Body FlyApplyRequest request);

    /**
     * 飞行申请列表
     */
    @GET("/rest/airPlan/999/999")
    Observable<BaseRequestBean> getFlyApplyList(@Query("page") int pageNo, @Query("size") int pageSize, @Query("statusList") Integer[] statusList);

    /**
     * 飞行记录列表
     */
    @POST("/rest/airPlan/flyRecord")
    Observable<BaseRequestBean> getFlyRecordList(@Body Map<String,Object> body,@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * 获取指定飞行申请
     */
    @GET("/rest/airPlanList/{airPlanId}")
    Observable<BaseRequestBean> getFlyApplyInfo(@Path("airPlanId")  int airPlanId);

    /**
     * 获取违规飞行记录
     */
    @POST("/rest/airPlan/illegalRecord")
    Observable<BaseRequestBean> getIllFlyRecordList(@Query("size")int size, @Body Map<String,String> record);
}
