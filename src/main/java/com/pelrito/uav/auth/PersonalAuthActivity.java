/*
 * Collects a person's name, ID code and three card photos, then uploads the photos one by one and
 * submits them with the text for personal verification. Each photo button records which slot is
 * being filled in requestPick and creates a fresh temp jpg for it. The picker dialog then opens
 * the album or the camera, and onActivityResult fills that file, sets the slot's Uri and shows a
 * preview. onSubmit checks the fields and uploads pic1 while queuing pic2 and pic3.
 * UploadFileCallback collects each returned URL and starts the next upload until the queue is
 * empty, then sends personalAuth; on success the user is reloaded into UavApplication and the
 * activity finishes.
 */
package com.pelrito.uav.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_auth_personal)
public class PersonalAuthActivity extends BaseActivity {

    /**
     * Slot ids held in requestPick so onActivityResult knows which of the three card pictures a
     * result belongs to; they are compared only with requestPick.
     */
    private static final int REQUEST_PICK_PIC1 = 1;
    private static final int REQUEST_PICK_PIC2 = 2;
    private static final int REQUEST_PICK_PIC3 = 3;
    /**
     * Request codes for startActivityForResult; they share the values 1 and 2 with the slot ids
     * but are matched only against requestCode, so the two sets never meet in one switch.
     */
    private final int REQUEST_GET_PHOTO_ALBUM = 1;
    private final int REQUEST_GET_PHOTO_CAMERA = 2;

    /**
     * Slot of the most recent photo-button tap; stays set after the result arrives and is kept
     * across recreation.
     */
    private int requestPick;
    /**
     * Per-slot target files in the external cache: the camera writes straight into them and album
     * picks are copied into them, so every slot ends up as a file on disk.
     */
    private File tempPic1File, tempPic2File, tempPic3File;
    @ViewInject(R.id.input_name)
    private EditText inputName;
    @ViewInject(R.id.input_id_code)
    private EditText inputIdCode;
    @ViewInject(R.id.cover_card_pic1)
    private View coverPic1;
    @ViewInject(R.id.cover_card_pic2)
    private View coverPic2;
    @ViewInject(R.id.cover_card_pic3)
    private View coverPic3;
    @ViewInject(R.id.image_card_pic1)
    private ImageView imagePic1;
    @ViewInject(R.id.image_card_pic2)
    private ImageView imagePic2;
    @ViewInject(R.id.image_card_pic3)
    private ImageView imagePic3;

    /**
     * A slot counts as filled once its Uri is non-null; onSubmit refuses to continue while any of
     * the three is null.
     */
    private Uri pic1Uri;
    private Uri pic2Uri;
    private Uri pic3Uri;
    /**
     * Captured by onSubmit and read later by UploadFileCallback when the last upload finishes.
     */
    private String name, card;

    private AuthPresenter authPresenter = new AuthPresenter();
    private RequestDialog loadingDialog;

    // 待上传文件地址列表
    private List<Uri> uploadUriArray = new ArrayList<>();
    // 上传完成的服务器文件地址
    private List<String> picUriArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; views must not be touched before
        // this call.
        x.view().inject(this);

        setupTitleBar();
        // Only a recreated activity has saved state; a fresh start leaves requestPick at 0 and the
        // temp files null.
        if (savedInstanceState != null) {
            // 拍照或选图时页面可能被重建：取回正在选的是哪张图和它的临时文件
            requestPick = savedInstanceState.getInt("requestPick");
            tempPic1File = (File) savedInstanceState.getSerializable("tempPic1File");
            tempPic2File = (File) savedInstanceState.getSerializable("tempPic2File");
            tempPic3File = (File) savedInstanceState.getSerializable("tempPic3File");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones read back in onCreate.
        outState.putInt("requestPick", requestPick);
        outState.putSerializable("tempPic1File", tempPic1File);
        outState.putSerializable("tempPic2File", tempPic2File);
        outState.putSerializable("tempPic3File", tempPic3File);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_personal_auth, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Checks name, card, pic1, pic2 and pic3 in that order and stops at the first missing one with
     * its own toast; because of trim, input made only of spaces counts as empty.
     */
    public void onSubmit(MenuItem menuItem) {
        name = inputName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.auth_personal_toast_no_name, Toast.LENGTH_SHORT).show();
            return;
        }

        card = inputIdCode.getText().toString().trim();
        if (card.length() == 0) {
            Toast.makeText(this, R.string.auth_personal_toast_no_card, Toast.LENGTH_SHORT).show();
            return;
        }

        if (pic1Uri == null) {
            Toast.makeText(this, R.string.auth_personal_toast_no_pic1, Toast.LENGTH_SHORT).show();
            return;
        }

        if (pic2Uri == null) {
            Toast.makeText(this, R.string.auth_personal_toast_no_pic2, Toast.LENGTH_SHORT).show();
            return;
        }

        if (pic3Uri == null) {
            Toast.makeText(this, R.string.auth_personal_toast_no_pic3, Toast.LENGTH_SHORT).show();
            return;
        }

        // Upload order is pic1 now, then pic2 and pic3 from the queue, so indices 0, 1 and 2 of
        // picUriArray line up with the three slots; clearing both lists lets a repeated submit
        // start over.
        showLoadingDialog();
        uploadUriArray.clear();
        uploadUriArray.add(pic2Uri);
        uploadUriArray.add(pic3Uri);
        picUriArray.clear();
        authPresenter.uploadFile(AuthNetWorkCallBackView.REQUEST_UPLOAD_FILE, pic1Uri, new UploadFileCallback());
    }

    @Event({R.id.btn_add_card_pic1, R.id.btn_add_card_pic2, R.id.btn_add_card_pic3})
    private void onAddCardPicClick(View view) {

        // Assigned once in every branch that reaches the dialog, so the anonymous callback below
        // can capture it.
        File picFile;
        switch (view.getId()) {
            case R.id.btn_add_card_pic1:
                requestPick = REQUEST_PICK_PIC1;
                // Each tap makes a new "<current millis>.jpg" file, so re-picking a slot never
                // reuses the previous picture's file.
                tempPic1File = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                picFile = tempPic1File;
                break;
            case R.id.btn_add_card_pic2:
                requestPick = REQUEST_PICK_PIC2;
                tempPic2File = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                picFile = tempPic2File;
                break;
            case R.id.btn_add_card_pic3:
                requestPick = REQUEST_PICK_PIC3;
                tempPic3File = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                picFile = tempPic3File;
                break;
            default:
                // Unknown view ids return before any dialog is shown.
                return;
        }

        SelectPictureDialog.from(this, new GetPictureCallback() {
            @Override
            public void getPicture() {
                // Album path: the result carries a content Uri, which onActivityResult copies into
                // the slot's temp file.
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setType("image/*");
                /* 使用Intent.ACTION_GET_CONTENT这个Action */
                intent.setAction(Intent.ACTION_GET_CONTENT);
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, REQUEST_GET_PHOTO_ALBUM);
            }

            @Override
            public void getCamera() {
                // Camera path: EXTRA_OUTPUT points the capture at picFile, so the result handling
                // reads that file and does not use the returned data.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定开启系统相机的Action
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                startActivityForResult(intent, REQUEST_GET_PHOTO_CAMERA);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, so a slot keeps its earlier picture.
        if (resultCode == RESULT_OK) {
            File tempFile = null;
            ImageView pickView = null;
            View coverView = null;
            switch (requestPick) {
                case REQUEST_PICK_PIC1:
                    tempFile = tempPic1File;
                    // The Uri is set before the file is filled; a failed album copy clears it again.
                    pic1Uri = Uri.fromFile(tempFile);
                    pickView = imagePic1;
                    coverView = coverPic1;
                    break;
                case REQUEST_PICK_PIC2:
                    tempFile = tempPic2File;
                    pic2Uri = Uri.fromFile(tempFile);
                    pickView = imagePic2;
                    coverView = coverPic2;
                    break;
                case REQUEST_PICK_PIC3:
                    tempFile = tempPic3File;
                    pic3Uri = Uri.fromFile(tempFile);
                    pickView = imagePic3;
                    coverView = coverPic3;
                    break;
                default:
                    break;
            }

            // The preview is decoded using the ImageView's current width and height as the target
            // size.
            int reqWidth = pickView.getWidth();
            int reqHeight = pickView.getHeight();
            Bitmap bitmap;

            switch (requestCode) {
                case REQUEST_GET_PHOTO_ALBUM:
                    try {
                        // The whole picked image is read into memory in one buffer and then
                        // written to the temp file.
                        InputStream inputStream = PersonalAuthActivity.this.getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

                        byte[] buf = IOUtil.readBytes(inputStream);

                        fileOutputStream.write(buf);
                        fileOutputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.select_picture_toast_read_failed, Toast.LENGTH_SHORT).show();
                        // Clearing only the current slot's Uri makes onSubmit ask for that picture
                        // again, and the cover is shown to match.
                        if (requestPick == REQUEST_PICK_PIC1) pic1Uri = null;
                        if (requestPick == REQUEST_PICK_PIC2) pic2Uri = null;
                        if (requestPick == REQUEST_PICK_PIC3) pic3Uri = null;
                        coverView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Decoding from the temp file rather than the content Uri keeps the preview
                    // identical to what will be uploaded.
                    bitmap = ImageUtils.decodeSampledBitmapFromDisk(tempFile.getAbsolutePath(),
                            reqWidth, reqHeight);
                    pickView.setImageBitmap(bitmap);
                    coverView.setVisibility(View.GONE);
                    break;
                case REQUEST_GET_PHOTO_CAMERA:
                    bitmap = ImageUtils.decodeSampledBitmapFromDisk(tempFile.getAbsolutePath(),
                            reqWidth, reqHeight);
                    pickView.setImageBitmap(bitmap);
                    coverView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drives the upload chain; the same instance is passed back for each further upload, so
     * success always appends to the one picUriArray.
     */
    private class UploadFileCallback extends AuthNetWorkCallBackView {
        @Override
        public void fail(String tag, BaseRequestBean bean) {
            // A failed upload dismisses the dialog and ends the chain; what is left in the queue
            // is cleared by the next submit.
            dismissLoadingDialog();
            super.fail(tag, bean);
        }

        @Override
        public void error(String tag, String msg) {
            dismissLoadingDialog();
            super.error(tag, msg);
        }

        @Override
        protected void onUploadFileSucceed(String url) {
            picUriArray.add(url);

            // remove(0) takes from the front, so pic2 is uploaded before pic3.
            if (!uploadUriArray.isEmpty()) {
                authPresenter.uploadFile(AuthNetWorkCallBackView.REQUEST_UPLOAD_FILE,
                        uploadUriArray.remove(0), UploadFileCallback.this);
            } else {
                // Reached after three successful uploads, when the list holds exactly the pic1,
                // pic2 and pic3 URLs in that order.
                String pic1Url = picUriArray.get(0);
                String pic2Url = picUriArray.get(1);
                String pic3Url = picUriArray.get(2);

                authPresenter.personalAuth(AuthNetWorkCallBackView.REQUEST_AUTH_PERSONAL,
                        name, card, pic1Url, pic2Url, pic3Url, new AuthCompanyCallback());
            }
        }
    }

    /**
     * Handles the personalAuth result; fail and error dismiss the loading dialog before the base
     * class shows the message.
     */
    private class AuthCompanyCallback extends AuthNetWorkCallBackView {
        @Override
        public void fail(String tag, BaseRequestBean bean) {
            dismissLoadingDialog();
            super.fail(tag, bean);
        }

        @Override
        public void error(String tag, String msg) {
            dismissLoadingDialog();
            super.error(tag, msg);
        }

        @Override
        protected void onAuthPersonalSucceed() {
            // The dialog closes at once, while the activity stays open until the user refresh
            // below succeeds.
            dismissLoadingDialog();

            Toast.makeText(PersonalAuthActivity.this, R.string.auth_toast_succeed, Toast.LENGTH_SHORT).show();

            // Refreshes the cached user so the new verification state shows elsewhere; the
            // activity finishes once it has arrived.
            new UserPresenter().getUserInfo("GetUserInfo", new UserCallbackView() {
                @Override
                protected void onGetUserInfoSucceed(User user) {
                    // Only the success hook is overridden here, so finish runs only after fresh
                    // user info has been stored.
                    UavApplication.setUser(user);
                    finish();
                }
            });
        }
    }

}
