/*
 * Checks that the pilot list shows its three pilots in server order, with their first characters
 * as the index groups. It also checks that loading the screen stores the names and levels of three
 * licence types in SpUtils, both lists in the same order.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.pelrito.uav.R;
import com.pelrito.uav.adapter.CityAdapter;
import com.pelrito.uav.utils.SpUtils;

import org.junit.Test;

import java.util.Arrays;

public class MyFlierActivityTest extends ScreensSupport {

    /** Job 19: the pilots beside the letter index, grouped by first character, and the licence types kept through SpUtils. */
    @Test
    public void listsPilotsInGroupsAndKeepsTheLicenceTypes() throws Exception {
        final MyFlierActivity screen = pilots().get();
        RecyclerView list = rows(screen, R.id.rv_sticky_example);
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("李四", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("王芳", text(list.getChildAt(2), R.id.tv_name));
        assertEquals(Arrays.asList("张", "李", "王"), CityAdapter.getFirstPinYin());

        // The licence types are saved after the rows appear, so the test waits for three levels
        // before it reads either list.
        waitFor(() -> SpUtils.getInstance(screen).getMyFlierLicenceLevel().size() == 3);
        assertEquals(Arrays.asList("AOPA合格证", "UTC训练证书", "ASFC执照"), SpUtils.getInstance(screen).getMyFlierLicenceName());
        assertEquals(Arrays.asList("1", "2", "3"), SpUtils.getInstance(screen).getMyFlierLicenceLevel());
    }
}
