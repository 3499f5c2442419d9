/*
 * Wraps one inflated account row and keeps its account_text view, so callers need not look it up
 * again. The binding is only built through inflate, which inflates the row detached and adds it to
 * parent itself when asked.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.account_item.
 */
public final class AccountItemBinding {
    private final LinearLayout rootView;
    public final TextView accountText;

    private AccountItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        accountText = (TextView) rootView.findViewById(R.id.account_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it. The
     * layout root must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static AccountItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AccountItemBinding((LinearLayout) root);
    }
}
