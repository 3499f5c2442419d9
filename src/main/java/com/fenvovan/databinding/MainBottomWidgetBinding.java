/*
 * Inflates the merge layout R.layout.main_bottom_widget straight into a parent, then binds a
 * RedDotImageView icon and a TextView label from that parent.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.main.RedDotImageView;

/**
 * View binding of R.layout.main_bottom_widget (a merge layout: the views are added to the parent).
 */
public final class MainBottomWidgetBinding {
    public final RedDotImageView icon;
    public final TextView label;

    private MainBottomWidgetBinding(ViewGroup rootView) {
        icon = (RedDotImageView) rootView.findViewById(R.id.icon);
        label = (TextView) rootView.findViewById(R.id.label);
    }

    /**
     * The two-argument inflate attaches to parent, which a merge layout requires, and a null
     * parent makes LayoutInflater throw. Lookups then search the whole parent, so an icon or label
     * id already in it is matched before the merged views.
     */
    public static MainBottomWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.main_bottom_widget, parent);
        return new MainBottomWidgetBinding(parent);
    }
}
