/*
 * Binds a topic row with its text and arrow views. There are two entry points. inflate creates a
 * new row and adds it to parent when attachToParent is true. bind wraps a row that already exists,
 * as ActivityChooseSongTopicBinding does for its selected_topic view.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.item_topic.
 */
public final class ItemTopicBinding {
    private final LinearLayout rootView;
    public final TextView topicText;
    public final ImageView arrowView;

    private ItemTopicBinding(LinearLayout rootView) {
        this.rootView = rootView;
        topicText = (TextView) rootView.findViewById(R.id.topic_text);
        arrowView = (ImageView) rootView.findViewById(R.id.arrow_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemTopicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemTopicBinding((LinearLayout) root);
    }

    /**
     * The view must be a LinearLayout, or the cast throws. A null view reaches the constructor,
     * and its findViewById call throws NullPointerException.
     */
    public static ItemTopicBinding bind(View view) {
        return new ItemTopicBinding((LinearLayout) view);
    }
}
