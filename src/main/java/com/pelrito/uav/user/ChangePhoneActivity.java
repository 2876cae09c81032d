/*
 * Screen for changing the account's bound phone number. It shows the current number masked,
 * requests an SMS code for the new number through LoginNetWorkPresenter, and submits the code with
 * UserPresenter.changePhone. On success it updates the cached user's phone from the input field,
 * shows a toast and closes after 500 ms. On fail or error it only closes the loading dialog after
 * the base handling.
 */
package com.pelrito.uav.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.login.WaitingButton;
import com.pelrito.uav.login.web.GetSMSCodeCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkPresenter;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity {

    @ViewInject(R.id.old_phone)
    private TextView oldPhoneText;
    @ViewInject(R.id.new_phone)
    private TextView newPhoneText;
    @ViewInject(R.id.code)
    private TextView codeText;
    @ViewInject(R.id.btn_get_verify_code)
    private WaitingButton btnGetVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        String oldPhone = UavApplication.getUser_2().phone;
        // Keeps the characters from index 7 on, so an 11-digit number 12345678901 shows as
        // ****8901. A stored number shorter than 7 characters makes substring throw.
        oldPhone = "****" + oldPhone.substring(7);
        oldPhoneText.setText(oldPhone);
    }

    @Event(R.id.btn_get_verify_code)
    private void onGetSMSCodeClick(View view) {
        String newPhone = this.newPhoneText.getText().toString().trim();

        // Only empty input is rejected here; the number's format is not checked.
        if (newPhone.length() == 0) {
            Toast.makeText(this, R.string.register_toast_no_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        // The countdown starts before the request is sent, and the button is passed to the
        // callback view.
        btnGetVerifyCode.startCountdown();
        LoginNetWorkPresenter loginNetWorkPresenter = new LoginNetWorkPresenter();
        loginNetWorkPresenter.getSMSCode("Get_SMS_Code", newPhone, new GetSMSCodeCallBackView(ChangePhoneActivity.this, btnGetVerifyCode));
    }

    @Event(R.id.post_button)
    private void changePhone(View view) {
        String code = codeText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        UserPresenter userPresenter = new UserPresenter();
        // Only the code is passed to this call.
        userPresenter.changePhone("ChangePhone", code, new UserCallbackView() {
            @Override
            protected void onChangePhone() {
                super.onChangePhone();
                dismissLoadingDialog();
                // The field is read again when the call succeeds, so an edit made after requesting
                // the code is what gets cached.
                UavApplication.getUser_2().phone = newPhoneText.getText().toString().trim();
                Toast.makeText(ChangePhoneActivity.this, "已修改绑定手机号", Toast.LENGTH_SHORT).show();
                // The delay lets the toast appear before the screen finishes. The Handler posts to
                // the looper of the thread that creates it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void error(String tag, String error) {
                super.error(tag, error);
                dismissLoadingDialog();
            }

            @Override
            public void fail(String tag, BaseRequestBean requestBean) {
                super.fail(tag, requestBean);
                dismissLoadingDialog();
            }
        });
    }
}
