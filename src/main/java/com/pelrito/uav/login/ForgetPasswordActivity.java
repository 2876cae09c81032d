/*
 * Password reset screen. The SMS button checks that a phone number was entered, starts its own
 * countdown and asks the presenter for a code. The commit button checks that account, code and
 * password are all non-empty, shows a loading dialog, then calls resetPassword, and the screen
 * closes once the reset succeeds. Every check stops at the first empty field and shows a toast for
 * it.
 */
package com.pelrito.uav.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.login.web.GetSMSCodeCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkPresenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.input_phone)
    private EditText phoneInput;
    @ViewInject(R.id.input_account)
    private EditText accountInput;
    @ViewInject(R.id.input_code)
    private EditText codeInput;
    @ViewInject(R.id.input_password)
    private EditText pwdInput;
    @ViewInject(R.id.btn_get_verify_code)
    private WaitingButton btnGetVerifyCode;
    private LoginNetWorkPresenter loginNetWorkPresenter = new LoginNetWorkPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fills the @ViewInject fields and binds the @Event methods. It must run before any
        // handler reads a field, or the EditTexts stay null and the clicks are never bound.
        x.view().inject(this);
        setupTitleBar();
    }

    @Event(R.id.btn_get_verify_code)
    private void onGetSMSCodeClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, R.string.forget_pwd_toast_no_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent. WaitingButton ignores repeat starts
        // while it is counting, and the same button goes to the callback view with the request.
        btnGetVerifyCode.startCountdown();
        loginNetWorkPresenter.getSMSCode("Get_SMS_Code", phone, new GetSMSCodeCallBackView(this, btnGetVerifyCode));
    }

    @Event(R.id.btn_commit)
    private void onCommitClick(View view) {
        String account = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Unlike account and code, the password is not trimmed, so leading or trailing spaces
        // count as part of it.
        String password = pwdInput.getText().toString();
        if (account.length() == 0) {
            Toast.makeText(this, R.string.forget_pwd_toast_no_account, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.length() == 0) {
            Toast.makeText(this, R.string.forget_pwd_toast_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(this, R.string.forget_pwd_toast_no_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before the request. The anonymous subclass overrides only the
        // success hook, so fail and error outcomes fall through to LoginNetWorkCallBackView's own
        // handling.
        showLoadingDialog();
        loginNetWorkPresenter.resetPassword("Reset_Password", account, password, code, new LoginNetWorkCallBackView(true, this) {
            @Override
            protected void onResetPasswordSucceed() {
                Toast.makeText(ForgetPasswordActivity.this, R.string.forget_pwd_reset_succeed, Toast.LENGTH_SHORT).show();
                // Closing the screen returns the user to the page that opened it.
                finish();
            }
        });
    }
}
