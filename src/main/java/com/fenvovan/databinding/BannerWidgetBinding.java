/*
 * Inflates the banner layout and keeps only its UltraViewPager. Unlike the other bindings, it
 * keeps no root field and has no getRoot. A caller that passes false for attachToParent therefore
 * cannot reach the inflated root through this binding.
 */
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
    public final UltraViewPager bannerPager;

    private BannerWidgetBinding(FrameLayout rootView) {
        bannerPager = (UltraViewPager) rootView.findViewById(R.id.banner_pager);
    }

    /**
     * The root is inflated detached and added to parent only when attachToParent is true. In that
     * case parent must be non-null.
     */
    public static BannerWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BannerWidgetBinding((FrameLayout) root);
    }
}
