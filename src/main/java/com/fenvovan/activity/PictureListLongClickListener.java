/*
 * Long-click handler that shows the picture options for its list.
 */
package com.fenvovan.activity;

import android.view.View;

import java.util.ArrayList;

class PictureListLongClickListener implements View.OnLongClickListener {


    final ArrayList list;
    final PictureActivity activity;

    PictureListLongClickListener(PictureActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Returning the options result tells Android whether the long press was consumed.
     */
    @Override
    public boolean onLongClick(View v) {
      return   activity.showPictureOptions(list);
    }
}
