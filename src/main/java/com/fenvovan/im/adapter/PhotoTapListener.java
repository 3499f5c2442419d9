/*
 * Finishes the activity that hosts the tapped photo view when one can be found from the view; the
 * tap coordinates are ignored, so a tap anywhere on the photo closes the screen.
 */
package com.fenvovan.im.adapter;

import android.app.Activity;
import android.view.View;

import com.fenvovan.component.photoview.PhotoViewAttacher;
import com.fenvovan.util.UiUtils;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final PhotoPagerAdapter.ImageLoadListener holder;

    PhotoTapListener(PhotoPagerAdapter.ImageLoadListener holder) {
        this.holder = holder;
    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        Activity activity = UiUtils.getActivityFromView(view);
        if (activity != null) {
            activity.finish();
        }
    }
}
