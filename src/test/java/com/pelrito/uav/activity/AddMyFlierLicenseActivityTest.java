/*
 * Covers the add-licence screen in three ways. It adds a licence from a pilot's detail with type,
 * grade, dates and an album photo. It reopens the screen to edit a stored licence, where an issue
 * date after the expiry is refused and a new number is saved. It also checks that a camera photo
 * still arrives after the screen is recreated. Each test checks what the test server stored and,
 * where it applies, the detail list after a pause and resume.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

public class AddMyFlierLicenseActivityTest extends ScreensSupport {

    /**
     * Job 23, add (from the detail's 追加执照): type and grade pickers, an issue date after the
     * expiry refused, an album photo through the pinned photo id, and the pinned save id.
     */
    @Test
    public void addsALicence() throws Exception {
        // The pilot at index 2 matches the flyerId 3 checked when the licence is saved.
        final ActivityController<MyFlierDetailsActivity> detail = detailOf(pilots().get(), 2, 0);
        click(detail.get(), R.id.myflier_again_add_license_rl);
        AddMyFlierLicenseActivity add = next(detail.get(), AddMyFlierLicenseActivity.class).get();
        assertEquals("添加执照", text(add, R.id.title));
        type(add, R.id.myflier_license_one_edt_name, "王芳");
        click(add, R.id.myflier_license_one_onclick_tv_type);
        // Type index 2 is shown as ASFC执照 and stored as certificateType 3.
        pick(2);
        assertEquals("ASFC执照", text(add, R.id.myflier_license_one_show_tv_type));
        type(add, R.id.myflier_license_one_et_Serial, "ASFC-2019-0003");
        click(add, R.id.myflier_license_one_et_onclick_date_two);
        // The expiry date is set first, so the issue-date picker has a bound to compare against.
        pick(30, 0, 0);
        click(add, R.id.myflier_license_one_et_onclick_date);
        // Index 31 gives an issue date later than the expiry from index 30, so it is refused and
        // the field stays empty. Index 29 then gives 2019-01-01 against the 2020-01-01 expiry, as
        // the stored record shows.
        pick(31, 0, 0);
        assertEquals("签发期不能大于有效期", lastToast());
        assertEquals("", text(add, R.id.myflier_license_one_et_date));
        click(add, R.id.myflier_license_one_et_onclick_date);
        pick(29, 0, 0);
        click(add, R.id.myflier_license_one_et_onclick_level);
        // Grade index 1 is stored as grade 2.
        pick(1);
        click(add, R.id.myflier_added_photo_rl);
        tapInDialog("从相册选择");
        // answerAlbum hands the screen a picked image. The saved certificatePic then points under
        // /files/, which shows the photo was uploaded before the save.
        answerAlbum(add);
        click(add, R.id.right_save_tv);
        waitFor(add::isFinishing);

        JsonObject licence = last("certificates");
        assertEquals(3, licence.get("flyerId").getAsInt());
        assertEquals(3, licence.get("certificateType").getAsInt());
        assertEquals(2, licence.get("grade").getAsInt());
        assertEquals("2019-01-01", licence.get("issueDate").getAsString());
        assertEquals("2020-01-01", licence.get("expirationDate").getAsString());
        assertTrue(licence.get("certificatePic").getAsString().contains("/files/"));
        // The resume reloads the detail, so the new licence shows as its only row.
        detail.pause().resume();
        waitFor(() -> rows(detail.get(), R.id.myflier_details_license_rc).getChildCount() == 1);
    }

    /** Job 23, edit (a licence row's edit button): the screen is filled in, its dates kept in order, PUT rest/certificate/{id}; the pinned back id closes. */
    @Test
    public void editsALicenceAndGoesBack() throws Exception {
        final ActivityController<MyFlierDetailsActivity> detail = detailOf(pilots().get(), 0, 2);
        click(detail.get(), R.id.myflier_again_add_license_rl);
        AddMyFlierLicenseActivity add = next(detail.get(), AddMyFlierLicenseActivity.class).get();
        // The back id closes the add screen without saving, before the edit path is tried from a
        // licence row.
        click(add, R.id.back);
        assertTrue(add.isFinishing());

        rows(detail.get(), R.id.myflier_details_license_rc).getChildAt(0).findViewById(R.id.myuav_btn_edt_tv).performClick();
        AddMyFlierLicenseActivity edit = next(detail.get(), AddMyFlierLicenseActivity.class).get();
        assertEquals("编辑执照", text(edit, R.id.title));
        assertEquals("AOPA合格证", text(edit, R.id.myflier_license_one_show_tv_type));
        // an issue date after the stored expiry (2018-05-01) is refused
        click(edit, R.id.myflier_license_one_et_onclick_date);
        // Index 29 would give 2019-01-01, later than the stored expiry, so the issue date keeps
        // its old value.
        pick(29, 0, 0);
        assertEquals("签发期不能大于有效期", lastToast());
        assertEquals("2016-05-01", text(edit, R.id.myflier_license_one_et_date));
        type(edit, R.id.myflier_license_one_et_Serial, "AOPA-2016-1001-B");
        click(edit, R.id.right_save_tv);
        waitFor(edit::isFinishing);
        // The edited licence has id 1, and the PUT replaced its number on the server.
        assertEquals("AOPA-2016-1001-B", byId("certificates", 1).get("certificateNumber").getAsString());
        detail.pause().resume();
        // The detail reloads asynchronously after the resume, so the row text is polled.
        waitFor(() -> "AOPA-2016-1001-B".equals(text(rows(detail.get(), R.id.myflier_details_license_rc).getChildAt(0),
                R.id.myflier_details_license_number)));
    }

    /** Job 23: a camera photo still arrives and uploads when the screen was rotated while the camera was open. */
    @Test
    public void cameraPhotoAfterRotation() throws Exception {
        final ActivityController<MyFlierDetailsActivity> detail = detailOf(pilots().get(), 2, 0);
        click(detail.get(), R.id.myflier_again_add_license_rl);
        ActivityController<AddMyFlierLicenseActivity> add = next(detail.get(), AddMyFlierLicenseActivity.class);
        // MediaScanner answers the media-store call made for the camera's output file, and the
        // permission grant lets the screen create that file.
        Robolectric.setupContentProvider(AddNewUAVActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add.get(), R.id.myflier_added_photo_rl);
        tapInDialog("拍照");
        // The camera intent carries the file Uri in EXTRA_OUTPUT. picture writes an image there as
        // a camera app would.
        Intent camera = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // recreate stands for the rotation, so the result reaches a new activity instance that
        // must still know the file path.
        add.recreate();
        // The data Intent is null, so the screen can only find the photo through the path it kept
        // across the recreate.
        ReflectionHelpers.callInstanceMethod(add.get(), "onActivityResult", ClassParameter.from(int.class, 222),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertEquals("拍照完成", lastToast());
        // Waits until the photo's upload has finished.
        waitForUpload();
    }
}
