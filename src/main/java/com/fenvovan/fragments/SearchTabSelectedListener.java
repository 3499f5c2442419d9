/*
 * Runs the current search again whenever a different tab is selected, so switching tabs repeats
 * the search with the text in the box.
 */
package com.fenvovan.fragments;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

class SearchTabSelectedListener implements TabLayout.OnTabSelectedListener {

    SearchTabSelectedListener(SearchFragment fragment) {
        this.searchFragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String keyword = searchFragment.searchInput.getText().toString();
        // Empty input is skipped, and reselecting the tab that is already selected does nothing.
        if (!TextUtils.isEmpty(keyword)) {
            searchFragment.doSearch(false, keyword);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    final SearchFragment searchFragment;
}
