/*
 * Forwards a click on a contact row to the owning adapter's actionListener, with the row position
 * captured when the listener was built.
 */
package com.fenvovan.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
    final ContactListAdapter owner;
    final int position;

    ContactItemClickListener(ContactListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.actionListener.onItemClick(v, position);
    }
}
