/*
 * Pages the given fragments and returns each page's title from a parallel array by position. The
 * titles array needs an entry for every fragment position, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.fenvovan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvovan.adapter.FragmentArrayAdapter;

class WalletPagerAdapter extends FragmentArrayAdapter
{
	WalletPagerAdapter(MyWalletActivity activity, FragmentManager fm, Fragment[] fragments, String[] titles)
	{
		super(fm, fragments);
		this.walletActivity = activity;
		this.pageTitles = titles;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return pageTitles[position];
	}
	
	final String[] pageTitles;
	final MyWalletActivity walletActivity;
}
