/*
 * Launch and login screen. onCreate restores the saved account and password and works out whether
 * an advert is waiting. onResume then picks one path: if a user is already logged in, open
 * MainActivity or close this page; if an advert is waiting, show the advert page; if both
 * credentials are saved, log in automatically; otherwise check for an app update. The two flags
 * justStartUp and adverting, updated in onResume and onPause, make the page act differently on its
 * first resume than on later returns. A manual login saves the credentials after it succeeds, and
 * static helpers let other code rewrite or remove the saved password.
 */
package com.pelrito.uav.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.advert.AdvertActivity;
import com.pelrito.uav.advert.AdvertInfoUtils;
import com.pelrito.uav.advert.model.AdvertInfo;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.login.web.LoginNetWorkCallBackView;
import com.pelrito.uav.login.web.LoginNetWorkPresenter;
import com.pelrito.uav.user.ApkUpdateController;
import com.pelrito.uav.user.model.User;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * The instance methods and the static helpers share this file name and these keys. Renaming
     * any of them makes the values saved earlier unreachable.
     */
    private static final String SHARE_PREFERENCE = "sp_LoginActivity";
    private static final String KEY_ACCOUNT = "login_account";
    private static final String KEY_PASSWORD = "login_password";

    @ViewInject(R.id.input_account)
    private EditText accountInput;
    @ViewInject(R.id.input_password)
    private EditText passwordInput;
    private LoginNetWorkPresenter loginNetWorkPresenter = new LoginNetWorkPresenter();
    /**
     * justStartUp stays true from onCreate until a pause happens while a user is logged in.
     * adverting is true while an advert page is still waiting to be shown or has just been opened.
     */
    private boolean justStartUp;
    private boolean adverting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        setTitle(R.string.login_title);

        // 初始化参数
        justStartUp = true;
        // getString returns null for a key that was never saved, so on a first launch both entries
        // are null.
        String[] info = loadLoginInfo();
        accountInput.setText(info[0]);
        passwordInput.setText(info[1]);
        // This is worked out once per creation, so adverts that become ready later are not seen by
        // this instance.
        adverting = !getAvailableAdvert().isEmpty();     // 如果没有可显示的广告，应该不会显示广告页面
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The logged-in check comes first, so a logged-in user never sees an advert. Trace: at
        // start-up with a user, MainActivity opens and onPause sets justStartUp false because a
        // user exists; when the user returns here, this branch calls finish instead.
        if (UavApplication.getUser_2() != null) {
            // 如果已经登录成功（含自动登录成功），不再显示广告
            adverting = false;
            if (justStartUp) {
                // 启动时已登录，直接进入主页
                Log.d("MainActivity", "start AdvertActivity with login");
                startActivity(new Intent(this, MainActivity.class));
            } else {
                // 非启动时已登录，关闭登录页
                finish();
            }

            return;
        }

        // Trace with an advert: AdvertActivity opens and onPause clears adverting but leaves
        // justStartUp true, because no user exists yet. On returning, this block runs again and
        // goes on to auto-login or the update check.
        if (justStartUp) {
            if (adverting) {
                // 有待显示的广告，则显示广告
                Log.d("MainActivity", "start AdvertActivity");
                startActivity(new Intent(this, AdvertActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Auto-login runs only when both stored values are non-empty.
                if (account.length() > 0 && password.length() > 0) {
                    showLoadingDialog();
                    loginNetWorkPresenter.login("Login", account, password, new LoginNetWorkCallBackView(true, this) {
                        @Override
                        public void fail(String requestMethod, BaseRequestBean baseRequestBean) {
                            // super runs first so the base failure handling still happens. Then
                            // the stored password is removed, so the next launch skips auto-login.
                            // The saved account stays.
                            super.fail(requestMethod, baseRequestBean);

                            // 自动登录失败，清除保存的密码
                            clearPassword(LoginActivity.this);
                        }

                        @Override
                        public void error(String requestMethod, String errorMessage) {
                            super.error(requestMethod, errorMessage);

                            // 自动登录出错，清除保存的密码
                            clearPassword(LoginActivity.this);
                        }

                        @Override
                        protected void onLoginSucceed(User user) {
                            UavApplication.setUser(user);
                            Log.d("MainActivity", "start AdvertActivity after auto login");
                            startActivity(new Intent(UavApplication.getCurrentContext(), MainActivity.class));
                        }
                    });
                } else {
                    // With neither an advert nor saved credentials, an update check runs with
                    // false as its argument, and the quit callback closes this page.
                    ApkUpdateController apkUpdateController = new ApkUpdateController(this);
                    apkUpdateController.setOnQuitCallback(new ApkUpdateController.OnQuitCallback() {
                        @Override
                        public void onQuit() {
                            finish();
                        }
                    });
                    apkUpdateController.checkApkUpdate(false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The adverting check comes first, so the pause caused by opening the advert does not
        // clear justStartUp, and the resume that follows is still treated as start-up.
        if (adverting) {
            // 打开广告页引起的onPause，只清除等待显示广告标记
            adverting = false;
        } else if (UavApplication.getUser_2() != null) {
            // 已登录后离开本页，不再视为刚启动
            justStartUp = false;
        }
    }

    @Event(R.id.btn_login)
    private void onLoginClick(View view) {
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        if (account.length() == 0) {
            Toast.makeText(this, R.string.login_toast_no_account, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(this, R.string.login_toast_no_password, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        loginNetWorkPresenter.login("Login", account, password, new LoginNetWorkCallBackView(true, this) {
            @Override
            protected void onLoginSucceed(User user) {
                UavApplication.setUser(user);
                // Credentials are saved only after a successful login: the account trimmed, the
                // password exactly as typed. The next launch reads them for auto-login.
                saveLoginInfo(account, password);
                Log.d("MainActivity", "start AdvertActivity after login");
                startActivity(new Intent(UavApplication.getCurrentContext(), MainActivity.class));
            }
        });
    }

    @Event(R.id.btn_forget_password)
    private void onForgetPwdClick(View view) {
        startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View view) {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }

    /**
     * apply() writes to disk in the background, so the method returns before the file is updated.
     */
    private void saveLoginInfo(String account, String password) {
        SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ACCOUNT, account);
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    /**
     * 获取本地保存的账号和密码
     */
    private String[] loadLoginInfo() {
        SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCE, MODE_PRIVATE);
        String account = preferences.getString(KEY_ACCOUNT, null);
        String password = preferences.getString(KEY_PASSWORD, null);
        return new String[]{account, password};
    }

    /**
     * 返回所有需要显示且有图片资源的可用广告
     */
    private List<AdvertInfo> getAvailableAdvert() {
        // Returns every advert only when each one has a local image path and at least one has not
        // been shown today; otherwise it returns an empty list. Example: two cached adverts, one
        // already shown today, gives both. If either has a null imgLocalPath, the result is empty.
        List<AdvertInfo> validAdvertList = new ArrayList<>();
        boolean hasImage = true;
        boolean allShownToday = true;

        for (AdvertInfo advertInfo : AdvertInfoUtils.getAdvertList()) {
            validAdvertList.add(advertInfo);
            if (advertInfo.imgLocalPath == null) {
                hasImage = false;
            }
            if (!advertInfo.hasShownToday()) {
                allShownToday = false;
            }
        }

        if (!hasImage || allShownToday) {
            // 有尚未缓存的图片，或者所有图片今天都显示完了
            validAdvertList = new ArrayList<>();
        }

        return validAdvertList;
    }

    /**
     * Static so that other screens can overwrite the password in the same store without an
     * instance of this activity.
     */
    public static void savePassword(Context context, String password) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    /**
     * Removes only the password, so the account field is still prefilled on the next launch.
     */
    public static void clearPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_PASSWORD);
        editor.apply();
    }
}
