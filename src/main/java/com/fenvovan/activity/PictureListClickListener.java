/*
 * Click handler that opens the picture options for the list it was given; the boolean from
 * showPictureOptions is discarded here.
 */
package com.fenvovan.activity;

import android.view.View;

import java.util.ArrayList;

class PictureListClickListener implements View.OnClickListener {


    final ArrayList list;

    final PictureActivity activity;

    PictureListClickListener(PictureActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(View view)
    {
        activity.showPictureOptions(list);
    }
}
