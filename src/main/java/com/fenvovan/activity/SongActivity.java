package com.fenvovan.activity;

import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.fragments.SongChooseFragment;

/**
 * 歌曲选择
 */
public class SongActivity extends BaseActivity
{
    /**
     * On first creation adds a new SongChooseFragment to fl_container, built with newInstance(1).
     */
    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_song);

        // The layout must be set first so that R.id.fl_container exists when the fragment is added
        // to it.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container,
                    SongChooseFragment.newInstance(1)).commit();
        }
    }
}
