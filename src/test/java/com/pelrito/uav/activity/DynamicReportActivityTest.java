/*
 * Tests the 动态报告 screen's tabbed plan lists against the test server. Each tab is a
 * DynReportAllFragment found by its style value. Its rows are counted through the RecyclerView
 * adapter, and its status icon is read back as a drawable resource id. Tests change the server's
 * plans through serverState before or during a run. They then check paging, pull-to-refresh,
 * status changes on tap, and that each tab keeps its filter after a recreate.
 */
package com.pelrito.uav.activity;

import static com.pelrito.uav.fragment.MessageFragmentTest.rowText;
import static com.pelrito.uav.fragment.MessageFragmentTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.fragment.DynReportAllFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DynamicReportActivityTest extends UavTestSupport {

    /** Logs in as lantian and opens 动态报告 from the fly tab. */
    private static DynamicReportActivity open() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        click(main, R.id.rb_fly);
        click(main, R.id.bt_fly_report);
        return next(main, DynamicReportActivity.class).get();
    }

    /**
     * Returns the fragment whose style equals the value; the tests use 0, 2, 4 and 8. Every
     * fragment in the manager is cast, so a fragment of another type would throw
     * ClassCastException before a match is found.
     */
    private static DynReportAllFragment tab(DynamicReportActivity a, int style) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (((DynReportAllFragment) f).style == style) return (DynReportAllFragment) f;
        }
        throw new AssertionError("no tab " + style);
    }

    /**
     * Returns the resource id the row's control image was created from, so it can be compared with
     * R.mipmap constants. The row must be laid out, since findViewHolderForAdapterPosition gives
     * null otherwise.
     */
    private static int icon(RecyclerView list, int position) {
        View v = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dyn_report_control);
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the live object held in the server state, so addProperty on the result changes what
     * the server serves next.
     */
    public static JsonObject plan(int id) throws Exception {
        for (JsonElement p : serverState().getAsJsonArray("plans")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        throw new AssertionError("no plan " + id);
    }

    @Test
    public void showsTodaysPlansPerTabAndTappingAPlanMovesItOn() throws Exception {
        DynamicReportActivity a = open();
        final RecyclerView all = recycler(tab(a, 0).getView());
        final RecyclerView running = recycler(tab(a, 4).getView());
        final RecyclerView ended = recycler(tab(a, 8).getView());
        // Each tab asks the server with its own status filter, so the three counts differ for the
        // same plans.
        waitFor(() -> all.getAdapter().getItemCount() == 3 && running.getAdapter().getItemCount() == 1
                && ended.getAdapter().getItemCount() == 2);
        // 待执行 asks for status 2 only, and plan 1 (status 2, type 1) counts as ended
        assertEquals(0, recycler(tab(a, 2).getView()).getAdapter().getItemCount());
        // 全部 by start time: plan 3 running, plan 1, plan 2 confirmed and waiting to start
        assertEquals("13:00-15:00", rowText(all, 2, R.id.dyn_report_time));
        // btn_daikaishi is the icon of plan 2, which is confirmed and waiting to start.
        assertEquals(R.mipmap.btn_daikaishi, icon(all, 2));

        // Tapping the row moves plan 2 to status 4 on the server, and after the reload its icon
        // becomes btn_daijieshu.
        all.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_content_wrapper).performClick();
        waitFor(() -> byId("plans", 2).get("status").getAsInt() == 4);
        waitFor(() -> icon(all, 2) == R.mipmap.btn_daijieshu);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // Twelve copies of plan 3 with ids 100 to 111 make fifteen plans, more than the first page
        // of ten.
        for (int i = 0; i < 12; i++) {
            JsonObject copy = plan(3).deepCopy();
            copy.addProperty("id", 100 + i);
            serverState().getAsJsonArray("plans").add(copy);
        }
        final View tab = tab(open(), 0).getView();
        final RecyclerView all = recycler(tab);
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        all.scrollBy(0, 10000);
        // The second page brings the remaining five, so 10 + 5 = 15.
        waitFor(() -> all.getAdapter().getItemCount() == 15);
        // past the last page: the empty page 3 leaves the rows, and the empty view stays hidden
        all.scrollBy(0, 10000);
        // footerView is read from the list view by reflection. It shows while the next page loads
        // and hides once the empty reply arrives.
        final View footer = (View) field(tab.findViewById(R.id.dyn_report_rv), "footerView");
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getVisibility() == View.GONE);
        // settle lets any late reply land, so the count below proves the empty page added nothing.
        settle();
        assertEquals(15, all.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.empty_rl).getVisibility());
    }

    @Test
    public void pullingReloadsTheList() throws Exception {
        final RecyclerView all = recycler(tab(open(), 0).getView());
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        // The copy with id 100 is added after the first load, so only a reload can show it.
        JsonObject copy = plan(3).deepCopy();
        copy.addProperty("id", 100);
        serverState().getAsJsonArray("plans").add(copy);
        final SwipeRefreshLayout swipe = pull(all);
        // The wait also requires the refresh spinner to stop, so the reload has fully completed.
        waitFor(() -> all.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void aConfirmedPlanLeavesTheWaitingList() throws Exception {
        // plan 2 is today's only plan waiting to be confirmed
        plan(1).addProperty("status", 5);
        // With plan 1 moved to status 5 and plan 2 set to 2, only plan 2 matches the 待执行 tab.
        plan(2).addProperty("status", 2);
        DynamicReportActivity a = open();
        ((ViewPager) a.findViewById(R.id.dynamic_report_vp)).setCurrentItem(1);   // the 待执行 tab
        final RecyclerView waiting = recycler(tab(a, 2).getView());
        waitFor(() -> waiting.getAdapter().getItemCount() == 1);
        settle();   // the tab asked twice (on resume and on being selected): both replies land first
        // btn_daiquereng marks a plan waiting to be confirmed. Tapping it moves the plan to status
        // 8.
        assertEquals(R.mipmap.btn_daiquereng, icon(waiting, 0));
        View row = waiting.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_content_wrapper);
        row.performClick();
        waitFor(() -> byId("plans", 2).get("status").getAsInt() == 8);
        // the reload finds no plan waiting: the empty view shows and the row is gone
        final View empty = tab(a, 2).getView().findViewById(R.id.empty_rl);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && waiting.getAdapter().getItemCount() == 0);
    }

    @Test
    public void eachTabKeepsItsFilterAfterRotation() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        click(main, R.id.rb_fly);
        click(main, R.id.bt_fly_report);
        ActivityController<DynamicReportActivity> c = next(main, DynamicReportActivity.class);
        // Recreating before any check means the tabs read below are the ones rebuilt after the
        // rotation.
        c.recreate();
        final RecyclerView running = recycler(tab(c.get(), 4).getView());
        waitFor(() -> running.getAdapter().getItemCount() == 1);
        // a tab picked after the rotation reloads the tab the pager shows
        plan(2).addProperty("status", 2);
        ((ViewPager) c.get().findViewById(R.id.dynamic_report_vp)).setCurrentItem(1);
        // Selecting page 1 after the rotation makes the 待执行 tab reload, so it picks up the status
        // set just before.
        final RecyclerView waiting = recycler(tab(c.get(), 2).getView());
        waitFor(() -> waiting.getAdapter().getItemCount() == 1);
    }
}
