/*
 * Relays a menu item click to the MoreInfoDialog's listener, passing the view's Integer tag as the
 * item id; with no listener the click is ignored.
 */
package com.fenvovan.dialog;

import android.view.View;

class MoreInfoClickListener implements View.OnClickListener {

    final MoreInfoDialog dialog;

    MoreInfoClickListener(MoreInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        if (null == dialog.listener) {
            return;
        }
        dialog.listener.onMenuItemClick(id, v, dialog);
    }
}
