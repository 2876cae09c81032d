/*
 * Shows the flight home screen: a map with the user's location and optional airspace tile layers,
 * plus buttons that open other screens. onCreateView inflates the layout, binds the buttons and
 * runs initMap. initMap must run BlueIconShowMap, which creates myLocationStyle, before
 * setupLocationStyle styles it, and then sends two network requests whose replies callBackView
 * stores through SpUtils. Each onResume calls loadMapLayer to rebuild the overlays from the
 * MapLayerSetting switches. The fragment is also the map's LocationSource: activate and the
 * location button start an AMapLocationClient whose first successful fix goes to the map listener,
 * moves the camera, and then destroys the client.
 */
package com.pelrito.uav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlayOptions;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.DynamicReportActivity;
import com.pelrito.uav.activity.MyFlierActivity;
import com.pelrito.uav.activity.MyUAVActivity;
import com.pelrito.uav.airspace.AirSpaceApplyActivity;
import com.pelrito.uav.flyapply.FlyApplyListActivity;
import com.pelrito.uav.flyapply.FlyApplyMainActivity;
import com.pelrito.uav.flyapply.FlyApplyStateActivity;
import com.pelrito.uav.global.GlobalContants;
import com.pelrito.uav.map.HeritageScopeTileProvider;
import com.pelrito.uav.map.Layers;
import com.pelrito.uav.model.MapLayerSetting;
import com.pelrito.uav.network.MyUAVCallBackView;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.utils.SpUtils;

/**
 * UAVFlyFragment
 */

public class FlyFragment extends BaseFragment implements View.OnClickListener,
        com.amap.api.maps.LocationSource, AMapLocationListener {
    /**
     * Fully transparent, so the accuracy circle around the location dot has no visible border even
     * though setupLocationStyle gives it a stroke width of 10.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.parseColor("#E0EAF6");
    private ImageButton bt_fly_apply;
    private ImageButton bt_my_flier;
    private ImageButton bt_air_apply;
    private ImageButton bt_my_uav;
    private ImageButton bt_fly_report;
    private ImageButton bt_fly_record;
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Query prefix shared by every overlay; it ends with an open layers parameter, and
     * loadMapLayer pairs it with one Layers constant for each HeritageScopeTileProvider it builds.
     */
    private String rootUrl = GlobalContants.BASE_URL + "geoserver/test_gis_150/wms?service=WMS&version=1.1.0&request=GetMap&styles=&srs=EPSG:4326&format=image%2Fpng&TRANSPARENT=true&layers=uavgeo_space:";

    /**
     * Starting zoom for initMap's camera animation; a successful location fix later moves the
     * camera to zoom 10.
     */
    int zoomLevel = 12;
    private RelativeLayout home_map_location;
    /*map*/
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily by customLocation and set back to null by stopCustomLocation, so null means
     * no client exists and the next request must build one.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Null until BlueIconShowMap creates it; setupLocationStyle dereferences it, so the two must
     * run in that order.
     */
    private MyLocationStyle myLocationStyle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fly;
    }

    @Override
    public void initViews() {
        // Fetches the map only if initMap has not already set it from onCreateView.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {//地图相关
        // Rebuilding the overlays on every resume picks up switches in MapLayerSetting that
        // changed while another screen was open; aMap must already be set, which initMap does from
        // onCreateView.
        loadMapLayer();
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The client is null if no location request was made, or if the last one ended in
        // stopCustomLocation, which already destroyed it.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
    }


    public void loadMapLayer() {
        // Clearing first is required because this runs on every onResume; without it each resume
        // would stack another copy of every enabled tile overlay on the map. The my-location dot
        // is kept.
        aMap.clear(true);
        // Each enabled switch adds its own overlay, so any mix of the six layers can show at once;
        // with every switch off, only the base map remains after the clear.
        if (MapLayerSetting.sw_airline) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.航线);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
        if (MapLayerSetting.sw_airport_area) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.机场净空区);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
        if (MapLayerSetting.sw_civil_helicopter_area) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.民用机场);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
        if (MapLayerSetting.sw_dangerous_area) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.危险区);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
        if (MapLayerSetting.sw_forbid_area) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.禁飞区);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }
        if (MapLayerSetting.sw_restrict_area) {
            HeritageScopeTileProvider tileProvider = new HeritageScopeTileProvider(rootUrl, Layers.限制区);
            aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fly, container, false);

        // The map view must receive onCreate with the saved state before initMap calls getMap on
        // it.
        mMapView = (MapView) view.findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);


        bt_fly_apply = (ImageButton) view.findViewById(R.id.bt_fly_apply);
        bt_fly_apply.setOnClickListener(this);

        bt_my_flier = (ImageButton) view.findViewById(R.id.bt_my_flier);
        bt_my_flier.setOnClickListener(this);

        bt_air_apply = (ImageButton) view.findViewById(R.id.bt_air_apply);
        bt_air_apply.setOnClickListener(this);

        bt_my_uav = (ImageButton) view.findViewById(R.id.bt_my_uav);
        bt_my_uav.setOnClickListener(this);

        bt_fly_report = (ImageButton) view.findViewById(R.id.bt_fly_report);
        bt_fly_report.setOnClickListener(this);

        bt_fly_record = (ImageButton) view.findViewById(R.id.bt_fly_record);
        bt_fly_record.setOnClickListener(this);
        home_map_location = (RelativeLayout) view.findViewById(R.id.home_map_location);
        home_map_location.setOnClickListener(this);


        // Runs after the map view has been created and every button has been bound.
        initMap();
        return view;
    }

    private void initMap() {
        aMap = mMapView.getMap();
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        aMap.showBuildings(true);//显示楼块效果
        // Animates to zoomLevel over 1000 ms, with no completion callback.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 1000, null);
        mUiSettings.setAllGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);//启动指南针功能
        // Indoor maps are turned on only once the map reports that it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showIndoorMap(true);
            }
        });

        // BlueIconShowMap must come first because it creates the myLocationStyle that
        // setupLocationStyle modifies.
        BlueIconShowMap();

        setupLocationStyle();
        // Both requests share callBackView, which tells the replies apart by the type string
        // passed here; they are sent again each time the view is created.
        new MyUAVNetWorkPresenter().getUAVChangShang(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG, callBackView);
        new MyUAVNetWorkPresenter().getUAVType(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_TYPE, callBackView);
    }


    private void setupLocationStyle() {
        // Customises the style BlueIconShowMap created, with a custom dot icon, a transparent
        // border of width 10 and a light fill for the accuracy circle, then applies it to the map.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));//设置自定义定位蓝点图标
        myLocationStyle.strokeColor(STROKE_COLOR);//设置圆形的边框颜色
        myLocationStyle.strokeWidth(10);
        myLocationStyle.radiusFillColor(FILL_COLOR);//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 动态显示地图
     */
    private void BlueIconShowMap() {
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
        // Registering this fragment as the location source before enabling the location layer lets
        // the map call activate, which starts customLocation.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位

        // The listener is empty, so camera moves after a fix come only from onLocationChanged.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /*点击事件*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_air_apply:
                startOtherActivity(AirSpaceApplyActivity.class);
                break;
            case R.id.bt_my_uav:
                startOtherActivity(MyUAVActivity.class);
                break;
            case R.id.bt_my_flier:
                startOtherActivity(MyFlierActivity.class);
                break;
            case R.id.bt_fly_apply:
                // Company users with status STATE_AUTH_DONE open the application screen, and
                // authenticated users of any other type only get a message. Users with any other
                // status open the authentication state screen.
                User user = UavApplication.getUser_2();
                int authStatus = user.authStatus;
                if (authStatus == User.STATE_AUTH_DONE) {//已认证
                    if (user.type == User.TYPE_COMPANY) {//机构
                        startActivity(new Intent(getActivity(), FlyApplyMainActivity.class));
                    } else {//个人

                        Toast.makeText(getActivity(), "个人用户的飞行申请功能正在开发中...", Toast.LENGTH_LONG).show();
                    }


                } else { //未认证
                    startOtherActivity(FlyApplyStateActivity.class);
                }

                break;
            case R.id.bt_fly_report:
                startOtherActivity(DynamicReportActivity.class);
                break;
            case R.id.home_map_location:
                Log.i("home_map_location", "onClick: ");
                // Restarts location so that the camera recentres on the next successful fix.
                customLocation();
                break;
            case R.id.bt_fly_record:
                startActivity(new Intent(getActivity(), FlyApplyListActivity.class));
                break;
        }
    }


    private void customLocation() {
        // A new client with listener and high-accuracy options is built only when none exists.
        // Both branches end with stop then start, so a request already in progress is restarted
        // rather than doubled.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(UavApplication.getCurrentContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.stopLocation();
            mlocationClient.startLocation();
        } else {
            mlocationClient.stopLocation();
            mlocationClient.startLocation();
        }
    }

    private void startOtherActivity(Class<? extends Activity> clazz) {
        // Opens the given activity class with an explicit Intent built from the fragment's
        // context.
        Intent intent = new Intent();
        intent.setClass(getContext(), clazz);
        startActivity(intent);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map passes in the listener that draws the location dot; onLocationChanged forwards
        // fixes only while this field is non-null.
        mListener = listener;
        customLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Afterwards onLocationChanged ignores every fix, including those from requests that the
        // location button starts later.
        mListener = null;
        stopCustomLocation();
    }

    private void stopCustomLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the field makes the next customLocation build a fresh client with its listener
        // and options.
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive while no map listener is set are dropped without logging.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                Log.i("AmapLocation", "定位成功" + aMapLocation.getCity());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Zoom 10 here is wider than the starting zoom of 12 in zoomLevel, so a
                // successful fix zooms the map out while moving it to the user.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));

                // Stopping after the first good fix makes each request one-shot; the next activate
                // call or button tap creates a new client.
                stopCustomLocation();
            } else {
                // A failed fix is only logged and the client keeps running, so a later success can
                // still centre the map.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.i("AmapLocation", errText);
            }
        }
    }


    /**
     * Stores each raw reply string through the SpUtils setter that matches its type; error does
     * nothing, so a failed request leaves no trace.
     */
    private MyUAVCallBackView callBackView = new MyUAVCallBackView() {
        @Override
        public void success(String type, String result) {
            if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG.equals(type)) {
                // 无人机厂商
                SpUtils.getInstance(mActivity).saveUAVChangShangGson(result);

            } else if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_TYPE.equals(type)) {
                //无人机型号
                SpUtils.getInstance(mActivity).saveUAVTypeGson(result);

            }
        }

        @Override
        public void error(String type, String result) {

        }
    };

}
