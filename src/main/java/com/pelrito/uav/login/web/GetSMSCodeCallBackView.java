/*
 * Handles results of the SMS-code request: a success shows a short toast, while a fail or error
 * first runs the inherited handling and then stops the countdown on the WaitingButton passed in.
 */
package com.pelrito.uav.login.web;

import android.content.Context;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.login.WaitingButton;

/**
 * 获取验证码请求回调View
 */
public class GetSMSCodeCallBackView extends LoginNetWorkCallBackView {

    private Context context;
    private WaitingButton waitingButton;

    public GetSMSCodeCallBackView(Context context, WaitingButton waitingButton){
        this.context = context;
        this.waitingButton = waitingButton;
    }

    @Override
    protected void onGetSMSCodeSucceed() {
        Toast.makeText(context, R.string.forget_pwd_get_code_succeed,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fail(String requestMethod, BaseRequestBean data) {
        super.fail(requestMethod, data);
        // Only the fail and error paths stop the countdown; a success leaves it running.
        waitingButton.stopCountdown();
    }

    @Override
    public void error(String requestMethod, String errorMessage) {
        super.error(requestMethod, errorMessage);
        waitingButton.stopCountdown();
    }
}
