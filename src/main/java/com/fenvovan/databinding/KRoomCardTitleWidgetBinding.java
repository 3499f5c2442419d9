/*
 * Inflates R.layout.k_room_card_title_widget, optionally adds it to a parent, and keeps its
 * FrameLayout root and a single RecyclerView.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.k_room_card_title_widget.
 */
public final class KRoomCardTitleWidgetBinding {
    private final FrameLayout rootView;
    public final RecyclerView titleList;

    private KRoomCardTitleWidgetBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // The lookup is scoped to this root, so the same id inside other inflated layouts is never
        // picked up here.
        titleList = (RecyclerView) rootView.findViewById(R.id.title_list);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * This acts like inflate with attachToRoot true for a non-merge layout, except that the
     * inflated root, not the parent, is what gets bound.
     */
    public static KRoomCardTitleWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.k_room_card_title_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new KRoomCardTitleWidgetBinding((FrameLayout) root);
    }
}
