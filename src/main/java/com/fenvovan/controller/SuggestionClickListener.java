/*
 * Runs a search when a suggestion is tapped: in owner state 1 the item is a SongInfo and its name
 * is the key, in state 0 the item itself is the key string, and any other state ignores the tap.
 */
package com.fenvovan.controller;

import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.model.SongInfo;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final MelodySearchController owner;

    SuggestionClickListener(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        String key = null;

        switch (owner.state) {
            case 1:
                Object data = parent.getItemAtPosition(position);
                if (!(data instanceof SongInfo)) {
                    return;
                }
                SongInfo song = (SongInfo) data;
                key = song.name;
                break;
            case 0:
                key = (String) parent.getItemAtPosition(position);
                break;
            default:
                return;
        }

        // A null key, e.g. a null string item in state 0, falls back to reading the item as a
        // SongInfo and stops if it isn't one.
        if (key == null) {
            Object data = parent.getItemAtPosition(position);
            if (!(data instanceof SongInfo)) {
                return;
            }
            SongInfo song = (SongInfo) data;
            key = song.name;
        }

        // The search runs before the input text is set, and the cursor then moves to the end of
        // the key.
        owner.performSearch((CharSequence) key);
        owner.searchInput.setText(key);
        owner.searchInput.setSelection(key.length());
    }

}
