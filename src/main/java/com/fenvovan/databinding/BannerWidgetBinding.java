package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovan.R;
import com.tmall.ultraviewpager.UltraViewPager;

/**
 * View binding of R.layout.banner_widget.
 */
public final class BannerWidgetBinding {
    private final FrameLayout rootView;
    public final UltraViewPager bannerPager;

    private BannerWidgetBinding(FrameLayout rootView) {
        this.rootView = rootView;
        bannerPager = (UltraViewPager) rootView.findViewById(R.id.banner_pager);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static BannerWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BannerWidgetBinding((FrameLayout) root);
    }
}
