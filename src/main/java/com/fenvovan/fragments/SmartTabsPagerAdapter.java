/*
 * Pager adapter over a fixed fragment array that takes page titles from the owning fragment's
 * titles array, which must hold an entry for every page position.
 */
package com.fenvovan.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class SmartTabsPagerAdapter extends FragmentArrayAdapter {
    final SmartTabsFragment fragment;

    SmartTabsPagerAdapter(SmartTabsFragment fragment, FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments);
        this.fragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.titles[position];
    }
}
