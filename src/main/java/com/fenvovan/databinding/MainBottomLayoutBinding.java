/*
 * Inflates R.layout.main_bottom_layout, optionally attaches it, and exposes a background View and
 * five MainBottomWidget tabs, one per id. Only references are held, in the declared order first
 * through fifth. Each tab's own content is not bound here.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovan.R;
import com.fenvovan.main.MainBottomWidget;

/**
 * View binding of R.layout.main_bottom_layout.
 */
public final class MainBottomLayoutBinding {
    public final View bottomBackground;
    public final MainBottomWidget firstTab;
    public final MainBottomWidget secondTab;
    public final MainBottomWidget thirdTab;
    public final MainBottomWidget fourthTab;
    public final MainBottomWidget fifthTab;

    private MainBottomLayoutBinding(FrameLayout rootView) {
        // The cast to View always succeeds, so any view type is accepted at
        // R.id.bottom_background.
        bottomBackground = (View) rootView.findViewById(R.id.bottom_background);
        // These five casts require a MainBottomWidget or subclass at each tab id. Any other view
        // type makes construction throw ClassCastException.
        firstTab = (MainBottomWidget) rootView.findViewById(R.id.first_tab);
        secondTab = (MainBottomWidget) rootView.findViewById(R.id.second_tab);
        thirdTab = (MainBottomWidget) rootView.findViewById(R.id.third_tab);
        fourthTab = (MainBottomWidget) rootView.findViewById(R.id.fourth_tab);
        fifthTab = (MainBottomWidget) rootView.findViewById(R.id.fifth_tab);
    }

    /**
     * With attachToParent true, the root is appended to parent before the binding is built. With
     * false, parent only supplies layout params and may be null.
     */
    public static MainBottomLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_bottom_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MainBottomLayoutBinding((FrameLayout) root);
    }
}
