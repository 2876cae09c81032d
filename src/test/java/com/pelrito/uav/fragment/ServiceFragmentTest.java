/*
 * Checks the service tab: the auto-turning banner and each tile open the web page screen with the
 * right URL and title, and the partner item opens the simple web screen. The banner page is closed
 * through the JavaScript interface the page registers under the name Nt. URL and title for the
 * tiles are read from static fields of MyServiceWebViewActivity, which each launch sets.
 */
package com.pelrito.uav.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.activity.MyServiceWebViewActivity;
import com.pelrito.uav.activity.SimpleWebViewActivity;

import org.junit.Test;

import java.lang.reflect.Method;

public class ServiceFragmentTest extends UavTestSupport {

    @Test
    public void bannerAndTilesOpenTheirPages() throws Exception {
        MainActivity main = openMain("zhangwei", "zhangwei123");
        click(main, R.id.rb_service);
        // The banner widget's first child is the ViewPager that holds the pages.
        final ViewPager banner = (ViewPager) find(main, ServiceFragment.class).banner.getChildAt(0);
        // the second of the two type-2 banners, once the banner has turned to it
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2 && banner.getCurrentItem() == 1);
        banner.getChildAt(1).performClick();
        MyServiceWebViewActivity page = next(main, MyServiceWebViewActivity.class).get();
        assertEquals("法规文件", text(page, R.id.title));
        WebView web = (WebView) page.findViewById(R.id.my_service_webview);
        // the page loads REQUEST_URL; its last loaded URL may already be the script of a kept location fix
        assertEquals(server.baseUrl() + "templates/legal", MyServiceWebViewActivity.REQUEST_URL);
        // the page's script calls window.postMessage('goBack'), which the bridge turns into Nt.goBack()
        Object bridge = shadowOf(web).getJavascriptInterface("Nt");
        // The bridge method may not be public, so it is found with getDeclaredMethod and opened
        // with setAccessible before the call.
        Method goBack = bridge.getClass().getDeclaredMethod("goBack");
        goBack.setAccessible(true);
        goBack.invoke(bridge);
        // goBack finishes the page screen.
        assertTrue(page.isFinishing());

        // Each row is a tile's view id, its path under the server's base URL and the title the
        // page must show.
        Object[][] tiles = {
                {R.id.my_service_wenti, "templates/issue", "常见问题"},
                {R.id.my_service_fagui, "templates/legal", "法规文件"},
                {R.id.my_service_qixiang, "templates/weather", "气象服务"},
                {R.id.my_service_mokuai, "templates/tempcentre", "模板中心"},
                {R.id.my_service_xinwen, "templates/news", "新闻中心"},
                {R.id.my_service_zixun, "templates/consult", "在线咨询"}};
        for (Object[] tile : tiles) {
            // opens clicks the tile and returns the class name of the activity it starts.
            assertEquals(MyServiceWebViewActivity.class.getName(), opens(main, (Integer) tile[0]));
            // REQUEST_URL is static, so each tile's check reads the value set by that tile's own
            // launch.
            assertEquals(server.baseUrl() + tile[1], MyServiceWebViewActivity.REQUEST_URL);
            assertEquals(tile[2], MyServiceWebViewActivity.TITLE);
        }

        click(main, R.id.item_jiaen);
        SimpleWebViewActivity partner = next(main, SimpleWebViewActivity.class).get();
        assertEquals("示例无人机", text(partner, R.id.title));
        WebView partnerWeb = (WebView) partner.findViewById(R.id.web_view);
        // The partner page loads a fixed external address, not one built from the server's base
        // URL.
        assertEquals("http://m.drone-partner.example", shadowOf(partnerWeb).getLastLoadedUrl());
    }
}
