/*
 * Click handler for the "my collection" entry: when the fragment has a host, it opens a new
 * MusicBoxCatalogFragment there, titled with the same collection string that becomes the host's
 * title.
 */
package com.fenvovan.musicbox;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.ActivityView;

class MyCollectionClickListener implements View.OnClickListener {
    final MusicBoxFragment fragment;

    MyCollectionClickListener(MusicBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final ActivityView host = fragment.getActivityView();
        if (host != null) {
            final MusicBoxCatalogFragment frag = MusicBoxCatalogFragment.newInstance();
            final String cmdTitle = this.fragment.getString(R.string.music_box_my_collection);
            host.showFragment(frag, cmdTitle);
            host.setTitle(cmdTitle);
        }
    }
}
