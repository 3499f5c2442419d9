/*
 * Pager adapter over a fixed array of fragments whose tab titles come from the search fragment's
 * tabTitles.
 */
package com.fenvovan.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class SearchPagerAdapter extends FragmentArrayAdapter {
    final SearchFragment searchFragment;

    SearchPagerAdapter(SearchFragment searchFragment, FragmentManager fm, Fragment[] fs) {
        super(fm, fs);
        this.searchFragment = searchFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes tabTitles directly, so there must be one title for each fragment.
        return searchFragment.tabTitles[position];
    }
}
