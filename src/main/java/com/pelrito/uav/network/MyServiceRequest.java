/*
 * Builds the Observables for the service-section endpoints of MyService, each set to run on the io
 * scheduler. All six template calls create the proxy from getRetrofitForWebview. getBanner uses
 * getRetrofit, the instance the flier and message request classes use.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyServiceRequest
 * @Description:    服务请求
 */
public class MyServiceRequest extends BaseRequest {

    /**
     * 气象
     * @return
     */
    public static Observable<BaseRequestBean> getQixiang(){

        // Switching this to getRetrofit would resolve templates/weather against the other
        // instance's base URL. The same holds for every template method below.
        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getQixiang()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 模块
     * @return
     */
    public static Observable<BaseRequestBean> getMokuai(){

        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getMokuai()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 资讯
     * @return
     */
    public static Observable<BaseRequestBean> getZixun(){

        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getZixun()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 问题
     * @return
     */
    public static Observable<BaseRequestBean> getWenti(){

        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getWenti()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 法规
     * @return
     */
    public static Observable<BaseRequestBean> getFagui(){

        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getFagui()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 新闻
     * @return
     */
    public static Observable<BaseRequestBean> getXinwen(){

        // The wrapper is named getXinwen but calls getXingwen on the service, so renaming one side
        // does not carry over to the other.
        return NetWorkFactory.getInstance()
                .getRetrofitForWebview()
                .create(MyService.class)
                .getXingwen()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Banner data comes through getRetrofit, so rest/banners?type=2 resolves against the same base
     * as the flier and message requests, not the template one.
     */
    public static Observable<BaseRequestBean> getBanner(){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyService.class)
                .getBanner()
                .subscribeOn(Schedulers.io());
    }
}
