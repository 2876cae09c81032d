/*
 * Tests the map screen that picks a location: it starts from the report screen's GPS fix, a short
 * tap moves the marker to the point under the finger, a long press leaves it, and the commit menu
 * item returns the point and an address as the activity result. Touches are fed straight to the
 * map's touch listener, fetched through mapListener.
 */
package com.pelrito.uav.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.user.ReportReportingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PickLocationActivityTest extends UavTestSupport {

    private static MotionEvent touch(int action, long downTime, long eventTime, float x, float y) {
        // The last argument of MotionEvent.obtain is metaState, 0 for no modifier keys.
        return MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
    }

    private static Intent commit(PickLocationActivity pick) throws Exception {
        menu(pick, R.id.action_commit);
        settle();
        // Reads the result the picker set, if it set one.
        return shadowOf(pick).getResultIntent();
    }

    @Test
    public void reportLocationIsPickedAndReturnedWithItsAddress() throws Exception {
        login("zhangwei", "zhangwei123");
        final ReportReportingActivity report = Robolectric.buildActivity(ReportReportingActivity.class).setup().get();
        // Feeds location fixes until the report screen has stored its point.
        gpsFixUntil(22.54, 113.95, () -> field(report, "point") != null);
        LatLng fix = (LatLng) field(report, "point");
        click(report, R.id.location_txt);
        Intent intent = shadowOf(report).getNextStartedActivity();
        PickLocationActivity pick = Robolectric.buildActivity(PickLocationActivity.class, intent).setup().get();
        // The picker opens with its marker on the fix passed in the report screen's intent.
        assertEquals(fix, ((Marker) field(pick, "locationMarker")).getPosition());

        // a press held 300 ms is no tap: the point stays
        AMap.OnMapTouchListener touches = mapListener(((MapView) pick.findViewById(R.id.map_view)).getMap(),
                AMap.OnMapTouchListener.class);
        long t = SystemClock.uptimeMillis();
        touches.onTouch(touch(MotionEvent.ACTION_DOWN, t, t, 120, 80));
        // Down and up at the same spot, 300 ms apart.
        touches.onTouch(touch(MotionEvent.ACTION_UP, t, t + 300, 120, 80));
        Intent result = commit(pick);
        assertTrue(pick.isFinishing());
        // The point from the report's fix comes back unchanged because the long press did not move
        // it.
        assertEquals(fix, result.getParcelableExtra(PickLocationActivity.DATA_LAT_LNG));
        String address = result.getStringExtra(PickLocationActivity.DATA_ADDRESS);
        // A returned address must hold text.
        assertFalse(address.isEmpty());

        // Hands the picker's result back to the report screen, which then shows the address.
        shadowOf(report).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(address, text(report, R.id.location_txt));
    }

    @Test
    public void tapPicksThePointUnderTheFinger() throws Exception {
        // Built with no intent, so there is no starting point.
        PickLocationActivity pick = Robolectric.buildActivity(PickLocationActivity.class).setup().get();
        commit(pick);
        // Committing with no point is refused: the screen stays open and asks for a tap.
        assertFalse(pick.isFinishing());
        assertEquals("请在地图上点选位置", lastToast());

        AMap map = ((MapView) pick.findViewById(R.id.map_view)).getMap();
        long t = SystemClock.uptimeMillis();
        mapListener(map, AMap.OnMapTouchListener.class).onTouch(touch(MotionEvent.ACTION_DOWN, t, t, 120, 80));
        // Up 80 ms after down and 5 pixels away (3 across, 4 down) still counts as a tap.
        mapListener(map, AMap.OnMapTouchListener.class).onTouch(touch(MotionEvent.ACTION_UP, t, t + 80, 123, 84));
        // the point is what the map's projection gives for the finger-down position
        LatLng tapped = map.getProjection().fromScreenLocation(new Point(120, 80));
        assertEquals(tapped, ((Marker) field(pick, "locationMarker")).getPosition());
        Intent result = commit(pick);
        assertEquals(tapped, result.getParcelableExtra(PickLocationActivity.DATA_LAT_LNG));
    }
}
