/*
 * The category item layout's root is itself an AppCompatCheckedTextView. The binding therefore
 * finds no child views, and getRoot returns the checkable text view directly. inflate adds it to
 * parent only when attachToParent is true; otherwise the caller, such as a list adapter, attaches
 * it.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;

/**
 * View binding of R.layout.category_item.
 */
public final class CategoryItemBinding {
    private final AppCompatCheckedTextView rootView;

    private CategoryItemBinding(AppCompatCheckedTextView rootView) {
        this.rootView = rootView;
    }

    public AppCompatCheckedTextView getRoot() {
        return rootView;
    }

    public static CategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.category_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CategoryItemBinding((AppCompatCheckedTextView) root);
    }
}
