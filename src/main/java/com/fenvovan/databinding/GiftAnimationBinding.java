/*
 * Inflates the gift animation views straight into a given parent and binds them by searching that
 * parent. There is no root field and no getRoot. findViewById returns the first match anywhere
 * under parent, so if parent already holds a view with one of these ids, for example from an
 * earlier call, that older view can be bound instead of the new one.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * View binding of R.layout.gift_animation (a merge layout: the views are added to the parent).
 */
public final class GiftAnimationBinding {
    public final SVGAImageView svgaView;
    public final FrameLayout mp4View;
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView nameText;
    public final TextView countText;
    public final ImageView closeButton;

    private GiftAnimationBinding(ViewGroup rootView) {
        svgaView = (SVGAImageView) rootView.findViewById(R.id.svga_view);
        mp4View = (FrameLayout) rootView.findViewById(R.id.mp4_view);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        countText = (TextView) rootView.findViewById(R.id.count_text);
        closeButton = (ImageView) rootView.findViewById(R.id.close_button);
    }

    public static GiftAnimationBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Giving parent as the root makes this two-argument inflate attach the inflated views to
        // parent. It is why the constructor searches parent instead of a returned view.
        inflater.inflate(R.layout.gift_animation, parent);
        return new GiftAnimationBinding(parent);
    }
}
