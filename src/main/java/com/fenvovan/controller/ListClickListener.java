package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;

class ListClickListener implements TabSongListAdapter.ItemClickListener {
    final SearchController owner;

    ListClickListener(SearchController owner) {
        this.owner = owner;
    }

    /**
     * Any item click just hides the keyboard of the search field.
     */
    @Override
    public void onClick(View view) {
        this.owner.hideKeyboard(this.owner.searchEdit);
    }
}
