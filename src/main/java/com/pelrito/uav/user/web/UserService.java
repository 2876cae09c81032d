/*
 * Retrofit interface for the user endpoints; every method returns an Observable of BaseRequestBean
 * that UserRequest schedules. Paths start with "/", which Retrofit resolves from the root of the
 * base URL's host, and only the download takes a full URL of its own.
 */
package com.pelrito.uav.user.web;

import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.FileConverterFactory;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface UserService {

    @GET("/rest/uavCount")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<BaseRequestBean> getUavCount();

    /**
     * Multipart form: the single part is the one built in UserRequest.uploadFile.
     */
    @Multipart
    @POST("/rest/oss/uploadFile")
    Observable<BaseRequestBean> uploadFile(@Part MultipartBody.Part imgFile);

    @GET
    @FileConverterFactory.Converter
    Observable<BaseRequestBean> downloadFile(@Url String fileUrl);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/rest/app/report")
    Observable<BaseRequestBean> submitReport(@Body Map<String, String> map);

    @Headers("Content-type:application/json;charset=UTF-8")
    @GET("/rest/app/reports")
    Observable<BaseRequestBean> getReportRecord(@Query("page") int page, @Query("size") int size);

    @GET("/rest/user")
    Observable<BaseRequestBean> getUserInfo();

    @POST("/rest/app/feedback")
    Observable<BaseRequestBean> submitFeedback(@Body Map<String, String> map);

    /**
     * Object values let the body mix the version string with the integer type.
     */
    @POST("/rest/app/version")
    Observable<BaseRequestBean> checkAppUpdate(@Body Map<String, Object> map);

    @PUT("/rest/user/company")
    Observable<BaseRequestBean> updateCompanyUserInfo(@Body Map<String, String> map);

    @PUT("/rest/user/pwd")
    Observable<BaseRequestBean> changePwd(@Body Map<String, String> map);

    /**
     * Retrofit fills {code} with the verify code, URL-encoding it.
     */
    @PUT("/rest/user/phone/{code}")
    Observable<BaseRequestBean> changePhone(@Path("code") String verifyCode);

}
