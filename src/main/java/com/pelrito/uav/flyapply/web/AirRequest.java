/*
 * Builds the Retrofit calls for the air-space and flight-plan endpoints, fixing constant
 * parameters and request bodies before each call. Every method returns the service Observable with
 * subscribeOn(Schedulers.io()), so the HTTP call runs on the I/O pool once subscribed; the thread
 * that results are observed on is left to the subscriber.
 */
package com.pelrito.uav.flyapply.web;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.network.NetWorkFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

class AirRequest extends BaseRequest {

    /**
     * Created once when the class loads, from the shared Retrofit instance, and reused by every
     * request.
     */
    private static final AirService airService = NetWorkFactory.getInstance().getRetrofit().create(AirService.class);

    static Observable<BaseRequestBean> getAirApplyDocList() {
        // The path segment is always the literal applyUnit, not a caller value.
        return airService.getAirApplyDocList("applyUnit").subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getAirSpaceRegionList() {
        return airService.getAirSpaceRegionList().subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getAirSpaceWithArea(int id) {
        return airService.getAirSpaceWithArea(id).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getAirSpaceWithDoc(int id) {
        return airService.getAirSpaceWithDoc(id).subscribeOn(Schedulers.io());
    }


    static Observable<BaseRequestBean> applyFlyPlane(FlyApplyRequest request) {
        return airService.applyFlyPlane(request).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getFlyApplyList(int page,int size) {
        Map<String,Object> map = new HashMap<>();
        // Only applications under review, approved or rejected (status 1 to 3) are listed.
        Integer[] statusList = new Integer[]{1,2,3};
        map.put("statusList",statusList);
        // Retrofit expands the array into one statusList query parameter per element, e.g.
        // statusList=1&statusList=2&statusList=3.
        return airService.getFlyApplyList(page,size,statusList).subscribeOn(Schedulers.io());
    }
    static Observable<BaseRequestBean> getFlyApplyRecordList(String begin,String end,int page,int size) {
        Map<String,Object> map = new HashMap<>();
        map.put("planBeginTime",begin);
        map.put("planEndTime",end);
        // Records ask only for status 5, sent in the JSON body with the time bounds rather than as
        // a query parameter.
        Integer[] statusList = new Integer[]{5};
        map.put("statusList",statusList);
        return airService.getFlyRecordList(map,page,size).subscribeOn(Schedulers.io());
    }
    static Observable<BaseRequestBean> getFlyApplyInfo(int airPlanId) {
        return airService.getFlyApplyInfo(airPlanId).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getIllFlyRecordList(int size) {
        Map<String,String> map = new HashMap<>();
        // The endpoint is a POST with a body parameter, so an empty map is sent as that body.
        return airService.getIllFlyRecordList(size,map).subscribeOn(Schedulers.io());
    }
}
