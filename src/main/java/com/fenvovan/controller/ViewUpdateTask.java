/*
 * Restores the artist search screen, hiding the container unless a search is active, clearing
 * fragmentShown, showing the search layout and resetting the title.
 */
package com.fenvovan.controller;

import android.view.View;

class ViewUpdateTask implements Runnable {
    final ArtistSearchController holder;

    ViewUpdateTask(ArtistSearchController holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.searchActive) {
            holder.containerView.setVisibility(View.GONE);
        }
        holder.fragmentShown = false;
        holder.artistSearchLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(holder.title);
    }
}
