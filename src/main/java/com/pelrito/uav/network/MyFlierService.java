/*
 * Declares the Retrofit endpoints for fliers and their certificates. Retrofit turns each abstract
 * method into an HTTP call whose result arrives as an RxJava Observable of BaseRequestBean. Paths
 * are relative and resolve against the base URL of whichever Retrofit instance creates the proxy;
 * each @Path argument fills the matching braces.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyFlierService
 * @Description:    我的飞手 Service
 */
public interface MyFlierService {

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/flyers")
    Observable<BaseRequestBean> getEnterpriseMyFlierList();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("rest/flyer")
    Observable<BaseRequestBean> addMyFlier(@Body RequestBody body);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @DELETE("rest/flyer/{id}")
    Observable<BaseRequestBean> deleteMyFlier(@Path("id") int id);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @PUT("rest/flyer/{id}")
    Observable<BaseRequestBean> editeMyFlier(@Path("id") int id, @Body RequestBody body);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/flyer/{id}")
    Observable<BaseRequestBean> queryMyFlier(@Path("id") int id);

    /**
     * Listing by flier uses the plural rest/certificates/{flyerId}. The parameterless
     * rest/certificates further down is a separate endpoint.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/certificates/{flyerId}")
    Observable<BaseRequestBean> getMyFlierLicenseEnterpriseList(@Path("flyerId") int flyerId);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("rest/certificate/company/{id}")
    Observable<BaseRequestBean> addMyFlierLicense(@Path("id") int id, @Body RequestBody body);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @PUT("rest/certificate/{id}")
    Observable<BaseRequestBean> editeMyFlierLicense(@Path("id") int id,@Body RequestBody body);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @DELETE("rest/certificate/{id}")
    Observable<BaseRequestBean> deleteMyFlierLicense(@Path("id") int id);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/certificate/types")
    Observable<BaseRequestBean> queryMyFlierLicense();

    /**
     * This list and the personal add below have no wrapper in MyFlierNetWorkRequest. The personal
     * add takes its body as a ready-made RequestBody.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/certificates")
    Observable<BaseRequestBean> getMyFlierLicensePersonList();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("rest/certificate/personal")
    Observable<BaseRequestBean> addMyFlierLicensePerson(@Body RequestBody body);

    @Multipart
    @POST("rest/oss/uploadFile")
    Observable<BaseRequestBean> updateFile(@Part MultipartBody.Part body);


}
