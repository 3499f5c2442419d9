/*
 * Opens an attention dialog for the user in a tapped contact row. The row's UserSortItem comes
 * from the adapter that fired the click. AttenDialogFragment is built from the attention_arrays
 * string array and that user, and its choices go to FansActivity's attenListener. The fragment is
 * added without a container.
 */
package com.fenvovan.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.adapter.ContactListAdapter;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;

class FansItemClickListener implements ContactListAdapter.OnItemClickListener {
    final FansActivity activity;

    FansItemClickListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ContactListAdapter adapter, View view, int position) {
        UserSortItem data = adapter.getItem(position);
        UserInfo userInfo = data.userInfo;

        AttenDialogFragment fragment =
                AttenDialogFragment.newInstance(activity.getResources()
                        .getStringArray(R.array.attention_arrays), userInfo);
        fragment.setListener(activity.attenListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "AttenDialogFragment");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, but then the add is not kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
