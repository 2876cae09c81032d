/*
 * Shows the details of one flight record. It reads a FlyRecord from the launching intent, asks
 * AirPresenter for the matching application by the record's planId, and fills the text fields and
 * the map once that answer arrives. The map is set up first in onCreate, and the MapView is kept
 * in step with the activity by forwarding onResume, onPause and onDestroy. updateUI and
 * drawAirSpace run only from the success callback, so flyApplyItem stays null until then. The
 * apply-again button hands that item to FlyApplyMainActivity for company users and shows a toast
 * to everyone else.
 */
package com.pelrito.uav.flyapply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.flyapply.model.AirSpaceLanding;
import com.pelrito.uav.flyapply.model.FlyApplyItem;
import com.pelrito.uav.flyapply.model.FlyRecord;
import com.pelrito.uav.flyapply.model.Plane;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.utils.AppUtils;
import com.pelrito.uav.utils.GPSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞行记录详情
 */
@ContentView(R.layout.activity_fly_record_detail)
public class FlyRecordDetailActivity extends BaseActivity {
    /**
     * Intent key under which the caller must put a Serializable FlyRecord; onCreate reads planId
     * from it without a null check.
     */
    public static final String EXTRA_FLY_RECORD = "EXTRA_FLY_RECORD";

    private AMap aMap;

    @ViewInject(R.id.map_view)
    private MapView mapView;
    @ViewInject(R.id.txt_plan_id)
    private TextView planIdText;
    @ViewInject(R.id.txt_plan)
    private TextView planText;
    @ViewInject(R.id.txt_applier)
    private TextView applierText;
    @ViewInject(R.id.txt_doc)
    private TextView docText;
    @ViewInject(R.id.txt_task)
    private TextView taskText;
    @ViewInject(R.id.txt_plane)
    private TextView planeText;
    /**
     * Display names for plane size types, indexed by Plane.getSizeType(); loaded in onCreate
     * before the request starts, so updateUI can always read it.
     */
    private String[] planeTypeNameArray;
    @ViewInject(R.id.txt_time)
    private TextView timeText;
    @ViewInject(R.id.txt_period)
    private TextView periodText;
    @ViewInject(R.id.txt_ill_count)
    private TextView illCountText;
    @ViewInject(R.id.txt_area)
    private TextView areaText;
    @ViewInject(R.id.txt_landing)
    private TextView landingText;
    @ViewInject(R.id.txt_flyer)
    private TextView flyerText;
    @ViewInject(R.id.txt_contact_name)
    private TextView contactNameText;
    @ViewInject(R.id.txt_contact_phone)
    private TextView contactPhoneText;
    @ViewInject(R.id.txt_emergency_name)
    private TextView emergencyNameText;
    @ViewInject(R.id.txt_emergency_phone)
    private TextView emergencyPhoneText;

    /**
     * Record passed in through the intent; it supplies planId for the request, plus the period and
     * rule-break count that are shown.
     */
    private FlyRecord flyRecord;
    /**
     * Application details from the server, set only in the success callback and null before that.
     */
    private FlyApplyItem flyApplyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first so that the @ViewInject fields, mapView included, are set
        // before they are used below.
        x.view().inject(this);
        setupTitleBar();

        planeTypeNameArray = getResources().getStringArray(R.array.plane_type_name);

        // The MapView must receive onCreate with the saved state before getMap is called on it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The map is view-only, with all gestures off and only the zoom buttons left; later camera
        // moves change the position but keep this zoom of 13.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(true);

        flyRecord = (FlyRecord) getIntent().getSerializableExtra(EXTRA_FLY_RECORD);

        // The dialog is closed on failure, error and success alike, so it does not stay up after
        // the request ends.
        showLoadingDialog();
        AirPresenter presenter = new AirPresenter();
        presenter.getFlyApplyInfo("GetFlyApplyInfo", flyRecord.planId, new AirCallbackView() {
            @Override
            public void fail(String tag, BaseRequestBean requestBean) {
                dismissLoadingDialog();
                super.fail(tag, requestBean);
            }

            @Override
            public void error(String tag, String errorMessage) {
                dismissLoadingDialog();
                super.error(tag, errorMessage);
            }

            @Override
            protected void onGetFlyApplyInfo(FlyApplyItem item) {
                // Stores the item before calling updateUI, which reads every field from it.
                dismissLoadingDialog();
                flyApplyItem = item;
                updateUI();
            }
        });
    }

    @Override
    protected void onResume() {
        // The MapView has its own lifecycle, and these three forwards keep it in step with the
        // activity.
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

    @Event(R.id.btn_apply_again)
    private void onApplyAgainClick(View view) {
        // Only company users may apply again. The current item goes along as EXTRA_FLY_APPLY_ITEM,
        // and it is null if the info request has not yet succeeded.
        if (UavApplication.getUser_2().type == User.TYPE_COMPANY) {
            Intent intent = new Intent(this, FlyApplyMainActivity.class);
            intent.putExtra("EXTRA_FLY_APPLY_ITEM", flyApplyItem);
            startActivity(intent);
        } else {
            Toast.makeText(this, "个人用户的飞行申请功能正在开发中...", Toast.LENGTH_LONG).show();
        }
    }

    private void updateUI() {
        // The map and the airspace fields are filled only when there is an airspace; the plane
        // field below still reads element 0 of uavInfo, so that list needs at least one entry.
        if (!flyApplyItem.airspaceInfo.isEmpty()) {
            AirSpace airSpace = flyApplyItem.airspaceInfo.get(0);
            AirSpaceLanding landing = airSpace.landingInfo;
            drawAirSpace(airSpace, new LatLng(landing.getLat(), landing.getLng()));
        }

        planIdText.setText(flyApplyItem.number);
        planText.setText(flyApplyItem.getTypeString());
        applierText.setText(flyApplyItem.applyUser);
        AirSpace airSpace = flyApplyItem.airspaceInfo.isEmpty() ? null : flyApplyItem.airspaceInfo.get(0);
        if (airSpace != null) {
            docText.setText(airSpace.applyOfficialNo);
        }
        taskText.setText(flyApplyItem.taskType);
        Plane plane = flyApplyItem.uavInfo.get(0);
        String planeTypeString = plane.toString();
        // A size index of 0 or more appends its name. For example, index 1 gives plane.toString()
        // followed by "(", the second array entry and ")". A negative index leaves only
        // plane.toString(). The index must be below the array length.
        int planeTypeIndex = plane.getSizeType();
        if (planeTypeIndex >= 0) {
            planeTypeString += "(" + planeTypeNameArray[planeTypeIndex] + ")";
        }
        planeText.setText(planeTypeString);
        timeText.setText(flyApplyItem.planBeginTime + " - " + flyApplyItem.planEndTime);
        // Period and rule-break count come from the record passed in, not from the fetched
        // application.
        periodText.setText(flyRecord.getPeriod());
        illCountText.setText(String.valueOf(flyRecord.breakRuleCount));
        if (airSpace != null) {
            areaText.setText(airSpace.getScopeInfo());
            landingText.setText(airSpace.landingInfo.location);
        }
        // Takes the first "name" value out of the flyer text. The lazy group stops at the next
        // quote, so {"name":"A","id":2} shows A. With no match, the field keeps its layout text.
        Pattern pattern = Pattern.compile("\"name\":\"(.*?)\"");
        Matcher matcher = pattern.matcher(flyApplyItem.flyer);
        if (matcher.find()) {
            flyerText.setText(matcher.group(1));
        }
        contactNameText.setText(flyApplyItem.contactName);
        contactPhoneText.setText(flyApplyItem.contactNo);
        emergencyNameText.setText(flyApplyItem.emergencyContactName);
        emergencyPhoneText.setText(flyApplyItem.emergencyContactNo);
    }

    /**
     * Draws the airspace shape and the landing marker. Points arrive unconverted, and each one,
     * the landing point too, goes through GPSUtils.gps84_To_Gcj02 before it is placed on the map.
     * The points array must hold at least one entry, since points[0] is read for the check below.
     */
    private void drawAirSpace(AirSpace airSpace, LatLng landingLatLng) {
        // Both colours share the same RGB. The stroke has the higher alpha, so the outline stands
        // out over the translucent fill.
        int strokeColor = Color.parseColor("#8F168FCA");
        int fillColor = Color.parseColor("#4F168FCA");
        AirSpace.Point[] points = airSpace.getScopePoints();
        double centerLat = points[0].getLat();
        // If the first point's latitude is 90 or more in absolute value, no shape is drawn at all,
        // but the marker below is still added.
        if (Math.abs(centerLat) < 90) {
            // Scope type 1 is a circle built from the first point's centre and radius; type 2 is a
            // polygon and type 3 a line through every point in order. Any other type draws no
            // shape.
            switch (airSpace.scopeType) {
                case AirSpace.SCOPE_TYPE_CIRCLE:
                    // Only points[0] is used here: its position gives the centre and its radius
                    // the size, and any further points are ignored.
                    double[] circleCenterPoint = GPSUtils.gps84_To_Gcj02(points[0].getLat(), points[0].getLng());
                    LatLng circleCenter = new LatLng(circleCenterPoint[0], circleCenterPoint[1]);
                    float radius = points[0].getRadius();
                    CircleOptions circleOptions = new CircleOptions().strokeWidth(4).fillColor(fillColor)
                            .strokeColor(strokeColor).center(circleCenter).radius(radius);
                    aMap.addCircle(circleOptions);
                    break;

                case AirSpace.SCOPE_TYPE_POLYGON:
                case AirSpace.SCOPE_TYPE_LINE:
                    List<LatLng> borderPointList = new ArrayList<>();
                    for (AirSpace.Point borderPoint : points) {
                        double[] borderPointArray = GPSUtils.gps84_To_Gcj02(borderPoint.getLat(), borderPoint.getLng());
                        LatLng latLng = new LatLng(borderPointArray[0], borderPointArray[1]);
                        borderPointList.add(latLng);
                    }
                    // Line and polygon share the converted list; the line case breaks out here, so
                    // only a polygon gets the fill colour.
                    if (airSpace.scopeType == AirSpace.SCOPE_TYPE_LINE) {
                        aMap.addPolyline(new PolylineOptions().width(4).color(strokeColor).addAll(borderPointList));
                        break;
                    }
                    PolygonOptions polygonOptions = new PolygonOptions().strokeWidth(4).fillColor(fillColor)
                            .strokeColor(strokeColor).addAll(borderPointList);
                    aMap.addPolygon(polygonOptions);
                    break;
            }
        }

        // As called from updateUI this is never null. The marker icon is a 20 by 25 dp ImageView
        // holding the location icon, turned into a bitmap by fromView.
        if (landingLatLng != null) {
            double[] landingPointArray = GPSUtils.gps84_To_Gcj02(landingLatLng.latitude, landingLatLng.longitude);
            LatLng pos = new LatLng(landingPointArray[0], landingPointArray[1]);
            MarkerOptions markerOptions = new MarkerOptions();
            ImageView markImageView = new ImageView(UavApplication.getCurrentContext());
            markImageView.setBackground(getResources().getDrawable(R.mipmap.icon_dingwei));
            markImageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpTopx(this, 20), AppUtils.dpTopx(this, 25)));
            markerOptions.icon(BitmapDescriptorFactory.fromView(markImageView));
            markerOptions.position(pos);
            aMap.addMarker(markerOptions);

            // Centres the camera on the landing marker while keeping the zoom set in onCreate.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(pos));
        }
    }

}
