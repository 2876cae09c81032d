/*
 * Turns login-form values into Retrofit calls on LoginService. Field maps are converted by the
 * inherited getRequestBody, and every returned Observable subscribes on Schedulers.io so the HTTP
 * call runs off the subscribing thread once something subscribes.
 */
package com.pelrito.uav.login.web;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 登录网络请求
 */

public class LoginNetWorkRequest extends BaseRequest {

    public static final int USER_TYPE_PERSONAL = 1;
    public static final int USER_TYPE_COMPANY = 2;

    /**
     * Created once when the class loads, from NetWorkFactory's Retrofit, and reused by every
     * request method here.
     */
    private static LoginService apiService = NetWorkFactory.getInstance().
            getRetrofit().create(LoginService.class);

    static Observable<BaseRequestBean> login(String userName, String password) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userName", userName);
        dataMap.put("password", password);
        RequestBody requestBody = getRequestBody(dataMap);
        return apiService.login(requestBody).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> getSMSCode(String phone) {
        // The phone number travels as a query parameter, so no body map is built.
        return apiService.getSMSCode(phone).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> resetPassword(String userName, String password, String code) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userName", userName);
        dataMap.put("password", password);
        dataMap.put("code", code);
        RequestBody requestBody = getRequestBody(dataMap);
        return apiService.resetPassword(requestBody).subscribeOn(Schedulers.io());
    }

    static Observable<BaseRequestBean> register(String userName, String password, String smsCode,
                                                int userType) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userName", userName);
        dataMap.put("password", password);
        // The SMS code is sent under the key code, the same key resetPassword uses.
        dataMap.put("code", smsCode);
        RequestBody requestBody = getRequestBody(dataMap);
        // Only exactly 1 selects personal registration; 2, 0 or any other value goes to the
        // company endpoint.
        if (userType == USER_TYPE_PERSONAL) {
            return apiService.registerPersonal(requestBody).subscribeOn(Schedulers.io());
        } else {
            return apiService.registerCompany(requestBody).subscribeOn(Schedulers.io());
        }
    }
}
