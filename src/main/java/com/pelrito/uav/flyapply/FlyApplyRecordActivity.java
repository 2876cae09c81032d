/*
 * Shows the flight application records in two swipeable pages, recent and history, with a sliding
 * tab strip above them. The activity injects its views, sets up the title bar, then hands a pager
 * adapter to the ViewPager and the pager to the tab strip; the adapter builds each page's
 * FlyApplyRecordFragment once and supplies its title.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞行申请相关的历史记录页面
 */
@ContentView(R.layout.activity_fly_apply_record)
public class FlyApplyRecordActivity extends BaseActivity {

  private MyFragmentPagerAdapter fragmentPagerAdapter;
  /**
   * getCount, getItem and getPageTitle must cover the same positions, 0 and 1; any other position
   * gets null from getItem.
   */
  private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    MyFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          // The created fragment is kept in a field, so repeated getItem calls for a position
          // return the same instance.
          if (null == recentFragment) {
            recentFragment = FlyApplyRecordFragment.newInstance(FlyApplyRecordFragment.RECORD_RECENT);
          }
          return recentFragment;
        case 1:
          if (null == historyFragment) {
            // The history list starts on 3 months; its filter offers 6 months and 1 year too.
            historyFragment = FlyApplyRecordFragment.newInstance(FlyApplyRecordFragment.RECORD_HISTORY_3M);
          }
          return historyFragment;
        default:
          return null;
      }
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.fly_apply_list_item_recent_title);
        case 1:
          return getString(R.string.fly_apply_list_item_history_title);
      }
      return super.getPageTitle(position);
    }

    private FlyApplyRecordFragment recentFragment, historyFragment;
  }

  @ViewInject(R.id.content)
  private ViewPager content;
  @ViewInject(R.id.content_sliding)
  private SlidingTabLayout contentSliding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection fills content and contentSliding, which the lines below use.
    x.view().inject(this);
    setupTitleBar();

    fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
    content.setAdapter(fragmentPagerAdapter);
    // Called after setAdapter so the tab strip can read the page titles from the adapter.
    contentSliding.setViewPager(content);
  }
}
