/*
 * Builds and edits the list of airspaces for an urgent flight application. Airspaces arrive
 * through the fragment arguments or from the pick-space activity, and each can receive a landing
 * point from the pick-landing activity. Both activities return through onActivityResult, which
 * updates the shared list and the short-address map and then calls updateUI to rebuild every row.
 * Row buttons carry their list index as a tag, so onClick maps each tap back to an entry.
 * getAvailableInput packages the document number and the list once every airspace has landing
 * info.
 */
package com.pelrito.uav.flyapply;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.AirSpace;
import com.pelrito.uav.flyapply.model.AirSpaceLanding;
import com.pelrito.uav.flyapply.model.ApplyInputAirSpace;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirSpaceSelectUrgentFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_DOCUMENT_NO = "ARG_DOCUMENT_NO";
    private static final String ARG_AIR_SPACE = "ARG_AIR_SPACE";

    private static final int REQUEST_PICK_AIR_SPACE = 0x1001;
    private static final int REQUEST_PICK_LANDING = 0x1002;

    /**
     * Holds the document number from the arguments only until the first view exists. After that it
     * is null.
     */
    private String argDocumentNo;
    @ViewInject(R.id.input_doc_no)
    private EditText inputDocNo;
    @ViewInject(R.id.air_space_list)
    private LinearLayout airSpaceContainer;

    /**
     * The working list that rows, dialogs and getAvailableInput all read and change. Row tags are
     * indexes into this list, so they are valid only until the next change followed by updateUI.
     */
    private List<AirSpace> pickedAirSpaceList = new ArrayList<>();
    /**
     * Short landing label shown per airspace. Entries are added when landing info is set and are
     * not removed when an airspace is deleted.
     */
    private Map<AirSpace, String> landingShortAddrMap = new HashMap<>();
    /**
     * Running counter used to number newly picked airspaces. Deleting never lowers it, so numbers
     * keep rising.
     */
    private int pickedAirSpaceCount;

    /**
     * Stores the document number and the airspace list in the arguments, so onCreate can rebuild
     * state when the system recreates the fragment. The cast requires the list implementation to
     * be Serializable.
     */
    public static AirSpaceSelectUrgentFragment newInstance(String documentNo, List<AirSpace> airSpaceList) {
        AirSpaceSelectUrgentFragment fragment = new AirSpaceSelectUrgentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOCUMENT_NO, documentNo);
        args.putSerializable(ARG_AIR_SPACE, (Serializable) airSpaceList);
        fragment.setArguments(args);
        return fragment;
    }

    public AirSpaceSelectUrgentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing airspace argument leaves the list empty. Each preset airspace is expected to
        // carry landing info, because its landing name is read straight into the label map.
        argDocumentNo = args.getString(ARG_DOCUMENT_NO);
        List<AirSpace> airSpaceList = (List<AirSpace>) args.getSerializable(ARG_AIR_SPACE);
        if (airSpaceList != null) {
            pickedAirSpaceList.addAll(airSpaceList);
        }
        // Starts numbering after the preset entries. With two preset airspaces, the next picked
        // one gets the suffix 3.
        pickedAirSpaceCount = pickedAirSpaceList.size();
        for (AirSpace air : pickedAirSpaceList) {
            landingShortAddrMap.put(air, air.landingInfo.name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_air_space_select_urgent, container, false);
        x.view().inject(this, view);
        // Filling the field only once and then clearing the value keeps a later view creation from
        // overwriting what the user typed.
        if (argDocumentNo != null) {
            inputDocNo.setText(argDocumentNo);
            argDocumentNo = null;
        }
        updateUI();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_AIR_SPACE:
                if (resultCode == Activity.RESULT_OK) {
                    AirSpace airSpace = (AirSpace) data.getSerializableExtra("DATA_AIR_SPACE");
                    // Pre-increment gives the first newly picked space count+1. For example, with
                    // a count of 0, an incoming name "A" becomes "A 1".
                    airSpace.name += String.format(Locale.getDefault(), " %d", ++pickedAirSpaceCount);
                    pickedAirSpaceList.add(airSpace);
                    updateUI();
                }
                break;
            case REQUEST_PICK_LANDING:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's coordinates are narrowed to float for the landing model. The
                    // long address becomes the location, and the short address becomes the row
                    // label.
                    LatLng latLng = data.getParcelableExtra("DATA_LAT_LNG");
                    String address = data.getStringExtra("DATA_LONG_ADDR");
                    String shortAddr = data.getStringExtra("DATA_SHORT_ADDR");
                    AirSpaceLanding landingInfo = new AirSpaceLanding();
                    landingInfo.setLat((float) latLng.latitude);
                    landingInfo.setLng((float) latLng.longitude);
                    landingInfo.name = "紧急空域拾取";
                    landingInfo.location = address;
                    // Relies on pickLandingSpace having been set by the landing-button click that
                    // launched this request.
                    pickLandingSpace.landingInfo = landingInfo;
                    landingShortAddrMap.put(pickLandingSpace, shortAddr);
                    updateUI();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null, after showing a toast, if any airspace still lacks landing info. An empty list
     * passes the check. The returned object holds this fragment's own list, not a copy, so later
     * edits here show in it.
     */
    public ApplyInputAirSpace getAvailableInput() {
        String applyOfficialNoInput = inputDocNo.getText().toString().trim();

        for (AirSpace airSpace : pickedAirSpaceList) {
            if (airSpace.landingInfo == null) {
                Toast.makeText(getActivity(), R.string.fly_apply_air_select_space_landing_invalid_toast, Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        ApplyInputAirSpace applyInputAirSpace = new ApplyInputAirSpace();
        applyInputAirSpace.type = FlyApplyRequest.TYPE_URGENT;
        applyInputAirSpace.applyOfficialNo = applyOfficialNoInput;
        applyInputAirSpace.airSpaceList = pickedAirSpaceList;
        return applyInputAirSpace;
    }

    private void updateUI() {
        // Rebuilds every row from scratch, so indexes in the tags always match the current list
        // order. A divider is added after every row, including the last.
        airSpaceContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < pickedAirSpaceList.size(); i++) {
            AirSpace airSpace = pickedAirSpaceList.get(i);
            View view = inflater.inflate(R.layout.item_air_space_editable, airSpaceContainer, false);
            ViewHolder viewHolder = new ViewHolder();
            x.view().inject(viewHolder, view);
            viewHolder.titleTextView.setText(airSpace.name);
            viewHolder.titleTextView.setTag(i);
            viewHolder.titleTextView.setOnClickListener(this);
            viewHolder.scopeTextView.setText(airSpace.getScopeInfo());
            viewHolder.heightTextView.setText(getString(R.string.fly_apply_air_select_item_height_unit, airSpace.height));
            viewHolder.heightTextView.setTag(i);
            viewHolder.heightTextView.setOnClickListener(this);

            viewHolder.btnPickLanding.setTag(i);
            viewHolder.btnPickLanding.setOnClickListener(this);
            // Rows without a label show the "select landing port" prompt instead.
            if (landingShortAddrMap.containsKey(airSpace)) {
                viewHolder.spaceLandingText.setText(landingShortAddrMap.get(airSpace));
            } else {
                viewHolder.spaceLandingText.setText(R.string.fly_apply_air_select_item_select_port_txt);
            }

            viewHolder.btnDelAirSpace.setTag(i);
            viewHolder.btnDelAirSpace.setOnClickListener(this);

            airSpaceContainer.addView(view);
            airSpaceContainer.addView(inflater.inflate(R.layout.view_divider_horizontal, airSpaceContainer, false));
        }
    }

    @Event(R.id.btn_start_pick_space)
    private void onPickAirSpaceClick(View view) {
        Intent intent = new Intent(getActivity(), AirSpacePickSpaceActivity.class);
        startActivityForResult(intent, REQUEST_PICK_AIR_SPACE);
    }

    private AirSpace pickLandingSpace;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_space_port:
                final int landingIndex = (int) v.getTag();
                pickLandingSpace = pickedAirSpaceList.get(landingIndex);
                Intent intent = new Intent(getActivity(), AirSpacePickLandingActivity.class);
                // The picker starts at the existing landing point if there is one, otherwise at
                // the airspace centre. It also receives the scope shape so it can draw the
                // boundary.
                intent.putExtra("EXTRA_LANDING", pickLandingSpace.landingInfo != null ?
                        new LatLng(pickLandingSpace.landingInfo.getLat(), pickLandingSpace.landingInfo.getLng()) : pickLandingSpace.getCenterPoint());
                intent.putExtra("EXTRA_SCOPE_TYPE", pickLandingSpace.scopeType);
                intent.putExtra("EXTRA_SCOPE_POINT", pickLandingSpace.getScopePoints());
                startActivityForResult(intent, REQUEST_PICK_LANDING);
                break;
            case R.id.btn_del_space:
                // Unboxing to a primitive int makes remove() delete by index rather than search
                // for an Integer object.
                int pos = (int) v.getTag();
                pickedAirSpaceList.remove(pos);
                updateUI();
                break;
            case R.id.txt_space_height:
                final int position = (int) v.getTag();
                View inputView = View.inflate(getActivity(), R.layout.widget_alert_input, null);
                final EditText input = (EditText) inputView.findViewById(R.id.input);
                input.setText(String.valueOf(pickedAirSpaceList.get(position).height));
                // The number-only keyboard still allows empty input, and it allows values too
                // large for int.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setSelection(input.length());
                AlertDialog.Builder heightBuilder = new AlertDialog.Builder(getActivity());
                heightBuilder.setTitle("请输入空域真高")
                        .setView(inputView)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inputText = input.getText().toString();
                                int height;
                                // If parsing fails, for example on empty text or a value above
                                // Integer.MAX_VALUE, a toast is shown and the old height is kept.
                                // The dialog still closes.
                                try {
                                    height = Integer.valueOf(inputText);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "请输入有效高度值", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                pickedAirSpaceList.get(position).height = height;
                                updateUI();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
            case R.id.txt_space_name:
                final int namePosition = (int) v.getTag();
                View nameInputView = View.inflate(getActivity(), R.layout.widget_alert_input, null);
                final EditText nameInput = (EditText) nameInputView.findViewById(R.id.input);
                nameInput.setText(pickedAirSpaceList.get(namePosition).name);
                nameInput.setSelection(nameInput.length());
                AlertDialog.Builder nameBuilder = new AlertDialog.Builder(getActivity());
                nameBuilder.setTitle("请输入空域名称")
                        .setView(nameInputView)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inputText = nameInput.getText().toString();
                                // Any text is accepted as the new name, including an empty one.
                                pickedAirSpaceList.get(namePosition).name = inputText;
                                updateUI();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
        }
    }

    /**
     * Fields are filled by xutils injection from one item layout. The ids of the clickable views
     * are the same ids that onClick switches on.
     */
    private class ViewHolder {
        @ViewInject(R.id.txt_space_name)
        private TextView titleTextView;
        @ViewInject(R.id.txt_space_scope)
        private TextView scopeTextView;
        @ViewInject(R.id.txt_space_height)
        private TextView heightTextView;

        @ViewInject(R.id.txt_space_port)
        private TextView spaceLandingText;
        @ViewInject(R.id.btn_select_space_port)
        private View btnPickLanding;

        @ViewInject(R.id.btn_del_space)
        private View btnDelAirSpace;
    }
}
