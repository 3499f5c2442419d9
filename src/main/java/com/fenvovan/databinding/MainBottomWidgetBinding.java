package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.main_bottom_widget (a merge layout: the views are added to the parent).
 */
public final class MainBottomWidgetBinding {
    private final ViewGroup rootView;
    public final ImageView icon;
    public final TextView label;

    private MainBottomWidgetBinding(ViewGroup rootView) {
        this.rootView = rootView;
        icon = (ImageView) rootView.findViewById(R.id.icon);
        label = (TextView) rootView.findViewById(R.id.label);
    }

    public ViewGroup getRoot() {
        return rootView;
    }

    public static MainBottomWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.main_bottom_widget, parent);
        return new MainBottomWidgetBinding(parent);
    }
}
