/*
 * Backs a tabbed pager with a fixed set of fragments given to the constructor, one page per
 * fragment in order.
 */
package com.fenvovan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public FragmentTabAdapter(FragmentManager fm, Fragment ... fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the array throw ArrayIndexOutOfBoundsException.
        return fragments == null ? null : fragments[position];
    }
}
