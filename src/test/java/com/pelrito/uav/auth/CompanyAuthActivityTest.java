/*
 * Exercises the company verification form in three cases: a full submit with a picked licence
 * photo, an album pick whose file does not exist, and a camera photo that arrives after the screen
 * is recreated. The successful submit is checked on two sides, the user held by UavApplication and
 * the record kept by the server. The failure cases are checked through the last toast and through
 * the cover view over the licence slot.
 */
package com.pelrito.uav.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.AddNewUAVActivityTest;
import com.pelrito.uav.activity.ScreensSupport;
import com.pelrito.uav.user.ProfileTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class CompanyAuthActivityTest extends ProfileTestSupport {

    @Test
    public void uploadsTheLicenceAndClosesWithTheRefreshedUser() throws Exception {
        login("feiyue", "feiyue123");
        CompanyAuthActivity activity = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        type(activity, R.id.input_company_name, "飞越无人机服务有限公司");
        ((Spinner) activity.findViewById(R.id.spinner_company_type)).setSelection(1);
        type(activity, R.id.input_company_legal, "赵飞");
        type(activity, R.id.input_company_license, "91310000MA1FL0XX2B");
        pickPhoto(activity, R.id.button_company_license);
        menu(activity, R.id.action_submit);
        // Submitting is asynchronous, so the looper runs until the screen is finishing before
        // anything is asserted.
        runUntilFinishing(activity);
        // The cached user must show authStatus 2 once the submission has been accepted.
        assertEquals(2, UavApplication.getUser_2().authStatus);
        JsonObject user = serverUser("feiyue");
        assertEquals("赵飞", user.get("companyLegal").getAsString());
        assertEquals(2, user.get("companyType").getAsInt());
        // The licence image is uploaded, and the user record holds its address under the server's
        // files/ path.
        assertTrue(user.get("licensePic").getAsString().startsWith(server.baseUrl() + "files/"));
    }

    @Test
    public void anUnreadableAlbumPictureIsNotTakenAsTheLicence() throws Exception {
        login("feiyue", "feiyue123");
        CompanyAuthActivity activity = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        type(activity, R.id.input_company_name, "飞越无人机服务有限公司");
        type(activity, R.id.input_company_legal, "赵飞");
        type(activity, R.id.input_company_license, "91310000MA1FL0XX2B");
        click(activity, R.id.button_company_license);
        ScreensSupport.tapInDialog("从相册选择");
        // The album reply points at gone.png in the cache directory, a file the test never
        // creates, so the picked image cannot be read.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        menu(activity, R.id.action_submit);
        // Submitting is refused with the no-licence-image toast, which shows that the unreadable
        // pick left the licence slot empty.
        assertEquals(activity.getString(R.string.auth_company_toast_no_license_image), lastToast());
    }

    @Test
    public void aLicencePhotoTakenWhileTheScreenIsRebuiltIsShown() throws Exception {
        login("feiyue", "feiyue123");
        // Registers AddNewUAVActivityTest's MediaScanner provider under the MediaStore authority,
        // so the camera path has a media provider to work with.
        Robolectric.setupContentProvider(AddNewUAVActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<CompanyAuthActivity> controller = Robolectric.buildActivity(CompanyAuthActivity.class).setup();
        click(controller.get(), R.id.button_company_license);
        ScreensSupport.tapInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The screen is recreated between starting the camera and receiving its result. The new
        // instance must therefore still know where the photo was meant to be written.
        controller.recreate();
        // Writes a picture to the file named by the camera intent's EXTRA_OUTPUT URI before the
        // result is delivered.
        ScreensSupport.picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Delivers RESULT_OK with null data and the request code the first instance used, the
        // shape of a camera reply when EXTRA_OUTPUT was given.
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The cover over the licence slot is hidden once the photo is shown.
        assertEquals(View.GONE, controller.get().findViewById(R.id.cover_company_license).getVisibility());
    }
}
