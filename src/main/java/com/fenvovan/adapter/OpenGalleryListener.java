/*
 * Opens the GalleryFinal picker limited to one photo and hands the result to the adapter's
 * callback.
 */
package com.fenvovan.adapter;

import android.view.View;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * click event action to open the gallery to choose one photo
 */
class OpenGalleryListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;

    OpenGalleryListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view){
        // The picker allows at most one selected photo.
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(1).build();
        // Passes 2 as the request code. resultCallback is read at click time, so it should be set
        // through setResultCallback before the add cell is tapped.
        GalleryFinal.openGalleryMuti(2, config, adapter.resultCallback);
    }
}
