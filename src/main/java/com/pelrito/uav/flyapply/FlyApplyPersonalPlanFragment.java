package com.pelrito.uav.flyapply;

import android.support.v4.app.Fragment;

/**
 * Plan step of the personal apply flow. Personal users may not apply, so the step has no content.
 */
public class FlyApplyPersonalPlanFragment extends Fragment {

    /**
     * onCreateView is not overridden, so this fragment has no view.
     */
    public static FlyApplyPersonalPlanFragment newInstance() {
        return new FlyApplyPersonalPlanFragment();
    }
}
