/*
 * Holds the screen from the fragment_dynreportend layout named by its ContentView annotation.
 * Every hook is empty or returns a default, onBackPressed returns false, and newInstance sets no
 * arguments.
 */
package com.pelrito.uav.fragment;

import android.os.Bundle;

import com.pelrito.uav.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_dynreportend)
public class DynReportEndFragment extends BaseFragment {
    public static String TAG = "DynReportEndFragment";

    @Override
    public int getLayoutId() {
        // Returns 0 while the layout comes from the class annotation.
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

    public static DynReportEndFragment newInstance() {
        return new DynReportEndFragment();
    }

    private void initDatas() {

    }


}
