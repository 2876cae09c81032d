/*
 * Covers the flight records reached from the mine tab: recent and history pages, a history filter
 * by period, a record's detail and applying again from it, pull to refresh, the list of all
 * records and its rebuild, and replies that arrive after the wizard has moved on or closed.
 * applyAgainFrom15 opens the wizard from the record on 深空批〔2018〕15号. It steps the looper one task
 * at a time and stops as soon as the document number shows, so the airspace reply for it is still
 * queued when a test takes over.
 */
package com.pelrito.uav.flyapply;

import static com.pelrito.uav.activity.DynamicReportActivityTest.plan;
import static com.pelrito.uav.fragment.MessageFragmentTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class FlyApplyRecordActivityTest extends FlyTestSupport {

    @Test
    public void showsRecordsByPeriodAndAppliesAgainFromOne() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        click(main, R.id.fly_apply);
        FlyApplyRecordActivity tabs = next(main, FlyApplyRecordActivity.class).get();
        // recent: the two drones of plan 4, three days ago
        final RecyclerView recent = recycler(tabs.findViewById(R.id.content));
        waitFor(() -> recent.getChildCount() == 2);
        ((ViewPager) tabs.findViewById(R.id.content)).setCurrentItem(1);
        settle();
        // The history fragment is reached through the fields fragmentPagerAdapter and
        // historyFragment by name, so renaming either breaks this test.
        final View history = ((FlyApplyRecordFragment) field(field(tabs, "fragmentPagerAdapter"), "historyFragment")).getView();
        final RecyclerView older = recycler(history);
        waitFor(() -> older.getChildCount() == 3);
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_filter_title).getVisibility());
        // History starts filtered to the last three months.
        assertEquals("近三个月", text(history, R.id.history_filter_txt));
        press(history.findViewById(R.id.history_filter_title));
        press(history.findViewById(R.id.history_filter_1y));
        settle();
        assertEquals("近一年", text(history, R.id.history_filter_txt));
        // The one-year filter still yields three rows here, so the change is seen in the label,
        // and the wait covers the reload.
        waitFor(() -> older.getChildCount() == 3);

        // plan 5: 40 days ago, a training flight on the line of 深空批〔2018〕15号
        older.getChildAt(2).performClick();
        final FlyRecordDetailActivity detail = next(tabs, FlyRecordDetailActivity.class).get();
        waitFor(() -> text(detail, R.id.txt_task).length() > 0);
        assertEquals("飞行培训", text(detail, R.id.txt_task));
        // Two hours of flight show as 2时0分, hours and then minutes.
        assertEquals("2时0分", text(detail, R.id.txt_period));
        assertEquals("李四", text(detail, R.id.txt_flyer));
        assertTrue(overlays(((MapView) detail.findViewById(R.id.map_view)).getMap()).contains("POLYLINE"));

        click(detail, R.id.btn_apply_again);
        final FlyApplyMainActivity wizard = next(detail, FlyApplyMainActivity.class).get();
        final ListView spaces = (ListView) wizard.findViewById(R.id.air_space_list);
        waitFor(() -> spaces.getChildCount() == 1);
        assertEquals("深空批〔2018〕15号", text(wizard, R.id.txt_doc_number));
        assertTrue(((CheckBox) spaces.getChildAt(0).findViewById(R.id.cb_air_space)).isChecked());
        assertEquals("已选 1 个空域", text(wizard, R.id.txt_select_count));
        // Applying again from a normal record fills in its document, checks the applied airspace
        // and restores its landing point 福永起降点.
        assertTrue(texts(spaces.getChildAt(0)).contains("|福永起降点|"));
        wizard.onNextStep(null);
        settle();
        assertEquals("飞行培训", text(wizard, R.id.txt_plan_type));
        assertEquals("6", text(wizard, R.id.txt_student_count));
        wizard.onNextStep(null);
        waitFor(() -> "李四".equals(text(wizard, R.id.txt_flyer))
                && text(wizard, R.id.txt_plane_number).contains("UAS-440300-0002"));
        // Only the emergency contact is typed before submitting; the rest of this step came from
        // the record.
        type(wizard, R.id.input_emergency_name, "王建国");
        type(wizard, R.id.input_emergency_phone, "13900000002");
        submit(wizard);
        JsonObject plan = last("plans");
        assertEquals("6", plan.get("learnerCount").getAsString());
        // The stored drone has id 2, the one shown as UAS-440300-0002 above.
        assertEquals(2, plan.getAsJsonArray("uavInfo").get(0).getAsJsonObject().get("id").getAsInt());

        // all records, from the profile's count
        click(main, R.id.flyer_apply_layout);
        FlyApplyRecordListActivity all = next(main, FlyApplyRecordListActivity.class).get();
        final RecyclerView every = recycler(all.findViewById(R.id.content));
        waitFor(() -> every.getChildCount() == 3);
        // The all-records list shows three records and hides the period filter.
        assertEquals(View.GONE, all.findViewById(R.id.history_filter_title).getVisibility());
    }

    @Test
    public void pullingReloadsTheRecords() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        click(main, R.id.fly_apply);
        final RecyclerView recent = recycler(next(main, FlyApplyRecordActivity.class).get().findViewById(R.id.content));
        waitFor(() -> recent.getChildCount() == 2);
        JsonObject copy = plan(4).deepCopy();
        copy.addProperty("id", 100);
        serverState().getAsJsonArray("plans").add(copy);
        final SwipeRefreshLayout swipe = pull(recent);
        // A copy of plan 4, which has two drones, adds two rows: 2 + 2 = 4.
        waitFor(() -> recent.getChildCount() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void showsARecordWithoutAirspace() throws Exception {
        // plan(4) is changed in place to an empty airspace list; its detail must still load and
        // show the task.
        plan(4).add("airspaceInfo", new JsonArray());
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        click(main, R.id.fly_apply);
        FlyApplyRecordActivity tabs = next(main, FlyApplyRecordActivity.class).get();
        final RecyclerView recent = recycler(tabs.findViewById(R.id.content));
        waitFor(() -> recent.getChildCount() == 2);
        recent.getChildAt(0).performClick();
        final FlyRecordDetailActivity detail = next(tabs, FlyRecordDetailActivity.class).get();
        waitFor(() -> "航拍".equals(text(detail, R.id.txt_task)));
    }

    @Test
    public void anotherDocumentPickedBeforeTheAppliedSpacesArriveKeepsItsOwn() throws Exception {
        // 12号 is picked once 15号 shows, before 15号's spaces (one applied for) arrive
        FlyApplyMainActivity wizard = applyAgainFrom15().get();
        FlyApplyMainActivityTest.pickDoc(wizard, "深空批〔2018〕12号");
        settle();
        // No airspace is checked: the check for 15号's applied airspace did not carry over to 12号
        // when the late reply arrived.
        assertEquals("已选 0 个空域", text(wizard, R.id.txt_select_count));
        assertEquals(2, ((ListView) wizard.findViewById(R.id.air_space_list)).getChildCount());
    }

    @Test
    public void allRecordsAreListedOnceAfterRotation() throws Exception {
        login("lantian", "lantian123");
        ActivityController<FlyApplyRecordListActivity> all = open(FlyApplyRecordListActivity.class, null);
        all.recreate();
        settle();
        // After the rebuild the content holds one child, so the rebuilt screen shows the list once
        // and adds no second copy.
        assertEquals(1, ((ViewGroup) all.get().findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void leavingBeforeTheAppliedSpacesArriveShowsNoError() throws Exception {
        ActivityController<FlyApplyMainActivity> wizard = applyAgainFrom15();
        String toast = lastToast();
        wizard.pause().stop().destroy();
        settle();
        // The destroyed wizard's queued airspace reply must leave the last toast unchanged.
        assertEquals(toast, lastToast());
    }

    /** Applies again from the record on 深空批〔2018〕15号; the wizard shows it, its spaces are yet to come. */
    private static ActivityController<FlyApplyMainActivity> applyAgainFrom15() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_mine);
        click(main, R.id.flyer_apply_layout);
        FlyApplyRecordListActivity all = next(main, FlyApplyRecordListActivity.class).get();
        final RecyclerView every = recycler(all.findViewById(R.id.content));
        waitFor(() -> every.getChildCount() == 3);
        every.getChildAt(2).performClick();
        FlyRecordDetailActivity detail = next(all, FlyRecordDetailActivity.class).get();
        click(detail, R.id.btn_apply_again);
        // Built from the started intent with setup only, so nothing beyond creation has run;
        // runUntil then steps just far enough.
        final ActivityController<FlyApplyMainActivity> wizard = Robolectric.buildActivity(FlyApplyMainActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        runUntil(() -> "深空批〔2018〕15号".equals(text(wizard.get(), R.id.txt_doc_number)));
        return wizard;
    }

    /** Runs the main looper one task at a time until the condition holds, so later replies wait. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 3000 rounds. When the looper is idle it sleeps 5 ms so background
        // replies can post; otherwise exactly one task runs, so the loop stops right after the
        // task that makes the condition true.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // If the round limit is reached first, this assertion fails the test.
        assertTrue(condition.call());
    }
}
