/*
 * Supplies the guide pager with fragments taken straight from the list it was given, so page count
 * and page order both follow that list.
 */
package com.cyvaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the first-run guide, one fragment per page in list order.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, and must not be null, since getCount and getItem read it
     * directly.
     */
    private List<Fragment> fragments;

    public GuideFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
