package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackActivityTest extends ProfileTestSupport {

    @Test
    public void sendsTextAndUpToFivePhotos() throws Exception {
        login("lantian", "lantian123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.feedback);
        final FeedbackActivity activity = next(about, FeedbackActivity.class).get();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            text.append("地图加载太慢了，请优化");   // 10 characters each
        }
        type(activity, R.id.input_content, text.toString());
        assertEquals("200/200", text(activity, R.id.txt_content_length));
        for (int i = 0; i < 5; i++) {
            pickPhoto(activity, R.id.add_photo_btn);
        }
        assertEquals("5/5", text(activity, R.id.txt_photo_count));
        click(activity, R.id.add_photo_btn);
        assertEquals(activity.getString(R.string.user_about_feedback_toast_photo_full, 5), lastToast());

        click(activity, R.id.btn_commit);
        waitFor(activity::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject feedback = server.data("feedbacks").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(text.substring(0, 200), feedback.get("content").getAsString());
        String[] urls = feedback.get("imgUrls").getAsString().split(";");
        assertEquals(5, urls.length);
        for (String url : urls) {
            assertEquals(server.baseUrl() + "files/", url.substring(0, url.lastIndexOf('/') + 1));
        }
    }
}
