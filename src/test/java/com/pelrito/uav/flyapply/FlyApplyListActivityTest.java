/*
 * Covers the list of flight applications reached from the flying tab. The tests open one, apply
 * again from its detail, pull to refresh and page to the end, retry a page refused by an expired
 * session, leave the wizard while replies are pending, and show an application with no airspace.
 * Server data is changed in place through serverState and plan, and the list is observed through
 * its RecyclerView's child and item counts.
 */
package com.pelrito.uav.flyapply;

import static com.pelrito.uav.activity.DynamicReportActivityTest.plan;
import static com.pelrito.uav.fragment.MessageFragmentTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.network.NetWorkFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class FlyApplyListActivityTest extends FlyTestSupport {

    @Test
    public void opensAnApplicationAndAppliesAgainFromIt() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_record);
        FlyApplyListActivity list = next(main, FlyApplyListActivity.class).get();
        final RecyclerView rows = recycler(list.getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() == 3);
        // newest first: plans 7, 6 and 1 (rejected, under review, approved)
        assertTrue(texts(rows.getChildAt(2)).contains("|审核通过|"));
        // Row 2 is plan 1, the approved application.
        rows.getChildAt(2).performClick();

        FlyApplyDetailActivity detail = next(list, FlyApplyDetailActivity.class).get();
        assertEquals("审核通过", text(detail, R.id.txt_status));
        assertEquals("西丽湖报备空域", text(detail, R.id.txt_space_name));
        assertEquals("张三", text(detail, R.id.txt_flyer_name));
        // The approved plan's detail map holds a circle for its airspace and then a marker for its
        // landing point.
        assertEquals(Arrays.asList("CIRCLE", "MARKER"),
                overlays(((MapView) detail.findViewById(R.id.map_view)).getMap()));

        click(detail, R.id.btn_apply_again);
        final FlyApplyMainActivity wizard = next(detail, FlyApplyMainActivity.class).get();
        waitFor(() -> "西丽湖报备空域".equals(text(wizard, R.id.space_space)));
        assertEquals("南山区", text(wizard, R.id.space_area));
        assertEquals("西丽起降点", text(wizard, R.id.txt_air_space_port));
        // This moves to the time step; settling lets the times carried over from the application
        // be shown.
        wizard.onNextStep(null);
        settle();
        assertEquals("09:00", text(wizard, R.id.txt_begin_time));
        assertEquals("11:00", text(wizard, R.id.txt_end_time));
        wizard.onNextStep(null);
        // the drone and the pilot of the application are chosen again
        // the pilot and the drone come from two replies
        waitFor(() -> "张三".equals(text(wizard, R.id.txt_flyer))
                && text(wizard, R.id.txt_plane_number).contains("UAS-440300-0001"));
        assertEquals("13900000001", text(wizard, R.id.input_contact_phone));
    }

    @Test
    public void pullingReloadsTheListThatPagesToItsEnd() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_record);
        final RecyclerView rows = recycler(next(main, FlyApplyListActivity.class).get().getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() == 3);
        // Adds twenty copies of plan 7, with ids 100 to 119, after the first load, so only a
        // refresh can show them.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = plan(7).deepCopy();
            copy.addProperty("id", 100 + i);
            serverState().getAsJsonArray("plans").add(copy);
        }
        final SwipeRefreshLayout swipe = pull(rows);
        // After the pull, page 1 holds 20 items out of the 23 plans now stored, so a page holds
        // 20.
        waitFor(() -> rows.getAdapter().getItemCount() == 20 && !swipe.isRefreshing());
        rows.scrollBy(0, 100000);
        // Scrolling to the end asks for page 2, which brings the remaining 3 plans: 20 + 3 = 23.
        waitFor(() -> rows.getAdapter().getItemCount() == 23);
        rows.scrollBy(0, 100000);
        // A further scroll finds no more plans; the list reports that there is no more data and
        // adds nothing.
        waitFor(() -> "没有更多的数据了".equals(lastToast()));
        assertEquals(23, rows.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeThePilotAndTheDroneArriveShowsNoError() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_record);
        FlyApplyListActivity list = next(main, FlyApplyListActivity.class).get();
        final RecyclerView rows = recycler(list.getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() == 3);
        rows.getChildAt(2).performClick();
        FlyApplyDetailActivity detail = next(list, FlyApplyDetailActivity.class).get();
        click(detail, R.id.btn_apply_again);
        ActivityController<FlyApplyMainActivity> wizard = next(detail, FlyApplyMainActivity.class);
        wizard.get().onNextStep(null);
        settle();
        // the members step asks for the pilot and the drone of the application; the user leaves
        wizard.get().onNextStep(null);
        // Runs the pending fragment change, so the members step has started its requests before
        // the screen is destroyed.
        wizard.get().getSupportFragmentManager().executePendingTransactions();
        String toast = lastToast();
        wizard.pause().stop().destroy();
        settle();
        // The last toast must not change after the destroyed wizard's pending replies are settled,
        // so those late replies raise no error toast.
        assertEquals(toast, lastToast());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        // The extra plans are added before the first load, so page 1 is full with 20 plans and
        // page 2 holds 3.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = plan(7).deepCopy();
            copy.addProperty("id", 100 + i);
            serverState().getAsJsonArray("plans").add(copy);
        }
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_record);
        final RecyclerView rows = recycler(next(main, FlyApplyListActivity.class).get().getWindow().getDecorView());
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // the session has expired: page 2 is refused; after logging in again it is asked for again
        NetWorkFactory.getInstance().clearCookie();
        rows.scrollBy(0, 100000);
        waitFor(() -> String.valueOf(lastToast()).startsWith("未登录"));
        login("lantian", "lantian123");
        // Scrolling back a little and then down again reaches the end once more. The refused page
        // 2 must be asked for again, giving 23 items rather than stopping at 20.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 23);
    }

    @Test
    public void showsAnApplicationWithoutAirspace() throws Exception {
        // plan(7) is changed in place to an empty airspace list; its detail must still show the
        // status and the plan type.
        plan(7).add("airspaceInfo", new JsonArray());
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_record);
        FlyApplyListActivity list = next(main, FlyApplyListActivity.class).get();
        final RecyclerView rows = recycler(list.getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() == 3);
        // Row 0 is plan 7, the rejected application.
        rows.getChildAt(0).performClick();
        FlyApplyDetailActivity detail = next(list, FlyApplyDetailActivity.class).get();
        assertEquals("未通过审核", text(detail, R.id.txt_status));
        assertEquals("航拍", text(detail, R.id.txt_plan_type));
    }
}
