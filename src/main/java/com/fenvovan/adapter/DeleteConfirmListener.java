/*
 * Sends the delete request for the long-pressed song and records its row so the deletion result
 * handler in ChorusAdapter knows which item to drop.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.api.SongApi;
import com.fenvovan.dialog.AlertDialog;

class DeleteConfirmListener implements View.OnClickListener {
    final SongLongClickListener parent;
    final AlertDialog dialog;

    DeleteConfirmListener(SongLongClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SongApi.getInstance().deleteSong(parent.song.id);
        // Must be stored before the result event arrives, since the handler reads selectedPosition
        // to find the row.
        parent.adapter.selectedPosition = parent.position;
        dialog.dismissAllowingStateLoss();
    }
}
