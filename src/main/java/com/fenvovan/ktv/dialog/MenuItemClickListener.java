/*
 * Turns a tap on the room menu row into the matching room action, chosen by the tapped item's
 * type. The room screen is reached through the share dialog's parent fragment, and each action
 * first checks that parent's type.
 */
package com.fenvovan.ktv.dialog;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.fragments.BaseShareCompatDialog;
import com.fenvovan.ktv.KtvLiveView;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.ktv.fragments.KtvLiveFragment;
import com.fenvovan.widget.ItemClickListener;

/**
 * The room menu row: 0 report, 1 room settings or details (the room screen's showSettings), 2 tuning
 * (the room's audio settings).
 */
class MenuItemClickListener implements ItemClickListener {
    final KtvShareCompatDialog dialog;
    final BaseShareCompatDialog.ShareItemAdapter adapter;

    MenuItemClickListener(KtvShareCompatDialog dialog, BaseShareCompatDialog.ShareItemAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        ShareItemInfo item = adapter.getItem(position);
        // A position with no item in the adapter is ignored.
        if (item == null) {
            return;
        }
        // Types other than 0, 1 and 2 match no case, so the tap does nothing.
        switch (item.type) {
            case 0:
                dialog.showReportDialog();
                break;
            case 1:
                Fragment room = dialog.getParentFragment();
                // The parent is checked against the view interface. Any other parent, or none,
                // leaves the tap without effect.
                if (room instanceof KtvLiveView) {
                    ((KtvLiveView) room).showSettings();
                }
                break;
            case 2:
                Fragment parent = dialog.getParentFragment();
                // Tuning is called on the concrete fragment type, so another kind of parent does
                // nothing here.
                if (parent instanceof KtvLiveFragment) {
                    ((KtvLiveFragment) parent).showAudioSetting();
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }
}
