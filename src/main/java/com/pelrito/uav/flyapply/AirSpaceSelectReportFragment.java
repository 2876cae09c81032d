/*
 * Lets the user narrow a report application down to one air space by cascading through province,
 * city and area pickers, then choose a landing point for it on a separate map screen. The region
 * list is fetched once per fragment instance and split into deduplicated province,
 * city-per-province and area-per-city lookups. Air spaces are fetched when an area is first
 * selected and cached per area. Each picker callback updates the selection fields and resets the
 * levels below, then updateUI redraws all five labels from those fields; arguments given to
 * newInstance preselect a region and air space once the matching replies arrive.
 */
package com.pelrito.uav.flyapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.SinglePicker;

import com.amap.api.maps.model.LatLng;
import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.flyapply.model.AirSpaceArea;
import com.pelrito.uav.flyapply.model.AirSpaceLanding;
import com.pelrito.uav.flyapply.model.ApplyInputAirSpace;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.flyapply.model.Region;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;
import com.pelrito.uav.utils.PickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirSpaceSelectReportFragment extends Fragment {
    /**
     * Bundle keys for the initial selection; values are stored as Serializable, so any id or the
     * air space may be null.
     */
    private static final String ARG_PROVINCE_ID = "ARG_PROVINCE_ID";
    private static final String ARG_CITY_ID = "ARG_CITY_ID";
    private static final String ARG_AREA_ID = "ARG_AREA_ID";
    private static final String ARG_AIR_SPACE = "ARG_AIR_SPACE";
    /** 选择空域降落点请求代码 */
    private static final int REQUEST_PICK_LANDING = 0x1101;

    /**
     * Filled by x.view().inject in onCreateView, so these are null before the first view exists
     * and point at the newest view afterwards.
     */
    @ViewInject(R.id.space_province)
    private TextView provinceText;
    @ViewInject(R.id.space_city)
    private TextView cityText;
    @ViewInject(R.id.space_area)
    private TextView areaText;
    @ViewInject(R.id.space_space)
    private TextView spaceText;
    @ViewInject(R.id.txt_air_space_port)
    private TextView spacePortText;

    /**
     * One presenter serves both the region list request and every per-area air space request.
     */
    private final AirPresenter airPresenter = new AirPresenter();

    /**
     * Initial selection copied from the arguments; the ids are read in updateRegionList, and
     * argAirSpace is consumed by the first air space reply that sees it.
     */
    private Integer argProvinceId;
    private Integer argCityId;
    private Integer argAreaId;
    private AirSpace argAirSpace;

    /**
     * Kept on the instance rather than the view, so recreating the view, for example when
     * returning from the back stack, does not fetch the region list again or append duplicate
     * entries.
     */
    private boolean hasGotRegion;
    private List<AirSpaceArea> areaList = new ArrayList<>();
    /** 所有省份列表 */
    private List<Region> provinceArray = new ArrayList<>();
    /** 根据省份Region获取对应城市列表 */
    private Map<Region, List<Region>> cityArrayMap = new HashMap<>();
    /** 根据城市Region获取对应区县列表 */
    private Map<Region, List<Region>> areaArrayMap = new HashMap<>();

    /** 领空列表 */
    private Map<Region, List<AirSpace>> airSpaceArrayMap = new HashMap<>();
    /** 领空降落点短地址 */
    private String landingShortAddr;

    /** 所选省份 */
    private Region selectedProvince;
    /** 所选市 */
    private Region selectedCity;
    /** 所选区 */
    private Region selectedArea;
    /** 所选领空 */
    private AirSpace selectedAirSpace;

    public AirSpaceSelectReportFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate reads this bundle without a null check, so the fragment must be created through
     * this method rather than the bare constructor.
     */
    public static AirSpaceSelectReportFragment newInstance(Integer provinceId, Integer cityId, Integer areaId, AirSpace airSpace) {
        AirSpaceSelectReportFragment fragment = new AirSpaceSelectReportFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROVINCE_ID, provinceId);
        args.putSerializable(ARG_CITY_ID, cityId);
        args.putSerializable(ARG_AREA_ID, areaId);
        args.putSerializable(ARG_AIR_SPACE, airSpace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A stored null casts to null, so an omitted id simply leaves the field null and disables
        // preselection.
        argProvinceId = (Integer) arguments.getSerializable(ARG_PROVINCE_ID);
        argCityId = (Integer) arguments.getSerializable(ARG_CITY_ID);
        argAreaId = (Integer) arguments.getSerializable(ARG_AREA_ID);
        argAirSpace = (AirSpace) arguments.getSerializable(ARG_AIR_SPACE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_space_select_report, container, false);
        // Injection must run before updateUI, which writes to the injected TextViews; it also
        // wires the @Event click handlers below.
        x.view().inject(this, view);

        // The flag is set before the request goes out, so a second view creation while the reply
        // is pending does not start another one.
        if(!hasGotRegion) {
            hasGotRegion = true;
            airPresenter.getAirSpaceRegionList("GetAirSpaceRegionList", new AirCallbackView() {
                @Override
                protected void onGetRegionList(List<AirSpaceArea> respAreaList) {
                    // The lookups are built first so the redraw can show any preselection;
                    // updateUI returns early if the fragment has been detached meanwhile.
                    updateRegionList(respAreaList);
                    updateUI();
                }
            });
        }

        // Draws the current state at once: hints on first creation, or the retained choice after
        // the view is recreated.
        updateUI();
        return view;
    }

    /**
     * Shows a toast and returns null when no air space or no landing point has been chosen, so
     * callers must treat null as staying on this step. On success the result holds exactly one air
     * space, typed as a company application and carrying that air space's official number.
     */
    public ApplyInputAirSpace getAvailableInput() {
        if(selectedAirSpace == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_space_invalid_toast, Toast.LENGTH_SHORT).show();
            return null;
        }
        if(selectedAirSpace.landingInfo == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_space_landing_invalid_toast, Toast.LENGTH_SHORT).show();
            return null;
        }

        List<AirSpace> airSpaceList = new ArrayList<>();
        airSpaceList.add(selectedAirSpace);

        ApplyInputAirSpace applyInputAirSpace = new ApplyInputAirSpace();
        applyInputAirSpace.type = FlyApplyRequest.TYPE_COMPANY;
        applyInputAirSpace.applyOfficialNo = selectedAirSpace.applyOfficialNo;
        applyInputAirSpace.airSpaceList = airSpaceList;
        return applyInputAirSpace;
    }

    @Event(R.id.space_province)
    private void onSpaceProvinceClick(View view) {
        // provinceArray stays empty until the region reply arrives, so a tap before then only
        // shows the toast.
        if(provinceArray.isEmpty()) {
            Toast.makeText(getActivity(), "没有可用数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // The picker works on names only; the picked index is mapped back into provinceArray, so
        // names and regions share the same order.
        String[] provinceNameArray = new String[provinceArray.size()];
        for(int i=0;i<provinceArray.size();i++) {
            provinceNameArray[i] = provinceArray.get(i).name;
        }
        SinglePicker<String> picker = new SinglePicker<>(getActivity(), provinceNameArray);
        PickerUtils.setSinglePikerStyle(picker);
        // setSelectedItem matches by name, so the wheel opens on the current choice.
        if(selectedProvince != null) {
            picker.setSelectedItem(selectedProvince.name);
        }
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Region pickedItem = provinceArray.get(index);
                // Picking the province already selected leaves the lower levels untouched; only a
                // real change resets them.
                if(!pickedItem.equals(selectedProvince)) {
                    selectedProvince = pickedItem;
                    // A new province defaults to its first city and that city's first area, e.g.
                    // cities [C1, C2] with areas C1:[A1, A2] select C1 and A1. updateRegionList
                    // gives every province and city at least one child, so get(0) finds an entry.
                    List<Region> cityList = cityArrayMap.get(selectedProvince);
                    selectedCity = cityList.get(0);
                    List<Region> areaList = areaArrayMap.get(selectedCity);
                    selectedArea = areaList.get(0);
                    // The old air space belongs to the previous area, so it is cleared and the new
                    // area's air spaces are requested if not yet cached.
                    selectedAirSpace = null;
                    loadSpaceAreaList();
                }
                updateUI();
            }
        });
        picker.show();
    }
    @Event(R.id.space_city)
    private void onSpaceCityClick(View view) {
        if(selectedProvince == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_normal_toast_province_need, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every province in provinceArray has a list in cityArrayMap, so this lookup returns a
        // list for any selected province.
        final List<Region> cityArray = cityArrayMap.get(selectedProvince);
        if(cityArray.isEmpty()) {
            Toast.makeText(getActivity(), "没有可用数据", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] cityNameArray = new String[cityArray.size()];
        for(int i=0;i<cityArray.size();i++) {
            cityNameArray[i] = cityArray.get(i).name;
        }

        SinglePicker<String> picker = new SinglePicker<>(getActivity(), cityNameArray);
        PickerUtils.setSinglePikerStyle(picker);
        if(selectedCity != null) {
            picker.setSelectedItem(selectedCity.name);
        }
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // cityArray is captured final so the callback indexes the same list the names were
                // built from.
                Region pickedItem = cityArray.get(index);
                if(!pickedItem.equals(selectedCity)) {
                    selectedCity = pickedItem;
                    List<Region> areaList = areaArrayMap.get(selectedCity);
                    selectedArea = areaList.get(0);
                    selectedAirSpace = null;
                    loadSpaceAreaList();
                }
                updateUI();
            }
        });
        picker.show();
    }
    @Event(R.id.space_area)
    private void onSpaceAreaClick(View view) {
        if(selectedCity == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_normal_toast_city_need, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Region> areaArray = areaArrayMap.get(selectedCity);
        if(areaArray.isEmpty()) {
            Toast.makeText(getActivity(), "没有可用数据", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] areaNameArray = new String[areaArray.size()];
        for(int i=0;i<areaArray.size();i++) {
            areaNameArray[i] = areaArray.get(i).name;
        }

        SinglePicker<String> picker = new SinglePicker<>(getActivity(), areaNameArray);
        PickerUtils.setSinglePikerStyle(picker);
        if(selectedArea != null) {
            picker.setSelectedItem(selectedArea.name);
        }
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Region pickedItem = areaArray.get(index);
                // Changing the area only clears the air space; province and city stay as they are.
                if(!pickedItem.equals(selectedArea)) {
                    selectedArea = pickedItem;
                    selectedAirSpace = null;
                    loadSpaceAreaList();
                }
                updateUI();
            }
        });
        picker.show();
    }
    @Event(R.id.space_space)
    private void onSpaceAirSpaceClick(View view) {
        if(selectedArea == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_normal_toast_area_need, Toast.LENGTH_SHORT).show();
            return;
        }
        // The entry exists once loadSpaceAreaList has run for this area, and holds an empty list
        // while its request is pending, which shows the toast.
        final List<AirSpace> spaceArray = airSpaceArrayMap.get(selectedArea);
        if(spaceArray.isEmpty()) {
            Toast.makeText(getActivity(), "没有可用数据", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] spaceNameArray = new String[spaceArray.size()];
        for(int i=0;i<spaceArray.size();i++) {
            spaceNameArray[i] = spaceArray.get(i).name;
        }

        SinglePicker<String> picker = new SinglePicker<>(getActivity(), spaceNameArray);
        PickerUtils.setSinglePikerStyle(picker);
        if(selectedAirSpace != null) {
            picker.setSelectedItem(selectedAirSpace.name);
        }
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // A different air space, by equals, clears the landing label, while picking the
                // same one keeps it; the assignment below runs in both cases.
                if(!spaceArray.get(index).equals(selectedAirSpace)) {
                    landingShortAddr = null;
                }
                selectedAirSpace = spaceArray.get(index);
                updateUI();
            }
        });
        picker.show();
    }
    @Event(R.id.layout_select_space_port)
    private void onSelectSpacePortClick(View view) {
        // A landing point is chosen inside an air space, whose scope type and points are passed to
        // the map screen.
        if(selectedAirSpace == null) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_normal_toast_space_need, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), AirSpacePickLandingActivity.class);
        // The map opens on the landing point already chosen, or on the air space's centre when
        // there is none yet.
        LatLng latLng = selectedAirSpace.landingInfo != null ?
                new LatLng(selectedAirSpace.landingInfo.getLat(), selectedAirSpace.landingInfo.getLng()) :
                selectedAirSpace.getCenterPoint();
        intent.putExtra("EXTRA_LANDING", latLng);
        intent.putExtra("EXTRA_SCOPE_TYPE", selectedAirSpace.scopeType);
        intent.putExtra("EXTRA_SCOPE_POINT", selectedAirSpace.getScopePoints());
        startActivityForResult(intent, REQUEST_PICK_LANDING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the landing request is handled here; other request codes go to the base class.
        switch (requestCode) {
            case REQUEST_PICK_LANDING:
                if(resultCode == Activity.RESULT_OK) {
                    // Read only on RESULT_OK, where the landing screen puts the coordinates and
                    // both addresses.
                    LatLng latLng = data.getParcelableExtra("DATA_LAT_LNG");
                    String longAddr = data.getStringExtra("DATA_LONG_ADDR");
                    String shortAddr = data.getStringExtra("DATA_SHORT_ADDR");

                    AirSpaceLanding airSpaceLanding = new AirSpaceLanding();
                    // Coordinates are narrowed from double to float to match the AirSpaceLanding
                    // setters.
                    airSpaceLanding.setLat((float) latLng.latitude);
                    airSpaceLanding.setLng((float) latLng.longitude);
                    // The name is a fixed label marking a hand-picked point; the full address goes
                    // into location and the short one into the label.
                    airSpaceLanding.name = "报告空域拾取";
                    airSpaceLanding.location = longAddr;

                    // The landing is stored on the selected AirSpace object itself, which is the
                    // same instance held in airSpaceArrayMap, so reselecting it later still finds
                    // this landing.
                    selectedAirSpace.landingInfo = airSpaceLanding;
                    landingShortAddr = shortAddr;
                    updateUI();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateUI() {
        // A reply can arrive after the user has left this step; a detached fragment has no
        // resources, and its next view is filled in onCreateView.
        if(!isAdded()) {
            return;
        }
        // Each level shows its hint in light gray while unset and the chosen name in dark gray
        // once set; the landing label only swaps its text.
        if(selectedProvince == null) {
            provinceText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            provinceText.setText(R.string.fly_apply_air_select_normal_province_hint);
        } else {
            provinceText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            provinceText.setText(selectedProvince.name);
        }

        if(selectedCity == null) {
            cityText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            cityText.setText(R.string.fly_apply_air_select_normal_city_hint);
        } else {
            cityText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            cityText.setText(selectedCity.name);
        }

        if(selectedArea == null) {
            areaText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            areaText.setText(R.string.fly_apply_air_select_normal_area_hint);
        } else {
            areaText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            areaText.setText(selectedArea.name);
        }

        if(selectedAirSpace == null) {
            spaceText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            spaceText.setText(R.string.fly_apply_air_select_normal_space_hint);
        } else {
            spaceText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            spaceText.setText(selectedAirSpace.name);
        }

        if(landingShortAddr == null) {
            spacePortText.setText(R.string.fly_apply_air_select_select_port_txt);
        } else {
            spacePortText.setText(landingShortAddr);
        }
    }

    private void updateRegionList(List<AirSpaceArea> regionList) {
        areaList.addAll(regionList);

        // Rows are flat (province, city, area) triples; e.g. (P1,C1,A1), (P1,C1,A2), (P1,C2,A3)
        // give provinces [P1], cities P1:[C1, C2] and areas C1:[A1, A2], C2:[A3]. contains and the
        // map lookups rely on Region equality, and first-seen order is kept, which is the order
        // the pickers show.
        for(AirSpaceArea area : regionList) {
            Region provinceRegion = new Region(area.provinceId, area.provinceName);
            if(!provinceArray.contains(provinceRegion)) {
                provinceArray.add(provinceRegion);
            }

            Region cityRegion = new Region(area.cityId, area.cityName);
            // The list is created on first sight of a province, so every key in cityArrayMap has
            // at least one city.
            List<Region> cityArray = cityArrayMap.get(provinceRegion);
            if(cityArray == null) {
                cityArray = new ArrayList<>();
                cityArrayMap.put(provinceRegion, cityArray);
            }
            if(!cityArray.contains(cityRegion)) {
                cityArray.add(cityRegion);
            }

            Region areaRegion = new Region(area.areaId, area.areaName);
            List<Region> areaArray = areaArrayMap.get(cityRegion);
            if(areaArray == null) {
                areaArray = new ArrayList<>();
                areaArrayMap.put(cityRegion, areaArray);
            }
            if(!areaArray.contains(areaRegion)) {
                areaArray.add(areaRegion);
            }
        }

        // Preselection needs all three ids; if any is null the user starts from empty pickers.
        if(argProvinceId != null && argCityId != null && argAreaId != null) {
            // The probe Region carries only the id, and indexOf finds the stored entry, with its
            // name, through Region.equals.
            int provinceIndex = provinceArray.indexOf(new Region(argProvinceId, null));
            selectedProvince = provinceArray.get(provinceIndex);

            int cityIndex = cityArrayMap.get(selectedProvince).indexOf(new Region(argCityId, null));
            selectedCity = cityArrayMap.get(selectedProvince).get(cityIndex);

            int areaIndex = areaArrayMap.get(selectedCity).indexOf(new Region(argAreaId, null));
            selectedArea = areaArrayMap.get(selectedCity).get(areaIndex);

            // Requests air spaces for the preselected area; argAirSpace, if set, is picked out of
            // that reply.
            loadSpaceAreaList(); // 重新加载空域数据
        }
    }

    private void loadSpaceAreaList() {
        // The empty list is put before the request, so selecting the same area again does not send
        // a second request.
        if(selectedArea != null && !airSpaceArrayMap.containsKey(selectedArea)) {
            airSpaceArrayMap.put(selectedArea, new ArrayList<AirSpace>());
            // Captured because selectedArea can change before the reply arrives.
            final Region requestedArea = selectedArea;
            airPresenter.getAirSpaceWithArea("GetAirSpaceWithArea", selectedArea.id, new AirCallbackView() {
                @Override
                protected void onGetAirSpaceWithArea(List<AirSpace> respAirSpaceList) {
                    // Filed under the area the request was made for, even if the user has picked
                    // another area since.
                    airSpaceArrayMap.get(requestedArea).addAll(respAirSpaceList);
                    // Preselection applies only to the first reply received while argAirSpace is
                    // set; clearing it afterwards stops later replies from overriding the user's
                    // own choice.
                    if(argAirSpace != null) {
                        int airSpaceIndex = respAirSpaceList.indexOf(argAirSpace);
                        // The instance from the reply is selected rather than the argument, so it
                        // is the object stored in airSpaceArrayMap; the argument's landing is
                        // copied onto it and its name becomes the landing label.
                        selectedAirSpace = respAirSpaceList.get(airSpaceIndex);
                        selectedAirSpace.landingInfo = argAirSpace.landingInfo;
                        landingShortAddr = argAirSpace.landingInfo.name;
                        argAirSpace = null;
                        updateUI();
                    }
                }
            });
        }
    }
}
