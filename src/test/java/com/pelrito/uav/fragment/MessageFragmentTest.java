/*
 * Tests the message tab of the main screen against the test server: the per-tab and total unread
 * badges, paging, pull-to-refresh and surviving a rebuild. The static helpers open the tab, find a
 * tab's list by its style number, read a row's text and reach the server's live data. Tests change
 * that data through serverState before or after opening the tab, then wait for the screens to
 * catch up.
 */
package com.pelrito.uav.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.stubserver.UavStubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class MessageFragmentTest extends UavTestSupport {

    /**
     * MainActivity on the message tab, logged in as zhangwei. Messages are the same for every
     * user and read per user: zhangwei has read none.
     */
    public static ActivityController<MainActivity> openMessageTab() throws Exception {
        // setup() runs the activity through create, start and resume, so the click on the message
        // tab lands on a laid-out screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                login("zhangwei", "zhangwei123")).setup();
        click(c.get(), R.id.rb_message);
        return c;
    }

    public static RecyclerView tabList(MainActivity main, int type) {
        // Every child fragment of MessageFragment is cast to MyMessageTitleFragment, so any other
        // child type would fail with a ClassCastException rather than be skipped.
        for (Fragment f : find(main, MessageFragment.class).getChildFragmentManager().getFragments()) {
            // Returns the first child whose mStyle equals type; the tests use 1 for the pending
            // tab, 3 for alarms and 4 for notices.
            if (((MyMessageTitleFragment) f).mStyle == type) return recycler(f.getView());
        }
        throw new AssertionError("no tab " + type);
    }

    public static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // must scroll to the row first or this throws a NullPointerException.
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** The live state of the server stand-in, to add rows no app screen can create. */
    public static JsonObject serverState() throws Exception {
        // Reflection returns the server's own object, not a copy, so rows added or removed through
        // it are seen by the next request.
        Field f = UavStubServer.class.getDeclaredField("state");
        f.setAccessible(true);
        return (JsonObject) f.get(server);
    }

    @Test
    public void showsEachTabWithItsUnreadCountAndTheTotalOnTheMainBadge() throws Exception {
        MainActivity main = openMessageTab().get();
        final TextView badge = (TextView) main.findViewById(R.id.msg_count);
        // The badge fills in after the network replies, so the test waits for it; 7 is the sum of
        // the four tab counts below, 2 + 2 + 2 + 1.
        waitFor(() -> "7".equals(text(badge)));
        MessageFragment messages = find(main, MessageFragment.class);
        assertEquals("2", text(messages.msgCountText1));
        assertEquals("2", text(messages.msgCountText2));
        assertEquals("2", text(messages.msgCountText3));
        assertEquals("1", text(messages.msgCountText4));
        RecyclerView pending = tabList(main, 1);
        assertEquals(2, pending.getAdapter().getItemCount());
        assertEquals("关于加强节假日无人机飞行管理的通知", rowText(pending, 0, R.id.my_message_title));
        assertEquals("未读", rowText(pending, 0, R.id.my_message_name));
        assertEquals("系统维护通知", rowText(pending, 1, R.id.my_message_title));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // Twelve unread notices join the one already seeded, making 13 notices in all, more than
        // the 10 rows of the first page.
        for (int i = 0; i < 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", 100 + i);
            m.addProperty("type", 4);
            m.addProperty("title", "通知" + i);
            // Seconds 10 to 21 give every added notice its own time, so their order in the list is
            // fixed.
            m.addProperty("createTime", "2020-01-01 10:00:" + (10 + i));
            serverState().getAsJsonArray("messages").add(m);
        }
        MainActivity main = openMessageTab().get();
        ((ViewPager) main.findViewById(R.id.my_message_vp)).setCurrentItem(3);   // the notice tab
        final RecyclerView notices = tabList(main, 4);
        // Only the first page of 10 rows is loaded until the list reaches its end.
        waitFor(() -> notices.getAdapter().getItemCount() == 10);
        notices.scrollBy(0, 10000);
        // Scrolling to the end fetches the second page, which holds the last 3 of the 13 notices.
        waitFor(() -> notices.getAdapter().getItemCount() == 13);
        notices.scrollToPosition(12);
        settle();
        // Row 12 holds 通知0, the added notice with the earliest time, so the list is expected
        // newest first.
        assertEquals("通知0", rowText(notices, 12, R.id.my_message_title));
        // the badges count the unread of both pages
        assertEquals("13", text(find(main, MessageFragment.class).msgCountText4));
        // 7 unread before plus 12 added gives 19.
        assertEquals("19", text(main.findViewById(R.id.msg_count)));
    }

    @Test
    public void pullingReloadsTheFirstPageAndAnEmptyOneEmptiesTheList() throws Exception {
        MainActivity main = openMessageTab().get();
        final TextView badge = (TextView) main.findViewById(R.id.msg_count);
        waitFor(() -> "7".equals(text(badge)));
        JsonArray messages = serverState().getAsJsonArray("messages");
        // Index 1 goes before index 0 so that the first removal does not shift the second
        // message's index.
        messages.remove(1);   // the two 待处理 messages are gone
        messages.remove(0);
        JsonObject m = new JsonObject();
        m.addProperty("id", 100);
        m.addProperty("type", 4);
        m.addProperty("title", "新通知");
        m.addProperty("createTime", "@0 08:00:00");
        messages.add(m);
        final RecyclerView notices = tabList(main, 4), pending = tabList(main, 1);
        // The pending tab is pulled before the pager moves away from it.
        final SwipeRefreshLayout b = pull(pending);
        ((ViewPager) main.findViewById(R.id.my_message_vp)).setCurrentItem(3);   // the notice tab
        final SwipeRefreshLayout a = pull(notices);
        // Both refreshes must end before the check: 7 unread, minus the 2 pending ones removed,
        // plus the new notice, gives 6.
        waitFor(() -> !a.isRefreshing() && !b.isRefreshing() && "6".equals(text(badge)));
        assertEquals("新通知", rowText(notices, 0, R.id.my_message_title));
        // A refresh that returns an empty first page clears the rows shown before.
        assertEquals(0, pending.getAdapter().getItemCount());
    }

    @Test
    public void eachTabKeepsItsMessagesAfterRotation() throws Exception {
        ActivityController<MainActivity> c = openMessageTab();
        // Lets the first load finish so there are messages to keep across the rebuild.
        settle();
        c.recreate();
        // The list must be looked up on the recreated activity, since recreate() builds a new one.
        final RecyclerView alarms = tabList(c.get(), 3);
        waitFor(() -> alarms.getAdapter().getItemCount() == 2);
        assertEquals("证书即将到期", rowText(alarms, 0, R.id.my_message_title));
        // the restored tabs still count their unread on the bottom badge
        final TextView badge = (TextView) c.get().findViewById(R.id.msg_count);
        waitFor(() -> "7".equals(text(badge)));
    }
}
