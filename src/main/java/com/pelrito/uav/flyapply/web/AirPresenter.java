/*
 * Thin entry point for the flight-application calls: each method builds the matching request
 * Observable through AirRequest and passes it, with the caller's tag and callback, to the
 * inherited handleResponse. The tag is how AirCallbackView's success tells the replies apart, so
 * callers pass the REQUEST_ constant for that call.
 */
package com.pelrito.uav.flyapply.web;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.network.NetWorkCallBack;

public class AirPresenter extends BasePresenter {
    /**
     * 获取申请文档名列表
     */
    public void getAirApplyDocList(String num, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.getAirApplyDocList());
    }

    /**
     * 获取空域限制区域列表
     */
    public void getAirSpaceRegionList(String num, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.getAirSpaceRegionList());
    }

    /**
     * 获取指定区域空域信息
     */
    public void getAirSpaceWithArea(String num, int id, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.getAirSpaceWithArea(id));
    }

    /**
     * 获取指定文字空域信息
     */
    public void getAirSpaceWithDoc(String num, int id, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.getAirSpaceWithDoc(id));
    }

    /**
     * 发起飞行申请
     */
    public void applyFlyPlane(String num, FlyApplyRequest request, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.applyFlyPlane(request));
    }

    /**
     * 获取飞行申请列表
     */
    public void getFlyApplyList(String num,int page,int size, NetWorkCallBack callback) {
        // Page and size pass straight through, while the status filter is fixed inside AirRequest.
        handleResponse(num, callback, AirRequest.getFlyApplyList(page,size));
    }

    /**
     * 获取飞行记录列表
     */
    public void getFlyApplyRecordList(String num,String begin,String end,int page,int size, NetWorkCallBack callback) {
        // begin and end become the plan time bounds in the request body, and only status 5 is
        // queried.
        handleResponse(num, callback, AirRequest.getFlyApplyRecordList(begin,end,page,size));
    }

    /**
     * 获取指定飞行申请
     */
    public void getFlyApplyInfo(String num,int airPlanId, NetWorkCallBack callback) {
        handleResponse(num, callback, AirRequest.getFlyApplyInfo(airPlanId));
    }
    /**
     * 获取违规飞行记录
     */
    public void getIllFlyRecordList(String num, int size, NetWorkCallBack callback) {
        // Takes only a page size; no page number is sent for violation records.
        handleResponse(num, callback, AirRequest.getIllFlyRecordList(size));
    }
}
