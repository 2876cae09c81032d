package com.pelrito.uav.login.web;

import com.pelrito.uav.base.BaseRequestBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登陆接口
 */

public interface LoginService {
    /**
     * 登陆接口
     *
     * @param requestBody 请求参数
     * @return OkHttp请求 response
     */
    @POST("/rest/app/user/login")
    Observable<BaseRequestBean> login(@Body RequestBody requestBody);

    /**
     * 获取验证码
     *
     * @param phone 手机号
     * @return OkHttp请求 response
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("/rest/sms")
    Observable<BaseRequestBean> getSMSCode(@Query("phone") String phone);

    /**
     * 重设密码
     *
     * @param requestBody 请求参数
     * @return OkHttp请求 response
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @PUT("/rest/user/reset")
    Observable<BaseRequestBean> resetPassword(@Body RequestBody requestBody);

    /**
     * 获取个人用户注册
     *
     * @param requestBody 请求参数
     * @return OkHttp请求 response
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/rest/user/personal")
    Observable<BaseRequestBean> registerPersonal(@Body RequestBody requestBody);

    /**
     * 获取公司用户注册
     *
     * @param requestBody 请求参数
     * @return OkHttp请求 response
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/rest/user/company")
    Observable<BaseRequestBean> registerCompany(@Body RequestBody requestBody);

}
