/*
 * Checks the illegal-flight record list opened from the mine tab against the test server's seed.
 * Two tests first wait for the tab's counter to show 2, so the server has answered before the list
 * opens. One checks row order and fields, and the other empties illegalRecords on the server and
 * expects the empty-state text. The third builds the screen with no login and expects the loading
 * dialog to close after the refusal.
 */
package com.pelrito.uav.flyapply;

import static com.pelrito.uav.fragment.MessageFragmentTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IllFlyRecordListActivityTest extends FlyTestSupport {

    @Test
    public void listsTheIllegalFlightsNewestFirst() throws Exception {
        final MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        waitFor(() -> "2".equals(text(main, R.id.uav_foul)));
        click(main, R.id.illegal_record);
        IllFlyRecordListActivity ill = next(main, IllFlyRecordListActivity.class).get();
        final ListView rows = (ListView) ill.findViewById(R.id.record_list);
        // Rows are laid out after the reply arrives, so the test waits for two child views.
        // texts() joins each row's TextViews with "|", which is why the expected strings contain
        // separators.
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(0)).contains("违规原因：飞行高度超过批准高度 120 米|计划编号：WG20180301001"));
        assertTrue(texts(rows.getChildAt(1)).contains("飞机编号：XAG-P20-0002|计划类型：超范围飞行|飞手：李四"));
    }

    @Test
    public void anEmptyReplySaysSo() throws Exception {
        final MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        waitFor(() -> "2".equals(text(main, R.id.uav_foul)));
        // the records are gone by the time the list is opened
        serverState().add("illegalRecords", new JsonArray());
        click(main, R.id.illegal_record);
        IllFlyRecordListActivity ill = next(main, IllFlyRecordListActivity.class).get();
        assertEquals(View.VISIBLE, ill.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void aRefusalClosesTheLoadingDialog() throws Exception {
        // nobody is logged in: the server refuses the list
        Robolectric.buildActivity(IllFlyRecordListActivity.class,
                new Intent().putExtra(IllFlyRecordListActivity.EXTRA_TOTAL, 2)).setup();
        waitFor(() -> lastToast() != null);
        // Runs the work still queued after the toast, so the dialog's dismissal has happened
        // before it is checked.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
