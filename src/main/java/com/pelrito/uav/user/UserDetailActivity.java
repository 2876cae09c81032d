/*
 * Profile screen with view and edit modes. It reads the cached user from UavApplication.getUser_2
 * and writes it back only after the server accepts an edit. The editing flag drives three things
 * together: which menu item shows, whether the fields are enabled, and what the back key does.
 * updateUI always repaints from the cached user, so calling it throws away unsaved input. The
 * header picture is cached in the app files dir and downloaded only when missing.
 */
package com.pelrito.uav.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.auth.AuthInfoActivity;
import com.pelrito.uav.auth.CompanyAuthActivity;
import com.pelrito.uav.auth.PersonalAuthActivity;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_detail)
public class UserDetailActivity extends BaseActivity {

    @ViewInject(R.id.image_header)
    private ImageView headerImage;
    @ViewInject(R.id.name)
    private TextView nameText;
    @ViewInject(R.id.register_time)
    private TextView registerTimeText;
    @ViewInject(R.id.verify_state)
    private TextView verifyStateText;
    @ViewInject(R.id.title_email)
    private TextView emailTitle;
    @ViewInject(R.id.email)
    private EditText emailText;
    @ViewInject(R.id.qq)
    private EditText qqText;
    @ViewInject(R.id.contact_name)
    private EditText contactNameText;
    @ViewInject(R.id.title_contact_phone)
    private TextView contactPhoneTitle;
    @ViewInject(R.id.contact_phone)
    private EditText contactPhoneText;

    // 当前是否正处于编辑状态
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        // These string resources are rendered as HTML, so any markup in them shows styled rather
        // than as literal tags.
        emailTitle.setText(Html.fromHtml(getString(R.string.user_detail_email)));
        contactPhoneTitle.setText(Html.fromHtml(getString(R.string.user_detail_contact_phone)));
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_user_detail, menu);
        // invalidateOptionsMenu in setEditing makes this run again, so only Save shows while
        // editing and only Edit shows otherwise.
        if (editing) {
            menu.removeItem(R.id.action_edit);
        } else {
            menu.removeItem(R.id.action_save);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // 如果当前是编辑状态，点击返回键，先退出编辑状态
        if (editing) {
            setEditing(false);
            updateUI(); // 此时输入值并未保存到 UavApplication.getUser_2()
        } else {
            super.onBackPressed();
        }
    }

    public void onMenuEdit(MenuItem item) {
        // Only enables the fields. Nothing is sent until onMenuSave.
        setEditing(true);
    }

    public void onMenuSave(MenuItem item) {
        // 1. 数据限定
        final String email = emailText.getText().toString().trim();
        // Email and contact phone are required after trimming. qq and contactName may be sent as
        // empty strings.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "公司邮箱不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String qq = qqText.getText().toString().trim();
        final String contactName = contactNameText.getText().toString().trim();
        final String contactPhone = contactPhoneText.getText().toString().trim();
        if (TextUtils.isEmpty(contactPhone)) {
            Toast.makeText(this, "单位联系电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2. 保存操作
        Map<String, String> args = new HashMap<>();
        args.put("email", email);
        args.put("qq", qq);
        args.put("contactName", contactName);
        args.put("contactPhone", contactPhone);

        showLoadingDialog();
        UserPresenter userPresenter = new UserPresenter();
        userPresenter.updateCompanyUserInfo("UpdateCompanyUserInfo", args,
                new UserCallbackView() {
                    @Override
                    protected void onUpdateCompanyUserInfo() {
                        dismissLoadingDialog();
                        // 更新本地数据
                        User user = UavApplication.getUser_2();
                        user.email = email;
                        user.qq = qq;
                        user.contactName = contactName;
                        user.contactPhone = contactPhone;
                        setEditing(false);
                        updateUI();
                        Toast.makeText(UserDetailActivity.this, "已保存用户信息", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void fail(String requestName, BaseRequestBean baseRequestBean) {
                        super.fail(requestName, baseRequestBean);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void error(String requestName, String msg) {
                        super.error(requestName, msg);
                        dismissLoadingDialog();
                    }
                });
    }

    @Event(R.id.verify_state)
    private void onVerifyClick(View v) {
        User user = UavApplication.getUser_2();
        // A completed auth opens the info page. Any other status opens the form matching the user
        // type, and every type other than company gets the personal form.
        if (user.authStatus == User.STATE_AUTH_DONE) {
            // 已认证，跳转到认证完成页面
            startActivity(new Intent(this, AuthInfoActivity.class));
        } else {
            // 其它状态，根据用户类型，跳转到对应的认证填写页面
            if (user.type == User.TYPE_COMPANY) {
                startActivity(new Intent(this, CompanyAuthActivity.class));
            } else {
                startActivity(new Intent(this, PersonalAuthActivity.class));
            }
        }
    }

    @Event(R.id.ln_change_pwd)
    private void changePwd(View v) {
        startActivity(new Intent(this, ChangePwdActivity.class));
    }

    @Event(R.id.ln_change_phone)
    private void changePhone(View v) {
        startActivity(new Intent(this, ChangePhoneActivity.class));
    }

    /**
     * 设置编辑状态
     *
     * @param editing true - 在编辑状态；false - 退出编辑状态，回到普通查看数据状态
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        // Triggers onCreateOptionsMenu again so the menu matches the new editing value.
        invalidateOptionsMenu();
        emailText.setEnabled(editing);
        if (editing) {
            // Puts the cursor at the end of the email text, ready for typing.
            emailText.requestFocus();
            emailText.setSelection(emailText.length());
        }
        qqText.setEnabled(editing);
        contactNameText.setEnabled(editing);
        contactPhoneText.setEnabled(editing);
    }

    private void updateUI() {
        User user = UavApplication.getUser_2();
        if (!TextUtils.isEmpty(user.headPic)) {
            // The cache file is named by the last path segment of headPic. For example,
            // "a/b/face.jpg" maps to face.jpg in getFilesDir, so two URLs ending in the same name
            // share one file.
            String[] segments = user.headPic.split("/");
            final File headerFile = new File(getFilesDir(), segments[segments.length - 1]);
            if (headerFile.exists()) {
                headerImage.setImageURI(Uri.fromFile(headerFile));
            } else {
                UserPresenter userPresenter = new UserPresenter();
                // The downloaded file is copied into the cache location before it is shown, so
                // later calls find it with exists() and skip the request.
                userPresenter.getUserHeaderImage("GetUserHeader", user.headPic, new UserCallbackView() {
                    @Override
                    protected void onGetUserHeaderSucceed(File file) {
                        FileUtil.copy(file.getAbsolutePath(), headerFile.getAbsolutePath());
                        headerImage.setImageURI(Uri.fromFile(headerFile));
                    }
                });
            }
        }

        nameText.setText(user.userName);
        // Only the text before the first space of createTime is shown.
        registerTimeText.setText(user.createTime.split(" ")[0]);
        // authStatus is used directly as an index into the verify-state string array, so it must
        // lie between 0 and the array length minus one.
        verifyStateText.setText(getResources().getStringArray(R.array.user_detail_verify_state)[user.authStatus]);
        emailText.setText(user.email);
        qqText.setText(user.qq);
        contactNameText.setText(user.contactName);
        contactPhoneText.setText(user.contactPhone);
    }
}
