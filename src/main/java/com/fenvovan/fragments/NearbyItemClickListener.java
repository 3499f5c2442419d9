/*
 * Forwards a click on a nearby item to its icon view, so tapping anywhere on the item runs the
 * icon's click handler.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.R;

class NearbyItemClickListener implements View.OnClickListener {

    NearbyItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    final DiscoverFragment fragment;

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.nearby_item_icon).performClick();
    }
}
