/*
 * Tabbed list of hot singers with three tabs, each backed by a SingerListFragment for the same
 * "artist._hotArtist" source with category 1, 2 or 3; the action bar shows a search icon.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.SingerListFragment;

/**
 * 热门歌手
 */
public class HotSingerActivity extends BaseTabsActivity {
    /**
     * Set from the "key_from_type" intent extra in setupCustomActionBar; stays 0 when the extra is
     * absent.
     */
    int fromType = 0;
    @Override
    protected String[] getTabTitles() {
        return new String[]{getString(R.string.male_singer), getString(R.string.female_singer),
                getString(R.string.orchestra_singer) };
    }

    @Override
    protected BaseFragment[] createFragments() {
        // Reads fromType when called, so the fragments get the intent value only if
        // setupCustomActionBar has already run; the order here must match the titles in
        // getTabTitles.
        return new BaseFragment[] {
                SingerListFragment.newInstance("artist._hotArtist", fromType,1, true, true, true),
                SingerListFragment.newInstance("artist._hotArtist", fromType,2, true,true, true),
                SingerListFragment.newInstance("artist._hotArtist", fromType,3, true,true, true)
        };
    }

    @Override
    protected void setupCustomActionBar(ViewStub viewStub) {
        super.setupCustomActionBar(viewStub);
        Intent intent = getIntent();
        if(intent != null){
            fromType = intent.getIntExtra("key_from_type", fromType);
        }
        setTitle(R.string.songs_singer);
        ImageView actionMenu = (ImageView) findView(R.id.action_menu);
        actionMenu.setImageResource(R.drawable.x_icon_search);
        actionMenu.setOnClickListener(new HotSingerShareClickListener(this));
        actionMenu.setVisibility(View.VISIBLE);
    }

}
