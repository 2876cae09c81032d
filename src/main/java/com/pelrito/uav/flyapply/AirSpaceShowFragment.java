/*
 * Shows a fixed airspace layout with no arguments or state.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrito.uav.R;

public class AirSpaceShowFragment extends Fragment {

    public AirSpaceShowFragment() {
        // Required empty public constructor
    }

    public static AirSpaceShowFragment newInstance() {
        return new AirSpaceShowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_air_space_show, container, false);
    }
}
