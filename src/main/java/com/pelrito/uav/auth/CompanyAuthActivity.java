/*
 * Collects company verification data: name, type, legal representative, licence number and a
 * licence photo. On submit it validates the data in order, then uploads the photo. With the
 * returned URL it posts the verification, and after that it refreshes the cached user and closes.
 * The photo comes either from a gallery pick, which is copied into a temporary file, or from the
 * camera, which writes straight into that file. The temporary file is chosen when a picker is
 * launched and read in onActivityResult, and it is kept across activity recreation through the
 * saved state. A loading dialog covers the two chained requests and is dismissed on failure or at
 * final success.
 */
package com.pelrito.uav.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.auth.web.AuthNetWorkCallBackView;
import com.pelrito.uav.auth.web.AuthPresenter;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.interfaces.GetPictureCallback;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;
import com.pelrito.uav.utils.ImageUtils;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SelectPictureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_auth_company)
public class CompanyAuthActivity extends BaseActivity {

    @ViewInject(R.id.input_company_name)
    private EditText inputName;
    @ViewInject(R.id.spinner_company_type)
    private Spinner spinnerType;
    @ViewInject(R.id.input_company_legal)
    private EditText inputLegal;
    @ViewInject(R.id.input_company_license)
    private EditText inputLicense;
    @ViewInject(R.id.image_company_license)
    private ImageView imageLicense;
    @ViewInject(R.id.cover_company_license)
    private View coverLicense;

    /**
     * These four fields hold the validated form values from onSubmit until the upload callback
     * passes them to companyAuth.
     */
    private String companyName;
    private int companyType;
    private String legalName;
    private String licenseCode;

    /**
     * Set each time a picker is launched and read when its result comes back; a timestamp name
     * gives each pick a new file.
     */
    private File tempPhotoFile;

    private RequestDialog loadingDialog;

    /**
     * Non-null only once a photo has been written to tempPhotoFile and shown; onSubmit refuses to
     * proceed while it is null.
     */
    private Uri licenseImageUri;

    /**
     * These request codes let onActivityResult tell a gallery result apart from a camera result.
     */
    private final int REQUEST_GET_PHOTO_ALBUM = 1;
    private final int REQUEST_GET_PHOTO_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        if (savedInstanceState != null) {
            // 拍照或选图时页面可能被重建：取回待写入的临时文件
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending target path survives the activity being destroyed
        // while the camera or gallery is in front.
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_company_auth, menu);
        return true;
    }

    /**
     * Checks run in a fixed order (name, legal representative, licence number, image), and the
     * first failure shows its toast and stops. Inputs are trimmed, so whitespace-only input counts
     * as empty.
     */
    public void onSubmit(MenuItem item) {
        companyName = inputName.getText().toString().trim();
        if (companyName.length() == 0) {
            Toast.makeText(this, R.string.auth_company_toast_no_name, Toast.LENGTH_SHORT).show();
            return;
        }

        // Spinner positions start at 0 but company types start at 1, so the first entry sends 1
        // and the second sends 2.
        companyType = spinnerType.getSelectedItemPosition() + 1;

        legalName = inputLegal.getText().toString().trim();
        if (legalName.length() == 0) {
            Toast.makeText(this, R.string.auth_company_toast_no_legal, Toast.LENGTH_SHORT).show();
            return;
        }

        licenseCode = inputLicense.getText().toString().trim();
        if (licenseCode.length() == 0) {
            Toast.makeText(this, R.string.auth_company_toast_no_license, Toast.LENGTH_SHORT).show();
            return;
        }

        if (licenseImageUri == null) {
            Toast.makeText(this, R.string.auth_company_toast_no_license_image, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog stays up through both the upload and the verification requests; each
        // callback's failure path and the final success dismiss it.
        showLoadingDialog();
        authPresenter.uploadFile("Upload_File", licenseImageUri, new UploadFileCallback());

    }

    @Event(R.id.button_company_license)
    private void onAddLicenseImageClick(View button) {
        SelectPictureDialog.from(this, new GetPictureCallback() {
            @Override
            public void getPicture() {
                // A gallery result is a content URI, so its bytes are later copied into this file
                // to give a plain file URI for upload.
                tempPhotoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent uploadIntent = new Intent();
                uploadIntent.setType("image/*");
                uploadIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(uploadIntent, REQUEST_GET_PHOTO_ALBUM);
            }

            @Override
            public void getCamera() {
                tempPhotoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                // EXTRA_OUTPUT tells the camera to write the full image to tempPhotoFile, so the
                // camera branch reads the file and ignores the returned intent.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                cameraIntent.putExtra("return-data", true);
                cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(cameraIntent, REQUEST_GET_PHOTO_CAMERA);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing, so any earlier photo and its URI stay in place.
        if (resultCode == RESULT_OK) {
            // The image view's current size is the target for the sampled decode, which keeps the
            // bitmap close to display size.
            int width = imageLicense.getWidth();
            int height = imageLicense.getHeight();
            switch (requestCode) {
                case REQUEST_GET_PHOTO_ALBUM: {
                    try {
                        // Reads the whole picked image into memory and writes it to the temporary
                        // file in one call.
                        InputStream is = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fos = new FileOutputStream(tempPhotoFile);
                        fos.write(IOUtil.readBytes(is));
                        fos.close();
                        is.close();
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.select_picture_toast_read_failed, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    licenseImageUri = Uri.fromFile(tempPhotoFile);
                    imageLicense.setImageBitmap(ImageUtils.decodeSampledBitmapFromDisk(tempPhotoFile.getAbsolutePath(), width, height));
                    // Hiding the cover reveals the chosen photo under it.
                    coverLicense.setVisibility(View.GONE);
                    break;
                }
                case REQUEST_GET_PHOTO_CAMERA: {
                    licenseImageUri = Uri.fromFile(tempPhotoFile);
                    imageLicense.setImageBitmap(ImageUtils.decodeSampledBitmapFromDisk(tempPhotoFile.getAbsolutePath(), width, height));
                    coverLicense.setVisibility(View.GONE);
                    break;
                }
            }

        }
    }

    public static final String mSaveTemporaryPath = Environment.getExternalStorageDirectory()
            + "/com.pelrito.uav/temporary/";

    /**
     * One presenter serves both the upload and the verification call. As a field initializer it is
     * set at construction, before onSubmit can run.
     */
    private AuthPresenter authPresenter = new AuthPresenter();

    /**
     * Handles the first stage, the licence photo upload.
     */
    private class UploadFileCallback extends AuthNetWorkCallBackView {

        @Override
        public void fail(String tag, BaseRequestBean requestBean) {
            dismissLoadingDialog();
            super.fail(tag, requestBean);
        }

        @Override
        public void error(String tag, String message) {
            dismissLoadingDialog();
            super.error(tag, message);
        }

        @Override
        protected void onUploadFileSucceed(String url) {
            authPresenter.companyAuth("Auth_Company", companyName, companyType,
                    legalName, licenseCode, url, new AuthCompanyCallback());
        }
    }

    /**
     * Handles the second stage, the company verification request.
     */
    private class AuthCompanyCallback extends AuthNetWorkCallBackView {

        @Override
        public void fail(String tag, BaseRequestBean requestBean) {
            dismissLoadingDialog();
            super.fail(tag, requestBean);
        }

        @Override
        public void error(String tag, String message) {
            dismissLoadingDialog();
            super.error(tag, message);
        }

        @Override
        protected void onAuthCompanySucceed() {
            dismissLoadingDialog();
            Toast.makeText(CompanyAuthActivity.this, R.string.auth_toast_succeed, Toast.LENGTH_SHORT).show();

            // After a successful auth, the user info is fetched again so the cached user picks up
            // the new state; the screen closes once it has arrived.
            new UserPresenter().getUserInfo("GetUserInfo", new UserCallbackView() {//更新用户信息
                @Override
                protected void onGetUserInfoSucceed(User user) {
                    // Replaces the application's cached user, so other screens read the new
                    // verification state.
                    UavApplication.setUser(user);
                    finish();
                }
            });
        }

    }

}
