/*
 * Form for adding a flyer. BaseActivity.onCreate hides the title bar through setContentView(),
 * then injects the layout, the views and the @Event handler. Only afterwards does init() set up
 * the save button, the request dialog and the date picker, because init needs the injected views.
 * Saving validates the name and birth date, maps the spinner position to a sex code, shows a
 * tagged RequestDialog and calls MyFlierNetWorkPresenter.addMyFlier. callBackView receives the
 * reply, dismisses the dialog only when its tag matches, and on success sets RESULT_OK and
 * finishes.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增飞手：姓名、性别、出生日期，保存到 POST rest/flyer。与 EditeMyFlierActivity 相同，只是没有执照。
 * 保存成功后以 RESULT_OK 结束，调用方（我的飞手列表、飞行申请成员页）再刷新飞手列表。
 */
@ContentView(R.layout.activity_add_myflier)
public class AddMyFlierActivity extends BaseActivity {
    //性别显示名与服务器代码一一对应
    private static final String[] SEX_CODES = {"M", "F"};

    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;
    @ViewInject(R.id.myflier_et_name)
    EditText myflier_et_name;
    @ViewInject(R.id.myflier_sp_sex)
    Spinner myflier_sp_sex;
    //出生日期
    @ViewInject(R.id.myflier_et_phone)
    TextView myflier_et_phone;
    @ViewInject(R.id.myflier_et_phone_select)
    TextView myflier_et_phone_select;
    /**
     * Created once in init and reused; each pick overwrites the birth-date text.
     */
    private DatePicker datePicker;
    private RequestDialog requestDialog;

    @Override
    protected void setContentView() {
        // Runs from BaseActivity.onCreate before xUtils sets the layout, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉ActionBar
        getSupportActionBar().hide();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which fills the @ViewInject fields; before that they are
        // null.
        init();
    }

    private void init() {
        // Made visible here because this view is how the form is saved.
        right_save_tv.setVisibility(View.VISIBLE);
        requestDialog = RequestDialog.from(this);
        datePicker = new DatePicker(this);
        // Only years from 1990 to 2099 can be picked.
        datePicker.setRange(1990, 2099);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The three strings from the picker are joined with hyphens as year-month-day, and
                // this text is what the save step sends as the birthday.
                myflier_et_phone.setText(year + "-" + month + "-" + day);
                // Once a date is shown, myflier_et_phone_select is hidden; both views still open
                // the picker.
                myflier_et_phone_select.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses plain startActivity, so no request code is set and the caller receives no result
     * through this entry point.
     */
    public static void from(Context context) {
        context.startActivity(new Intent(context, AddMyFlierActivity.class));
    }

    /**
     * xUtils binds this private method to the four ids during BaseActivity's inject.
     */
    @Event(value = {R.id.back, R.id.right_save_tv, R.id.myflier_et_phone, R.id.myflier_et_phone_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_save_tv:
                // Both values are trimmed, so input made only of spaces counts as empty.
                String name = myflier_et_name.getText().toString().trim();
                String birthday = myflier_et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // Position 0 maps to "M" and position 1 to "F". The spinner's entries must
                    // follow this order, and a third entry would index past the array.
                    String sex = SEX_CODES[myflier_sp_sex.getSelectedItemPosition()];
                    // The dialog is tagged with the request tag so dismissDialog can tell which
                    // request a callback belongs to.
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_FILER).show();
                    new MyFlierNetWorkPresenter().addMyFlier(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_FILER, name, sex, birthday, callBackView);
                }
                break;
            case R.id.myflier_et_phone:
            case R.id.myflier_et_phone_select:
                datePicker.show();
                break;
        }
    }

    /**
     * Closes the dialog only while it is showing and carries the same tag, so a callback for a
     * different request leaves it open.
     */
    private void dismissDialog(String tag) {
        if (requestDialog != null && requestDialog.isShowing()
                && tag.equals(requestDialog.getTag())) {
            requestDialog.dismiss();
        }
    }

    /**
     * 以下属于网络回调模块
     */
    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {

        @Override
        public void success(String tag, String response) {
            // Other tags are ignored, so the activity only finishes for the add request.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_FILER.equals(tag)) {
                dismissDialog(tag);
                Toast.makeText(AddMyFlierActivity.this, "添加飞手成功", Toast.LENGTH_SHORT).show();
                // A caller that started this page for a result learns from RESULT_OK that a flyer
                // was added.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void success(String tag, List<FlierBean> flierBeans) {

        }

        @Override
        public void fail(String tag, BaseRequestBean requestBean) {
            dismissDialog(tag);
            // Without a message the dialog still closes, but no toast appears.
            if (requestBean != null && !TextUtils.isEmpty(requestBean.getMessage())) {
                Toast.makeText(AddMyFlierActivity.this, requestBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(String tag, String response) {
            dismissDialog(tag);
            // The response text is shown as it arrives.
            Toast.makeText(AddMyFlierActivity.this, response, Toast.LENGTH_SHORT).show();
        }
    };
}
