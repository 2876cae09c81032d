package com.pelrito.uav.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.ScreensSupport;

import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Helpers of the profile tests: taking photos, the server's user record. */
public abstract class ProfileTestSupport extends UavTestSupport {

    /**
     * Runs the main looper's tasks one at a time until the activity finishes: what it has left
     * to a later reply has not run yet when this returns.
     */
    public static void runUntilFinishing(Activity activity) throws Exception {
        // Caps the wait at 2000 rounds. An idle looper sleeps 5 ms so background replies can post
        // their tasks, which is about 10 s when it stays idle.
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Fails here if the rounds ran out before the activity finished.
        assertTrue(activity.isFinishing());
    }

    /** Taps the button, picks "从相册选择" in the picture dialog and returns a photo from the album. */
    public static void pickPhoto(Activity activity, int buttonId) throws Exception {
        click(activity, buttonId);
        ScreensSupport.tapInDialog("从相册选择");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // A 40×30 single-colour picture, encoded as PNG, serves as the album's content.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The counter gives each picked photo its own content uri.
        Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * This is static, so it keeps counting across tests in the same run.
     */
    private static int photos;

    /** The server's record of an account. */
    public static JsonObject serverUser(String userName) {
        for (JsonElement u : server.data("users").getAsJsonArray()) {
            if (userName.equals(u.getAsJsonObject().get("userName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        // Gives null when no user has that name, so chained get() calls then throw.
        return null;
    }
}
