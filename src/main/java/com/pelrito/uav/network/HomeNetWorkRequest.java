/*
 * Wraps HomeService calls as RxJava observables that subscribe on Schedulers.io.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;

import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

public class HomeNetWorkRequest extends BaseRequest {
    /**
     * Created once when the class loads and shared by all three methods, unlike the per-call
     * services in DynReportNetWorkRequest.
     */
    private static HomeService apiService = NetWorkFactory.getInstance().getRetrofit().create(HomeService.class);

    public static Observable<BaseRequestBean> getMapLayer() {

        return apiService.getMapLayer().
                subscribeOn(Schedulers.io());
    }


    public static Observable<BaseRequestBean> getMapLayerConfict(Map<String, Object> param) {

        // BaseRequest.getRequestBody turns the parameter map into an okhttp RequestBody before it
        // is posted.
        RequestBody requestBody = getRequestBody(param);
        return apiService.getMapLayerConfict(requestBody).
                subscribeOn(Schedulers.io());
    }

    public static Observable<BaseRequestBean> getAirSpaceLayer() {
        return apiService.getAirSpaceLayer().subscribeOn(Schedulers.io());
    }


}
