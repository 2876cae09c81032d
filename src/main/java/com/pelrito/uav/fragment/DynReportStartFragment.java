/*
 * Shows the fragment_dynreportstart layout named by the ContentView annotation, with no data
 * loading or view setup. onActivityCreated calls an empty initDatas, and back presses return
 * false.
 */
package com.pelrito.uav.fragment;

import android.os.Bundle;

import com.pelrito.uav.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_dynreportstart)
public class DynReportStartFragment extends BaseFragment {
    public static String TAG = "DynReportStartFragment";

    @Override
    public int getLayoutId() {
        // Returns 0; the layout is given by the annotation, not by this method.
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    public static DynReportStartFragment newInstance() {
        return new DynReportStartFragment();
    }

    private void initDatas() {

    }
}
