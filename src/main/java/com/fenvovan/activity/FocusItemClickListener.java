/*
 * Opens an attention-options dialog for the clicked contact in the follow list. The dialog is
 * built from the attention_arrays string array and the UserInfo of the row at that position.
 */
package com.fenvovan.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.adapter.ContactListAdapter;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.UserInfo;

class FocusItemClickListener implements ContactListAdapter.OnItemClickListener {
    final FocusActivity activity;

    FocusItemClickListener(FocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ContactListAdapter adapter, View view, int position) {
        UserInfo user = adapter.getItem(position).userInfo;
        AttenDialogFragment dialogFragment = AttenDialogFragment.newInstance(
                activity.getResources().getStringArray(R.array.attention_arrays),
                user);
        // Choices made in the dialog go to the activity's shared attenListener, not to this class.
        dialogFragment.setListener(activity.attenListener);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialogFragment, "AttenDialogFragment");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost that the addition can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }
}
