/*
 * Lets the user choose one of three plan types and shows the matching child fragment for picking
 * air spaces. The starting type comes from an optional ApplyInputAirSpace argument, whose data
 * pre-fills only the child of its own type. Children are created once on first display and kept,
 * so switching types back and forth keeps each one's entries. getAvailableInput delegates to
 * whichever child matches the current plan type.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.ApplyInputAirSpace;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.utils.PickerUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AirSpaceSelectFragment extends Fragment {
    private static final String ARG_APPLY_INPUT = "ARG_APPLY_INPUT";

    /**
     * These values double as indexes into planTypeArray and the picker, so their order must match
     * the fly_apply_air_select_plan_type string array.
     */
    private static final int PLAN_TYPE_REPORT = 0;
    private static final int PLAN_TYPE_NORMAL = 1;
    private static final int PLAN_TYPE_URGENT = 2;

    @ViewInject(R.id.txt_plan_type)
    private TextView planTypeText;

    private String[] planTypeArray;
    private int planType;

    /**
     * Created lazily in updateUI and cached; getAvailableInput calls the one for the current type,
     * so it expects updateUI to have run for that type.
     */
    private AirSpaceSelectReportFragment airSpaceSelectReportFragment;
    private AirSpaceSelectNormalFragment airSpaceSelectNormalFragment;
    private AirSpaceSelectUrgentFragment airSpaceSelectUrgentFragment;

    private ApplyInputAirSpace applyInput;

    public AirSpaceSelectFragment() {
        // Required empty public constructor
    }

    /**
     * A null input leaves the key out of the bundle, which onCreate reads back as null and treats
     * as a report plan.
     */
    public static AirSpaceSelectFragment newInstance(ApplyInputAirSpace applyInputAirSpace) {
        Bundle args = new Bundle();
        if (applyInputAirSpace != null) {
            args.putSerializable(ARG_APPLY_INPUT, applyInputAirSpace);
        }
        AirSpaceSelectFragment fragment = new AirSpaceSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planTypeArray = this.getResources().getStringArray(R.array.fly_apply_air_select_plan_type);
        // getArguments is non-null only when built through newInstance, which always sets a
        // bundle.
        applyInput = (ApplyInputAirSpace) getArguments().getSerializable(ARG_APPLY_INPUT);
        if (applyInput != null) {
            // Company and personal both map to the report plan; an unlisted type leaves planType
            // at its default 0, which is also the report plan.
            switch (applyInput.type) {
                case FlyApplyRequest.TYPE_COMPANY:
                case FlyApplyRequest.TYPE_PERSONAL:
                    planType = PLAN_TYPE_REPORT;
                    break;
                case FlyApplyRequest.TYPE_URGENT:
                    planType = PLAN_TYPE_URGENT;
                    break;
                case FlyApplyRequest.TYPE_NORMAL:
                    planType = PLAN_TYPE_NORMAL;
                    break;
                default:
                    break;
            }
        } else {
            planType = PLAN_TYPE_REPORT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_air_space_select, container, false);
        x.view().inject(this, rootView);
        // Called after injection because updateUI writes to planTypeText.
        updateUI();
        return rootView;
    }

    @Event(R.id.txt_plan_type)
    private void onSelectPlanClick(View view) {
        OptionPicker optionPicker = new OptionPicker(getActivity(), planTypeArray);
        PickerUtils.setSinglePikerStyle(optionPicker);
        // The picker opens on the current plan type; choosing one reruns updateUI, which swaps the
        // shown child.
        optionPicker.setSelectedIndex(planType);
        optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                planType = index;
                updateUI();
            }
        });
        optionPicker.show();
    }

    /**
     * Returns null for a plan type outside the three known values.
     */
    public ApplyInputAirSpace getAvailableInput() {
        switch (planType) {
            case PLAN_TYPE_NORMAL:
                return airSpaceSelectNormalFragment.getAvailableInput();
            case PLAN_TYPE_REPORT:
                return airSpaceSelectReportFragment.getAvailableInput();
            case PLAN_TYPE_URGENT:
                return airSpaceSelectUrgentFragment.getAvailableInput();
            default:
                return null;
        }
    }

    /**
     * Creates the child for the current type once, then replaces whatever is in R.id.content with
     * it.
     */
    private void updateUI() {
        planTypeText.setText(planTypeArray[planType]);
        Fragment currentFragment = null;
        switch (planType) {
            case PLAN_TYPE_NORMAL:
                if (airSpaceSelectNormalFragment == null) {
                    // Pre-fills only when the input's type matches this plan; otherwise the child
                    // starts empty.
                    if (applyInput != null && applyInput.type == FlyApplyRequest.TYPE_NORMAL) {
                        airSpaceSelectNormalFragment = AirSpaceSelectNormalFragment.newInstance(applyInput.applyOfficialNo, applyInput.airSpaceList);
                    } else {
                        airSpaceSelectNormalFragment = AirSpaceSelectNormalFragment.newInstance(null, null);
                    }
                }
                currentFragment = airSpaceSelectNormalFragment;
                break;
            case PLAN_TYPE_URGENT:
                if (airSpaceSelectUrgentFragment == null) {
                    if (applyInput != null && applyInput.type == FlyApplyRequest.TYPE_URGENT) {
                        airSpaceSelectUrgentFragment = AirSpaceSelectUrgentFragment.newInstance(applyInput.applyOfficialNo, applyInput.airSpaceList);
                    } else {
                        airSpaceSelectUrgentFragment = AirSpaceSelectUrgentFragment.newInstance(null, null);
                    }
                }
                currentFragment = airSpaceSelectUrgentFragment;
                break;
            case PLAN_TYPE_REPORT:
                if (airSpaceSelectReportFragment == null) {
                    // Only TYPE_COMPANY pre-fills the report child, and it passes just the first
                    // air space, so airSpaceList must hold at least one entry; TYPE_PERSONAL input
                    // starts an empty report child.
                    if (applyInput != null && applyInput.type == FlyApplyRequest.TYPE_COMPANY) {
                        airSpaceSelectReportFragment = AirSpaceSelectReportFragment.newInstance(applyInput.provinceId, applyInput.cityId, applyInput.areaId, applyInput.airSpaceList.get(0));
                    } else {
                        airSpaceSelectReportFragment = AirSpaceSelectReportFragment.newInstance(null, null, null, null);
                    }
                }
                currentFragment = airSpaceSelectReportFragment;
                break;
            default:
                return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content, currentFragment);
        transaction.commit();
    }
}
