/*
 * Inflates only the fragment_dynreportsure layout from its ContentView annotation. initDate,
 * called from onActivityCreated, does nothing, the other hooks are empty or return 0 or false, and
 * newInstance passes no arguments.
 */
package com.pelrito.uav.fragment;

import android.os.Bundle;

import com.pelrito.uav.R;

import org.xutils.view.annotation.ContentView;

/**
 * 确认执行任务
 */
@ContentView(R.layout.fragment_dynreportsure)
public class DynReportSureFragment extends BaseFragment {

    public static String TAG = "DynReportSureFragment";

    public static DynReportSureFragment newInstance() {
        return new DynReportSureFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDate();
    }

    private void initDate() {

    }

    @Override
    public int getLayoutId() {
        // Returns 0, while the annotation on the class names the layout.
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
}
