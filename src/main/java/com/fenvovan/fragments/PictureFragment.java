package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.d_2;
import com.fenvovan.R;

public class PictureFragment extends BaseFragment {

    /**
     * Options are built once per class load and shared by all instances. default_image is passed
     * to all three drawable setters, and scaling is EXACTLY.
     */
    static d_2 DISPLAY_OPTIONS;

    static {
        d_2.a_2 builder = new d_2.a_2();
        builder.a(R.drawable.default_image);
        builder.b(R.drawable.default_image);
        builder.c(R.drawable.default_image);
        builder.a(false);
        builder.b(true);
        builder.c(true);
        builder.a(ImageScaleType.EXACTLY);
        DISPLAY_OPTIONS = builder.a();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_picture_layout, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.photo);

        // The load is posted to the view's message queue, so it runs after onCreateView has
        // returned.
        imageView.post(new PictureLoadRunnable(PictureFragment.this, imageView));

        return view;
    }
}
