/*
 * A screen for registering a new drone: it gathers a photo, manufacturer, size class and type,
 * model, registration number and serial number, then submits them. Text watchers and two wheel
 * pickers write each input straight into one UavUploadBean, and the save click checks that bean
 * and sends it through MyUAVNetWorkPresenter. The photo comes from the album (request 111) or the
 * camera (request 222). The camera path first needs the storage permission. Either way the photo
 * is uploaded through MyFlierNetWorkPresenter, and the returned full URL becomes the bean's image
 * URL. One RequestDialog is reused for every request, and its tag records which request it belongs
 * to. The shared callBackView dispatches on the tag and dismisses the dialog only when the tags
 * match.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.http.EngineCallBack;
import com.pelrito.baselibrary.http.OkHttpEngine;
import com.pelrito.baselibrary.ioc.CheckNet;
import com.pelrito.baselibrary.ioc.OnClick;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.db.DBUavMode;
import com.pelrito.uav.global.GlobalContants;
import com.pelrito.uav.interfaces.GetPictureCallback;
import com.pelrito.uav.model.ImageBean;
import com.pelrito.uav.model.UAVBean;
import com.pelrito.uav.model.UAVChangShangBean;
import com.pelrito.uav.model.UAVTypeBean;
import com.pelrito.uav.model.UavUploadBean;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.network.MyUAVCallBackView;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.utils.MyUavTypeUtils;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.widget.CustomTextWatcher;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SelectPictureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound by the xUtils ContentView annotation, and onCreate also runs
 * ViewUtils.inject, so fields and click handlers are wired by annotation instead of findViewById.
 */
@ContentView(value = R.layout.activity_add_new_uav)
public class AddNewUAVActivity extends BaseActivity {
    public static String TAG = "AddNewUAVActivity";
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.bt_add_uav_photo)
    ImageButton bt_add_uav_photo;
    @ViewInject(R.id.image_add_uav_photo)
    ImageView image_add_uav_photo;
    @ViewInject(R.id.uav_manufacture)
    //无人机生产制造商 选择器
    TextView uav_manufacture;
    @ViewInject(R.id.uav_manufacture_text)
    TextView uav_manufacture_text;
    @ViewInject(R.id.uav_type)
    //无人机类型选择器
    TextView uav_type;
    @ViewInject(R.id.uav_type_text)
    TextView uav_type_text;
    @ViewInject(R.id.uav_model)
    //无人机型号
    EditText uav_model;
    @ViewInject(R.id.uav_register_sn)
    EditText uav_register_sn;
    @ViewInject(R.id.uav_sn)
    EditText uav_sn;
    @ViewInject(R.id.textView3)
    TextView textView3;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;

    private final int PHOTO_CAMERA_REQUEST_CODE = 2003;
    private final int PHOTO_CAMERA_REQUEST_CODE_CHOOSE_PHOTO = 2004;
    /**
     * Target file of the current camera capture. It is saved in onSaveInstanceState and restored
     * in onCreate, so a result for request 222 can still find the file if the screen was recreated
     * while the camera was open.
     */
    private File cameraFile;
    private File imgFile;
    private String imgUrl;
    /**
     * A folder under external storage that onCreate creates when it is missing; imgFile points to
     * photo.jpg inside it.
     */
    public static final String mSaveTemporaryPath = Environment.getExternalStorageDirectory() + "/com.pelrito.uav/temporary/";
    private List<UAVTypeBean> myUavTypes;
    /**
     * Manufacturer list read from SpUtils. The manufacturer picker's items are built from it in
     * the same order, and a picked index is used directly on this list, so the two must stay
     * aligned.
     */
    private List<UAVChangShangBean> myUavChangshangs;
    /**
     * Size-class names from the plane_type_name string array. They are the first column of the
     * type picker and appear in brackets in the chosen type label.
     */
    private List<String> planeTypeArray;
    private OptionPicker uavmanufacturePicker;
    private DoublePicker uavtypePicker;
    private ArrayAdapter typeAdapter = null, manuAdapter = null;
    private String uavType = "A";
    private String uavManu = "大疆";
    List<String> uavTypeItems = new ArrayList<>();
    List<String> uavManufacturerItems = new ArrayList<>();
    DBUavMode dbUavMode = null;
    UAVBean mUAVBean = null;

    /**
     * The single object that every input updates and that the save click validates and uploads.
     * init creates it together with its empty manufacturer and model sub-objects.
     */
    private UavUploadBean mUavUploadBean;
    /**
     * Reused for the save request and for image uploads. Its tag is set before each show so that
     * callbacks can tell which request it belongs to.
     */
    private RequestDialog requestDialog;

    @Override
    protected void initTitle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注入控件与点击事件
        ViewUtils.inject(this);

        // This must be read before init, because the type picker built there uses planeTypeArray
        // as its first column.
        planeTypeArray = Arrays.asList(getResources().getStringArray(R.array.plane_type_name));
        //检查SD卡中路径是否存在，不存在建立一个
        File f = new File(mSaveTemporaryPath);
        if (!f.exists()) {//判断文件不存在的话，就先创建目录
            f.mkdirs();
        }

        //初始化相关控件
        init();

        //配置照相文件保存路径
        imgFile = new File(mSaveTemporaryPath, "photo.jpg");
        // 相机打开期间页面被重建时，取回拍照文件
        if (savedInstanceState != null) {
            // File is Serializable, so the path put into the bundle by onSaveInstanceState comes
            // back as the same File value.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
    }

    private void init() {

        title.setText(getResources().getText(R.string.add_my_uav_title));
        right_add_iv.setVisibility(View.GONE);
        right_save_tv.setVisibility(View.VISIBLE);

        // The bean and its two sub-objects are created before any watcher or picker listener is
        // attached. Those listeners call getUavModelInfo() and getUavManufacturerInfo() without
        // null checks.
        mUAVBean = new UAVBean();
        mUavUploadBean = new UavUploadBean();
        myUavChangshangs = SpUtils.getInstance(this).getUAVChangShang();
        myUavTypes = SpUtils.getInstance(this).getUAVType();
        UavUploadBean.uavManufacturerInfoBean uavManufacturerInfoBean = new UavUploadBean.uavManufacturerInfoBean();
        mUavUploadBean.setUavManufacturerInfo(uavManufacturerInfoBean);
        UavUploadBean.uavModelInfoBean uavModelInfoBean = new UavUploadBean.uavModelInfoBean();
        // The model id stays null. Only the type and the model text are filled in by this screen.
        uavModelInfoBean.setId(null);
        mUavUploadBean.setUavModelInfo(uavModelInfoBean);

        //配置requestDialog，非上传图片时3秒后自动关闭
        requestDialog = RequestDialog.from(this);
        // Each time the dialog is shown, a check is scheduled 3000 ms later on the main thread
        // through the title view. A dialog for the save request is therefore closed after 3
        // seconds even if no reply has arrived yet.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 3-second auto-close is skipped while an image upload is running; the
                        // upload's success or error callback closes the dialog instead.
                        if (!isUploadFile) {
                            requestDialog.dismiss();
                            isUploadFile = false;
                        }
                    }
                }, 3000);
            }
        });
        //点击图片加载元素设置监听器
        image_add_uav_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //弹出选择对话框 选择相册或者拍照
                SelectPictureDialog.from(AddNewUAVActivity.this, new GetPictureCallback() {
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

//点击生产商  弹出选择页
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setRatio(0);//线宽比例
        // The picker is built first from the cached list, which may be empty. The success callback
        // for GET_CHANGSHANG then saves the fresh list and calls initManufacturePicker again,
        // replacing this picker.
        initManufacturePicker();
        // 厂商列表只由部分页面缓存，从飞行申请页进来时可能为空：这里再取一次，回来后重建选择器
        new MyUAVNetWorkPresenter().getUAVChangShang(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG, callBackView);

        //无人机类型设置选择器
        uavtypePicker = new DoublePicker(this, planeTypeArray, MyUavTypeUtils.uavList);
        uavtypePicker.setOffset(2);
        uavtypePicker.setSelectedIndex(0, 0);
        uavtypePicker.setTextSize(18);
        uavtypePicker.setLineConfig(config);
        uavtypePicker.setTopLineVisible(false);
        uavtypePicker.setCycleDisable(true);

        uavtypePicker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                // The first index is stored as the size type. The second index picks a display
                // name from uavList, which getMyUavKey turns into the key stored as the model
                // type. For example, picking (1, 0) stores size type 1, the key of uavList[0], and
                // the label "uavList[0](planeTypeArray[1])".
                mUavUploadBean.setSizeType(selectedFirstIndex);
                UavUploadBean.uavModelInfoBean uavModelInfoBean = mUavUploadBean.getUavModelInfo();
                String type = MyUavTypeUtils.uavList.get(selectedSecondIndex);
                uavModelInfoBean.setType(MyUavTypeUtils.getMyUavKey(type));
                uav_type_text.setText(type + "(" + planeTypeArray.get(selectedFirstIndex) + ")");
                // The placeholder text on the selector is cleared so that only the chosen value in
                // uav_type_text is shown.
                uav_type.setText(null);
            }
        });

        //输入内容同步到上传对象

        uav_model.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable et) {
                mUavUploadBean.getUavModelInfo().setModel(et.toString().trim() + "");
            }
        });
        uav_register_sn.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable et) {
                mUavUploadBean.setRegistrationNumber(et.toString().trim() + "");
            }
        });
        uav_sn.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void getText(Editable et) {
                mUavUploadBean.setSn(et.toString().trim() + "");
            }
        });


    }

    private void initManufacturePicker() {
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setRatio(0);//线宽比例
        //无人机生产制造商设置选择器
        uavmanufacturePicker = new OptionPicker(this, getChangShangs());
        uavmanufacturePicker.setOffset(2);
        uavmanufacturePicker.setSelectedIndex(1);
        uavmanufacturePicker.setTextSize(18);
        uavmanufacturePicker.setLineConfig(config);
        uavmanufacturePicker.setTopLineVisible(false);
        //禁止循环显示选项
        uavmanufacturePicker.setCycleDisable(true);
        //选择后回填制造商信息
        uavmanufacturePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                UavUploadBean.uavManufacturerInfoBean uavManufacturerInfoBean = mUavUploadBean.getUavManufacturerInfo();
                // The index is applied to myUavChangshangs itself. This is correct only because
                // the picker's items were built from this same list in the same order.
                uavManufacturerInfoBean.setId(myUavChangshangs.get(index).getId());
                uavManufacturerInfoBean.setName(myUavChangshangs.get(index).getName());
                uav_manufacture_text.setText(myUavChangshangs.get(index).getName());
                // This clears the placeholder text, as the type picker does.
                uav_manufacture.setText(null);
            }
        });
    }

    public void applyWritePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below Android M the storage permission is granted at install time, so the camera opens
        // directly. On M and above it opens only if the permission is already granted; otherwise
        // request code 1 is raised and onRequestPermissionsResult continues from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            // 检查是否有存储权限
            if (check == PackageManager.PERMISSION_GRANTED) {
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
        // The camera opens only on a grant for request code 1. Any other outcome, including a
        // denial or an empty result array, shows the storage-permission toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void useCamera() {

        // The file name is the current time in milliseconds plus .jpg, so each capture gets its
        // own file in the app's external cache directory. The camera writes the photo to this file
        // through EXTRA_OUTPUT.
        cameraFile = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request code 222 is the one that onActivityResult handles as a camera result.
        startActivityForResult(intent, 222);
    }

    /**
     * Builds the display names in the list's own order, one per entry. The manufacturer picker
     * relies on that order.
     */
    private List<String> getChangShangs() {

        List<String> items = new ArrayList<>();
        if (myUavChangshangs != null && myUavChangshangs.size() > 0) {
            for (int i = 0; i < myUavChangshangs.size(); i++) {
                items.add(myUavChangshangs.get(i).getName());
                Log.i(TAG, "getChangShangs: " + myUavChangshangs.get(i).getName());
            }
        }

        return items;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private List<String> getTypes() {

        List<String> items = new ArrayList<>();

        if (myUavTypes != null && myUavTypes.size() > 0) {
            for (int i = 0; i < myUavTypes.size(); i++) {
                if (myUavTypes.get(i).getUavManufacturerId() != null) {
                    String type = MyUavTypeUtils.getMyUavValue(myUavTypes.get(i).getType());
                    if (type != null) {
                        items.add(type);
                    }
                }
            }
        }

        return items;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        dbUavMode = new DBUavMode(this);


        OkHttpEngine.getInstance(AddNewUAVActivity.this).get(this, GlobalContants.UavMode_List, null, new EngineCallBack() {
            @Override
            public void onPreExecute(Context context, Map<String, Object> params) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(String result, Response response) {
            }
        });

    }

    @Override
    protected void setContentView() {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置隐藏标题
        getSupportActionBar().hide();
    }

    @Event(value = {R.id.back, R.id.right_save_tv, R.id.uav_manufacture, R.id.uav_type})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_save_tv:
                // Save needs an image URL, a registration number, a serial number, a model, a type
                // and a manufacturer name. The image URL is set only by a successful upload, the
                // type only by the type picker, and the manufacturer name only by the manufacturer
                // picker, so typing alone cannot pass this check.
                if (TextUtils.isEmpty(mUavUploadBean.getImgUrl())
                        || TextUtils.isEmpty(mUavUploadBean.getRegistrationNumber())
                        || TextUtils.isEmpty(mUavUploadBean.getSn())
                        || mUavUploadBean.getUavModelInfo() == null
                        || mUavUploadBean.getUavManufacturerInfo() == null
                        //型号
                        || TextUtils.isEmpty(mUavUploadBean.getUavModelInfo().getModel())
                        //类型
                        || TextUtils.isEmpty(mUavUploadBean.getUavModelInfo().getType())
                        //制造商
                        || TextUtils.isEmpty(mUavUploadBean.getUavManufacturerInfo().getName())
                        ) {
                    Toast.makeText(this, "请填写完整", Toast.LENGTH_LONG).show();
                } else {
                    // The tag is set before showing, so the ADD success callback recognises this
                    // dialog. The general 3-second auto-close also applies here, because no upload
                    // is running.
                    requestDialog.setTag(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_ADD_AVU);
                    requestDialog.show();
                    Log.i("callBackView", "onClick: " + mUavUploadBean.getUavModelInfo().getModel() + "       " +
                            mUavUploadBean.getUavManufacturerInfo().getId() + mUavUploadBean.getUavManufacturerInfo().getName());
                    new MyUAVNetWorkPresenter().addUAV(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_ADD_AVU, mUavUploadBean, callBackView);
                }
                break;
            case R.id.uav_manufacture:

                // Each picker is shown only if it exists. The manufacturer picker is the most
                // recently built one, so after the network refresh it lists the fresh data.
                if (uavmanufacturePicker != null) {
                    uavmanufacturePicker.show();
                }

                break;

            case R.id.uav_type:
                if (uavtypePicker != null) {
                    uavtypePicker.show();
                }
                break;
        }
    }

    @CheckNet
    @OnClick(value = R.id.bt_add_uav_photo)
    private void Photo(ImageButton bt_add_uav_photo) {

        // The same camera path as the photo dialog, so the result comes back as request 222.
        applyWritePermission();
        // The button is hidden as soon as the camera flow starts, whether or not a photo is
        // actually taken.
        bt_add_uav_photo.setVisibility(View.INVISIBLE);


    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled. Other result codes and unknown request
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // The album result's content Uri is shown at once and passed straight to the
                    // upload.
                    Uri albumUri = data.getData();
                    image_add_uav_photo.setImageURI(albumUri);
                    // The dialog gets the upload tag, and isUploadFile is set right after. The
                    // flag is read only by the delayed check 3 seconds later, so the dialog stays
                    // open until the upload callback closes it.
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();
                    isUploadFile = true;
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, albumUri, callBackView);
                    Toast.makeText(this, "确定从相册选择", Toast.LENGTH_LONG).show();
                    break;

                case 222:
                    // This relies on cameraFile still holding the path given to the camera, which
                    // the saved instance state preserves across recreation.
                    Uri uri = Uri.fromFile(cameraFile);
                    image_add_uav_photo.setImageURI(uri);
                    Toast.makeText(this, "拍照完成", Toast.LENGTH_LONG).show();
                    new MyFlierNetWorkPresenter().uploadFile(this, MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE, uri, callBackView);
                    // The flag is set here before the dialog is shown, so the delayed auto-close
                    // started by show() will find it true.
                    isUploadFile = true;
                    requestDialog.setTag(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE).setShowText("正在上传图片...").show();

                    // The media scanner broadcast makes the new photo in the cache directory known
                    // to the system media store.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(cameraFile));
                    sendBroadcast(intent);

                    break;

                default:
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling only shows a toast. The image, the bean and the dialog are left
            // untouched.
            switch (requestCode) {
                case 111:
                    Toast.makeText(this, "取消从相册选择", Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    Toast.makeText(this, "取消拍照", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    }

    //拍照，结果保存到指定文件

    private void openCamera(int requestCode, File cameraFile) {
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        camera_intent.putExtra("return-data", true);
        startActivityForResult(camera_intent, requestCode);
    }

    /**
     * Starts the screen with a plain startActivity call from any context.
     */
    public static void from(Context context) {
        context.startActivity(new Intent(context, AddNewUAVActivity.class));
    }

    public void pickImageFromAlbum() {
        // Any image type may be picked; the result comes back as request 111.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 111);
    }

    /**
     * One callback object serves three requests: ADD (save the drone), GET_CHANGSHANG
     * (manufacturer list) and UPLOAD_FILE (photo). The success branch is chosen by comparing the
     * tag with each presenter constant.
     */
    MyUAVCallBackView callBackView = new MyUAVCallBackView() {
        @Override
        public void success(@NonNull String tag, @NonNull String response) {
            if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_ADD_AVU.equals(tag)) {//添加无人机成功
                Log.i(TAG, "success: " + tag + "  " + response);
                // The dialog is closed only if it still belongs to this request, because the same
                // dialog may have been reshown with another tag in the meantime.
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
                // RESULT_OK reports the new drone to a caller that started this screen for a
                // result, and finish closes the form.
                setResult(RESULT_OK);
                finish();
            } else if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG.equals(tag)) {
                // The raw JSON is saved first and then read back through SpUtils. The list and the
                // rebuilt picker therefore come from the same data, which keeps pick indexes
                // aligned.
                SpUtils.getInstance(AddNewUAVActivity.this).saveUAVChangShangGson(response);
                myUavChangshangs = SpUtils.getInstance(AddNewUAVActivity.this).getUAVChangShang();
                initManufacturePicker();
            } else if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)) {
                // Each array element becomes one ImageBean. Only the first image's full URL is
                // kept. An empty array leaves the previous image URL in place, so the save check
                // still blocks until an upload succeeds.
                JsonArray jsonElements = getJsonElements(response);
                List<ImageBean> imageList = new ArrayList<ImageBean>();
                for (JsonElement jsonElement : jsonElements) {
                    imageList.add(new Gson().fromJson(jsonElement, ImageBean.class));
                }
                if (imageList.size() > 0) {
                    Log.i(TAG, "success: " + response + "   " + imageList.get(0).getFullUrl());
                    if (imageList != null && imageList.size() > 0) {
                        mUavUploadBean.setImgUrl(imageList.get(0).getFullUrl());
                    }
                }
                // Clearing the flag before dismissing means that if the dialog is still open, a
                // later 3-second check will not keep it up.
                isUploadFile = false;
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }

            }


        }

        // Errors only close the matching dialog and end an upload; fields and the image URL are
        // left as they were so the user can retry.
        @Override
        public void error(@NonNull String tag, @NonNull String response) {
            if (MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_UPLOAD_FILE.equals(tag)) {
                isUploadFile = false;
            }
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                requestDialog.dismiss();
            }
        }
    };
    /**
     * True from the start of an image upload until its success or error callback clears it. While
     * it is true, the dialog's 3-second auto-close does nothing.
     */
    private boolean isUploadFile = false;


}
