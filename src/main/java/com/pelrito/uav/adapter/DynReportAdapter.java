/*
 * Feeds a fixed array of fragments to a swiping page view, so page i shows fragment i. Its title
 * is entry i of the dyn_report_sliding_title string array, which is read once in the constructor.
 * That array needs at least as many entries as fragments are passed in.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.pelrito.uav.R;
import com.pelrito.uav.fragment.BaseFragment;

public class DynReportAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private BaseFragment[] fragment = null;
    private String[] titles = null;

    public DynReportAdapter(Context mContext, FragmentManager fm, BaseFragment... fragment) {
        super(fm);
        this.mContext = mContext;
        Log.i("dynReportBean", "initDatas:DynReportAdapter ");
        titles = mContext.getResources().getStringArray(R.array.dyn_report_sliding_title);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragment[position];
    }

    @Override
    public int getCount() {
        return fragment.length;
    }

    /**
     * 设置标题,滑动标题栏的文字与此有关,而非滑动标题栏下的文字
     */
    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }
}
