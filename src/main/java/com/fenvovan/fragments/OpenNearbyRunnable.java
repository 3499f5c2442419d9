/*
 * Task that starts the nearby person activity from the discover fragment, building the intent with
 * the fragment's context.
 */
package com.fenvovan.fragments;

import android.content.Intent;

import com.fenvovan.activity.NearbyPersonActivity;

class OpenNearbyRunnable implements Runnable {
    final DiscoverFragment fragment;

    OpenNearbyRunnable(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startActivity(new Intent(fragment.getContext(), NearbyPersonActivity.class));
    }
}
