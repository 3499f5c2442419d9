/*
 * Pager adapter that serves the main activity's fragments list directly, so page count and page
 * content follow that list.
 */
package com.fenvovan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity mainActivity;

    MainPagerAdapter(MainActivity activity, FragmentManager manager) {
        super(manager);
        this.mainActivity = activity;
    }

    @Override
    public int getCount() {
        // The list is read on each call; any position passed to getItem must lie below its size.
        return this.mainActivity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.mainActivity.fragments.get(position);
    }
}
