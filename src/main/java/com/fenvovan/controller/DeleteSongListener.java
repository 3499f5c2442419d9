/*
 * Handles a pick in the song list's context dialog by deleting the chosen song: its database row
 * first, then its files, then the search adapter reloads its songs.
 */
package com.fenvovan.controller;

import android.view.View;

import com.database.table.MelodyTable;
import com.fenvovan.R;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.ToastUtil;

class DeleteSongListener implements ListDialogFragment.OnItemPickListener {
    final SongItemClickListener owner;

    DeleteSongListener(SongItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemPicked(View view, int which, int position) {
        if (this.owner.owner.searchAdapter != null) {
            // When the adapter's hasPosition reports this position, nothing is deleted and only a
            // short toast is shown.
            if (this.owner.owner.searchAdapter.hasPosition(position)) {
                ToastUtil.showShort(R.string.downloading_song_delete_invalid, 17);
            } else {
                SongInfo item = this.owner.owner.searchAdapter.getItem(position);
                if (item != null) {
                    // The song id is passed as a string argument for the _id placeholder, so only
                    // that one row matches.
                    MelodyTable.delete("_id=?", new String[]{String.valueOf(item.id)});
                    item.deleteAllFiles();
                    this.owner.owner.searchAdapter.loadSongs();
                    this.owner.owner.searching = true;
                }
            }
        }
    }
}
