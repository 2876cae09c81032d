/*
 * Declares the Retrofit endpoints for querying air plans and for changing a plan's status, each
 * returning an RxJava observable of BaseRequestBean. The two list methods target the same path,
 * one with a JSON body and one with form fields.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface DynReportService {


    /**
     * 获取飞行计划
     */

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("rest/airPlans/conditions")
    Observable<BaseRequestBean> getFlyPlanList(@Body Map<String, Object> param, @Query("page") int page, @Query("size") int size);

    /**
     * 获取飞行计划
     */

    @FormUrlEncoded
    @Headers("Content-type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("rest/airPlans/conditions")
    Observable<BaseRequestBean> getFlyPlanListAll(@Field("statusList") List<Integer> status, @Field("planBeginTime") String planBeginTime
            , @Field("planEndTime") String planEndTime, @Query("page") int page, @Query("size") int size);

    /**
     * 修改计划状态
     */

    @Headers("Content-type:application/json;charset=UTF-8")
    @PUT("rest/airPlan/{id}/status/{status}")
    Observable<BaseRequestBean> editeFlyPlanStatus(@Path("id") long id, @Path("status") int status);
}
