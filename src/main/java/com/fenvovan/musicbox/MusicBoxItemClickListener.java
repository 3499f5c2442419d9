/*
 * Click handler for the music box list: a clicked MusicBoxItem, when present, shows a loading
 * toast, registers the fragment to hear the resulting play list, and becomes a SongListCommand
 * that PlayListManager starts fetching.
 */
package com.fenvovan.musicbox;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.model.MusicBoxItem;
import com.fenvovan.util.ActivityView;

class MusicBoxItemClickListener extends BaseListAdapter.NoOpItemEventListener {
    final MusicBoxFragment fragment;

    MusicBoxItemClickListener(MusicBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        final MusicBoxItem command = (MusicBoxItem) fragment.adapter.getItem(position);

        if (command != null) {
            ActivityView host = fragment.getActivityView();
            if (host != null) {
                host.showToast(fragment.getString(R.string.music_box_play_list_loading));
            }

            final PlayListManager playListManager = PlayListManager.getInstance();
            // Registered before setRequest starts the fetch, so the fragment is already in the
            // listener list when the songs are delivered; addListener ignores a repeat
            // registration.
            playListManager.addListener(fragment);
            playListManager.setRequest(SongListCommand.createCommandFromSpec(command));
        }
    }
}
