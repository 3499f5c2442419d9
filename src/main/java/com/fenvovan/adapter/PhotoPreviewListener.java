/*
 * Opens PictureActivity from the top activity, passing the grid's whole photo list and the tapped
 * position.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.PictureActivity;
import com.fenvovan.api.ActivityStackManager;

/**
 * click event action while the photo is in preview mode
 */
class PhotoPreviewListener implements View.OnClickListener {
    final int position;
    final PhotoGridAdapter adapter;

    PhotoPreviewListener(PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on whichever activity ActivityStackManager reports as on top when
        // the tap happens.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, PictureActivity.class);
        // Sends the adapter's current list as the "infos" extra, which requires PhotoInfo to be
        // Parcelable. The position refers to an index in that list.
        intent.putParcelableArrayListExtra("infos", adapter.photos);
        intent.putExtra("position", position);
        ActivityStackManager.startTopActivity(intent);
    }
}
