/*
 * Hosts the home map screen: an AMap view that follows the device location, shows tiled info
 * layers and, for company users only, airspace shapes fetched over the network, and lets the user
 * draw a line, circle, polygon or single point and hand it to an OnRegionPickedListener. The
 * fragment owns a single aMap that every inner helper reaches through the outer instance, so aMap
 * is set in onCreateView and cleared in onDestroyView. Drawing runs through
 * RegionDrawingController: the tool dialog sets a drawing type, map touches add points and redraw
 * overlays, and the cancel and ok buttons undo a point or deliver the region and reset.
 * InfoLayerController and AirSpaceLayerController keep fetched layer data and re-add overlays to
 * the map on each load, with visibility taken from config objects that LayerSettingActivity
 * returns through onActivityResult. The dialog helpers build their dialogs on first show and reuse
 * them afterwards.
 */
package com.pelrito.uav.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.DynamicReportActivity;
import com.pelrito.uav.activity.LayerSettingActivity;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.flyapply.FlyApplyMainActivity;
import com.pelrito.uav.flyapply.FlyApplyStateActivity;
import com.pelrito.uav.map.AirSpaceLayer;
import com.pelrito.uav.map.AirSpaceLayerVisibleConfig;
import com.pelrito.uav.map.HeritageScopeTileProvider;
import com.pelrito.uav.map.InfoLayer;
import com.pelrito.uav.map.InfoLayerVisibleConfig;
import com.pelrito.uav.map.PositionUtil;
import com.pelrito.uav.model.DynReportBean;
import com.pelrito.uav.network.DynReportCallBackView;
import com.pelrito.uav.network.DynReportNetWorkPresenter;
import com.pelrito.uav.network.HomeCallBackView;
import com.pelrito.uav.network.HomeNetWorkPresenter;
import com.pelrito.uav.network.NetWorkCallBack;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.utils.AppUtils;
import com.pelrito.uav.utils.GPSUtils;
import com.pelrito.uav.widget.dialog.AlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends Fragment {

    /**
     * VIEW
     */
    @ViewInject(R.id.mapView)
    private MapView mapView;

    /**
     * Bar holding the draw cancel and ok buttons; hidden when a view is created and after ok,
     * shown once a drawing tool is chosen.
     */
    @ViewInject(R.id.home_map_draw_ll)
    private LinearLayout home_map_draw_ll;

    /**
     * Shows today's plan count, rewritten by each successful response in updatePlainOfToday.
     */
    @ViewInject(R.id.textView)
    private TextView applyCountText;

    /**
     * Plan toolbar; its visibility is set from displayPlanToolBar only when the view is created.
     */
    @ViewInject(R.id.tip_layout)
    private View planToolBar;

    /**
     * 地图
     */
    private AMap aMap;
    /**
     * Last fix reported by the map's location layer. It is null until the first fix, which also
     * decides whether the camera pans to the user. onDestroyView resets it, so the next view pans
     * once again.
     */
    private Location latestLocation;

    /**
     * Created with the fragment and reused across view recreations; finish() in onDestroyView
     * clears its state, so a new view starts with no drawing.
     */
    private RegionDrawingController regionDrawingController = new RegionDrawingController();
    /**
     * Keeps fetched layer data across view recreations, so a later initMapView re-adds the tile
     * overlays to the new map without a second request.
     */
    private InfoLayerController infoLayerController = new InfoLayerController();
    /**
     * Current info layer visibility; sent to LayerSettingActivity and replaced by the config it
     * returns.
     */
    private InfoLayerVisibleConfig infoLayerVisibleConfig = new InfoLayerVisibleConfig();
    private AirSpaceLayerController airSpaceLayerController = new AirSpaceLayerController();
    /**
     * Changed from the settings result only for company users; other users keep the default.
     */
    private AirSpaceLayerVisibleConfig airSpaceLayerVisibleConfig = new AirSpaceLayerVisibleConfig();

    /**
     * Plan count from the last successful fetch; while it is zero, a click on the plan text does
     * nothing.
     */
    private int plainOfToday = 0;
    private MapTypeChooseDialogHelper mapTypeChooseDialogHelper = new MapTypeChooseDialogHelper();
    private MapDrawingToolDialogHelper mapDrawingToolDialogHelper = new MapDrawingToolDialogHelper();
    private AirSpaceLayerDialogHelper airSpaceLayerDialogHelper = new AirSpaceLayerDialogHelper();
    /**
     * Receives the drawn region when the draw ok button is pressed; if it is null, ok just clears
     * the drawing.
     */
    private OnRegionPickedListener onRegionPickedListener;

    /**
     * Read only in onCreateView, so a change after that has no effect until the view is recreated.
     */
    private boolean displayPlanToolBar = true;

    /**
     * Request code that matches the LayerSettingActivity result in onActivityResult.
     */
    private static final int REQUEST_LAYER_VISIBLE_SETTING = 4097;

    /**
     * Values passed to OnRegionPickedListener as drawingType and kept in
     * RegionDrawingController.drawingType; NONE means no drawing is active and touches are
     * ignored.
     */
    public static final int REGION_TYPE_NONE = 0;     // 绘制类型: 无绘制
    public static final int REGION_TYPE_LINE = 1;     // 绘制类型: 多段线
    public static final int REGION_TYPE_CIRCLE = 2;   // 绘制类型: 圆形
    public static final int REGION_TYPE_POLYGON = 3;  // 绘制类型: 多边形
    public static final int REGION_TYPE_POINT = 4;    // 绘制类型: 单点

    /**
     * LIFE CYCLE
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and lets xUtils fill the @ViewInject fields and bind the @Event
        // handlers. Injection has to come before any use of mapView or the other injected views,
        // since they are null until then.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        x.view().inject(this, view);
        if (getActivity() instanceof MainActivity) {
            // 主页面中，更改绘制按钮文本
            TextView drawOk = (TextView) view.findViewById(R.id.home_map_draw_ok);
            // Inside MainActivity the ok button is relabelled as a clear button; its handler still
            // delivers the region before clearing.
            drawOk.setText(R.string.home_btn_clear);
        }
        // 初始化
        mapView.onCreate(savedInstanceState);
        // mapView.onCreate has to run before initMapView calls getMap; the onResume, onPause and
        // onDestroyView forwards keep the map's lifecycle in step with the fragment.
        initMapView();
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout when it is hidden.
        planToolBar.setVisibility(displayPlanToolBar ? View.VISIBLE : View.INVISIBLE);
        home_map_draw_ll.setVisibility(View.GONE);
        // Every new view starts outside drawing mode with the draw bar hidden.
        regionDrawingController.setDrawingType(REGION_TYPE_NONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the map reference with the view. Network callbacks that arrive later still use
        // aMap.
        // The map goes with its view, so it delivers no more locations; an unfinished drawing goes
        // with it.
        regionDrawingController.finish();
        // finish() runs before the map is destroyed, so the markers and shapes it removes still
        // belong to a live map.
        mapView.onDestroy();
        aMap = null;
        // Clearing the last fix makes the first fix on the next view centre the camera again.
        latestLocation = null;
        super.onDestroyView();
    }

    /**
     * Re-reads the plan count each time the fragment resumes, for example after returning from
     * DynamicReportActivity or the fly apply screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        updatePlainOfToday();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the configs returned by LayerSettingActivity and applies them at once to the overlays
     * already on the map; any other request code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LAYER_VISIBLE_SETTING:
                // 地图图层显示设置
                infoLayerVisibleConfig = (InfoLayerVisibleConfig) data.getSerializableExtra("DATA_INFO_LAYER_CONFIG");
                // A null config from the extras is replaced by a default inside
                // updateLayerVisible.
                infoLayerController.updateLayerVisible(infoLayerVisibleConfig);
                User user = UavApplication.getUser_2();
                // Non-company users never get airspace overlays, so their airspace config is left
                // unchanged.
                if (user != null && user.type == User.TYPE_COMPANY) {
                    // 机构用户可以控制隔离空域显示
                    airSpaceLayerVisibleConfig = (AirSpaceLayerVisibleConfig) data.getSerializableExtra("DATA_AIRSPACE_LAYER_CONFIG");
                    airSpaceLayerController.updateLayerVisible(airSpaceLayerVisibleConfig);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Read only when the ok button is pressed, so the host can set or replace it at any time
     * before then.
     */
    public void setOnRegionPickedListener(OnRegionPickedListener onRegionPickedListener) {
        this.onRegionPickedListener = onRegionPickedListener;
    }

    /**
     * To take effect it has to be called before the view is created, because onCreateView reads
     * the flag once.
     */
    public void displayPlanToolBar(boolean displayPlanToolBar) {
        this.displayPlanToolBar = displayPlanToolBar;
    }

    /**
     * PRIVATE METHOD
     */
    private void initMapView() {
        // Transparent stroke and light fill for the accuracy circle drawn around the location
        // icon.
        final int LOCATION_CIRCLE_STROKE_COLOR = Color.argb(0 ,0 ,0 ,0);    // 透明
        final int LOCATION_CIRCLE_FILL_COLOR = Color.parseColor("#E0EAF6");     // 浅蓝色

        aMap = mapView.getMap();
        // Starts at zoom 12; the first location fix then pans without changing the zoom.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        // RegionDrawingController receives every raw map touch; it ignores them unless a drawing
        // type is set.
        aMap.setOnMapTouchListener(regionDrawingController);
        // Info layers load for every user; the airspace layers below load only for company users.
        infoLayerController.loadLayerData();
        // Applies the remembered config at once in case layer data is already cached; after a
        // first fetch, the network callback applies it again once the overlays exist.
        infoLayerController.updateLayerVisible(infoLayerVisibleConfig);
        User user = UavApplication.getUser_2();
        if (user != null && user.type == User.TYPE_COMPANY) {
            // 机构用户可以显示隔离空域
            airSpaceLayerController.loadLayerData();
            airSpaceLayerController.updateLayerVisible(airSpaceLayerVisibleConfig);
        }

        // 禁用旋转手势
        UiSettings settings = aMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        // 隐藏地图变焦控件
        settings.setZoomControlsEnabled(false);
        // 控制地图Logo显示位置
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
        locationStyle.strokeColor(LOCATION_CIRCLE_STROKE_COLOR);
        locationStyle.strokeWidth(1);
        locationStyle.radiusFillColor(LOCATION_CIRCLE_FILL_COLOR);
        locationStyle.interval(5000);
        // The location icon is updated every 5000 ms.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        aMap.setMyLocationStyle(locationStyle);
        // Centres the camera on the first fix only; later fixes just update latestLocation, so the
        // user can pan freely afterwards.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // latestLocation is null only before the first fix of this view, so this pan
                // happens once per view.
                if (latestLocation == null) {
                    LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(currentPosition));
                }
                // 记录最近的位置信息
                latestLocation = location;
            }
        });
        aMap.setMyLocationEnabled(true);
        // A tap opens the airspace details dialog only when no drawing is active; while drawing,
        // taps only add points through onTouch.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!regionDrawingController.isDrawingRegion()) {
                    // getLayer returns null before airspace data loads and for taps outside every
                    // visible airspace circle or polygon.
                    AirSpaceLayer layer = airSpaceLayerController.getLayer(latLng);
                    if (layer != null) {
                        airSpaceLayerDialogHelper.showLayerDialog(layer);
                    }
                }
            }
        });


        // Custom info windows for two drawing markers: the radius handle gets a drag view, and the
        // circle centre gets its coordinates and area.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            private CircleHandlerInfoView circleHandlerInfoView;

            @Override
            public View getInfoWindow(Marker marker) {
                return getInfoContents(marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Compares against the current handle marker, which is null when no circle is
                // drawn, so other markers fall through to the next check.
                if (marker.equals(regionDrawingController.circleHandlerMarker)) {
                    // The handle view is created once per adapter and then reused; its scroll
                    // listener is replaced on every call.
                    if (circleHandlerInfoView == null) {
                        circleHandlerInfoView = new CircleHandlerInfoView(getActivity());
                    }
                    // Lets the user drag the radius through the handle's info window: onDown
                    // records the handle's screen position, and onScrollBy adds the finger offset
                    // to it and turns the distance from the centre into a radius.
                    circleHandlerInfoView.setOnScrollListener(new CircleHandlerInfoView.OnScrollListener() {
                        private float downX;
                        private float downY;

                        @Override
                        public void onDown() {
                            // Screen position of the handle when the drag starts; onScrollBy
                            // offsets from this base.
                            Point screenPoint = aMap.getProjection().toScreenLocation(regionDrawingController.circleHandlerMarker.getPosition());
                            downX = screenPoint.x;
                            downY = screenPoint.y;
                        }

                        @Override
                        public void onScrollBy(float disX, float disY) {
                            // Offsets are measured from the down position rather than added up per
                            // event, so rounding does not build up during a long drag.
                            Point screenPoint = new Point((int) (downX + disX), (int) (downY + disY));
                            LatLng latLng = aMap.getProjection().fromScreenLocation(screenPoint);
                            float distance = AMapUtils.calculateLineDistance(
                                    regionDrawingController.circleCenterMarker.getPosition(), latLng);
                            // Truncated to whole metres and clamped to 100..5000, as in onTouch.
                            // For example, a point 4200 m from the centre gives 4200, 60 m gives
                            // 100 and 7000 m gives 5000.
                            int radius = (int) distance;
                            if (radius < 100) {
                                radius = 100;
                            } else if (radius > 5000) {
                                radius = 5000;
                            }
                            regionDrawingController.circleRadius = radius;
                            // With a circle already present, drawCircle only resizes it, moves the
                            // handle and rewrites the centre label.
                            regionDrawingController.drawCircle();
                        }
                    });
                    return circleHandlerInfoView;
                } else if (marker.equals(regionDrawingController.circleCenterMarker)) {
                    // getCenterMarkerInfoWindow also stores the text view that later radius
                    // changes rewrite.
                    return regionDrawingController.getCenterMarkerInfoWindow();
                }
                // Null lets the map use its default info window for all other markers.
                return null;
            }
        });
    }

    // 更新按钮上的今日飞行次数数据
    private void updatePlainOfToday() {
        // Requests fly plans for states 2, 4 and 8 with the fixed arguments 1 and 100, then shows
        // how many plans the response contains.
        List<Integer> states = Arrays.asList(2, 4, 8);
        DynReportNetWorkPresenter netWorkPresenter = new DynReportNetWorkPresenter();
        netWorkPresenter.getFlyPlanList(DynReportNetWorkPresenter.DYN_REPORT_GET_FLY_PLAN_LIST,
                states, 1, 100, new DynReportCallBackView() {
                    @Override
                    public void success(String tag, String content) {
                        // A null bean or a null or empty content list counts as zero plans.
                        DynReportBean bean = new Gson().fromJson(content, DynReportBean.class);
                        if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                            // The count is the size of the returned list, so it can be no larger
                            // than what one response holds.
                            plainOfToday = bean.getContent().size();
                        } else {
                            plainOfToday = 0;
                        }
                        // Zero shows the empty text; any other count is formatted into an HTML
                        // string resource and rendered with Html.fromHtml.
                        if (plainOfToday == 0) {
                            applyCountText.setText(R.string.home_text_plan_today_empty);
                        } else {
                            applyCountText.setText(Html.fromHtml(getString(R.string.home_text_plan_today_available, plainOfToday)));
                        }
                    }

                    // On error the previous count and text stay as they were.
                    @Override
                    public void error(String tag, String description) {

                    }
                });

    }

    /**
     * EVENT HANDLER
     */
    @Event({R.id.bt_map_tool, R.id.bt_map_layer, R.id.bt_map_search, R.id.bt_map_map})
    private void onMapToolsClick(View view) {
        switch (view.getId()) {
            case R.id.bt_map_tool:
                // A new tool is refused while a drawing is active, because setDrawingType only
                // switches the mode and does not remove the overlays of the current drawing.
                if (regionDrawingController.isDrawingRegion()) {
                    // 正在绘制区域
                    Toast.makeText(getActivity(), R.string.home_toast_drawing_to_finish, Toast.LENGTH_SHORT).show();
                    return;
                }
                mapDrawingToolDialogHelper.showMapDrawingToolDialog();
                break;
            case R.id.bt_map_layer:
                // Sends both current configs; the chosen ones come back in onActivityResult under
                // REQUEST_LAYER_VISIBLE_SETTING.
                Intent intent = new Intent(getActivity(), LayerSettingActivity.class);
                intent.putExtra("EXTRA_INFO_LAYER_CONFIG", infoLayerVisibleConfig);
                intent.putExtra("EXTRA_AIRSPACE_LAYER_CONFIG", airSpaceLayerVisibleConfig);
                startActivityForResult(intent, REQUEST_LAYER_VISIBLE_SETTING);
                break;
            case R.id.bt_map_search:
                // Opens a fixed example layout as a full-width bottom dialog; nothing is read back
                // from it.
                new AlertDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_map_example)
                        .formBottom(true)
                        .fullWidth()
                        .create()
                        .show();
                break;
            case R.id.bt_map_map:
                mapTypeChooseDialogHelper.showMapTypeChooseDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing until the first fix arrives; changeLatLng pans to the fix and keeps the current
     * zoom.
     */
    @Event(R.id.bt_my_location)
    private void onLocationClick(View view) {
        if (latestLocation != null) {
            LatLng latLng = new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    @Event(R.id.tv_plan_numtoday)
    private void onPlainTextClick(View view) {
        // With no plans the text does not open the report list.
        if (plainOfToday == 0) {
            return;
        }

        startActivity(new Intent(getActivity(), DynamicReportActivity.class));
    }

    @Event(R.id.tv_apply)
    private void onFlyApplyTextClick(View view) {
        User user = UavApplication.getUser_2();
        // Only authStatus 3 counts as verified. A missing user counts as not verified.
        if (user == null || user.authStatus != User.STATE_AUTH_DONE) {
            // 未完成认证，跳转申请状态页面，以便申请或修改信息
            startActivity(new Intent(getActivity(), FlyApplyStateActivity.class));
            return;
        }
        // Verified company users may apply; verified personal users get a toast instead.
        if (user.type == User.TYPE_COMPANY) {
            // 认证且机构用户，跳转飞行申请页面
            startActivity(new Intent(getActivity(), FlyApplyMainActivity.class));
            return;
        }
        // 认证但个人用户，不允许申请
        Toast.makeText(getActivity(), R.string.home_toast_personal_apply_unavailable, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancel removes only the last tapped point; ok delivers the region, ends drawing and hides
     * the bar.
     */
    @Event({R.id.home_map_draw_cancel, R.id.home_map_draw_ok})
    private void onDrawingButtonsClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.home_map_draw_cancel) {
            regionDrawingController.revert();
        } else if (viewID == R.id.home_map_draw_ok) {
            if (onRegionPickedListener != null) {
                // The radius is passed for every drawing type. Only circle drawing sets it; for
                // other types it holds whatever value it last had.
                onRegionPickedListener.onRegionPicked(regionDrawingController.getDrawingType(),
                        regionDrawingController.getRegionPoints(), regionDrawingController.circleRadius);
            }
            // finish runs after the callback, so the listener sees the points before they are
            // cleared.
            regionDrawingController.finish();
            home_map_draw_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom dialog for switching between the street and satellite map; built on first use, with
     * its icons and labels set to match the current map type each time it opens.
     */
    private class MapTypeChooseDialogHelper implements View.OnClickListener {
        private AlertDialog dialog;

        private ImageButton bt_satellite_map;
        private ImageButton bt_street_map;
        private TextView text_satellite_map;
        private TextView text_street_map;

        void showMapTypeChooseDialog() {
            if (dialog == null) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_choice_map)
                        .formBottom(true)
                        .fullWidth()
                        .create();
                bt_street_map = (ImageButton) dialog.findViewById(R.id.bt_street_map);
                bt_street_map.setOnClickListener(this);
                bt_satellite_map = (ImageButton) dialog.findViewById(R.id.bt_satellite_map);
                bt_satellite_map.setOnClickListener(this);
                text_street_map = (TextView) dialog.findViewById(R.id.text_street_map);
                text_satellite_map = (TextView) dialog.findViewById(R.id.text_satellite_map);
            }
            // 重新更新一下地图类型，使图标和字体颜色变化
            updateMapType();

            dialog.show();
        }

        /**
         * Map types other than normal and satellite leave the icons and colours as they were.
         */
        private void updateMapType() {
            switch (aMap.getMapType()) {
                case AMap.MAP_TYPE_NORMAL:
                    bt_street_map.setImageDrawable(getResources().getDrawable(R.drawable.btn_jiedaotu_s));
                    bt_satellite_map.setImageDrawable(getResources().getDrawable(R.drawable.btn_weixingtu_n));
                    text_satellite_map.setTextColor(getResources().getColor(R.color.black_50_opacity));
                    text_street_map.setTextColor(getResources().getColor(R.color.anim_increase_text));
                    break;
                case AMap.MAP_TYPE_SATELLITE:
                    bt_street_map.setImageDrawable(getResources().getDrawable(R.drawable.btn_jiedaotu_n));
                    bt_satellite_map.setImageDrawable(getResources().getDrawable(R.drawable.btn_weixingtu_s));
                    text_satellite_map.setTextColor(getResources().getColor(R.color.anim_increase_text));
                    text_street_map.setTextColor(getResources().getColor(R.color.black_50_opacity));
                    break;
                default:
            }
        }

        /**
         * Picking a type applies it to the map at once and closes the dialog.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_satellite_map:
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    dialog.dismiss();
                    break;
                case R.id.bt_street_map:
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Bottom dialog listing the four drawing tools; a pick sets the drawing type, shows a hint
     * toast and reveals the draw bar.
     */
    private class MapDrawingToolDialogHelper implements View.OnClickListener {
        private AlertDialog dialog;

        void showMapDrawingToolDialog() {
            if (dialog == null) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_map_tool)
                        .formBottom(true)
                        .fullWidth()
                        .create();
                dialog.setOnclickListener(R.id.bt_map_tool_line, this);
                dialog.setOnclickListener(R.id.bt_map_tool_circle, this);
                dialog.setOnclickListener(R.id.bt_map_tool_buguize, this);
                dialog.setOnclickListener(R.id.bt_map_tool_get, this);

            }
            dialog.show();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_map_tool_line:
                    regionDrawingController.setDrawingType(REGION_TYPE_LINE);
                    Toast.makeText(getActivity(), R.string.home_toast_drawing_line, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt_map_tool_circle:
                    regionDrawingController.setDrawingType(REGION_TYPE_CIRCLE);
                    Toast.makeText(getActivity(), R.string.home_toast_drawing_circle, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt_map_tool_buguize:
                    regionDrawingController.setDrawingType(REGION_TYPE_POLYGON);
                    Toast.makeText(getActivity(), R.string.home_toast_drawing_polyline, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt_map_tool_get:
                    regionDrawingController.setDrawingType(REGION_TYPE_POINT);
                    Toast.makeText(getActivity(), R.string.home_toast_drawing_point, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            // The cancel and ok buttons appear only after a tool is chosen, which puts the
            // controller into drawing mode.
            home_map_draw_ll.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }
    }

    /**
     * Bottom dialog describing the airspace layer the user tapped; its views are looked up once
     * and refilled for each layer.
     */
    private class AirSpaceLayerDialogHelper {
        private AlertDialog dialog;
        private TextView nameText;
        private TextView docNoText;
        private TextView typeText;
        private TextView heightText;
        private TextView effTimeText;

        void showLayerDialog(AirSpaceLayer layer) {
            if (dialog == null) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_airspace_layer)
                        .formBottom(true)
                        .fullWidth()
                        .create();
                nameText = (TextView) dialog.findViewById(R.id.space_name);
                docNoText = (TextView) dialog.findViewById(R.id.doc_no);
                typeText = (TextView) dialog.findViewById(R.id.space_type);
                heightText = (TextView) dialog.findViewById(R.id.space_height);
                effTimeText = (TextView) dialog.findViewById(R.id.effective_time);
            }
            // 填充数据
            nameText.setText(layer.name);
            docNoText.setText(layer.applyOfficialNo);
            // Types other than control and report clear the type text, so the previous layer's
            // value does not stay on screen.
            switch (layer.type) {
                case AirSpaceLayer.SPACE_TYPE_CONTROL:
                    typeText.setText(R.string.home_airspace_layer_type_control);
                    break;
                case AirSpaceLayer.SPACE_TYPE_REPORT:
                    typeText.setText(R.string.home_airspace_layer_type_report);
                    break;
                default:
                    typeText.setText(null);
            }
            heightText.setText(getString(R.string.home_airspace_layer_space_height, layer.getHeight()));
            // Only the part before the first space of each time is shown. If either time is null
            // or the string resource fails to format, the exception is ignored and the previous
            // text stays.
            try {
                String effTime = layer.effectiveTime.split(" ")[0];
                String expTime = layer.expireTime.split(" ")[0];
                effTimeText.setText(getString(R.string.home_airspace_layer_eff_time, effTime, expTime));
            } catch (Exception ignore) {}

            dialog.show();
        }
    }

    /**
     * Turns raw map touches into drawing input. A short press without movement adds a point, a
     * press on the circle's radius handle drags the radius, and each change redraws the overlays
     * for the current type from tapPointList.
     */
    private class RegionDrawingController implements AMap.OnMapTouchListener {
        // 绘制地图覆盖物的样式参数
        private final int REGION_STROKE_WIDTH = 4;  // 绘制区域边线宽度
        private final int REGION_STROKE_COLOR = Color.parseColor("#8F168FCA"); // 绘制区域边线颜色
        private final int REGION_FILL_COLOR = Color.parseColor("#4F168FCA"); // 绘制区域填充颜色

        /**
         * Text view inside the centre marker's info window; set by getCenterMarkerInfoWindow and
         * rewritten by drawCircle when the radius changes.
         */
        private TextView circleLatLngText;  // 圆形定位点文本
        private Circle circle;  // 圆形
        private Marker circleCenterMarker;  // 定位点
        /**
         * Marker placed on the circle's edge due east of the centre; dragging it changes
         * circleRadius.
         */
        private Marker circleHandlerMarker; // 半径控制点
        private Polygon polygon;    // 多边形
        private Marker polygonAreaMarker;   // 多边形面积文本
        private Polyline polyline;  // 多段线
        /**
         * Distance labels placed at the midpoint of each line segment.
         */
        private List<Marker> lineDistanceMarker;    // 距离标签
        /**
         * Coordinate labels for the tapped points, rebuilt on every redraw.
         */
        private List<Marker> markerList;    // 点标签

        /**
         * In metres. Zero means no radius yet, and drawCircle then derives one from the zoom.
         * finish does not reset it, so a later circle starts with the last radius.
         */
        private int circleRadius;   // 绘制圆形的半径
        /**
         * True from a down on the handle until up or cancel; while true, map panning is off and
         * moves resize the circle.
         */
        private boolean isScrollingCircle;  // 控制点是否正在拖动

        /**
         * 注意匹配REGION_TYPE_XXXXX类型，才可以正确使用按钮控制，否则没有效果
         * @see #REGION_TYPE_NONE
         * @see #REGION_TYPE_LINE
         * @see #REGION_TYPE_CIRCLE
         * @see #REGION_TYPE_POLYGON
         * @see #REGION_TYPE_POINT
         */
        private int drawingType = REGION_TYPE_NONE;

        // 点击事件相关
        private double action_start_x = 0;
        /**
         * Down position and latest move position of the current gesture; isATap compares them to
         * tell a tap from a pan.
         */
        private double action_start_y = 0;
        private double action_mov_x = 0;
        private double action_mov_y = 0;

        /**
         * Tapped points in map coordinates, in tap order. A circle keeps only its latest centre,
         * and point mode uses only the last entry.
         */
        private List<LatLng> tapPointList = new ArrayList<>();  // 绘制当前区域的点列表

        /**
         * Example: at 2 metres per pixel the first radius is (int)(2 × 222.22223) = 444 m, which
         * is then clamped to 100..5000.
         */
        private static final float REGION_CIRCLE_RADIUS_SCALE = 222.22223f;  // 圆半径初始值与屏幕缩放的比值

        private RegionDrawingController() {
            lineDistanceMarker = new ArrayList<>();
            markerList = new ArrayList<>();
        }

        /**
         * Only sets the mode; overlays drawn for an earlier type are not removed here.
         */
        public void setDrawingType(int drawingType) {
            this.drawingType = drawingType;
        }

        int getDrawingType() {
            return drawingType;
        }

        boolean isDrawingRegion() {
            return drawingType != REGION_TYPE_NONE;
        }

        /**
         * Lines and polygons return a copy of all points. Circles and single points return at most
         * the last point, as a one-element subList. NONE returns null.
         */
        List<LatLng> getRegionPoints() {
            if (!isDrawingRegion()) {
                return null;
            }
            switch (drawingType) {
                case REGION_TYPE_LINE:
                case REGION_TYPE_POLYGON:
                    return new ArrayList<>(tapPointList);
                case REGION_TYPE_CIRCLE:
                case REGION_TYPE_POINT:
                    int size = tapPointList.size();
                    if (size == 0) {
                        return new ArrayList<>();
                    }
                    return tapPointList.subList(size-1, size);
                default:
                    return null;
            }
        }

        /**
         * Drops the last tapped point and redraws from the remaining ones; with no points, nothing
         * happens.
         */
        void revert() {
            if (!isDrawingRegion()) {
                return;
            }
            if (!tapPointList.isEmpty()) {
                tapPointList.remove(tapPointList.size()-1);
                updateDrawing();
            }
        }

        /**
         * Removes every drawing overlay, forgets the points and leaves drawing mode; does nothing
         * when no drawing is active.
         */
        public void finish() {
            if (!isDrawingRegion()) {
                return;
            }
            clearPointMarkers();
            clearPolyLine();
            clearCircle();
            clearPolygon();
            tapPointList.clear();
            drawingType = REGION_TYPE_NONE;
        }

        /**
         * Touches count only while drawing. DOWN records the start and checks for the radius
         * handle. MOVE either drags the radius or tracks the finger. UP or CANCEL ends a drag or,
         * if the finger barely moved, adds a point.
         */
        @Override
        public void onTouch(MotionEvent motionEvent) {
            if (!isDrawingRegion()) {
                return;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    action_start_x = motionEvent.getX();
                    action_start_y = motionEvent.getY();
                    action_mov_x = motionEvent.getX();
                    action_mov_y = motionEvent.getY();

                    isScrollingCircle = isScrollingCircleHandler(motionEvent);
                    if (isScrollingCircle) {
                        // Map panning is turned off so that the drag moves the handle and not the
                        // map.
                        aMap.getUiSettings().setScrollGesturesEnabled(false);
                        Point screenPoint = aMap.getProjection().toScreenLocation(circleHandlerMarker.getPosition());
                        // The drag base becomes the handle's exact screen position rather than the
                        // finger's. This way the first move does not jump the radius by the
                        // finger's distance from the handle.
                        action_start_x = (float) screenPoint.x;
                        action_start_y = (float) screenPoint.y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // isATap compares the down position with the last tracked move, so a press
                    // with no MOVE events counts as a tap.
                    if (isScrollingCircle) {
                        // 结束拖动控制点
                        aMap.getUiSettings().setScrollGesturesEnabled(true);
                        isScrollingCircle = false;
                    } else if (isATap()) {
                        // 进行了一次点击，需要记录点标绘
                        Point screenPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        // A circle has a single centre, so each new tap replaces the previous one.
                        if (drawingType == REGION_TYPE_CIRCLE) {
                            tapPointList.clear();
                        }
                        // The screen tap is converted to map coordinates through the current
                        // projection.
                        tapPointList.add(aMap.getProjection().fromScreenLocation(screenPoint));
                        updateDrawing();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isScrollingCircle) {
                        // New handle position = handle position at down + finger offset from down.
                        // action_mov_x/y stay at the down position during a drag, because the else
                        // branch below does not run then.
                        Point screenPoint = new Point((int) (action_start_x + (motionEvent.getX() - action_mov_x)), (int) (action_start_y + (motionEvent.getY() - action_mov_y)));
                        LatLng latLng = aMap.getProjection().fromScreenLocation(screenPoint);
                        float distance = AMapUtils.calculateLineDistance(
                                circleCenterMarker.getPosition(), latLng);
                        // Truncated to whole metres and clamped to 100..5000; for example, 99.7 m
                        // becomes 99 and then 100.
                        int radius = (int) distance;
                        if (radius < 100) {
                            radius = 100;
                        } else if (radius > 5000) {
                            radius = 5000;
                        }
                        circleRadius = radius;
                        drawCircle();
                    } else {
                        // Tracks the finger so isATap can tell how far it travelled.
                        action_mov_x = motionEvent.getX();
                        action_mov_y = motionEvent.getY();
                    }
                    break;
            }
        }

        // 判断控制点是否被点击
        private boolean isScrollingCircleHandler(MotionEvent event) {
            // Hit test: the finger must be within 10 dp of the handle's screen position on both
            // axes, a square 20 dp wide.
            boolean result = false;
            if (circleHandlerMarker != null) {
                Point screenPoint = aMap.getProjection().toScreenLocation(circleHandlerMarker.getPosition());
                if (Math.abs(event.getX() - screenPoint.x) < DensityUtil.dip2px(10)
                        && (Math.abs(event.getY() - screenPoint.y) < DensityUtil.dip2px(10))) {
                    result = true;
                }
            }
            return result;
        }

        // 更新绘制
        private void updateDrawing() {
            // Point labels are always rebuilt from tapPointList, so a removed point loses its
            // label.
            clearPointMarkers();
            switch (drawingType) {
                case REGION_TYPE_CIRCLE:
                    // Clearing first makes drawCircle build a new circle at the new centre instead
                    // of resizing the old one.
                    clearCircle();
                    drawCircle();
                    break;
                case REGION_TYPE_LINE:
                    for (LatLng latLng : tapPointList) {
                        addPointMarker(latLng);
                    }
                    clearPolyLine();
                    drawPolyLine();
                    break;
                case REGION_TYPE_POLYGON:
                    for (LatLng latLng : tapPointList) {
                        addPointMarker(latLng);
                    }
                    clearPolygon();
                    drawPolygon();
                    break;
                // Point mode labels only the latest tap.
                case REGION_TYPE_POINT:
                    if (!tapPointList.isEmpty()) {
                        addPointMarker(tapPointList.get(tapPointList.size() - 1));
                    }
                    break;
                default:
                    break;
            }
        }

        // 点标绘
        private void addPointMarker(LatLng latLng) {
            // Splits each coordinate into whole degrees, minutes and seconds by truncation; for
            // example, 30.25, 120.5 is shown as 30°15'0'', 120°30'0''.
            int degreeOfLat = (int) latLng.latitude;
            int minuteOfLat = (int) ((latLng.latitude-degreeOfLat)*60);
            int secondOfLat = (int) (((latLng.latitude-degreeOfLat)*60-minuteOfLat)*60);
            int degreeOfLng = (int) latLng.longitude;
            int minuteOfLng = (int) ((latLng.longitude-degreeOfLng)*60);
            int secondOfLng = (int) (((latLng.longitude-degreeOfLng)*60-minuteOfLng)*60);
            String latlngString = String.format(Locale.getDefault(), "%d°%d'%d'', %d°%d'%d''"
                    , degreeOfLat, minuteOfLat, secondOfLat, degreeOfLng, minuteOfLng, secondOfLng);
            // The label layout is turned into a bitmap for the marker icon.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.widget_map_marker_point, null);
            TextView textView = (TextView) layout.findViewById(R.id.lat_lng);
            textView.setText(latlngString);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(layout));
            // Kept in markerList so that clearPointMarkers can remove it.
            markerList.add(aMap.addMarker(markerOptions));
        }

        private void clearPointMarkers() {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }

        // 线绘制
        private void drawPolyLine() {
            // A line needs at least two points.
            if (tapPointList.size() < 2) {
                return;
            }
            PolylineOptions options = new PolylineOptions()
                    .width(6)
                    .color(REGION_STROKE_COLOR)
                    .addAll(tapPointList);
            polyline = aMap.addPolyline(options);

            // One distance label per segment, at its midpoint; for example, 850 m shows as 850m
            // and 1234 m as 1.2km.
            for (int i = 1; i < tapPointList.size(); i++) {
                LatLng startPoint = tapPointList.get(i-1);
                LatLng endPoint = tapPointList.get(i);
                LatLng centerPoint = new LatLng((startPoint.latitude+endPoint.latitude)/2, (startPoint.longitude+endPoint.longitude)/2);
                float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
                String distanceStr = distance<1000f ?
                        String.format(Locale.getDefault(), "%.0fm", distance) :
                        String.format(Locale.getDefault(), "%.1fkm", distance/1000f);
                TextView markerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_map_marker_info, null);
                markerView.setText(distanceStr);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(centerPoint)
                        .icon(BitmapDescriptorFactory.fromView(markerView));
                lineDistanceMarker.add(aMap.addMarker(markerOptions));
            }
        }
        private void clearPolyLine() {
            if (polyline != null) {
                polyline.remove();
            }
            polyline = null;
            for (Marker marker : lineDistanceMarker) {
                marker.remove();
            }
        }

        // 圆形绘制
        private void drawCircle() {
            if (tapPointList.isEmpty()) {
                return; // 未点击屏幕，不知道画在哪里
            }
            // With no circle yet, this builds the circle, centre marker and handle at the latest
            // point; otherwise it only resizes the existing circle.
            if (circle == null) {
                // 初始绘制圆
                LatLng latLng = tapPointList.get(tapPointList.size()-1);
                // A radius left from an earlier circle is reused; only zero derives a new one from
                // the current zoom.
                if (circleRadius == 0) {
                    circleRadius = (int) (aMap.getScalePerPixel() * REGION_CIRCLE_RADIUS_SCALE);
                    if (circleRadius < 100) {
                        circleRadius = 100;
                    }
                    if (circleRadius > 5000) {
                        circleRadius = 5000;
                    }
                }
                CircleOptions circleOptions = new CircleOptions()
                        .strokeWidth(REGION_STROKE_WIDTH)
                        .fillColor(REGION_FILL_COLOR)
                        .strokeColor(REGION_STROKE_COLOR)
                        .center(latLng)
                        .radius(circleRadius);
                circle = aMap.addCircle(circleOptions);

                // 添加定位点Marker
                MarkerOptions centerMarkerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_dingwei))
                        .setInfoWindowOffset(0, DensityUtil.dip2px(-4));
                circleCenterMarker = aMap.addMarker(centerMarkerOptions);
                // The centre marker opens its info window at once, and again after 500 ms if it is
                // not shown by then.
                circleCenterMarker.showInfoWindow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 定位点可能已被清除
                        if (circleCenterMarker != null && !circleCenterMarker.isInfoWindowShown()) {
                            circleCenterMarker.showInfoWindow();
                        }
                    }
                }, 500);

                // 添加半径控制点
                MarkerOptions handleMarkerOptions = newCircleHandlerOptions(latLng, circleRadius);
                circleHandlerMarker = aMap.addMarker(handleMarkerOptions);

            } else {
                // 修改已有圆
                circle.setRadius(circleRadius);
                LatLng circleLatLng = circle.getCenter();
                circleHandlerMarker.setPosition(getCircleHandlerLocation(circleLatLng, circleRadius));

                int degreeOfLat = (int) circleLatLng.latitude;
                int minuteOfLat = (int) ((circleLatLng.latitude-degreeOfLat)*60);
                int secondOfLat = (int) (((circleLatLng.latitude-degreeOfLat)*60-minuteOfLat)*60);
                int degreeOfLng = (int) circleLatLng.longitude;
                int minuteOfLng = (int) ((circleLatLng.longitude-degreeOfLng)*60);
                int secondOfLng = (int) (((circleLatLng.longitude-degreeOfLng)*60-minuteOfLng)*60);
                String latlngString = String.format(Locale.getDefault(), "%d°%d'%d'', %d°%d'%d''"
                        , degreeOfLat, minuteOfLat, secondOfLat, degreeOfLng, minuteOfLng, secondOfLng);
                // Area is πr², shown in m² below 1,000,000 and in km² from there up. For example,
                // r = 500 gives 785398m² and r = 1000 gives 3.1km².
                double areaDouble = Math.PI * Math.pow(circleRadius, 2);
                String area = areaDouble < 1000000d ?
                        String.format(Locale.getDefault(), "%.0fm<sup>2</sup>", areaDouble) :
                        String.format(Locale.getDefault(), "%.1fkm<sup>2</sup>", areaDouble/1000000d);
                latlngString = String.format(Locale.getDefault(), "%s'<br/>%s", latlngString, area);
                circleLatLngText.setText(Html.fromHtml(latlngString));
            }
        }

        private void clearCircle() {
            if (circle != null) {
                circle.remove();
                circle = null;
            }
            if (circleCenterMarker != null) {
                circleCenterMarker.remove();
                circleCenterMarker = null;
            }
            if (circleHandlerMarker != null) {
                circleHandlerMarker.remove();
                circleHandlerMarker = null;
            }
        }

        /**
         * Handle marker: the dot image is centred on its point, and its info window is offset by
         * 15.5 dp vertically.
         */
        private MarkerOptions newCircleHandlerOptions(LatLng centerPoint, int radius) {
            MarkerOptions options = new MarkerOptions();
            options.position(getCircleHandlerLocation(centerPoint, radius));
            options.anchor((float)0.5, (float)0.5);
            ImageView pointImage = new ImageView(getActivity());
            pointImage.setImageResource(R.drawable.v_bounding_dot);
            options.icon(BitmapDescriptorFactory.fromView(pointImage));
            options.setInfoWindowOffset(DensityUtil.dip2px(0), DensityUtil.dip2px(15.5f));
            return options;
        }

        /**
         * Returns the point radius metres due east of the centre at the same latitude. A first
         * longitude offset proportional to the radius is measured with calculateLineDistance and
         * scaled by radius divided by that measurement, so the result lands near the wanted
         * distance at any latitude.
         */
        private LatLng getCircleHandlerLocation(LatLng centerPoint, int radius) {
            double tmpLng = radius * 0.0000093660d;
            float scale = radius / AMapUtils.calculateLineDistance(centerPoint, new LatLng(centerPoint.latitude, centerPoint.longitude + tmpLng));
            double newLng = centerPoint.longitude + tmpLng * scale;
            return new LatLng(centerPoint.latitude, newLng);
        }

        /**
         * Builds the centre marker's info window with the circle's coordinates and area, and keeps
         * its text view for later radius updates.
         */
        private View getCenterMarkerInfoWindow() {
            LatLng circleLatLng = circle.getCenter();

            int degreeOfLat = (int) circleLatLng.latitude;
            int minuteOfLat = (int) ((circleLatLng.latitude-degreeOfLat)*60);
            int secondOfLat = (int) (((circleLatLng.latitude-degreeOfLat)*60-minuteOfLat)*60);
            int degreeOfLng = (int) circleLatLng.longitude;
            int minuteOfLng = (int) ((circleLatLng.longitude-degreeOfLng)*60);
            int secondOfLng = (int) (((circleLatLng.longitude-degreeOfLng)*60-minuteOfLng)*60);
            String latlngString = String.format(Locale.getDefault(), "%d°%d'%d'', %d°%d'%d''"
                    , degreeOfLat, minuteOfLat, secondOfLat, degreeOfLng, minuteOfLng, secondOfLng);
            double areaDouble = Math.PI * Math.pow(circleRadius, 2);
            String area = areaDouble < 1000000d ?
                    String.format(Locale.getDefault(), "%.0fm<sup>2</sup>", areaDouble) :
                    String.format(Locale.getDefault(), "%.1fkm<sup>2</sup>", areaDouble/1000000d);
            latlngString = String.format(Locale.getDefault(), "%s'<br/>%s", latlngString, area);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.widget_map_marker_point, null);
            circleLatLngText = (TextView) layout.findViewById(R.id.lat_lng);
            circleLatLngText.setText(Html.fromHtml(latlngString));
            return layout;
        }

        // 多边形绘制
        private void drawPolygon() {
            // A polygon needs at least three points.
            if (tapPointList.size() < 3) {
                return;
            }
            PolygonOptions options = new PolygonOptions()
                    .strokeWidth(REGION_STROKE_WIDTH)
                    .fillColor(REGION_FILL_COLOR)
                    .strokeColor(REGION_STROKE_COLOR)
                    .addAll(tapPointList);
            polygon = aMap.addPolygon(options);

            // The area label sits at the plain average of the vertex latitudes and longitudes; for
            // example, (0,0), (0,2) and (2,0) give about (0.67, 0.67).
            float lat = 0, lng = 0;
            for (LatLng latLng : tapPointList) {
                lat += latLng.latitude;
                lng += latLng.longitude;
            }
            lat /= tapPointList.size();
            lng /= tapPointList.size();
            LatLng latLng = new LatLng(lat, lng);

            // calculateArea returns square metres; the label shows m² below 1,000,000 and km² with
            // one decimal from there up.
            float area = AMapUtils.calculateArea(tapPointList);
            String areaStr = area < 1000000f ?
                    String.format(Locale.getDefault(), "%.0fm<sup>2</sup>", area) :
                    String.format(Locale.getDefault(), "%.1fkm<sup>2</sup>", area/1000000f);
            TextView markerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_map_marker_info, null);
            markerView.setText(Html.fromHtml(areaStr));
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            polygonAreaMarker = aMap.addMarker(markerOptions);
        }

        private void clearPolygon() {
            if (polygon != null) {
                polygon.remove();
                polygon = null;
            }
            if (polygonAreaMarker != null) {
                polygonAreaMarker.remove();
                polygonAreaMarker = null;
            }
        }

        /**
         * A gesture counts as a tap when the finger moved less than 3 dp on each axis between down
         * and the last tracked move.
         */
        private boolean isATap() {
            return Math.abs(action_mov_x - action_start_x) < AppUtils.dpTopx(getActivity(), 3) &&
                    Math.abs(action_mov_y - action_start_y) < AppUtils.dpTopx(getActivity(), 3);
        }
    }

    /**
     * Tiled overlays described by the server; fetched once per fragment, then re-added to each new
     * map by loadLayerData.
     */
    private class InfoLayerController {
        private List<InfoLayer> layerArray;
        /**
         * Keyed by layer type, so if two layers share a type, only the later overlay stays in the
         * array.
         */
        private SparseArray<TileOverlay> infoLayerOverlay;  // 地图图层数据
        /**
         * Last config given to updateLayerVisible; applied again once overlays exist after an
         * asynchronous fetch.
         */
        private InfoLayerVisibleConfig layerVisibleConfig = new InfoLayerVisibleConfig();  // 配置

        /**
         * The first call fetches the layer list and adds overlays in the callback; later calls
         * reuse layerArray and add overlays to the current map at once.
         */
        void loadLayerData() {
            if (layerArray == null) {
                new HomeNetWorkPresenter().getMapLayer(HomeNetWorkPresenter.HOME_GET_MAP_LAYER, new NetWorkCallBack() {
                    @Override
                    public void success(String tag, BaseRequestBean data) {
                        // Any exception while parsing or creating overlays is caught and ignored,
                        // and the map then shows no info layers from this response.
                        try {
                            Type objectType = TypeToken.getParameterized(List.class, InfoLayer.class).getType();
                            Gson gson = new Gson();
                            // The list is read from the key data of the first element of the
                            // response data. It is written back to JSON and parsed again to turn
                            // Gson's generic maps into InfoLayer objects.
                            layerArray = gson.fromJson(
                                    gson.toJson(((ArrayList<LinkedTreeMap>)data.getData()).get(0).get("data")),
                                    objectType);
                            infoLayerOverlay = new SparseArray<>();
                            for (InfoLayer layer : layerArray) {
                                TileOverlayOptions options = getTileOverlayOptions(layer);
                                infoLayerOverlay.put(layer.type, aMap.addTileOverlay(options));
                            }
                            // Applies the config stored while the request was in flight.
                            updateLayerVisible(layerVisibleConfig);
                        }catch (Exception ignore){}
                    }

                    @Override
                    public void error(String tag, String description) {

                    }

                    @Override
                    public void fail(String tag, BaseRequestBean object) {

                    }
                });
            } else {
                // A fresh array for the current map, filled with new overlays built from the
                // cached layer list.
                infoLayerOverlay = new SparseArray<>();
                for (InfoLayer layer : layerArray) {
                    TileOverlayOptions options = getTileOverlayOptions(layer);
                    infoLayerOverlay.put(layer.type, aMap.addTileOverlay(options));
                }
                updateLayerVisible(layerVisibleConfig);
            }
        }

        /**
         * Stores the config, with null meaning the default, and applies it only if overlays exist.
         * Otherwise the stored config is applied when loading finishes.
         */
        void updateLayerVisible(InfoLayerVisibleConfig layerVisibleConfig) {
            if (layerVisibleConfig == null) {
                this.layerVisibleConfig = new InfoLayerVisibleConfig();
            } else {
                this.layerVisibleConfig = layerVisibleConfig;
            }

            if (infoLayerOverlay == null) {
                return;
            }
            // Only layer types 2 to 7 are controlled by the config. Overlays of other types keep
            // their default visibility.
            final int[] allowedLayerID = new int[]{InfoLayerVisibleConfig.LAYER_DANGER_AREA,
                    InfoLayerVisibleConfig.LAYER_PROHIBITED_AREA, InfoLayerVisibleConfig.LAYER_RESTRICTED_AREA,
                    InfoLayerVisibleConfig.LAYER_AIRPORT_PROTECT_AREA, InfoLayerVisibleConfig.LAYER_AIRLINE,
                    InfoLayerVisibleConfig.LAYER_COMMON_AIRPORT};
            for (int layerID : allowedLayerID) {
                TileOverlay overlay = infoLayerOverlay.get(layerID);
                if (overlay != null) {
                    overlay.setVisible(this.layerVisibleConfig.isLayerVisible(layerID));
                }
            }
        }

        /**
         * Each layer gets its own tile provider built from its url and type, with disk and memory
         * tile caches turned on.
         */
        private TileOverlayOptions getTileOverlayOptions(InfoLayer layer) {
            TileOverlayOptions options = new TileOverlayOptions();
            options.tileProvider(new HeritageScopeTileProvider(layer.url, layer.type))
                    .diskCacheEnabled(true)
                    .diskCacheSize(50000)
                    .memoryCacheEnabled(true)
                    .memCacheSize(50000);
            return options;
        }
    }

    /**
     * Airspace shapes for company users. The fetched list is filtered to layers with at least one
     * point inside China, and each layer is drawn as a circle, polygon or polyline, grouped by
     * type. Map taps are matched back to their layer through layerObjectData.
     */
    private class AirSpaceLayerController {
        private List<AirSpaceLayer> layerArray;
        /**
         * Map objects grouped by airspace type, used for visibility changes and tap hit tests.
         */
        private SparseArray<List<Object>> layerObjectArray;
        /**
         * Map object id to its layer, filled as shapes are added.
         */
        private HashMap<String, AirSpaceLayer> layerObjectData;
        private AirSpaceLayerVisibleConfig visibleConfig;

        private final int LAYER_STROKE_WIDTH = 4;
        private final int LAYER_REPORT_STROKE_COLOR = Color.parseColor("#FF82FF7E");
        private final int LAYER_REPORT_FILL_COLOR = Color.parseColor("#8F82FF7E");
        private final int LAYER_CONTROL_STROKE_COLOR = Color.parseColor("#FF7FFFF7");
        private final int LAYER_CONTROL_FILL_COLOR = Color.parseColor("#8F7FFFF7");

        private AirSpaceLayerController() {
            visibleConfig = new AirSpaceLayerVisibleConfig();
            layerObjectData = new HashMap<>();
        }

        void loadLayerData() {
            if (layerArray == null) {
                new HomeNetWorkPresenter().getAirSpaceLayer("REQUEST_GET_AIR_SPACE_LAYER", new HomeCallBackView() {
                    @Override
                    protected void onGetAirSpaceLayer(List<AirSpaceLayer> layerList) {
                        layerArray = new ArrayList<>();
                        for (AirSpaceLayer layer : layerList) {
                            for (LatLng latLng : layer.getPointList()) {
                                // A layer is kept as soon as one of its points is inside China;
                                // the break adds each layer only once.
                                if (!PositionUtil.outOfChina(latLng.latitude, latLng.longitude)) {
                                    layerArray.add(layer);
                                    break;
                                }
                            }
                        }

                        layerObjectArray = new SparseArray<>();
                        for (AirSpaceLayer layer : layerArray) {
                            // get with a default gives a new list for the first layer of a type,
                            // and the put below stores it.
                            List<Object> objectList = layerObjectArray.get(layer.type, new ArrayList<Object>());
                            // addAirSpaceLayer returns null for unknown types or scopes; the null
                            // is stored, and visibility changes and hit tests skip it through
                            // their instanceof checks.
                            objectList.add(addAirSpaceLayer(layer));
                            layerObjectArray.put(layer.type, objectList);
                        }
                        updateLayerVisible(visibleConfig);
                    }
                });

            } else {

                layerObjectArray = new SparseArray<>();
                for (AirSpaceLayer layer : layerArray) {
                    List<Object> objectList = layerObjectArray.get(layer.type, new ArrayList<Object>());
                    objectList.add(addAirSpaceLayer(layer));
                    layerObjectArray.put(layer.type, objectList);
                }
                updateLayerVisible(visibleConfig);
            }
        }

        /**
         * Report and control shapes follow their own flags; before data loads, only the config is
         * stored.
         */
        void updateLayerVisible(AirSpaceLayerVisibleConfig visibleConfig) {
            if (visibleConfig == null) {
                this.visibleConfig = new AirSpaceLayerVisibleConfig();
            } else {
                this.visibleConfig = visibleConfig;
            }

            if (layerObjectArray != null) {
                for (Object object : layerObjectArray.get(AirSpaceLayer.SPACE_TYPE_REPORT, new ArrayList<Object>())) {
                    if (object instanceof Circle) {
                        ((Circle) object).setVisible(this.visibleConfig.showReportRegion);
                    } else if (object instanceof Polygon) {
                        ((Polygon) object).setVisible(this.visibleConfig.showReportRegion);
                    } else if (object instanceof Polyline) {
                        ((Polyline) object).setVisible(this.visibleConfig.showReportRegion);
                    }
                }
                for (Object object : layerObjectArray.get(AirSpaceLayer.SPACE_TYPE_CONTROL, new ArrayList<Object>())) {
                    if (object instanceof Circle) {
                        ((Circle) object).setVisible(this.visibleConfig.showControlRegion);
                    } else if (object instanceof Polygon) {
                        ((Polygon) object).setVisible(this.visibleConfig.showControlRegion);
                    } else if (object instanceof Polyline) {
                        ((Polyline) object).setVisible(this.visibleConfig.showControlRegion);
                    }
                }
            }
        }

        /**
         * Checks report shapes first and then control shapes, skipping hidden types, and returns
         * the layer of the first circle or polygon that contains the point; polylines are never
         * hit.
         */
        AirSpaceLayer getLayer(LatLng latLng) {
            // 图层数据尚未加载
            if (layerObjectArray == null) {
                return null;
            }
            int[] layerTypes = new int[]{AirSpaceLayer.SPACE_TYPE_REPORT, AirSpaceLayer.SPACE_TYPE_CONTROL};
            for (int layerType : layerTypes) {
                if ((layerType == AirSpaceLayer.SPACE_TYPE_REPORT && !visibleConfig.showReportRegion)
                        || layerType == AirSpaceLayer.SPACE_TYPE_CONTROL && !visibleConfig.showControlRegion) {
                    continue;
                }

                List<Object> objectList = layerObjectArray.get(layerType, new ArrayList<Object>());
                for (Object object : objectList) {
                    if (object instanceof Circle) {
                        Circle circle = (Circle) object;
                        if (circle.contains(latLng)) {
                            return layerObjectData.get(circle.getId());
                        }
                    }
                    if (object instanceof Polygon) {
                        Polygon polygon = (Polygon) object;
                        if (polygon.contains(latLng)) {
                            return layerObjectData.get(polygon.getId());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Draws one airspace layer, with colours chosen by type and shape by scope type. A circle
         * uses the first point as its centre and getRadius as its radius, polygons and rectangles
         * use all points, and lines become a polyline. An unknown type or scope draws nothing.
         */
        private Object addAirSpaceLayer(AirSpaceLayer layer) {
            Object resObject = null;
            // 空域坐标为 WGS-84，转为地图的 GCJ-02
            List<LatLng> points = new ArrayList<>();
            for (LatLng p : layer.getPointList()) {
                double[] gcj = GPSUtils.gps84_To_Gcj02(p.latitude, p.longitude);
                points.add(new LatLng(gcj[0], gcj[1]));
            }
            int strokeColor;
            int fillColor;
            switch (layer.type) {
                case AirSpaceLayer.SPACE_TYPE_REPORT:
                    strokeColor = LAYER_REPORT_STROKE_COLOR;
                    fillColor = LAYER_REPORT_FILL_COLOR;
                    break;
                case AirSpaceLayer.SPACE_TYPE_CONTROL:
                    strokeColor = LAYER_CONTROL_STROKE_COLOR;
                    fillColor = LAYER_CONTROL_FILL_COLOR;
                    break;
                default:
                    return null;
            }
            switch (layer.scopeType) {
                case AirSpaceLayer.SCOPE_TYPE_CIRCLE:
                    CircleOptions options = new CircleOptions()
                            .strokeWidth(LAYER_STROKE_WIDTH)
                            .fillColor(fillColor)
                            .strokeColor(strokeColor)
                            .center(points.get(0))
                            .radius(layer.getRadius());
                    Circle circle = aMap.addCircle(options);
                    layerObjectData.put(circle.getId(), layer);
                    resObject = circle;
                    break;
                case AirSpaceLayer.SCOPE_TYPE_POLYGON:
                case AirSpaceLayer.SCOPE_TYPE_RECT:
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .strokeWidth(LAYER_STROKE_WIDTH)
                            .fillColor(fillColor)
                            .strokeColor(strokeColor)
                            .addAll(points);
                    Polygon polygon = aMap.addPolygon(polygonOptions);
                    layerObjectData.put(polygon.getId(), layer);
                    resObject = polygon;
                    break;
                case AirSpaceLayer.SCOPE_TYPE_LINE:
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .width(LAYER_STROKE_WIDTH)
                            .color(strokeColor)
                            .addAll(points);
                    Polyline polyline = aMap.addPolyline(polylineOptions);
                    layerObjectData.put(polyline.getId(), layer);
                    resObject = polyline;
                    break;
            }
            return resObject;
        }
    }

    /**
     * 绘制区域回调
     */
    public interface OnRegionPickedListener {
        /**
         * drawingType is one of the REGION_TYPE values. pointList holds all points for lines and
         * polygons, and at most one for circles and single points. circleRadius is in metres and
         * set by circle drawing.
         */
        void onRegionPicked(int drawingType, List<LatLng> pointList, int circleRadius);
    }
}
