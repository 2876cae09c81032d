/*
 * Drives the add-pilot screen from the pilot list to the test server and back. Saving with only a
 * name is refused; once sex and birthday are set, the save creates a record, which is read back
 * from the server. The list is then checked after a pause and resume.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AddMyFlierActivityTest extends ScreensSupport {

    /** Job 20: the list's add button; refused without a birthday, then POST rest/flyer and the pilot is listed. */
    @Test
    public void addsAPilot() throws Exception {
        final ActivityController<MyFlierActivity> list = pilots();
        click(list.get(), R.id.right_add_tv);
        AddMyFlierActivity add = next(list.get(), AddMyFlierActivity.class).get();
        type(add, R.id.myflier_et_name, "赵六");
        click(add, R.id.right_save_tv);
        // The birthday is still empty here, so the save is refused with a toast and the screen
        // stays open.
        assertEquals("请填写完整", lastToast());

        ((Spinner) add.findViewById(R.id.myflier_sp_sex)).setSelection(1);
        click(add, R.id.myflier_et_phone_select);
        // The three picker indices 5, 5, 9 give 1995-06-10, which the next line checks.
        pick(5, 5, 9);
        assertEquals("1995-06-10", text(add, R.id.myflier_et_phone));
        click(add, R.id.right_save_tv);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject pilot = last("flyers");
        assertEquals("赵六", pilot.get("name").getAsString());
        // Spinner position 1 is sent to the server as "F".
        assertEquals("F", pilot.get("sex").getAsString());
        assertEquals("1995-06-10", pilot.get("birthday").getAsString());

        // Pausing and resuming makes the list reload, so the new pilot appears as the fourth row,
        // at index 3.
        list.pause().resume();
        waitFor(() -> rows(list.get(), R.id.rv_sticky_example).getChildCount() == 4);
        assertEquals("赵六", text(rows(list.get(), R.id.rv_sticky_example).getChildAt(3), R.id.tv_name));
    }
}
