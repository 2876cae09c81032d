/*
 * Supplies the pages of a fragment pager from a fragment array and a matching title array. The
 * titles start from the my_message_array_title resource, and setTopTiles can replace both arrays.
 * The page count is the number of titles, so the fragment array must be at least as long as the
 * title array.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrito.uav.R;
import com.pelrito.uav.fragment.BaseFragment;

public class MyMessageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private String[] titles;
    private BaseFragment[] fragment =null;

    public MyMessageAdapter(Context context, FragmentManager fm, BaseFragment... fragments) {
        super(fm);
        mContext = context;
        this.titles = mContext.getResources().getStringArray(R.array.my_message_array_title);
        this.fragment = fragments;
    }


    /**
     * Only replaces the arrays. The pager sees the new count and pages only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setTopTiles(String[] titles, BaseFragment... fragments) {
        this.titles = titles;
        this.fragment = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragment[position];
    }

    @Override
    public int getCount() {
        // The count comes from titles alone. If there are fewer fragments than titles, getItem
        // throws for the extra positions.
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
