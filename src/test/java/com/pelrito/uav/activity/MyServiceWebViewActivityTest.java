package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MyServiceWebViewActivityTest extends UavTestSupport {

    @Test
    public void weatherPageGetsThePlaceAndItsReplyAndOpensALinkOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zhangwei123")).setup().get();
        // MainActivity's fix is kept for the service pages (GCJ-02, a few hundred metres off)
        final SpUtils sp = SpUtils.getInstance(main);
        gpsFixUntil(30.57, 104.07, () -> sp.getLocationLatLng() != null
                && Math.abs(sp.getLocationLat() - 30.57) < 0.01 && Math.abs(sp.getLocationLng() - 104.07) < 0.01);

        click(main, R.id.rb_service);
        click(main, R.id.my_service_qixiang);
        MyServiceWebViewActivity page = Robolectric.buildActivity(MyServiceWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.my_service_webview);

        // the page's own fix goes to its script with the names the saved place uses
        gpsFixUntil(30.57, 104.07, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("currentCoord"));
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.contains("lat: 30.5") && script.contains("lng: 104.0"));

        // the weather template's reply reaches its branch
        waitFor(() -> ShadowLog.getLogsForTag(MyServiceWebViewActivity.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("success: templates/weather")));

        // a tapped link is loaded by the page itself, so the WebView must not load it again
        String link = server.baseUrl() + "templates/consult";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
