/*
 * On click, turns off the KTV mic-queue exchange guide setting and removes the target view from
 * its parent, if its parent is a view group.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenvovan.AppSettings;

class RemoveViewClickListener implements View.OnClickListener {
    final KtvLiveFragment fragment;
    final View targetView;

    RemoveViewClickListener(KtvLiveFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public void onClick(View v) {
        AppSettings.getInstance().setKtvGuideImMicQueueExchange(false);
        ViewParent parent = targetView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(targetView);
        }
    }
}
