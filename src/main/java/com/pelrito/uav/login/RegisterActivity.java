/*
 * Registration screen. The SMS button checks that a phone number was entered, starts the countdown
 * and asks the presenter for a code. The register button reads the user type from the radio group,
 * then checks account, password, code and the agreement box in that order, stopping at the first
 * failure with a toast. When every check passes it shows a loading dialog and calls the
 * presenter's register. The screen closes when registration succeeds.
 */
package com.pelrito.uav.login;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.login.web.GetSMSCodeCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkPresenter;
import com.pelrito.uav.login.web.LoginNetWorkRequest;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.input_phone)
    private EditText phoneInput;
    @ViewInject(R.id.input_account)
    private EditText accountInput;
    @ViewInject(R.id.input_code)
    private EditText codeInput;
    @ViewInject(R.id.input_password)
    private EditText pwdInput;
    @ViewInject(R.id.radio_user_type)
    private RadioGroup radioUserType;
    @ViewInject(R.id.btn_get_verify_code)
    private WaitingButton btnGetVerifyCode;
    @ViewInject(R.id.check_agreement)
    private CheckBox checkAgreement;
    
    private LoginNetWorkPresenter loginNetWorkPresenter = new LoginNetWorkPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the click handlers read the fields, because they use the
        // injected views.
        x.view().inject(this);
        setupTitleBar();
    }
    
    @Event(R.id.btn_get_verify_code)
    private void onGetSMSCodeClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, R.string.register_toast_no_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent and ignores repeat taps while it runs.
        btnGetVerifyCode.startCountdown();
        loginNetWorkPresenter.getSMSCode("Get_SMS_Code", phone, new GetSMSCodeCallBackView(this, btnGetVerifyCode));
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View view) {
        // The type stays personal unless the corporate button is checked, so having no selection
        // at all also registers a personal user.
        int type = LoginNetWorkRequest.USER_TYPE_PERSONAL;
        if (radioUserType.getCheckedRadioButtonId() == R.id.type_corporate) {
            type = LoginNetWorkRequest.USER_TYPE_COMPANY;
        }
        String account = accountInput.getText().toString().trim();
        if (account.length() == 0) {
            Toast.makeText(this, R.string.register_toast_no_account, Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is not trimmed, unlike account and code.
        String password = pwdInput.getText().toString();
        if (password.length() == 0) {
            Toast.makeText(this, R.string.register_toast_no_password, Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(this, R.string.register_toast_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // The agreement is checked last, so any empty field is reported before a missing
        // agreement.
        if (!checkAgreement.isChecked()) {
            Toast.makeText(this, R.string.register_toast_no_check_agreement, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        // The request tag and the collected fields go to the presenter as they are. Only the
        // success hook is overridden, so failures are handled by the base callback view.
        loginNetWorkPresenter.register("Reset_Register", account, password, code, type, new LoginNetWorkCallBackView(true, this) {
            @Override
            protected void onRegisterSucceed() {
                Toast.makeText(RegisterActivity.this, R.string.register_toast_succeed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
