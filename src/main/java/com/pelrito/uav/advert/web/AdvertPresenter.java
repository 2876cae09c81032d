package com.pelrito.uav.advert.web;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkCallBack;

import rx.Observable;

public class AdvertPresenter extends BasePresenter {

    public AdvertPresenter() {
        super();
    }

    /**
     * tag and the callback go to the shared handleResponse, which routes results back to the
     * callback.
     */
    public void loadAdvert(String tag, NetWorkCallBack callBack) {
        Observable<BaseRequestBean> observable = AdvertRequest.getAdvert();
        handleResponse(tag, callBack, observable);
    }
}
