/*
 * Shows the locally stored adverts as swipeable full-screen pages followed by one blank page, and
 * closes itself with a fade once that blank page is selected. When the pager adapter is built, it
 * loads the stored list from AdvertInfoUtils, stamps every entry with the current time and writes
 * the list back, so hasShownToday then reports these adverts as seen. The activity listens to its
 * own pager for page selection and detaches that listener in onDestroy.
 */
package com.pelrito.uav.advert;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelrito.uav.R;
import com.pelrito.uav.advert.model.AdvertInfo;
import com.pelrito.uav.common.BaseActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_advert)
public class AdvertActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.content)
    private ViewPager contentViewPager;

    /**
     * Builds one page per stored advert plus a trailing blank page; with two adverts getCount is
     * 3, positions 0 and 1 show adverts and position 2 is blank.
     */
    private class AdvertContentAdapter extends FragmentPagerAdapter {

        private List<AdvertInfo> advertInfoList;

        AdvertContentAdapter(FragmentManager fm) {
            super(fm);

            advertInfoList = AdvertInfoUtils.getAdvertList();
            // 将获取的广告页标记为已显示
            for (AdvertInfo advertInfo : advertInfoList) {
                advertInfo.lastShowDate = new Date();
            }
            // Writing back replaces the whole stored list, so entries that failed to parse in
            // getAdvertList are no longer kept.
            AdvertInfoUtils.updateAdvertList(advertInfoList);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < advertInfoList.size())
                return AdvertFragment.newInstance(advertInfoList.get(position));
            // Any position at or past the list size gets the blank page, which onPageSelected
            // treats as the exit.
            return AdvertFragment.newInstance(null);
        }

        @Override
        public int getCount() {
            return advertInfoList.size() + 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        contentViewPager.setAdapter(new AdvertContentAdapter(getSupportFragmentManager()));
        contentViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one the fragment triggers after the web page returns, uses
        // the fade transition instead of the default one.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the last, blank page closes the activity, and the finish runs 200 ms after that
        // page is selected.
        if (position == contentViewPager.getAdapter().getCount() - 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
