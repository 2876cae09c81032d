/*
 * Opens the first pending message from the message tab and checks that the detail screen shows its
 * body. It also checks that the server records the message as read. Back on the main screen, the
 * badge drops from 7 to 6 and the row's status reads 已读.
 */
package com.pelrito.uav.activity;

import static com.pelrito.uav.fragment.MessageFragmentTest.openMessageTab;
import static com.pelrito.uav.fragment.MessageFragmentTest.rowText;
import static com.pelrito.uav.fragment.MessageFragmentTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MessageActivityTest extends UavTestSupport {

    @Test
    public void tappingAMessageShowsItAndTheListAndBadgeShowItRead() throws Exception {
        ActivityController<MainActivity> controller = openMessageTab();
        MainActivity main = controller.get();
        final TextView badge = (TextView) main.findViewById(R.id.msg_count);
        waitFor(() -> "7".equals(text(badge)));
        // Tab 1 of the message pager is the list of pending messages; its first row is opened.
        final RecyclerView pending = tabList(main, 1);
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_message_rl).performClick();

        // The main screen is paused while the detail is in front; the later resume is when the
        // badge and the row are expected to change.
        controller.pause();
        MessageActivity detail = next(main, MessageActivity.class).get();
        final TextView body = (TextView) detail.findViewById(R.id.my_message_tv);
        waitFor(() -> text(body).contains("节假日期间请严格按照批准的空域和时间飞行"));
        assertEquals(View.GONE, detail.findViewById(R.id.empty_rl).getVisibility());
        // Once the detail has loaded, the readBy array of message 1 on the server is exactly [2].
        waitFor(() -> "[2]".equals(String.valueOf(byId("messages", 1).get("readBy"))));
        click(detail, R.id.back);
        assertTrue(detail.isFinishing());

        controller.resume();
        waitFor(() -> "6".equals(text(badge)));
        assertEquals("1", text(main.findViewById(R.id.msg_count_1)));
        assertEquals("已读", rowText(pending, 0, R.id.my_message_name));
    }
}
