/*
 * Declares the single GET call that fetches banners filtered by type 3.
 */
package com.pelrito.uav.advert.web;

import com.pelrito.uav.base.BaseRequestBean;

import retrofit2.http.GET;

import rx.Observable;

public interface AdvertService {

    @GET("/rest/banners?type=3")
    Observable<BaseRequestBean> getAdvert();
}
