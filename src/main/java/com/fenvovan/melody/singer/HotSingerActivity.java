/*
 * Shows three tabs of hot singers, one tab per position (1, 2 and 3), titled male, female and
 * orchestra. Each tab fragment comes from SingerTabFactory with the same key and the current
 * fromType. setupCustomActionBar reads fromType from the launching intent, sets the title and shows a search
 * button that opens singer search with fromType. If the tabs are created before setupCustomActionBar runs,
 * they receive the default 0.
 */
package com.fenvovan.melody.singer;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseTabsActivity;

import s9.SingerTabFactory;

import com.fenvovan.util.Navigator;

import q7.BaseFragment;

public class HotSingerActivity extends BaseTabsActivity {
    /**
     * Stays 0 when there is no intent or the intent has no key_from_type extra.
     */
    private int fromType = 0;

    @Override
    protected BaseFragment[] createFragments() {
        // The third argument 1, 2, 3 matches getTabTitles by array position, so both arrays must
        // keep the same order.
        return new BaseFragment[]{
            SingerTabFactory.newInstance("artist._hotArtist", fromType, 1, true, true, true),
            SingerTabFactory.newInstance("artist._hotArtist", fromType, 2, true, true, true),
            SingerTabFactory.newInstance("artist._hotArtist", fromType, 3, true, true, true)
        };
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{
            getString(R.string.male_singer),
            getString(R.string.female_singer),
            getString(R.string.orchestra_singer)
        };
    }

    @Override
    protected void setupCustomActionBar(ViewStub stub) {
        super.setupCustomActionBar(stub);
        Intent intent = getIntent();
        if (intent != null) {
            // The current value is the fallback, so a missing extra keeps 0.
            fromType = intent.getIntExtra("key_from_type", fromType);
        }
        setTitle(R.string.songs_singer);
        ImageView actionsButton = (ImageView) findView(R.id.action_menu);
        actionsButton.setImageResource(R.drawable.ic_search);
        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads fromType at click time, so it uses the value set from the intent above.
                Navigator.openSearch(fromType);
            }
        });
        actionsButton.setVisibility(View.VISIBLE);
    }
}
