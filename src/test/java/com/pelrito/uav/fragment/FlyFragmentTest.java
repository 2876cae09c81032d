/*
 * Tests the fly tab's fragment on the main screen: its location handling, the drone catalogues it
 * caches and the screens its buttons start. gpsFixUntil feeds GPS positions until a condition
 * holds. The fragment's mlocationClient field is read by reflection and is null once a position
 * has stopped the client. A verified company account must reach the fly-apply wizard, while an
 * unverified account must reach the apply-state screen. The last test pauses and resumes the
 * activity and checks that the my-location marker is still there.
 */
package com.pelrito.uav.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.DynamicReportActivity;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.activity.MyFlierActivity;
import com.pelrito.uav.activity.MyUAVActivity;
import com.pelrito.uav.airspace.AirSpaceApplyActivity;
import com.pelrito.uav.flyapply.FlyApplyListActivity;
import com.pelrito.uav.flyapply.FlyApplyMainActivity;
import com.pelrito.uav.flyapply.FlyApplyStateActivity;
import com.pelrito.uav.utils.GPSUtils;
import com.pelrito.uav.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FlyFragmentTest extends UavTestSupport {

    @Test
    public void flyTabLocatesOpensItsScreensAndCachesDroneLists() throws Exception {
        final MainActivity main = openMain("lantian", "lantian123");
        click(main, R.id.rb_fly);
        final FlyFragment fly = find(main, FlyFragment.class);
        final AMap map = ((MapView) field(fly, "mMapView")).getMap();
        // the fragment is the map's LocationSource: a fix shows as my location (GCJ-02), then stops
        gpsFixUntil(22.54, 113.95, () -> map.getMyLocation() != null && field(fly, "mlocationClient") == null);
        // The expected point is the WGS-84 position converted to GCJ-02 by the app's own GPSUtils,
        // compared to within 1e-4 degrees.
        double[] gcj = GPSUtils.gps84_To_Gcj02(22.54, 113.95);
        assertEquals(gcj[0], map.getMyLocation().getLatitude(), 1e-4);
        assertEquals(gcj[1], map.getMyLocation().getLongitude(), 1e-4);
        // the location button starts a new client, which stops at its first fix
        click(main, R.id.home_map_location);
        // The button creates a new client at once, so the field is non-null before any position
        // arrives.
        assertNotNull(field(fly, "mlocationClient"));
        gpsFixUntil(22.54, 113.95, () -> field(fly, "mlocationClient") == null);

        SpUtils sp = SpUtils.getInstance(main);
        // Opening the tab also caches the server's manufacturer and model lists in SpUtils. Their
        // sizes must match the seed, and the first manufacturer keeps the seed's order.
        assertEquals(server.data("manufacturers").getAsJsonArray().size(), sp.getUAVChangShang().size());
        assertEquals("大疆创新", sp.getUAVChangShang().get(0).getName());
        assertEquals(server.data("models").getAsJsonArray().size(), sp.getUAVType().size());

        assertEquals(AirSpaceApplyActivity.class.getName(), opens(main, R.id.bt_air_apply));
        assertEquals(MyUAVActivity.class.getName(), opens(main, R.id.bt_my_uav));
        assertEquals(MyFlierActivity.class.getName(), opens(main, R.id.bt_my_flier));
        // For this verified account the apply button leads to the wizard. Compare the unverified
        // case below, which leads to the state screen.
        assertEquals(FlyApplyMainActivity.class.getName(), opens(main, R.id.bt_fly_apply));
        assertEquals(DynamicReportActivity.class.getName(), opens(main, R.id.bt_fly_report));
        assertEquals(FlyApplyListActivity.class.getName(), opens(main, R.id.bt_fly_record));
    }

    @Test
    public void unverifiedUserIsSentToTheApplyState() throws Exception {
        MainActivity main = openMain("xiaoming", "xiaoming123");
        click(main, R.id.rb_fly);
        assertEquals(FlyApplyStateActivity.class.getName(), opens(main, R.id.bt_fly_apply));
    }

    @Test
    public void myLocationStaysWhenTheScreenComesBack() throws Exception {
        // The activity is built through a controller rather than openMain, so the test can drive
        // pause and resume itself. login() supplies the starting intent.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login("lantian", "lantian123")).setup();
        click(c.get(), R.id.rb_fly);
        final FlyFragment fly = find(c.get(), FlyFragment.class);
        final AMap map = ((MapView) field(fly, "mMapView")).getMap();
        gpsFixUntil(22.54, 113.95, () -> map.getMyLocation() != null && field(fly, "mlocationClient") == null);
        assertNotNull(myLocationMarker(map));
        c.pause().resume();   // back from another screen
        assertNotNull(myLocationMarker(map));
    }

    /** The blue dot: the marker of the map's my-location overlay (AMap 8.0.0). */
    private static Object myLocationMarker(AMap map) throws Exception {
        return field(field(field(map, "mapDelegate"), "L"), "f");
    }
}
