/*
 * Wraps an already inflated LinearLayout, such as the R.id.title_bar view that
 * MelodyCategoryBinding and MyAccountBinding pass in. It caches that view's back ImageView, two
 * TextViews and action Button.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.layout_title_bar.
 */
public final class LayoutTitleBarBinding {
    private final LinearLayout rootView;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView rightText;
    public final Button actionButton;

    private LayoutTitleBarBinding(LinearLayout rootView) {
        // The kept root is the passed-in view itself, so getRoot() returns the same object the
        // caller gave to bind.
        this.rootView = rootView;
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        actionButton = (Button) rootView.findViewById(R.id.action_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * bind does no inflation, so the view must already hold these ids. A null view passes the cast
     * but throws NullPointerException at the constructor's first lookup.
     */
    public static LayoutTitleBarBinding bind(View view) {
        return new LayoutTitleBarBinding((LinearLayout) view);
    }
}
