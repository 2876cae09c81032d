/*
 * Builds the advert service once per class load from the shared Retrofit instance and makes each
 * subscription run the request on the I/O scheduler.
 */
package com.pelrito.uav.advert.web;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

class AdvertRequest extends BaseRequest {

    private static final AdvertService apiService =
            NetWorkFactory.getInstance().getRetrofit().create(AdvertService.class);

    static Observable<BaseRequestBean> getAdvert() {
        return apiService.getAdvert().subscribeOn(Schedulers.io());
    }
}
