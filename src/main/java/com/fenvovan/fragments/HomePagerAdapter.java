/*
 * Serves a fixed array of fragments to a pager, taking each page title from the home fragment's
 * titles array at the same index, so the two arrays must line up.
 */
package com.fenvovan.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class HomePagerAdapter extends FragmentArrayAdapter {

	private final HomeFragment fragment;

	HomePagerAdapter(HomeFragment fragment, FragmentManager fm, Fragment[] fragments) {
		super(fm, fragments);
		this.fragment = fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragment.titles[position];
	}
}
