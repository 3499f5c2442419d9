/*
 * Fragment pager adapter that also gives each page a tab title, taken from a parallel titles
 * array.
 */
package com.fenvovan.family.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

/**
 * 带标题的页面适配器
 */
class TabPagerAdapter extends FragmentArrayAdapter {
    final VPBaseActivity activity;
    final String[] titles;

    TabPagerAdapter(VPBaseActivity activity, FragmentManager supportFragmentManager, Fragment[] items, String[] titles) {
        super(supportFragmentManager, items);
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page index, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
