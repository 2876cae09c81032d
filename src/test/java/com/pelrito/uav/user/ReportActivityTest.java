/*
 * Tests the report flow against the test server. ReportActivity opens ReportReportingActivity,
 * which loads a captcha image, takes a place from PickLocationActivity, a photo from the album or
 * camera, the content and the captcha text, and then posts the report. ReportRecordActivity lists
 * reports page by page. The helpers log in as lantian first, and postReports adds reports over the
 * app's own HTTP client. Results are read back from the server's stored data.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddNewUAVActivityTest;
import com.pelrito.uav.activity.ScreensSupport;
import com.pelrito.uav.map.PickLocationActivity;
import com.pelrito.uav.network.NetWorkFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReportActivityTest extends ProfileTestSupport {

    /**
     * Logs in, opens ReportActivity and taps its report button, then returns the controller of the
     * started ReportReportingActivity so a test can also recreate it, as the camera test does.
     */
    private static ActivityController<ReportReportingActivity> reporting() throws Exception {
        login("lantian", "lantian123");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        click(report, R.id.btn_report);
        return next(report, ReportReportingActivity.class);
    }

    private static ReportReportingActivity openReporting() throws Exception {
        return reporting().get();
    }

    private static RecyclerView list(Activity activity) {
        return recycler(activity.findViewById(R.id.record_list));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out yet, so callers wait for
     * the item count first.
     */
    private static String firstContent(Activity activity) {
        return text(list(activity).findViewHolderForAdapterPosition(0).itemView, R.id.txt_content);
    }

    /** Posts reports as the logged-in app session would, each with a fresh captcha. */
    private static void postReports(int count) throws Exception {
        // The app's own OkHttpClient sends these requests, so each captcha fetch and the report
        // after it come from the same client as the app's calls.
        OkHttpClient http = (OkHttpClient) NetWorkFactory.getInstance().getRetrofit().callFactory();
        for (int i = 0; i < count; i++) {
            // Fetching rest/app/code gives a fresh captcha whose text server.captchaText then
            // returns; each report needs its own.
            http.newCall(new Request.Builder().url(server.baseUrl() + "rest/app/code").build()).execute().close();
            // System.nanoTime keeps the contents apart, so the refresh test can recognise the
            // newest report by its text.
            String json = "{\"content\":\"举报" + System.nanoTime() + "\",\"code\":\"" + server.captchaText() + "\"}";
            http.newCall(new Request.Builder().url(server.baseUrl() + "rest/app/report")
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
        }
    }

    @Test
    public void reportsWithCaptchaPlaceAndPhotoAndListsIt() throws Exception {
        final ReportReportingActivity activity = openReporting();
        final ImageView code = (ImageView) activity.findViewById(R.id.img_code);
        // Waits until the server has issued a captcha and Glide has put its image into the view.
        waitFor(() -> server.captchaText() != null && code.getDrawable() instanceof GlideBitmapDrawable);

        // Feeds GPS fixes until the activity holds a point, so the picker is opened centred there;
        // 22.6393 is within 0.01 of the expected 22.64.
        gpsFixUntil(22.6393, 113.8107, () -> field(activity, "point") != null);
        click(activity, R.id.location_txt);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        LatLng center = pick.intent.getParcelableExtra(PickLocationActivity.ARG_CENTER);
        assertEquals(22.64, center.latitude, 0.01);
        // Answers the picker as a real pick would: the place and its address name come back as
        // extras.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PickLocationActivity.DATA_LAT_LNG, new LatLng(22.6393, 113.8107))
                .putExtra(PickLocationActivity.DATA_ADDRESS, "宝安国际机场T3"));
        assertEquals("宝安国际机场T3", text(activity, R.id.location_txt));

        pickPhoto(activity, R.id.img_photo);
        type(activity, R.id.input_content, "机场净空区有无人机");
        type(activity, R.id.input_code, server.captchaText());
        menu(activity, R.id.action_submit);
        waitFor(activity::isFinishing);
        JsonObject added = last("reports");
        assertEquals("机场净空区有无人机", added.get("content").getAsString());
        assertEquals("宝安国际机场T3", added.get("pointName").getAsString());
        // The photo was uploaded: the stored report points at a URL under the server's files path.
        assertTrue(added.get("imgUrl").getAsString().startsWith(server.baseUrl() + "files/"));

        final ReportRecordActivity record = Robolectric.buildActivity(ReportRecordActivity.class).setup().get();
        // Two rows: the report just sent and the one the server already held, which
        // wrongCaptchaIsRefused counts as 1 before anything is sent.
        waitFor(() -> list(record).getAdapter().getItemCount() == 2);
        // The new report is the first row, so the list shows the newest first.
        assertEquals("机场净空区有无人机", firstContent(record));
    }

    @Test
    public void wrongCaptchaIsRefused() throws Exception {
        final ReportReportingActivity activity = openReporting();
        waitFor(() -> server.captchaText() != null);
        type(activity, R.id.input_content, "机场净空区有无人机");
        // Prefixing x makes the code wrong whatever the captcha is.
        type(activity, R.id.input_code, "x" + server.captchaText());
        menu(activity, R.id.action_submit);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());
        // Still only the report held before the test, so nothing was stored.
        assertEquals(1, server.data("reports").getAsJsonArray().size());
    }

    @Test
    public void recordListLoadsMorePagesAndRefreshes() throws Exception {
        login("lantian", "lantian123");
        // With the report already held that makes 21: a first page of 20 rows, a second page with
        // one more, and then nothing.
        postReports(20);
        final ReportRecordActivity activity = Robolectric.buildActivity(ReportRecordActivity.class).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
        activity.loadMore();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 21);
        activity.loadMore();
        // The third load finds no more data and only shows a toast; the count stays 21.
        waitFor(() -> "没有更多的数据了".equals(lastToast()));
        assertEquals(21, list(activity).getAdapter().getItemCount());

        postReports(1);
        // Index 21 is the 22nd report, the one just posted, since the server keeps reports in the
        // order they came.
        String newest = server.data("reports").getAsJsonArray().get(21).getAsJsonObject().get("content").getAsString();
        activity.refresh();
        // Refresh reloads only the first page, 20 rows, now headed by the newest report.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
        settle();
        assertEquals(newest, firstContent(activity));
    }

    @Test
    public void anUnreadableAlbumPictureIsNotSentWithTheReport() throws Exception {
        final ReportReportingActivity activity = openReporting();
        waitFor(() -> server.captchaText() != null);
        click(activity, R.id.img_photo);
        ScreensSupport.tapInDialog("从相册选择");
        // The returned URI names a file that does not exist in the cache folder, so the picture
        // cannot be read.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        type(activity, R.id.input_content, "机场净空区有无人机");
        type(activity, R.id.input_code, server.captchaText());
        menu(activity, R.id.action_submit);
        waitFor(activity::isFinishing);
        // The report is still sent, just without an imgUrl.
        assertFalse(last("reports").has("imgUrl"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltIsShown() throws Exception {
        Robolectric.setupContentProvider(AddNewUAVActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<ReportReportingActivity> controller = reporting();
        click(controller.get(), R.id.img_photo);
        ScreensSupport.tapInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Rebuilding the activity after the camera started and before its result arrives checks
        // that the output file survives the rebuild.
        controller.recreate();
        // Writes a picture into the file the camera intent named as EXTRA_OUTPUT, as a camera app
        // would.
        ScreensSupport.picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera answer carries no data intent, so the picture can only come from that file.
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ImageView photo = (ImageView) controller.get().findViewById(R.id.img_photo);
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
