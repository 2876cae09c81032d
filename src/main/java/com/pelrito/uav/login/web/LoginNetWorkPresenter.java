/*
 * Starts each login-related request: every method gets an Observable from LoginNetWorkRequest and
 * passes it, with the caller's requestMethod tag and callback, to BasePresenter.handleResponse.
 * The tag is what LoginNetWorkCallBackView later switches on to choose a success hook.
 */
package com.pelrito.uav.login.web;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkCallBack;

import rx.Observable;

/**
 * 登录相关Presenter
 */

public class LoginNetWorkPresenter extends BasePresenter {
    public void login(String requestMethod,String userName, String password, NetWorkCallBack netWorkCallBack) {
        Observable<BaseRequestBean> observable = LoginNetWorkRequest.login(userName,password);
        handleResponse(requestMethod, netWorkCallBack, observable);
    }

    public void getSMSCode(String requestMethod,String phone, NetWorkCallBack netWorkCallBack) {
        Observable<BaseRequestBean> observable = LoginNetWorkRequest.getSMSCode(phone);
        handleResponse(requestMethod, netWorkCallBack, observable);
    }

    public void resetPassword(String requestMethod,String userName, String password, String code, NetWorkCallBack netWorkCallBack) {
        Observable<BaseRequestBean> observable = LoginNetWorkRequest.resetPassword(userName,password,code);
        handleResponse(requestMethod, netWorkCallBack, observable);
    }

    /**
     * userType chooses the endpoint: USER_TYPE_PERSONAL goes to personal registration, any other
     * value to the company one.
     */
    public void register(String requestMethod, String userName, String password, String smsCode,
                         int userType, NetWorkCallBack netWorkCallBack) {
        Observable<BaseRequestBean> observable = LoginNetWorkRequest.register(userName,password,smsCode,userType);
        handleResponse(requestMethod, netWorkCallBack, observable);
    }
}
