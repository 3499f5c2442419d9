/*
 * Lists chorus songs in three tabs. Each tab is a SongListFragment that calls a different service
 * method on ApiConfig.baseUrl and gets the same fromType.
 */
package com.fenvovan.melody;

import android.content.Intent;
import android.view.ViewStub;

import com.fenvovan.R;
import com.fenvovan.activity.BaseTabsActivity;

import q7.BaseFragment;
import q7.SongListFragment;

import com.fenvovan.api.ApiConfig;

/**
 * 合唱选歌
 *
 */
public class ChooseChorusActivity extends BaseTabsActivity {
    /**
     * Given to every tab fragment. It stays 0 unless setupCustomActionBar reads key_from_type before
     * createFragments runs.
     */
    private int fromType = 0;

    @Override
    protected BaseFragment[] createFragments() {
        String service_url = ApiConfig.baseUrl;
        // getTabTitles matches these tabs by index: new, recommended, friends. Only the friends
        // tab passes true.
        return new BaseFragment[]{
                SongListFragment.newInstance(service_url, "song._getNewChorusMelody", false, fromType),
                SongListFragment.newInstance(service_url, "song._getHotChorus", false, fromType),
                SongListFragment.newInstance(service_url, "song.getChorusMelodyOfMyFriend", true, fromType)
        };
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{
                getString(R.string.new_chorus),
                getString(R.string.recomm_chorus),
                getString(R.string.friends_chorus)
        };
    }

    @Override
    protected void setupCustomActionBar(ViewStub stub) {
        super.setupCustomActionBar(stub);
        Intent intent = getIntent();
        if (intent != null) {
            // Keeps the current value, 0, when the extra is absent.
            fromType = intent.getIntExtra("key_from_type", fromType);
        }
        setTitle(R.string.songs_chorus);
    }

}
