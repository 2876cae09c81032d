/*
 * Displays an air space's outline on an AMap and lets the user tap the map to place a single
 * landing marker, then returns the point and its address. Scope points and any initial landing
 * point arrive in WGS-84 and are converted to GCJ-02 for drawing. The landing point is kept in
 * GCJ-02 and converted back on return. onTouch sets the point. The menu commit action starts an
 * asynchronous reverse geocode, and onRegeocodeSearched builds the result intent and finishes. The
 * result is sent only after that callback succeeds.
 */
package com.pelrito.uav.flyapply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.utils.AppUtils;
import com.pelrito.uav.utils.GPSUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Callers pass EXTRA_SCOPE_TYPE, EXTRA_SCOPE_POINT and optionally EXTRA_LANDING; the result intent
 * carries the DATA_ keys.
 */
@ContentView(R.layout.activity_air_space_pick_landing)
public class AirSpacePickLandingActivity extends BaseActivity implements AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String EXTRA_SCOPE_TYPE = "EXTRA_SCOPE_TYPE";
    public static final String EXTRA_SCOPE_POINT = "EXTRA_SCOPE_POINT";
    public static final String EXTRA_LANDING = "EXTRA_LANDING";

    public static final String DATA_LAT_LNG = "DATA_LAT_LNG";
    public static final String DATA_LONG_ADDR = "DATA_LONG_ADDR";
    public static final String DATA_SHORT_ADDR = "DATA_SHORT_ADDR";

    @ViewInject(R.id.map_view)
    private MapView mapView;

    private AMap aMap;

    /**
     * Held in the map's GCJ-02 frame, never WGS-84; null until a point is given or tapped, and
     * onCommit refuses to proceed while it is null.
     */
    private LatLng landingLocation;//降落点
    private Marker landingMarker;

    private final int REGION_STROKE_WIDTH = 4;
    private final int REGION_STROKE_COLOR = Color.parseColor("#8F168FCA");
    private final int REGION_FILL_COLOR = Color.parseColor("#4F168FCA");
    /**
     * Touch coordinates in screen pixels: the ACTION_DOWN position and the latest ACTION_MOVE
     * position, compared by isATap to tell a tap from a map drag.
     */
    private double action_start_x = 0;
    private double action_start_y = 0;
    private double action_mov_x = 0;
    private double action_mov_y = 0;

    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.setOnMapTouchListener(this);
        int scopeType = getIntent().getIntExtra(EXTRA_SCOPE_TYPE, -1);
        // EXTRA_SCOPE_POINT must be present with at least one element, since points[0] is read
        // without a check; the outline is drawn only when the first point's latitude magnitude is
        // below 90, so an out-of-range first point skips drawing and still allows picking a
        // landing point.
        AirSpace.Point[] points = (AirSpace.Point[]) getIntent().getSerializableExtra(EXTRA_SCOPE_POINT);
        //是否具有合适坐标
        if (Math.abs(points[0].getLat()) < 90) {
            switch (scopeType) {
                case AirSpace.SCOPE_TYPE_CIRCLE://圆
                    // A circle uses only the first point, which carries both the center and the
                    // radius in meters.
                    double[] cGps = GPSUtils.gps84_To_Gcj02(points[0].getLat(), points[0].getLng());
                    LatLng center = new LatLng(cGps[0], cGps[1]);
                    float radius = points[0].getRadius();
                    CircleOptions circleOption = new CircleOptions()
                            .strokeWidth(REGION_STROKE_WIDTH)
                            .fillColor(REGION_FILL_COLOR)
                            .strokeColor(REGION_STROKE_COLOR)
                            .center(center)
                            .radius(radius);
                    aMap.addCircle(circleOption);
                    break;
                case AirSpace.SCOPE_TYPE_POLYGON://多边形
                // Polygon and line share the point conversion below; a line then returns early as
                // an open polyline with no fill, while a polygon is closed and filled.
                case AirSpace.SCOPE_TYPE_LINE://航线（紧急空域画的直线），画成折线
                    List<LatLng> polyPoints = new ArrayList<>();
                    // Each point is converted from WGS-84 to GCJ-02 so the shape lines up with the
                    // map tiles.
                    for (AirSpace.Point point : points) {
                        double[] gps = GPSUtils.gps84_To_Gcj02(point.getLat(), point.getLng());
                        polyPoints.add(new LatLng(gps[0], gps[1]));
                    }
                    if (scopeType == AirSpace.SCOPE_TYPE_LINE) {
                        aMap.addPolyline(new PolylineOptions().width(REGION_STROKE_WIDTH).color(REGION_STROKE_COLOR).addAll(polyPoints));
                        break;
                    }
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .strokeWidth(REGION_STROKE_WIDTH)
                            .fillColor(REGION_FILL_COLOR)
                            .strokeColor(REGION_STROKE_COLOR)
                            .addAll(polyPoints);
                    aMap.addPolygon(polygonOptions);
                    break;
                default:
                    break;
            }
        }
        //是否具有初始降落点
        LatLng tempLanding = getIntent().getParcelableExtra(EXTRA_LANDING);
        // An initial landing point arrives in WGS-84, is converted, marked, and the camera is
        // centered on it at the zoom set above.
        if (tempLanding != null) {
            double[] cGps = GPSUtils.gps84_To_Gcj02(tempLanding.latitude, tempLanding.longitude);
            landingLocation = new LatLng(cGps[0], cGps[1]);
            landingMarker = drawMarker(landingLocation);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(landingLocation));
        }
        // Created after the map setup; onCommit relies on it, so it must exist before the menu can
        // be used.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_pick_landing, menu);
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Renders a 20 by 25 dp ImageView with the pin drawable into a bitmap descriptor and adds the
     * marker at the given GCJ-02 position.
     */
    private Marker drawMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        ImageView markerImg = new ImageView(UavApplication.getCurrentContext());
        markerImg.setBackground(this.getResources().getDrawable(R.mipmap.icon_dingwei));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.dpTopx(this, 20), AppUtils.dpTopx(this, 25));
        markerImg.setLayoutParams(params);
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerImg));
        markerOptions.position(latLng);
        return aMap.addMarker(markerOptions);
    }

    /**
     * 提交
     *
     * @param item
     */
    public void onCommit(MenuItem item) {
        // Wired from the menu layout; the reverse geocode searches within 200 meters of the point
        // using AMap's coordinate type, and the activity stays open until onRegeocodeSearched
        // answers.
        if (landingLocation == null) {
            Toast.makeText(this, R.string.fly_apply_air_space_pick_landing_pick_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(landingLocation.latitude, landingLocation.longitude),
                200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Other actions, such as ACTION_CANCEL, are ignored, so the stored positions keep the last
        // values seen.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action_start_x = motionEvent.getX();
                action_start_y = motionEvent.getY();
                action_mov_x = motionEvent.getX();
                action_mov_y = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                action_mov_x = motionEvent.getX();
                action_mov_y = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // On a tap, the old marker is removed before a new one is drawn, so at most one
                // landing marker exists; the screen point is mapped to map coordinates through the
                // current projection.
                if (isATap()) {
                    if (landingMarker != null) {
                        landingMarker.remove();
                    }
                    Point point = new Point();
                    point.x = (int) motionEvent.getX();
                    point.y = (int) motionEvent.getY();
                    landingLocation = aMap.getProjection().fromScreenLocation(point);
                    landingMarker = drawMarker(landingLocation);
                }
                break;
        }
    }

    /**
     * 判断是否为Tap动作
     *
     * @return /
     */
    private boolean isATap() {
        // Both axes must move less than 3 dp converted to pixels; for example, if that comes to 6
        // px, a release 4 px right and 2 px down is a tap, while 7 px right is a drag and leaves
        // the marker unchanged.
        return Math.abs(action_mov_x - action_start_x) < AppUtils.dpTopx(this, 3) && Math.abs(action_mov_y - action_start_y) < AppUtils.dpTopx(this, 3);
    }

    /**
     * 逆地址编译
     *
     * @param regeocodeResult
     * @param resultCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // Only result code 1000 carries an address; any other code shows a toast and keeps the
        // screen open.
        if (resultCode != 1000) {
            Toast.makeText(this, R.string.map_pick_location_toast_get_address_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The short address is the first nearby POI's text when any POI is returned; otherwise it
        // falls back to the full formatted address.
        String longAddr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        List<PoiItem> poiItemList = regeocodeResult.getRegeocodeAddress().getPois();
        String shortAddr = longAddr;
        if (!poiItemList.isEmpty()) {
            shortAddr = poiItemList.get(0).toString();
        }
        Intent data = new Intent();
        // Converted back to WGS-84 so the caller gets the same frame it passes in through
        // EXTRA_LANDING.
        double[] wgsLatLng = GPSUtils.gcj02_To_Gps84(landingLocation.latitude, landingLocation.longitude);
        data.putExtra(DATA_LAT_LNG, new LatLng(wgsLatLng[0], wgsLatLng[1]));
        data.putExtra(DATA_LONG_ADDR, longAddr);
        data.putExtra(DATA_SHORT_ADDR, shortAddr);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Only reverse geocoding is requested here, so forward geocode results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }
}
