/*
 * Inflates R.layout.laba_msg_widget, optionally adds it to a parent, and exposes a LinearLayout
 * container, an ImageView and a RecyclerView found inside it.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.laba_msg_widget.
 */
public final class LabaMsgWidgetBinding {
    public final LinearLayout container;
    public final ImageView labaIcon;
    public final RecyclerView messageList;

    /**
     * The FrameLayout root serves only for these lookups and is not stored, and no getter returns
     * it.
     */
    private LabaMsgWidgetBinding(FrameLayout rootView) {
        container = (LinearLayout) rootView.findViewById(R.id.container);
        labaIcon = (ImageView) rootView.findViewById(R.id.laba_icon);
        messageList = (RecyclerView) rootView.findViewById(R.id.message_list);
    }

    /**
     * The cast to FrameLayout comes after any addView. A root of another type would already be in
     * parent when ClassCastException is thrown.
     */
    public static LabaMsgWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.laba_msg_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LabaMsgWidgetBinding((FrameLayout) root);
    }
}
