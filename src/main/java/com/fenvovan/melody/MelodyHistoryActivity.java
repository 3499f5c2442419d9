/*
 * Shows two tabs: chosen songs from ChosenMelodyFragment and collected songs from a
 * ChorusInfoFragment calling collect.listMelody. setupCustomActionBar inflates a custom action bar and
 * reads key_from_type. The collect tab gets that value only if it is read before
 * createFragments runs.
 */
package com.fenvovan.melody;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import com.fenvovan.R;
import com.fenvovan.activity.BaseTabsActivity;

import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.ChorusInfoFragment;

import com.fenvovan.api.ApiConfig;

/**
 * 已点歌页面
 *
 */
public class MelodyHistoryActivity extends BaseTabsActivity {
    private ChorusInfoFragment collectFragment;
    private ChosenMelodyFragment historyFragment;
    private int fromType = 0;

    @Override
    protected BaseFragment[] createFragments() {
        // The fragments are kept in fields as well as returned. Index 0 is history and 1 is
        // collect, matching getTabTitles.
        historyFragment = new ChosenMelodyFragment();
        collectFragment = ChorusInfoFragment.newInstance(ApiConfig.baseUrl, "collect.listMelody", false, fromType);
        return new BaseFragment[]{historyFragment, collectFragment};
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{getString(R.string.chosen_melody), getString(R.string.collect_melody)};
    }

    @Override
    protected void setupCustomActionBar(ViewStub stub) {
        // Fills the stub with its own action bar layout and does not call super.
        stub.setLayoutResource(R.layout.layout_chosen_melody_history_actionbar);
        View actionBar = stub.inflate();
        View backView = actionBar.findViewById(R.id.action_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first goes to interceptBack; the activity finishes only when that returns
                // false.
                if (!interceptBack())
                    finish();
            }
        });
        setTitle(R.string.songs_history);
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("key_from_type", fromType);
        }
    }
}
