/*
 * Screen for filing a report. The user types content and a verification code, may attach one photo
 * from the album or the camera, and gets a location either from the first successful position fix
 * or from a map picker. On submit, a chosen photo is uploaded first, and the report is sent only
 * after that, carrying the returned URL and the location name. photoFile, photoUrl, point and
 * pointName are the state shared between the pickers, onActivityResult and the submit path. After
 * a successful submit the screen closes half a second later.
 */
package com.pelrito.uav.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.interfaces.GetPictureCallback;
import com.pelrito.uav.map.PickLocationActivity;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;
import com.pelrito.uav.utils.ImageUtils;
import com.pelrito.uav.widget.dialog.SelectPictureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_report_reporting)
public class ReportReportingActivity extends BaseActivity {

    @ViewInject(R.id.input_content)
    private EditText inputContent;
    @ViewInject(R.id.input_code)
    private EditText inputCode;
    @ViewInject(R.id.img_code)
    private ImageView imgCode;
    @ViewInject(R.id.img_photo)
    private ImageView imgPhoto;
    @ViewInject(R.id.location_txt)
    private TextView locationTxt;

    /**
     * One presenter instance serves both the photo upload and the report submission.
     */
    private final UserPresenter userPresenter = new UserPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        if (savedInstanceState != null) {
            // 拍照或选图时页面可能被重建：取回待写入的照片文件
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        // A fresh captcha image is requested on every creation, including recreation after a
        // camera round trip. Positioning also restarts each time.
        updateCodeImage();
        getLocationInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a recreated activity would have a null
        // photoFile when the album or camera result arrives.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A successful fix already stops the client. This catches the case where the screen closes
        // while positioning is still retrying.
        if (mlocationClient.isStarted()) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_report_reporting, menu);
        return true;
    }

    /**
     * The request codes tell onActivityResult which picker returned. The two photo codes share the
     * decode path below.
     */
    private final int REQUEST_GET_PHOTO_ALBUM = 1;
    private final int REQUEST_GET_PHOTO_CAMERA = 2;
    private final int REQUEST_PICK_LOCATION = 3;

    /**
     * Target file for the chosen or captured photo in the external cache dir. While it is null,
     * onSubmit skips the upload.
     */
    private File photoFile;
    /**
     * Set only inside the upload success callback. Until then submitReport sends null as imgUrl.
     */
    private String photoUrl;
    /**
     * Overwritten by whichever comes last: the first successful fix or a result from the location
     * picker. It is also passed to the picker as its starting centre.
     */
    private LatLng point;
    private String pointName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GET_PHOTO_ALBUM:
            case REQUEST_GET_PHOTO_CAMERA:
                // A cancelled picker leaves the previous photo and photoFile untouched.
                if (resultCode != RESULT_OK) return;

                // The view's current size is the decode target, so the bitmap is sampled down to
                // roughly what imgPhoto shows rather than loaded at full camera resolution.
                int width = imgPhoto.getWidth();
                int height = imgPhoto.getHeight();
                switch (requestCode) {
                    case REQUEST_GET_PHOTO_ALBUM:
                        try {
                            // The album returns a content Uri. Its bytes are copied into photoFile
                            // so that both paths end with a local file, which can be decoded here
                            // and later uploaded via Uri.fromFile.
                            InputStream is = getContentResolver().openInputStream(data.getData());
                            FileOutputStream fos = new FileOutputStream(photoFile);
                            fos.write(IOUtil.readBytes(is));
                            fos.close();
                            is.close();
                        } catch (IOException e) {
                            Toast.makeText(this, R.string.select_picture_toast_read_failed, Toast.LENGTH_SHORT).show();
                            // Clearing photoFile makes onSubmit send the report without an upload,
                            // and the placeholder image tells the user no photo is attached.
                            photoFile = null;
                            imgPhoto.setImageResource(R.mipmap.icon_morentupian);
                            return;
                        }
                        imgPhoto.setImageBitmap(ImageUtils.decodeSampledBitmapFromDisk(photoFile.getAbsolutePath(), width, height));
                        break;
                    case REQUEST_GET_PHOTO_CAMERA:
                        // The camera intent was given photoFile as EXTRA_OUTPUT, so the captured
                        // image is already in that file.
                        imgPhoto.setImageBitmap(ImageUtils.decodeSampledBitmapFromDisk(photoFile.getAbsolutePath(), width, height));
                        break;
                }
                break;
            case REQUEST_PICK_LOCATION:
                if (resultCode != RESULT_OK) return;
                // The picker returns its coordinates and address under these extra keys. The
                // address is stored as pointName, which submitReport sends.
                point = data.getParcelableExtra("DATA_LAT_LNG");
                pointName = data.getStringExtra("DATA_ADDRESS");
                locationTxt.setText(pointName);
                break;
        }
    }

    /**
     * Trim means whitespace-only content or code counts as empty and stops the submit with a toast
     * before any network call.
     */
    public void onSubmit(MenuItem item) {
        // 数据非空校验
        if (inputContent.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.user_report_reporting_toast_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (inputCode.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.user_report_reporting_toast_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        // With no photo, the report goes out directly. Otherwise submitReport runs only from the
        // upload success callback, so imgUrl is never sent before the upload finishes.
        if (photoFile == null) {
            submitReport();
        } else {
            userPresenter.uploadFile("UploadFile", Uri.fromFile(photoFile), new UserCallbackView() {
                @Override
                public void error(String requestName, String msg) {
                    dismissLoadingDialog();
                    super.error(requestName, msg);
                }

                @Override
                public void fail(String requestName, BaseRequestBean baseRequestBean) {
                    dismissLoadingDialog();
                    super.fail(requestName, baseRequestBean);
                }

                @Override
                protected void onUploadFileSucceed(String url) {
                    dismissLoadingDialog();
                    // Stored before submitReport reads it as imgUrl.
                    photoUrl = url;
                    submitReport();
                }
            });
        }
    }

    @Event(R.id.img_code)
    private void onCodeImageClick(View v) {
        // Tapping the captcha loads a new one. The timestamp in updateCodeImage's URL makes each
        // request distinct.
        updateCodeImage();
    }

    @Event(R.id.img_photo)
    private void onPhotoImageClick(View v) {
        SelectPictureDialog.from(this, new GetPictureCallback() {
            @Override
            public void getPicture() {
                // A new timestamped file name is made for each pick, so the album copy never
                // overwrites an earlier photo's file.
                photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent photoIntent = new Intent();
                photoIntent.setType("image/*");
                photoIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(photoIntent, REQUEST_GET_PHOTO_ALBUM);
            }

            @Override
            public void getCamera() {
                photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Tells the camera app to write the full image into photoFile, which the camera
                // branch of onActivityResult then decodes.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                cameraIntent.putExtra("return-data", true);
                cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(cameraIntent, REQUEST_GET_PHOTO_CAMERA);
            }
        }).show();
    }

    @Event(R.id.location_txt)
    private void OnLocationTxtClick(View v) {
        Intent intent = new Intent(this, PickLocationActivity.class);
        // point may still be null here if no fix or pick has happened yet.
        intent.putExtra("ARG_CENTER", point);
        startActivityForResult(intent, REQUEST_PICK_LOCATION);
    }

    private AMapLocationClient mlocationClient;

    private void getLocationInfo() {
        // A new client is created on each onCreate, and onDestroy stops that same instance.
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Address lookup is switched on so that a fix carries the POI name used for pointName.
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 is the location library's success value. The first
                    // success stops positioning, so later fixes never overwrite a location the
                    // user has since picked.
                    if (aMapLocation.getErrorCode() == 0) {
                        mlocationClient.stopLocation();
                        point = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        pointName = aMapLocation.getPoiName();
                        locationTxt.setText(pointName);
                    } else {
                        // ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Fixes are requested every 2000 ms until the first success.
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void updateCodeImage() {
        String url = NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL + "rest/app/code"
                + "?r=" + System.currentTimeMillis();
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // Each cookie NetWorkFactory holds for this URL is added as its own Cookie header in
        // name=value form, because Glide's request does not go through the app's own network
        // client.
        for (Cookie cookie : NetWorkFactory.getInstance().getCookies(url)) {
            builder.addHeader("Cookie", cookie.name() + "=" + cookie.value());
        }
        GlideUrl glideUrl = new GlideUrl(url, builder.build());
        Glide.with(this).load(glideUrl).into(imgCode);
    }

    private void submitReport() {
        Map<String, String> args = new HashMap<>();
        args.put("content", inputContent.getText().toString().trim());
        args.put("code", inputCode.getText().toString().trim());
        // photoUrl and pointName may be null when no photo was uploaded or no location was
        // obtained. HashMap accepts the null values.
        args.put("imgUrl", photoUrl);
        args.put("pointName", pointName);
        userPresenter.submitReport("SubmitReport", args, new UserCallbackView() {
            @Override
            public void error(String requestName, String msg) {
                dismissLoadingDialog();
                super.error(requestName, msg);
            }

            @Override
            public void fail(String requestName, BaseRequestBean baseRequestBean) {
                dismissLoadingDialog();
                super.fail(requestName, baseRequestBean);
            }

            @Override
            protected void onSubmitReportSucceed() {
                dismissLoadingDialog();
                Toast.makeText(ReportReportingActivity.this, R.string.user_report_reporting_toast_succeed, Toast.LENGTH_SHORT).show();
                // finish runs 500 ms after the success toast, on a Handler for the main thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
    }
}
