package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.adapter.TabSongListAdapter;

class ListClickListener implements TabSongListAdapter.ItemClickListener {
    final SearchController owner;

    ListClickListener(SearchController owner) {
        this.owner = owner;
    }

    /**
     * Any item click just returns to search using the current search field.
     */
    @Override
    public void onClick(View view) {
        this.owner.backToSearch(this.owner.searchEdit);
    }
}
