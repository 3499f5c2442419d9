/*
 * Handles a tap on a row of the web action dialog. The item at that position, if any, goes to the
 * fragment's performAction, and the dialog is dismissed either way.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.adapter.BaseListAdapter;

class WebActionItemListener extends BaseListAdapter.NoOpItemEventListener {
    final WebActionDialogFragment fragment;

    WebActionItemListener(WebActionDialogFragment enclosingObject) {
        this.fragment = enclosingObject;
    }

    @Override
    public void onItemClick(View v, int position) {
        WebActionDialogFragment.ActionItem item = (WebActionDialogFragment.ActionItem) fragment.adapter.getItem(position);
        if (item != null) {
            fragment.performAction(item);
        }
        fragment.dismiss();
    }

}
