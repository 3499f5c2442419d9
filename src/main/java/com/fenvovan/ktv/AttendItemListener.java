/*
 * Forwards a row tap in the AttenDialogFragment item list to the edit activity, which picks the
 * photo source from the tapped position. The view and parcelable arguments are not used.
 */
package com.fenvovan.ktv;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;

class AttendItemListener implements AttenDialogFragment.OnAttenItemClickListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;

    AttendItemListener(KtvRoomEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup adapterView, View view, int position, Parcelable parcelable) {
        activity.onPhotoSourceSelected(position);
    }
}
