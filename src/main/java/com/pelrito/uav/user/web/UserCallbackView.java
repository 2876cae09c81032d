/*
 * Base callback for user requests: success picks a branch by request name, turns the untyped
 * payload into a model and calls one hook, and each hook does nothing unless a subclass overrides
 * it. fail shows the server's message and error shows the error text as a short toast. Callers
 * pass the same name constant to UserPresenter and override the matching hook, as UserFragment
 * does.
 */
package com.pelrito.uav.user.web;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BasePageResponse;
import com.pelrito.uav.network.NetWorkCallBack;
import com.pelrito.uav.user.model.AppUpdateInfo;
import com.pelrito.uav.user.model.Report;
import com.pelrito.uav.user.model.UavCount;
import com.pelrito.uav.user.model.User;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UserCallbackView implements NetWorkCallBack {

    /**
     * These names are what success switches on; a name with no matching case calls no hook.
     */
    public static final String REQUEST_GET_UAV_COUNT = "GetUavCount";
    public static final String REQUEST_GET_USER_HEADER = "GetUserHeader";
    public static final String REQUEST_UPLOAD_FILE = "UploadFile";
    public static final String REQUEST_SUBMIT_REPORT = "SubmitReport";
    public static final String REQUEST_GET_REPORT_RECORD = "GetReportRecord";
    public static final String REQUEST_GET_USER_INFO = "GetUserInfo";
    public static final String REQUEST_SUBMIT_FEEDBACK = "SubmitFeedback";
    public static final String REQUEST_CHECK_APP_UPDATE = "CheckAppUpdate";
    public static final String REQUEST_UPDATE_COMPANY_USER_INFO = "UpdateCompanyUserInfo";
    public static final String REQUEST_CHANGE_PWD = "ChangePwd";
    public static final String REQUEST_CHANGE_PHONE = "ChangePhone";

    /**
     * Empty defaults let a subclass override only the hook for its own request.
     */
    protected void onGetUavCountSucceed(UavCount uavCount) {}

    protected void onGetUserHeaderSucceed(File file) {}

    protected void onUploadFileSucceed(String fileUrl) {}

    protected void onSubmitReportSucceed() {}

    protected void onGetReportRecord(BasePageResponse<Report> basePageResponse) {}

    protected void onGetUserInfoSucceed(User user) {}

    protected void onSubmitFeedbackSucceed() {}

    protected void onCheckAppUpdate(AppUpdateInfo appUpdateInfo) {}

    protected void onUpdateCompanyUserInfo() {}

    protected void onChangePwd() {}

    protected void onChangePhone() {}

    @Override
    public void success(String requestName, BaseRequestBean baseRequestBean) {
        Gson gson = new Gson();
        switch (requestName) {
            case REQUEST_GET_UAV_COUNT:
                // The payload is encoded to JSON and decoded again, which turns the untyped value
                // from the network layer into the target class.
                this.onGetUavCountSucceed(gson.fromJson(gson.toJson(baseRequestBean.getData()), UavCount.class));
                break;
            case REQUEST_GET_USER_HEADER:
                // The download path already yields a File, so it is cast, not decoded.
                this.onGetUserHeaderSucceed((File) baseRequestBean.getData());
                break;
            case REQUEST_GET_USER_INFO:
                this.onGetUserInfoSucceed(gson.fromJson(gson.toJson(baseRequestBean.getData()), User.class));
                break;
            case REQUEST_UPLOAD_FILE:
                // Expects a list whose first item is a map holding "fullUrl"; an empty list throws
                // IndexOutOfBoundsException here.
                this.onUploadFileSucceed(((Map<String, String>) ((List<Object>) baseRequestBean.getData()).get(0)).get("fullUrl"));
                break;
            case REQUEST_SUBMIT_REPORT:
                this.onSubmitReportSucceed();
                break;
            case REQUEST_SUBMIT_FEEDBACK:
                this.onSubmitFeedbackSucceed();
                break;
            case REQUEST_GET_REPORT_RECORD:
                // A TypeToken carries the Report argument that Java erases from BasePageResponse,
                // so Gson builds Report items rather than maps.
                Type type = TypeToken.getParameterized(BasePageResponse.class, Report.class).getType();
                this.onGetReportRecord(gson.fromJson(gson.toJson(baseRequestBean.getData()), type));
                break;
            case REQUEST_CHECK_APP_UPDATE:
                this.onCheckAppUpdate(gson.fromJson(gson.toJson(baseRequestBean.getData()), AppUpdateInfo.class));
                break;
            case REQUEST_UPDATE_COMPANY_USER_INFO:
                this.onUpdateCompanyUserInfo();
                break;
            case REQUEST_CHANGE_PWD:
                this.onChangePwd();
                break;
            case REQUEST_CHANGE_PHONE:
                this.onChangePhone();
                break;
        }
    }

    @Override
    public void fail(String requestName, BaseRequestBean baseRequestBean) {
        // The toast uses the application's current context, so it needs no Activity from the
        // caller.
        Toast.makeText(UavApplication.getCurrentContext(), baseRequestBean.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String requestName, String err) {
        Toast.makeText(UavApplication.getCurrentContext(), err, Toast.LENGTH_SHORT).show();
    }

}
