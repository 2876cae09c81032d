/*
 * Edits one flier: name, birthday and sex in a form, plus a list of licence rows. from() hands the
 * flier and its licences over in static fields and as JSON extras, and onCreate reads the extras
 * back when the static fields are null. Saving sends the flier edit and then, for each filled
 * licence row, an add or edit request. Picking an image for a row uploads it and stores the
 * returned URL on that licence. One shared RequestDialog is tagged per request, so the network
 * callback closes it only for the matching tag, and an OnShow timer closes it after 3 s unless an
 * upload is running.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.MyFlierEditeLicenseAdapter;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.model.ImageBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.widget.CustomLinearLayoutManager;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edite_myflier)
public class EditeMyFlierActivity extends BaseActivity implements MyFlierEditeLicenseAdapter.onItemClickListener {
    public static String TAG = "EditeMyFlierActivity";
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.myflier_et_name)
    EditText myflier_et_name;
    @ViewInject(R.id.myflier_et_phone)
    TextView myflier_et_phone;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;
    @ViewInject(R.id.myflier_sp_sex)
    Spinner myflier_sp_sex;
    /**
     * These are set by from() just before the activity starts, and again from the Intent when the
     * screen is recreated after the process was killed. init() reads flierBean without a null
     * check, so start this screen only through from().
     */
    public static FlierBean flierBean;
    /**
     * init() copies the elements into FlierLicenseBeans, so rows added on this screen go only into
     * the copy, while edits to existing entries change the same objects.
     */
    public static List<AllFlierLicenseBean> mAllFlierLicenseBeans;
    //飞手证书集合
    private List<AllFlierLicenseBean> FlierLicenseBeans;
    @ViewInject(R.id.myflier_edite_rl_sex)
    RelativeLayout myflier_edite_rl_sex;
    @ViewInject(R.id.myflier_edite_rl_name)
    RelativeLayout myflier_edite_rl_name;
    @ViewInject(R.id.myflier_edite_tv_sex)
    TextView myflier_edite_tv_sex;
    @ViewInject(R.id.myflier_edite_tv_name)
    TextView myflier_edite_tv_name;
    /**
     * Null until the spinner listener reports a selection; it is sent as the sex on the flier edit
     * and mapped to M or F for licences.
     */
    private String myflier_sp_sex_name;
    @ViewInject(R.id.myflier_edite_rl_phone)
    RelativeLayout myflier_edite_rl_phone;
    @ViewInject(R.id.myflier_edite_tv_phone)
    TextView myflier_edite_tv_phone;
    @ViewInject(R.id.myflier_details_license_rc)
    RecyclerView myflier_details_license_rc;
    private MyFlierEditeLicenseAdapter adapter;
    @ViewInject(R.id.myflier_again_add_license_iv)
    ImageView myflier_again_add_license_iv;
    @ViewInject(R.id.myflier_again_add_license_tv)
    TextView myflier_again_add_license_tv;
    @ViewInject(R.id.myflier_again_add_license_rl)
    RelativeLayout myflier_again_add_license_rl;
    @ViewInject(R.id.myflier_et_phone_select)
    TextView myflier_et_phone_select;
    private DatePicker datePicker;
    /**
     * Index into FlierLicenseBeans where the URL of the next uploaded image is stored.
     */
    private int mPicPostion = 0;
    private RequestDialog requestDialog;
    /**
     * The row callback from the last image click; it gets the picked Uri so the row can show the
     * image before the upload ends.
     */
    private MyFlierEditeLicenseAdapter.setImageViewUriListener setImageViewUriListener;
    /**
     * While true, the 3 s timer in init() leaves the dialog open; only the upload callbacks set it
     * back to false.
     */
    private boolean isUploadFile = false;//是否正在上传文件

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {
        // A window feature only takes effect before content is added, so this hook has to run
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉ActionBar
        getSupportActionBar().hide();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null means the static fields were lost, so the flier and its licences are parsed from
        // the JSON extras that from() wrote; otherwise the static values are used as they are.
        if (flierBean == null) {
            flierBean = new Gson().fromJson(getIntent().getStringExtra("flierBean"), FlierBean.class);
            mAllFlierLicenseBeans = new Gson().fromJson(getIntent().getStringExtra("licences"), new TypeToken<List<AllFlierLicenseBean>>() {}.getType());
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Needs flierBean to be set, and builds every listener the screen uses, so it must run once
     * from onCreate.
     */
    private void init() {
        title.setText(getResources().getText(R.string.my_fly_edite_filier_title));
        right_add_iv.setVisibility(View.GONE);
        right_save_tv.setVisibility(View.VISIBLE);
        myflier_et_name.setText(flierBean.getName());
        // myflier_et_phone holds the birthday text; once a birthday exists, the select label is
        // hidden.
        myflier_et_phone.setText(flierBean.getBirthday());
        if (!TextUtils.isEmpty(flierBean.getBirthday())) {
            myflier_et_phone_select.setVisibility(View.GONE);
        }
        FlierLicenseBeans = new ArrayList<>();
        // The list starts hidden in both branches; adding a licence row in onClick makes it
        // visible.
        if (mAllFlierLicenseBeans != null && mAllFlierLicenseBeans.size() > 0) {
            for (int i = 0; i < mAllFlierLicenseBeans.size(); i++) {
                FlierLicenseBeans.add(mAllFlierLicenseBeans.get(i));
            }
            myflier_details_license_rc.setVisibility(View.GONE);
        } else {
            myflier_details_license_rc.setVisibility(View.GONE);
        }
        // The adapter gets the same list object, so rows appended to FlierLicenseBeans show up
        // after adapter.insert.
        adapter = new MyFlierEditeLicenseAdapter(this, flierBean.getId(), flierBean.getName(), FlierLicenseBeans, myflier_details_license_rc);
        myflier_details_license_rc.setLayoutManager(new CustomLinearLayoutManager(this));
        myflier_details_license_rc.setAdapter(adapter);
        adapter.setListener(this);
        requestDialog = RequestDialog.from(this);
        // Each time the dialog is shown, a check runs 3000 ms later and closes it unless an upload
        // is still running; edit and add requests get no longer wait than that.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                myflier_et_phone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            if (isUploadFile) {

                            } else {
                                requestDialog.dismiss();
                                isUploadFile = false;
                            }
                        }
                    }
                }, 3000);
            }
        });
        myflier_sp_sex.getAdapter();

        // "M" selects position 0 and "F" position 1; any other value, null included, falls back to
        // 0.
        if ("M".equals(flierBean.getSex())) {
            myflier_sp_sex.setSelection(0);
        } else if ("F".equals(flierBean.getSex())) {
            myflier_sp_sex.setSelection(1);
        } else {
            myflier_sp_sex.setSelection(0);
        }
        myflier_sp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's text, which setFlierLicesnseBeans compares with its two
                // literals to pick M or F.
                myflier_sp_sex_name = myflier_sp_sex.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                myflier_sp_sex_name = myflier_sp_sex.getSelectedItem().toString();
            }
        });
        datePicker = new DatePicker(this);
        // The picker offers years 1990 to 2099 only.
        datePicker.setRange(1990, 2099);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date is written as year-month-day, joined with "-" from the strings
                // the picker passes.
                myflier_et_phone.setText(year + "-" + month + "-" + day);
            }
        });
    }

    /**
     * The data travels in static fields, and in the Intent for a screen recreated after the
     * process was killed.
     */
    public static void from(Context context, FlierBean flierBean, List<AllFlierLicenseBean> mAllFlierLicenseBeans) {
        Intent intent = new Intent(context, EditeMyFlierActivity.class);
        // The static fields are set before startActivity, so onCreate finds flierBean non-null and
        // skips the JSON parsing.
        EditeMyFlierActivity.flierBean = flierBean;
        EditeMyFlierActivity.mAllFlierLicenseBeans = mAllFlierLicenseBeans;
        intent.putExtra("flierBean", new Gson().toJson(flierBean));
        intent.putExtra("licences", new Gson().toJson(mAllFlierLicenseBeans));

        context.startActivity(intent);
    }

    @Event(value = {R.id.back, R.id.right_save_tv, R.id.myflier_again_add_license_rl, R.id.myflier_et_phone_select})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_save_tv:
                Log.i(TAG, "onClick: 开始保存");
                String name = myflier_et_name.getText().toString().trim();
                String birthday = myflier_et_phone.getText().toString().trim();
                // Both the name and the birthday text are required before anything is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // The flier edit goes out first; its success callback finishes the screen.
                    new MyFlierNetWorkPresenter().editeMyFlier(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_FILER, flierBean.getId(), name, myflier_sp_sex_name, birthday, callBackView);
                    if (FlierLicenseBeans != null && FlierLicenseBeans.size() > 0) {
                        // Each row is handled on its own, so one incomplete row does not stop the
                        // others from being sent.
                        for (int i = 0; i < FlierLicenseBeans.size(); i++) {
                            setFlierLicesnseBeans(name, i);

                        }
                    }
                }

                break;
            case R.id.myflier_again_add_license_rl:
                String name_ = myflier_et_name.getText().toString().trim();
                String birthday_ = myflier_et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name_) || TextUtils.isEmpty(birthday_)) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // Same check as saving; a new empty bean is appended, and the adapter is
                    // handed the whole list.
                    myflier_details_license_rc.setVisibility(View.VISIBLE);
                    FlierLicenseBeans.add(new AllFlierLicenseBean());
                    adapter.insert(FlierLicenseBeans);
                }
                break;
            case R.id.myflier_et_phone_select:
                // showDatePickDlg only opens the shared picker, whose listener writes into
                // myflier_et_phone.
                showDatePickDlg(myflier_et_phone);
                break;
        }
    }

    /**
     * Row i is skipped silently when the adapter has no view holder for it. The flyer id and name
     * are set before the dates are checked, so they stay on the bean even when the row is
     * rejected. An empty issue or expiration date shows a toast with the zero-based index i and
     * sends nothing.
     */
    private void setFlierLicesnseBeans(String name, int i) {
        MyFlierEditeLicenseAdapter.LicenceViewHolder viewHolderArrayItem = adapter.getViewHolderArrayItem(i);
        if (viewHolderArrayItem != null) {
            FlierLicenseBeans.get(i).setFlyerId(flierBean.getId());
            FlierLicenseBeans.get(i).setName(name);
            String issueDate = viewHolderArrayItem.myflier_license_one_et_date.getText().toString().trim();
            String expirationDate = viewHolderArrayItem.myflier_license_one_et_date_two.getText().toString().trim();
            String certificateNumber = viewHolderArrayItem.myflier_license_one_et_Serial.getText().toString().trim();
            if (TextUtils.isEmpty(issueDate) || TextUtils.isEmpty(expirationDate)) {
                Toast.makeText(this, "第" + i + "没有填写完整,无法上传", Toast.LENGTH_LONG).show();
            } else {
                FlierLicenseBeans.get(i).setIssueDate(issueDate);//颁发日期
                // The grade is optional: a level text that is empty or no whole number (of up to 9
                // digits, so it fits an int) leaves it unset.
                if (viewHolderArrayItem.myflier_license_one_et_level.getText().toString().trim().matches("\\d{1,9}")) {
                    FlierLicenseBeans.get(i).setGrade(Integer.parseInt(viewHolderArrayItem.myflier_license_one_et_level.getText().toString().trim()));//级别
                }
                FlierLicenseBeans.get(i).setExpirationDate(expirationDate);//到期日期
                FlierLicenseBeans.get(i).setCertificateNumber(certificateNumber);//颁发编号
                FlierLicenseBeans.get(i).setIssuingAuthority(viewHolderArrayItem.myflier_license_one_et_enterprise.getText().toString().trim());//颁发单位
                // M is the default, so a null or unmatched spinner text gives M; only the second
                // literal gives F.
                String sex = "M";//性别
                if ("男".equals(myflier_sp_sex_name)) {
                    sex = "M";
                } else if ("女".equals(myflier_sp_sex_name)) {
                    sex = "F";
                }
                FlierLicenseBeans.get(i).setSex(sex);

                // A licence that already has an id is sent as an edit; one without an id as an
                // add. The tag lets the callback close only the matching dialog.
                if (FlierLicenseBeans.get(i).getId() != null) {
                    // All rows share one dialog, so each send re-tags it and the last row's tag
                    // wins. With two rows, one with an id and one without, the tag ends as ADD,
                    // and the edit's success does not close it.
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER).show();
                    new MyFlierNetWorkPresenter().edtMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER, FlierLicenseBeans.get(i).getId(), FlierLicenseBeans.get(i), callBackView);
                } else {
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER).show();
                    new MyFlierNetWorkPresenter().addMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER, flierBean.getId(), FlierLicenseBeans.get(i), callBackView);
                    Log.i("myflierlicense", "setFlierLicesnseBeans: " + FlierLicenseBeans.get(i).toString());
                }
            }
        }
    }

    /**
     * The TextView argument is not read; the picker's listener from init() sets the text.
     */
    protected void showDatePickDlg(TextView textView) {
        datePicker.show();
    }

    @Override
    public void itemClick(MyFlierEditeLicenseAdapter.setImageViewUriListener listener, int position) {
        // Called by the adapter when a row's image is clicked; position is that row's index.
        pickImageFromAlbum(listener, position);
    }

    public void pickImageFromAlbum(MyFlierEditeLicenseAdapter.setImageViewUriListener listener, int position) {
        setImageViewUriListener = listener;
        // the picker does not hand the extra back, so keep the position here
        mPicPostion = position;
        //在相册中选择图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("postion", position);
        // Request code 111 is the one onActivityResult checks before uploading.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理返回结果
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 111) {
                    //获取选择照片的Uri
                    Uri uri = data.getData();
                    // Falls back to the stored position when the result carries no such extra.
                    mPicPostion = data.getIntExtra("postion", mPicPostion);
                    if (setImageViewUriListener != null) {
                        setImageViewUriListener.setImage(uri);
                    }
                    // isUploadFile is set right after show(); the timer reads it 3 s later, so the
                    // upload dialog stays open until a callback ends the upload.
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();
                    isUploadFile = true;
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, uri, callBackView);
                    Toast.makeText(this, "确定从相册选择", Toast.LENGTH_LONG).show();
                }
                break;
            case RESULT_CANCELED:
                Toast.makeText(this, "取消从相册选择", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }


    /**
     * 以下属于网络回调模块
     */
    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {

        @Override
        public void success(String tag, String response) {
            // The tag tells which request answered; each branch closes the dialog only if it still
            // carries that tag.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_FILER.equals(tag)) {
                Toast.makeText(EditeMyFlierActivity.this, "飞手信息修改成功", Toast.LENGTH_SHORT).show();
                if (requestDialog != null && requestDialog.isShowing()
                        && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
                // The screen closes after the flier edit succeeds, even if licence requests are
                // still pending.
                finish();
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)) {
                // Each element of the array is read as an ImageBean.
                JsonArray array = getJsonElements(response);
                List<ImageBean> list = new ArrayList<ImageBean>();
                for (JsonElement entity : array) {
                    ImageBean imageBean = new Gson().fromJson(entity, ImageBean.class);
                    list.add(imageBean);
                }
                // Only the first image's full URL is stored, and only when mPicPostion is a valid
                // index: with three licences, position 3 is skipped.
                if (list.size() > 0) {
                    Log.i(TAG, "success: " + response + "   " + list.get(0).getFullUrl());
                    if (FlierLicenseBeans != null && FlierLicenseBeans.size() > 0 && FlierLicenseBeans.size() > mPicPostion) {
                        FlierLicenseBeans.get(mPicPostion).setCertificatePic(list.get(0).getFullUrl());
                    }
                }
                // Clearing the flag ends the upload, so the timer no longer keeps the dialog open.
                isUploadFile = false;
                if (requestDialog != null && requestDialog.isShowing()
                        && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER.equals(tag)) {
                // An added licence is only logged; the edit-licence tag has no branch here, so its
                // success leaves the dialog to the timer.
                Log.i(TAG, "success: " + response);
                if (requestDialog != null && requestDialog.isShowing()
                        && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            }
        }

        @Override
        public void success(String tag, List<FlierBean> flierBeans) {

        }

        @Override
        public void error(String tag, String response) {
            // Same tag check as on success. A failure only closes the dialog that belongs to that
            // request; a failed upload ends the upload too.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)) {
                isUploadFile = false;
            }
            if (requestDialog != null && requestDialog.isShowing()
                    && requestDialog.getTag().equals(tag)) {
                requestDialog.dismiss();
            }
        }
    };
}
