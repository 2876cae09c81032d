/*
 * Shows a map centred on the user's position with a 500-metre circle around it. onCreateView
 * injects the MapView, sets the zoom, gestures and my-location style, then starts an AMap location
 * client that reports to this fragment. The first callback stops the client and either centres the
 * map and draws the circle or shows a toast. The other lifecycle methods forward to the MapView
 * and release the client, relying on both having been set in onCreateView.
 */
package com.pelrito.uav.flyapply;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.pelrito.uav.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyApplyPersonalSpaceFragment extends Fragment implements AMapLocationListener {

  public static FlyApplyPersonalSpaceFragment newInstance() {
    return new FlyApplyPersonalSpaceFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the injected mapView exists here; the saved state is handed to
    // the map.
    mapView.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_fly_apply_personal_space, container, false);
    // Fills the @ViewInject fields from the inflated view; mapView is null until this runs, so it
    // has to come before getMap.
    x.view().inject(this, view);

    aMap = mapView.getMap();
    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
    aMap.setMyLocationEnabled(true);
    UiSettings settings = aMap.getUiSettings();
    settings.setZoomControlsEnabled(false);
    // With scrolling off and the zoom buttons hidden, the map stays centred where
    // onLocationChanged puts it.
    settings.setScrollGesturesEnabled(false);
    MyLocationStyle style = new MyLocationStyle();
    style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
    // A fully transparent stroke, so the accuracy area is drawn as fill only and the width of 10
    // shows nothing.
    style.strokeColor(Color.argb(0, 0, 0, 0));
    style.strokeWidth(10f);
    style.radiusFillColor(Color.parseColor("#E0EAF6"));
    aMap.setMyLocationStyle(style);

    mlocationClient = new AMapLocationClient(getActivity());
    mLocationOption = new AMapLocationClientOption();
    mlocationClient.setLocationListener(this);
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    // A fix every 2000 ms is requested, but onLocationChanged stops the client on its first
    // callback, so in practice one fix is taken per view.
    mLocationOption.setInterval(2000);
    mlocationClient.setLocationOption(mLocationOption);
    mlocationClient.startLocation();
    return view;
  }

  @ViewInject(R.id.map_view)
  private MapView mapView;

  private AMap aMap;
  public AMapLocationClient mlocationClient;
  public AMapLocationClientOption mLocationOption = null;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mapView.onDestroy();
    // Releases the location client each view's onCreateView created, so a view made again on
    // return from the back stack does not leak the previous one.
    mlocationClient.onDestroy();
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    if (null != aMapLocation) {
      // Stopped before the error check, so a failed fix is not retried; the toast is the only
      // result.
      mlocationClient.stopLocation();
          if (aMapLocation.getErrorCode() == 0) {
            LatLng pos = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // changeLatLng moves only the centre and keeps the zoom of 14 set in onCreateView.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(pos));
            CircleOptions options = new CircleOptions()
                    .center(pos)
                    .radius(500)
                    .strokeColor(Color.parseColor("#44168FCA"))
                    .fillColor(Color.parseColor("#44168FCA"))
                    .strokeWidth(2f);
            aMap.addCircle(options);
          } else {
            Toast.makeText(getActivity(), "无法定位当前位置", Toast.LENGTH_SHORT).show();
            //定位失败
          }
    }
  }
}
