/*
 * Asks for confirmation before deleting a chorus work when its row is long-pressed. The confirm
 * and cancel listeners read this object's adapter, song and position. Confirming hands those to
 * DeleteConfirmListener, which issues the delete request.
 */
package com.fenvovan.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.SongInfo;

class SongLongClickListener implements View.OnLongClickListener {
    final ChorusAdapter adapter;
    final SongInfo song;
    final int position;
    SongLongClickListener(ChorusAdapter adapter, SongInfo song, int position) {
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Title, message and button texts come from string resources through the adapter's
        // context.
        AlertDialog alertDialog = AlertDialog.newInstance(adapter.context.getString(R.string.title_tip),
                adapter.context.getString(R.string.delete_song), adapter.context.getString(R.string.ok), adapter.context.getString(R.string.cancel));
        alertDialog.setConfirmListener(new DeleteConfirmListener(this, alertDialog));
        alertDialog.setCancelListener(new DeleteCancelListener(this, alertDialog));
        alertDialog.setGravity(Gravity.CENTER);
        // Throws ClassCastException unless the adapter's context is a FragmentActivity.
        alertDialog.show(((FragmentActivity)adapter.context).getSupportFragmentManager(), "deleteSong");
        // Returning true consumes the long-press, so no click follows it.
        return true;
    }
}
