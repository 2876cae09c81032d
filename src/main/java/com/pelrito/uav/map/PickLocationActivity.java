/*
 * Lets the user pick a point on an AMap map and returns it to the caller together with a resolved
 * address. onCreate reads an optional starting point, sets up the map and the device-location
 * display, and registers a tap listener and a geocoder. Each accepted tap overwrites the shared
 * pickedLocation and redraws the single marker. The commit action reverse-geocodes pickedLocation;
 * the geocoder callback either returns the coordinates and address as the activity result and
 * finishes, or shows a toast and keeps the screen open.
 */
package com.pelrito.uav.map;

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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.utils.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地图选点界面
 */
@ContentView(R.layout.activity_pick_location)
public class PickLocationActivity extends BaseActivity implements AMap.OnMapTouchListener {

    /**
     * Result extra keys: the picked LatLng and the address string resolved for it.
     */
    public static final String DATA_LAT_LNG = "DATA_LAT_LNG";
    public static final String DATA_ADDRESS = "DATA_ADDRESS";
    private static final int STROKE_COLOR = Color.WHITE;
    private static final int FILL_COLOR = Color.parseColor("#E0EAF6");
    private static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * Input extra key for an optional LatLng to start from; without it nothing is picked until the
     * user taps.
     */
    public static final String ARG_CENTER = "ARG_CENTER";
    /**
     * The current choice; null until a start point is passed in or a tap is accepted, and read by
     * both onCommit and the geocode callback.
     */
    private LatLng pickedLocation;
    private GeocodeSearch geocodeSearch;
    private AMap aMap;
    /**
     * Kept so the previous marker can be removed before a new one is added.
     */
    private Marker locationMarker;


    @ViewInject(R.id.map_view)
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //地图上的当前所选位置
        pickedLocation = getIntent().getParcelableExtra(ARG_CENTER);
        // Injection assigns mapView, so it must run before mapView.onCreate below.
        x.view().inject(this);
        setupTitleBar();
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // The zoom level is set first, so the later animateCamera only changes the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // 使用MyLocationStyle切换定位模式
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        // 没有传入位置时使用定位模式1，否则使用模式0
        if (pickedLocation == null) {
            // Locate mode also moves the camera to the device position once found, which suits a
            // screen opened without a start point.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        } else {
            // Show mode only draws the device position, so the camera stays free to move to the
            // passed-in point.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        }
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(1.0f);
        // 设置圆形的背景颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        // Touches go to the inner tap listener, not to this activity's own onTouch, so drags that
        // pan the map do not move the pick.
        aMap.setOnMapTouchListener(new OnMapTapListener());
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new OnGetAddressListener());
        //有已选位置时，画出标记并移动到该点
        if (pickedLocation != null) {
            // The marker is drawn first, then the camera is centred on it.
            drawLocationMaker(pickedLocation);
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(pickedLocation), null);
        }
    }

    /**
     * 确认按钮
     *
     * @param menuItem
     */
    public void onCommit(MenuItem menuItem) {
        // Nothing picked yet: a toast is shown and no query is sent.
        if (pickedLocation == null) {
            Toast.makeText(this, R.string.map_pick_location_toast_location_empty, Toast.LENGTH_SHORT).show();
        } else {
            LatLonPoint latLonPoint = new LatLonPoint(pickedLocation.latitude, pickedLocation.longitude);
            // Reverse-geocodes within 200 metres of the point in AMap coordinates; the answer
            // arrives later in OnGetAddressListener, which closes the screen on success.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_pick_location, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded to manage its own rendering and
        // resources.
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
     * 在指定位置画一个点
     *
     * @param location
     */
    private void drawLocationMaker(LatLng location) {
        // Removing the old marker first keeps at most one pick marker on the map.
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        MarkerOptions markerOption = new MarkerOptions();

        ImageView imageView = new ImageView(UavApplication.getCurrentContext());
        imageView.setBackground(getResources().getDrawable(R.mipmap.icon_dingwei));
        // 20 by 26.5 dp, converted to pixels, fixes the size of the view that fromView renders
        // into the icon.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.dpTopx(this, 20f), AppUtils.dpTopx(this, 26.5f));
        imageView.setLayoutParams(params);


        markerOption.icon(BitmapDescriptorFactory.fromView(imageView));

        markerOption.position(location);

        locationMarker = aMap.addMarker(markerOption);


    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Unlike OnMapTapListener, this handler uses the release position and accepts any release,
        // including the end of a drag.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Point mapScreenPoint = new Point();
                /* 获取该点的屏幕坐标 */
            mapScreenPoint.x = (int) motionEvent.getX();
            mapScreenPoint.y = (int) motionEvent.getY();
            /* 将该点屏幕坐标转为位置坐标 */
            pickedLocation = aMap.getProjection().fromScreenLocation(
                    mapScreenPoint);
            drawLocationMaker(pickedLocation);

        }
    }

    /**
     * 地图点击处理
     */
    private class OnMapTapListener implements AMap.OnMapTouchListener {
        /**
         * Maximum movement in pixels on either axis between press and release for a touch to count
         * as a tap.
         */
        private static final int DISTANCE_THRESHOLD = 5;

        /**
         * Maximum press duration in milliseconds for a tap.
         */
        private static final int TIME_THRESHOLD = 200;
        /* 记录手指接触位置的屏幕坐标 */
        private float startX;
        private float startY;

        /*
        * 监听地图Touch事件
        *
        * @see com.amap.api.maps.AMap.OnMapTouchListener#onTouch(android.view.MotionEvent)
        */
        public void onTouch(MotionEvent event) {
            switch (event.getAction()) {
                // 手指按下地图时
                case MotionEvent.ACTION_DOWN:
                    // Stored so the release can be compared with it and so the tap resolves to
                    // where the finger first landed.
                    startX = event.getX();
                    startY = event.getY();
                    break;
                // 手指离开地图时
                case MotionEvent.ACTION_UP:
                    if (isAClick(event)) {
                        // The press point rather than the release point is converted, so a few
                        // pixels of drift do not shift the pick.
                        Point mapScreenPoint = new Point();
                            /* 获取该点的屏幕坐标 */
                        mapScreenPoint.x = (int) startX;
                        mapScreenPoint.y = (int) startY;

                            /* 将该点屏幕坐标转为位置坐标 */
                        pickedLocation = aMap.getProjection().fromScreenLocation(
                                mapScreenPoint);
                        drawLocationMaker(pickedLocation);
                    }
                    break;
            }
        }

        /**
         * 判断当前点是否是点击地图
         *
         * @param event
         * @return
         */
        private boolean isAClick(MotionEvent event) {
            // Elapsed time since the press, taken from the event's own timestamps.
            long t = event.getEventTime() - event.getDownTime();
            if (t < TIME_THRESHOLD) {
                float eventX = event.getX();
                float eventY = event.getY();
                float x = Math.abs(startX - eventX);
                float y = Math.abs(startY - eventY);
                // Each axis is checked on its own: a press at (100,100) released at (104,103)
                // after 150 ms is a tap, while a release at (106,100), or one after 250 ms, is
                // not.
                return (!(x > DISTANCE_THRESHOLD) && !(y > DISTANCE_THRESHOLD));
            }
            return false;
        }
    }


    private class OnGetAddressListener implements GeocodeSearch.OnGeocodeSearchListener {

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // 1000 is the AMap success code; any other value shows a toast and leaves the screen
            // open for another try.
            if (rCode == 1000) {
                String address = "";
                // The name of the first area of interest is used when any is found; otherwise the
                // full formatted address is used.
                if (result.getRegeocodeAddress().getAois().isEmpty()) {
                    address = result.getRegeocodeAddress().getFormatAddress();
                } else {
                    address = result.getRegeocodeAddress().getAois().get(0).getAoiName();
                }
                Intent data = new Intent();
                // The field is read when the result arrives, not when the query was sent.
                data.putExtra(DATA_LAT_LNG, pickedLocation);
                data.putExtra(DATA_ADDRESS, address);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(PickLocationActivity.this, R.string.map_pick_location_toast_get_address_failed, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Only reverse queries are sent here, so forward results need no handling.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    }
}
