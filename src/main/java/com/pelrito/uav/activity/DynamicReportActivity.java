/*
 * Shows a screen with a title bar and four tabbed pages of reports, each page an instance of the
 * same list fragment built with a different number. onCreate fills the injected views, sets the
 * title and calls init(). init() creates the four fragments and the pager adapter, then points the
 * fragment fields at the fragments the pager really holds. When the user moves to another page,
 * the page listener asks that page's fragment to load its data from the network.
 */
package com.pelrito.uav.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.DynReportAdapter;
import com.pelrito.uav.fragment.BackHandledInterface;
import com.pelrito.uav.fragment.BaseFragment;
import com.pelrito.uav.fragment.DynReportAllFragment;
import com.pelrito.uav.widget.dialog.RequestDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dynamic_report)
public class DynamicReportActivity extends BaseActivity implements BackHandledInterface {
    public static String TAG = "DynamicReportActivity";
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.dynamic_report_vp)
    ViewPager dynamic_report_vp;
    @ViewInject(R.id.dynamic_report_stl)
    SlidingTabLayout dynamic_report_stl;
    /**
     * These four fields back the page listener: positions 0 to 3 map to them in this order, so
     * they must match the pager's pages.
     */
    private DynReportAllFragment mDynReportAllFragment;
    private DynReportAllFragment mDynReportSureFragment;
    private DynReportAllFragment mDynReportStartFragment;
    private DynReportAllFragment mDynReportEndFragment;
    private DynReportAdapter mDynReportAdapter;
    private RequestDialog requestDialog;
    @ViewInject(R.id.my_uav_list)
    RecyclerView my_uav_list;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContentView() {
        // A window feature only takes effect before content is added, so this hook has to run
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉ActionBar
        getSupportActionBar().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields stay null until this call, so it must come before title is set
        // and before init().
        ViewUtils.inject(this);
        title.setText(getResources().getText(R.string.dyn_report_title));
        init();

    }

    @Override
    protected void initTitle() {

    }

    protected void init() {
        right_add_iv.setVisibility(View.GONE);
        requestDialog = new RequestDialog(mActivity);
        //未审核
        mDynReportAllFragment = DynReportAllFragment.newInstance(0);
        //已审核
        mDynReportSureFragment = DynReportAllFragment.newInstance(2);
        //已开始
        mDynReportStartFragment = DynReportAllFragment.newInstance(8);
        //已结束
        mDynReportEndFragment = DynReportAllFragment.newInstance(4);
        Log.i("dynReportBean", "initDatas:activity ");
        // The adapter receives the fragments in page order, so the order here fixes which fragment
        // sits at positions 0 to 3.
        mDynReportAdapter = new DynReportAdapter(this, getSupportFragmentManager(), mDynReportAllFragment, mDynReportSureFragment, mDynReportStartFragment, mDynReportEndFragment
        );
        dynamic_report_vp.setAdapter(mDynReportAdapter);
        // After recreation the pager shows the fragments the fragment manager restored, not the
        // new ones above, so the four fields are pointed at the fragments the pager uses.
        mDynReportAdapter.startUpdate(dynamic_report_vp);
        mDynReportAllFragment = (DynReportAllFragment) mDynReportAdapter.instantiateItem(dynamic_report_vp, 0);
        mDynReportSureFragment = (DynReportAllFragment) mDynReportAdapter.instantiateItem(dynamic_report_vp, 1);
        mDynReportStartFragment = (DynReportAllFragment) mDynReportAdapter.instantiateItem(dynamic_report_vp, 2);
        mDynReportEndFragment = (DynReportAllFragment) mDynReportAdapter.instantiateItem(dynamic_report_vp, 3);
        // PagerAdapter expects instantiateItem calls to sit between startUpdate and finishUpdate;
        // this closes that bracket.
        mDynReportAdapter.finishUpdate(dynamic_report_vp);
        // A limit of 4 is more than the three other pages, so every page and its fragment stays
        // alive while the user switches tabs.
        dynamic_report_vp.setOffscreenPageLimit(4);
        // Only a page change calls requestNetWork here; the first page shown gets no call from
        // this listener.
        dynamic_report_vp.addOnPageChangeListener(onPageChangeListener);
        // The tab strip takes its tabs from the pager, so the pager needs its adapter before this
        // call.
        dynamic_report_stl.setViewPager(dynamic_report_vp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bound to both views, but only back has a case; it closes the screen.
     */
    @Event(value = {R.id.back, R.id.right_add_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each position calls requestNetWork on the fragment at the same index, skipping it if
            // that field is null; other positions do nothing.
            switch (position) {
                case 0:
                    Log.i(TAG, "onPageScrolled: " + position);
                    if (mDynReportAllFragment != null) {
                        mDynReportAllFragment.requestNetWork();
                    }

                    break;
                case 1:
                    Log.i(TAG, "onPageScrolled: " + position);
                    if (mDynReportSureFragment != null) {
                        mDynReportSureFragment.requestNetWork();
                    }
                    break;
                case 2:
                    Log.i(TAG, "onPageScrolled: " + position);
                    if (mDynReportStartFragment != null) {
                        mDynReportStartFragment.requestNetWork();
                    }
                    break;
                case 3:
                    Log.i(TAG, "onPageScrolled: " + position);
                    if (mDynReportEndFragment != null) {
                        mDynReportEndFragment.requestNetWork();
                    }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0:

                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

}
