/*
 * Screen for changing the password. It checks the old, new and repeated fields in that order and
 * stops with a toast at the first problem, then calls UserPresenter.changePwd. On success it saves
 * the new password for auto-login and finishes after 500 ms. On fail or error it only closes the
 * loading dialog after the base handling.
 */
package com.pelrito.uav.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.old_pwd)
    private TextView oldPwdInput;
    @ViewInject(R.id.new_pwd)
    private TextView newPwdInput;
    @ViewInject(R.id.new_pwd_again)
    private TextView newPwdAgainInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
    }

    @Event(R.id.post_button)
    private void changePwd(View view) {
        // Passwords are not trimmed, so leading or trailing spaces are part of the value.
        String oldPwd = oldPwdInput.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, R.string.change_pwd_prompt_old_pwd, Toast.LENGTH_SHORT).show();
            return;
        }

        String newPwd = newPwdInput.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, R.string.change_pwd_prompt_new_pwd, Toast.LENGTH_SHORT).show();
            return;
        }

        String newPwdAgain = newPwdAgainInput.getText().toString();
        if (TextUtils.isEmpty(newPwdAgain)) {
            Toast.makeText(this, R.string.change_pwd_prompt_new_pwd_again, Toast.LENGTH_SHORT).show();
            return;
        }

        // Entering abc1 and then abc2, for example, shows the mismatch toast and sends no request.
        if (!newPwd.equals(newPwdAgain)) {
            Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        UserPresenter userPresenter = new UserPresenter();
        // newPwd is captured by the anonymous callback, so it must remain effectively final.
        userPresenter.changePwd("ChangePwd", oldPwd, newPwd, new UserCallbackView() {
            @Override
            protected void onChangePwd() {
                dismissLoadingDialog();
                // 更新自动登录保存的密码
                LoginActivity.savePassword(ChangePwdActivity.this, newPwd);
                Toast.makeText(ChangePwdActivity.this, "已修改用户密码，请牢记", Toast.LENGTH_SHORT).show();
                // The delay gives the toast time to appear before the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void fail(String tag, BaseRequestBean requestBean) {
                super.fail(tag, requestBean);
                dismissLoadingDialog();
            }

            @Override
            public void error(String tag, String error) {
                super.error(tag, error);
                dismissLoadingDialog();
            }
        });
    }
}
