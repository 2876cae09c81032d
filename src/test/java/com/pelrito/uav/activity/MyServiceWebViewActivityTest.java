package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.utils.SpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

public class MyServiceWebViewActivityTest extends UavTestSupport {

    @Test
    public void weatherPageGetsThePlaceOpensALinkOnceAndTheConsultation() throws Exception {
        MainActivity main = openMain("zhangwei", "zhangwei123");
        // MainActivity's fix is kept for the service pages (GCJ-02, a few hundred metres off)
        final SpUtils sp = SpUtils.getInstance(main);
        // The test waits until the saved fix is within 0.01 degree of the sent point. The saved
        // value is shifted, so an exact match would never come.
        gpsFixUntil(30.57, 104.07, () -> sp.getLocationLatLng() != null
                && Math.abs(sp.getLocationLat() - 30.57) < 0.01 && Math.abs(sp.getLocationLng() - 104.07) < 0.01);

        click(main, R.id.rb_service);
        click(main, R.id.my_service_qixiang);
        ActivityController<MyServiceWebViewActivity> weather = next(main, MyServiceWebViewActivity.class);
        MyServiceWebViewActivity page = weather.get();
        final WebView web = (WebView) page.findViewById(R.id.my_service_webview);

        // the page's own fix goes to its script with the names the saved place uses
        gpsFixUntil(30.57, 104.07, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("currentCoord"));
        String script = shadowOf(web).getLastLoadedUrl();
        // Only the first decimal is checked, because the shifted coordinates differ in later
        // digits.
        assertTrue(script, script.contains("lat: 30.5") && script.contains("lng: 104.0"));

        // a tapped link is loaded by the page itself, so the WebView must not load it again
        String link = server.baseUrl() + "templates/consult";
        // A true result means the client has handled the link by loading it itself, so it is the
        // last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // the page's consult link (window.postMessage('goConsult') -> Nt.goConsult()) opens that page
        Object bridge = shadowOf(web).getJavascriptInterface("Nt");
        Method goConsult = bridge.getClass().getDeclaredMethod("goConsult");
        // The bridge method may not be public, so access is forced.
        goConsult.setAccessible(true);
        goConsult.invoke(bridge);
        next(page, MyServiceWebViewActivity.class);
        // REQUEST_URL is static and shared by every page, so the new page's link replaces the
        // weather link.
        assertEquals(link, MyServiceWebViewActivity.REQUEST_URL);
        // the weather page, recreated (rotation) behind it, is still the weather page
        weather.recreate();
        assertEquals("气象服务", text(weather.get(), R.id.title));
    }
}
