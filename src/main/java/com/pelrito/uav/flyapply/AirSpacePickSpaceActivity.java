/*
 * Hosts the shared HomeFragment map with its plan toolbar hidden, so the user can draw a line,
 * circle or polygon. The picked region comes back through onRegionPicked. There it is converted
 * from GCJ-02 to WGS-84 and packed into a new AirSpace, with its scope serialized to JSON by Gson.
 * The AirSpace is returned as the activity result under DATA_AIR_SPACE, and the activity finishes.
 */
package com.pelrito.uav.flyapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.fragment.BackHandledInterface;
import com.pelrito.uav.fragment.BaseFragment;
import com.pelrito.uav.fragment.HomeFragment;
import com.pelrito.uav.utils.GPSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_air_space_pick_space)
public class AirSpacePickSpaceActivity extends BaseActivity implements HomeFragment.OnRegionPickedListener, BackHandledInterface {
    public static final String DATA_AIR_SPACE = "DATA_AIR_SPACE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        // The listener and toolbar flag are set before the fragment is committed, so they are in
        // place when it starts.
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setOnRegionPickedListener(this);
        homeFragment.displayPlanToolBar(false);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_home, homeFragment);
        transaction.commit();
    }

    /**
     * Needed by BackHandledInterface; fragment selection is not tracked here.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {

    }

    @Override
    public void onRegionPicked(int drawType, List<LatLng> areaLatLngList, int radius) {
        // A null or empty point list keeps the activity open with a toast and returns nothing.
        if (areaLatLngList == null || areaLatLngList.isEmpty()) {
            Toast.makeText(this, "请选择有效空域", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        AirSpace airSpace = new AirSpace();
        airSpace.name = "拾取空域";
        // Every picked region gets the fixed name and a height of 50, which each case below sets
        // again.
        airSpace.height = 50;
        switch (drawType) {
            case HomeFragment.REGION_TYPE_LINE://直线
                airSpace.scopeType = AirSpace.SCOPE_TYPE_LINE;
                // A line is stored as a JSON array of objects, each with "lat" and "lng" as
                // strings in WGS-84, one per vertex in drawing order.
                List<Map<String, String>> mapList = new ArrayList<>();
                for (LatLng latLng : areaLatLngList) {
                    double[] latlng = GPSUtils.gcj02_To_Gps84(latLng.latitude, latLng.longitude);
                    Map<String, String> map = new HashMap<>();
                    map.put("lng", String.valueOf(latlng[1]));
                    map.put("lat", String.valueOf(latlng[0]));
                    mapList.add(map);
                }
                airSpace.scopeInfo = gson.toJson(mapList);
                airSpace.height = 50;
                break;
            case HomeFragment.REGION_TYPE_CIRCLE://圆
                airSpace.scopeType = AirSpace.SCOPE_TYPE_CIRCLE;
                // Only the first point is used as the center; the radius is the int passed in,
                // stored as a string next to the center's "lat" and "lng" in one JSON object.
                LatLng centerLatLng = areaLatLngList.get(0);
                double[] latlng = GPSUtils.gcj02_To_Gps84(centerLatLng.latitude, centerLatLng.longitude);
                Map<String, String> map = new HashMap<>();
                map.put("lng", String.valueOf(latlng[1]));
                map.put("lat", String.valueOf(latlng[0]));
                map.put("radius", String.valueOf(radius));
                airSpace.scopeInfo = gson.toJson(map);
                airSpace.height = 50;
                break;
            case HomeFragment.REGION_TYPE_POLYGON://多边形
                airSpace.scopeType = AirSpace.SCOPE_TYPE_POLYGON;
                // Same array-of-points JSON layout as the line, with only the scope type
                // differing.
                List<Map<String, String>> polygonMapList = new ArrayList<>();
                for (LatLng latLng : areaLatLngList) {
                    double[] latlngs = GPSUtils.gcj02_To_Gps84(latLng.latitude, latLng.longitude);
                    Map<String, String> polygonMap = new HashMap<>();
                    polygonMap.put("lng", String.valueOf(latlngs[1]));
                    polygonMap.put("lat", String.valueOf(latlngs[0]));
                    polygonMapList.add(polygonMap);
                }
                airSpace.scopeInfo = gson.toJson(polygonMapList);
                airSpace.height = 50;
                break;
            // Any other draw type shows a toast and returns without setting a result.
            default:
                Toast.makeText(this, "请选择直线、圆或多边形区域", Toast.LENGTH_SHORT).show();
                return;
        }

        Intent data = new Intent();
        data.putExtra(DATA_AIR_SPACE, airSpace);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
