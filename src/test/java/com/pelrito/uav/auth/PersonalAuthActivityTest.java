/*
 * Exercises the personal verification form, which needs a name, an ID number and three card
 * photos. fillIn logs in as xiaoming and fills in everything, so each test varies only the ID
 * number. The tests cover a successful submit, a refusal by the server, an unreadable album pick
 * and a camera photo delivered after the screen is recreated.
 */
package com.pelrito.uav.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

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

public class PersonalAuthActivityTest extends ProfileTestSupport {

    /**
     * Returns a screen ready to submit, with the three card photo slots filled through pickPhoto
     * in order.
     */
    private PersonalAuthActivity fillIn(String idCard) throws Exception {
        login("xiaoming", "xiaoming123");
        PersonalAuthActivity activity = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
        type(activity, R.id.input_name, "王小明");
        type(activity, R.id.input_id_code, idCard);
        pickPhoto(activity, R.id.btn_add_card_pic1);
        pickPhoto(activity, R.id.btn_add_card_pic2);
        pickPhoto(activity, R.id.btn_add_card_pic3);
        return activity;
    }

    @Test
    public void uploadsThreePhotosAndClosesWithTheRefreshedUser() throws Exception {
        PersonalAuthActivity activity = fillIn("110101199203040022");
        menu(activity, R.id.action_submit);
        // The assertions depend on the submission having completed, so the looper runs until the
        // screen is finishing.
        runUntilFinishing(activity);
        // what FlyApplyStateFragment reads when this screen returns
        assertEquals(2, UavApplication.getUser_2().authStatus);
        JsonObject user = serverUser("xiaoming");
        assertEquals("王小明", user.get("name").getAsString());
        // The form has no sex field, yet F is expected. F matches the ID number
        // 110101199203040022, whose seventeenth digit, 2, is even; in mainland ID numbers an even
        // digit there marks a female holder.
        assertEquals("F", user.get("sex").getAsString());
        // Each card photo is stored under files/ with its slot number as a prefix, so the third
        // one starts with files/3-.
        assertTrue(user.get("idCardPic3").getAsString().startsWith(server.baseUrl() + "files/3-"));
    }

    @Test
    public void serverRefusalKeepsTheScreen() throws Exception {
        // 12345 is far shorter than an 18-character ID number, yet the form sends it; the refusal
        // comes back as the server's message.
        PersonalAuthActivity activity = fillIn("12345");
        menu(activity, R.id.action_submit);
        waitFor(() -> "身份证号码格式不正确".equals(lastToast()));
        // After a refusal the screen stays open, and the server record keeps authStatus 1.
        assertFalse(activity.isFinishing());
        assertEquals(1, serverUser("xiaoming").get("authStatus").getAsInt());
    }

    @Test
    public void anUnreadableAlbumPictureIsNotTakenAsTheCard() throws Exception {
        login("xiaoming", "xiaoming123");
        PersonalAuthActivity activity = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
        type(activity, R.id.input_name, "王小明");
        type(activity, R.id.input_id_code, "110101199203040022");
        click(activity, R.id.btn_add_card_pic1);
        ScreensSupport.tapInDialog("从相册选择");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        menu(activity, R.id.action_submit);
        // The first missing picture is reported, so the toast names card photo 1.
        assertEquals(activity.getString(R.string.auth_personal_toast_no_pic1), lastToast());
    }

    @Test
    public void aCardPhotoTakenWhileTheScreenIsRebuiltIsShown() throws Exception {
        login("xiaoming", "xiaoming123");
        Robolectric.setupContentProvider(AddNewUAVActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<PersonalAuthActivity> controller = Robolectric.buildActivity(PersonalAuthActivity.class).setup();
        click(controller.get(), R.id.btn_add_card_pic2);
        ScreensSupport.tapInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Recreating before the camera result arrives checks that the output location of the photo
        // survives the rebuild.
        controller.recreate();
        ScreensSupport.picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Null data with RESULT_OK is the shape of a camera reply when EXTRA_OUTPUT was given.
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The cover over the second card slot is hidden once its photo is shown.
        assertEquals(View.GONE, controller.get().findViewById(R.id.cover_card_pic2).getVisibility());
    }
}
