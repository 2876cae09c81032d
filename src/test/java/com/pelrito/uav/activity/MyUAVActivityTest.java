package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrito.uav.R;

import org.junit.Test;

import java.time.Duration;

public class MyUAVActivityTest extends ScreensSupport {

    /** Job 16: the profile tab's list; a row expands with its detail, collapses again, and is deleted once confirmed. */
    @Test
    public void listsExpandsCollapsesAndDeletesAfterConfirming() throws Exception {
        MyUAVActivity screen = open(MyUAVActivity.class, fromUserTab(R.id.my_plane)).get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_uav_list);
        // This user has two drones.
        waitFor(() -> list.getChildCount() == 2);
        final View row = list.getChildAt(0);
        assertEquals("DJI-P4-0001", text(row, R.id.text_uav_sn));

        // Tapping the header expands the row and shows the drone's detail.
        row.findViewById(R.id.text_uav_ll).performClick();
        waitFor(() -> row.findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE);
        assertEquals("大疆创新", text(row, R.id.myuav_detail_changshang_value_tv));
        assertEquals("多旋翼(轻型)", text(row, R.id.myuav_detail_type_value_tv));
        assertEquals("UAS-440300-0001", text(row, R.id.myuav_detail_hao_value_tv));
        // the header stays, so tapping it again collapses the row
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_uav_ll).getVisibility());
        row.findViewById(R.id.text_uav_ll).performClick();
        // The collapse is not awaited, so pending work is run before the check.
        settle();
        assertEquals(View.GONE, row.findViewById(R.id.myflier_edite_ll_detail).getVisibility());

        // the delete button is in the detail: the row is expanded again
        row.findViewById(R.id.text_uav_ll).performClick();
        waitFor(() -> row.findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE);
        // The delete waits for confirmation. Afterwards drone 1 is gone from the server and the
        // other drone is the only row.
        row.findViewById(R.id.myuav_btn_del_tv).performClick();
        tapInDialog("确定");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("XAG-P20-0002", text(list.getChildAt(0), R.id.text_uav_sn));
        assertNull(byId("uavs", 1));
    }

    /** A drone deleted, and the next row tapped once the progress dialog has closed by itself and before the server answers the delete. */
    @Test
    public void deletesTheConfirmedDroneWhileAnotherRowOpens() throws Exception {
        MyUAVActivity screen = open(MyUAVActivity.class, fromUserTab(R.id.my_plane)).get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_uav_list);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.text_uav_ll).performClick();
        // Both rows must still be on screen before the delete starts.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.myflier_edite_ll_detail).getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        // Holding the server's lock keeps the delete unanswered until the other row has been
        // tapped.
        synchronized (field(server, "lock")) {   // the server answers once the row is tapped
            list.getChildAt(0).findViewById(R.id.myuav_btn_del_tv).performClick();
            tapInDialog("确定");
            // Three seconds let the progress dialog close by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Row 1 is the other drone, tapped while the delete is pending.
            list.getChildAt(1).findViewById(R.id.text_uav_ll).performClick();
        }
        waitFor(() -> byId("uavs", 1) == null);
        // After the reply only the other drone is listed; the tap did not bring the deleted one
        // back.
        settle();
        assertEquals(1, list.getChildCount());
        assertEquals("XAG-P20-0002", text(list.getChildAt(0), R.id.text_uav_sn));
    }
}
