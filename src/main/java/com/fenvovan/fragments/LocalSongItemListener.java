/*
 * Handles taps and long presses on the local song list. A tap on a recording whose mode has the
 * lowest bit set opens the file in the video player; any other tap expands the row. A long press
 * shows a one-entry delete menu whose pick goes to DeleteItemListener, and the same menu fragment
 * is reused across presses.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.database.model.LocalSongInfo;
import com.fenvovan.R;
import com.fenvovan.activity.PlayerVideoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.widget.ItemClickListener;

import java.io.File;

class LocalSongItemListener implements ItemClickListener {
    final LocalSongFragment fragment;

    LocalSongItemListener(LocalSongFragment listener) {
        this.fragment = listener;
    }

    @Override
    public void onItemClick(View view, int index) {
        LocalSongInfo localSongInfo = fragment.adapter.getItem(index);
        // With the lowest bit of recordModel set, the file opens in the player. For example, a
        // value of 3 opens it, while 2 expands the row instead.
        if ((localSongInfo.recordModel & 1) > 0) {
            // The player is started from the topmost activity on the app's stack. FileUriUtil
            // turns the stored file path into the URI given to the intent.
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            Intent intent = new Intent(activity, PlayerVideoActivity.class);
            Uri videoUri = FileUriUtil.getUriForFile(activity, new File(localSongInfo.path));
            intent.setData(videoUri);
            activity.startActivity(intent);
        } else {
            fragment.adapter.expandItem(view, index);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int index) {
        // The menu fragment is created once and kept on the fragment. Later long presses only
        // update its selected position before adding it to the child fragment manager again.
        if (fragment.listDialog == null) {
            Resources resources = fragment.getResources();
            fragment.listDialog = ListDialogFragment.newInstance(new String[]{resources.getString(R.string.delete)}, index,new DeleteItemListener(this));
        } else {
            fragment.listDialog.setSelectedPosition(index);
        }
        FragmentTransaction beginTransaction = fragment.getChildManager().beginTransaction();
        beginTransaction.add(fragment.listDialog, "ListDialogFragment");
        beginTransaction.commitAllowingStateLoss();
        return false;
    }
}
