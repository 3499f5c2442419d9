/*
 * Binds one vote option row: a CornerAvatarView image, a name, a description and a count. All four
 * are looked up once, when inflate builds the binding. inflate inflates the row detached and adds
 * it to parent only when attachToParent is true, so a list adapter can pass false and let the list
 * attach it.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.CornerAvatarView;

/**
 * View binding of R.layout.item_vote_option.
 */
public final class ItemVoteOptionBinding {
    private final LinearLayout rootView;
    /**
     * The field is called imageView, but its type is the project's CornerAvatarView. The view with
     * id image_view must be that class or the cast fails.
     */
    public final CornerAvatarView imageView;
    public final TextView nameText;
    public final TextView descText;
    public final TextView countText;

    private ItemVoteOptionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        imageView = (CornerAvatarView) rootView.findViewById(R.id.image_view);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        descText = (TextView) rootView.findViewById(R.id.desc_text);
        countText = (TextView) rootView.findViewById(R.id.count_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true. A root that is not a LinearLayout
     * throws ClassCastException.
     */
    public static ItemVoteOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vote_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVoteOptionBinding((LinearLayout) root);
    }
}
