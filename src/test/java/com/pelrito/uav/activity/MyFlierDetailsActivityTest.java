/*
 * Tests two deletion flows on a pilot's detail screen, reached through the pilots and detailOf
 * helpers. The first deletes one licence, then the pilot, which also removes its remaining licence
 * on the server, and then every other pilot until the list is empty. The second confirms two
 * licence deletions while holding the server's lock, so no reply can arrive until both are
 * confirmed.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MyFlierDetailsActivityTest extends ScreensSupport {

    /** Job 21: a pilot's detail with its licences; one licence deleted, then the pilot, then the others till the list is empty. */
    @Test
    public void showsAPilotThenDeletesALicenceAndThePilot() throws Exception {
        final ActivityController<MyFlierActivity> list = pilots();
        // Row 0 is 张三; detailOf returns only once his two licences are listed.
        final MyFlierDetailsActivity detail = detailOf(list.get(), 0, 2).get();
        assertEquals("张三", text(detail, R.id.myflier_details_name));
        assertEquals("编号：AOPA-2016-1001", text(detail, R.id.myflier_details_number));
        final RecyclerView licences = rows(detail, R.id.myflier_details_license_rc);
        assertEquals("UTC训练证书", text(licences.getChildAt(1), R.id.myflier_details_license_type));

        licences.getChildAt(1).findViewById(R.id.myuav_btn_del_tv).performClick();
        tapInDialog("确定");
        // Deleting the second licence (certificate 2) leaves one row, and the server no longer has
        // that certificate.
        waitFor(() -> licences.getChildCount() == 1);
        assertNull(byId("certificates", 2));

        click(detail, R.id.myflier_details_license_delete);
        tapInDialog("确定");
        waitFor(detail::isFinishing);
        // Deleting the pilot also removed its last licence, certificate 1, on the server.
        assertNull(byId("flyers", 1));
        assertNull(byId("certificates", 1));
        list.pause().resume();
        waitFor(() -> rows(list.get(), R.id.rv_sticky_example).getChildCount() == 2);
        // Each pass opens the current first row, whose pilot has left - 1 licences. With left = 2
        // that pilot has one licence and one row remains; with left = 1 it has none and the list
        // ends empty.
        for (int left = 2; left > 0; left--) {
            final MyFlierDetailsActivity next = detailOf(list.get(), 0, left - 1).get();
            click(next, R.id.myflier_details_license_delete);
            tapInDialog("确定");
            waitFor(next::isFinishing);
            list.pause().resume();
            final int rowsLeft = left - 1;
            waitFor(() -> rows(list.get(), R.id.rv_sticky_example).getChildCount() == rowsLeft);
        }
    }

    /** Both licences deleted, the second confirmed once the progress dialog has closed by itself and before the server answers the first. */
    @Test
    public void deletesTwoLicencesBeforeTheFirstReply() throws Exception {
        final RecyclerView licences = rows(detailOf(pilots().get(), 0, 2).get(), R.id.myflier_details_license_rc);
        // While this block holds the lock the server cannot answer, so both deletes are confirmed
        // before either reply.
        synchronized (field(server, "lock")) {   // the server answers once both are confirmed
            licences.getChildAt(0).findViewById(R.id.myuav_btn_del_tv).performClick();
            tapInDialog("确定");
            // Two seconds of main-looper time pass between the two confirmations.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            licences.getChildAt(1).findViewById(R.id.myuav_btn_del_tv).performClick();
            tapInDialog("确定");
        }
        waitFor(() -> byId("certificates", 1) == null && byId("certificates", 2) == null);
        settle();
        assertEquals(View.GONE, licences.getVisibility());   // no licence left on screen
    }
}
