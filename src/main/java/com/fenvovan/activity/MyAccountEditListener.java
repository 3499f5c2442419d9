/*
 * On each click, toggles the account adapter's delete mode. While deleting, the add-account button
 * is hidden and the edit button reads done; leaving delete mode shows both again, and then the
 * list is redrawn.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;

class MyAccountEditListener implements View.OnClickListener {
    final MyAccount activity;
    MyAccountEditListener(MyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean flag = !activity.adapter.deleteMode;
        activity.adapter.setDeleteMode(flag);
        activity.addAccountButton.setVisibility(flag?View.INVISIBLE:View.VISIBLE);
        if(activity.adapter.deleteMode) {
            activity.editButton.setText(R.string.done);
        }else {
            activity.editButton.setText(R.string.edit);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
