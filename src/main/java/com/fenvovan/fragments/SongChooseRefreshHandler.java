/*
 * Pull-to-refresh handler for the song choose fragment. A pull is allowed only while the app bar
 * is expanded. Starting one refreshes the selected tab's child fragment and may reload the
 * banners.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;
import com.fenvovan.util.Refreshable;

class SongChooseRefreshHandler implements PtrHandler
{
    final SongChooseFragment fragment;

    SongChooseRefreshHandler(SongChooseFragment songChooseFragment)
    {
        fragment = songChooseFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        return fragment.appBarExpanded;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        int index = fragment.tabLayout.getSelectedTabPosition();
        // The selected tab position indexes childFragments directly, so the array needs a slot for
        // each tab. Children that are not Refreshable are skipped, and the instanceof test also
        // rules out null.
        BaseFragment fragment = this.fragment.childFragments[index];
        if (fragment != null && fragment instanceof Refreshable)
        {
            ((Refreshable) fragment).refresh();
        }
        // The banners (position 1) reload only when their adapter exists but holds no items.
        if (this.fragment.bannerAdapter != null && this.fragment.bannerAdapter.getCount() == 0)
            this.fragment.requestManager.getBannerList(1);
    }
}
