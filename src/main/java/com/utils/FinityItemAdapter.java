package com.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A FinityItemLayout cell adapter over a binder that builds and fills the cells; it can also give
 * every text in the cells one color.
 */
public class FinityItemAdapter<T> implements FinityItemLayout.CellAdapter<View, T> {
    private final FinityItemLayout.CellAdapter<View, T> binder;
    private Integer textColor;

    public FinityItemAdapter(FinityItemLayout.CellAdapter<View, T> binder) {
        this.binder = binder;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public View createView(ViewGroup parent) {
        return binder.createView(parent);
    }

    @Override
    public void bindView(int index, int width, T value, View view) {
        binder.bindView(index, width, value, view);
        if (textColor != null) {
            applyTextColor(view);
        }
    }

    private void applyTextColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i));
            }
        }
    }
}
