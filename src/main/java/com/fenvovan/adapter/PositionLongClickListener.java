/*
 * Forwards a long click on a contact row to the owner's actionListener with the captured position,
 * and returns false so the event is not consumed when no listener is set.
 */
package com.fenvovan.adapter;

import android.view.View;

class PositionLongClickListener implements View.OnLongClickListener {
    final ContactListAdapter owner;
    final int position;

    PositionLongClickListener(ContactListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.actionListener != null) {
            return owner.actionListener.onItemLongClick(v, position);
        }
        return false;
    }
}
