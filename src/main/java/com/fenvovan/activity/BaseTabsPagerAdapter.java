/*
 * Fragment pager adapter that reads page titles from the owning activity's titles array each time
 * a title is asked for.
 */
package com.fenvovan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class BaseTabsPagerAdapter extends FragmentArrayAdapter {
    final BaseTabsActivity activity;

    BaseTabsPagerAdapter(BaseTabsActivity activity, FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments);
        this.activity = activity;
    }

    /**
     * Indexes titles directly by page position, so titles needs an entry for every fragment or
     * this throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return activity.titles[position];
    }
}
