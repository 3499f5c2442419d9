/*
 * Opens the gift ranking screen when a discover gift item's check-all control is clicked. It
 * passes tab index 1 when the clicked view is the fragment's gainerView and 0 for any other view.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.GiftRankActivity;
import com.fenvovan.component.DiscoverItemGift;

class DiscoverGiftClickListener implements DiscoverItemGift.OnCheckAllListener {

    final DiscoverFragment fragment;
    DiscoverGiftClickListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public void onCheckAllClick(View view) {
        int tab = (view == fragment.gainerView ? 1 : 0);

        Intent intent = new Intent(fragment.getContext(), GiftRankActivity.class);
        intent.putExtra("index", tab);
        fragment.startActivity(intent);
    }
}
