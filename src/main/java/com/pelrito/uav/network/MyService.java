/*
 * Declares GET endpoints for the service section: six template paths under templates/ and the
 * banner list, each returning an Observable of BaseRequestBean.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyService
 * @Description:
 */
public interface MyService {

    /**
     * In the shown code the templates proxies come only from getRetrofitForWebview, so these
     * relative paths resolve against that instance's base URL.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/weather")
    Observable<BaseRequestBean> getQixiang();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/tempcentre")
    Observable<BaseRequestBean> getMokuai();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/consult")
    Observable<BaseRequestBean> getZixun();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/issue")
    Observable<BaseRequestBean> getWenti();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/legal")
    Observable<BaseRequestBean> getFagui();

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("templates/news")
    Observable<BaseRequestBean> getXingwen();

    /**
     * The query type=2 is fixed in the relative URL, which Retrofit keeps, so callers cannot ask
     * for another banner type.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/banners?type=2")
    Observable<BaseRequestBean> getBanner();
}
