package com.pelrito.uav.activity;

import static com.pelrito.uav.fragment.MessageFragmentTest.openMessageTab;
import static com.pelrito.uav.fragment.MessageFragmentTest.rowText;
import static com.pelrito.uav.fragment.MessageFragmentTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageActivityTest extends UavTestSupport {

    @Test
    public void tappingAMessageShowsItAndTheListAndBadgeShowItRead() throws Exception {
        ActivityController<MainActivity> controller = openMessageTab();
        MainActivity main = controller.get();
        final TextView badge = (TextView) main.findViewById(R.id.msg_count);
        waitFor(() -> "7".equals(text(badge)));
        final RecyclerView pending = tabList(main, 1);
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_message_rl).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());

        controller.pause();
        MessageActivity detail = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        final TextView body = (TextView) detail.findViewById(R.id.my_message_tv);
        waitFor(() -> text(body).contains("节假日期间请严格按照批准的空域和时间飞行"));
        assertEquals(View.GONE, detail.findViewById(R.id.empty_rl).getVisibility());
        waitFor(() -> "[2]".equals(readBy(1)));
        click(detail, R.id.back);
        assertTrue(detail.isFinishing());

        controller.resume();
        waitFor(() -> "6".equals(text(badge)));
        assertEquals("1", text(main.findViewById(R.id.msg_count_1)));
        assertEquals("已读", rowText(pending, 0, R.id.my_message_name));
    }

    /** The user ids that have read the message, as the server stand-in holds them. */
    private static String readBy(int id) {
        for (JsonElement m : server.data("messages").getAsJsonArray()) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return String.valueOf(m.getAsJsonObject().get("readBy"));
            }
        }
        return "";
    }
}
