/*
 * Converts successful network replies into typed model objects and hands each one to an
 * overridable hook chosen by the request tag, while failures and transport errors are shown to the
 * user as short toasts. success switches on the tag string against the REQUEST_ constants, and a
 * tag matching none of them is ignored. Each payload arrives as the generic tree Gson built for
 * the envelope, so it is written back to JSON and read again with a parameterized Type to get real
 * model classes. Subclasses override only the on... hooks for the requests they send, and the rest
 * stay empty.
 */
package com.pelrito.uav.flyapply.web;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BasePageResponse;
import com.pelrito.uav.flyapply.model.AirApplyDoc;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.flyapply.model.AirSpaceArea;
import com.pelrito.uav.flyapply.model.FlyApplyItem;
import com.pelrito.uav.flyapply.model.FlyRecord;
import com.pelrito.uav.flyapply.model.IllFlyRecord;
import com.pelrito.uav.network.NetWorkCallBack;

import java.lang.reflect.Type;
import java.util.List;

public class AirCallbackView implements NetWorkCallBack {
    public static final String REQUEST_GET_APPLY_DOC_LIST = "GetAirApplyDocList";
    public static final String REQUEST_GET_REGION_LIST = "GetAirSpaceRegionList";
    public static final String REQUEST_GET_AIR_SPACE_WITH_AREA = "GetAirSpaceWithArea";
    public static final String REQUEST_GET_AIR_SPACE_WITH_DOC = "GetAirSpaceWithDoc";

    public static final String REQUEST_APPLY_FLY_PLAN = "ApplyFlyPlane";

    public static final String REQUEST_GET_FLY_APPLY_LIST = "GetFlyApplyList";
    public static final String REQUEST_GET_FLY_RECORD_LIST = "GetFlyRecordList";
    public static final String REQUEST_GET_FLY_APPLY_INFO = "GetFlyApplyInfo";
    public static final String REQUEST_GET_ILL_FLY_RECORD_LIST="GetIllFlyRecordList";

    @Override
    public void success(String num, BaseRequestBean data) {
        // A fresh Gson is made per call; it is used only for the JSON round trip below, which
        // needs no custom adapters.
        Gson gson = new Gson();

        switch (num) {
            case REQUEST_GET_APPLY_DOC_LIST:
                // The doc list may come back as a JSON object (Gson's LinkedTreeMap form) holding
                // a page, or as a bare array; in the paged case only its content list is passed
                // on, so the hook sees a List either way.
                if ( data.getData() instanceof LinkedTreeMap) {
                    Type type = TypeToken.getParameterized(BasePageResponse.class, AirApplyDoc.class).getType();
                    BasePageResponse<AirApplyDoc> docBasePageResponse = gson.fromJson(gson.toJson(data.getData()), type);
                    onGetAirApplyDocList(docBasePageResponse.content);
                }else{
                    Type type = TypeToken.getParameterized(List.class, AirApplyDoc.class).getType();
                    List<AirApplyDoc> docList = gson.fromJson(gson.toJson(data.getData()), type);
                    onGetAirApplyDocList(docList);
                }
                break;
            case REQUEST_GET_REGION_LIST:
                // Declared inside this case but scoped to the whole switch block, so the cases
                // below assign it instead of declaring their own.
                Type type = TypeToken.getParameterized(List.class, AirSpaceArea.class).getType();
                List<AirSpaceArea> regionList = gson.fromJson(gson.toJson(data.getData()), type);
                onGetRegionList(regionList);
                break;
            case REQUEST_GET_AIR_SPACE_WITH_AREA:
                type = TypeToken.getParameterized(List.class, AirSpace.class).getType();
                List<AirSpace> areaList = gson.fromJson(gson.toJson(data.getData()), type);
                onGetAirSpaceWithArea(areaList);
                break;
            case REQUEST_GET_AIR_SPACE_WITH_DOC:
                type = TypeToken.getParameterized(List.class, AirSpace.class).getType();
                // Here the payload is an object, and only its airspaceInfo field holds the list;
                // the cast relies on that object form.
                List<AirSpace> docList = gson.fromJson(gson.toJson(((LinkedTreeMap) data.getData()).get("airspaceInfo")), type);
                onGetAirSpaceWithDoc(docList);
                break;

            case REQUEST_APPLY_FLY_PLAN:
                // A plan submission carries no payload the hook needs, so nothing is parsed.
                onApplyFlyPlanSucceed();
                break;

            case REQUEST_GET_FLY_APPLY_LIST:
                type = TypeToken.getParameterized(BasePageResponse.class, FlyApplyItem.class).getType();
                BasePageResponse<FlyApplyItem> applyItems = gson.fromJson(gson.toJson(data.getData()), type);
                // Unlike the doc and violation lists, this hook gets the whole page, so the paging
                // fields stay available to it.
                onGetFlyApplyList(applyItems);
                break;
            case REQUEST_GET_FLY_RECORD_LIST:
                type = TypeToken.getParameterized(BasePageResponse.class, FlyRecord.class).getType();
                BasePageResponse<FlyRecord> records = gson.fromJson(gson.toJson(data.getData()), type);
                onGetFlyRecordList(records);
                break;
            case REQUEST_GET_FLY_APPLY_INFO:
                type = TypeToken.getParameterized(BasePageResponse.class, FlyApplyItem.class).getType();
                BasePageResponse<FlyApplyItem> applyInfo = gson.fromJson(gson.toJson(data.getData()), type);
                // The info request returns a page, and only its first item is delivered.
                onGetFlyApplyInfo(applyInfo.content.get(0));
                break;
            case REQUEST_GET_ILL_FLY_RECORD_LIST:
                type = TypeToken.getParameterized(BasePageResponse.class, IllFlyRecord.class).getType();
                BasePageResponse<IllFlyRecord> illRecords = gson.fromJson(gson.toJson(data.getData()), type);
                onGetIllFlyRecordList(illRecords.content);
        }
    }

    @Override
    public void fail(String tag, BaseRequestBean data) {
        // Business failures show the server's message from the envelope; the toast uses whichever
        // context the application currently records.
        Toast.makeText(UavApplication.getCurrentContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String tag, String error) {
        Toast.makeText(UavApplication.getCurrentContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The default hooks do nothing, so a subclass overrides just the ones matching the requests it
     * sends.
     */
    protected void onApplyFlyPlanSucceed() {

    }

    protected void onGetFlyApplyInfo(FlyApplyItem item) {

    }

    protected void onGetFlyApplyList(BasePageResponse<FlyApplyItem> applyItems) {

    }

    protected void onGetRegionList(List<AirSpaceArea> regionList) {

    }

    protected void onGetAirSpaceWithArea(List<AirSpace> list) {

    }

    protected void onGetAirSpaceWithDoc(List<AirSpace> list) {

    }

    protected void onGetAirApplyDocList(List<AirApplyDoc> list) {

    }

    protected void onGetFlyRecordList(BasePageResponse<FlyRecord> records) {

    }
    protected void onGetIllFlyRecordList(List<IllFlyRecord> records) {

    }
}
