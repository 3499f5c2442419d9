/*
 * Wraps an existing toolbar LinearLayout, such as the R.id.toolbar view found by
 * JudgeInfoListBinding and MelodySongInfoBinding, and caches its back ImageView and title
 * TextView.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.layout_toolbar.
 */
public final class LayoutToolbarBinding {
    private final LinearLayout rootView;
    public final ImageView backIcon;
    public final TextView titleView;

    private LayoutToolbarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run against this view only, so toolbar ids inside other includes on the same screen
     * stay separate.
     */
    public static LayoutToolbarBinding bind(View view) {
        return new LayoutToolbarBinding((LinearLayout) view);
    }
}
