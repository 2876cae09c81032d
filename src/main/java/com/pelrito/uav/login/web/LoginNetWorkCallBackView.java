/*
 * Base callback for login-related requests: success switches on the requestMethod tag, calls the
 * matching hook, then hands off to BaseNetWorkCallback.success. The four hooks are empty, so a
 * subclass overrides only the outcomes it needs. The tag given when starting a request through
 * LoginNetWorkPresenter must equal one of the REQUEST_ constants for any hook to fire.
 */
package com.pelrito.uav.login.web;

import com.google.gson.Gson;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.common.BaseNetWorkCallback;
import com.pelrito.uav.user.model.User;

/**
 * 登录网络请求回调View
 */

public abstract class LoginNetWorkCallBackView extends BaseNetWorkCallback {

    /**
     * 登录
     */
    public static final String REQUEST_LOGIN = "Login";

    /**
     * 获取验证码
     */
    public static final String REQUEST_GET_SMS_CODE = "Get_SMS_Code";

    /**
     * 重设密码
     */
    public static final String REQUEST_RESET_PASSWORD = "Reset_Password";

    /**
     * 注册
     */
    public static final String REQUEST_REGISTER = "Reset_Register";

    public LoginNetWorkCallBackView() {
    }

    public LoginNetWorkCallBackView(boolean isShowProgress, BaseActivity mActivity) {
        super(isShowProgress, mActivity);
    }

    @Override
    public void success(String requestMethod, BaseRequestBean data) {
        // A tag matching none of the four constants runs no hook and only reaches the base
        // handling.
        switch (requestMethod) {
            case REQUEST_LOGIN:
                /**
                 * 请求登录
                 */
                String userInfo = new Gson().toJson(data.getData());
                // The payload is written back to JSON and parsed again so that whatever structure
                // getData returns becomes a typed User.
                User user = new Gson().fromJson(userInfo, User.class);
                onLoginSucceed(user);
                break;
            case REQUEST_REGISTER:
                /**
                 * 请求注册账号
                 */
                onRegisterSucceed();
                break;
            case REQUEST_RESET_PASSWORD:
                /**
                 * 请求重置密码
                 */
                onResetPasswordSucceed();
                break;
            case REQUEST_GET_SMS_CODE:
                /**
                 * 请求获取验证码
                 */
                onGetSMSCodeSucceed();
                break;
        }
        // Runs after the hook, so subclass reactions happen before the base handling.
        super.success(requestMethod, data);
    }

    /**
     * 登陆请求成功
     *
     * @param user 用户信息
     */
    protected void onLoginSucceed(User user) {
    }

    /**
     * 注册请求成功
     */
    protected void onRegisterSucceed() {
    }

    /**
     * 请求重置密码成功
     */
    protected void onResetPasswordSucceed() {
    }

    /**
     * 获取验证码成功
     */
    protected void onGetSMSCodeSucceed() {
    }
}
