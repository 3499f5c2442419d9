/*
 * Forwards a click to the NearByAdapter's itemClickListener, passing the position fixed when this
 * listener was built.
 */
package com.fenvovan.adapter;

import android.view.View;

class NearByItemClickListener implements View.OnClickListener {
    final NearByAdapter adapter;
    final int position;

    NearByItemClickListener(NearByAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(v, position);
    }
}
