/*
 * Forwards a row click to the owning ContactListAdapter's itemClickListener with the adapter, the
 * clicked view and the fixed position, doing nothing while no listener is set.
 */
package com.fenvovan.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ContactListAdapter owner;
    final int position;

    ItemClickListener (ContactListAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(owner, v, position);
        }
    }

}
