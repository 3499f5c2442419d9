/*
 * Shows one picture in a simple layout. The load itself runs in PictureLoadRunnable, which is
 * posted to the ImageView so it runs later on the UI thread rather than during onCreateView. Every
 * instance shares one set of display options.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvovan.R;

public class PictureFragment extends BaseFragment {

    /**
     * Built once per class. The default image covers loading, an empty URI and failure, results
     * are cached in memory and on disk, and EXACTLY scaling is used.
     */
    static DisplayImageOptions DISPLAY_OPTIONS;

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_image);
        builder.showImageForEmptyUri(R.drawable.default_image);
        builder.showImageOnFail(R.drawable.default_image);
        builder.resetViewBeforeLoading(false);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        DISPLAY_OPTIONS = builder.build();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_picture_layout, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.photo);

        imageView.post(new PictureLoadRunnable(PictureFragment.this, imageView));

        return view;
    }
}
