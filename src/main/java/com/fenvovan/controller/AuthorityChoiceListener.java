/*
 * Handles a pick in the song visibility dialog by turning the chosen row into a show type and,
 * when it differs from the song's current type, asking ApiClient to change it and showing a
 * loading dialog. The song and context are reached through the SongAuthorityDialogListener that
 * created this listener. The dialog is stored in the presenter's loadingDialog field so it can be
 * closed later.
 */
package com.fenvovan.controller;

import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.fragments.DoubleSimpleDialogFragment;

class AuthorityChoiceListener implements DoubleSimpleDialogFragment.OnDialogItemClickListener {

    final SongAuthorityDialogListener owner;

    AuthorityChoiceListener(SongAuthorityDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable data) {
        // dialog position -> show type
        int type = 0;
        // Row 1 gives type 2 and row 2 gives type 1, the reverse of the mapping
        // SongAuthorityDialogListener uses to preselect a row; row 0 or any other row leaves type
        // 0.
        switch (position) {
            case 1: {
                type = 2;
                break;
            }
            case 2: {
                type = 1;
                break;
            }
        }
        // Picking the type the song already has sends no request and shows no dialog.
        if (type != owner.fragment.song.showType) {
            ApiClient.getInstance().changeSongShow(owner.fragment.song.id, type);
            AlertLoadingDialog dialog =
                    AlertLoadingDialog.newInstance(
                            owner.fragment.getString(R.string.change_authority_ing),
                            true);
            FragmentManager fragmentManager =
                    ((FragmentActivity) owner.fragment.context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, "changSongShow");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            transaction.commitAllowingStateLoss();
            owner.fragment.loadingDialog=dialog;
        }
    }
}
