/*
 * Empty-state view for search results that replaces the default with an inflated layout. That
 * layout's feedback button gets a SearchFeedbackClickListener, which reaches the fragment through
 * the stored presenter.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class SearchEmptyCallback extends LoadStatusView {

    final SongRankPresenter presenter;

    SearchEmptyCallback(SongRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showEmptyState() {
        View emptyView = statusView.inflate(R.layout.cube_melody_load_empty);
        emptyView.findViewById(R.id.feed_back).setOnClickListener(new SearchFeedbackClickListener(this));
        statusView.showView(emptyView);
    }
}
