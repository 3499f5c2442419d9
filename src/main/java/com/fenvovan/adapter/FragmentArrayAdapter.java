/*
 * Pages a fixed array of fragments. FragmentStatePagerAdapter may drop off-screen pages and call
 * getItem again, which returns the same array instance.
 */
package com.fenvovan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FragmentArrayAdapter extends FragmentStatePagerAdapter {

	private Fragment[] fragments;
	
	public FragmentArrayAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Fragment getItem(int flag) {
		return fragments[flag];
	}

}
