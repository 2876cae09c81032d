/*
 * Collects feedback text of up to 200 characters and up to 5 photos, then sends them through
 * UserPresenter. Photos come from the gallery or the camera and land in a cache file that
 * onActivityResult appends to photoList. tempPhotoFile and photoList survive activity re-creation
 * through the saved instance state. On commit, text-only feedback is sent at once; otherwise the
 * photos are uploaded one at a time and their URLs are joined into the submission. After a
 * successful submission, MyUserCallbackView closes the screen.
 */
package com.pelrito.uav.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.interfaces.GetPictureCallback;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements TextWatcher {

    /**
     * Enforced by the LengthFilter in onCreate and shown as the denominator of the length counter,
     * e.g. "37/200".
     */
    private static final int MAX_CONTENT_LENGTH = 200;
    /**
     * Checked in onAddPhotoClick before a picker is opened, and shown in the photo counter, e.g.
     * "2/5".
     */
    private static final int MAX_PHOTO_COUNT = 5;

    @ViewInject(R.id.input_content)
    private EditText inputContent;
    @ViewInject(R.id.txt_content_length)
    private TextView contentLengthTxt;
    @ViewInject(R.id.txt_photo_count)
    private TextView photoCountTxt;
    @ViewInject(R.id.photo_container)
    private GridLayout photoContainer;

    private final int REQUEST_GET_PHOTO_ALBUM = 1;
    private final int REQUEST_GET_PHOTO_CAMERA = 2;
    /**
     * Target of the pending gallery copy or camera capture; it is replaced each time a picker is
     * opened and read in onActivityResult.
     */
    private File tempPhotoFile;
    /**
     * Local photo files in the order added; thumbnails are drawn and uploads are made in this
     * order.
     */
    private List<File> photoList = new ArrayList<>();
    /**
     * URLs returned by the uploads; its size is the index of the next photo to upload, so it has
     * to be cleared before a new upload chain starts.
     */
    private List<String> photoUriList = new ArrayList<>();

    private RequestDialog loadingDialog;
    private UserPresenter userPresenter = new UserPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        if (savedInstanceState != null) {
            // 拍照或选图时页面可能被重建：取回待写入的文件和已选的照片
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
            // The unchecked cast matches the ArrayList stored in onSaveInstanceState.
            photoList = (List<File>) savedInstanceState.getSerializable("photoList");
        }
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)};
        inputContent.setFilters(filters);
        inputContent.addTextChangedListener(this);
        // Both counters are drawn from the current state, which may have been restored above,
        // before any edit or picker result arrives.
        updateContentCount();
        updatePhotoUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
        outState.putSerializable("photoList", (ArrayList<File>) photoList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker adds nothing to the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_PHOTO_ALBUM:
                    try {
                        // The gallery answers with a content URI, so its bytes are copied into
                        // tempPhotoFile to give a local file, as the camera path does.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream outputStream = new FileOutputStream(tempPhotoFile);
                        byte[] bytes = IOUtil.readBytes(inputStream);
                        outputStream.write(bytes);
                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.select_picture_toast_read_failed, Toast.LENGTH_SHORT).show();
                        // On a read failure the photo is not added; break leaves the switch before
                        // the add below.
                        break;
                    }
                    photoList.add(tempPhotoFile);
                    updatePhotoUI();
                    break;
                case REQUEST_GET_PHOTO_CAMERA:
                    // The camera already wrote into tempPhotoFile through EXTRA_OUTPUT, so the
                    // file only needs adding.
                    photoList.add(tempPhotoFile);
                    updatePhotoUI();
                    break;
            }
        }
    }

    @Event(R.id.add_photo_btn)
    private void onAddPhotoClick(View view) {
        if (photoList.size() >= MAX_PHOTO_COUNT) {
            Toast.makeText(this, getString(R.string.user_about_feedback_toast_photo_full, MAX_PHOTO_COUNT), Toast.LENGTH_SHORT).show();
            return;
        }
        SelectPictureDialog.from(this, new GetPictureCallback() {
            @Override
            public void getPicture() {
                // Each new file is named by the current millisecond inside the external cache
                // directory.
                tempPhotoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GET_PHOTO_ALBUM);
            }

            @Override
            public void getCamera() {
                tempPhotoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                startActivityForResult(intent, REQUEST_GET_PHOTO_CAMERA);
            }
        }).show();
    }

    @Event(R.id.btn_commit)
    private void onCommitClick(View view) {
        // Text that is only whitespace counts as empty, because it is trimmed before the check.
        String content = inputContent.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, R.string.user_about_feedback_toast_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        if (photoList.isEmpty()) {
            commitFeedback();
        } else {
            // Clearing restarts the chain at the first photo; otherwise URLs left from an earlier
            // failed attempt would make the chain skip that many photos.
            photoUriList.clear();
            commitFeedbackWithPhoto();
        }
    }

    private void commitFeedback() {
        String content = inputContent.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("content", content);

        userPresenter.submitFeedback("SubmitFeedback", params, new MyUserCallbackView());
    }

    /**
     * Recursive upload chain: each success stores a URL and calls back here, until every photo has
     * a URL and the feedback is sent. An upload failure closes the loading dialog through
     * MyUserCallbackView, and the chain stops there.
     */
    private void commitFeedbackWithPhoto() {
        // Example with three photos: sizes 0, 1 and 2 upload photos 0, 1 and 2 in turn, and at
        // size 3 the else branch sends the feedback.
        int currentIndex = photoUriList.size();
        if (currentIndex < photoList.size()) {
            Uri uri = Uri.fromFile(photoList.get(currentIndex));
            userPresenter.uploadFile("UploadFile", uri,
                    new MyUserCallbackView() {
                        @Override
                        protected void onUploadFileSucceed(String url) {
                            photoUriList.add(url);
                            commitFeedbackWithPhoto();
                        }
                    }
            );
        } else {
            String content = inputContent.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            // Each URL is prefixed with ';' and substring(1) drops the first separator, so URLs a
            // and b become "a;b". At least one URL exists here, since this path runs only when
            // photoList is not empty.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < photoUriList.size(); i++) {
                builder.append(";");
                builder.append(photoUriList.get(i));
            }
            params.put("imgUrls", builder.substring(1));

            userPresenter.submitFeedback("SubmitFeedback", params, new MyUserCallbackView());
        }
    }

    /**
     * Shared callback for the photo uploads and the feedback submission; every failure path closes
     * the loading dialog before the default handling.
     */
    private class MyUserCallbackView extends UserCallbackView {
        @Override
        public void fail(String job, BaseRequestBean requestBean) {
            dismissLoadingDialog();
            super.fail(job, requestBean);
        }

        @Override
        public void error(String job, String msg) {
            dismissLoadingDialog();
            super.error(job, msg);
        }

        @Override
        protected void onSubmitFeedbackSucceed() {
            dismissLoadingDialog();
            Toast.makeText(FeedbackActivity.this, R.string.user_about_feedback_toast_submit_succeed, Toast.LENGTH_SHORT).show();
            // finish runs 500 ms after the success toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    private void updateContentCount() {
        contentLengthTxt.setText(String.format(Locale.getDefault(), "%d/%d", inputContent.length(), MAX_CONTENT_LENGTH));
    }

    private void updatePhotoUI() {
        int childCount = photoContainer.getChildCount();
        // Removes every child except the last one, then rebuilds all thumbnails from photoList,
        // inserting them at indexes 0 upward so they stay before that last child.
        photoContainer.removeViews(0, childCount - 1);

        // Thumbnails are 76dp squares, and each bitmap is decoded with sampling to that size.
        int size = DensityUtil.dip2px(76);
        int margin = DensityUtil.dip2px(8);
        for (int i = 0; i < photoList.size(); i++) {
            ImageView imageView = new ImageView(this);
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromDisk(photoList.get(i).getAbsolutePath(), size, size);
            imageView.setImageBitmap(bitmap);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.topMargin = margin;
            params.rightMargin = margin;
            photoContainer.addView(imageView, i, params);
        }
        photoCountTxt.setText(String.format(Locale.getDefault(), "%d/%d", photoList.size(), MAX_PHOTO_COUNT));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged does any work: it refreshes the length counter after each edit.
        updateContentCount();
    }
}
