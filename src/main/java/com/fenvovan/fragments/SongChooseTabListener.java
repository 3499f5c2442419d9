/*
 * Tab listener for the song choose fragment that acts only on reselection. Tapping the current tab
 * again refreshes that tab's child fragment when it is Refreshable, while select and unselect do
 * nothing.
 */
package com.fenvovan.fragments;

import android.support.design.widget.TabLayout;

import com.fenvovan.util.Refreshable;

class SongChooseTabListener implements TabLayout.OnTabSelectedListener
{
    final SongChooseFragment fragment;

    SongChooseTabListener(SongChooseFragment songChooseFragment)
    {
        fragment = songChooseFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        // The tab position indexes childFragments directly, so there must be a slot for each tab.
        BaseFragment fragment = this.fragment.childFragments[tab.getPosition()];
        if (fragment != null && fragment instanceof Refreshable)
        {
            ((Refreshable) fragment).refresh();
        }
    }
}
