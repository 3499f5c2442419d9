/*
 * Pages over a caller-supplied list of DailyTitleFragment. The first time page 0 is requested,
 * that fragment selects day 0 and is told to highlight its first entry. The flag is then cleared,
 * so later requests return fragments unchanged.
 */
package com.fenvovan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvovan.fragments.DailyTitleFragment;

import java.util.List;

public class DailyTitlePagerAdapter extends FragmentPagerAdapter {
    private boolean pendingFirstInit = true;
    private List<DailyTitleFragment> fragments;
    private int selectedPosition;

    public DailyTitlePagerAdapter(FragmentManager fm, List<DailyTitleFragment> fragments) {
        super(fm);
        // The list is kept by reference, so getCount follows any later change to its size.
        this.fragments = fragments;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        // pendingFirstInit is still true inside this block, so setHighlightFirst always receives
        // true here. The flag is cleared right after, which makes this setup run at most once per
        // adapter.
        if (position == 0 && pendingFirstInit) {
            ((DailyTitleFragment)fragment).selectDay(0);
            ((DailyTitleFragment)fragment).setHighlightFirst(pendingFirstInit);
            pendingFirstInit = false;
        }
        return fragment;
    }

    public List<DailyTitleFragment> getFragments() {
        return fragments;
    }
}
