/*
 * Opens PictureActivity from the top activity tracked by ActivityStackManager. It passes the
 * adapter's whole photo list under "infos" and the tapped index under "position". The list is read
 * when the tap happens, so it holds the adapter's photos at that moment.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.PictureActivity;
import com.fenvovan.api.ActivityStackManager;

class PictureClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final int position;

    PictureClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putParcelableArrayListExtra("infos", adapter.photos);
        intent.putExtra("position", position);
        ActivityStackManager.startTopActivity(intent);
    }
}
