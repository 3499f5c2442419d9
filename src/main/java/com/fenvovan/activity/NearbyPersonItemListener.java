/*
 * Opens the profile of a tapped nearby person, using the uid and nickname of the adapter item at
 * that position. Long presses return false and are not consumed.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.util.Navigator;
import com.fenvovan.widget.ItemClickListener;

class NearbyPersonItemListener implements ItemClickListener {
    final NearbyPersonActivity activity;

    NearbyPersonItemListener(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item is cast to NearByPersonInfo, so any other item type at that position throws
        // ClassCastException.
        NearByPersonInfo info = (NearByPersonInfo) activity.adapter.getItem(position);
        Navigator.openUserInfo(info.uid, info.nickname);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
