/*
 * Covers the main screen of a logged-in user. The tabs and the pager are kept in step with the
 * title and the share button, and the unread badge is counted from the server's messages. The
 * tests also cover the weather lookup after a GPS fix, the two-press exit, and the share dialog
 * whose three WeChat buttons each send a request. The share test swaps the WXShare api field for a
 * recording proxy that forwards every call to the original SDK object and keeps each sendReq
 * request with its answer.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.fragment.MessageFragment;
import com.pelrito.uav.utils.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends UavTestSupport {

    @Test
    public void tabsTitlesBadgeWeatherAndBackTwiceToQuit() throws Exception {
        final MainActivity main = openMain("lantian", "lantian123");
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_group);
        // Page 2 is the home tab, where the logo is shown and the title is hidden.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_logo).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.title).getVisibility());

        click(main, R.id.rb_message);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("消息", text(main, R.id.title));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_share).getVisibility());
        // The pager is moved directly here rather than by a tab tap, so this checks that the
        // checked radio button and the title follow the page.
        pager.setCurrentItem(4);
        assertEquals(R.id.rb_mine, tabs.getCheckedRadioButtonId());
        assertEquals("我的", text(main, R.id.title));
        click(main, R.id.rb_fly);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("飞行", text(main, R.id.title));
        click(main, R.id.rb_home);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_share).getVisibility());

        // the badge sums the unread messages of the four message tabs
        int unread = 0;
        // A message counts as unread when it has no readBy array, or when that array lacks the
        // value 1; the expected badge is that count as text.
        for (JsonElement e : server.data("messages").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("readBy") || !m.getAsJsonArray("readBy").contains(new JsonPrimitive(1))) unread++;
        }
        final String badge = String.valueOf(unread);
        waitFor(() -> badge.equals(text(main, R.id.msg_count)));
        // A report of 120 makes the badge show "99+" instead of the number.
        find(main, MessageFragment.class).onNewMessageReceived(1, 120);
        assertEquals("99+", text(main, R.id.msg_count));

        // a GPS fix carries no city, so the weather query finds nothing
        gpsFixUntil(22.54, 113.95, () -> "没有搜索到相关天气".equals(lastToast()));
        assertEquals("", text(main, R.id.text_weather));

        // The first back press only shows the warning toast and leaves the activity running; the
        // second press finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareHandsTheCommentAndPagesToWeChat() throws Exception {
        MainActivity main = openMain("zhangwei", "zhangwei123");
        // records what reaches the WeChat SDK and what the SDK answers (WeChat is not installed)
        WXShare share = (WXShare) field(main, "wxShare");
        final IWXAPI sdk = share.getApi();
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        final List<Object> answers = new ArrayList<>();
        Field api = WXShare.class.getDeclaredField("api");
        api.setAccessible(true);
        // Every call still reaches the real sdk and returns its result, so the app sees no
        // difference; only sendReq calls are also recorded, in call order.
        api.set(share, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(sdk, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                        answers.add(answer);
                    }
                    return answer;
                }));

        click(main, R.id.btn_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_editor)).setText("西丽湖航拍，风和日丽");
        dialog.findViewById(R.id.bt_shear_weixin).performClick();
        dialog.findViewById(R.id.bt_wixin_pengyouq).performClick();
        dialog.findViewById(R.id.bt_weixin_shoucan).performClick();

        // Each of the three buttons sends exactly one request: the comment as text to a chat, a
        // web page to the timeline, and one to favorites.
        assertEquals(3, sent.size());
        assertEquals("西丽湖航拍，风和日丽", ((WXTextObject) sent.get(0).message.mediaObject).text);
        assertEquals(WXShare.WXSceneSession, sent.get(0).scene);
        assertEquals("https://www.baidu.com/", ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
        assertEquals(WXShare.WXSceneTimeline, sent.get(1).scene);
        assertEquals(WXShare.WXSceneFavorite, sent.get(2).scene);
        // Every sendReq answers false because the SDK cannot reach WeChat here.
        assertEquals("[false, false, false]", answers.toString());

        dialog.findViewById(R.id.bt_share_weixin_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
