/*
 * Retrofit interface for the auth endpoints: two JSON PUTs, one GET for the current auth info, and
 * a multipart file upload.
 */
package com.pelrito.uav.auth.web;

import com.pelrito.uav.base.BaseRequestBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

import rx.Observable;

public interface AuthService {
    /**
     * The header fixes the JSON content type for the body built in AuthRequest.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @PUT("/rest/user/auth/company")
    Observable<BaseRequestBean> authCompany(@Body RequestBody jsonBody);

    @Headers("Content-type:application/json;charset=UTF-8")
    @PUT("/rest/user/auth/personal")
    Observable<BaseRequestBean> authPersonal(@Body RequestBody jsonBody);

    @GET("/rest/user/auth")
    Observable<BaseRequestBean> getAuthInfo();

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the paths starting with "/" resolve from the host root.
     */
    @Multipart
    @POST("rest/oss/uploadFile")
    Observable<BaseRequestBean> updateFile(@Part MultipartBody.Part photo);
}
