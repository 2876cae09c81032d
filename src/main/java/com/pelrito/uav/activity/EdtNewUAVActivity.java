/*
 * Edits an existing drone record. onCreate rebuilds the record from the Intent's JSON extra, and
 * init copies its id, manufacturer and model into a fresh UavUploadBean. initShowedDate then fills
 * the form and wires text watchers and pickers that keep that upload bean in step with every edit.
 * A new photo, from the album (request 111) or the camera (request 222, after a storage-permission
 * check), is shown at once and uploaded through MyFlierNetWorkPresenter, and the shared
 * callBackView stores the first returned URL as the image URL. Saving checks the required fields,
 * sends the bean through MyUAVNetWorkPresenter and closes the screen on success, while the
 * isUploadFile flag keeps the request dialog open during an upload.
 */
package com.pelrito.uav.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.interfaces.GetPictureCallback;
import com.pelrito.uav.model.ImageBean;
import com.pelrito.uav.model.UAVChangShangBean;
import com.pelrito.uav.model.UAVTypeBean;
import com.pelrito.uav.model.UavDetailBean;
import com.pelrito.uav.model.UavUploadBean;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.network.MyUAVCallBackView;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.utils.MyUavTypeUtils;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.utils.TupianUtils;
import com.pelrito.uav.widget.CustomTextWatcher;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SelectPictureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_new_uav)
public class EdtNewUAVActivity extends BaseActivity {
    public static String TAG = "EdtNewUAVActivity";

    /**
     * Written in useCamera just before the camera starts and read back for request 222; it is also
     * saved under the "cameraFile" key so the result still finds its file after the activity is
     * recreated.
     */
    private File cameraFile;//拍照保存的文件
    /**
     * Loaded from SpUtils in init. The manufacturer picker lists these names in the same order, so
     * a picked index maps straight back into this list.
     */
    private List<UAVChangShangBean> myUavChangshangs;
    /**
     * Read only by getTypes.
     */
    private List<UAVTypeBean> myUavTypes;
    private OptionPicker uavmanufacturePicker;
    private OptionPicker uavtypePicker;
    private RequestDialog requestDialog;//请求对话框
    /**
     * The request body for the edit. init builds it, the watchers, pickers and upload callback
     * update it, and the save button checks it field by field before sending it.
     */
    private UavUploadBean mUavUploadBean;
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.image_add_uav_photo)
    ImageView image_add_uav_photo;
    @ViewInject(R.id.bt_add_uav_photo)
    ImageButton bt_add_uav_photo;
    @ViewInject(R.id.uav_register_sn)
    EditText uav_register_sn;
    @ViewInject(R.id.uav_register_sn_tv)
    TextView uav_register_sn_tv;
    @ViewInject(R.id.uav_model)
    EditText uav_model;
    @ViewInject(R.id.uav_sn)
    EditText uav_sn;
    @ViewInject(R.id.uav_manufacture_text)
    TextView uav_manufacture_text;
    @ViewInject(R.id.uav_type_text)
    TextView uav_type_text;

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.textView3)
    TextView textView3;
    @ViewInject(R.id.uav_manufacture)
    TextView uav_manufacture;
    @ViewInject(R.id.uav_type)
    TextView uav_type;

    /**
     * Set by from(); onCreate sets it again from the Intent, so a screen recreated after the
     * process was killed gets its record back.
     */
    public static UavDetailBean mUAVBean;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // from() always puts this extra, so parsing it gives a JSON copy of the record that was
        // handed over and replaces whatever the static field held.
        mUAVBean = new Gson().fromJson(getIntent().getStringExtra("uav"), UavDetailBean.class);
        // 相机打开期间页面被重建时，取回拍照文件
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        // init must run first because it creates mUavUploadBean and requestDialog and loads
        // myUavChangshangs, all of which initShowedDate uses.
        init();
        initShowedDate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a camera result that arrives after recreation would have no file to read
        // in onActivityResult.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
    }

    private void init() {
        title.setText(getResources().getText(R.string.edt_my_uav_title));
        right_add_iv.setVisibility(View.GONE);
        right_save_tv.setVisibility(View.VISIBLE);
        mUavUploadBean = new UavUploadBean();
        myUavChangshangs = SpUtils.getInstance(this).getUAVChangShang();
        myUavTypes = SpUtils.getInstance(this).getUAVType();
        // The id identifies the record being edited. Manufacturer and model are copied into new
        // nested beans so that picker and text edits change only the upload bean and leave
        // mUAVBean as loaded.
        mUavUploadBean.setId(mUAVBean.getId());
        UavUploadBean.uavManufacturerInfoBean _uavManufacturerInfoBean = new UavUploadBean.uavManufacturerInfoBean();
        _uavManufacturerInfoBean.setId(mUAVBean.getUavManufacturerInfo().getId());
        _uavManufacturerInfoBean.setName(mUAVBean.getUavManufacturerInfo().getName());
        mUavUploadBean.setUavManufacturerInfo(_uavManufacturerInfoBean);

        UavUploadBean.uavModelInfoBean _uavModelInfoBean = new UavUploadBean.uavModelInfoBean();
        _uavModelInfoBean.setId(mUAVBean.getUavModelInfo().getId());
        _uavModelInfoBean.setModel(mUAVBean.getUavModelInfo().getModel());
        _uavModelInfoBean.setType(mUAVBean.getUavModelInfo().getType());
        mUavUploadBean.setUavModelInfo(_uavModelInfoBean);

        // One dialog is reused for both the save request and photo uploads; its tag tells
        // callBackView which request it belongs to.
        requestDialog = RequestDialog.from(this);
        // 非上传图片时，对话框在3秒后自动关闭
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The check runs once, 3000 ms after each show. If an upload is still running
                // then, the dialog stays open until callBackView dismisses it. For example, save
                // shows the dialog with isUploadFile false, so it closes after 3 s whether or not
                // the edit request has answered.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isUploadFile) {
                            requestDialog.dismiss();
                            isUploadFile = false;
                        }
                    }
                }, 3000);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initShowedDate() {
        image_add_uav_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album choice goes straight to the picker, while the camera choice first goes
                // through the storage-permission check.
                SelectPictureDialog.from(EdtNewUAVActivity.this, new GetPictureCallback() {
                    @Override
                    public void getPicture() {
                        pickImageFromAlbum();
                    }

                    @Override
                    public void getCamera() {
                        applyWritePermission();
                    }
                }).show();
            }
        });

        Log.i(TAG, "initShowedDate: " + mUAVBean.toString());
        // The fields show the record's current values; the type is shown as the label
        // MyUavTypeUtils maps from its stored key.
        uav_manufacture_text.setText(mUAVBean.getUavManufacturerInfo().getName());
        uav_type_text.setText(MyUavTypeUtils.getMyUavValue(mUAVBean.getUavModelInfo().getType()) + "");
        // One LineConfig with ratio 0 is shared by both pickers.
        WheelView.LineConfig lineConfig = new WheelView.LineConfig();
        lineConfig.setRatio(0);//线比率
        // Items come from getChangShangs in the same order as myUavChangshangs, which is what lets
        // the listener index that list directly.
        uavmanufacturePicker = new OptionPicker(this, getChangShangs());
        uavmanufacturePicker.setOffset(2);
        uavmanufacturePicker.setSelectedIndex(1);
        uavmanufacturePicker.setTextSize(18);
        uavmanufacturePicker.setLineConfig(lineConfig);
        uavmanufacturePicker.setTopLineVisible(false);
        uavmanufacturePicker.setCycleDisable(true);
        uavmanufacturePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // This edits in place the nested bean created in init, so the id and name sent on
                // save follow the picked entry and the label shows the new name.
                UavUploadBean.uavManufacturerInfoBean _uavManufacturerInfoBean = mUavUploadBean.getUavManufacturerInfo();
                _uavManufacturerInfoBean.setId(myUavChangshangs.get(index).getId());
                _uavManufacturerInfoBean.setName(myUavChangshangs.get(index).getName());
                uav_manufacture_text.setText(myUavChangshangs.get(index).getName());
            }
        });
        // The type picker shows labels from MyUavTypeUtils.uavList. Its listener turns the picked
        // label back into a key with getMyUavKey, and that key is what save checks and sends.
        uavtypePicker = new OptionPicker(this, MyUavTypeUtils.uavList);
        uavtypePicker.setOffset(2);
        uavtypePicker.setSelectedIndex(0);
        uavtypePicker.setTextSize(18);
        uavtypePicker.setLineConfig(lineConfig);
        uavtypePicker.setTopLineVisible(false);
        uavtypePicker.setCycleDisable(true);
        uavtypePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mUavUploadBean.getUavModelInfo().setType(MyUavTypeUtils.getMyUavKey(item));
                uav_type_text.setText(item);
            }
        });
        // The editable registration field is hidden and the number is shown read-only in
        // uav_register_sn_tv. Seeding the bean here lets the save check pass without any typing.
        uav_register_sn.setVisibility(View.GONE);
        uav_register_sn.setText(mUAVBean.getRegistrationNumber());
        mUavUploadBean.setRegistrationNumber(mUAVBean.getRegistrationNumber());
        uav_register_sn.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable s) {
                // Values are trimmed, so input made only of spaces becomes empty and fails the
                // save check.
                mUavUploadBean.setRegistrationNumber(s.toString().trim() + "");
            }
        });
        uav_register_sn_tv.setVisibility(View.VISIBLE);
        uav_register_sn_tv.setText(mUAVBean.getRegistrationNumber());
        // The model is not seeded here because init already copied it into the upload bean; the
        // watcher overwrites it only when the text changes.
        uav_model.setText(mUAVBean.getUavModelInfo().getModel());
        uav_model.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable s) {
                mUavUploadBean.getUavModelInfo().setModel(s.toString().trim());
            }
        });
        uav_sn.setText(mUAVBean.getSn());
        // Seeded so an unchanged serial number still passes the save check.
        mUavUploadBean.setSn(mUAVBean.getSn());
        uav_sn.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable s) {
                mUavUploadBean.setSn(s.toString().trim() + "");
            }
        });
        TupianUtils.loadImageView(this, mUAVBean.getImgUrl(), image_add_uav_photo);
        // Seeding the current URL lets a save go through without a new photo; a successful upload
        // replaces it.
        mUavUploadBean.setImgUrl(mUAVBean.getImgUrl());
    }

    /**
     * Returns the manufacturer names in list order, or an empty list when the stored list is null
     * or empty.
     */
    private List<String> getChangShangs() {
        ArrayList<String> strings = new ArrayList<>();
        if (myUavChangshangs != null && myUavChangshangs.size() > 0) {
            for (int i = 0; i < myUavChangshangs.size(); i++) {
                strings.add(myUavChangshangs.get(i).getName());
                Log.i(TAG, "getChangShangs: " + myUavChangshangs.get(i).getName());
            }
        }
        return strings;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private List<String> getTypes() {
        List<String> strings = new ArrayList<>();
        if (myUavTypes != null && myUavTypes.size() > 0) {
            for (int i = 0; i < myUavTypes.size(); i++) {
                if (myUavTypes.get(i).getUavManufacturerId() != null) {
                    String myUavValue = MyUavTypeUtils.getMyUavValue(myUavTypes.get(i).getType());
                    if (myUavValue != null) {
                        strings.add(myUavValue);
                    }
                }
            }

        }
        return strings;
    }

    //权限请求返回的方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by applyWritePermission. A denial, or any other code,
        // shows the storage-permission toast instead of opening the camera.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 23, permissions are granted at install, so the camera opens directly. From API 23
     * on, an ungranted permission is requested at runtime, and a grant continues in
     * onRequestPermissionsResult.
     */
    public void applyWritePermission(){
        String [] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this,permissions[0])== PackageManager.PERMISSION_GRANTED){
                useCamera();
            }else{
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }else{
            useCamera();
        }
    }

    //使用照相机的方法
    private void useCamera() {
        //准备一个File对象
        cameraFile=new File(getExternalCacheDir(),String.valueOf(System.currentTimeMillis())+".jpg");
        // The file is named after the current time in milliseconds inside the app's external cache
        // directory. The camera app writes the full image to the URI passed as EXTRA_OUTPUT, and
        // the result returns with request code 222.
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri cacheuri=Uri.fromFile(cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cacheuri);
        intent.putExtra("return-data",true);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent,222);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results are handled; any other result code is ignored.
        if(resultCode== Activity.RESULT_OK){
            Uri uri = null;
            switch (requestCode) {
                case 111:
                    // For the album, the picked image's URI comes in the result Intent and is both
                    // shown and uploaded.
                    uri=data.getData();
                    image_add_uav_photo.setImageURI(uri);
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();
                    // Setting the flag just after show() still keeps the dialog open, because the
                    // show listener reads it only after 3000 ms.
                    isUploadFile = true;
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, uri, callBackView);
                    Toast.makeText(this, "确定从相册选择", Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    // The camera result's Intent is not read here; the image is taken from
                    // cameraFile, which is why that field must survive recreation.
                    uri=Uri.fromFile(cameraFile);

                    image_add_uav_photo.setImageURI(uri);
                    Toast.makeText(this, "拍照完成", Toast.LENGTH_LONG).show();
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, uri, callBackView);
                    isUploadFile = true;
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();
                    //拍照保存的图片 更新系统图库
                    Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Asks the media scanner to index the new photo so it appears in the system
                    // gallery.
                    intent.setData(Uri.fromFile(cameraFile));//向广播接收者发送Uri
                    sendBroadcast(intent);

                    break;
            }
        }else if(resultCode==Activity.RESULT_CANCELED){
            switch (requestCode) {
                case 111:
                    Toast.makeText(this,"取消从相册选择",Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    Toast.makeText(this,"取消拍照",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * True while a photo upload is in flight. It is set in onActivityResult, cleared by
     * callBackView, and read by the dialog's delayed auto-close.
     */
    private boolean isUploadFile = false;
    /**
     * Both presenters report to this one callback, which branches on the request tag.
     */
    private MyUAVCallBackView callBackView = new MyUAVCallBackView() {
        @Override
        public void success(String requestTag, String response) {

            // 修改无人机成功
            if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_EDT_AVU.equals(requestTag)) {
                Toast.makeText(EdtNewUAVActivity.this, "无人机修改成功", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "success: " + requestTag + "  " + response);
                // Dismissing only when the showing dialog carries this tag keeps a late response
                // from closing a dialog opened for another request.
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                    requestDialog.dismiss();
                }
                // A successful edit closes the screen; the return skips the upload branch.
                finish();
                return;
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(requestTag)) {
                // 上传文件成功
                JsonArray jsonElements = getJsonElements(response);
                // Only the first image's full URL is used. An empty response array leaves the
                // image URL as it was, but the flag is still cleared and the dialog closed.
                List<ImageBean> imageList = new ArrayList<>();
                for (JsonElement jsonelement : jsonElements) {
                    ImageBean imageBean = new Gson().fromJson(jsonelement, ImageBean.class);
                    imageList.add(imageBean);
                }
                if (imageList.size() > 0) {
                    Log.i(TAG, "success: " + response + "   " + imageList.get(0).getFullUrl());
                    if (imageList != null && imageList.size() > 0) {
                        mUavUploadBean.setImgUrl(imageList.get(0).getFullUrl());
                    }
                }
                isUploadFile = false;
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                    requestDialog.dismiss();
                }
            }
        }

        @Override
        public void error(String requestTag, String response) {
            // A failed upload clears the flag and leaves the previous image URL in the bean,
            // though the new picture is already shown.
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(requestTag)) {
                isUploadFile = false;
            }
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                requestDialog.dismiss();
            }
        }
    };

    /**
     * Hands the record over through the static mUAVBean and, for a recreated screen, the Intent; a
     * null argument becomes an empty UavDetailBean, which init() then dereferences for
     * manufacturer and model info.
     */
    public static void from(Context context, UavDetailBean mUAVBean) {
        // The record travels both in the static field and as JSON in the extra, so a recreated
        // screen can rebuild it from the Intent alone.
        Intent intent = new Intent(context, EdtNewUAVActivity.class);
        if (mUAVBean == null) {
            EdtNewUAVActivity.mUAVBean = new UavDetailBean();
        } else {
            EdtNewUAVActivity.mUAVBean = mUAVBean;
        }
        intent.putExtra("uav", new Gson().toJson(EdtNewUAVActivity.mUAVBean));
        context.startActivity(intent);
    }

    @Event({R.id.back, R.id.uav_manufacture, R.id.uav_type, R.id.right_save_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.uav_manufacture:
                uavmanufacturePicker.show();
                break;
            case R.id.uav_type:
                uavtypePicker.show();

                break;
            case R.id.right_save_tv:
                // Every listed field must be non-empty. Because || short-circuits, the null checks
                // on the nested beans run before their getters are called.
                if (TextUtils.isEmpty(mUavUploadBean.getImgUrl())
                        || TextUtils.isEmpty(mUavUploadBean.getRegistrationNumber())
                        || TextUtils.isEmpty(mUavUploadBean.getSn())
                        || mUavUploadBean.getUavModelInfo() == null
                        || mUavUploadBean.getUavManufacturerInfo() == null
                        || TextUtils.isEmpty(mUavUploadBean.getUavModelInfo().getModel())
                        || TextUtils.isEmpty(mUavUploadBean.getUavModelInfo().getType())
                        || TextUtils.isEmpty(mUavUploadBean.getUavManufacturerInfo().getName())) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // The edit tag lets only the edit response dismiss this dialog. With
                    // isUploadFile false, the show listener also closes it after 3 s.
                    requestDialog.setTag(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_EDT_AVU).show();
                    Log.i(TAG, "onClick: 上传的数据" + mUavUploadBean.toString());
                    MyUAVNetWorkPresenter presenter = new MyUAVNetWorkPresenter();
                    presenter.edtUAV(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_EDT_AVU, mUavUploadBean, callBackView);
                }
                break;
        }
    }

    public void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 111);//开启一个相册选择activity
    }

    @Override
    protected void setContentView() {
        // Hides both the window title and the support action bar for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }
}
