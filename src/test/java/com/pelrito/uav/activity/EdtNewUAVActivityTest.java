/*
 * Tests the drone edit path end to end. The drone list is opened from the profile tab, and the
 * first row is expanded to reach its edit button. The edit screen is checked for the loaded
 * manufacturer and registration number, the model is typed and the type picker is changed. Saving
 * closes the screen, and the refreshed list shows the new name.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class EdtNewUAVActivityTest extends ScreensSupport {

    /** Job 18: the edit button of an expanded row; PUT rest/uav, and the list shows the change. */
    @Test
    public void editsADroneFromItsRow() throws Exception {
        ActivityController<MyUAVActivity> list = open(MyUAVActivity.class, fromUserTab(R.id.my_plane));
        final RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.my_uav_list);
        // The rows arrive after the screen is built, so the test waits for both before it touches
        // the first.
        waitFor(() -> rows.getChildCount() == 2);
        final View row = rows.getChildAt(0);
        row.findViewById(R.id.text_uav_ll).performClick();
        waitFor(() -> row.findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.myuav_btn_edt_tv).performClick();

        EdtNewUAVActivity edit = next(list.get(), EdtNewUAVActivity.class).get();
        assertEquals("大疆创新", text(edit, R.id.uav_manufacture_text));
        assertEquals("UAS-440300-0001", text(edit, R.id.uav_register_sn_tv));
        type(edit, R.id.uav_model, "Phantom 4 Pro");
        click(edit, R.id.uav_type);
        // Sets the picker's only wheel to index 1 and confirms with 确定; index 1 is the fixed-wing
        // entry.
        pick(1);
        assertEquals("固定翼", text(edit, R.id.uav_type_text));
        click(edit, R.id.right_save_tv);
        waitFor(edit::isFinishing);

        // Pausing and resuming the list is what makes it show the saved drone, now named by model
        // plus type.
        list.pause().resume();
        waitFor(() -> "Phantom 4 Pro - FIXED_WING".equals(text(rows.getChildAt(0), R.id.text_uav_name)));
        // the size type the edit screen cannot show is kept
        assertEquals(1, byId("uavs", 1).get("sizeType").getAsInt());
    }
}
