/*
 * Tests the home tab's map fragment by reading its controllers' private fields and by calling the
 * map's registered listeners directly. The test covers the info tile layers and airspace shapes
 * loaded for a verified company, and the airspace dialog opened by a map click. It also covers the
 * map-type and navigation buttons, the layer settings round trip, and what other or personal
 * accounts get. The last tests exercise the circle and line drawing tools and what is left once
 * the fly tab replaces the home map. visibleInfoLayers turns the visible tile overlays back into
 * their WMS layer names.
 */
package com.pelrito.uav.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.DynamicReportActivity;
import com.pelrito.uav.activity.LayerSettingActivity;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.flyapply.FlyApplyMainActivity;
import com.pelrito.uav.flyapply.FlyApplyStateActivity;
import com.pelrito.uav.utils.GPSUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The map SDK draws nothing here: touches reach the app's listeners only when handed to them. */
public class HomeFragmentTest extends UavTestSupport {

    /** Layer names (the WMS "layers" parameter of their tiles) of the info overlays shown. */
    static List<String> visibleInfoLayers(HomeFragment home) throws Exception {
        // The array is reached by reflection through infoLayerController, so renaming either field
        // breaks these tests.
        SparseArray<?> overlays = (SparseArray<?>) field(field(home, "infoLayerController"), "infoLayerOverlay");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < overlays.size(); i++) {
            TileOverlay overlay = (TileOverlay) overlays.valueAt(i);
            // Hidden overlays stay in the array, so only the visible ones are collected.
            if (overlay.isVisible()) {
                UrlTileProvider tiles = (UrlTileProvider) ((TileOverlayOptions) field(overlay, "options")).getTileProvider();
                // Any tile address carries the layer name. The regex keeps only the value of the
                // layers query parameter, so "...&layers=danger_area&..." gives danger_area.
                names.add(tiles.getTileUrl(3, 1, 2).toString().replaceAll(".*[?&]layers=([^&]*).*", "$1"));
            }
        }
        return names;
    }

    @Test
    public void homeMapShowsLayersAirspacePlansAndMapType() throws Exception {
        final MainActivity main = openMain("lantian", "lantian123");
        final HomeFragment home = find(main, HomeFragment.class);
        final TextView plans = (TextView) main.findViewById(R.id.textView);
        // Airspace shapes, info overlays and today's plan count load separately, so the wait
        // covers all three before anything is asserted.
        waitFor(() -> field(field(home, "airSpaceLayerController"), "layerObjectArray") != null
                && field(field(home, "infoLayerController"), "infoLayerOverlay") != null
                && text(plans).contains("3"));
        // the seed's three plans of today in states 2, 4 and 8
        assertEquals("今日有 3 个飞行计划", text(plans));
        // Six info overlays are built, but none is visible until a layer setting turns one on.
        assertEquals(6, ((SparseArray<?>) field(field(home, "infoLayerController"), "infoLayerOverlay")).size());
        assertTrue(visibleInfoLayers(home).isEmpty());

        // the report area 西丽湖 (WGS-84 22.5870,113.9540, 800 m) lies on the map in GCJ-02
        SparseArray<?> airspace = (SparseArray<?>) field(field(home, "airSpaceLayerController"), "layerObjectArray");
        // The first entry under key 1 is the report area's circle.
        Circle xili = (Circle) ((List<?>) airspace.get(1)).get(0);
        double[] gcj = GPSUtils.gps84_To_Gcj02(22.5870, 113.9540);
        // The tolerance of 1e-9 means the app must apply the same conversion, not an approximation
        // of it.
        assertEquals(gcj[0], xili.getCenter().latitude, 1e-9);
        assertEquals(gcj[1], xili.getCenter().longitude, 1e-9);
        assertEquals(800, xili.getRadius(), 0);
        AMap map = ((MapView) field(home, "mapView")).getMap();
        // The click is handed straight to the app's click listener at the circle's own centre,
        // which opens the info dialog for the area under that point.
        mapListener(map, AMap.OnMapClickListener.class).onMapClick(new LatLng(gcj[0], gcj[1]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("西丽湖报备空域", text(dialog.findViewById(R.id.space_name)));
        assertEquals(main.getString(R.string.home_airspace_layer_type_report), text(dialog.findViewById(R.id.space_type)));
        dialog.dismiss();

        click(main, R.id.bt_map_map);
        // The map-type button opens a dialog, and the satellite choice in it must change the map
        // type.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_satellite_map).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());

        click(main, R.id.tv_plan_numtoday);
        assertEquals(DynamicReportActivity.class.getName(), opened(main));
        click(main, R.id.tv_apply);
        assertEquals(FlyApplyMainActivity.class.getName(), opened(main));
    }

    @Test
    public void layerSettingsSwitchTheLayersOfTheirType() throws Exception {
        final MainActivity main = openMain("lantian", "lantian123");
        final HomeFragment home = find(main, HomeFragment.class);
        waitFor(() -> field(field(home, "airSpaceLayerController"), "layerObjectArray") != null
                && field(field(home, "infoLayerController"), "infoLayerOverlay") != null);
        SparseArray<?> airspace = (SparseArray<?>) field(field(home, "airSpaceLayerController"), "layerObjectArray");
        // Entry 1 under key 4 starts hidden and must become visible once sw_region_control is
        // switched on below.
        Circle control = (Circle) ((List<?>) airspace.get(4)).get(1);
        assertFalse(control.isVisible());

        click(main, R.id.bt_map_layer);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LayerSettingActivity settings = Robolectric.buildActivity(LayerSettingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.region_control).getVisibility());
        click(settings, R.id.sw_layer_danger);
        click(settings, R.id.sw_region_control);
        settings.finish();
        // The result is handed back by hand with RESULT_OK, together with the intent the settings
        // screen set.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        List<String> shown = visibleInfoLayers(home);
        // Only the danger layer switch was turned on, so exactly that info overlay becomes
        // visible.
        assertEquals("[danger_area]", shown.toString());
        assertTrue(control.isVisible());
    }

    @Test
    public void otherUsersGetNoAirspaceAndTheirOwnApplyRoute() throws Exception {
        MainActivity main = openMain("xiaoming", "xiaoming123");
        HomeFragment home = find(main, HomeFragment.class);
        settle();
        // This account has no plans today, and its airspace array is never built, so clicking the
        // plan count starts nothing.
        assertEquals("今日暂无飞行计划", text(main, R.id.textView));
        assertNull(field(field(home, "airSpaceLayerController"), "layerObjectArray"));
        click(main, R.id.tv_plan_numtoday);
        assertNull(opened(main));
        click(main, R.id.tv_apply);
        // The apply button leads this account to the state screen, and its layer settings hide the
        // control-region switch.
        assertEquals(FlyApplyStateActivity.class.getName(), opened(main));
        click(main, R.id.bt_map_layer);
        LayerSettingActivity settings = next(main, LayerSettingActivity.class).get();
        assertEquals(View.GONE, settings.findViewById(R.id.region_control).getVisibility());
    }

    @Test
    public void verifiedPersonalUserMayNotApply() throws Exception {
        MainActivity main = openMain("zhangwei", "zhangwei123");
        click(main, R.id.tv_apply);
        // A verified personal account starts nothing and is told why by a toast.
        assertNull(opened(main));
        assertEquals(main.getString(R.string.home_toast_personal_apply_unavailable), lastToast());
    }

    @Test
    public void drawingToolsDrawCircleAndLine() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        HomeFragment home = find(main, HomeFragment.class);
        MapView mapView = (MapView) field(home, "mapView");
        AMap map = mapView.getMap();
        Object drawing = field(home, "regionDrawingController");
        // The drawing controller is the map's touch listener, so tapMap reaches it directly.
        assertTrue(mapListener(map, AMap.OnMapTouchListener.class) == drawing);

        click(main, R.id.bt_map_tool);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_map_tool_circle).performClick();
        assertEquals(main.getString(R.string.home_toast_drawing_circle), lastToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_map_draw_ll).getVisibility());
        tapMap(mapView, 150, 150);
        settle();
        // first radius: metres per pixel x 222.2, kept within 100..5000 m
        Circle circle = (Circle) field(drawing, "circle");
        // Worked numbers: at 2 m per pixel the radius is 2 × 222.22 ≈ 444 m. At 0.3 m per pixel
        // the result of 66 m is raised to 100. Above about 22.5 m per pixel the radius is capped
        // at 5000.
        int expected = (int) Math.max(100, Math.min(5000, (int) (map.getScalePerPixel() * 222.22223f)));
        assertEquals(expected, circle.getRadius(), 0);
        Marker handle = (Marker) field(drawing, "circleHandlerMarker");
        // The handle marker sits on the circle's edge, within 1 m of the radius.
        assertEquals(expected, AMapUtils.calculateLineDistance(circle.getCenter(), handle.getPosition()), 1);
        // a tap on the map while drawing opens no airspace dialog
        Dialog before = ShadowDialog.getLatestDialog();
        mapListener(map, AMap.OnMapClickListener.class).onMapClick(circle.getCenter());
        // The latest dialog is the same object as before, so the click listener opened nothing
        // while drawing was active.
        assertTrue(before == ShadowDialog.getLatestDialog());
        click(main, R.id.bt_map_tool);
        // A second tool click during drawing starts no new tool; it only asks for the current
        // drawing to be finished.
        assertEquals(main.getString(R.string.home_toast_drawing_to_finish), lastToast());
        click(main, R.id.home_map_draw_ok);
        // Confirming the drawing clears the circle and hides the drawing bar.
        assertNull(field(drawing, "circle"));
        assertEquals(View.GONE, main.findViewById(R.id.home_map_draw_ll).getVisibility());

        click(main, R.id.bt_map_tool);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_map_tool_line).performClick();
        for (int i = 0; i < 3; i++) {
            tapMap(mapView, 100 + 50 * i, 100);
        }
        // Three taps give three markers and a polyline joining them.
        assertEquals(3, ((List<?>) field(drawing, "markerList")).size());
        assertTrue(field(drawing, "polyline") != null);
        click(main, R.id.home_map_draw_cancel);
        // Cancel removes only the last point, leaving two. OK then clears every point and the
        // line.
        assertEquals(2, ((List<?>) field(drawing, "markerList")).size());
        click(main, R.id.home_map_draw_ok);
        assertEquals(0, ((List<?>) field(drawing, "markerList")).size());
        assertNull(field(drawing, "polyline"));
    }

    @Test
    public void theDroppedMapGetsNoFixAfterTheSwitchToTheFlyTab() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        final AMap dropped = ((MapView) field(find(main, HomeFragment.class), "mapView")).getMap();
        click(main, R.id.rb_fly);
        AMap fly = ((MapView) field(find(main, FlyFragment.class), "mMapView")).getMap();
        // 20 fixes over 10 s, past the home map's 5 s interval; its listener's map reference is gone
        final int[] fixes = {0};
        // The counter ends the wait after 20 fixes if the dropped map never gets one. If it does
        // get one, the wait ends early and the assertion below fails.
        gpsFixUntil(22.54, 113.95, () -> dropped.getMyLocation() != null || ++fixes[0] == 20);
        assertTrue(fly.getMyLocation() != null);
        assertNull(dropped.getMyLocation());
    }

    @Test
    public void aLineLeftWhenTheMapWasDroppedIsNotPartOfTheNext() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        HomeFragment home = find(main, HomeFragment.class);
        // two points of a line, then the fly tab drops the home map and the home tab builds a new one
        click(main, R.id.bt_map_tool);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_map_tool_line).performClick();
        tapMap((MapView) field(home, "mapView"), 100, 100);
        tapMap((MapView) field(home, "mapView"), 150, 100);
        click(main, R.id.rb_fly);
        click(main, R.id.rb_home);
        click(main, R.id.bt_map_tool);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_map_tool_line).performClick();
        tapMap((MapView) field(home, "mapView"), 100, 100);
        Object drawing = field(home, "regionDrawingController");
        // The new line starts with one marker and no polyline, so the points left on the dropped
        // map were not carried over.
        assertEquals(1, ((List<?>) field(drawing, "markerList")).size());
        assertNull(field(drawing, "polyline"));
    }
}
