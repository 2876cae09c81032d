/*
 * Turns flight-plan calls into RxJava observables backed by DynReportService, which each method
 * creates from the NetWorkFactory Retrofit instance. Each observable subscribes on Schedulers.io,
 * so the HTTP work runs off the caller's thread.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DynReportNetWorkRequest extends BaseRequest {


    /**
     * The map is sent as the JSON body, and page and size travel as query parameters.
     */
    public static Observable<BaseRequestBean> getFlyPlanList(Map<String, Object> param, int page, int size) {
        DynReportService apiService = NetWorkFactory.getInstance()
                .getRetrofit().create(DynReportService.class);
        DynReportNetWorkRequest.getRequestBodyForDyn(param);
        return apiService.getFlyPlanList(param, page, size).subscribeOn(Schedulers.io());
    }
    /**
     * 获取飞行计划列表
     */

    public static Observable<BaseRequestBean> getFlyPlanListAll(List<Integer> status, String planBeginTime
            , String planEndTime, int page, int size) {
        DynReportService apiService = NetWorkFactory.getInstance()
                .getRetrofit().create(DynReportService.class);

        // Unlike getFlyPlanList, the filters are sent as form fields rather than as a JSON body.
        return apiService.getFlyPlanListAll(status, planBeginTime, planEndTime, page, size).subscribeOn(Schedulers.io());
    }

    /**
     * 修改计划状态
     */

    public static Observable<BaseRequestBean> editeFlyPlanStatus(long id, int status) {
        DynReportService apiService = NetWorkFactory.getInstance()
                .getRetrofit().create(DynReportService.class);
        // Both arguments go into the URL path, and no body is sent.
        return apiService.editeFlyPlanStatus(id, status).subscribeOn(Schedulers.io());
    }
}
