/*
 * Serves a fixed fragment array to a pager and takes each page title from
 * SongChooseFragment.childTitles at the same position.
 */
package com.fenvovan.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class SongChoosePagerAdapter extends FragmentArrayAdapter {

    final SongChooseFragment fragment;

    SongChoosePagerAdapter(SongChooseFragment fragment, FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments);
        this.fragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // childTitles needs an entry for every position the pager asks about, or this read throws
        // ArrayIndexOutOfBoundsException.
        return fragment.childTitles[position];
    }
}
