package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.utils.SpUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Helpers of the drone and pilot tests (jobs 16-23): opening screens as the app does, pickers,
 * dialogs and the album / camera answers.
 */
public abstract class ScreensSupport extends UavTestSupport {

    /** SpUtils keeps the first Application's preferences in a static: each test starts with its own. */
    @Before
    public void freshPreferences() throws Exception {
        // Clearing the static makes the next getInstance build SpUtils on this test's Application.
        Field field = SpUtils.class.getDeclaredField("spUtils");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Logs in as the company user and taps a button of the profile tab; returns the intent it starts. */
    static Intent fromUserTab(int button) throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        click(main, button);
        // This returns null when the button started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static RecyclerView rows(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The pilot list from the profile tab, with its three pilots (张三, 李四, 王芳). */
    static ActivityController<MyFlierActivity> pilots() throws Exception {
        final ActivityController<MyFlierActivity> list = open(MyFlierActivity.class, fromUserTab(R.id.my_flyer));
        // The three pilots are awaited so callers can tap rows straight away.
        waitFor(() -> rows(list.get(), R.id.rv_sticky_example).getChildCount() == 3);
        return list;
    }

    /** Taps a pilot of the list and opens its detail, waiting for its licences. */
    static ActivityController<MyFlierDetailsActivity> detailOf(MyFlierActivity list, int row, final int licences) throws Exception {
        rows(list, R.id.rv_sticky_example).getChildAt(row).findViewById(R.id.rl_content_wrapper).performClick();
        final ActivityController<MyFlierDetailsActivity> detail = next(list, MyFlierDetailsActivity.class);
        // The licence count is the exact row count expected, 0 for a pilot without licences.
        waitFor(() -> rows(detail.get(), R.id.myflier_details_license_rc).getChildCount() == licences);
        return detail;
    }

    /** Sets the wheels of the picker on screen (indexes, left to right) and confirms it. */
    static void pick(int... indexes) {
        List<View> wheels = new ArrayList<>();
        // A null text makes the search collect the picker's wheels instead.
        View root = dialogShowing(null, wheels);
        // Indexes go to the wheels left to right. Passing more indexes than wheels throws, and
        // wheels without an index keep their selection.
        for (int i = 0; i < indexes.length; i++) {
            ((WheelView) wheels.get(i)).setSelectedIndex(indexes[i]);
        }
        tap(root, "确定");
    }

    /** Taps the view showing this text in the dialog on screen (confirmations, photo source). */
    public static void tapInDialog(String text) {
        tap(dialogShowing(text, new ArrayList<View>()), text);
    }

    /** The last shown dialog still on screen with views showing the text (or wheels, for null). */
    private static View dialogShowing(String text, List<View> found) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so a dialog on top of an earlier one is found first. Dismissed dialogs
        // stay in the list, so isShowing filters them out.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing()) {
                find(root, text, found);
                // Nothing is added for a dialog without a match, so the list only holds views of
                // the dialog returned.
                if (!found.isEmpty()) {
                    return root;
                }
            }
        }
        throw new AssertionError("no dialog on screen shows " + (text == null ? "a picker" : text));
    }

    static void tap(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        // Only the first matching view is tapped; if none matches, get(0) throws.
        found.get(0).performClick();
        // The main looper is idled so work posted by the click runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture file, as the album or the camera would leave it. */
    public static File picture(File file) throws Exception {
        // The parent folders are created first so the file can be written anywhere under the
        // cache.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 x 8 PNG is enough for the app to decode and upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the album request the activity made last with a picture, and waits for its upload. */
    public static void answerAlbum(Activity activity) throws Exception {
        // The activity must have started a request for result, and it must be the album's
        // GET_CONTENT request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png"));
        // The same request intent is passed back so the result reaches the request that made it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForUpload();
    }

    /** Waits until the "正在上传图片..." dialog on screen is gone. */
    static void waitForUpload() throws Exception {
        // This takes the latest dialog, so it must be called right after the upload starts, before
        // another dialog opens.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
    }
}
