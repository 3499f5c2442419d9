/*
 * Handles taps and long presses on the search result list. A tap opens the song, or only hides the
 * keyboard when the owner's fromType is 1. A long press shows a one-item delete dialog whose pick
 * goes to DeleteSongListener. The dialog is stored on the owner and reused for later long presses.
 */
package com.fenvovan.controller;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.model.SongInfo;
import com.fenvovan.widget.ItemClickListener;

class SongItemClickListener implements ItemClickListener {
    final SearchController owner;

    SongItemClickListener(SearchController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        // With fromType 1, a tap only hides the search field's keyboard instead of opening the song.
        if (this.owner.fromType == 1) {
            this.owner.hideKeyboard(this.owner.searchEdit);
        } else {
            SongInfo item = this.owner.searchAdapter.getItem(position);
            // Chorus songs open WorkActivity with just the id, widened to long for the songId
            // extra; other songs open SongInfoActivity with the whole SongInfo and the owner's
            // fromType.
            if (item.chorus) {
                intent = new Intent(this.owner.context, WorkActivity.class);
                intent.putExtra("songId", (long) item.id);
                ActivityStackManager.startTopActivity(intent);
            } else {
                intent = new Intent(this.owner.context, SongInfoActivity.class);
                intent.putExtra("songInfo", item);
                intent.putExtra("key_from_type", this.owner.fromType);
                ActivityStackManager.startTopActivity(intent);
            }
        }

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The dialog is built once with the delete label and the pressed position; later long
        // presses only update its selected position.
        if (this.owner.listDialog == null) {
            this.owner.listDialog = ListDialogFragment.newInstance(new String[]{this.owner.context.getResources().getString(R.string.delete)}, position, new DeleteSongListener(this));
        } else {
            this.owner.listDialog.setSelectedPosition(position);
        }

        FragmentManager manager = ((FragmentActivity) this.owner.context).getSupportFragmentManager();
        // A fragment already added under this tag is shown again rather than added a second time;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        if (manager.findFragmentByTag("ContextListDialogFragment") != null) {
            manager.beginTransaction().show(this.owner.listDialog).commitAllowingStateLoss();
        } else {
            FragmentManager fragmentManager = ((FragmentActivity) this.owner.context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this.owner.listDialog, "ContextListDialogFragment");
            transaction.commitAllowingStateLoss();
        }

        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
