/*
 * Builds flight-plan list queries and status edits, and hands each request observable, its request
 * code and its callback to handleResponse. The list query chooses between sending a single status
 * or a status list, and bounds the plan time window with AppUtils.weeHours.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynReportNetWorkPresenter extends BasePresenter {

    public static String DYN_REPORT_EDT_FLY_PLAN = "DynReportNetWorkPresenterEdtFlyPlan";
    public static String DYN_REPORT_GET_FLY_PLAN_LIST = "DynReportNetWorkPresenterGetFlyPlanList";

    public void getFlyPlanList(String requestCode, List<Integer> status, int page, int size, NetWorkCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A null list ends the call before any request is built, so no callback fires.
        if (status == null) {
            return;
        }
        // Example: [3] sends status=3, while [1, 2] sends statusList=[1, 2]; an empty list also
        // takes the list branch and sends an empty statusList.
        if (status.size() == 1) {
            //单类型
            params.put("status", status.get(0));
            // Offsets 0 and 1 give the begin and end of the window, and both are formatted as
            // yyyy-MM-dd HH:mm:ss.
            params.put("planBeginTime", simpleDateFormat.format(AppUtils.weeHours(new Date(), 0)));

            params.put("planEndTime", simpleDateFormat.format(AppUtils.weeHours(new Date(), 1)));


            Log.i("dynReportBean", "one: " + status.get(0));
        } else {

            //多类型
            params.put("statusList", status);
            params.put("planBeginTime", simpleDateFormat.format(AppUtils.weeHours(new Date(), 0)));
            params.put("planEndTime", simpleDateFormat.format(AppUtils.weeHours(new Date(), 1)));

            Log.i("dynReportBean", "all: " + status);
        }

        handleResponse(requestCode, callBack, DynReportNetWorkRequest.getFlyPlanList(params, page, size));
    }

    public void editeFlyPlanStatus(String requestCode, long id, int status, NetWorkCallBack callBack) {
        handleResponse(requestCode, callBack, DynReportNetWorkRequest.editeFlyPlanStatus(id, status));
    }
}
