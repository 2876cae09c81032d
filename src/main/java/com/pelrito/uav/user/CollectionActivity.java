/*
 * Shows two tabbed pages of collected items, one for applications and one for templates, by
 * binding a ViewPager to a SlidingTabLayout. The inner adapter decides which fragment and which
 * title each of the two positions gets, and the tab strip reads both from the pager.
 */
package com.pelrito.uav.user;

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

@ContentView(R.layout.activity_collection)
public class CollectionActivity extends BaseActivity {

    @ViewInject(R.id.content_sliding)
    private SlidingTabLayout contentSliding;
    @ViewInject(R.id.content)
    private ViewPager content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it has to run before content and contentSliding are
        // used below.
        x.view().inject(this);
        setupTitleBar();
        content.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        contentSliding.setViewPager(content);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the application list and 1 the template list; getCount returns 2, so
            // the pager never asks for the default branch.
            switch (position) {
                case 0:
                    return CollectionApplyFragment.newInstance();
                case 1:
                    return CollectionTemplateFragment.newInstance();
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
                    return getString(R.string.user_collection_apply_title);
                case 1:
                    return getString(R.string.user_collection_template_title);
                default:
                    return super.getPageTitle(position);
            }
        }
    }
}
