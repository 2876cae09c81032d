/*
 * Lets the user create or edit one flier license record, then save it through the network
 * presenter. from() puts the bean, flier id and mode into static fields and Intent extras.
 * onCreate reloads them from the Intent only while the static bean is null. init then builds the
 * title, the two progress dialogs and four pickers that write straight into the bean, and in edit
 * mode fills the widgets from it. A photo from the album or camera is shown at once and uploaded,
 * and the reply's first image URL becomes the certificate picture. Saving copies the text fields
 * into the bean, checks the required ones and sends an add or edit request; success on either
 * closes the screen.
 */
package com.pelrito.uav.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.interfaces.GetPictureCallback;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.model.ImageBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.utils.AppUtils;
import com.pelrito.uav.utils.MyFlierUtils;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.utils.TupianUtils;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SelectPictureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_myflier_license)
public class AddMyFlierLicenseActivity extends BaseActivity {

    /**
     * Log tag, used by backShow.
     */
    public static String TAG = AddMyFlierLicenseActivity.class.getSimpleName();

    /**
     * Static and shared by every screen instance; set by from() (and from the Intent when the
     * screen is recreated after the process was killed), and every picker callback and the save
     * handler write straight into it.
     */
    public static AllFlierLicenseBean mFlierLicenseBean;
    /**
     * Flier id: copied into the bean as flyerId on save and passed as the owner id to the add
     * request.
     */
    public static int mId;

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;

    /**
     * 飞手姓名
     */
    @ViewInject(R.id.myflier_license_one_rl_name)
    RelativeLayout myflier_license_one_rl_name;
    @ViewInject(R.id.myflier_license_one_tv_name)
    TextView myflier_license_one_tv_name;
    @ViewInject(R.id.myflier_license_one_edt_name)
    EditText myflier_license_one_edt_name;

    /**
     * 证书类型
     */
    @ViewInject(R.id.myflier_license_one_rl_type)
    RelativeLayout myflier_license_one_rl_type;
    @ViewInject(R.id.myflier_license_one_tv_type)
    TextView myflier_license_one_tv_type;
    @ViewInject(R.id.myflier_license_one_show_tv_type)
    TextView myflier_license_one_show_tv_type;
    @ViewInject(R.id.myflier_license_one_onclick_tv_type)
    TextView myflier_license_one_onclick_tv_type;

    /**
     * 证书编号
     */
    @ViewInject(R.id.myflier_license_one_rl_Serial)
    RelativeLayout myflier_license_one_rl_Serial;
    @ViewInject(R.id.myflier_license_one_tv_Serial)
    TextView myflier_license_one_tv_Serial;
    @ViewInject(R.id.myflier_license_one_et_Serial)
    EditText myflier_license_one_et_Serial;

    /**
     * 签发日期
     */
    @ViewInject(R.id.myflier_license_one_rl_date)
    RelativeLayout myflier_license_one_rl_date;
    @ViewInject(R.id.myflier_license_one_tv_date)
    TextView myflier_license_one_tv_date;
    @ViewInject(R.id.myflier_license_one_et_date)
    TextView myflier_license_one_et_date;
    @ViewInject(R.id.myflier_license_one_et_onclick_date)
    TextView myflier_license_one_et_onclick_date;

    /**
     * 有效日期-截至
     */
    @ViewInject(R.id.myflier_license_one_rl_enddate)
    RelativeLayout myflier_license_one_rl_enddate;
    @ViewInject(R.id.myflier_license_one_tv_sdate)
    TextView myflier_license_one_tv_sdate;
    @ViewInject(R.id.myflier_license_one_et_date_two)
    TextView myflier_license_one_et_date_two;
    @ViewInject(R.id.myflier_license_one_et_onclick_date_two)
    TextView myflier_license_one_et_onclick_date_two;

    /**
     * 发证单位
     */
    @ViewInject(R.id.myflier_license_one_rl_enterprise)
    RelativeLayout myflier_license_one_rl_enterprise;
    @ViewInject(R.id.myflier_license_one_tv_enterprise)
    TextView myflier_license_one_tv_enterprise;
    @ViewInject(R.id.myflier_license_one_et_enterprise)
    EditText myflier_license_one_et_enterprise;

    /**
     * 证书级别
     */
    @ViewInject(R.id.myflier_license_one_rl_level)
    RelativeLayout myflier_license_one_rl_level;
    @ViewInject(R.id.myflier_license_one_tv_level)
    TextView myflier_license_one_tv_level;
    @ViewInject(R.id.myflier_license_one_et_level)
    TextView myflier_license_one_et_level;
    @ViewInject(R.id.myflier_license_one_et_onclick_level)
    TextView myflier_license_one_et_onclick_level;

    /**
     * 证书照片
     */
    @ViewInject(R.id.textView5)
    TextView textView5;
    @ViewInject(R.id.myflier_photo_tv)
    TextView myflier_photo_tv;
    @ViewInject(R.id.myflier_add_photo_iv)
    ImageView myflier_add_photo_iv;

    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;


    @ViewInject(R.id.myflier_added_photo_iv)
    ImageView myflier_added_photo_iv;
    @ViewInject(R.id.myflier_added_photo_rl)
    RelativeLayout myflier_added_photo_rl;

    /**
     * 开始时间戳
     */
    public Long startStamp = 0l;
    /**
     * 结束时间戳
     */
    public Long endStamp = 0l;


    /**
     * Request code for the album pick; onActivityResult matches the literal 111, so the two must
     * stay equal.
     */
    public static int PICK_PHOTO = 111;
    /**
     * Photo target chosen in useCamera before the camera starts; kept across recreation by
     * onSaveInstanceState/onCreate so the 222 result can still build its Uri.
     */
    private File cameraFile;

    /**
     * Built once in init and only shown from onClickOther.
     */
    private DatePicker startPicker;
    private DatePicker endPicker;

    /**
     * Shown while a save request runs; it closes itself 1.5 s after showing.
     */
    private RequestDialog requestDialog;
    /**
     * Shown while a photo upload runs; it closes itself 3.5 s after showing.
     */
    private RequestDialog picRequestDialog;

    /**
     * Parallel lists from SpUtils: display names here, numeric type codes in myFlierLicenceLevel,
     * matched by index.
     */
    private List<String> myFlierLicenceName;
    private List<String> myFlierLicenceLevel;

    /**
     * Any value but 0 gives the edit title, yet only 1 fills the widgets and sends an edit
     * request; other values send an add request.
     */
    public static int TYPE;//0新添加  1编辑

    /**
     * Grade picker over MyFlierUtils.flierList; stylePicker offers the type names.
     */
    private OptionPicker levelPicker;
    private OptionPicker stylePicker;

    /**
     * One listener serves every request and tells them apart by the tag passed to the presenter.
     */
    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {
        @Override
        public void success(String tag, String json) {
            // Add and edit successes behave alike: close the save dialog and finish.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER.equals(tag)) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                finish();
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER.equals(tag)) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                finish();
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)) {

                // The upload reply is read as a JsonArray, and each element is mapped to an
                // ImageBean with Gson.
                JsonArray jsonElements = getJsonElements(json);

                Gson gson = new Gson();
                List<ImageBean> jsonList = new ArrayList<>();

                for (JsonElement element : jsonElements
                ) {
                    ImageBean bean = gson.fromJson(element, ImageBean.class);
                    jsonList.add(bean);
                }

                // Only the first image's full URL is kept; an empty array leaves the certificate
                // picture as it was, so the save check still fails if none was set before.
                if (jsonList.size() > 0) {
                    if (mFlierLicenseBean != null) {
                        mFlierLicenseBean.setCertificatePic(jsonList.get(0).getFullUrl());
                    }
                }
                if (picRequestDialog != null && picRequestDialog.isShowing()) {
                    picRequestDialog.dismiss();
                }
            }
        }

        // List replies and failures do nothing here; after a failure the open dialog closes only
        // through its own timer.
        @Override
        public void success(String tag, List<FlierBean> flierBeans) {
        }

        @Override
        public void fail(String tag, BaseRequestBean requestBean) {

        }

        @Override
        public void error(String tag, String message) {
            // Errors close both dialogs whatever the tag, since either request may be the one that
            // failed.
            if (picRequestDialog != null && picRequestDialog.isShowing()) {
                picRequestDialog.dismiss();
            }

            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static bean is null only when from() did not run in this process; then the data
        // comes back from the Intent extras written by from().
        if (mFlierLicenseBean == null) {
            mFlierLicenseBean = new Gson().fromJson(getIntent().getStringExtra("licence"), AllFlierLicenseBean.class);
            mId = getIntent().getIntExtra("id", 0);
            TYPE = getIntent().getIntExtra("type", 0);
        }
        // 相机打开期间页面被重建时，取回拍照文件
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        // Runs after cameraFile is restored, so the screen is ready before any camera result is
        // delivered.
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a camera result delivered after recreation still finds its file.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
        picRequestDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Order matters: the type lists are loaded before backShow and stylePicker, both of which read
     * them.
     */
    private void init() {
        if (TYPE == 0) {
            // Title chosen by mode; only TYPE 0 gets the new-license title.
            title.setText(getResources().getText(R.string.my_fly_new_filier_license_title));

        } else {
            title.setText(getResources().getText(R.string.my_fly_edt_filier_license_title));

        }
        // Toolbar shows the save text in place of the add icon.
        right_add_iv.setVisibility(View.GONE);
        right_save_tv.setVisibility(View.VISIBLE);

        myFlierLicenceName = SpUtils.getInstance(this).getMyFlierLicenceName();
        myFlierLicenceLevel = SpUtils.getInstance(this).getMyFlierLicenceLevel();
        // Only edit mode fills the widgets from the bean; a new record starts empty.
        if (TYPE == 1) {
            backShow();
        }

        requestDialog = RequestDialog.from(this);
        // The dismiss is posted through right_save_tv so it runs on the UI thread 1500 ms after
        // showing, whether or not the request has finished.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                right_save_tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 1500);
            }
        });

        picRequestDialog = RequestDialog.from(this);
        // Same timed close as requestDialog, with 3500 ms for uploads.
        picRequestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                right_save_tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (picRequestDialog != null && picRequestDialog.isShowing()) {
                            picRequestDialog.dismiss();
                        }
                    }
                }, 3500);
            }
        });


        //时间选择器
        Calendar calendar = Calendar.getInstance();
        startPicker = new DatePicker(this);
        startPicker.setRange(1990, 2099);//年份范围
        // Calendar.MONTH counts from 0, hence the +1; for example, May gives 4 + 1 = 5.
        startPicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));//当前日期
        startPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined as year-month-day; the same text is shown, stored as
                // the issue date and parsed here into a stamp.
                startStamp = AppUtils.dateToStamp(year + "-" + month + "-" + day);
                // A stamp of 0 means no date yet, so the order check runs only when both dates are
                // known; equal dates pass. With an expiry of 2020-01-01, choosing 2021-03-05 shows
                // the toast and leaves the field and bean as they were.
                if (startStamp != 0 && endStamp != 0) {
                    if (startStamp > endStamp) {
                        Toast.makeText(mActivity, "签发期不能大于有效期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                myflier_license_one_et_date.setText(year + "-" + month + "-" + day);
                mFlierLicenseBean.setIssueDate(year + "-" + month + "-" + day);
            }
        });
        //有效期止
        endPicker = new DatePicker(this);
        endPicker.setRange(1990, 2099);//年份范围
        endPicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));//当前日期
        // Mirrors the start picker for the expiry date.
        endPicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {

                // Parsed the same way as the issue date so the two stamps can be compared.
                endStamp = AppUtils.dateToStamp(year + "-" + month + "-" + day);

                if (startStamp != 0 && endStamp != 0) {

                    if (startStamp > endStamp) {
                        Toast.makeText(mActivity, "签发期不能大于有效期", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                myflier_license_one_et_date_two.setText(year + "-" + month + "-" + day);
                // Written to the bean only when the order check passes.
                mFlierLicenseBean.setExpirationDate(year + "-" + month + "-" + day);
            }
        });
        //级别选择器
        WheelView.LineConfig lineConfig = new WheelView.LineConfig();
        // One line config is shared by both option pickers.
        lineConfig.setRatio(0f);
        levelPicker = new OptionPicker(this, MyFlierUtils.flierList);
        levelPicker.setOffset(2);
        levelPicker.setSelectedIndex(0);
        levelPicker.setTextSize(16);
        levelPicker.setLineConfig(lineConfig);
        levelPicker.setTopLineVisible(false);
        levelPicker.setCycleDisable(true);
        levelPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The grade item is parsed as an int; an item that is not a number would throw
                // NumberFormatException here.
                mFlierLicenseBean.setGrade(Integer.parseInt(item));
                myflier_license_one_et_level.setText(item);
            }
        });

        //证书类型选择器
        stylePicker = new OptionPicker(this, myFlierLicenceName);
        stylePicker.setOffset(2);
        stylePicker.setSelectedIndex(0);
        stylePicker.setTextSize(16);
        stylePicker.setLineConfig(lineConfig);
        stylePicker.setTopLineVisible(false);
        stylePicker.setCycleDisable(true);
        stylePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The index from the names list selects the code list entry; if codes run short
                // the pick is ignored. With names [A, B, C] and codes ["1", "2"], picking C (index
                // 2) changes nothing.
                if (myFlierLicenceLevel.size() > index) {
                    mFlierLicenseBean.setCertificateType(Integer.parseInt(myFlierLicenceLevel.get(index)));
                    myflier_license_one_show_tv_type.setText(item);
                }
            }
        });

    }

    /**
     * Fills the widgets from the bean in edit mode; a null field leaves its widget at the layout
     * default.
     */
    private void backShow() {
        //回显数据：姓名、证书编号、发证单位、有效期止、发证日期、证书类型、级别、证书图片
        if (mFlierLicenseBean.getName() != null) {
            myflier_license_one_edt_name.setText(mFlierLicenseBean.getName());
        }
        if (mFlierLicenseBean.getCertificateNumber() != null) {
            myflier_license_one_et_Serial.setText(mFlierLicenseBean.getCertificateNumber());
        }
        if (mFlierLicenseBean.getIssuingAuthority() != null) {
            myflier_license_one_et_enterprise.setText(mFlierLicenseBean.getIssuingAuthority());
        }
        // The stamps are set with the dates, so the pickers' order check holds for stored dates too.
        if (mFlierLicenseBean.getExpirationDate() != null) {
            myflier_license_one_et_date_two.setText(mFlierLicenseBean.getExpirationDate());
            // Sets the stamp so the issue picker checks against the stored expiry.
            endStamp = AppUtils.dateToStamp(mFlierLicenseBean.getExpirationDate());
        }
        if (mFlierLicenseBean.getIssueDate() != null) {
            myflier_license_one_et_date.setText(mFlierLicenseBean.getIssueDate());
            startStamp = AppUtils.dateToStamp(mFlierLicenseBean.getIssueDate());
        }
        // The integer code is compared as text: type 3 becomes "3", and with codes ["1", "3"] the
        // name at index 1 is shown.
        if (mFlierLicenseBean.getCertificateType() != null && myFlierLicenceLevel.contains("" + mFlierLicenseBean.getCertificateType())) {
            // The stored type code is matched back to its display name through the same index in
            // the two parallel lists from SpUtils; a code missing from them shows no name.
            myflier_license_one_show_tv_type.setText(myFlierLicenceName.get(myFlierLicenceLevel.indexOf("" + mFlierLicenseBean.getCertificateType())));
        }
        Log.i(TAG, "backShow: "+mFlierLicenseBean.toString());
        // Grade is an Integer and is shown as its decimal text.
        if (mFlierLicenseBean.getGrade() != null) {
            myflier_license_one_et_level.setText("" + mFlierLicenseBean.getGrade());
        }
        // The stored picture is loaded from its URL only when one is set; otherwise the image view
        // keeps its default.
        if (!TextUtils.isEmpty(mFlierLicenseBean.getCertificatePic())){
            TupianUtils.loadImageView(this, mFlierLicenseBean.getCertificatePic(), myflier_added_photo_iv);
        }
    }

    /**
     * Hands data to the new screen through static fields, so the bean, flier id and mode must be
     * set before startActivity and are shared by every instance; the Intent carries them too for a
     * screen recreated after the process was killed. A null bean is replaced with an empty one so
     * later setters never meet null.
     */
    public static void from(Context context, int id, int type, AllFlierLicenseBean flierLicenseBean) {
        Intent intent = new Intent(context, AddMyFlierLicenseActivity.class);
        if (flierLicenseBean == null) {
            mFlierLicenseBean = new AllFlierLicenseBean();
        } else {
            mFlierLicenseBean = flierLicenseBean;
        }
        mId = id;
        TYPE = type;
        // The bean is serialized with Gson so the Intent copy matches the static one at launch
        // time.
        intent.putExtra("licence", new Gson().toJson(mFlierLicenseBean));
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {
        // Drops the window title and hides the support action bar, which must exist here or
        // getSupportActionBar() returns null.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }


    /**
     * 选择图片
     */
    public void pickImageFromAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO); // 打开相册
    }

    /**
     * 申请权限
     */
    public void applyWritePermission() {
        String writePerm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] writePerms = {writePerm};

        // Below Android M the permission is granted at install, so the camera opens at once; from
        // M on it is checked at run time and requested with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(this, writePerms[0]);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 1 opens the camera; a denial, an empty result or any other code
        // shows the storage toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //动态权限已经申请通过，调用API
            useCamera();
        } else {// Permission Denied
            Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void useCamera() {
        // Named by the current time in milliseconds inside the app's external cache directory, so
        // each shot gets a new file.
        cameraFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request code 222 is matched as a literal in onActivityResult.
        startActivityForResult(intent, 222); // 启动相机程序
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    //从相册选择图片
                    Uri uri = data.getData();
                    // The chosen image shows at once; the certificate URL is set only when the
                    // upload reply arrives.
                    myflier_added_photo_iv.setImageURI(uri);
                    // The upload dialog is shown before the request starts here, but after it for
                    // the camera case.
                    picRequestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, uri,callBackView);
                    Toast.makeText(this, "确定从相册选择", Toast.LENGTH_LONG).show();

                    break;
                case 222:
                    //相机拍摄
                    Uri cameraUri = Uri.fromFile(cameraFile);
                    myflier_added_photo_iv.setImageURI(cameraUri);
                    Toast.makeText(this, "拍照完成", Toast.LENGTH_LONG).show();
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, cameraUri,callBackView);
                    picRequestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();

                    // Asks the media scanner to index the new photo file.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(cameraFile));
                    sendBroadcast(intent);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 111:
                    //取消从相册选择
                    Toast.makeText(this, "取消从相册选择", Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    //取消拍照
                    Toast.makeText(this, "取消拍照", Toast.LENGTH_LONG).show();
                    break;
            }

        }
    }

    /**
     * Each of the four tap targets opens its picker; the picker callbacks do the rest.
     */
    @Event(value = {R.id.myflier_license_one_onclick_tv_type, R.id.myflier_license_one_et_onclick_level, R.id.myflier_license_one_et_onclick_date, R.id.myflier_license_one_et_onclick_date_two})
    private void onClickOther(View view) {
        switch (view.getId()) {
            case R.id.myflier_license_one_et_onclick_date:
                startPicker.show();
                break;
            case R.id.myflier_license_one_et_onclick_date_two:
                endPicker.show();
                break;
            case R.id.myflier_license_one_et_onclick_level:
                levelPicker.show();
                break;
            case R.id.myflier_license_one_onclick_tv_type:
                stylePicker.show();
                break;
        }
    }

    /**
     * Only back, save and the photo area have cases below.
     */
    @Event(value = {R.id.back, R.id.right_save_tv, 2131296623, R.id.myflier_added_photo_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myflier_added_photo_rl:
                // The album choice opens the picker directly; the camera choice goes through the
                // permission check first.
                SelectPictureDialog.from(this, new GetPictureCallback() {
                    @Override
                    public void getPicture() {
                        pickImageFromAlbum();
                    }

                    @Override
                    public void getCamera() {
                        applyWritePermission();
                    }
                }).show();
                break;
            case R.id.right_save_tv:
                // Text is trimmed, so a field holding only spaces counts as empty in the check
                // below.
                mFlierLicenseBean.setName("" + myflier_license_one_edt_name.getText().toString().trim());
                mFlierLicenseBean.setIssuingAuthority("" + myflier_license_one_et_enterprise.getText().toString().trim());
                mFlierLicenseBean.setCertificateNumber("" + myflier_license_one_et_Serial.getText().toString().trim());
                mFlierLicenseBean.setCertificateNumber("" + myflier_license_one_et_Serial.getText().toString().trim());
                // Ties the record to the flier id held in mId.
                mFlierLicenseBean.setFlyerId(mId);


                // Required: name, type, number, both dates and an uploaded picture; issuing
                // authority and grade may stay empty. For example, a full form with no finished
                // upload shows the toast and sends nothing.
                if (TextUtils.isEmpty(mFlierLicenseBean.getName())
                        || mFlierLicenseBean.getCertificateType() == null
                        || TextUtils.isEmpty(mFlierLicenseBean.getCertificateNumber())
                        || TextUtils.isEmpty(mFlierLicenseBean.getExpirationDate())
                        || TextUtils.isEmpty(mFlierLicenseBean.getIssueDate())
                        || TextUtils.isEmpty(mFlierLicenseBean.getCertificatePic())
                        ) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
                } else {

                    // Edit sends the record's own id; add sends the flier id from mId.
                    if (TYPE == 1) {
                        requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER).show();
                        new MyFlierNetWorkPresenter().edtMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_EDITE_LICENSE_FILER, mFlierLicenseBean.getId(), mFlierLicenseBean, callBackView);

                    } else {
                        requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER).show();
                        new MyFlierNetWorkPresenter().addMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_ADD_LICENSE_FILER, mId, mFlierLicenseBean, callBackView);
                        Log.i("myflierlicense", "setFlierLicesnseBeans: " + mFlierLicenseBean.toString());
                    }
                }
        }
    }
}
