package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

public class AddNewUAVActivityTest extends ScreensSupport {

    /** The media scanner a camera intent's file Uri passes through (targetSdk < 30); answers with the file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded. Its other operations return nothing and are
         * not used here.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks 极飞科技 and 固定翼(小型), and types model, registration number and serial number. */
    public static void fill(AddNewUAVActivity add, String registration) throws Exception {
        // Manufacturer position 1 and type pick (2, 1) are sent as manufacturerId 2 and sizeType
        // 2.
        click(add, R.id.uav_manufacture);
        pick(1);
        click(add, R.id.uav_type);
        pick(2, 1);
        type(add, R.id.uav_model, "CW-20");
        type(add, R.id.uav_register_sn, registration);
        type(add, R.id.uav_sn, "XAG-CW-0009");
        assertEquals("极飞科技", text(add, R.id.uav_manufacture_text));
        assertEquals("固定翼(小型)", text(add, R.id.uav_type_text));
    }

    /**
     * Job 17: from the list's add button; refused without a photo, then an album photo is
     * uploaded, a used registration number refused by the server (the dialog closes), and the
     * drone listed. Then (job 16) after a delete, a detail opened before it does not move to
     * the row that takes its place.
     */
    @Test
    public void addsADroneWithAnAlbumPhoto() throws Exception {
        ActivityController<MyUAVActivity> list = open(MyUAVActivity.class, fromUserTab(R.id.my_plane));
        click(list.get(), R.id.right_add_tv);
        AddNewUAVActivity add = next(list.get(), AddNewUAVActivity.class).get();
        fill(add, "UAS-440300-0001");
        click(add, R.id.right_save_tv);
        // Every field is filled, but with no photo the save is still refused.
        assertEquals("请填写完整", lastToast());

        click(add, R.id.image_add_uav_photo);
        tapInDialog("从相册选择");
        answerAlbum(add);
        click(add, R.id.right_save_tv);
        // The first registration number is already in use. The server refuses it, the dialog
        // closes, and the screen stays open for another try.
        waitForUpload();
        assertFalse(add.isFinishing());
        // An unused number, so this save succeeds.
        type(add, R.id.uav_register_sn, "UAS-440300-0009");
        click(add, R.id.right_save_tv);
        waitFor(add::isFinishing);
        JsonObject uav = last("uavs");
        assertEquals("UAS-440300-0009", uav.get("registrationNumber").getAsString());
        assertEquals(2, uav.get("manufacturerId").getAsInt());
        assertEquals(2, uav.get("sizeType").getAsInt());
        assertTrue(uav.get("imgUrl").getAsString().contains("/files/"));

        list.pause().resume();
        final RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.my_uav_list);
        // Three rows, with the new drone last at index 2.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("XAG-CW-0009", text(rows.getChildAt(2), R.id.text_uav_sn));

        // Row 1's detail is opened before row 0 is deleted. The row that moves into position 1
        // must not inherit that open detail.
        final View second = rows.getChildAt(1);
        second.findViewById(R.id.text_uav_ll).performClick();
        waitFor(() -> second.findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.text_uav_ll).performClick();
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.myuav_btn_del_tv).performClick();
        tapInDialog("确定");
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("XAG-CW-0009", text(rows.getChildAt(1), R.id.text_uav_sn));
        // The drone now at position 1 stays collapsed.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.myflier_edite_ll_detail).getVisibility());
    }

    /**
     * Started for a result as the flight-application screens do, with no drone list or fly tab
     * before it: the screen fetches the manufacturers itself, the camera button's photo is
     * uploaded though the screen was recreated (rotation) while the camera was open, and the
     * caller gets RESULT_OK.
     */
    @Test
    public void cameraPhotoAndResultWhenStartedFromTheFlightApplication() throws Exception {
        // Only a login happens here. No main screen or drone list is opened, so the screen must
        // fetch the manufacturers itself.
        login("lantian", "lantian123");
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<AddNewUAVActivity> screen = Robolectric.buildActivity(AddNewUAVActivity.class).setup();
        // Lets the manufacturer fetch finish before the camera is opened.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.get(), R.id.bt_add_uav_photo);
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Recreated while the camera is open, as a rotation would do.
        AddNewUAVActivity add = screen.recreate().get();
        // The recreated screen fetches again, and this lets that finish before the result arrives.
        settle();
        // Request code 222 with null data. The photo path must have survived the recreation.
        ReflectionHelpers.callInstanceMethod(add, "onActivityResult", ClassParameter.from(int.class, 222),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        waitForUpload();
        fill(add, "UAS-440300-0010");
        click(add, R.id.right_save_tv);
        waitFor(add::isFinishing);
        // The caller, a flight-application screen, gets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("UAS-440300-0010", last("uavs").get("registrationNumber").getAsString());
        assertTrue(last("uavs").get("imgUrl").getAsString().contains("/files/"));
    }
}
