/*
 * Shows the empty-result view for a melody search: it inflates the empty layout into the inherited
 * statusView and routes its feedback button's clicks to the owner.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class EmptyStateProvider extends LoadStatusView {
    final MelodySearchController owner;

    EmptyStateProvider(MelodySearchController owner) {
        this.owner = owner;
    }

    @Override
    public void showEmptyState() {
        View view = statusView.inflate(R.layout.cube_melody_load_empty);
        view.findViewById(R.id.feed_back).setOnClickListener(owner);
        statusView.showView(view);
    }
}
