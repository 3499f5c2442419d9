/*
 * Inflates the rank layout with no parent and looks up its title and level text views once, in the
 * constructor. If the layout has no view with one of those ids, that field stays null.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.achivements_rank.
 */
public final class AchivementsRankBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView levelText;

    private AchivementsRankBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        levelText = (TextView) rootView.findViewById(R.id.level_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the layout_ attributes on the root are not applied until the caller adds
     * the view somewhere.
     */
    public static AchivementsRankBinding inflate(LayoutInflater inflater) {
        return new AchivementsRankBinding((LinearLayout) inflater.inflate(R.layout.achivements_rank, null, false));
    }
}
