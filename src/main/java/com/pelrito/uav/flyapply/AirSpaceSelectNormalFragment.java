/*
 * Lets the user pick one flight application document, tick airspaces from the list fetched for
 * that document and set a landing point for each, then packs the result into an
 * ApplyInputAirSpace. newInstance stores an optional document number and space list, onCreate
 * reads them back, and onCreateView fetches the document list once and, if a number was given,
 * selects that document and re-ticks the matching spaces. The picker dialog switches documents and
 * clears the ticks, and spaces are cached per document id. A row's landing button opens a map
 * activity whose result is attached to the space in onActivityResult, and getAvailableInput checks
 * the state before building the output.
 */
package com.pelrito.uav.flyapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.amap.api.maps.model.LatLng;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.flyapply.model.AirApplyDoc;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.flyapply.model.AirSpaceLanding;
import com.pelrito.uav.flyapply.model.ApplyInputAirSpace;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;
import com.pelrito.uav.utils.PickerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirSpaceSelectNormalFragment extends Fragment implements AdapterView.OnItemClickListener,
        AirSpaceAdapter.OnPickLandingClickListener {
    public static final String ARG_DOCUMENT_NO = "ARG_DOCUMENT_NO";
    public static final String ARG_SPACE_LIST = "ARG_SPACE_LIST";

    /**
     * Request code for the landing picker; onActivityResult handles only this code and passes any
     * other to the superclass.
     */
    private static final int REQUEST_PICK_LANDING = 0x101;

    private final AirPresenter airPresenter = new AirPresenter();
    @ViewInject(R.id.air_space_list)
    private ListView airSpaceListView;
    @ViewInject(R.id.txt_doc_number)
    private TextView     docNumberText;
    @ViewInject(R.id.txt_select_count)
    private TextView     selectCountText;
    /**
     * Filled once by the document list reply; airDocSelectIndex indexes into it, with -1 meaning
     * no document chosen yet.
     */
    private List<AirApplyDoc>            airApplyDocArray    = new ArrayList<>();
    private AirSpaceAdapter              airSpaceAdapter     = new AirSpaceAdapter();
    private int                              airDocSelectIndex   = -1;
    /**
     * Space lists cached by document id; a null entry means that document's spaces have not
     * arrived yet, which triggers a fetch.
     */
    private SparseArray<List<AirSpace>>  availableAirSpaceArray = new SparseArray<>();
        /**
         * The fragment object outlives its views, so onCreateView can run again; this flag keeps
         * the document list from being fetched and appended twice.
         */
        private boolean hasGetAirDocList;
    private String       argDocumentNo;
    private List<AirSpace> argSpaceList;
    /**
     * The same list object is handed to the adapter and returned by getAvailableInput, so it is
     * changed in place and never replaced.
     */
    private List<AirSpace> selectedAirSpace = new ArrayList<>();

    /**
     * Short landing addresses shown per row; lookups rely on AirSpace equality, and the map's
     * entries are never removed.
     */
    private Map<AirSpace, String> landingShortNameMap = new HashMap<>();
    /**
     * Set by onClick just before the landing activity starts and read when its result returns.
     */
    private AirSpace pickLandingSpace;

    /**
     * The space list is cast to Serializable, so the caller must pass an implementation that is
     * one, such as ArrayList, or the cast throws.
     */
    public static AirSpaceSelectNormalFragment newInstance(String documentNo, List<AirSpace> spaceList) {
        AirSpaceSelectNormalFragment fragment = new AirSpaceSelectNormalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOCUMENT_NO, documentNo);
        args.putSerializable(ARG_SPACE_LIST, (Serializable) spaceList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        Bundle arguments = getArguments();
        argDocumentNo = arguments.getString(ARG_DOCUMENT_NO);
        argSpaceList = (List<AirSpace>) arguments.getSerializable(ARG_SPACE_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_space_select_normal, container, false);
        x.view().inject(this, view);

        // The adapter field persists across view recreation; only its new ListView and shared
        // state are wired here.
        airSpaceAdapter.setListView(airSpaceListView);
        airSpaceAdapter.setSpaceShortAddr(landingShortNameMap);
        airSpaceAdapter.setSelectedAirSpace(selectedAirSpace);
        airSpaceAdapter.setOnPickLandingClickListener(this);
        airSpaceListView.setAdapter(airSpaceAdapter);
        airSpaceListView.setOnItemClickListener(this);

        if (!hasGetAirDocList) {
            hasGetAirDocList = true;
            // Without a company name no request is made, the document list stays empty and the
            // select button only shows a toast.
            if (UavApplication.getUser_2().companyName != null) {
                airPresenter.getAirApplyDocList("GetAirApplyDocList", new AirCallbackView() {
                    @Override
                    public void fail(String tag, BaseRequestBean bean) {
                        // A 404 code is taken as no documents and ignored; other failures fall
                        // back to the default handling.
                        if ("404".equals(bean.getCode())) {
                            return;
                        }
                        super.fail(tag, bean);
                    }

                    @Override
                    protected void onGetAirApplyDocList(List<AirApplyDoc> list) {
                        airApplyDocArray.addAll(list);
                        if (argDocumentNo != null) {
                            // The first document whose official number equals the preset one is
                            // selected.
                            for (int i = 0; i < airApplyDocArray.size(); i++) {
                                if (airApplyDocArray.get(i).applyOfficialNo.equals(argDocumentNo)) {
                                    airDocSelectIndex = i;
                                    break;
                                }
                            }
                            updateDocNumberText();
                            updateSelectionText();
                            // An unknown preset number is dropped and the user chooses manually.
                            if (airDocSelectIndex == -1) {
                                argDocumentNo = null;
                                return;
                            }
                            final AirApplyDoc selectedDoc = airApplyDocArray.get(airDocSelectIndex);
                            // On this first pass the cache is normally empty, so the adapter is
                            // given null and the fetch below fills it.
                            List<AirSpace> spaceList = availableAirSpaceArray.get(selectedDoc.id);
                            airSpaceAdapter.setAirSpaceList(spaceList);
                            airSpaceAdapter.notifyDataSetChanged();
                            if (spaceList == null) {
                                airPresenter.getAirSpaceWithDoc("GetAirSpaceWithDoc", selectedDoc.id, new AirCallbackView() {
                                    @Override
                                    protected void onGetAirSpaceWithDoc(List<AirSpace> list) {
                                        availableAirSpaceArray.put(selectedDoc.id, list);
                                        // A document picked before this reply keeps its own list
                                        // and its own (cleared) selection.
                                        if (airApplyDocArray.get(airDocSelectIndex) != selectedDoc) {
                                            return;
                                        }
                                        airSpaceAdapter.setAirSpaceList(list);
                                        // Preset spaces are matched to fetched ones by equals.
                                        // Example: preset A and B, fetched list holds A2 equal to
                                        // A only; A2 takes A's landing and is ticked with A's
                                        // landing name as short text, and B is dropped.
                                        if (argSpaceList != null) {
                                            for (AirSpace airSpace : argSpaceList) {
                                                int index = list.indexOf(airSpace);
                                                if (index >= 0) {
                                                    AirSpace matchedSpace = list.get(index);
                                                    matchedSpace.landingInfo = airSpace.landingInfo;
                                                    selectedAirSpace.add(matchedSpace);
                                                    landingShortNameMap.put(matchedSpace, airSpace.landingInfo.name);
                                                }
                                            }
                                            airSpaceAdapter.setSelectedAirSpace(selectedAirSpace);
                                            airSpaceAdapter.setSpaceShortAddr(landingShortNameMap);
                                        }
                                        // Cleared so the preset is applied only to the first
                                        // reply.
                                        argSpaceList = null;
                                        updateSelectionText();
                                        airSpaceAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // Cleared once the request is sent, so the preset document is never
                            // looked up again.
                            argDocumentNo = null;
                        }
                    }
                });
            }
        }
        // Refreshes the labels for a recreated view from state kept across recreation.
        updateDocNumberText();
        updateSelectionText();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_LANDING:
                if (resultCode == Activity.RESULT_OK) {
                    LatLng latLng = data.getParcelableExtra("DATA_LAT_LNG");
                    String longAddr = data.getStringExtra("DATA_LONG_ADDR");
                    String shortAddr = data.getStringExtra("DATA_SHORT_ADDR");
                    AirSpaceLanding airSpaceLanding = new AirSpaceLanding();
                    // Coordinates are narrowed from double to float, so precision beyond float is
                    // lost.
                    airSpaceLanding.setLat((float) latLng.latitude);
                    airSpaceLanding.setLng((float) latLng.longitude);
                    airSpaceLanding.name = "正常空域拾取";
                    airSpaceLanding.location = longAddr;
                    // The landing is stored on the space object itself, which is the instance held
                    // in the cache, so it survives switching documents and back.
                    pickLandingSpace.landingInfo = airSpaceLanding;
                    landingShortNameMap.put(pickLandingSpace, shortAddr);
                    airSpaceAdapter.setSpaceShortAddr(landingShortNameMap);
                    airSpaceAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null after a toast when nothing is ticked or a ticked space has no landing; callers
     * must handle null. Ticked rows only come from a chosen document, so the index is set by the
     * time it is read.
     */
    public ApplyInputAirSpace getAvailableInput() {
        if (selectedAirSpace.isEmpty()) {
            Toast.makeText(getActivity(), R.string.fly_apply_air_select_space_invalid_toast, Toast.LENGTH_SHORT)
                 .show();
            return null;
        }
        for (AirSpace airSpace : selectedAirSpace) {
            if (airSpace.landingInfo == null) {
                Toast.makeText(getActivity(), R.string.fly_apply_air_select_space_landing_invalid_toast, Toast.LENGTH_SHORT)
                     .show();
                return null;
            }
        }

        ApplyInputAirSpace applyInputAirSpace = new ApplyInputAirSpace();
        applyInputAirSpace.type = FlyApplyRequest.TYPE_NORMAL;
        applyInputAirSpace.applyOfficialNo = airApplyDocArray.get(airDocSelectIndex).applyOfficialNo;
        applyInputAirSpace.planeSizeType = airApplyDocArray.get(airDocSelectIndex).getSizeType();
        // Shares the live selection list rather than a copy, so later taps change this result too.
        applyInputAirSpace.airSpaceList = selectedAirSpace;
        return applyInputAirSpace;
    }

    private void updateDocNumberText() {
        // A reply can arrive after the user has left this step; a detached fragment has no
        // resources, and its next view is filled in onCreateView.
        if (!isAdded()) {
            return;
        }
        // With no document chosen, a grey hint replaces the number.
        if (airDocSelectIndex == -1) {
            docNumberText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
            docNumberText.setText(R.string.fly_apply_air_select_normal_doc_hint);
        } else {
            docNumberText.setTextColor(getResources().getColor(R.color.text_gray_494949));
            AirApplyDoc airApplyDoc = airApplyDocArray.get(airDocSelectIndex);
            docNumberText.setText(airApplyDoc.applyOfficialNo);
        }
    }

    private void updateSelectionText() {
        if (!isAdded()) {
            return;
        }
        // Shows how many spaces are ticked, for example 3 after three taps on different rows.
        selectCountText.setText(getString(R.string.fly_apply_air_select_space_count, selectedAirSpace.size()));
    }

    @Event(R.id.btn_select_doc)
    private void onSelectDocClick(View v) {
        if (airApplyDocArray.isEmpty()) {
            Toast.makeText(getActivity(), "没有可用数据", Toast.LENGTH_SHORT)
                 .show();
            return;
        }
        String[] array = new String[airApplyDocArray.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = airApplyDocArray.get(i).applyOfficialNo;
        }
        OptionPicker optionPicker = new OptionPicker(getActivity(), array);
        PickerUtils.setSinglePikerStyle(optionPicker);
        // Preselects the current document, or passes -1 when none is chosen.
        optionPicker.setSelectedIndex(airDocSelectIndex);
        optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String s) {
                // Re-picking the same document keeps its ticks; picking another clears them,
                // because ticked spaces belong to one document's list.
                if (airDocSelectIndex != position) {
                    selectedAirSpace.clear();
                }
                airDocSelectIndex = position;
                updateDocNumberText();
                updateSelectionText();
                final AirApplyDoc selectedDoc = airApplyDocArray.get(airDocSelectIndex);
                // A cached list is shown at once; otherwise the adapter gets null until the fetch
                // returns.
                List<AirSpace> spaceList = availableAirSpaceArray.get(selectedDoc.id);
                airSpaceAdapter.setAirSpaceList(spaceList);
                airSpaceAdapter.notifyDataSetChanged();
                if (spaceList == null) {
                    airPresenter.getAirSpaceWithDoc("GetAirSpaceWithDoc", selectedDoc.id, new AirCallbackView() {
                        @Override
                        protected void onGetAirSpaceWithDoc(List<AirSpace> list) {
                            // A response arriving after the user has switched to another document
                            // is only cached; the adapter keeps the current document's spaces.
                            availableAirSpaceArray.put(selectedDoc.id, list);
                            if (airApplyDocArray.get(airDocSelectIndex) == selectedDoc) {
                                airSpaceAdapter.setAirSpaceList(list);
                                airSpaceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        optionPicker.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one-to-one to the adapter's list, which is the current document's cached list.
        AirSpace airSpace = (AirSpace) airSpaceAdapter.getItem(position);
        // A tap toggles membership by equals(). The adapter holds the same list, so it only needs
        // redrawing to show the row's check box in step.
        if (selectedAirSpace.contains(airSpace)) {
            selectedAirSpace.remove(airSpace);
        } else {
            selectedAirSpace.add(airSpace);
        }
        updateSelectionText();
        airSpaceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int position) {
        // The position indexes the current document's cached list, the same list the adapter
        // shows, so the button only exists once that list is cached.
        AirApplyDoc selectedDoc = airApplyDocArray.get(airDocSelectIndex);
        pickLandingSpace = availableAirSpaceArray.get(selectedDoc.id)
                                                 .get(position);
        Intent intent = new Intent(getActivity(), AirSpacePickLandingActivity.class);
        // The map opens on the space's existing landing, or on its centre point if none is set
        // yet.
        intent.putExtra("EXTRA_LANDING", pickLandingSpace.landingInfo != null ?
                new LatLng(pickLandingSpace.landingInfo.getLat(), pickLandingSpace.landingInfo.getLng()) :
                pickLandingSpace.getCenterPoint());
        intent.putExtra("EXTRA_SCOPE_TYPE", pickLandingSpace.scopeType);
        intent.putExtra("EXTRA_SCOPE_POINT", pickLandingSpace.getScopePoints());
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_PICK_LANDING);
    }
}
