/*
 * Inflates R.layout.k_room_card_title_item, adds it to a parent only on request, and keeps the
 * FrameLayout root with its ImageView and SVGAImageView for the caller to fill.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvovan.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * View binding of R.layout.k_room_card_title_item.
 */
public final class KRoomCardTitleItemBinding {
    private final FrameLayout rootView;
    public final ImageView imageView;
    public final SVGAImageView svgaView;

    private KRoomCardTitleItemBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an absent id, and the cast lets null through. A missing
        // view only fails later, where the field is used.
        imageView = (ImageView) rootView.findViewById(R.id.image_view);
        svgaView = (SVGAImageView) rootView.findViewById(R.id.svga_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attachToRoot false gives the root layout params built by that parent,
     * and addView attaches it only when asked. When attachToParent is true, parent must be
     * non-null. When it is false, parent may be null.
     */
    public static KRoomCardTitleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.k_room_card_title_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new KRoomCardTitleItemBinding((FrameLayout) root);
    }
}
