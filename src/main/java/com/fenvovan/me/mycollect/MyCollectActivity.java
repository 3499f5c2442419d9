/*
 * Shows the user's favorites as two tabs on the pager that VPBaseActivity provides: collected
 * rooms at position 0 and collected songs after it. The base class calls the title, tab-title and
 * fragment hooks. getTabTitles lists its titles in the same order as the positions handled by
 * createFragment.
 */
package com.fenvovan.me.mycollect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import android.support.v4.app.Fragment;

import com.fenvovan.R;
import com.fenvovan.family.activity.VPBaseActivity;

import j9.CollectedRoomFragment;
import j9.CollectedSongFragment;

public class MyCollectActivity extends VPBaseActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, MyCollectActivity.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // 默认显示第一个tab
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.my_favorite);
    }

    @Override
    protected Fragment createFragment(int position) {
        // Any position other than 0 gets a song fragment.
        if (position == 0) {
            return CollectedRoomFragment.newInstance();
        }
        return CollectedSongFragment.newInstance();
    }

    @Override
    protected boolean isFixedTab() {
        return false;
    }

    @Override
    protected String[] getTabTitles() {
        Resources res = getResources();
        // The order must match createFragment: rooms first, then songs.
        return new String[]{res.getString(R.string.collected_room), res.getString(R.string.collected_song)};
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
}
