/*
 * Item-click listener for a list shown by an area fragment. It keeps a reference to the fragment
 * it was created for.
 */
package com.fenvovan.fragments;

import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final AreaFragment fragment;

    AreaItemClickListener(AreaFragment listener) {
        this.fragment = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
    }
}
