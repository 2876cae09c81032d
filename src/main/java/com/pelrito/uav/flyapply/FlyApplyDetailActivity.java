/*
 * Shows one flight application read-only, as text fields plus a map of its first airspace and
 * landing point. The item arrives either as a serialized intent extra or, when that extra is
 * absent, is fetched by id through AirPresenter. updateUI runs only once the item is present, so
 * every view is filled in one pass. The MapView is created in onCreate and then driven by the
 * activity's resume, pause and destroy calls. The apply-again button passes the same item to
 * FlyApplyMainActivity, so company users start a new application prefilled from it.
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

@ContentView(R.layout.activity_fly_apply_detail)
public class FlyApplyDetailActivity extends BaseActivity {



    /**
     * Optional boolean extra. When true, the title becomes the record title; when absent it counts
     * as false.
     */
    public static final String EXTRA_FLY_APPLY_RECORD = "EXTRA_FLY_APPLY_RECORD";
    public static final String EXTRA_FLY_APPLY_ITEM = "EXTRA_FLY_APPLY_ITEM";
    /**
     * Id used to fetch the item from the server, read only when EXTRA_FLY_APPLY_ITEM is missing.
     * It defaults to -1 when absent.
     */
    public static final String EXTRA_FLY_APPLY_ID = "EXTRA_FLY_APPLY_ID";

    /**
     * Null until it comes from the intent or the server response; updateUI and onApplyAgainClick
     * both read it.
     */
    private FlyApplyItem flyApplyItem;
    private int flyApplyId;

    /**
     * Plane size names, indexed by Plane.getSizeType() in updateUI.
     */
    private String[] planeTypeNameArray;

    @ViewInject(R.id.txt_space_apply_unit)
    private TextView spaceApplyUnit;
    @ViewInject(R.id.txt_status)
    private TextView statusTxt;
    @ViewInject(R.id.txt_space_type)
    private TextView spaceType;
    @ViewInject(R.id.txt_space_document)
    private TextView spaceDocument;
    @ViewInject(R.id.txt_space_name)
    private TextView spaceName;
    @ViewInject(R.id.txt_space_height)
    private TextView spaceHeight;
    @ViewInject(R.id.txt_space_scope)
    private TextView spaceScope;
    @ViewInject(R.id.txt_space_landing)
    private TextView spaceLanding;

    @ViewInject(R.id.txt_plan_type)
    private TextView planType;
    @ViewInject(R.id.txt_plan_plane)
    private TextView planPlane;
    @ViewInject(R.id.txt_plan_plane_count)
    private TextView planPlaneCount;
    @ViewInject(R.id.txt_plan_learner_count)
    private TextView planLearnerCount;
    @ViewInject(R.id.txt_plan_begin_time)
    private TextView planBeginTime;

    @ViewInject(R.id.txt_flyer_name)
    private TextView flyerName;
    @ViewInject(R.id.txt_flyer_phone)
    private TextView flyerPhone;
    @ViewInject(R.id.txt_other_contact_name)
    private TextView otherContactName;
    @ViewInject(R.id.txt_other_contact_phone)
    private TextView otherContactPhone;
    @ViewInject(R.id.txt_other_emergency_name)
    private TextView otherEmergencyName;
    @ViewInject(R.id.txt_other_emergency_phone)
    private TextView otherEmergencyPhone;

    @ViewInject(R.id.map_view)
    private MapView mapView;

    /**
     * Map drawn on by drawAirSpace; valid only after mapView.onCreate has run.
     */
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setupTitleBar();
        planeTypeNameArray=getResources().getStringArray(R.array.plane_type_name);

        // The MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // 设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        //设置是否显示地图的默认UI
        UiSettings uiSettings=aMap.getUiSettings();
        // With all gestures off, only the zoom buttons can change the view, and drawAirSpace sets
        // the centre.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(true);

        boolean isRecord = getIntent().getBooleanExtra(EXTRA_FLY_APPLY_RECORD, false);
        if (isRecord) {
            setTitle("飞行记录");
        }


        flyApplyItem = (FlyApplyItem) getIntent().getSerializableExtra(EXTRA_FLY_APPLY_ITEM);
        // The id is read even when the item is present, but it is only used in the fetch branch
        // below.
        flyApplyId = getIntent().getIntExtra(EXTRA_FLY_APPLY_ID, -1);

        if (flyApplyItem != null) {
            updateUI();
        } else {
            // Each callback below closes the loading dialog first, so the dialog never stays open
            // after a reply or a failure.
            showLoadingDialog();
            AirPresenter airPresenter = new AirPresenter();
            airPresenter.getFlyApplyInfo("GetFlyApplyInfo", flyApplyId, new AirCallbackView() {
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
                protected void onGetFlyApplyInfo(FlyApplyItem newFlyApplyItem) {
                    dismissLoadingDialog();
                    flyApplyItem = newFlyApplyItem;
                    updateUI();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Event(R.id.btn_apply_again)
    private void onApplyAgainClick(View view) {
        // Company users reopen the application flow prefilled with this item. Any other user type
        // gets a toast only and no new screen.
        if (UavApplication.getUser_2().type == User.TYPE_COMPANY) {
            Intent intent = new Intent(this, FlyApplyMainActivity.class);
            intent.putExtra(FlyApplyMainActivity.EXTRA_FLY_APPLY_ITEM, flyApplyItem);
            startActivity(intent);
        } else {
            Toast.makeText(this, "个人用户的飞行申请功能正在开发中...", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Fills every field from flyApplyItem and must run only after that field is non-null. With no
     * airspace, the map and the airspace fields stay empty; uavInfo.get(0) still assumes at least
     * one entry.
     */
    private void updateUI() {
        // init map
        if (!flyApplyItem.airspaceInfo.isEmpty()) {
            AirSpace airSpace  = flyApplyItem.airspaceInfo.get(0);
            // landingInfo is dereferenced without a check, so an airspace needs landing info. A
            // new LatLng is always passed, so drawAirSpace's null check never skips the marker on
            // this path.
            AirSpaceLanding landPoint=airSpace.landingInfo;
            drawAirSpace(airSpace,new LatLng(landPoint.getLat(),landPoint.getLng()));

        }

        spaceApplyUnit.setText(flyApplyItem.applyUser);
        spaceType.setText(flyApplyItem.getTypeString());
        if (!flyApplyItem.airspaceInfo.isEmpty()) {
            // The same first airspace as on the map fills the text fields. Any later entries in
            // airspaceInfo are not shown.
            AirSpace airSpace = flyApplyItem.airspaceInfo.get(0);
            spaceDocument.setText(airSpace.applyOfficialNo);
            spaceName.setText(airSpace.name);
            spaceHeight.setText(airSpace.getHeightString());

            spaceScope.setText(airSpace.getScopeInfo());
            spaceLanding.setText(airSpace.landingInfo.location);
        }

        planType.setText(flyApplyItem.taskType);
        Plane plane = flyApplyItem.uavInfo.get(0);
        String planeTypeName = plane.toString();
        // A negative size type adds no suffix. Otherwise the name from the array is appended: size
        // type 1 gives the plane text followed by "(" + planeTypeNameArray[1] + ")". The size type
        // must be below the array length.
        if (plane.getSizeType() >= 0)
            planeTypeName=planeTypeName+"("+planeTypeNameArray[plane.getSizeType()]+")";
        planPlane.setText(planeTypeName);

        planPlaneCount.setText(flyApplyItem.getUavCountString());
        planLearnerCount.setText(flyApplyItem.getLearnerCountString());
        String beginTime = flyApplyItem.planBeginTime + " - " + flyApplyItem.planEndTime;
        planBeginTime.setText(beginTime);

        // Pulls the first "name" string value out of the flyer text. The lazy (.*?) stops at the
        // next quote, so flyer text {"name":"A","phone":"1"} gives A. With no match, flyerName
        // keeps its layout text.
        Pattern pattern = Pattern.compile("\"name\":\"(.*?)\"");
        Matcher matcher = pattern.matcher(flyApplyItem.flyer);
        if (matcher.find()) {
            flyerName.setText(matcher.group(1));
        }
        otherContactName.setText(flyApplyItem.contactName);
        otherContactPhone.setText(flyApplyItem.contactNo);
        otherEmergencyName.setText(flyApplyItem.emergencyContactName);
        otherEmergencyPhone.setText(flyApplyItem.emergencyContactNo);

        // Indexed directly by status, so status must be 0 to 9. Index 0 is blank text.
        String[] statusStrings = new String[]{"", "审核中", "审核通过", "未通过审核",
                "执行中", "已完成", "撤销申请", "计划超时", "待飞", "已关闭"};
        statusTxt.setText(statusStrings[flyApplyItem.status]);
        // Only statuses 2 and 3 get an icon above the text. A 0 entry means no drawable.
        int[] statusImageRes = new int[]{0, 0, R.mipmap.icon_tongguo, R.mipmap.icon_weitongguo, 0, 0, 0, 0, 0, 0};
        statusTxt.setCompoundDrawablesWithIntrinsicBounds(0, statusImageRes[flyApplyItem.status], 0, 0);



    }

    /**
     * Draws the airspace as a circle (scopeType 1), a polygon (2) or a line (3), then marks the
     * landing point and centres the camera on it. Every point is converted from WGS-84 to GCJ-02
     * before it is drawn on the map.
     */
    private void drawAirSpace(AirSpace airSpace, LatLng landPoint){
        // 定义画笔属性
        int strokeColor = Color.parseColor("#8F168FCA");//轮廓线颜色
        // Same colour as the outline, but with alpha 0x4F instead of 0x8F, so the fill is more
        // see-through than the border.
        int fillColor = Color.parseColor("#4F168FCA");

        //绘制空域。
        AirSpace.Point[] points=airSpace.getScopePoints();
        // A first latitude of 90 or more in absolute value is out of range, so the shape is
        // skipped and only the landing marker is drawn. Other scopeType values (4) draw nothing.
        if(Math.abs(points[0].getLat())<90){
            switch (airSpace.scopeType){
                case AirSpace.SCOPE_TYPE_CIRCLE://圆
                    // A circle uses only the first point, converted the same way, together with
                    // that point's radius.
                    double[] centerXY=GPSUtils.gps84_To_Gcj02(points[0].getLat(),points[0].getLng());
                    LatLng center=new LatLng(centerXY[0],centerXY[1]);
                    float radius=points[0].getRadius();
                    CircleOptions circleOptions = new CircleOptions().
                            strokeWidth(4).fillColor(fillColor).strokeColor(strokeColor).
                            center(center).
                            radius(radius);
                    aMap.addCircle(circleOptions);

                    break;
                case AirSpace.SCOPE_TYPE_POLYGON://多边形
                // Polygon and line fall through to share the point conversion. A line adds a
                // polyline and breaks out here, and only a polygon goes on to addPolygon.
                case AirSpace.SCOPE_TYPE_LINE://航线，画成折线
                    List<LatLng> polygonPoints=new ArrayList<>();
                    for (AirSpace.Point point : points){
                        double[] polygonXY=GPSUtils.gps84_To_Gcj02(point.getLat(),point.getLng());
                        polygonPoints.add(new LatLng(polygonXY[0],polygonXY[1]));
                    }
                    if (airSpace.scopeType == AirSpace.SCOPE_TYPE_LINE) {
                        aMap.addPolyline(new PolylineOptions().width(4).color(strokeColor).addAll(polygonPoints));
                        break;
                    }
                    PolygonOptions polygonOptions = new PolygonOptions().
                            strokeWidth(4).fillColor(fillColor).strokeColor(strokeColor).
                            addAll(polygonPoints);
                    aMap.addPolygon(polygonOptions);

                    break;
            }
        }
        //绘制起降点
        if(landPoint!=null) {

            // The landing point is converted here, so callers pass raw WGS-84 coordinates.
            double[] landPointXY = GPSUtils.gps84_To_Gcj02(landPoint.latitude, landPoint.longitude);
            LatLng latLng = new LatLng(landPointXY[0],landPointXY[1]);
            MarkerOptions markerOptions = new MarkerOptions();

            // Builds the marker icon from an ImageView sized 20 x 25 dp, which
            // BitmapDescriptorFactory.fromView turns into a bitmap.
            ImageView ivDingWei=new ImageView(UavApplication.getCurrentContext());
            ivDingWei.setBackground(getResources().getDrawable(R.mipmap.icon_dingwei));
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(AppUtils.dpTopx(this,20),AppUtils.dpTopx(this,25));
            ivDingWei.setLayoutParams(layoutParams);
            markerOptions.icon(BitmapDescriptorFactory.fromView(ivDingWei));

            markerOptions.position(latLng);
            aMap.addMarker(markerOptions);
            // changeLatLng moves only the centre, so the zoom level 13 set in onCreate is kept.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

        }
    }
}
