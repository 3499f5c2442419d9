/*
 * A pager adapter over the fixed Fragment array it receives. The count is the array length, and
 * getItem returns the stored instance at that index, so an out-of-range position throws
 * ArrayIndexOutOfBoundsException.
 */
package com.fenvovan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SongInfoPagerAdapter extends FragmentPagerAdapter {

    final SongInfoActivity activity;
    final Fragment[] fragments;

    SongInfoPagerAdapter(SongInfoActivity activity, FragmentManager fm, Fragment[] pages) {
        super(fm);
        this.activity = activity;
        this.fragments = pages;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
