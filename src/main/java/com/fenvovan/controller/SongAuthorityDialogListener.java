/*
 * Handles the song options menu for SongDetailPresenter. Row 0 opens EditSongInfoActivity for the
 * current song. Row 1 opens a DoubleSimpleDialogFragment listing visibility choices, with the
 * song's current one preselected. The chosen visibility is handled by AuthorityChoiceListener,
 * which reaches the song through this object's fragment field.
 */
package com.fenvovan.controller;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.activity.EditSongInfoActivity;
import com.fenvovan.fragments.DoubleSimpleDialogFragment;
import com.fenvovan.im.fragments.AttenDialogFragment;

class SongAuthorityDialogListener implements AttenDialogFragment.OnAttenItemClickListener {
    final SongDetailPresenter fragment;

    SongAuthorityDialogListener(SongDetailPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view,
                            int position, Parcelable data) {
        if (position == 0) {
            Intent intent = new Intent(fragment.context, EditSongInfoActivity.class);
            intent.putExtra("songInfo", fragment.song);
            // The edit result returns to this context's onActivityResult under request code 17.
            fragment.context.startActivityForResult(intent, 17);
        } else if (position == 1) {
            String[] titles = fragment.context.getResources().getStringArray(R.array.authority_titles);
            String[] descriptions =
                    fragment.context.getResources().getStringArray(R.array.authority_descs);
            // show type -> preselected dialog position
            int selectedIndex = 0;
            // showType 1 preselects row 2 and showType 2 preselects row 1, mirroring
            // AuthorityChoiceListener. For example, a song with showType 2 opens with row 1
            // checked, and picking that row again sends no request. Any other type selects row 0.
            switch (fragment.song.showType) {
                case 1: {
                    selectedIndex = 2;
                    break;
                }
                case 2: {
                    selectedIndex = 1;
                    break;
                }
            }
            DoubleSimpleDialogFragment dialogFragment = DoubleSimpleDialogFragment
                    .newInstance(titles, descriptions, selectedIndex);
            dialogFragment.setListener(new AuthorityChoiceListener(this));
            FragmentManager fragmentManager =
                    ((FragmentActivity) fragment.context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialogFragment, "AuthorityDialog");
            transaction.commitAllowingStateLoss();
        }
    }
}
