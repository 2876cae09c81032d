/*
 * Tests the feedback screen reached from About: text is capped at 200 characters, up to five
 * photos are added and uploaded with it, a failed upload closes the progress dialog, an unreadable
 * album picture is not added, and a photo taken while the screen is rebuilt joins the earlier one.
 * choose drives the add-photo dialog and returns the intent the screen started for a result.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddNewUAVActivityTest;
import com.pelrito.uav.activity.ScreensSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class FeedbackActivityTest extends ProfileTestSupport {

    /**
     * Logs in and opens the screen as a user would, through About's feedback item; the controller
     * is returned so a test can recreate the screen.
     */
    private static ActivityController<FeedbackActivity> open() throws Exception {
        login("lantian", "lantian123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.feedback);
        return next(about, FeedbackActivity.class);
    }

    /** Taps the photo button and picks the dialog's item; returns the picker or camera request. */
    private static ShadowActivity.IntentForResult choose(Activity activity, String item) {
        click(activity, R.id.add_photo_btn);
        // Taps the dialog row whose text is item.
        ScreensSupport.tapInDialog(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void sendsTextAndUpToFivePhotos() throws Exception {
        final FeedbackActivity activity = open().get();
        StringBuilder text = new StringBuilder();
        // 21 pieces of 10 characters give 210, over the 200 limit.
        for (int i = 0; i < 21; i++) {
            text.append("地图加载太慢了，请优化");   // 10 characters each
        }
        type(activity, R.id.input_content, text.toString());
        // The input stops at 200 characters and the counter shows the cap.
        assertEquals("200/200", text(activity, R.id.txt_content_length));
        for (int i = 0; i < 5; i++) {
            pickPhoto(activity, R.id.add_photo_btn);
        }
        assertEquals("5/5", text(activity, R.id.txt_photo_count));
        click(activity, R.id.add_photo_btn);
        // A sixth photo is refused, with the limit of 5 in the message.
        assertEquals(activity.getString(R.string.user_about_feedback_toast_photo_full, 5), lastToast());

        click(activity, R.id.btn_commit);
        waitFor(activity::isFinishing);
        // The progress dialog is closed once the send succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject feedback = server.data("feedbacks").getAsJsonArray().get(0).getAsJsonObject();
        // The server received the first 200 characters.
        assertEquals(text.substring(0, 200), feedback.get("content").getAsString());
        // Image URLs are joined with semicolons; five photos give five parts, each under the
        // server's files/ path.
        String[] urls = feedback.get("imgUrls").getAsString().split(";");
        assertEquals(5, urls.length);
        for (String url : urls) {
            assertEquals(server.baseUrl() + "files/", url.substring(0, url.lastIndexOf('/') + 1));
        }
    }

    @Test
    public void aFailedPhotoUploadClosesTheDialog() throws Exception {
        FeedbackActivity activity = open().get();
        type(activity, R.id.input_content, "地图加载太慢了");
        pickPhoto(activity, R.id.add_photo_btn);
        // Resetting the server drops the session, so the photo upload is refused.
        server.reset();   // the server restarted: the session is gone
        click(activity, R.id.btn_commit);
        waitFor(() -> "未登录或登录已过期，请重新登录".equals(lastToast()));
        // The progress dialog closes on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnreadableAlbumPictureIsNotAdded() throws Exception {
        FeedbackActivity activity = open().get();
        ShadowActivity.IntentForResult album = choose(activity, "从相册选择");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        assertEquals(activity.getString(R.string.select_picture_toast_read_failed), lastToast());
        // The count stays 0 of 5.
        assertEquals("0/5", text(activity, R.id.txt_photo_count));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltJoinsTheEarlierOne() throws Exception {
        // Registers the MediaScanner provider under the MediaStore authority for the camera path.
        Robolectric.setupContentProvider(AddNewUAVActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<FeedbackActivity> controller = open();
        pickPhoto(controller.get(), R.id.add_photo_btn);
        ShadowActivity.IntentForResult camera = choose(controller.get(), "拍照");
        // The screen is rebuilt between starting the camera and getting its result.
        controller.recreate();
        // Writes a picture at the path the camera was told to save to.
        ScreensSupport.picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result goes to the rebuilt activity with null data, so the photo is found through
        // the saved output path.
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The photo from before the rebuild and the new one are both kept.
        assertEquals("2/5", text(controller.get(), R.id.txt_photo_count));
    }
}
